/*
 * Public-field holder for a login reply with a numeric code and link plus key, msg, token and url
 * strings.
 */
package com.renmefen.dplugin.struct;

public class LoginEvpad {
	public int code;
	public String key;
	public String msg;
	public String token;
	public String url;
	public int link;
	
	@Override
	public String toString() {
		// link is printed inside quotes even though it is an int.
		return "LoginEvpad{" +
				"code=" + code +
				", key='" + key + '\'' +
				", msg='" + msg + '\'' +
				", token='" + token + '\'' +
				", url='" + url + '\'' +
				", link='" + link + '\'' +
				'}';
	}
}
