/*
 * Login name and password; the empty constructor leaves both null, the other sets both as given.
 */
package com.quaroren.bean.common.req;

/**
 * 登录参数
 */
public class LoginParam {
	private String login;
	private String password;

	public LoginParam() {
	}

	public LoginParam(String login, String password) {
		this.login = login;
		this.password = password;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}
}
