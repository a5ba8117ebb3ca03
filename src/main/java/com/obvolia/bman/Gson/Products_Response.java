/*
 * Gson maps one product page onto these fields. The JSON key "return" is renamed to _return
 * because return cannot be a field name. Total and getReturn come back exactly as the server sends
 * them.
 */
package com.obvolia.bman.Gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the business server's /product/list.
 */
public class Products_Response {
	private long errcode;
	private String errmsg;
	private long total;
	@SerializedName("return")
	private long _return;
	private List<Product> products;

	public static Products_Response fromJson(String json) {
		return new com.google.gson.Gson().fromJson(json, Products_Response.class);
	}

	public long getErrCode() { return errcode; }
	public String getErrMsg() { return errmsg; }
	public long getTotal() { return total; }
	public long getReturn() { return _return; }
	public List<Product> getProducts() { return products; }
}
