/*
 * Routes file-transfer events from the transfer library to per-task IFTCallback listeners keyed by
 * task id. For finished downloads and uploads it also updates the matching chat message in the
 * message store. Each event forwards to its task's listener and returns that listener's value, or
 * 0 when no listener exists or the remote call throws. A successful upload also triggers ECService
 * to send a file message, and a finished download without a per-task listener is broadcast to the
 * global IEcCallback list.
 */
package com.obvolia.ecim.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.obvolia.ecim.IEcCallback;
import com.obvolia.ecim.IFTCallback;
import com.obvolia.ecim.data.ECChatMessage;
import com.obvolia.ecim.data.ECDataManager;
import com.obvolia.ecim.data.ECMessageDB;
import com.obvolia.ecim.data.ECTransfer;
import com.obvolia.ft.TransferEvent;

import java.util.HashMap;

/**
 * 文件传输监听事件
 *
 */
public class ECTransferEvent extends TransferEvent {

	private static String TAG = "MyTransferEvent";
	private ECService mService=null;
    /**
     * Maps each task id to the one listener that receives that task's events.
     */
    private HashMap<String, IFTCallback> mEventMap = new HashMap<String, IFTCallback>();
    
	public ECTransferEvent(ECService cur){
		mService =cur;
	}
	
    public void AddListener(String ftid,IFTCallback event){
    	// A null listener is ignored, and a repeated task id replaces the previous listener.
    	if(event != null)
    		mEventMap.put(ftid, event);
	}

	@Override
	public long onStart(String taskId, long filesize, long seektolen) {
		try {
			if (mEventMap.containsKey(taskId)) {
				return mEventMap.get(taskId).onStart(taskId, filesize, seektolen);
			}
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public long onEndUpload(String taskId, long result, String err, String url,
			String queue, long sendLen, long fileSize) {
		try {
			if (mEventMap.containsKey(taskId)) {
				long nRet = mEventMap.get(taskId).onEndUpload(taskId, result, err, url,	queue, sendLen, fileSize);
				// Removed after the final upload event so the map does not keep finished tasks.
				mEventMap.remove(taskId);
				return nRet;
			}
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public long onEndDownload(String taskId, long result, String err, String in,
			String out, long readLen, long fileSize) {
		
		//已经执行下载动作
		ECTransfer ts = ECDataManager.getTransferData().getTransfer(taskId);
		// The message update runs whether or not a listener is registered; a missing transfer or
		// message is only logged.
		if(ts==null){
			Log.e(TAG, "onEndDownload:transfer not find:id="+taskId);
			}
		else{
			ECMessageDB msgData= ECDataManager.getMsgData();
			ECChatMessage chat = msgData.getMsgById(ts.getMsgId());
			if(chat == null){
				Log.e(TAG, "onEndDownload:message not find:id="+ts.getMsgId());
			}
			else{
				// 1: success, 2: failure
				if(0 ==result)
					chat.m_nTransferResult=ECChatMessage.FT_RESULT_OK;
				else
					chat.m_nTransferResult=ECChatMessage.FT_RESULT_FAIL;
				
				//修改对应的本地文件路径
				chat.setLocalFile(out);
				// Above, a result of 0 maps to FT_RESULT_OK and any other value to FT_RESULT_FAIL;
				// the message, now holding the output path, is handed back through addPeer under
				// its peer code.
				msgData.addPeer(chat.m_strPeerCode,chat);
				Log.i(TAG, "onEndDownload:success update message:msgid="+chat.m_strMsgId);
			}
		}
		

		try {
			if (mEventMap.containsKey(taskId)) {
				// If this remote call throws, the entry is not removed and execution falls through
				// to the broadcast below.
				long nRet = mEventMap.get(taskId).onEndDownload(taskId, result, err, in, out, readLen, fileSize);
				mEventMap.remove(taskId);
				// Returning here skips the broadcast, so global callbacks only hear about
				// downloads that had no per-task listener.
				return nRet;
			}
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		
		final RemoteCallbackList<IEcCallback> mCallbackList = ECService.getEcCallbackList();
		
		// beginBroadcast must be paired with finishBroadcast, so each RemoteException is caught
		// inside the loop rather than leaving it early.
		int count = mCallbackList.beginBroadcast();
		for (int i = 0; i < count; i++) {
			IEcCallback mCallback = mCallbackList.getBroadcastItem(i);
			if (mCallback != null) {
				try {
					mCallback.onEndDownload(taskId, result, err, in, out, readLen, fileSize);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		mCallbackList.finishBroadcast();

		
		return 0;
	}

	@Override
	public long onFileInfo(String taskId, String filename, long filesize, long seektolen) {
		try {
			if (mEventMap.containsKey(taskId)) {
				return mEventMap.get(taskId).onFileInfo(taskId, filename, filesize, seektolen);
			}
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public long onRead(String taskId, long readlen) {
		try {
			if (mEventMap.containsKey(taskId)) {
				return mEventMap.get(taskId).onRead(taskId, readlen);
			}
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public long onWrite(String taskId,long writelen) {
		try {
			if (mEventMap.containsKey(taskId)) {
				return mEventMap.get(taskId).onWrite(taskId, writelen);
			}
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	//上传结束
	@Override
	public long onRzyEndUpload(String taskId, long result, String err, String url,
			String name, String in, long outlen, long sendlen) {
		Log.i(TAG,"onRzyEndUpload:id="+taskId+",result="+result+",err msg="+err);
		ECTransfer ts = ECDataManager.getTransferData().getTransfer(taskId);
		if(ts!=null){
			ECMessageDB msgData= ECDataManager.getMsgData();
			ECChatMessage chat = msgData.getMsgById(ts.getMsgId());
			if(chat != null){
				// Stays 0 when the upload failed, because no file message is sent then.
				long curId=0;
				// 1: success, 2: failure
				if(0 ==result)
					chat.m_nTransferResult=ECChatMessage.FT_RESULT_OK;
				else
					chat.m_nTransferResult=ECChatMessage.FT_RESULT_FAIL;
				
				//修改对应的本地文件路径
				chat.setLocalFile(in);
				// The uploaded size reported as outlen replaces the message's file size before it
				// is stored.
				chat.m_lFileSize=outlen;
				msgData.addPeer(chat.m_strPeerCode,chat);
				Log.i(TAG, "onRzyEndUpload:success update message:msgid="+chat.m_strMsgId);

				// The uploaded file's url is sent as a file message to the transfer's user, once
				// the upload succeeded.
				if (0 == result)
					curId = mService.sendFileMessage(taskId, 				
							 chat.m_strProvider,
							 url,
							 ts.getUserId(),
							 chat.m_strMsgType,
							 name,
							 "",   				
							 "",
							 name,
							 outlen,
							 chat.m_lDuration); 
				
				Log.i(TAG, "onRzyEndUpload, sendFileMessage="+curId);
			}
		}
		
		
		try {
			if (mEventMap.containsKey(taskId)) {
				return mEventMap.get(taskId).onRzyEndUpload(taskId, result, err, url, name, in, outlen, sendlen);
			}
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
