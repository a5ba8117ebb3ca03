/*
 * Manages one Bluetooth receipt printer through a bound print service. open() loads the saved
 * PrinterInfo, then starts and binds the service, but mGpService is usable only after the binding
 * callback arrives. A connection is made either by name, where a discovery scan looks for a device
 * whose name matches the saved one, or directly with a given device. Both paths end in
 * interConnectDevice, which starts a thread that asks the service to open printer port 0. The
 * service reports connection changes by broadcast, and these are relayed to the callback held in
 * mDeviceCon. printPayment turns a Payment into ESC commands and sends them through the same
 * service.
 */
package com.obvolia.gprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.service.GpPrintService;
import com.zalvatec.rzypos.CashierInfo;
import com.obvolia.bman.R;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.data.Payment;
import com.obvolia.bman.data.PrinterInfo;
import com.obvolia.bman.service.SettingService;
import com.obvolia.bman.utils.PayUtil;

import java.util.UUID;
import java.util.Vector;

/**
 * GPRINTER BMAN 蓝牙打印机管理
 */
public class GprinterManager {
    private String TAG = "GprinterManager";
    BluetoothAdapter mAdapter = null;
    BluetoothBroadcastReceiver mBluetoothReceiver = null;

    private GpService mGpService = null;
    private PrinterServiceConnection mGpServiceConn = null;

    private MyApp myapp;
    /**
     * Target device. It is set by a name match during discovery or directly by
     * connectDevice(String, BluetoothDevice, ...), and it is cleared at the start of each search.
     */
    private BluetoothDevice mDevice = null;
    /**
     * A non-null value marks that a connection attempt was set up. The close paths test it, call
     * closePort(0) and then clear it, so the next attempt builds a fresh socket.
     */
    private BluetoothSocket mSocket = null;         // 连接蓝牙打印机的SOCKET
    /**
     * Only the latest connect thread is kept, and interConnectDevice interrupts the previous one
     * before starting another.
     */
    private ConnectDeviceThread mThread = null;
    /**
     * Callback of the latest caller. It is replaced by checkPrinter and both connectDevice methods
     * and is read by the search and status receivers.
     */
    private GprinterDeviceConnection mDeviceCon = null;
    /**
     * Loaded in open(). Methods that read it, such as connectDevice and the search receiver, need
     * open() to have run first.
     */
    private PrinterInfo mPrinter;

    /**
     * Returns null until the binding completes, and again after the service disconnects.
     */
    public GpService getService(){
        return mGpService;
    }
    public PrinterInfo getPrinterInfo(){
        return mPrinter;
    }
    /**
     * Persists the in-memory settings, including a name and address set by a direct connect and
     * any paper width change.
     */
    public void savePrinterInfo(){
        SettingService.setPrinterInfo(mPrinter);
    }
    /**
     * Changes only the in-memory settings; the new width is kept only after savePrinterInfo is
     * called.
     */
    public void setPaperWidth(int width){
        mPrinter.paperWidth = width;
    }

    public GprinterManager(MyApp ma) {
        myapp = ma;
    }

    /**
     * Must run before the other methods, because they read mPrinter. Binding is asynchronous, so
     * mGpService can still be null right after this returns.
     */
    public void open() {
        Log.i(TAG, "GprinterManager::open");

        // 读取保存的打印机设置
        mPrinter = SettingService.getPrinterInfo();

        startService();
        connectService();
    }
    /**
     * Closes the printer port before unbinding, because closing the port goes through the service.
     */
    public void close() {
        Log.i(TAG, "GprinterManager::close");
        disconnectDevice();
        if (mGpServiceConn != null) {
            myapp.unbindService(mGpServiceConn);
        }
    }


    /**
     * 启动GPRINTER服务
     */
    private void startService() {
        Log.i(TAG, "GprinterManager::startService");
        // The service is started as well as bound, so under Android's rules it keeps running when
        // this binding is released.
        Intent intent = new Intent(myapp, GpPrintService.class);
        myapp.startService(intent);
        Log.i(TAG, "start GpPrintService done.");
    }

    private void connectService() {
        Log.i(TAG, "GprinterManager::connectService");
        mGpServiceConn = new PrinterServiceConnection();
        Intent intent = new Intent();
        // The service is found by its action name, limited to this app's own package so that the
        // bind intent is explicit.
        intent.setAction("com.gprinter.aidl.GpPrintService");
        intent.setPackage(myapp.getPackageName());
        myapp.bindService(intent, mGpServiceConn, Context.BIND_AUTO_CREATE);

        Log.i(TAG, "connect GpPrintService done.");
    }

    /**
     * Keeps mGpService in step with the binding. Any other use of the service has to check for
     * null or run after onServiceConnected.
     */
    private class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, ">>>>>>Gpservice disconnected");
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, ">>>>>>Gpservice connected");
            // Wraps the binder in the AIDL proxy, and calls made through it can throw
            // RemoteException.
            mGpService = GpService.Stub.asInterface(service);
        }
    }

    /**
     * 搜索蓝牙设备，查找已设置的打印机
     * @return 是否已开始搜索
     */
    public boolean searchBlueToothDevice() {
        Log.i(TAG, "GprinterManager::searchBlueToothDevice ");
        mAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mAdapter == null) {
            Toast.makeText(myapp, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }

        // 判断是否已经打开蓝牙，如果没有，开启
        if (!mAdapter.isEnabled()) {
            // The caller is told before the enable request is shown. No search is started here, so
            // the caller has to search again once Bluetooth is on.
            if (mDeviceCon != null){
                mDeviceCon.onStartBluetooth();
            }

            Intent requestBlueTooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            requestBlueTooth.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            requestBlueTooth.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            myapp.startActivity(requestBlueTooth);
            return false;
        }
        if (mDeviceCon != null){
            mDeviceCon.onConnecting();
        }

        Log.i(TAG, "search device name=" + mPrinter.name);
        // Cleared so that the discovery-finished handler can tell whether this search found a
        // match.
        mDevice = null;
        mAdapter.startDiscovery();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // A search still running gives way to this one, so one receiver is registered at a time.
        if (mBluetoothReceiver != null) {
            myapp.unregisterReceiver(mBluetoothReceiver);
        }
        mBluetoothReceiver = new BluetoothBroadcastReceiver();
        myapp.registerReceiver(mBluetoothReceiver, filter);

        return true;
    }

    /**
     * Handles one discovery run: the first named device whose name equals the saved name, ignoring
     * case, gets connected. Cancelling discovery after a match still produces the finished
     * broadcast, and since mDevice is set by then, that broadcast only unregisters the receiver.
     */
    public class BluetoothBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "GprinterManager: receive notify action=" + action);
            // Only the current search's receiver reports; one that gave way hears nothing more.
            if (this != mBluetoothReceiver) return;

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) return;
                // Unnamed devices are skipped because matching is done by name only.
                if (device.getName() == null) return;
                Log.i(TAG, "device name=" + device.getName());

                // 查找名字符合条件的蓝牙设备
                if (mPrinter.name.equalsIgnoreCase(device.getName())){
                    Log.i(TAG, "success find printer by name=" + mPrinter.name);
                    mDevice = mAdapter.getRemoteDevice(device.getAddress());
                    // 已经找到蓝牙打印机,停止搜索
                    mAdapter.cancelDiscovery();

                    interConnectDevice();
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.i(TAG, "蓝牙打印机设备搜索完成");
                // searchBlueToothDevice clears mDevice, so it is set only by a match in this search.
                if (mDevice == null){
                    Log.e(TAG, "GprinterManager: 未找到蓝牙设备" + mPrinter.name);
                    Toast.makeText(myapp, "搜索不到蓝牙设备", Toast.LENGTH_SHORT).show();
                    if (mDeviceCon != null){
                        mDeviceCon.onDeviceNotFind();
                    }
                }
                // The search's receiver lives until discovery finishes or a new search starts.
                myapp.unregisterReceiver(mBluetoothReceiver);
                mBluetoothReceiver = null;
            }
        }
    }

    /**
     * 断开连接
     */
    public synchronized void disconnectDevice() {

        // Does nothing when mSocket is null, so calling it twice does no harm. If closePort
        // throws, the exception is printed and the disconnected callback is skipped, but mSocket
        // is still cleared.
        Log.i(TAG, "disconnectDevice(GprinterManager.java:373)");
        if (mSocket != null) {
            try {
                mGpService.closePort(0);
                if (mDeviceCon != null) {
                    mDeviceCon.onDeviceDisconnected();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
        Log.i(TAG, "disconnectDevice(GprinterManager.java:385):已断开蓝牙打印机");
    }

    /**
     * 连接前先搜索，然后再连接
     * @param con 连接的回调
     * @return false不能连接
     */
    public synchronized boolean connectDevice(GprinterDeviceConnection con) {
        // An empty saved name means no printer has been chosen. In that case nothing is searched
        // and the previous callback stays in place.
        if (mPrinter.name.isEmpty()) {
            Log.e(TAG, "未设置打印机");
            return false;
        }
        mDeviceCon = con;
        return searchBlueToothDevice();
    }

    /**
     * 根据MAC地址，连接设备
     *
     * @param macAddress 设备的MAC地址
     */
    public synchronized void connectDevice(String macAddress, BluetoothDevice device, GprinterDeviceConnection con) {
        // Skips discovery. The given device's address and name replace the saved settings in
        // memory only. The device must be non-null, because its name is read immediately.
        Log.i(TAG, "connect device:" + macAddress + ",name="+device.getName());

        mPrinter.macAddress = macAddress;
        mPrinter.name = device.getName();
        mDevice = device;
        mDeviceCon = con;

        if (mDeviceCon != null){
            mDeviceCon.onConnecting();
        }

        interConnectDevice();
    }

    /**
     * Tears down any earlier attempt first. The old thread is interrupted, and an open port is
     * closed with mSocket cleared, so the new thread's constructor creates a fresh socket for
     * mDevice.
     */
    private void interConnectDevice(){
        Log.i(TAG, "inter connect device");
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }

        if (mSocket != null) {
            try {
                mGpService.closePort(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
        Log.i(TAG, "尝试连接蓝牙打印机=" + mPrinter.name + ",MAC地址=" + mPrinter.macAddress);
        mThread = new ConnectDeviceThread();
        mThread.start();
    }

    /**
     * The constructor runs on the caller's thread and creates the RFCOMM socket for mDevice. run()
     * then asks the print service, not the socket, to open the link.
     */
    private class   ConnectDeviceThread extends Thread {
        public ConnectDeviceThread() {
            try {
                if (mSocket == null) {
                    // This UUID is the standard Bluetooth Serial Port Profile identifier.
                    mSocket = mDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void run() {
            try {
                Log.i(TAG, "ConnectThread:连接socket");
                if (mSocket.isConnected()) {
                    Log.i(TAG, "ConnectThread:已经连接过了");

                } else {
                    if (mSocket != null) {
                        try {
                            // The port is opened only when the service reports state 0. A printer
                            // that is connecting, listening or already connected is left alone,
                            // and no attempt is made when the service is not bound.
                            boolean isOpenPort = false;
                            if (mGpService != null) {
                                // 0:未连接 1:监听中 2:连接中 3:已连接
                                switch (mGpService.getPrinterConnectStatus(0)) {
                                    case 2:
                                        Log.i(TAG, "ConnectThread:state:STATE_CONNECTING");
                                        break;
                                    case 1:
                                        Log.i(TAG, "ConnectThread:state:STATE_LISTEN");
                                        break;
                                    case 0:
                                        Log.i(TAG, "ConnectThread:state:STATE_NONE");
                                        isOpenPort = true;
                                        break;
                                    case 3:
                                        break;
                                    default:
                                        Log.i(TAG, "ConnectThread:state:default");
                                }
                            } else {
                                Log.i(TAG, "ConnectThread:mGpService IS NULL");
                            }
                            if (isOpenPort) {
                                // The status receiver is registered before openPort, so the
                                // connection broadcasts from this attempt reach mDeviceCon.
                                registerBroadcast();
                                // 使用Gpservice连接蓝牙
                                mGpService.openPort(0, 4, mDevice.getAddress(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // After an unexpected failure the port is closed and mSocket cleared, so the next
                // attempt starts from scratch.
                Log.i(TAG, "ConnectThread:连接失败");
                try {
                    if (mSocket != null) {
                        mGpService.closePort(0);
                        mSocket = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Listens for the print service's connection-status broadcasts. It is registered again each
     * time a port is opened.
     */
    private void registerBroadcast() {
        IntentFilter connectfilter = new IntentFilter();
        connectfilter.addAction("action.connect.status");
        myapp.registerReceiver(printerStatusBroadcastReceiver, connectfilter);
    }

    // 查询打印机的连接状态
    public int getDeviceState() {
        // Before the print service is bound, or once it is gone, the printer is not connected.
        if (mGpService == null) {
            return 0;
        }
        try {
            return mGpService.getPrinterConnectStatus(0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Indexed by the status codes the service reports: 0 to 3 as in the connect thread's switch, 4
     * for an invalid printer and 5 for ready.
     */
    public static String[] DEVICE_STATES = {"未连接","监听中","连接中","已连接","无效打印机","就绪"};
    public static String getDeviceStateName(int state){
        // Codes outside 0 to 5 fall back to the label for 0. For example, 7 returns the same text
        // as 0, while 3 returns DEVICE_STATES[3].
        if (state >= 0 && state <= 5)
            return DEVICE_STATES[state];
        return "未连接";
    }

    /**
     * 检查打印机是否就绪，未连接时尝试连接
     * @param con   返回打印机是否连上了
     * @return  是否已连接或已开始连接
     */
    public boolean checkPrinter(GprinterDeviceConnection con){
        // The callback is stored before the check so that later status broadcasts reach it. If the
        // status is already 3 it is answered at once; otherwise a name search starts.
        mDeviceCon =  con;
        //打印机处于连接状态
        if (getDeviceState() == 3) {
            con.onDeviceConnected();
            return true;
        }
        return connectDevice(con);
    }

    /**
     * Relays connection status from the print service. Code 0 becomes a connect failure and code 3
     * a success for the current callback, and other codes are only logged. The printer id is read
     * for logging only.
     */
    private BroadcastReceiver printerStatusBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "printerStatusBroadcastReceiver(GprinterManager.java:339) action=" + intent.getAction());
            if ("action.connect.status".equals(intent.getAction())) {
                int type = intent.getIntExtra("connect.status", 0);
                int id = intent.getIntExtra("printer.id", 0);
                Log.i(TAG, "printerStatusBroadcastReceiver(GprinterManager.java:344): printer id=" + id);

                if (type == 2) {
                    Log.i(TAG, "printerStatusBroadcastReceiver(GprinterManager.java:344): >>>>>>STATE_CONNECTING");
                } else if (type == 0) {
                    Log.i(TAG, "printerStatusBroadcastReceiver(GprinterManager.java:346): >>>>>>STATE_NONE");
                    if (mDeviceCon != null) {
                        mDeviceCon.onDeviceConnectFail();
                    }
                } else if (type == 5) {
                    Log.i(TAG, "printerStatusBroadcastReceiver(GprinterManager.java:352): >>>>>>STATE_VALID_PRINTER");
                } else if (type == 4) {
                    Log.i(TAG, "printerStatusBroadcastReceiver(GprinterManager.java:354): >>>>>>STATE_INVALID_PRINTER");
                } else if (type == 3) {
                    Log.i(TAG, "printerStatusBroadcastReceiver(GprinterManager.java:357): >>>>>>STATE_CONNECTED");
                    if (mDeviceCon != null) {
                        mDeviceCon.onDeviceConnected();
                    }
                } else if (type == 1) {
                    Log.i(TAG, "printerStatusBroadcastReceiver(GprinterManager.java:363): >>>>>>STATE_LISTEN");
                }
            }
        }
    };

    // 打印账单
    public void printPayment(Payment bill) {
        Log.i(TAG,"GprinterManager::printOrder");
        // Prints only when the service reports status 3. Otherwise it shows a toast and returns
        // without trying to connect.
        int deviceStatus = getDeviceState();
        if (deviceStatus != 3) {
            Log.e(TAG, "GprinterManager::printOrder:device not connected,state="+deviceStatus);
            Toast.makeText(myapp, "打印机未连接", Toast.LENGTH_SHORT).show();
            return;
        }

        // 打印机指令格式包装
        EscCommand esc = new EscCommand();
        CashierInfo cashier = MyApp.getCashierInfo();

        // The cut command is queued first, ahead of the business and station header lines.
        esc.addCutPaper();
        esc.addText(cashier.m_strBusinessDisplay + "\n");
        esc.addText(cashier.m_strStationDisplay + "\n");
        esc.addText("\n");

        esc.addText(bill.goodsName + "\n");
        esc.addText("订单号：" + bill.orderNo + "\n");
        // Point payments print the raw amount as points. The card branch and every other method
        // format the amount as money in the same way.
        if (bill.payMethod.equals("POINTPAY")) {
            esc.addText("积  分：" + bill.amount + "\n");
        } else if (bill.payMethod.equals("CARDPAY")) {
            esc.addText("金  额：" + PayUtil.formatAmount(bill.amount) + "\n");
        } else {
            esc.addText("金  额：" + PayUtil.formatAmount(bill.amount) + "\n");
        }
        esc.addText("交易类型：" + PayUtil.getPayMethodName(bill.payMethod) + "\n");
        esc.addText("交易时间：" + PayUtil.mkDateTime(bill.payTime) + "\n");
        esc.addText("POS机：" + cashier.m_strName + "\n");
        esc.addText("收银员：" + bill.employee + "\n");

        // The bank card line appears only with a non-empty card number. Coupon title, code and
        // remark appear only when count_type is CONSUMECARD, and each is skipped when empty.
        if (bill.cardNo != null && !bill.cardNo.isEmpty()) {
            esc.addText("银行卡：" + bill.cardNo + "\n");
        }

        if (bill.count_type != null && bill.count_type.equals("CONSUMECARD")) {
            if (!TextUtils.isEmpty(bill.cardTitle)) {
                esc.addText("优惠券：" + bill.cardTitle + "\n");
            }
            if (!TextUtils.isEmpty(bill.cardCode)) {
                esc.addText("券号：" + bill.cardCode + "\n");
            }
            if (!TextUtils.isEmpty(bill.remark)) {
                esc.addText("备注：" + bill.remark + "\n");
            }
        }
        // Member-card lines are added to every receipt, whatever the payment method.
        esc.addText("\n会员卡：" + bill.bcNumber + "\n");
        esc.addText("余额：" + PayUtil.formatAmount(bill.bcAmount) + "\n");
        esc.addText("积分：" + bill.bcPoint + "\n");
        esc.addText("会员：" + bill.bcDisplay + "\n");
        esc.addText("手机：" + bill.bcMobile + "\n");

        // The app's launcher icon is printed as a raster image ahead of the signature area.
        Bitmap bitmapLogo = BitmapFactory.decodeResource(this.myapp.getResources(), R.mipmap.ic_launcher);
        esc.addRastBitImage(bitmapLogo, 72, 0);

        esc.addText("\n签字：\n");
        esc.addText("\n");
        esc.addPrintAndFeedLines((byte) 3);

        // The command bytes are base64-encoded because sendEscCommand takes them as a string
        // across the service interface.
        Vector<Byte> datas = esc.getCommand();
        byte[] arr = GpUtils.ByteTo_byte(datas);

        String encodedCommand = Base64.encodeToString(arr, Base64.DEFAULT);

        try {
            // The returned code is used as an index into ERROR_CODE. Any result other than SUCCESS
            // is logged and shown as a toast, while a RemoteException is only printed.
            int rc = mGpService.sendEscCommand(0, encodedCommand);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rc];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Log.e(TAG, "打印失败:(" + r + ")"+GpCom.getErrorText(r));
                Toast.makeText(myapp, GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
