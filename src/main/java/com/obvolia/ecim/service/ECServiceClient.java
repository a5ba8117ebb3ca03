/*
 * Receives the event callbacks of the ECClient base for the signed-in user inside the ECService,
 * stores what they carry in the local databases reached through ECDataManager, and relays each
 * event to every IEcCallback registered with the service. A successful register or login answer
 * sets the user's number in my and then calls InitClientResource, which opens the per-user data
 * store and the transfer manager. The message handlers depend on that having happened, because
 * updateChatMessage compares senders with my number and writes through the opened store. Most
 * handlers follow one shape: log, optionally persist, then broadcast over the RemoteCallbackList
 * between beginBroadcast and finishBroadcast. The login status kept by ECService is set from the
 * register, login, logout, forced logout and disconnect events.
 */
package com.obvolia.ecim.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.zalvatec.eclib.ECAgentInfo;
import com.zalvatec.eclib.ECClient;
import com.zalvatec.eclib.ECCustomMessage;
import com.zalvatec.eclib.ECCustomerInfo;
import com.zalvatec.eclib.ECFileMessage;
import com.zalvatec.eclib.ECGroupInfo;
import com.zalvatec.eclib.ECOrderInfo;
import com.zalvatec.eclib.ECSystemMessage;
import com.zalvatec.eclib.ECTextMessage;
import com.zalvatec.eclib.ECUserInfo;
import com.obvolia.ecim.ECVideoCallInCommingActivity;
import com.obvolia.ecim.IEcCallback;
import com.obvolia.ecim.data.ECChatMessage;
import com.obvolia.ecim.data.ECDataManager;
import com.obvolia.ecim.data.ECMessageDB;
import com.obvolia.ecim.data.ECTransfer;
import com.obvolia.ecim.data.ECTransferDB;
import com.obvolia.ecim.data.ECUser;
import com.obvolia.ecim.data.ECUserDB;
import com.obvolia.ecim.utils.ECNumberUnit;
import com.obvolia.ecim.utils.ECStringUnit;
import com.obvolia.ft.TransferManager;

/**
 * Subclass of ECClient whose overridden handlers run as the library delivers events; the
 * constructor's context is cast straight to ECService, so it must be that service.
 */
public class ECServiceClient extends ECClient{
	private static String TAG = "ECServiceClient";	
	/**
	 * Static, so every instance reads the service stored by the most recently constructed client.
	 */
	private static ECService mService = null;
	/**
	 * The signed-in user; its number starts empty and is filled only on a successful register or
	 * login answer.
	 */
	private ECUser my = null;
	/**
	 * Static data manager, created lazily by InitClientResource and reused across later logins.
	 */
	private static ECDataManager mdb = null;
	/**
	 * A context of any other type than ECService makes the cast throw ClassCastException. The
	 * number starts as an empty string so that equals and isEmpty on it work before any login.
	 */
	public ECServiceClient(Context context) {
		this.mService = (ECService)context;
		this.my = new ECUser();
		this.my.m_strNumber = "";
	}
	/**
	 * Returns null until the first successful login or registration has run InitClientResource.
	 */
	public ECDataManager getDataManager() {
		return mdb;
	}
	public ECUser getUser() {
		return my;
	}
	public String getNumber() {
		return my.m_strNumber;
	}
	/**
	 * The manager is created once, but open(userID) runs on every call, so a later login switches
	 * it to that user's store. A failure in TransferManager.initialize is only printed, so login
	 * handling continues without it.
	 */
	private void InitClientResource(String userID) {
		my.m_strNumber = userID;
		if (null == mdb) {
			mdb = new ECDataManager();
		}
		mdb.open(userID);
		try {
			TransferManager.initialize(ECSettingService.getClientDownloadPath(true));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets direction and the from/to contacts on msg by comparing its sender with my number, then
	 * builds the peer code with makePeer. Group messages (TOKIND_QUN) set only the sender; contact
	 * messages set both sides, with me on one of them. A party missing from the user DB is
	 * requested with getAccount(userID, 0), and its record arrives later through onGetUserAns.
	 * Other kinds are left unchanged. Example: my number "100", a contact message from "200" to
	 * "100" with 200 unknown gives m_isSend false, to set to me, from unset, and getAccount("200",
	 * 0).
	 */
	private void updateChatMessage(ECChatMessage msg) {
		boolean lookup = false;
		String userID = "";
		ECUserDB userDB = ECDataManager.getUserData();
		if (msg.m_nTokind == ECChatMessage.TOKIND_QUN) {
			if (my.m_strNumber.equals(msg.m_strFrom)) {
				msg.m_isSend = true;
				ECUser from = this.my; //from me
				msg.setFromContact(from);	
				msg.makePeer();
			} else {
				msg.m_isSend = false;
				ECUser from = userDB.getByNumber(msg.m_strFrom);	
				if(null != from){
					msg.setFromContact(from);		
				} else {
					lookup = true;
					userID = msg.m_strFrom;
				}
				msg.makePeer();
			} 
		} else if (msg.m_nTokind == ECChatMessage.TOKIND_CONTACT) {
			if (my.m_strNumber.equals(msg.m_strFrom)) {
				msg.m_isSend = true;
				ECUser from = this.my; //from me
				msg.setFromContact(from);	
				ECUser to = userDB.getByNumber(msg.m_strTo);	
				if(null != to){
					msg.setToContact(to);		
				} else {
					lookup = true;
					userID = msg.m_strTo;
				}
				msg.makePeer();
			} else {
				msg.m_isSend = false;
				ECUser to = this.my;    //to me
				msg.setToContact(to);	
				ECUser from = userDB.getByNumber(msg.m_strFrom);	
				if(null != from){
					msg.setFromContact(from);		
				} else {
					lookup = true;
					userID = msg.m_strFrom;
				}
				msg.makePeer();
			}
		}
		// At most one lookup per message, since in each branch only one side can be unknown.
		if (lookup) {
			this.getAccount(userID, 0);
		}
	}	
	
	public void onConnect() {
		Log.d(TAG,"<onConnect>");
	}
	/**
	 * Marks the user as logged out with status -1 before telling listeners.
	 */
	public void onDisconnect() {
		Log.e(TAG,"<onDisconnect>"); 
		ECService.setLoginStatus(-1);
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		// beginBroadcast returns the number of registered callbacks and must be paired with
		// finishBroadcast below; a RemoteException from one listener is printed and the loop goes
		// on to the next.
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					mCb.onDisconnect();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	/**
	 * Registration answer; on success the returned number becomes the user's number and the local
	 * store is opened for it.
	 */
	public void onRegisterAns(String strId, long lCode, String strErrorMsg, String strNumber) {
		Log.d(TAG,"<onRegisterAns> strId="+strId+", lCode="+lCode+", strErrorMsg="+strErrorMsg+", strNumber="+strNumber);
		// Only a registration that succeeded has a number to keep.
		if (lCode == 0) {
			my.m_strNumber = strNumber;
			InitClientResource(strNumber);

			ECUserDB userDB = ECDataManager.getUserData();
			// Stores the user's own record once the store for that number is open.
			userDB.addContact(my, true, false);
		}
		// Set to lCode whether or not registration succeeded, so a failure code is stored as the
		// status.
		ECService.setLoginStatus(lCode);
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					mCb.onRegisterAns(strId, lCode, strErrorMsg, strNumber);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	/**
	 * Answer to the getAccount requests made by updateChatMessage. Builds a user whose name serves
	 * as both user name and nick, then updates an existing record or adds a new one. Only the
	 * number is forwarded, so listeners read the rest back from the user DB.
	 */
	public void onGetUserAns(long lCode, String strErrorMsg, ECUserInfo userInfo) {
		Log.d(TAG,"<onGetUserAns> lCode="+lCode+", strErrorMsg="+strErrorMsg
				+", m_strNumber="+userInfo.m_strNumber
				+", m_lFlags="+userInfo.m_lFlags
				+", m_strName="+userInfo.m_strName
				+", m_strMobile="+userInfo.m_strMobile
				+", m_strEmail="+userInfo.m_strEmail
				);
		//add/update user
		ECUser user = new ECUser();
		user.m_strNumber = userInfo.m_strNumber;
		user.m_strUserName = userInfo.m_strName;
		user.m_strNick = userInfo.m_strName;
		user.m_strMobile = userInfo.m_strMobile;
		user.m_strEmail = userInfo.m_strEmail;
		ECUserDB userDB = ECDataManager.getUserData();
		ECUser existing = userDB.getByNumber(userInfo.m_strNumber);
		if(existing!=null){
			// For a known number, the stored record is overwritten with the returned fields.
			userDB.setContactInfoByNumber(user);
			//update message peer	
			ECMessageDB msgDB = ECDataManager.getMsgData();
			String peerCode = user.getPeerCode();
			// Renames the conversation entry for this user to the new nick, so message lists show
			// the updated name.
			msgDB.UpdatePeer(peerCode, user.m_strNick);
		} else {
			userDB.addContact(user, false, false);
		}
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					mCb.onGetUserAns(lCode, strErrorMsg, user.m_strNumber);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	public void onSetUserAns(long lCode, String strErrorMsg) {
		Log.d(TAG,"<onSetUserAns> lCode="+lCode+", strErrorMsg="+strErrorMsg);
	}
	public void onSearchUserAns(long lCode, String strErrorMsg, long lTotal, long lOffset, long lReturn, String strUserList) {
		Log.d(TAG,"<onSearchUserAns> lCode="+lCode+", strErrorMsg="+strErrorMsg+", lTotal="+lTotal+", lOffset="+lOffset+", lReturn="+lReturn+", strUserList="+strUserList);
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb != null) {
				try {
					mCb.onSearchUserAns(lCode, strErrorMsg, lTotal, lOffset, lReturn, strUserList);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	/**
	 * Login answer; unlike onRegisterAns, the login status is only set when lCode is 0, so a
	 * failed login leaves the previous status in place. Listeners receive the answer whatever the
	 * code.
	 */
	public void onLoginAns(long lCode, String strErrorMsg, String strNumber, String strMobile, String strEmail, String strNick, long OnlineStatus) {
		Log.d(TAG,"<onLoginAns> lCode="+lCode+", strErrorMsg="+strErrorMsg);
		Log.d(TAG,"<onLoginAns> number="+strNumber+",mobile="+strMobile+",email="+strEmail+",nick="+strNick+",OnlineStatus="+OnlineStatus);
		
		if (0==lCode) {
			my.m_strNumber = strNumber;
			my.m_strUserName = strNick;
			my.m_strNick = strNick;
			my.m_strMobile = strMobile;
			my.m_strEmail = strEmail;
			// Must run before the user DB is used below, since it opens the store for this number.
			InitClientResource(strNumber);
			ECService.setLoginStatus(lCode);

			ECUserDB userDB = ECDataManager.getUserData();
			userDB.addContact(my, true, true);	
		}
		
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					mCb.onLoginAns(lCode, strErrorMsg, strNumber, strMobile, strEmail, strNick, OnlineStatus);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	public void onLogoutAns(long lCode, String strErrorMsg) {
		Log.d(TAG,"<onLogoutAns> lCode="+lCode+", strErrorMsg="+strErrorMsg);
		// Logout, forced logout and disconnect all set the status to -1 before notifying
		// listeners.
		ECService.setLoginStatus(-1);
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					mCb.onLogoutAns();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	public void onForceLogout() {
		Log.e(TAG,"<onForceLogout>");
		ECService.setLoginStatus(-1);
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					mCb.onForceLogout();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	public void onChangeStatusAns(long lCode, String strErrorMsg) {
		Log.d(TAG,"<onChangeStatusAns> lCode="+lCode+", strErrorMsg="+strErrorMsg);
	}
	public void onAddContactAns(long lCode, String strErrorMsg, String strPeerNumber) {
		Log.d(TAG,"<onAddContactAns> lCode="+lCode+", strErrorMsg="+strErrorMsg+", strPeerNumber="+strPeerNumber);
	}
	/**
	 * Accepts a request automatically only when the greeting equals one of two literal strings,
	 * replying with the matching answer string; any other greeting is only logged and gets no
	 * reply.
	 */
	public void onAddContactReq(String strPeerNumber, String strPeerNick, String strHello) {
		Log.d(TAG,"<onAddContactReq> strPeerNumber="+strPeerNumber+", strPeerNick="+strPeerNick+", strHello="+strHello);
		if (strHello.equals("AND_HelloReq")) {
			long lRet = replyAddContact(strPeerNumber,true,"AND_HelloAns");
			Log.d(TAG,"<onAddContactReq> replyAddContact1, lRet="+lRet);
		} else if (strHello.equals("Demo_HelloReq")) {
			long lRet = replyAddContact(strPeerNumber,true,"Demo_HelloAns");
			Log.d(TAG,"<onAddContactReq> replyAddContact2, lRet="+lRet);
		}
	}
	public void onReplyAddContactAns(long lCode, String strErrorMsg, String strPeerNumber) {
		Log.d(TAG,"<onReplyAddContactAns> lCode="+lCode+", strErrorMsg="+strErrorMsg+", strPeerNumber="+strPeerNumber);
	}
	/**
	 * Sets the peer as a friend: an existing row is updated through setFriendByNumber, otherwise a
	 * new contact is added, then listeners are told.
	 */
	public void onBecomeContactNotify(String strPeerNumber, String strPeerNick) {
		Log.d(TAG,"<onBecomeContactNotify> strPeerNumber="+strPeerNumber+", strPeerNick="+strPeerNick);
		//add contact
		ECUser contact = new ECUser();
		contact.m_strNumber = strPeerNumber;
		contact.m_strNick = strPeerNick;
		contact.m_isFriend = true;
		ECUserDB userDB = ECDataManager.getUserData();
		boolean isExistUserNumber = userDB.isExistNumber(strPeerNumber);
		if (isExistUserNumber) {
			userDB.setFriendByNumber(contact);	
		} else {
			userDB.addContact(contact, false, false);
		}

		//notify UI
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					mCb.onBecomeContactNotify(strPeerNumber, strPeerNick);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	public void onRefuseAddContactNotify(String strPeerNumber, String strPeerNick, String strReason) {
		Log.d(TAG,"<onRefuseAddContactNotify> strPeerNumber="+strPeerNumber+", strPeerNumber="+strPeerNumber+", strReason="+strReason);
	}
	public void onRemoveContactAns(long lCode, String strErrorMsg, String strPeerNumber) {
		Log.d(TAG,"<onRemoveContactAns> strErrorMsg="+strErrorMsg+", strPeerNumber="+strPeerNumber);
	}
	/**
	 * Parses the contact list and stores each entry before forwarding the raw list to listeners.
	 */
	public void onListContactAns(long lCode, String strErrorMsg, long lTotal, long lOffset, long lReturn, String strContactList) {
		Log.d(TAG,"<onListContactAns> lCode="+lCode+", totals="+lTotal+", offset="+lOffset+", returns="+lReturn+", strErrorMsg="+strErrorMsg+", strContactList="+strContactList);
		ECUserDB userDB = ECDataManager.getUserData();

		// each contact takes four lines: number, nick, gender, status
		String[] arrayString = strContactList.split("\\n");
		try {
			// If the entry count is not a multiple of four, reading i+1 to i+3 throws and the
			// catch below stops the loop; entries handled before that stay stored and the
			// broadcast still runs.
			for (int i=0; i<arrayString.length; i+=4) {
				// The user's own number can appear in the list and is skipped, so it never becomes
				// a contact.
				if (arrayString[i].equals(my.m_strNumber)) {
					continue;
				}
				
				ECUser contact = new ECUser();
				contact.m_strNumber = arrayString[i];
				contact.m_strNick = arrayString[i+1];
				contact.m_nGender = ECNumberUnit.toInt(arrayString[i+2]);
				contact.m_nStatus = ECNumberUnit.toInt(arrayString[i+3]);
				Log.i(TAG, "☆☆☆ notify contact:"+
						"number="+contact.m_strNumber+
						",nick="+contact.m_strNick+
						",status="+contact.m_nStatus+"");

				// A known number only gets its status updated through setContactStatusByNumber; an
				// unknown one is added whole.
				boolean isExistUserNumber = userDB.isExistNumber(arrayString[i]);
				if (isExistUserNumber) {
					userDB.setContactStatusByNumber(contact);
				} else {
					userDB.addContact(contact, false, false);
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}

		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					// Listeners get the unparsed list string, not the stored records.
					mCb.onListContactAns(lCode, strErrorMsg, strContactList);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	/**
	 * Stores the text message under its peer code and announces it to listeners by message id
	 * only.
	 */
	public void onTextMessage(ECTextMessage msg) {
		Log.d(TAG,"<onTextMessage> strMsgId="+msg.m_strMsgId+", strFrom="+msg.m_strFrom+", strTo="+msg.m_strTo+", strMsgType="+msg.m_strMsgType+", strContent="+msg.m_strContent);
		//add data
		ECChatMessage chatMessage = new ECChatMessage(msg.m_strMsgId, msg.m_strMsgType);
		chatMessage.initReceiveTextMessage(msg);
		// An empty own number is only logged; processing goes on, and updateChatMessage then sees
		// every message as coming from someone else.
		if(my.m_strNumber.isEmpty()) {
			Log.e(TAG, "logon user number is empty!!!");
		}
		ECMessageDB messageDB = ECDataManager.getMsgData();
		// Must come before addPeer, because makePeer inside it sets the peer code used as the key.
		updateChatMessage(chatMessage);	
		messageDB.addPeer(chatMessage.m_strPeerCode, chatMessage);
		
		//call ui
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					mCb.onTextMessage(msg.m_strMsgId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	public void onFileMessage(ECFileMessage msg) {
		Log.i(TAG, "<onFileMessage> strMsgId="+msg.m_strMsgId+", strFrom="+msg.m_strFrom+", strTo="+msg.m_strTo+
				", strProvider="+msg.m_strProvider+
				", strFileId="+msg.m_strFileId+
				", strMsgType="+msg.m_strMsgType+", strFileName="+msg.m_strFileName+
				", size="+msg.m_lFileSize+
				", duration="+msg.m_lDuration);
		//add data
		ECChatMessage chatMessage = new ECChatMessage(msg.m_strMsgId, msg.m_strMsgType);
		chatMessage.initReceiveFileMessage(msg);
		ECMessageDB messageDB = ECDataManager.getMsgData();
		ECTransferDB transferDB = ECDataManager.getTransferData();
		updateChatMessage(chatMessage);	
		messageDB.addPeer(chatMessage.m_strPeerCode, chatMessage);
		// The other party is the receiver for a sent message and the sender for a received one.
		String peerNumber = chatMessage.m_isSend?
				msg.m_strTo
				:msg.m_strFrom;
		
		// audio files from rzyun are downloaded automatically
		if(msg.m_strProvider.equals("rzyun")&&msg.m_strMsgType.equals("audio")){
			// The transfer row uses the message id as both message id and transfer id, and is
			// added before the download call starts.
			ECTransfer transfer = new ECTransfer();
			transfer.setMsgId(chatMessage.m_strMsgId);
			transfer.setTransferId(chatMessage.m_strMsgId);
			transfer.setUserId(peerNumber);
			transferDB.addTransfer(transfer);
			long ret = mService.rzyDownloadFile(msg.m_strMsgId, msg.m_strFileId, null, null) ;
			// The download result is only logged; listeners are notified whether or not it
			// started.
			Log.i(TAG, "onFileMessage:auto downloadFile ret="+ret);
		}
		
		//call ui
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					mCb.onFileMessage(msg.m_strMsgId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	
	/**
	 * Stored as a message of type "system", but announced through onTextMessage, so listeners load
	 * it by id like an ordinary text message.
	 */
	@Override
	public void onSystemMessage(ECSystemMessage msg) {
		Log.i(TAG,"<onSystemMessage> msgid="+msg.m_strMsgId+", from="+msg.m_strFrom+", to="+msg.m_strTo+",content="+msg.m_strContent);
		ECChatMessage chatMessage = new ECChatMessage(msg.m_strMsgId, "system");
		chatMessage.initReceiveSystemMessage(msg);
		ECMessageDB msgDB = ECDataManager.getMsgData(); 
		updateChatMessage(chatMessage);
		msgDB.addPeer(chatMessage.m_strPeerCode, chatMessage);
		
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					mCb.onTextMessage(msg.m_strMsgId);
				} catch(RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	
	public void onCustomMessage(ECCustomMessage msg) {
		Log.d(TAG,"<onCustomMessage> strMsgId="+msg.m_strMsgId+", strFrom="+msg.m_strFrom+", strTo="+msg.m_strTo
				 +", strCustomType="+msg.m_strCustomType
				 +", strMime="+msg.m_strMime
				 +", length="+msg.m_length);
		// The payload is logged in hex, then encoded to Base64 text and passed to listeners with
		// the declared length.
		Log.d(TAG,"content="+ECStringUnit.bytes2HexString(msg.m_data));
		String s = ECStringUnit.bytes2Base64String(msg.m_data);
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					mCb.onCustomMessage(msg.m_strMsgId, msg.m_strFrom, msg.m_strTo, msg.m_strCustomType, msg.m_strMime, msg.m_length, s);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	public void onChatReceipt(long lCode, String strErrorMsg, String strMsgId) {
		Log.d(TAG,"<onChatReceipt> lCode="+lCode+", strErrorMsg="+strErrorMsg+", strMsgId="+strMsgId);
	}
	public void onListOfflineChatAns(long lCode, String strErrorMsg, long lTotal, long lOffset, long lReturn) {
		Log.d(TAG,"<onListOfflineChatAns> lCode="+lCode+", strErrorMsg="+strErrorMsg+", totals="+lTotal+", offset="+lOffset+", returns="+lReturn);
	}
	public void onCreateCallAns(long lCode, String strErrorMsg, String strChannelName, String strFrom, String strTo) {
		Log.d(TAG,"<onCreateCallAns> lCode="+lCode+", strErrorMsg="+strErrorMsg+", strChannelName="+strChannelName+", strFrom="+strFrom+", strTo="+strTo);
		
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i=0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb!=null) {
				try {
					mCb.onCreateCallAns(lCode, strErrorMsg, strChannelName, strFrom, strTo);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	/**
	 * Opens the incoming-call screen straight from the service instead of broadcasting to
	 * listeners.
	 */
	public void onInviteCallReq(String strChannelName, String strFrom, String strTo) {
		Log.d(TAG,"<onInviteCallReq> strChannelName="+strChannelName+", strFrom="+strFrom+", strTo="+strTo);
		
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context
		// such as a service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mService.getApplicationContext(),  ECVideoCallInCommingActivity.class);
		intent.putExtra("strChannelName", strChannelName);
		intent.putExtra("strFrom", strFrom);
		intent.putExtra("strTo", strTo);
		ECUserDB userDB = ECDataManager.getUserData();
		ECUser user = userDB.getByNumber(strFrom);
		// Stays empty when the caller is not in the user DB, so the screen gets an empty display
		// name.
		String mateDisplay = "";
		if (user != null)  {
			mateDisplay = user.getDisplay();
		}
		intent.putExtra("mateDisplay", mateDisplay);
		mService.startActivity(intent);
	}
	public void onEndCallNotify(String strChannelName, String strTo) {
		Log.d(TAG,"<onEndCallNotify> strChannelName="+strChannelName+", strTo="+strTo);
	}
	
	/**
	 * Flattens the agent info into separate group and status values for listeners.
	 */
	public void onAcdLoginAns(long code, String errMessage, ECAgentInfo info) {
		Log.i(TAG,"<onAcdLoginAns> code="+code+",msg="+errMessage+",group="+info.m_strAcdGroup);
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i = 0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb != null) {
				try {
					mCb.onAcdLoginAns(code, errMessage, info.m_strAcdGroup, info.m_nOnlineStatus, info.m_nWorkStatus, info.m_nWaitClients);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	
	public void onAcdLogoutNotify(long code, String errMessage) {
		Log.i(TAG,"<onAcdLogoutNotify> code="+code+",msg="+errMessage);
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i = 0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb != null) {
				try {
					mCb.onAcdLogoutNotify(code, errMessage);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	
	/**
	 * Forwards the agent's online status, work status and waiting-client count, in that order.
	 */
	public void onAcdStatusNotify(long code, String errMessage, ECAgentInfo info) {
		Log.i(TAG,"<onAcdStatusNotify>"+
				" group="+info.m_strAcdGroup+
				",status="+info.m_nOnlineStatus+
				",work="+info.m_nWorkStatus+
				",clients="+info.m_nWaitClients);
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i = 0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb != null) {
				try {
					mCb.onAcdStatusNotify(code, errMessage, 
							info.m_strAcdGroup, 
							info.m_nOnlineStatus, 
							info.m_nWorkStatus, 
							info.m_nWaitClients);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}
	
	public void onAcdCallAgentAnswer(long code, String errMessage) {
		Log.i(TAG,"<onAcdCallAgentAnswer> code="+code+",msg="+errMessage);
	}
	
	/**
	 * Forwards the client's number, nick and mobile to listeners unchanged.
	 */
	public void onAcdAcceptCallReq(String clientNumber, String clientNick, String clientMobile) {
		Log.i(TAG,"<onAcdAcceptCallReq> client number="+clientNumber+",nick="+clientNick+",mobile="+clientMobile);
		RemoteCallbackList<IEcCallback> list = mService.getEcCallbackList();
		int N = list.beginBroadcast();
		for (int i = 0; i < N; i++) {
			IEcCallback mCb = list.getBroadcastItem(i);
			if (mCb != null) {
				try {
					mCb.onAcdAcceptCallReq(clientNumber, clientNick, clientMobile);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		list.finishBroadcast();
	}

	public void onAcdAcceptCallNotify(String agentNumber, String agentNick) {
		Log.i(TAG,"<onAcdAcceptCallNotify> agent number="+agentNumber+",nick="+agentNick);
	}
	
	public void onAcdCallConnectNotify(String peerNumber, String peerNick) {
		Log.i(TAG,"<onAcdCallConnectNotify> peer number="+peerNumber+",nick="+peerNick);
	}
	
	public void onAcdEndCallNotify(String customerID, String agentID) {
		Log.i(TAG,"<onAcdEndCallNotify> customer="+customerID+",agent="+agentID);
	}

	/**
	 * New orders are only logged; nothing is stored or broadcast.
	 */
	public void onNewOrder(ECCustomerInfo customer, ECOrderInfo order) {
		Log.i(TAG,"<onNewOrder> customer="+customer.m_strDisplay+",card="+customer.m_strCard);
		Log.i(TAG,"<onNewOrder> order number="+order.m_strOrderNumber+",subject="+order.m_strSubject);
	 }
	
 	/**
 	 * Group events are accepted and dropped; nothing is stored or broadcast for them.
 	 */
 	public void onAddGroupAns(long lCode, String strErrorMsg, String strGroupId, String strGroupName) {}
	public void onAddGroupMemberAns(long lCode, String strErrorMsg, String strMemberId) {}
	public void onAddGroupMemberNotify(ECGroupInfo group) {}
	public void onGetGroupAns(long lCode, String strErrorMsg, ECGroupInfo group) {}
	public void onGroupChangeNotify(ECGroupInfo group) {}
	public void onJoinGroupAns(long lCode, String strErrorMsg, ECGroupInfo group) {}
	public void onJoinGroupNotify(ECGroupInfo group) {}
	public void onListGroupAns(long lCode, String strErrorMsg, long lTotal, long lOffset, long lReturn, String strGroupList) {}
	public void onListGroupMembersAns(long lCode, String strErrorMsg, long lTotal, long lOffset, long lReturn, String strMemberList) {}
	public void onQuitGroupAns(long lCode, String strErrorMsg, ECGroupInfo group) {}
	public void onQuitGroupNotify(ECGroupInfo group) {}
	public void onRemoveGroupMemberAns(long lCode, String strErrorMsg, String strMemberId) {}
	public void onRemoveGroupMemberNotify(ECGroupInfo group) {}
	public void onSetGroupAns(long lCode, String strErrorMsg, String strGroupId) {}
}
