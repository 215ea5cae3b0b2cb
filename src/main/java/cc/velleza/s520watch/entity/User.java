/*
 * Login account, with helpers that read and write the saved account record as JSON.
 */
package cc.velleza.s520watch.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	private String LoginName;
	private String PassWord;

	public String getLoginName() {
		return LoginName;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getPassWord() {
		return PassWord;
	}

	public void setPassWord(String passWord) {
		PassWord = passWord;
	}

	/** 从保存的账号JSON读出用户 */
	public static User parseSimpleUserInfo(JSONObject json) {
		User user = new User();
		// optString gives an empty string for a missing key, so a parsed user never holds null.
		user.setLoginName(json.optString("LoginName"));
		user.setPassWord(json.optString("PassWord"));
		return user;
	}

	/** 生成保存账号用的JSON */
	public static JSONObject generateSimpleUserInfoWithJson(String loginName, String password) {
		JSONObject json = new JSONObject();
		try {
			json.put("LoginName", loginName);
			// A null password removes the key instead of storing null, so it reads back as an
			// empty string.
			json.put("PassWord", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
