/*
 * Printer settings screen: it shows the saved printer's name, connection state and paper width,
 * saves an edited width, and scans for Bluetooth devices to pick from a popup. Each search
 * registers a BluetoothBroadcastReceiver that gathers found devices into mBluetoothList. When
 * discovery finishes, it de-duplicates them by address into mDistinctBluetoothList, which the
 * popup's adapter and its click handler both read. Choosing a row hands the address and device to
 * the GprinterManager taken from MyApp. Its progress returns through PrinterDeviceConnection,
 * which updates the labels and shows success or retry dialogs, and after a successful connect the
 * user can send an ESC test receipt built from the cashier info.
 */
package com.obvolia.gprinter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.command.LabelCommand;
import com.zalvatec.rzypos.CashierInfo;
import com.obvolia.bman.R;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.data.PrinterInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GprinterActivity extends Activity {
    private String TAG = "GprinterActivity";

    /**
     * Request code for the system enable-Bluetooth prompt; onActivityResult matches it to restart
     * the search once Bluetooth is on.
     */
    private static int WAIT_BLUETOOTH_ENABLE_CODE = 1; //请求打开蓝牙

    /**
     * Set from MyApp in onCreate; every load, save, connect and print call goes through it.
     */
    private GprinterManager mGprinter = null;

    private TextView mEditPrinterName; //打印机名称
    private TextView mEditPrinterState; //打印机状态
    private TextView mEditPaperWidth; //纸张宽度
    /**
     * Popup listing scan results; closePopupWindow dismisses it and sets it back to null.
     */
    private PopupWindow pw;
    private Button mButtonConnect;  //打印机连接

    /**
     * One listener instance is passed to every connect and retry call, so all connection progress
     * lands on this screen's views.
     */
    private PrinterDeviceConnection mDeviceCon = null;

    //蓝牙
    private BluetoothAdapter mAdapter;

    private BluetoothBroadcastReceiver mBluetoothReceiver;
    /**
     * Made fresh by each search and dismissed when the enable prompt opens, when discovery
     * finishes, or when the popup is shown.
     */
    private ProgressDialog pdSearch = null;
    /**
     * Created in onConnecting; onStartBluetooth and the result dialogs dismiss it.
     */
    private ProgressDialog pdConnect = null;
    /**
     * Raw scan results, which may hold the same address more than once; replaced by a new list on
     * every search.
     */
    private List<BluetoothBean> mBluetoothList;//蓝牙设备
    /**
     * Address-unique copy of mBluetoothList in first-seen order; the list adapter and row clicks
     * both index into it.
     */
    private List<BluetoothBean> mDistinctBluetoothList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title feature must be requested before setContentView, and its layout set with
        // setFeatureInt after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.gprinter_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title);

        TextView view = findViewById(R.id.title_text);
        view.setText("打印设置");

        // 退出
        ImageView imageView = findViewById(R.id.back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        MyApp app = MyApp.getContext();
        mGprinter = app.getGprinter();
        mDeviceCon = new PrinterDeviceConnection();

        mEditPrinterName = (TextView) findViewById(R.id.edit_printer_name);
        mEditPrinterState = (TextView) findViewById(R.id.edit_printer_state);
        mEditPaperWidth = (TextView) findViewById(R.id.edit_paper_width);
        mButtonConnect = (Button) findViewById(R.id.button_connect);

        View button = findViewById(R.id.button_save);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveConfig();
            }
        });

        button = findViewById(R.id.button_search);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBlueToothDevice();
            }
        });

        mButtonConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reconnects without a scan: only the listener is passed, no address. loadConfig
                // disables this button while no printer name is saved.
                mGprinter.connectDevice(mDeviceCon);
            }
        });

        // Runs after every label and button is looked up, because it writes to them.
        loadConfig();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "GprinterActivity::onDestroy");
        // A search still running stops reporting to this screen.
        if (mBluetoothReceiver != null) {
            unregisterReceiver(mBluetoothReceiver);
        }
        super.onDestroy();
    }

    /**
     * Fills the labels from the manager's PrinterInfo and its current state, turned into text by
     * getDeviceStateName. An empty saved name disables Connect; choosing a device or a successful
     * connect enables it again.
     */
    public void loadConfig() {
        Log.i(TAG, "loadConfig(GprinterActivity.java:103)");
        PrinterInfo printerInfo = mGprinter.getPrinterInfo();
        mEditPrinterName.setText(printerInfo.name);
        String state = GprinterManager.getDeviceStateName(mGprinter.getDeviceState());;
        mEditPrinterState.setText(state);
        mEditPaperWidth.setText(String.valueOf(printerInfo.paperWidth));
        if (printerInfo.name.isEmpty()) mButtonConnect.setEnabled(false);
    }

    public void saveConfig() {
        Log.i(TAG, "saveConfig(GprinterActivity.java:113)");
        // Empty or non-numeric width text is refused before anything is saved.
        try {
            // For example "58" sets a width of 58 and goes on to savePrinterInfo; "" or "58mm"
            // throws, so the toast shows and nothing is saved.
            mGprinter.setPaperWidth(Integer.parseInt(mEditPaperWidth.getText().toString()));
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入纸张宽度", Toast.LENGTH_SHORT).show();
            return;
        }

        mGprinter.savePrinterInfo();
    }

    /**
     * Only the enable-Bluetooth request is handled: RESULT_OK starts the whole search again, any
     * other result shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult(GprinterActivity.java:133 : requestCode="+requestCode+",resultCode="+resultCode);
        if (requestCode == WAIT_BLUETOOTH_ENABLE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                searchBlueToothDevice();
            } else {
                Toast.makeText(this, "请先启用蓝牙后再操作", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts one scan: shows a cancelable progress dialog and resets mBluetoothList. It then
     * either asks the system to turn Bluetooth on, resuming through onActivityResult, or starts
     * discovery and registers a receiver for its broadcasts.
     */
    public void searchBlueToothDevice() {
        Log.i(TAG, "GprinterActivity::searchBlueToothDevice ");
        // The last two arguments make the dialog indeterminate and cancelable with the back key;
        // the next line also stops taps outside from closing it.
        pdSearch = ProgressDialog.show(this, "", "搜索打印机...", true, true);
        pdSearch.setCanceledOnTouchOutside(false); //点击dialog外部无效
        pdSearch.show();

        mBluetoothList = new ArrayList<BluetoothBean>();
        //1.获取蓝牙适配器
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        //2. 判断当前设备是否支持蓝牙
        if (mAdapter == null) {
            Toast.makeText(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
        //3. 蓝牙是否开启
        if (!mAdapter.isEnabled()) {// 未开启
            Log.e(TAG, "searchBlueToothDevice(GprinterActivity.java:159 : bluetooth disabled,try start bluetooth...");
            // The system prompt takes over here, so the dialog is closed; the restarted search
            // opens a new one.
            pdSearch.dismiss();
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivityForResult(enableIntent, WAIT_BLUETOOTH_ENABLE_CODE);
            return;
        }
        //4.搜索设备
        mAdapter.startDiscovery();
        //5.获取蓝牙设备
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        // A new receiver is registered per search and unregistered when discovery finishes or a
        // new search starts.
        if (mBluetoothReceiver != null) {
            unregisterReceiver(mBluetoothReceiver);
        }
        mBluetoothReceiver = new BluetoothBroadcastReceiver();
        registerReceiver(mBluetoothReceiver, intentFilter);
    }

    //搜索设备
    public class BluetoothBroadcastReceiver extends BroadcastReceiver {
        /**
         * Registered without a handler, so it runs on the main thread and may update views and
         * lists directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "receive notify action=" + action);
            // Only the current search's receiver reports; one that gave way hears nothing more.
            if (this != mBluetoothReceiver) return;
            BluetoothDevice device;
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                // Devices without a name are skipped, so every row in the popup has a name to
                // show.
                if (device.getName() == null) {
                    return;
                }
                BluetoothBean bluetoothBean = new BluetoothBean();
                bluetoothBean.mBluetoothName = device.getName();
                bluetoothBean.mBluetoothAddress = device.getAddress();
                // The stored device object is fetched from the adapter by address rather than
                // taken from the broadcast.
                bluetoothBean.mBluetoothDevice = mAdapter.getRemoteDevice(bluetoothBean.mBluetoothAddress);
                // Discovery can report one address several times; repeats are kept here and
                // removed when the scan ends.
                mBluetoothList.add(bluetoothBean);

                Log.i(TAG, "find bluetooth device: " + device.getName());
                Log.i(TAG, "total device: " + mBluetoothList.size());
            }else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {//搜索结束
                Log.i(TAG, "蓝牙打印机设备搜索完成");
                mAdapter.cancelDiscovery();
                pdSearch.dismiss();

                // An empty scan shows a toast instead of the popup and leaves
                // mDistinctBluetoothList unchanged.
                if (mBluetoothList.size() == 0) {
                    Toast.makeText(GprinterActivity.this, "搜索不到蓝牙设备", Toast.LENGTH_SHORT).show();
                }else{
                    //去除重复项
                    HashSet<BluetoothBean> set = new HashSet<BluetoothBean>();
                    mDistinctBluetoothList = new ArrayList<BluetoothBean>();
                    for (BluetoothBean bluetoothBean : mBluetoothList) {
                        if (set.add(bluetoothBean)) {
                            mDistinctBluetoothList.add(bluetoothBean);
                        }
                    }
                    showBluetoothPop(mDistinctBluetoothList);
                }
                // Clearing the field afterwards keeps onDestroy and the next search from
                // unregistering the same receiver again.
                unregisterReceiver(mBluetoothReceiver);
                mBluetoothReceiver = null;
            }

        }
    }

    /**
     * Builds and shows the device popup centred on screen at 80% of the display width, dimming the
     * activity behind it until it is dismissed.
     */
    private void showBluetoothPop(final List<BluetoothBean> bluetoothList) {
        pdSearch.dismiss();

        View view = LayoutInflater.from(this).inflate(R.layout.gprinter_bluetooth, null);
        ListView lv_blueteeth = (ListView) view.findViewById(R.id.lv_bluetooth);
        // The adapter reads mDistinctBluetoothList, the same list passed in as bluetoothList, so
        // positions match.
        lv_blueteeth.setAdapter(new BluetoothDeviceListAdapter());

        /**
         * 选择蓝牙设备连接
         */
        lv_blueteeth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismisses the popup, shows the chosen name and starts a connect to that row's
                // device; onDeviceConnected later replaces the name with the manager's saved one.
                if(mDistinctBluetoothList.size() != 0){
                    closePopupWindow();
                    mEditPrinterName.setText(bluetoothList.get(i).mBluetoothName);
                    mButtonConnect.setEnabled(true);
                    connectDevice(bluetoothList.get(i).mBluetoothAddress, bluetoothList.get(i).mBluetoothDevice);
                }
            }
        });

        // 创建PopupWindow对象
        pw = new PopupWindow(view, (int)(getScreenWidth()*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        // 需要设置一下此参数，点击外边可消失
        closePopupWindow();
        pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pw.setOutsideTouchable(true);
        // Focusable lets the popup take the back key and outside touches, which close it.
        pw.setFocusable(true);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The activity window is drawn at 70% opacity while the popup is up; the onDismiss
        // listener below restores full opacity.
        layoutParams.alpha = 0.7f;
        getWindow().setAttributes(layoutParams);

        //添加pop窗口关闭事件
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
        pw.setAnimationStyle(R.style.PopAnim);

        pw.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
    /**
     * Does nothing unless the popup is showing. Dismissing fires the onDismiss listener, which
     * restores window opacity, and nulling pw turns later calls into no-ops.
     */
    private void closePopupWindow() {
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
            pw = null;
        }
    }

    // 获取屏幕的宽度
    public int getScreenWidth() {
        WindowManager manager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // On a 1080-pixel-wide display the popup gets (int)(1080 * 0.8) = 864 pixels.
        return outMetrics.widthPixels;
    }

    /**
     * Reads mDistinctBluetoothList directly rather than the list given to showBluetoothPop, so
     * that field must be set before the adapter is attached.
     */
    class BluetoothDeviceListAdapter extends  BaseAdapter{
        @Override
        public int getCount() {
            return mDistinctBluetoothList.size();
        }
        @Override
        public Object getItem(int i) {
            return mDistinctBluetoothList.get(i);
        }
        @Override
        public long getItemId(int i) {
            // Row position doubles as the item id.
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A null view means no recycled row is available, so one is inflated and given a new
            // holder; otherwise the holder stored in its tag is reused.
            if (view == null) { //第一次出现
                view = LayoutInflater.from(GprinterActivity.this).inflate(R.layout.gprinter_bluetooth_item, viewGroup, false);
                //绑定ViewHolder对象
                viewHolder = new  ViewHolder();
                //设置标签
                view.setTag(viewHolder);
            }else{
                //获取ViewHolder对象
                viewHolder = (ViewHolder) view.getTag();
            }

            // Both text views are looked up again on every call, recycled rows included, before
            // the name and address are written.
            viewHolder.item_text = (TextView)view.findViewById(R.id.item_text);
            viewHolder.item_text_address = (TextView)view.findViewById(R.id.item_text_address);
            viewHolder.item_text.setText(mDistinctBluetoothList.get(i).mBluetoothName);
            viewHolder.item_text_address.setText(mDistinctBluetoothList.get(i).mBluetoothAddress);
            return view;
        }

        /**
         * 定义一个ViewHolder类
         */
        class  ViewHolder{
            TextView item_text;       // TextView对象用来显示设备名
            TextView item_text_address;  // TextView对象用来显示设备的物理地址
        }
    }

    /**
     * Stops any running scan first, since ongoing discovery slows Bluetooth connections, then
     * leaves the connect to the manager, which reports back through mDeviceCon.
     */
    public void connectDevice(String address, BluetoothDevice device) {
        mAdapter.cancelDiscovery();
        mGprinter.connectDevice(address, device, mDeviceCon);

        Log.i(TAG, "GprinterActivity:connect device done");
    }

    ///////////////////////////////////////////////////////////////////
    //打印机连接
    private class PrinterDeviceConnection implements GprinterDeviceConnection {
        /**
         * Closes a leftover connecting dialog if one exists; pdConnect stays null until the first
         * onConnecting.
         */
        @Override
        public void onStartBluetooth() {
            if (pdConnect != null) {
                pdConnect.dismiss();
            }
        }

        @Override
        public void onConnecting() {
            // A new dialog is shown for every attempt and kept in pdConnect, where
            // showSuccessDialog and showErrorDialog dismiss it.
            pdConnect = ProgressDialog.show(GprinterActivity.this, "", "正在连接设备", true,true);
            pdConnect.setCanceledOnTouchOutside(false); //点击dialog外部无效
            pdConnect.show();
        }

        @Override
        public void onDeviceNotFind() {
            mEditPrinterState.setText("未连接");
            // Connect stays enabled when a printer name is saved, so the user can try that printer
            // again.
            if (mGprinter.getPrinterInfo().name.isEmpty()) {
                mButtonConnect.setEnabled(false);
            }
        }

        @Override
        public void onDeviceConnected() {
            Log.i(TAG, "(GprinterActivity.java:370)printer connect success");
            // The name comes from the manager's PrinterInfo, replacing whatever the popup
            // selection showed.
            PrinterInfo printerInfo = mGprinter.getPrinterInfo();
            mEditPrinterName.setText(printerInfo.name);
            mEditPrinterState.setText("已连接");
            mButtonConnect.setEnabled(true);
            showSuccessDialog();
        }

        @Override
        public void onDeviceConnectFail() {
            Log.e(TAG, "(GprinterActivity.java:378)printer connect fail");
            mEditPrinterState.setText("未连接");
            showErrorDialog();
        }

        /**
         * Only the state label changes; no dialog appears on disconnect.
         */
        @Override
        public void onDeviceDisconnected() {
            mEditPrinterState.setText("未连接");
        }
    }

    /**
     * Closes the connecting dialog and asks whether to test print; OK runs escPrintOrder, Cancel
     * just closes.
     */
    private void showSuccessDialog() {
        pdConnect.dismiss();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        escPrintOrder();
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("连接成功，是否测试打印?");
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", listener);
        builder.create().show();
    }

    /**
     * Closes the connecting dialog and offers a retry. OK calls checkPrinter with the same
     * listener, so the retry's outcome comes back through the same callbacks and can show this
     * dialog again.
     */
    private void showErrorDialog() {
        pdConnect.dismiss();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "showErrorDialog:which="+which);
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        mGprinter.checkPrinter(mDeviceCon);
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("连接失败，是否重试?");
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", listener);
        builder.create().show();
    }

    /**
     * Builds an ESC receipt from the cashier info in MyApp and the launcher icon, then sends it
     * Base64-encoded through the manager's print service.
     */
    private void escPrintOrder() {
        Log.i(TAG, "printOrder(GprinterActivity.java:446)");
        MyApp app = MyApp.getContext();
        CashierInfo info = app.getCashierInfo();
        // 初始化 EscCommand 对象
        EscCommand esc = new EscCommand();

        // 切纸命令
        esc.addCutPaper();
        esc.addText("欢迎使用示例会员APP\n");
        esc.addText("打印测试页\n");
        // Only the business name has a fallback text for null; the other fields are concatenated
        // as they are.
        esc.addText("商家："+(info.m_strBusinessDisplay==null?"未登录":info.m_strBusinessDisplay)+"\n");
        esc.addText("门店："+info.m_strStationDisplay+"\n");
        esc.addText("地址："+info.m_strAddress+"\n");
        esc.addText("收银台："+info.m_strNumber+"\n");
        esc.addText("收银员："+info.m_strUser+"\n");
        esc.addText("请扫码下载APP：\n");
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        esc.addRastBitImage(bitmap, 72, 0);
        // 打印并且走纸3行
        esc.addPrintAndFeedLines((byte) 3);

        // 发送数据(单张)
        String str = Base64.encodeToString(GpUtils.ByteTo_byte(esc.getCommand()), Base64.DEFAULT);
        // The service returns an int that is used as an ordinal into GpCom.ERROR_CODE. Any code
        // but SUCCESS is logged and shown as a toast with the library's text, and a
        // RemoteException is only printed.
        try {
            // 本地票据模板测试
            int rel = mGprinter.getService().sendEscCommand(0, str);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            Log.e(TAG, "printOrder(GprinterActivity.java:491): print result=" + r);
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Log.e(TAG, "printOrder(GprinterActivity.java:491): " + GpCom.getErrorText(r));
                Toast.makeText(this, GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a TSPL label: size, gap, forward direction, origin at 0,0, tear mode on and a cleared
     * buffer, then text drawn at x,y positions. The label is sent Base64-encoded through
     * sendLabelCommand.
     */
    private void tsplPrintOrder() {
        Log.i(TAG, "printOrder(GprinterActivity.java:446)");

        // 初始化 LabelCommand 对象
        LabelCommand tsc = new LabelCommand();
        // 设置标签尺寸
        tsc.addSize(40,30);
        // 设置标签间隙
        tsc.addGap(1);
        // 设置打印方向
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
        // 设置原点坐标
        tsc.addReference(0, 0);
        // 撕纸模式开启
        tsc.addTear(EscCommand.ENABLE.ON);
        Log.i(TAG, "printOrder(GprinterActivity.java:453):" + EscCommand.ENABLE.ON.getValue());
        // 清除打印缓冲区
        tsc.addCls();
        // 绘制简体中文
        tsc.addText(30,20, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                "欢迎使用示例会员APP");
        tsc.addText(30,70, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                "仓库：1号仓");
        // Drawn at x=200 on the same y=20 as the first line, so it sits to its right; the other
        // rows step down at x=30.
        tsc.addText(200,20, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                "箱号：2");
        tsc.addText(30,110, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                "线路：A19");
        tsc.addText(30,150, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                "数量：5");
        tsc.addText(30,190, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                "日期：2017年11月21日");
        // 发送数据
        String sendLabelCommand = Base64.encodeToString(GpUtils.ByteTo_byte(tsc.getCommand()), Base64.DEFAULT);
        try {
            Log.i(TAG, "printOrder(GprinterActivity.java:491): sendLabelCommand=" + sendLabelCommand);
            int rs = mGprinter.getService().sendLabelCommand(0, sendLabelCommand);
            // The result maps to GpCom.ERROR_CODE the same way as in escPrintOrder.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            Log.e(TAG, "printOrder(GprinterActivity.java:491): print result=" + r);
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Log.e(TAG, "printOrder(GprinterActivity.java:491): " + GpCom.getErrorText(r));
                Toast.makeText(this, GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
