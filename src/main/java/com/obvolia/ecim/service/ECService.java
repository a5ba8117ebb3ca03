/*
 * Runs a long-lived Android service that owns a single IM client and the file-transfer setup, and
 * offers both to other processes through one AIDL binder. onCreate first prepares the native
 * library and the client with device parameters, then sets up file transfer, and onBind gives
 * every caller the same stub. Each stub method builds its arguments, forwards them to the client
 * or to RzyFileManager while holding the stub's lock, and returns the raw long result. The client,
 * callback list, transfer event and login status are kept in static fields, so code in the same
 * process can reach them through static getters while the service exists.
 */
package com.obvolia.ecim.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.zalvatec.eclib.ECCustomMessage;
import com.zalvatec.eclib.ECFileMessage;
import com.zalvatec.eclib.ECLib;
import com.zalvatec.eclib.ECRegisterInfo;
import com.obvolia.ecim.IEcAidlInterface;
import com.obvolia.ecim.IEcCallback;
import com.obvolia.ecim.IFTCallback;
import com.obvolia.ecim.data.ECDataManager;
import com.obvolia.ecim.data.ECUser;
import com.obvolia.ecim.utils.ECDefaultDataReader;
import com.obvolia.ecim.utils.ECNetUtil;
import com.obvolia.ecim.utils.ECStringUnit;
import com.obvolia.bman.utils.SystemUnit;
import com.obvolia.ft.RzyFileManager;
import com.obvolia.ft.TransferManager;

import java.util.UUID;

/**
 * 后台长逻辑服务Service
 * 管理IM客户端与文件传输，并通过AIDL接口对外提供服务
 */
public class ECService extends Service {

    /**
     * Takes the runtime class's simple name, so a subclass would log under its own name.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Set at the start of onCreate and cleared in onDestroy, so getInstance returns null outside
     * the service's lifetime.
     */
    private static ECService mInstance;//本类实例
    /**
     * Static so the static getters can reach it; it is null until the first onCreate, and each
     * initEcClient tears down the previous client before replacing it.
     */
    private static ECServiceClient mEcClient;//服务客户端
    /**
     * Holds the binder callbacks registered through setCallback; created in onCreate and killed in
     * onDestroy.
     */
    private static RemoteCallbackList<IEcCallback> mListeners;//IM回调接口
    /**
     * One instance is shared by every upload and download; each request adds its IFTCallback here
     * under its own id before the transfer starts.
     */
    private static ECTransferEvent mTransferEvent;//文件传输回调
    /**
     * Starts at -1 and changes only through setLoginStatus; the binder getLoginStatus reports this
     * same field.
     */
    private static long mLoginStatus = -1;

    /**
     * 返回本服务实例
     *
     * @return 自身实例
     */
    public static ECService getInstance() {
        return mInstance;
    }

    /**
     * Forwards to the client, so calling it before onCreate has created the client throws
     * NullPointerException; the same holds for the two getters below.
     */
    public static ECDataManager getDataManager() {
        return mEcClient.getDataManager();
    }

    /**
     * 返回当前用户
     *
     * @return 当前用户
     */
    public static ECUser getCurrentUser() {
        return mEcClient.getUser();
    }

    /**
     * @usage 取本客户端登录账号
     */
    public static String getUserNumber() {
        return mEcClient.getNumber();
    }

    /**
     * 得到IEcCallback类型的回调列表
     */
    public static RemoteCallbackList<IEcCallback> getEcCallbackList() {
        return mListeners;
    }

    /**
     * Reads the same static field that the binder's getLoginStatus returns.
     */
    public static long getLoginStatus() {
        return mLoginStatus;
    }

    public static void setLoginStatus(long loginStatus) {
        mLoginStatus = loginStatus;
    }

    /**
     * Gives the service a freshly initialized library and a new client carrying this device's
     * name, model, OS type and MAC address.
     */
    private void initEcClient() {
        Log.d(TAG, "new MyECClient before, mEcClient=" + mEcClient);
        // An earlier client is torn down in order: close its connection, destroy it, then clean up
        // the library, so the initialize below starts the library again from scratch.
        if (mEcClient != null) {
            mEcClient.close();
            mEcClient.destroy();
            ECLib.cleanup();
        }
        Log.i(TAG, "ECLib.initialize");
        // Must come before the ECServiceClient is constructed, because the client is built on the
        // library.
        ECLib.initialize();
        Log.i(TAG, "ECLib.initialize done");

        //从参数设置中获取名称、设备型号、设备类型等参数值
        String name = ECSettingService.getECName();
        String device = SystemUnit.getSystemModel();
        String os = ECSettingService.getECOSType();
        String mac = ECNetUtil.getMacEx(ECService.this);
        Log.i(TAG, "ec name=" + name);
        Log.i(TAG, "ec device=" + device);
        Log.i(TAG, "ec os=" + os);
        Log.i(TAG, "ec mac=" + mac);

        //创建IM服务客户端
        mEcClient = new ECServiceClient(ECService.this);
        Log.d(TAG, "create ECServiceClient done");

        //设置稳定的参数值
        long ret = mEcClient.create(name);
        Log.i(TAG, "<initEcClient>set name=" + name + ",ret=" + ret);
        ret = mEcClient.setDeviceName(device);
        Log.i(TAG, "<initEcClient>set device name=" + device + ", ret=" + ret);
        ret = mEcClient.setOSType(os);
        Log.i(TAG, "<initEcClient>set os type=" + os + " ret=" + ret);
        ret = mEcClient.setDeviceMac(mac);
        Log.i(TAG, "<initEcClient>set mac=" + mac + ", ret=" + ret);
    }

    /**
     * 启动创建本service时，对相关逻辑参数进行初始化
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "ECService.onCreate");
        super.onCreate();
        //保存当前类的实例
        mInstance = this;
        // The list is built before any binding exists, because Android calls onBind only after
        // onCreate returns, so setCallback never finds it null.
        mListeners = new RemoteCallbackList<IEcCallback>();
        //初始化IM服务客户端
        initEcClient();
        // Runs after the client is set up; mTransferEvent is assigned at its end, so both exist
        // before any transfer request can arrive.
        initFileTransfer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means that if the system kills the process, the service is not
        // recreated until something starts or binds to it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "ECService.onDestroy");
        // Transfers are cleaned up first, then the client goes through the same close, destroy and
        // cleanup sequence used in initEcClient.
        TransferManager.cleanup();
        // The IM client goes as initEcClient replaces one, and the callbacks with it.
        if (mEcClient != null) {
            mEcClient.close();
            mEcClient.destroy();
            ECLib.cleanup();
        }
        // kill unregisters every callback, and any later register call on this list returns false.
        mListeners.kill();
        mInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(getClass().getSimpleName(), String.format("on bind,intent = %s", intent.toString()));
        // Every binding gets this one stub, so all remote clients share the same IM client and
        // lock.
        return mIEcAidlInterface;
    }

    /**
     * 定义服务的处理实现对象，IEcAidlInterface接口与之相联系
     */
    private final IEcAidlInterface.Stub mIEcAidlInterface = new IEcAidlInterface.Stub() {

        // Unlike the other stub methods, this one takes no lock; it only reads the static login
        // status.
        @Override
        public long getLoginStatus() throws RemoteException {
            Log.d(TAG, "IEcAidlInterface:getLoginStatus, login status=" + mLoginStatus);
            return mLoginStatus;
        }

        @Override
        public void setCallback(IEcCallback ecCallback) throws RemoteException {
            // RemoteCallbackList ignores a binder that is already registered and drops a callback
            // by itself when its process dies.
            Log.i(TAG, "IEcAidlInterface:setCallback=" + ecCallback);
            mListeners.register(ecCallback);
            Log.i(TAG, "IEcAidlInterface:setCallback out");
        }

        @Override
        public long open() throws RemoteException {
            // Here this is the anonymous stub, not the service; every stub method locks that same
            // object, so calls arriving on different binder threads run one at a time and open
            // cannot overlap close or login.
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:open");
                //开启客户对讲服务前，进行mIEcClient参数的设置
                //为mIEcClient设置属性值，包括即时通讯服务器IP、业务号等

                //获取appId
                String appId = ECSettingService.getAppid();
                //设置业务号
                String business = ECSettingService.getBusinessName();
                Log.i(TAG, "<open>appid=" + appId);
                // Settings are read again on every call, so a changed business name or server
                // address takes effect on the next open.
                long ret = mEcClient.setBusiness(business);
                Log.i(TAG, "<open>set business=" + business + ", ret=" + ret);

                //设置即时通讯服务器ip+端口
                String ecAddress = ECSettingService.getMsvrAddress();
                long ecPort = ECSettingService.getMsvrPort();
                Log.i(TAG, "<open>get msvr=" + ecAddress + ":" + ecPort);
                // Business name and server address are applied first, so the mEcClient.open() that
                // follows runs with them.
                ret = mEcClient.setServerAddress(ecAddress, ecPort);
                Log.i(TAG, "<open>set client msvr address ret=" + ret);

                //通过mIEcClient的open方法，开启基于IM服务的客户端服务
                ret = mEcClient.open();
                Log.i(TAG, "<open> ret=" + ret);

                return ret;
            }
        }

        @Override
        public long close() throws RemoteException {
            synchronized (this) {
                // Closes only the connection; the client object is neither destroyed nor replaced.
                Log.i(TAG, "IEcAidlInterface:close");
                //关闭已开启的客户端服务
                long ret = mEcClient.close();
                Log.d(TAG, "ecClient.close, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long register(String m_strMac, String m_strPwd,
                             long m_lStatus, long m_lFlags, String m_strName,
                             String m_strMobile, String m_strEmail) throws RemoteException {
            synchronized (this) {
                // When the client has not been created this returns -1 without calling it; login,
                // createCall, leaveCall and the acd methods follow the same rule.
                Log.i(TAG, "IEcAidlInterface:register");
                //调用mIEcClient的register方法，进行客户账号注册
                if (mEcClient == null) {
                    Log.e(TAG, "EC Client not init.");
                    return -1;
                }
                long ret;
                ECRegisterInfo info = new ECRegisterInfo();

                // A new random UUID is made on every call, so each registration carries its own id
                // and the caller cannot choose it.
                String strId = UUID.randomUUID().toString();
                info.m_strId = strId;
                info.m_strMac = m_strMac;
                info.m_strPwd = m_strPwd;
                info.m_lStatus = m_lStatus;
                info.m_lFlags = m_lFlags;
                info.m_strName = m_strName;
                info.m_strMobile = m_strMobile;
                info.m_strEmail = m_strEmail;
                Log.d(TAG, "ecClient.register, strId=" + strId + ", strMac=" + m_strMac + ", strMobile=" + m_strMobile);
                // All other fields are copied unchanged from the arguments; the result is the
                // client's own return code.
                ret = mEcClient.register(info);
                Log.d(TAG, "ecClient.register, ret=" + ret);

                return ret;
            }
        }

        @Override
        public long login(String uid, String account, String caption, String password) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:login");
                //调用mIEcClient的login方法，进行指定客户账号登录
                if (mEcClient == null) {
                    Log.e(TAG, "EC Client not init.");
                    return -1;
                }
                // The result comes straight from the client; this method never updates
                // mLoginStatus, which changes only through setLoginStatus.
                long ret = mEcClient.login(uid, account, caption, password);
                Log.d(TAG, "ecClient.login, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long queryUser(String number, long flags) throws RemoteException {
            synchronized (this) {
                Log.d(TAG, "IEcAidlInterface:queryUser");
                // queryUser maps onto the client's getAccount with the same number and flags.
                long ret = mEcClient.getAccount(number, flags);
                Log.d(TAG, "ecClient.queryUser, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long addContact(String strId, String strAccount) throws RemoteException {
            synchronized (this) {
                Log.d(TAG, "IEcAidlInterface:addContact");
                long ret = mEcClient.addContact(strId, strAccount);
                Log.d(TAG, "ecClient.addContact, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long replyAddContact(String strId, boolean agree, String strReason) throws RemoteException {
            synchronized (this) {
                Log.d(TAG, "IEcAidlInterface:replyAddContact");
                long ret = mEcClient.replyAddContact(strId, agree, strReason);
                Log.d(TAG, "ecClient.replyAddContact, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long removeContact(String strId, String strAccount) throws RemoteException {
            synchronized (this) {
                Log.d(TAG, "IEcAidlInterface:removeContact");
                long ret = mEcClient.removeContact(strId, strAccount);
                Log.d(TAG, "ecClient.removeContact, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long listContact(long start, long count) throws RemoteException {
            synchronized (this) {
                Log.d(TAG, "IEcAidlInterface:listContact");
                // start and count are passed through unchanged; this method does no paging of its
                // own.
                long ret = mEcClient.listContact(start, count);
                Log.d(TAG, "ecClient.listContact, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long sendTextMessage(String strMsgId, String strTo,
                                    String strMsg) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:sendTextMessage");
                long ret = mEcClient.sendTextMessage(strMsgId, strTo, strMsg);
                Log.d(TAG, "ecClient.sendTextMessage, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long sendFileMessage(String m_strMsgId, String m_strProvider, String m_strFileId,
                                    String m_strTo, String m_strMsgType, String m_strFileName,
                                    String m_strUrl, String m_strThumbUrl, String m_strTitle,
                                    long m_lFileSize, long m_lDuration) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:sendFileMessage");
                // The message is built field by field in the same way as the service-level
                // sendFileMessage further down.
                ECFileMessage msg = new ECFileMessage();
                msg.m_strMsgId = m_strMsgId;
                msg.m_strProvider = m_strProvider;
                msg.m_strFileId = m_strFileId;
                msg.m_strFrom = "";
                msg.m_strTo = m_strTo;
                msg.m_strMsgType = m_strMsgType;
                msg.m_strFileName = m_strFileName;
                msg.m_strUrl = m_strUrl;
                msg.m_strThumbUrl = m_strThumbUrl;
                msg.m_strTitle = m_strTitle;
                msg.m_lFileSize = m_lFileSize;
                msg.m_lDuration = m_lDuration;
                long ret = mEcClient.sendFileMessage(msg);
                Log.d(TAG, "ecClient.sendFileMessage, ret=" + ret);
                return ret;
            }
        }

        /**
         * @param m_content Base64编码的消息内容
         */
        @Override
        public long sendCustomMessage(String m_strMsgId, String m_strFrom, String m_strTo,
                                      String m_strCustomType, String m_strMime,
                                      long length, String m_content) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:sendCustomMessage");
                ECCustomMessage msg = new ECCustomMessage();
                msg.m_strMsgId = m_strMsgId;
                msg.m_strFrom = m_strFrom;
                msg.m_strTo = m_strTo;
                msg.m_strCustomType = m_strCustomType;
                msg.m_strMime = m_strMime;

                // The payload travels in m_data, not in the string content field.
                msg.m_strContent = "";
                msg.m_data = ECStringUnit.base64String2Bytes(m_content);
                // The length comes from the decoded bytes, not from the length argument: eight
                // Base64 characters ending in one '=' decode to 5 bytes, so m_length becomes 5.
                msg.m_length = msg.m_data.length;

                // Logs the whole decoded payload as hex, so large payloads produce long log lines.
                Log.d(TAG, "<sendCustomMessage> m_content=" + ECStringUnit.bytes2HexString(msg.m_data));

                long ret = mEcClient.sendCustomMessage(msg);
                Log.d(TAG, "ecClient.sendCustomMessage, ret=" + ret);

                return ret;
            }
        }

        @Override
        public long rzyUploadFile(String id, String path, IFTCallback cb) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:uploadFile:id=" + id + ",file=" + path);
                //添加回调
                mTransferEvent.AddListener(id, cb);
                // The callback was added under id just before, so events for this transfer can be
                // matched to cb through the shared mTransferEvent.
                long ret = RzyFileManager.uploadFile(id, path, 0, mTransferEvent);
                Log.d(TAG, "RzyFileManager.uploadFile, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long rzyDownloadFile(String request_id, String group_id, String dest_location, IFTCallback cb) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:downloadFile:id=" + request_id + ",fileId=" + group_id + ",savePath=" + dest_location);
                //添加回调
                mTransferEvent.AddListener(request_id, cb);
                // Same pattern as upload: the callback is keyed by request_id, and group_id and
                // dest_location are handed to the download unchanged.
                long ret = RzyFileManager.downloadFile(request_id, group_id, dest_location, 0, mTransferEvent);
                Log.d(TAG, "RzyFileManager.downloadFile, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long searchAccount(String strAccount, long start, long count) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:searchAccount");
                // The account string and the start and count window are passed through to the
                // client unchanged.
                long ret = mEcClient.searchAccount(strAccount, start, count);
                Log.d(TAG, "ecClient.searchAccount, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long listOfflineChats(long lUserType, long lLimit) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:listOfflineChats");
                // Both the user type and the limit are forwarded unchanged; the return value is
                // the client's code.
                long ret = mEcClient.listOfflineChats(lUserType, lLimit);
                Log.d(TAG, "ecClient.listOfflineChats, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long createCall(String strTo) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:createCall");
                if (mEcClient == null) {
                    Log.e(TAG, "EC Client not init.");
                    return -1;
                }
                // Like the other call and acd methods, the result is the client's return code, or
                // -1 when no client exists.
                long ret = mEcClient.createCall(strTo);
                Log.d(TAG, "ecClient.createCall, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long leaveCall(String m_strSessId, String m_strReason) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:leaveCall");
                if (mEcClient == null) {
                    Log.e(TAG, "EC Client not init.");
                    return -1;
                }
                long ret = mEcClient.leaveCall(m_strSessId, m_strReason);
                Log.d(TAG, "ecClient.leaveCall, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long acdLogin(String m_strGroupid, int m_status) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:acdLogin");
                if (mEcClient == null) {
                    Log.e(TAG, "EC Client not init.");
                    return -1;
                }
                // The group id and int status are passed through unchanged; acdChangeStatus below
                // takes the same pair.
                long ret = mEcClient.acdLogin(m_strGroupid, m_status);
                Log.d(TAG, "ecClient.acdLogin, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long acdLogout() throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:acdLogin");
                if (mEcClient == null) {
                    Log.e(TAG, "EC Client not init.");
                    return -1;
                }
                long ret = mEcClient.acdLogout();
                Log.d(TAG, "ecClient.acdLogout, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long acdChangeStatus(String m_strGroupid, int m_status) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:acdChangeStatus");
                if (mEcClient == null) {
                    Log.e(TAG, "EC Client not init.");
                    return -1;
                }
                long ret = mEcClient.acdChangeStatus(m_strGroupid, m_status);
                Log.d(TAG, "ecClient.acdChangeStatus, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long acdCallAgent(String strTo) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:acdCallAgent");
                if (mEcClient == null) {
                    Log.e(TAG, "EC Client not init.");
                    return -1;
                }
                // strTo is passed through unchanged, as in createCall.
                long ret = mEcClient.acdCallAgent(strTo);
                Log.d(TAG, "ecClient.acdCallAgent, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long acdAcceptCall() throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:acdAcceptCall");
                if (mEcClient == null) {
                    Log.e(TAG, "EC Client not init.");
                    return -1;
                }
                long ret = mEcClient.acdAcceptCall();
                Log.d(TAG, "ecClient.acdAcceptCall, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long acdRejectCall(String strReason) throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:acdRejectCall");
                if (mEcClient == null) {
                    Log.e(TAG, "EC Client not init.");
                    return -1;
                }
                // The reason string is forwarded unchanged to the client.
                long ret = mEcClient.acdRejectCall(strReason);
                Log.d(TAG, "ecClient.acdRejectCall, ret=" + ret);
                return ret;
            }
        }

        @Override
        public long acdEndCall() throws RemoteException {
            synchronized (this) {
                Log.i(TAG, "IEcAidlInterface:acdEndCall");
                if (mEcClient == null) {
                    Log.e(TAG, "EC Client not init.");
                    return -1;
                }
                long ret = mEcClient.acdEndCall();
                Log.d(TAG, "ecClient.acdEndCall, ret=" + ret);
                return ret;
            }
        }
    };

    /**
     * @usage 发送本地调用
     */
    public long sendFileMessage(String m_strMsgId, String m_strProvider, String m_strFileId,
                                String m_strTo, String m_strMsgType, String m_strFileName,
                                String m_strUrl, String m_strThumbUrl, String m_strTitle,
                                long m_lFileSize, long m_lDuration) {
        // Entry point for callers in the same process, reached through getInstance. It does not
        // take the stub's lock and does not check whether the client exists.
        Log.i(TAG, "sendFileMessage");
        ECFileMessage msg = new ECFileMessage();
        msg.m_strMsgId = m_strMsgId;
        msg.m_strProvider = m_strProvider;
        msg.m_strFileId = m_strFileId;
        msg.m_strFrom = "";
        msg.m_strTo = m_strTo;
        msg.m_strMsgType = m_strMsgType;
        msg.m_strFileName = m_strFileName;
        msg.m_strUrl = m_strUrl;
        msg.m_strThumbUrl = m_strThumbUrl;
        msg.m_strTitle = m_strTitle;
        msg.m_lFileSize = m_lFileSize;
        msg.m_lDuration = m_lDuration;
        // Returns the client's result code unchanged.
        long ret = mEcClient.sendFileMessage(msg);
        Log.d(TAG, "sendFileMessage:ret=" + ret);
        return ret;
    }

    /**
     * @usage 下载接口调用
     */
    public long rzyDownloadFile(String request_id, String group_id, String dest_location, IFTCallback cb) {
        // Same steps as the binder download, but called directly in this process and without the
        // stub's lock.
        Log.i(TAG, "rzyDownloadFile:id=" + request_id + ",fileId=" + group_id + ",savePath=" + dest_location);
        //添加回调
        mTransferEvent.AddListener(request_id, cb);
        long ret = RzyFileManager.downloadFile(request_id, group_id, dest_location, 0, mTransferEvent);
        Log.d(TAG, "rzyDownloadFile:ret=" + ret);
        return ret;
    }

    /**
     * @usage 初始化文件传输
     */
    private void initFileTransfer() {
        // Prepares the transfer library, sets the API, app id and account from default data, and
        // builds the shared transfer event.
        Log.d(TAG, "ft.initialize");
        try {
            // An exception from initialize is caught and printed, so the settings below and
            // mTransferEvent are still set even when initialize fails.
            TransferManager.initialize(ECSettingService.getClientDownloadPath(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The values are looked up by key in the default data reader; this code does not check
        // them.
        RzyFileManager.setApi(ECDefaultDataReader.getDefaultData("default_FT_API"));
        RzyFileManager.setAppId(ECDefaultDataReader.getDefaultData("default_FT_APPID"));
        RzyFileManager.setAccount(ECDefaultDataReader.getDefaultData("default_FT_USER"), ECDefaultDataReader.getDefaultData("default_FT_PWD"));
        // Created last and given the service as its argument; until this line mTransferEvent is
        // null.
        mTransferEvent = new ECTransferEvent(ECService.this);
    }

}
