/*
 * Runs one transaction through an external payment app and records what comes back. The caller
 * passes the transaction type, amount, member card number and goods name as intent extras.
 * onCreate fills the form, initData installs a click handler that builds the request by matching
 * the type against labels, and onCreate then clicks it so the request starts without user input.
 * The payment app's answer arrives in onActivityResult, which shows it, stores an LklPayRecord
 * through DataManager, and returns a status and order number to the caller before closing. gson is
 * created in initData and read in onActivityResult, and checkMoney refreshes money before
 * onActivityResult reuses it.
 */
package com.obvolia.lkl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.bman.R;
import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.LklPayRecord;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.utils.DateTimeUtil;

import java.util.List;

import org.json.JSONArray;

/**
 * Every path through this activity ends in finish(), either right after a failed check or after a
 * result is handled, so each instance serves a single transaction.
 */
public class LklTransactionActivity extends Activity {
    private static String TAG = LklTransactionActivity.class.getName();
    /**
     * The transaction_type extra must equal one of these strings exactly, and the click handler
     * tests them by index. Reordering or inserting entries changes which request each index sends.
     */
    private static final String[] labels = {"消费", "消费撤销", "扫码支付", "扫码撤销", "扫码补单", "银行卡交易重打印",
            "银行卡结算", "扫码结算", "付款码", "结算重打印", "扫码交易重打印"};

    /**
     * Sent as the appid extra in every request, so the payment app can tell which application made
     * the call.
     */
    private static final String APPID = "com.obvolia.bman";

    /**
     * Created in initData and used only in onActivityResult. This works because onCreate always
     * runs initData before a result can be delivered, including when the screen is made again.
     */
    private Gson gson;
    private Button mCall;
    private TextView mShow;
    private MEditText mOrderNo;
    private MEditText mBatchBillNo;
    private LinearLayout ll_orderNo, ll_batchBillNo;

    private MEditText mMerId;
    private MEditText mTermId;
    private LinearLayout ll_MerId, ll_TermId;

    private MEditText mMoneyEt;
    private TextView moneyText;
    private LinearLayout ll_money, packageName, timeout;
    private MEditText mPrintInfo;
    private MEditText mAdddataword;
    private MEditText baoMing;
    private MEditText chaoshishijian;
    private LinearLayout ll_PrintInfo;
    private LinearLayout ll_adddataword;

    private MEditText cardNo;
    private LinearLayout cardNoIn;

    private MEditText refernumber;
    private LinearLayout ll_refernumber;

    private MEditText trans_date;
    private LinearLayout ll_trans_date;

    private Toast mToast;
    /**
     * Starts as the amount extra and is overwritten with the field text by checkMoney.
     * onActivityResult reads it again to fill a missing amount in the record.
     */
    private String money;
    /**
     * Set to the fixed message type "0200" on each click and copied into every request bundle.
     */
    private String msg_tp;
    /**
     * Chooses the branch in the click handler. When the extra is absent it is null, no labels
     * entry equals it, and the click sends nothing.
     */
    private String mTransaction = "";
    /**
     * The member card number and goods name go into the print text in onCreate and are stored on
     * the record in onActivityResult.
     */
    private String mCardNumber;
    private String mGoodsName;

    /**
     * Sent as return_type by every branch except labels[5], which sends "0" literally.
     */
    private String returntype = "1";

    private JSONArray jsonArray = new JSONArray();

    /**
     * The form must be bound by initView before any field is set, and the order number must be
     * generated before the print text that embeds it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lkl_transaction);
        Intent intent = getIntent();
        // getStringExtra returns null for any extra the caller left out. Null card or goods values
        // then appear as the text "null" in the print info.
        mTransaction = intent.getStringExtra("transaction_type");
        money = intent.getStringExtra("amount");
        mCardNumber = intent.getStringExtra("cardNumber");
        mGoodsName = intent.getStringExtra("goodsName");

        initView();
        mMoneyEt.setText(money);
        // The same generated order number goes into the order field and the print text, so the two
        // match in the request.
        String orderNo = LklPayUtil.mkOrderNumber(MyApp.getCashierInfo().m_strPosType);
        mOrderNo.setText(orderNo);
        mPrintInfo.setText("\n订单号：" + orderNo + "\n会员卡号：" + mCardNumber + "\n商品名称：" + mGoodsName);
        initData();
        // The click runs the transaction as soon as the screen opens, so it must follow
        // initData(), which installs the listener; before that the click would do nothing. A
        // screen made again while the payment app is open waits for that app's answer instead.
        if (savedInstanceState == null)
            mCall.performClick();
    }

    /**
     * Creates gson and installs the handler that turns mTransaction into one explicit request to
     * the payment app, always with request code 1.
     */
    private void initData() {
        gson = new Gson();

        //消费
        mCall.setOnClickListener(new View.OnClickListener() {
            // Reads the current form fields on each click, so values typed after the screen opened
            // are the ones sent.
            @Override
            public void onClick(View v) {
                // When the payment package is not installed, the screen closes without setting a
                // result, so the caller receives RESULT_CANCELED with no data.
                if (!isAvilible(LklTransactionActivity.this, "com.lkl.cloudpos.payment"))//确认本机是不是拉卡拉pos机
                {
                    showTip("不是拉卡拉POS机。");
                    finish();
                    return;
                }
                msg_tp = "0200";//固定参数
                String order_noString = mOrderNo.getText().toString().trim();
                String batchbillnoString = mBatchBillNo.getText().toString().trim();
                String print_infoString = mPrintInfo.getText().toString();
                String adddataword = mAdddataword.getText().toString();
                String refernumberString = refernumber.getText().toString().trim();
                String trans_dateString = trans_date.getText().toString().trim();

                // Each branch builds its own Bundle. pay_tp is "0" for card operations and "1" for
                // scan-code operations, and proc_cd selects the operation. Only the branches that
                // charge money (labels[0], [2] and [8]) validate and send amt.
                if (labels[0].equals(mTransaction)) {
                    // A missing, non-numeric or non-positive amount closes the screen after the
                    // toast, with no request sent. checkMoney also reloads money from the field.
                    if (!checkMoney()) {
                        finish();
                        return;
                    }
                    try {
                        Intent intent = setComponent();
                        Bundle mExtras = new Bundle();
                        mExtras.putString("msg_tp", msg_tp);//默认0200
                        mExtras.putString("pay_tp", "0");
                        mExtras.putString("proc_tp", "00");
                        mExtras.putString("adddataword", adddataword);
                        mExtras.putString("return_type", returntype);
                        mExtras.putString("proc_cd", "000000");
                        // The amount goes as the typed text, for example "12.50", with no
                        // conversion to cents.
                        mExtras.putString("amt", money);
                        mExtras.putString("order_no", order_noString);
                        mExtras.putString("print_info", print_infoString);
                        mExtras.putString("appid", APPID);
                        mExtras.putString("time_stamp", DateTimeUtil.getCurrentDate("yyyyMMddhhmmss"));

                        intent.putExtras(mExtras);
                        // The payment app's answer arrives in onActivityResult, which does not
                        // check the request code.
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.toString());

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                //消费撤销
                else if (labels[1].equals(mTransaction)) {
                    Log.i(TAG, "消费撤销开始");
                    try {
                        // Send the intent.
                        Intent intent = setComponent();
                        Bundle mExtras = new Bundle();
                        mExtras.putString("msg_tp", msg_tp);
                        mExtras.putString("pay_tp", "0");
                        mExtras.putString("proc_tp", "00");
                        mExtras.putString("proc_cd", "200000");
                        mExtras.putString("return_type", returntype);
                        mExtras.putString("adddataword", adddataword);
                        mExtras.putString("order_no", order_noString);
                        mExtras.putString("print_info", print_infoString);
                        mExtras.putString("batchbillno", batchbillnoString);
                        mExtras.putString("appid", APPID);
                        mExtras.putString("time_stamp", DateTimeUtil.getCurrentDate("yyyyMMddhhmmss"));

                        intent.putExtras(mExtras);
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.toString());

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                //扫码支付
                else if (labels[2].equals(mTransaction)) {
                    Log.i(TAG, "扫码支付开始");

                    if (!checkMoney()) {
                        finish();
                        return;
                    }

                    try {
                        Intent intent = setComponent();
                        Bundle mExtras = new Bundle();
                        mExtras.putString("msg_tp", msg_tp);
                        mExtras.putString("pay_tp", "1");
                        mExtras.putString("proc_tp", "00");
                        mExtras.putString("return_type", returntype);
                        mExtras.putString("adddataword", adddataword);
                        mExtras.putString("proc_cd", "660000");
                        mExtras.putString("amt", money);
                        mExtras.putString("order_no", order_noString);
                        mExtras.putString("print_info", print_infoString);
                        mExtras.putString("appid", APPID);
                        mExtras.putString("time_stamp", DateTimeUtil.getCurrentDate("yyyyMMddhhmmss"));

                        intent.putExtras(mExtras);
                        Log.d(TAG, "========jsonArray======" + mExtras.getString("reserve"));
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.toString());

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                //扫码撤销
                else if (labels[3].equals(mTransaction)) {
                    Log.i(TAG, "扫码撤销开始");
                    try {
                        Intent intent = setComponent();
                        Bundle mExtras = new Bundle();
                        mExtras.putString("msg_tp", msg_tp);
                        mExtras.putString("pay_tp", "1");
                        mExtras.putString("proc_tp", "00");
                        mExtras.putString("return_type", returntype);
                        mExtras.putString("adddataword", adddataword);
                        mExtras.putString("proc_cd", "680000");
                        mExtras.putString("order_no", order_noString);
                        mExtras.putString("print_info", print_infoString);
                        mExtras.putString("batchbillno", batchbillnoString);
                        mExtras.putString("appid", APPID);
                        mExtras.putString("time_stamp", DateTimeUtil.getCurrentDate("yyyyMMddhhmmss"));

                        intent.putExtras(mExtras);
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.toString());

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                //扫码补单
                else if (labels[4].equals(mTransaction)) {
                    Log.i(TAG, "扫码补单开始");
                    try {
                        Intent intent = setComponent();
                        Bundle mExtras = new Bundle();
                        mExtras.putString("msg_tp", msg_tp);
                        mExtras.putString("pay_tp", "1");
                        mExtras.putString("proc_tp", "00");
                        mExtras.putString("return_type", returntype);
                        mExtras.putString("print_info", print_infoString);
                        mExtras.putString("proc_cd", "700000");
                        mExtras.putString("appid", APPID);
                        mExtras.putString("time_stamp", DateTimeUtil.getCurrentDate("yyyyMMddhhmmss"));

                        intent.putExtras(mExtras);

                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.toString());

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                //交易重打印
                else if (labels[5].equals(mTransaction)) {
                    Log.i(TAG, "银行卡交易重打印开始");
                    try {
                        Intent intent = setComponent();
                        Bundle mExtras = new Bundle();
                        mExtras.putString("msg_tp", msg_tp);
                        mExtras.putString("pay_tp", "0");
                        mExtras.putString("proc_tp", "00");
                        mExtras.putString("proc_cd", "700006");
                        mExtras.putString("return_type", "0");
                        mExtras.putString("order_no", order_noString);
                        mExtras.putString("print_info", print_infoString);
                        mExtras.putString("batchbillno", batchbillnoString);
                        mExtras.putString("appid", APPID);
                        mExtras.putString("time_stamp", DateTimeUtil.getCurrentDate("yyyyMMddhhmmss"));

                        intent.putExtras(mExtras);
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.toString());

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                //结算
                else if (labels[6].equals(mTransaction)) {
                    Log.i(TAG, "结算开始");
                    try {

                        Intent intent = setComponent();
                        Bundle mExtras = new Bundle();
                        mExtras.putString("msg_tp", msg_tp);
                        mExtras.putString("pay_tp", "0");
                        mExtras.putString("proc_tp", "00");
                        mExtras.putString("return_type", returntype);
                        mExtras.putString("print_info", print_infoString);
                        mExtras.putString("adddataword", adddataword);
                        mExtras.putString("proc_cd", "900000");
                        mExtras.putString("order_no", "");
                        mExtras.putString("appid", APPID);
                        mExtras.putString("time_stamp", DateTimeUtil.getCurrentDate("yyyyMMddhhmmss"));

                        intent.putExtras(mExtras);
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.toString());

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                //扫码结算
                else if (labels[7].equals(mTransaction)) {
                    Log.i(TAG, "扫码结算开始");
                    try {
                        Intent intent = setComponent();
                        Bundle mExtras = new Bundle();
                        mExtras.putString("msg_tp", msg_tp);
                        mExtras.putString("pay_tp", "1");
                        mExtras.putString("proc_tp", "00");
                        mExtras.putString("proc_cd", "900000");
                        mExtras.putString("appid", APPID);
                        mExtras.putString("time_stamp", DateTimeUtil.getCurrentDate("yyyyMMddhhmmss"));
                        mExtras.putString("return_type", returntype);
                        mExtras.putString("adddataword", adddataword);
                        mExtras.putString("print_info", print_infoString);

                        intent.putExtras(mExtras);
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.toString());

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                //付款码
                else if (labels[8].equals(mTransaction)) {
                    Log.i(TAG, "付款码支付开始");
                    if (!checkMoney()) {
                        finish();
                        return;
                    }
                    try {
                        Intent intent = setComponent();
                        Bundle mExtras = new Bundle();
                        mExtras.putString("msg_tp", msg_tp);
                        mExtras.putString("pay_tp", "1");
                        mExtras.putString("proc_tp", "00");
                        mExtras.putString("return_type", returntype);
                        mExtras.putString("adddataword", adddataword);
                        mExtras.putString("proc_cd", "710000");
                        mExtras.putString("amt", money);
                        mExtras.putString("order_no", order_noString);
                        mExtras.putString("print_info", print_infoString);
                        mExtras.putString("appid", APPID);
                        mExtras.putString("time_stamp", DateTimeUtil.getCurrentDate("yyyyMMddhhmmss"));

                        intent.putExtras(mExtras);
                        Log.d(TAG, "========jsonArray======" + mExtras.getString("reserve"));
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.toString());

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                //结算重打印
                else if (labels[9].equals(mTransaction)) {
                    Log.i(TAG, "结算重打印开始");
                    try {
                        Intent intent = setComponent();
                        Bundle mExtras = new Bundle();
                        mExtras.putString("msg_tp", msg_tp);
                        mExtras.putString("pay_tp", "1");
                        mExtras.putString("proc_tp", "00");
                        mExtras.putString("proc_cd", "700008");
                        mExtras.putString("return_type", returntype);
                        mExtras.putString("adddataword", adddataword);
                        mExtras.putString("appid", APPID);
                        mExtras.putString("time_stamp", DateTimeUtil.getCurrentDate("yyyyMMddhhmmss"));

                        intent.putExtras(mExtras);
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.toString());

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                //扫码交易重打印
                else if (labels[10].equals(mTransaction)) {
                    try {
                        Intent intent = setComponent();
                        Bundle mExtras = new Bundle();
                        mExtras.putString("msg_tp", msg_tp);
                        mExtras.putString("pay_tp", "1");
                        mExtras.putString("proc_tp", "00");
                        mExtras.putString("proc_cd", "700007");
                        mExtras.putString("return_type", returntype);
                        mExtras.putString("order_no", order_noString);
                        mExtras.putString("print_info", print_infoString);
                        mExtras.putString("batchbillno", batchbillnoString);
                        mExtras.putString("appid", APPID);
                        mExtras.putString("time_stamp", DateTimeUtil.getCurrentDate("yyyyMMddhhmmss"));

                        intent.putExtras(mExtras);
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.toString());

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        });
    }

    /**
     * Turns the payment app's answer into a display, a stored record and a reply to the caller.
     * The screen finishes on every path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent ends the screen with a toast. No record is stored and no result is
        // set for the caller.
        if (data == null) {
            showTip("交易异常，设备不支持。");
            finish();
            return;
        }

        // Every field is read with getString, so a key the payment app leaves out comes back as
        // null and is handled as null below.
        String msg_tp = data.getExtras().getString("msg_tp");
        String pay_tp = data.getExtras().getString("pay_tp");
        String refernumber = data.getExtras().getString("refernumber");
        String order_no = data.getExtras().getString("order_no");
        String card_no = data.getExtras().getString("card_no");
        String batchbillno = data.getExtras().getString("batchbillno");
        String time_stamp = data.getExtras().getString("time_stamp");
        String reason = data.getExtras().getString("reason");
        String adddataword = data.getExtras().getString("adddataword");
        String card_org = data.getExtras().getString("card_org");
        String remarkinfo = data.getExtras().getString("remarkinfo");
        String txndetailString = data.getExtras().getString("txndetail");

        // Stays "Unknown" for any result code other than OK, CANCELED or -2. That text is what the
        // caller receives in RESULT.
        String status = "Unknown";

        // Gson returns null for a null txndetail string, so lklTransaction may be null here and is
        // checked before each use.
        LklTransactionEntity lklTransaction = gson.fromJson(txndetailString, LklTransactionEntity.class);
        Log.i(TAG, "<onActivityResult> resultCode=" + resultCode);
        switch (resultCode) {

            case Activity.RESULT_OK: {

                // Each field is preceded by a label and followed by "\n\r". Missing fields print
                // as "null".
                mShow.setText("  报文类型：" + msg_tp + "\n\r" +
                        " 支付方式：" + pay_tp + "\n\r" +
                        " 检索参考号：" + refernumber + "\n\r" + " 订单号：" + order_no + "\n\r" +
                        " 卡号：" + card_no + "\n\r" + " 批次流水号：" + batchbillno
                        + "\n\r" + " 交易时间戳：" + time_stamp + "\n\r"
                        + " 附加数据域：" + adddataword + "\n\r" + " 卡组织：" + card_org + "\n\r"
                        + " 备注信息：" + remarkinfo + "\n\r ");
                if (lklTransaction != null) {
                    mShow.append(lklTransaction.toString());
                }
                status = "OK";
            }
            break;

            case Activity.RESULT_CANCELED: {

                // The reason text replaces the display only when the payment app supplied one.
                if (reason != null) {
                    mShow.setText(reason);
                }
                status = "CANCELED";
            }
            break;

            // A result code of -2 is handled as a failed transaction, distinct from a user cancel.
            case -2:

                if (reason != null) {

                    mShow.setText("交易失败：\n\n\r" + reason);
                }

                status = "Fail";
                break;

            default:
                break;

        }

        // A record is stored for every non-null answer, whatever the status, so cancels and
        // failures are saved too.
        DataManager dataManager = DataManager.getDataManager();
        LklPayRecord record = new LklPayRecord(lklTransaction);
        if (lklTransaction != null) {
            // A missing amount is rebuilt from the typed money in cents. For example "12.5" gives
            // 1250.0, rounded to 1250 and stored as "1250".
            if (record.amt == null) {
                record.amt = String.valueOf(Math.round(Double.valueOf(money) * 100));
            }
            // The fallback label is chosen from the transaction type: labels[0] gives the card
            // label and labels[2] the scan label.
            if (record.pay_tp == null) {
                if (labels[0].equals(mTransaction)) {
                    record.pay_tp = "银行卡";
                } else if (labels[2].equals(mTransaction)) {
                    record.pay_tp = "扫码支付";
                }
            }
        }
        record.msg_tp = msg_tp;
        record.pay_tp = pay_tp;
        record.refernumber = refernumber;
        record.order_no = order_no;
        record.card_no = card_no;
        // A null card number is stored as an empty string. Otherwise every "|" becomes six
        // asterisks, so "6222|1234" is stored as "6222******1234".
        if (record.card_no == null) {
            record.card_no = "";
        } else {
            record.card_no = record.card_no.replace("|", "******");
        }
        record.batchbillno = batchbillno;
        record.time_stamp = time_stamp;
        record.reason = reason;
        // When no reason comes back from a payment that went through, the record holds the
        // success text.
        if (reason == null && "OK".equals(status)) {
            record.reason = "支付成功";
        }
        record.adddataword = adddataword;
        record.card_org = card_org;
        record.remarkinfo = remarkinfo;
        record.goodsName = mGoodsName;
        record.ci_number = mCardNumber;
        // The id returned by the data manager is only logged and is not sent back to the caller.
        long id = dataManager.addLklPayRecord(record);
        Log.i(TAG, "<Add to database> id=" + id);

        // The result code is RESULT_OK even for cancels and failures. The caller has to read
        // RESULT, which is OK, CANCELED, Fail or Unknown, to learn the outcome.
        Intent intent = new Intent();
        intent.putExtra("RESULT", status);
        intent.putExtra("RET_TYPE", 0);
        intent.putExtra("orderId", order_no);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Binds every view by id. It must run before onCreate writes the amount, order number and
     * print text into the fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        mMoneyEt = (MEditText) findViewById(R.id.money);
        mCall = (Button) findViewById(R.id.call);
        mShow = (TextView) findViewById(R.id.show);
        mOrderNo = (MEditText) findViewById(R.id.orderno);
        mBatchBillNo = (MEditText) findViewById(R.id.batchbillno);
        mMerId = (MEditText) findViewById(R.id.merid);
        mTermId = (MEditText) findViewById(R.id.termid);
        ll_money = (LinearLayout) findViewById(R.id.ll_money);
        ll_orderNo = (LinearLayout) findViewById(R.id.ll_orderno);
        ll_batchBillNo = (LinearLayout) findViewById(R.id.ll_batchbillno);
        ll_MerId = (LinearLayout) findViewById(R.id.ll_merid);
        ll_TermId = (LinearLayout) findViewById(R.id.ll_termid);
        timeout = (LinearLayout) findViewById(R.id.timeout);
        packageName = (LinearLayout) findViewById(R.id.packageName);

        chaoshishijian = (MEditText) findViewById(R.id.chaoshishijian);
        baoMing = (MEditText) findViewById(R.id.baoMing);

        mPrintInfo = (MEditText) findViewById(R.id.printinfo);
        ll_PrintInfo = (LinearLayout) findViewById(R.id.ll_printinfo);

        mAdddataword = (MEditText) findViewById(R.id.adddataword);
        ll_adddataword = (LinearLayout) findViewById(R.id.ll_adddataword);

        cardNo = (MEditText) findViewById(R.id.cardNo);
        cardNoIn = (LinearLayout) findViewById(R.id.cardNoIn);

        refernumber = (MEditText) findViewById(R.id.refernumber);
        ll_refernumber = (LinearLayout) findViewById(R.id.ll_refernumber);

        trans_date = (MEditText) findViewById(R.id.trans_date);
        ll_trans_date = (LinearLayout) findViewById(R.id.ll_trans_date);

        moneyText = (TextView) findViewById(R.id.moneyText);

        // Puts the cursor at the end of whatever the amount field holds when the layout loads,
        // then brings up the soft keyboard.
        String s = mMoneyEt.getText().toString().trim();
        Selection.setSelection(mMoneyEt.getText(), s.length());
        mMoneyEt.showSoftKeyBoard();
        // Returning false lets the field's normal touch handling, such as focus and cursor
        // placement, continue after the keyboard is shown.
        mMoneyEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mMoneyEt.showSoftKeyBoard();
                return false;
            }
        });

        mMoneyEt.addTextChangedListener(new MyTextWatcher(this, mMoneyEt));
    }

    /**
     * Copies the amount field into money, then rejects it with a toast if it is empty, does not
     * parse as a double, or is not above zero. For example "abc" and "0" fail, while "12.5"
     * passes.
     */
    public boolean checkMoney() {
        money = mMoneyEt.getText().toString();

        if (StringUtil.isEmpty(money)) {
            showTip("请输入交易金额");
            return false;
        }

        double douMoney;
        try {
            douMoney = Double.parseDouble(money);
        } catch (Exception e) {
            showTip("输入金额格式错误");
            return false;
        }
        if (douMoney <= 0)
        {
            showTip("交易金额要大于0");
            return false;
        }
        return true;
    }

    /**
     * Reuses one Toast, created on first use, so a new message replaces the text on screen instead
     * of queueing behind the last one.
     */
    public void showTip(String str) {
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        }
        mToast.setText(str);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }


    /**
     * Builds an explicit intent for the payment app's main menu activity. Each branch adds its own
     * extras to a fresh intent from this method.
     */
    public Intent setComponent() {
        ComponentName componetName = new ComponentName(
                //这个是另外一个应用程序的包名
                "com.lkl.cloudpos.payment",
                //这个参数是要启动的Activity
                "com.lkl.cloudpos.payment.activity.MainMenuActivity");
        Intent intent = new Intent();
        intent.setComponent(componetName);
        return intent;
    }

    /**
     * 检测该包名所对应的应用是否存在
     * @param context
     * @param packageName
     * @return
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        // Scans the full installed-package list and compares names without regard to case,
        // returning on the first match.
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }
}
