/*
 * Integer result codes for server responses, where 0 means success.
 */
package com.obvolia.ecim.data;

public class ServerResult {
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_UNK = 1;
	public static final int ERROR_NOT_LOGIN = 2;
	public static final int ERROR_INVALID_PARAMETER = 3;
	public static final int ERROR_INVALID_DATA = 4;

}
