/*
 * Public-field holder for a login result in which all nine fields are Strings, including success,
 * with a toString that lists every field.
 */
package com.renmefen.dplugin.struct;

public class LoginInfo {
	public String childlockpass;
	public String ip;
	public String location;
	public String message;
	public String playkey;
	/**
	 * Kept as text, so callers compare it as a string rather than as a boolean.
	 */
	public String success;
	public String token;
	public String userName;
	public String ver;

	@Override
	public String toString() {
		return "LoginInfo{" +
				"childlockpass='" + childlockpass + '\'' +
				", ip='" + ip + '\'' +
				", location='" + location + '\'' +
				", message='" + message + '\'' +
				", playkey='" + playkey + '\'' +
				", success='" + success + '\'' +
				", token='" + token + '\'' +
				", userName='" + userName + '\'' +
				", ver='" + ver + '\'' +
				'}';
	}
}
