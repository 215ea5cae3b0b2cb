/*
 * Device search filter. ApiClient.searchDevices sends it as JSON under opt, with the field names
 * used as the keys.
 */
package cc.velleza.s520watch.entity;

/**
 * 设备查询条件
 */
public class DeviceSearchOpt {
	private String LoginName;
	private boolean IncludLow;
	private int PageIndex;
	private int PageSize;

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public void setIncludLow(boolean includLow) {
		IncludLow = includLow;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
}
