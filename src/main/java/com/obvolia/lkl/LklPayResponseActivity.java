/*
 * Shows the receipt for one stored payment record and prints it on the terminal printer. onCreate
 * reads the order id and history flag from the intent, loads the record from DataManager and
 * builds the receipt text in m_showContent. The printer handle arrives later through
 * onDeviceConnected, which the base class calls once the device service binds on resume. A print
 * click sends that text as a single text item; cancel returns RESULT_OK and closes. Every printer
 * call made before binding only logs and returns.
 */
package com.obvolia.lkl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.lkl.cloudpos.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.aidl.printer.AidlPrinterListener;
import com.lkl.cloudpos.aidl.printer.PrintItemObj;
import com.obvolia.bman.R;
import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.LklPayRecord;
import com.obvolia.bman.data.MyApp;

import java.io.IOException;
import java.util.ArrayList;

public class LklPayResponseActivity extends LklPrintBaseActivity implements View.OnClickListener {
    private static final String TAG = "LklPayResponseActivity";

    private Button btn_print;
    private Button btn_cancel;
    private TextView tv_content;
    /**
     * Null until onDeviceConnected succeeds; each print or state method checks it first.
     */
    private AidlPrinter printerDev = null;
    /**
     * Taken from the "isFromHistory" extra; it sets the print button label and decides whether new
     * transactions of types "0", "1" and "2" may print.
     */
    private boolean m_isFromHistory = false;
    private String m_payTime = "";

    private String m_orderId;
    private LklPayRecord m_response;
    private String m_printContent;
    private String m_showContent;

    /**
     * Only calls super, so any message posted here gets default handling.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lkl_activity_response);
        // Both extras are read before findView, since findView needs m_isFromHistory to label the
        // print button.
        m_orderId = getIntent().getStringExtra("orderId");
        m_isFromHistory = getIntent().getBooleanExtra("isFromHistory", false);
        findView();
        init();

    }

    @Override
    public void onDeviceConnected(AidlDeviceService serviceManager) {
        try {
            // Wraps the printer binder from the device service as a proxy. If a RemoteException
            // occurs, printerDev keeps its previous value, which is null on the first connect.
            printerDev = AidlPrinter.Stub.asInterface(serviceManager.getPrinter());
            Log.d(TAG, "绑定打印服务成功");
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d(TAG, "绑定打印服务失败");
        }
    }
    private void findView() {
        btn_print = (Button) findViewById(R.id.btn_print);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_print.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        if (m_isFromHistory) {
            btn_print.setText("重新打印");
        } else {
            btn_print.setText("打印");
        }
    }


    private void init() {
        m_response = DataManager.getDataManager().getLklPayRecord(m_orderId);
        Log.i(TAG, "<get from database> m_response=" + m_response);
        // An unknown order id leaves m_showContent unset, titles the screen "无效交易" and hides
        // printing.
        if (m_response == null) {
            setToolBar("无效交易");
            btn_print.setVisibility(View.INVISIBLE);
            return;
        }
        // 新交易的银行卡、微信、支付宝不显示打印按钮
        if (!m_isFromHistory && (m_response.pay_tp.equals("0") || m_response.pay_tp.equals("1") || m_response.pay_tp.equals("2"))) {
            btn_print.setVisibility(View.INVISIBLE);
        }
        setToolBar(m_response.reason);
        // time_stamp must be 14 characters in yyyyMMddHHmmss form; any other length makes
        // mkDateTime return "", and the time line prints empty.
        m_payTime = LklPayUtil.mkDateTime(m_response.time_stamp);

        // Each field line is indented by two spaces, and blank "\n  \n" lines separate the header,
        // transaction and member-card sections.
        m_showContent = MyApp.getCashierInfo().m_strBusinessDisplay + "\n\n\n";
        m_showContent += "  " + m_response.goodsName;
        // Card title and card code are appended only for count_type "CONSUMECARD", and each only
        // when it is non-empty.
        if (m_response.count_type != null && m_response.count_type.equals("CONSUMECARD")) {
            if (!TextUtils.isEmpty(m_response.card_title)) {
                m_showContent += "：" + m_response.card_title;
            }
            if (!TextUtils.isEmpty(m_response.card_code)) {
                m_showContent += "\n  卡券号：" + m_response.card_code;
            }
        }
        m_showContent += "\n  \n";
        m_showContent += "  订单号：" + m_response.order_no;
        // POINTPAY amounts are points and are shown raw. All other types treat amt as cents, so
        // "1234" shows as "12.34".
        if (m_response.pay_tp.equals("POINTPAY")) {
            m_showContent += "\n  积  分：" + m_response.amt;
        } else if (m_response.pay_tp.equals("CARDPAY")) {
            m_showContent += "\n  金  额：" + LklPayUtil.formatAmount(m_response.amt);
        } else {
            m_showContent += "\n  金  额：" + LklPayUtil.formatAmount(m_response.amt);
        }
        if (m_response.pay_tp != null) {
            if (m_response.pay_tp.equals("0")) {
                // The card number line appears only for pay type "0".
                m_showContent += "\n  银行卡号：" + m_response.card_no;
            }
        }
        m_showContent += "\n  交易类型：" + LklPayUtil.getPayTypeName(m_response.pay_tp);
        m_showContent += "\n  交易时间：" + m_payTime;
        m_showContent += "\n  门  店：" + MyApp.getCashierInfo().m_strStationDisplay;
        m_showContent += "\n  POS机号：" + MyApp.getCashierInfo().m_strName;
        m_showContent += "\n  收银员：" + this.m_response.cashier;
        m_showContent += "\n  \n";
        m_showContent += "  会员卡：" + m_response.ci_number;
        // The balance is also stored in cents and formatted through the long overload.
        m_showContent += "\n  卡余额：" + LklPayUtil.formatAmount(m_response.ci_lAmount);
        m_showContent += "\n  卡积分：" + m_response.ci_lPoint;
        m_showContent += "\n  姓名：" + m_response.ci_display;
        m_showContent += "\n  手机：" + m_response.ci_mobile;
        tv_content.setText(m_showContent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_print:
                // Four newlines are appended after the on-screen text, so the printout ends with
                // blank lines.
                m_printContent = m_showContent + "\n\n\n\n";
                printText(m_printContent);
                break;

            case R.id.btn_cancel:
                // Returns an empty result intent with RESULT_OK to the caller before closing.
                setResult(RESULT_OK, new Intent());
                finish();

                break;
        }
    }

    public void getPrintState(View v) {
        try {
            if (printerDev == null) {
                Log.d(TAG, "打印机对象为空");
                return;
            }
            // The state is only logged; nothing in the activity acts on it.
            Log.d(TAG, "获取到的打印机状态为" + printerDev.getPrinterState());
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d(TAG, "获取到的打印机状态失败");
        }
    }

    public void printText(final String txt) {
        try {
            if (printerDev == null) {
                Log.d(TAG, "打印机对象为空");
                return;
            }
            // An anonymous ArrayList subclass logs and adds the single text item in its
            // initializer. The listener only logs completion or the error code.
            printerDev.printText(new ArrayList<PrintItemObj>() {
                {
                    Log.d(TAG, "文本开始打印");
                    add(new PrintItemObj(txt));

                }
            }, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {
                    Log.d(TAG, "打印完成");
                }

                @Override
                public void onError(int errorCode) throws RemoteException {
                    Log.d(TAG, "打印出错，错误码为：" + errorCode);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d(TAG, "打印异常");
        }
    }

    public void printBitmap(View v) {
        try {
            Log.d("PRINT", "位图开始打印");
            // The asset is decoded before the null check, so a missing file is logged as "未找到打印文件"
            // even when no printer is bound.
            Bitmap bmp = BitmapFactory.decodeStream(getAssets().open("bmp/qq.png"));
            if (printerDev == null) {
                Log.d(TAG, "打印机对象为空");
                return;
            }
            // Passes the bitmap's own width and height along with the image.
            printerDev.printBmp(30, bmp.getWidth(), bmp.getHeight(), bmp, new AidlPrinterListener.Stub() {

                @Override
                public void onPrintFinish() throws RemoteException {
                    Log.d(TAG, "打印位图成功");
                }

                @Override
                public void onError(int errorCode) throws RemoteException {
                    Log.d(TAG, "打印位图失败，错误码" + errorCode);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d(TAG, "打印异常");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "未找到打印文件");
        }

    }

    public void printBarCode(View v) {
        try {
            if (printerDev == null) {
                Log.d(TAG, "打印机对象为空");
                return;
            }
            Log.d("PRINT", "条码开始打印");
            // Prints fixed barcode content; its outcome goes to the shared logging listener.
            printerDev.printBarCode(-1, 162, 18, 65, "23418753401", new PrintStateChangeListener());

        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d(TAG, "打印异常");
        }
    }

    /**
     * A listener whose callbacks only log the outcome; printBarCode uses it.
     */
    private class PrintStateChangeListener extends AidlPrinterListener.Stub {

        @Override
        public void onError(int errorCode) throws RemoteException {
            Log.d(TAG, "数据打印失败,错误码" + errorCode);
        }

        @Override
        public void onPrintFinish() throws RemoteException {
            Log.d(TAG, "数据打印成功");
        }
    }

    public void setPrintGray(View v) {
        try {
            if (printerDev == null) {
                Log.d(TAG, "打印机对象为空");
                return;
            }
            Log.d(TAG, "打印灰度设置为4打印");
            // Sets gray level 4, prints, then sets level 1 and prints again, so each printText
            // call runs at the level set just before it.
            printerDev.setPrinterGray(4);
            printText(null);
            Log.d(TAG, "打印灰度设置为1打印");
            printerDev.setPrinterGray(1);
            printText(null);
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d(TAG, "打印灰度设置异常");
        }
    }

}
