/*
 * Holds named int constants for color resources, each a fixed identifier that other code can pass
 * where a color reference is expected. Most fields are compile-time constants set at their
 * declaration, two are blank finals set in the static block, and the class has no methods or
 * instance state.
 */
package com.google.android.gms;

public final class R$color {
	
	static {
		// These two fields get their values here rather than at declaration, so they are not
		// constant variables: callers read them at run time, and a read forces this class to
		// initialize first. Assigning them before their textual declaration is legal because a
		// simple assignment is not a forward use.
		common_signin_btn_text_dark = 2131296303;
		common_signin_btn_text_light = 2131296304;
	}

	public static final int common_action_bar_splitter =
			2131296265;
	public static final int common_signin_btn_dark_text_default =
			2131296256;
	public static final int common_signin_btn_dark_text_disabled =
			2131296258;
	public static final int common_signin_btn_dark_text_focused =
			2131296259;
	public static final int common_signin_btn_dark_text_pressed =
			2131296257;
	/**
	 * Blank final whose only value comes from the static block above.
	 */
	public static final int common_signin_btn_text_dark;
	public static final int common_signin_btn_default_background =
			2131296264;
	public static final int common_signin_btn_light_text_default =
			2131296260;
	public static final int common_signin_btn_light_text_disabled =
			2131296262;
	public static final int common_signin_btn_light_text_focused =
			2131296263;
	public static final int common_signin_btn_light_text_pressed =
			2131296261;
	/**
	 * Like the dark variant, this field is set once in the static block and read at run time.
	 */
	public static final int common_signin_btn_text_light;
	public static final int wallet_bright_foreground_disabled_holo_light =
			2131296271;
	public static final int wallet_bright_foreground_holo_dark =
			2131296266;
	public static final int wallet_bright_foreground_holo_light =
			2131296272;
	public static final int wallet_dim_foreground_disabled_holo_dark =
			2131296268;
	public static final int wallet_dim_foreground_holo_dark = 2131296267;
	public static final int wallet_dim_foreground_inverse_disabled_holo_dark =
			2131296270;
	public static final int wallet_dim_foreground_inverse_holo_dark =
			2131296269;
	public static final int wallet_highlighted_text_holo_dark =
			2131296276;
	public static final int wallet_highlighted_text_holo_light =
			2131296275;
	public static final int wallet_hint_foreground_holo_dark = 2131296274;
	public static final int wallet_hint_foreground_holo_light = 2131296273;
	public static final int wallet_holo_blue_light = 2131296277;
	public static final int wallet_link_text_light = 2131296278;
	public static final int wallet_primary_text_holo_light = 2131296305;
	public static final int wallet_secondary_text_holo_dark = 2131296306;
}
