/*
 * Defines the integer codes placed in android.os.Message.what and two helpers that build Messages
 * from the platform pool. Codes 1 to 40 cover call, transfer, conference, service, absence,
 * voicemail and proximity events. Account actions use 1001 to 1003, contact actions use the 1100s,
 * and messages and file-transfer notices use the 1200s. Call setup uses the 1300s, the automatic
 * queue uses 1501 to 1505, and voice list refreshes use 2001 and 2002. No two constants share a
 * value, so a handler can switch on what without ambiguity, and new codes must stay clear of these
 * values.
 */
package com.obvolia.ecim.service;

import android.os.Message;
import android.util.Log;

public class ECMessageFactory {


    /**
     * The constants from here to SERVICE_CLOSED are listed out of order but use each value from 1
     * to 40 exactly once.
     */
    public static final int EVENT_PROXIMITY_ON = 29;
    public static final int EVENT_PROXIMITY_OFF = 30;

    public static final int EVENT_ABSENT_ON = 26;
    public static final int EVENT_ABSENT_OFF = 27;
    public static final int VOICE_MAIL_BUTTON_ON = 32;
    public static final int VOICE_MAIL_BUTTON_OFF = 33;
    public static final int ABSENT_BUTTON_ON = 34;
    public static final int ABSENT_BUTTON_OFF = 35;
    public static final int EVENT_VOICEMAIL = 28;
    public static final int DEL_ACCOUNT = 36;
    public static final int APP_EXIT = 37;
    public static final int CALL_UPDATE = 38;
    public static final int CALL_CONFLIST = 39;
    public static final int SERVICE_RESET = 40;
    public static final int CONFERENCE_FAILED = 31;
    public static final int CALL_CONFONHOLD = 15;
    public static final int CALL_MEETME = 20;
    public static final int CALL_HOLDALLONCONFERENCE = 25;
    public static final int CALL_HOLDALLONTRANSFER = 24;
    public static final int CALL_CONFCALLING = 16;
    public static final int CALL_CONFCHGOVER = 18;
    public static final int CALL_ONCONFINFO = 19;
    public static final int CALL_CONFREADY = 17;
    public static final int CALL_HOLDALLONCHANGEOVER = 23;
    public static final int CALL_CALLBACK = 22;
    public static final int CALL_TRANSCHGOVER = 14;
    public static final int CALL_UPDATEDISPLAY = 21;
    public static final int CALL_TRANSCALLING = 12;
    public static final int CALL_TRANSONHOLD = 11;
    public static final int CALL_ONUNHOLD = 10;
    public static final int CALL_ONHOLD = 9;
    public static final int CALL_CHGOVER = 8;
    public static final int CALL_END = 5;
    public static final int CALL_CONNECT = 7;
    public static final int CALL_TRANSREADY = 13;
    public static final int CALL_CALLING = 4;
    public static final int CALL_DISCONNECT = 6;
    public static final int IN_SERVICE = 1;
    public static final int OUT_SERVICE = 2;
    public static final int SERVICE_CLOSED = 3;


    public static final  int EC_REGISTER =1001;		// 用户注册
    public static final  int EC_LOGIN=1002;		// 用户登录
    public static final int EC_LOGOUT=1003;		// 用户注销

	/*通讯录处理部分*/
    public static final int EC_GET_USER = 1100 ;		// 获取当前用户信息
    public static final int EC_SEARCH_USER =1102; 		// 搜索用户
    public static final int EC_BECOME_CONTACT =1104;     // 添加为好友

    public static final int EC_LIST_CONTACT = 1013 ;		 // 好友列表

	/*消息定义在1200-1300*/
    public static final int EC_TEXT_MESSAGE = 1200 ;		// 文本消息
    public static final int EC_FILE_MESSAGE=1201;		// 文件消息
    public static final int EC_CUSTOM_MESSAGE =1203;	// 自定义消息

	/*呼叫处理部分从1300到1500*/
    public static final int EC_CREATE_CALL_ANS =1301;		// 绑定Endpoint
    public static final int EC_INVITE_CALL_REQ =1302;		// 呼叫

    /*自动排队处理部分从1501-1599 BEGIN*/
    public static final int EC_ACD_LOGIN =1501;               //登入自动排队
    public static final int EC_ACD_LOGOUT =1502;              //登出自动排队
    public static final int EC_ACD_STATUS =1503;              //置忙置闲设置
    public static final int EC_ACD_CALL_AGENT_ANS =1504;      //坐席应答通知
    public static final int EC_ACD_ACCEPT_CALL_REQ =1505;     //坐席接听呼叫
    /*自动排队处理部分从1501-1599 END*/



	/*语音通知部分从2001到2100*/

    public static final int EC_AUDIO_RECV_LISTVIEW_UPDATE =2001;    // 通知语音消息接收列表框刷新
    public static final int EC_AUDIO_SEND_LISTVIEW_UPDATE =2002;    // 通知语音消息发送列表框刷新
    /**
     * These file-transfer and recording codes take the values 1221 to 1226, inside the 1200
     * message range even though they follow the voice heading.
     */
    public static final int EC_FILE_UPLOAD_START =1221;		// 通知消息列表框更新
    public static final int EC_FILE_RZY_UPLOAD_END =1222;		// 文件上载结束，便于启动开启加载服务
    public static final int EC_FILE_UPLOAD_END =1223;		// 通知消息列表框更新
    public static final int EC_FILE_DOWNLOAD_START =1224;		// 文件下载开始、便于关闭下载服务
    public static final int EC_FILE_DOWNLOAD_END =1225;		//  通知消息列表框更新
    public static final int EC_END_RECORD=1226;		//  语音消息录取到了最大值，发消息通知完成录取


    /**
     * Logs each code at debug level under the tag "MessageFactory". The pooled Message has only
     * what set and every other field at its default. Once it is sent, the receiving Handler owns
     * it, so the caller must not reuse it.
     */
    public static Message message(int type) {
        Log.d("MessageFactory", "message " + type);
        Message message = Message.obtain();
        message.what = type;
        return message;
    }

    /**
     * Takes a fresh Message from the pool and copies what, the args, obj, replyTo and a shallow
     * copy of the data bundle, but not the target or timestamp. The copy can therefore be sent
     * again while the original is queued or already used.
     */
    public static Message copyFrom(Message msg) {
        Message message = Message.obtain();
        message.copyFrom(msg);
        return message;
    }
}
