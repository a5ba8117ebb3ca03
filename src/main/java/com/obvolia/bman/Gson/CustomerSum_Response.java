/*
 * Gson reads the member-sum answer into these four fields. Fields absent from the JSON keep their
 * Java defaults: 0 for the counts and null for errmsg.
 */
package com.obvolia.bman.Gson;

/**
 * Answer of the business server's /customer/sum: the station's member total and the new members of the days asked.
 */
public class CustomerSum_Response {
	private long errcode;
	private String errmsg;
	private long total;
	private long count;

	public static CustomerSum_Response fromJson(String json) {
		return new com.google.gson.Gson().fromJson(json, CustomerSum_Response.class);
	}

	public long getErrCode() { return errcode; }
	public String getErrMsg() { return errmsg; }
	public long getTotal() { return total; }
	public long getCount() { return count; }
}
