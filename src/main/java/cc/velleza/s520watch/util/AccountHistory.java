/*
 * SQLite helper for one database that holds saved accounts and cached entities. Accounts are read
 * and written by name in the account table. Entities go through reflection: insert turns each
 * instance field into a column (prefix plus field name) in a table named after the class. query
 * rebuilds objects from those same columns, so the two must agree on names and types.
 */
package cc.velleza.s520watch.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地数据库：登录过的账号，以及缓存的消息（表名为实体类名，列名为前缀加字段名）
 */
public class AccountHistory extends SQLiteOpenHelper {

	/** mode 为调用方的用途编号，两种用途共用同一数据库 */
	public AccountHistory(Context context, String name, CursorFactory factory, int version, int mode) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created, so both tables appear together.
		db.execSQL(DbConstants.CREATE_ACCOUNT);
		db.execSQL(DbConstants.CREATE_MESSAGE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	/** 保存账号，已有的移到最前 */
	public void saveAccount(String name, String password, int rememberState) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("password", password);
		values.put("remember", rememberState);
		// CONFLICT_REPLACE deletes a clashing row and inserts a new one with a new rowid, so
		// getAccounts lists that account first.
		getDatabase().insertWithOnConflict("account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 账号，最近的在前 */
	public String[] getAccounts() {
		Cursor cursor = getDatabase().query("account", new String[] { "name" }, null, null, null, null, "rowid desc");
		String[] accounts = new String[cursor.getCount()];
		// The array was sized by getCount, so the index never runs past it.
		for (int i = 0; cursor.moveToNext(); i++) {
			accounts[i] = cursor.getString(0);
		}
		cursor.close();
		return accounts;
	}

	public String getPassword(String name) {
		return getAccountValue(name, "password");
	}

	public int getRememberState(String name) {
		String state = getAccountValue(name, "remember");
		// The remember column is read back as text and parsed; an unknown account gives 0.
		return state == null ? 0 : Integer.parseInt(state);
	}

	private String getAccountValue(String name, String column) {
		Cursor cursor = getDatabase().query("account", new String[] { column }, "name=?", new String[] { name }, null, null, null);
		// Only the first matching row is used; no match gives null.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}

	public void deleteAccount(String name) {
		getDatabase().delete("account", "name=?", new String[] { name });
	}

	/** 存入一条实体，同 _id 的替换 */
	public void insert(Object row) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : row.getClass().getDeclaredFields()) {
				// Skips static fields such as a serialVersionUID.
				if (Modifier.isStatic(field.getModifiers()))
					continue;
				field.setAccessible(true);
				Object value = field.get(row);
				String column = DbConstants.COLUMN_PREFIX + field.getName();
				// Dates become milliseconds, Booleans 0 or 1, and other values their text, so an
				// int 3 is stored as "3". Null fields are left out of the row.
				if (value instanceof Date)
					values.put(column, ((Date) value).getTime());
				else if (value instanceof Boolean)
					values.put(column, (Boolean) value);
				else if (value != null)
					values.put(column, value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		getDatabase().insertWithOnConflict(row.getClass().getSimpleName(), null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 按条件读出实体 */
	public <T> List<T> query(Class<T> type, boolean distinct, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		List<T> rows = new ArrayList<T>();
		Cursor cursor = getDatabase().query(distinct, type.getSimpleName(), columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				// newInstance needs a no-argument constructor reachable from here.
				T row = type.newInstance();
				for (Field field : type.getDeclaredFields()) {
					int index = cursor.getColumnIndex(DbConstants.COLUMN_PREFIX + field.getName());
					// Columns absent from the query, or holding NULL, leave the field at its
					// default.
					if (index < 0 || cursor.isNull(index))
						continue;
					field.setAccessible(true);
					Class<?> fieldType = field.getType();
					// Reverses insert: milliseconds become a Date and nonzero ints become true.
					// Any field type other than Date, boolean or int must accept a String, or the
					// exception below is raised.
					if (fieldType == Date.class)
						field.set(row, new Date(cursor.getLong(index)));
					else if (fieldType == boolean.class)
						field.setBoolean(row, cursor.getInt(index) != 0);
					else if (fieldType == int.class)
						field.setInt(row, cursor.getInt(index));
					else
						field.set(row, cursor.getString(index));
				}
				rows.add(row);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			// The finally block closes the cursor even when building a row fails.
			cursor.close();
		}
		return rows;
	}
}
