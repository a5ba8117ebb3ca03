/*
 * Static bindings to the native transfer engine in htft-1.0, the library RzyFileManager also
 * loads. They cover setup and cleanup, task id creation, the download directory, HTTP and FTP
 * uploads and downloads, and starting, stopping or deleting tasks by id. Each transfer takes a
 * task id and a TransferEvent for callbacks.
 */
package com.obvolia.ft;

import android.util.Log;

public class TransferManager {
    static {
        try {
            System.loadLibrary("htft-1.0");
        } catch (UnsatisfiedLinkError e) {
          // The error is logged before the process exits, because without the library none of
          // these methods can run.
          Log.e("libhtft", "Native library failed to load. " + e);
          System.exit(1);
        }
    }

    //初始化
    public native static long initialize(String strConfig);
    
    //清理
    public native static void cleanup();
    
    //生成传输TaskId
    public native static String createId();
    
    //设置下载目录
    public native static void setDownloadDirPath(String strPath);
    
    //HTTP 下载
    public native static long httpDownload(String strTaskId,String strURL,String strLocalPath,long b64Encode, TransferEvent transEvent);
    //HTTP 上传
    public native static long httpUpload(String strTaskId, String strURL,
    		String strLocalPath,long b64Encode, TransferEvent transEvent);
    
    //FTP 上传
    public native static long ftpUpload(String strTaskId, String strURL,
    		String strLocalPath, String strHttpProxy,String strNoProxy,
    		long l64Mode, TransferEvent transEvent);
    
    //FTP 下载
    public native static long ftpDownload(String strTaskId, String strURL,
    		String strLocalPath, String strHttpProxy,String strNoProxy,
    		long l64Mode, TransferEvent transEvent);

    //检查并启动下一个待执行任务
    public native static long checkStartNextTask();
    
    //根据strTaskId开始执行任务
    public native static long  startTask(String strTaskId);
    
    //根据strTaskId停止任务
    public native static long  stopTask(String strTaskId);
    
    //根据strTaskId删除任务
    public native static long  deleteTask(String strTaskId);
}
