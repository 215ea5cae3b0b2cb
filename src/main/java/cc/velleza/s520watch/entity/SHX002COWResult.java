/*
 * Container for school attendance records. PopMessageService reads each record's id, time, State
 * and Ty to build notifications.
 */
package cc.velleza.s520watch.entity;

import java.util.Date;

/**
 * 学校考勤查询结果
 */
public class SHX002COWResult {

	/** 一条考勤记录 */
	public static class SHX002COW {
		/**
		 * Serves both as the local lookup key and, hashed, as the notification id.
		 */
		private String _id;
		private Date Time;
		private int Type;
		private String State;
		private String Ty;

		public String get_id() {
			return _id;
		}

		public Date getTime() {
			return Time;
		}

		public int getType() {
			return Type;
		}

		public String getState() {
			return State;
		}

		public String getTy() {
			return Ty;
		}
	}
}
