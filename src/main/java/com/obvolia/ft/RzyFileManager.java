/*
 * Static bindings to the native library htft-1.0 that set up a cloud storage account and upload or
 * download files, reporting progress to a TransferEvent.
 */
package com.obvolia.ft;

public class RzyFileManager {

	static {
		try {
			System.loadLibrary("htft-1.0");
		} catch (UnsatisfiedLinkError e) {
			// The process ends with status 1, so these methods are never reachable without the
			// library.
			System.exit(1);
		}
	}

	// 设置rzycloud api
	public native static long setApi(String api);

	// 设置rzycloud appId
	public native static long setAppId(String appId);

	// 设置rzycloud account
	public native static long setAccount(String account, String apiKey);

	// 上传文件到rzycloud
	public native static long uploadFile(String strFileName, String object, long lPacketSize, TransferEvent transEvent);

	// rzycloud 下载文件
	public native static long downloadFile(String strFileName, String fileUrl, String target, long fileSize,
			TransferEvent transEvent);
}
