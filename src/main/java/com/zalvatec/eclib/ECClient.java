/*
 * Java face of a native messaging client: requests such as login, account, group, contact,
 * message, call and ACD agent operations are native methods returning a long, while methods named
 * for answers and notifications have empty bodies. A subclass overrides the callbacks it needs; no
 * Java code here calls them. Native methods resolve only once the library is loaded, which ECLib's
 * static initializer does, so ECLib must be initialized, for example by ECLib.initialize(), before
 * any native call here, or it throws UnsatisfiedLinkError.
 */
package com.zalvatec.eclib;

public class ECClient {
	/**
	 * Public field that no Java code in this class reads or writes.
	 */
	public long m_clientID;
	
	public native String  getAppId();
	public native long    setAppId(String strAppId);

	/**
	 * Each native request returns its long straight to the caller; no Java code here checks or
	 * stores it, so any check of it is the caller's.
	 */
	public native long     create(String strLicense);
	public native long     open();
	public native long     close();
	public native void     destroy();
	public native String   createId();

	public native long     setBusiness(String strBusiness);
	public native long     setDeviceMac(String strMac);
	public native long     setDeviceName(String strName);
	public native long     setOSType(String strOSType);

	public native long     register(ECRegisterInfo regInfo);

	/**
	 * The port is a long, so an int port widens with no cast.
	 */
	public native long     setServerAddress(String strAddr, long nPort);

	public native long     login(String strUid, String strAccount, String strCaption, String strPassword);

	public native long     logout();

	public native long     changeStatus(long flags);

	public native long     setAccount(ECUserInfo userInfo);

	public native long     getAccount(String strNumber, long nFlags);

	public native long     searchAccount(String strSearch, long nMaxSearch, long nFlags);

	public native long     addGroup(String strTitle, String strBoard, String strMembers);
	
	public native long     setGroup(ECGroupInfo grpInfo);
	
	/**
	 * addGroupMembers and removeGroupMembers, like addGroup, take all members as one String that
	 * Java code here never parses.
	 */
	public native long     addGroupMembers(String strGroupNumber, String strMembers);
	
	public native long     getGroup(String strNumber, long nFlags);
	
	public native long     removeGroupMembers(String strGroupNumber, String strMembers);
	
	public native long     listGroupMembers(String strGroupNumber, long nMaxList, long nFlags);
	
	public native long     giveGroupAdmin(String strGroupNumber, String strAdmin);

	public native long     acceptGroupAdmin(String strGroupNumber, String strAdmin);
	
	public native long     rejectGroupAdmin(String strGroupNumber, String strAdmin, String strReason);
	
	public native long     listGroup(long nMaxList, long nFlags);

	public native long     quitGroup(String strGroupNumber);

	public native long     createCall(String strRemoteNumber);

	public native long     leaveCall(String strCallId, String strSdp);

	public native long     sendTextMessage(String strFrom, String strTo, String strContent);
	public native long     sendGroupTextMessage(String strFrom, String strTo, String strContent);
	/**
	 * File messages go in as a whole ECFileMessage, unlike text messages, which take sender,
	 * receiver and content as three strings.
	 */
	public native long     sendFileMessage(ECFileMessage fileMsg);
    public native long     sendGroupFileMessage(ECFileMessage fileMsg);
	public native long     sendCustomMessage(ECCustomMessage customMsg);

	public native long     listOfflineChats(long maxChats, long nFlags);

	public native long     addContact(String strNumber, String strRemark);

	public native long     removeContact(String strNumber, String strRemark);

	public native long     replyAddContact(String strNumber, boolean bAgree, String strRemark);

	public native long     listContact(long maxContact, long nFlags);
	
	/**
	 * acdLogin and acdChangeStatus take int arguments, unlike the long flags elsewhere; passing
	 * ECAgentInfo.m_nWorkStatus, a long, to acdChangeStatus needs an explicit cast.
	 */
	public native long     acdLogin(String strId, int nFlags);
	
	public native long     acdLogout();

	public native long     acdChangeStatus(String strAcdGroup, int nWorkStatus);

	public native long     acdAcceptCall();

	public native long     acdRejectCall(String strReason);

	public native long     acdCallAgent(String strCallId);

	public native long     acdEndCall();

	//////////////////////////////////////////////////////////////////////////
	// callbacks
	//////////////////////////////////////////////////////////////////////////
    public void onRegisterAns(String strOldId, long nError, String strNewId, String strPassword) {}
    
    /**
     * Like onRegisterAns above, every method from here to the end has an empty body, so calling
     * one on a plain ECClient does nothing; a subclass overrides the ones it reacts to.
     */
    public void onConnect() {}
    
    public void onDisconnect() {}

	public void onForceLogout() { }

	/**
	 * onLoginAns hands back session, user and display values as separate strings along with an
	 * error code and flags.
	 */
	public void onLoginAns(long    nError,     String  strSid,
        String  strUid,     String  strGuid,    String  strCaption, 
        String  strRegion,  long    nFlags) { }

	public void onLogoutAns(long nError, String strReason) {}
	
	public void onChangeStatusAns(long nError, String strReason) { }

	public void onSetUserAns(long nError, String strNumber) { }

	public void onGetUserAns(long nError, String strNumber, ECUserInfo userInfo) {}

	/**
	 * The paged answers share one shape: onSearchUserAns, onListGroupMembersAns and onListGroupAns
	 * get an error code, a flags string, page size, page index, count and a result string;
	 * onListContactAns takes a number in place of flags, and onListOfflineChatAns also drops the
	 * result string.
	 */
	public void onSearchUserAns(long nError, String strFlags, long nPageSize, long nPageIndex, long nCount, String strResult) { }

	public void onSetGroupAns(long nError, String strGroupNumber, String strReason) {}
	
	public void onAddGroupAns(long nError, String strGroupNumber, String strTitle, String strLabel) {}
	
	public void onAddGroupMemberAns(long nError, String strGroupNumber, String strMembers) {}
	
	/**
	 * Group notify callbacks receive only an ECGroupInfo, with no error code.
	 */
	public void onAddGroupMemberNotify(ECGroupInfo groupInfo) {}

	public void onRemoveGroupMemberAns(long nError, String strGroupNumber, String strMembers) {}
	
	public void onRemoveGroupMemberNotify(ECGroupInfo groupInfo) {}

	public void onListGroupMembersAns(long nError, String strFlags, long nPageSize, long nPageIndex, long nCount, String strResult) {}

	public void onGetGroupAns(long nError, String strNumber, ECGroupInfo GroupInfo) {} 

	public void onJoinGroupAns(long nError, String strGroupNumber, ECGroupInfo groupInfo) { }

	public void onJoinGroupNotify(ECGroupInfo groupInfo) { }

	public void onQuitGroupAns(long nError, String strGroupNumber, ECGroupInfo groupInfo) { }

	public void onQuitGroupNotify(ECGroupInfo groupInfo) { }

	public void onGiveGroupAdmin(ECGroupAdmin groupAdmin) { }

	public void onListGroupAns(long nError, String strFlags, long nPageSize, long nPageIndex, long nCount, String strResult) { }
	
	public void onGroupChangeNotify(ECGroupInfo groupInfo) { }
	
	public void onTextMessage(ECTextMessage txtMsg) { }

	public void onFileMessage(ECFileMessage fileMsg) { }

	public void onSystemMessage(ECSystemMessage sysMsg) { }

	public void onCustomMessage(ECCustomMessage customMsg) { }

	public void onChatReceipt(long nError, String strChatId, String strReason) { }

    public void onListOfflineChatAns(long nError, String strNumber, long nPageSize, long nPageIndex, long nCount) { }

	/**
	 * onInviteCallReq and onEndCallNotify carry no error code, unlike onCreateCallAns.
	 */
	public void onInviteCallReq(String strCallId, String strFrom, String strTo) { }

	public void onEndCallNotify(String strCallId, String strReason) { }

	public void onCreateCallAns(long nError, String strFrom, String strTo, String strCallId, String strReason) { }

	public void onAddContactAns(long nError, String strNumber, String strReason) { }

	public void onAddContactReq(String strFrom, String strTo, String strReason) { }

	public void onRemoveContactAns(long nError, String strNumber, String strReason) { }

	public void onReplyAddContactAns(long nError, String strFrom, String strTo) { }

	public void onBecomeContactNotify(String strNumber, String strNick) { }

	public void onRefuseAddContactNotify(String strNumber, String strNick, String strReason) { }

	public void onListContactAns(long nError, String strNumber, long nPageSize, long nPageIndex, long nCount, String strResult) { }
	
	/**
	 * ACD agent state arrives as an ECAgentInfo in onAcdLoginAns and onAcdStatusNotify.
	 */
	public void onAcdLoginAns(long nError, String strAcdGroup, ECAgentInfo agentInfo) { }
	
	public void onAcdLogoutNotify(long nError, String strReason) { }

	public void onAcdStatusNotify(long nError, String strAcdGroup, ECAgentInfo agentInfo) { }

	public void onAcdAcceptCallReq(String strCallId, String strCaller, String strCallee) { }

	public void onAcdAcceptCallNotify(String strCallId, String strAgent) { }
	
	public void onAcdCallAgentAnswer(long nError, String strCallId) { }
	
	public void onAcdCallConnectNotify(String strCallId, String strCaller) { }
	
	public void onAcdEndCallNotify(String strCallId, String strReason) { }
	
	/**
	 * onNewOrder is the one callback taking an ECCustomerInfo and an ECOrderInfo together.
	 */
	public void onNewOrder(ECCustomerInfo customerInfo, ECOrderInfo orderInfo) { }

}
