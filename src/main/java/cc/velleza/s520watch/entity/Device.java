/*
 * Device details as read from the server: the watch config and a date.
 */
package cc.velleza.s520watch.entity;

import java.util.Date;

/**
 * 设备详情
 */
public class Device {
	private SHX520Device_Config SHX520Device_Config;
	private Date OutDatetime;

	public SHX520Device_Config getSHX520Device_Config() {
		return SHX520Device_Config;
	}

	public Date getOutDatetime() {
		return OutDatetime;
	}
}
