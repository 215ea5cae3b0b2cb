/*
 * Holds named int constants for drawable resources. These cover sign-in button icons and text
 * images in dark and light variants with per-state entries, plus-one icons in four sizes, and two
 * attribution images. Four fields are blank finals set in the static block. Every other field is a
 * constant fixed at its declaration, and the class has no methods or mutable state.
 */
package com.google.android.gms;

public final class R$drawable {
	
	static {
		// These four fields get their single value here, so they are not compile-time constants
		// and callers read them after this class initializes. The constants initialized at their
		// declaration are instead copied into calling code when it is compiled, so changing one of
		// those needs the callers rebuilt.
		common_signin_btn_icon_dark = 2130837577;
		common_signin_btn_icon_light = 2130837584;
		common_signin_btn_text_dark = 2130837589;
		common_signin_btn_text_light = 2130837596;
	}

	public static final int common_full_open_on_phone = 2130837575;
	public static final int common_ic_googleplayservices = 2130837576;
	/**
	 * Blank final assigned in the static block. The disabled, focus, normal and pressed entries
	 * below carry the same dark or light suffix as their combined entry.
	 */
	public static final int common_signin_btn_icon_dark;
	public static final int common_signin_btn_icon_disabled_dark = 2130837578;
	public static final int common_signin_btn_icon_disabled_focus_dark = 2130837579;
	public static final int common_signin_btn_icon_disabled_focus_light = 2130837580;
	public static final int common_signin_btn_icon_disabled_light = 2130837581;
	public static final int common_signin_btn_icon_focus_dark = 2130837582;
	public static final int common_signin_btn_icon_focus_light = 2130837583;
	public static final int common_signin_btn_icon_light;
	public static final int common_signin_btn_icon_normal_dark = 2130837585;
	public static final int common_signin_btn_icon_normal_light = 2130837586;
	public static final int common_signin_btn_icon_pressed_dark = 2130837587;
	public static final int common_signin_btn_icon_pressed_light = 2130837588;
	public static final int common_signin_btn_text_dark;
	public static final int common_signin_btn_text_disabled_dark = 2130837590;
	public static final int common_signin_btn_text_disabled_focus_dark = 2130837591;
	public static final int common_signin_btn_text_disabled_focus_light = 2130837592;
	public static final int common_signin_btn_text_disabled_light = 2130837593;
	public static final int common_signin_btn_text_focus_dark = 2130837594;
	public static final int common_signin_btn_text_focus_light = 2130837595;
	public static final int common_signin_btn_text_light;
	public static final int common_signin_btn_text_normal_dark = 2130837597;
	public static final int common_signin_btn_text_normal_light = 2130837598;
	public static final int common_signin_btn_text_pressed_dark = 2130837599;
	public static final int common_signin_btn_text_pressed_light = 2130837600;
	/**
	 * Each of the four plus-one sizes (medium, small, standard, tall) has its own separate
	 * identifier.
	 */
	public static final int ic_plusone_medium_off_client = 2130837650;
	public static final int ic_plusone_small_off_client = 2130837651;
	public static final int ic_plusone_standard_off_client = 2130837652;
	public static final int ic_plusone_tall_off_client = 2130837653;
	/**
	 * Dark and light variants are distinct identifiers, so switching between them means choosing
	 * the other constant.
	 */
	public static final int powered_by_google_dark = 2130837773;
	public static final int powered_by_google_light = 2130837774;
}
