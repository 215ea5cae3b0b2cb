/*
 * One user message. AccountHistory stores it in a table named after the class, with one column per
 * field plus the column prefix. CreateTime is stored as milliseconds and IIsSender as 0 or 1.
 * PopMessageService looks rows up by the prefixed _id column.
 */
package cc.velleza.s520watch.entity;

import java.util.Date;

/**
 * 用户消息，缓存在本地表 MG_UserMsgM
 */
public class MG_UserMsgM {
	private String _id;
	private Date CreateTime;
	private boolean IIsSender;
	/**
	 * Holds the message text, which GroupListAdapter shows as each group's child row.
	 */
	private String Context;
	private String ContextData;
	private int MsgType;
	private String Desc;
	private String From;
	private String UserId;
	private String To;
	private String Title;

	public void set_id(String _id) {
		this._id = _id;
	}

	public Date getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	public void setIIsSender(boolean iIsSender) {
		IIsSender = iIsSender;
	}

	public String getContext() {
		return Context;
	}

	public void setContext(String context) {
		Context = context;
	}

	public void setContextData(String contextData) {
		ContextData = contextData;
	}

	public void setMsgType(int msgType) {
		MsgType = msgType;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public void setFrom(String from) {
		From = from;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setTo(String to) {
		To = to;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
}
