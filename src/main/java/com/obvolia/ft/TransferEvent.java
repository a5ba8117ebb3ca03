/*
 * Progress and completion callbacks for file transfers. An instance is passed as transEvent to the
 * native upload and download methods in this package.
 */
package com.obvolia.ft;

public class TransferEvent {
	/**
	 * Every callback here ignores its arguments and returns 0; subclasses override the ones they
	 * need.
	 */
	public long onStart(String strTaskId, long lTotalSize, long reserve) {
		return 0;
	}
	
	public long onEndUpload(String strTaskId, long lResponseCode, String strErrorName, String strErrorMsg, String strFilePath, long lFileSize, long lWriteSize) {
		return 0;
	}
	
	public long onRzyEndUpload(String strTaskId, long lResponseCode, String strErrorName, String strErrorMsg, String strFilePath, String fileUrl, long lFileSize, long lWriteSize) {
		return 0;
	}
	
	public long onFileInfo(String strTaskId, String strFileName, long lFileSize, long reserve) {
		return 0;
	}

	public long onWrite(String strTaskId, long lWriteSize) {
		return 0;
	}
	
	public long onEndDownload(String strTaskId, long lResponseCode, String strErrorName, String strErrorMsg, String strFilePath, long lFileSize, long lWriteSize) {
		return 0;
	}
	
	public long onRead(String strTaskId, long lTotalSize) {
		return 0;
	}
}
