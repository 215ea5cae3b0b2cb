/*
 * A watch in the device list. Its serial number identifies the current device in requests, and its
 * name is used in notification text.
 */
package cc.velleza.s520watch.entity;

public class MobileDevicAndLocation {
	private String Serialnumber;
	private String DeviecName;
	private int DeviceTypeID;
	private int DeviceOnLineState;

	public String getSerialnumber() {
		return Serialnumber;
	}

	public String getDeviecName() {
		return DeviecName;
	}

	public void setDeviecName(String deviecName) {
		DeviecName = deviecName;
	}

	public int getDeviceTypeID() {
		return DeviceTypeID;
	}

	public int getDeviceOnLineState() {
		return DeviceOnLineState;
	}
}
