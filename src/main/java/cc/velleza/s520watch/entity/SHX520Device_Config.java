/*
 * The watch's settings as sent by the server. It is Serializable so it can travel as the config
 * intent extra to the timing screen. There the power times are read as "HH:mm" text, and
 * PowerState is sent back unchanged.
 */
package cc.velleza.s520watch.entity;

import java.io.Serializable;

/**
 * 手表的设置
 */
public class SHX520Device_Config implements Serializable {
	private static final long serialVersionUID = 1L;
	private String PowerOnTime;
	private String PowerOffTime;
	private int WorkMode;
	private int PowerState;
	private int KeyLockState;
	private String ButtonNo1;
	private String ButtonNo2;
	private String SOSNo;
	private String ListenNo;

	public String getPowerOnTime() {
		return PowerOnTime;
	}

	public String getPowerOffTime() {
		return PowerOffTime;
	}

	public int getWorkMode() {
		return WorkMode;
	}

	public int getPowerState() {
		return PowerState;
	}

	public int getKeyLockState() {
		return KeyLockState;
	}

	public String getButtonNo1() {
		return ButtonNo1;
	}

	public String getButtonNo2() {
		return ButtonNo2;
	}

	public String getSOSNo() {
		return SOSNo;
	}

	public String getListenNo() {
		return ListenNo;
	}
}
