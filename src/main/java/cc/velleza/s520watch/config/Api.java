/*
 * Maps the numeric interface codes used across the app to the interface names that ApiClient
 * appends to the server address.
 */
package cc.velleza.s520watch.config;

/**
 * 接口编号，getApi 给出接口名（请求地址的最后一段）
 */
public class Api {
	public static final int Login = 0;
	public static final int Login_V2 = 1;
	public static final int GetServerList = 2;
	public static final int SaveAndroidToken = 3;
	public static final int GetMobileDevicAndLocation = 4;
	public static final int SearchDevices = 5;
	public static final int WeiXin_RemoveAllUser = 6;
	public static final int SHX520KeylockSet = 7;
	public static final int SHX520SetSleepTime = 8;
	public static final int SHX520RemotePowerSet = 9;
	public static final int SHX520SetManyPhoneConfig = 10;
	public static final int UpdateDeviceName = 11;
	public static final int GetDeviceDetial = 12;
	public static final int SHX520Factory = 13;
	public static final int UpdatePassword = 14;
	public static final int SHX520SearchCOW = 15;
	public static final int markMessageHasRead = 16;

	/**
	 * Names are indexed by code, so their order must match the constants: getApi(8) returns
	 * "SHX520SetSleepTime".
	 */
	private static final String[] NAMES = { "Login", "Login_V2", "GetServerList",
			"SaveAndroidToken", "GetMobileDevicAndLocation", "SearchDevices",
			"WeiXin_RemoveAllUser", "SHX520KeylockSet", "SHX520SetSleepTime",
			"SHX520RemotePowerSet", "SHX520SetManyPhoneConfig", "UpdateDeviceName",
			"GetDeviceDetial", "SHX520Factory", "UpdatePassword", "SHX520SearchCOW",
			"markMessageHasRead" };

	public static String getApi(int api) {
		// A code outside 0 to 16 throws ArrayIndexOutOfBoundsException.
		return NAMES[api];
	}
}
