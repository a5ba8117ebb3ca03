/*
 * Gson fills these three fields from the login answer. Given the empty string, which HttpUtil
 * returns on failure, fromJson yields null rather than an object.
 */
package com.obvolia.bman.Gson;

/**
 * Answer of the business server's /oauth/pwd.
 */
public class Login_Response {
	private long errcode;
	private String errmsg;
	private String access_token;

	public static Login_Response fromJson(String json) {
		return new com.google.gson.Gson().fromJson(json, Login_Response.class);
	}

	public long getErrCode() { return errcode; }
	public String getErrMsg() { return errmsg; }
	public String getAccess_token() { return access_token; }
}
