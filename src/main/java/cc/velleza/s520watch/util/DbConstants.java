/*
 * Name, version and table schemas of the local SQLite database: saved accounts keyed by name, and
 * cached messages keyed by message id.
 */
package cc.velleza.s520watch.util;

/**
 * 本地数据库
 */
public class DbConstants {
	public static final String DATABASE_NAME = "s520watch.db";
	public static final int DATABASE_VERSION = 1;
	/** 消息表的列名前缀，后接实体的字段名 */
	public static final String COLUMN_PREFIX = "S520WATCH_";

	static final String CREATE_ACCOUNT = "CREATE TABLE account (name TEXT PRIMARY KEY, password TEXT, remember INTEGER)";
	/**
	 * Each column is COLUMN_PREFIX plus an entity field name, so the field _id becomes
	 * S520WATCH__id with two underscores. The primary key holds one row per message id.
	 */
	static final String CREATE_MESSAGE = "CREATE TABLE MG_UserMsgM (S520WATCH__id TEXT PRIMARY KEY,"
			+ " S520WATCH_CreateTime INTEGER, S520WATCH_IIsSender INTEGER, S520WATCH_Context TEXT,"
			+ " S520WATCH_ContextData TEXT, S520WATCH_MsgType INTEGER, S520WATCH_Desc TEXT,"
			+ " S520WATCH_From TEXT, S520WATCH_UserId TEXT, S520WATCH_To TEXT, S520WATCH_Title TEXT)";
}
