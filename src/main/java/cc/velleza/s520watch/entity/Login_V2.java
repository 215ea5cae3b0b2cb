/*
 * Holds a login name, filled from JSON by field name.
 */
package cc.velleza.s520watch.entity;

public class Login_V2 {
	private String LoginName;

	public String getLoginName() {
		return LoginName;
	}
}
