/*
 * Gson maps the JSON of one category page onto these fields by name. The JSON key "return" goes to
 * _return, since return cannot be a Java field name. A new Gson is built on each fromJson call.
 */
package com.obvolia.bman.Gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the business server's /cat/list.
 */
public class Categories_Response {
	private long errcode;
	private String errmsg;
	private long total;
	@SerializedName("return")
	private long _return;
	private List<Category> categories;

	public static Categories_Response fromJson(String json) {
		return new com.google.gson.Gson().fromJson(json, Categories_Response.class);
	}

	public long getErrCode() { return errcode; }
	public String getErrMsg() { return errmsg; }
	public long getTotal() { return total; }
	public long getReturn() { return _return; }
	public List<Category> getCategories() { return categories; }
}
