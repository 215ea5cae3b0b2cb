/*
 * School attendance query. PopMessageService fills it with the serial number, page 1 of size 10
 * and the month, and sends it as JSON under opt.
 */
package cc.velleza.s520watch.entity;

/**
 * 学校考勤查询条件
 */
public class SHX520SearchCOW {
	private String Serialnumber;
	private int PageSize;
	private int PageIndex;
	private int Month;
	private int DeptId;

	public void setSerialnumber(String serialnumber) {
		Serialnumber = serialnumber;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public void setMonth(int month) {
		Month = month;
	}

	public void setDeptId(int deptId) {
		DeptId = deptId;
	}
}
