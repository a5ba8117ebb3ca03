/*
 * Runs a cashier screen whose behavior depends on the "name" extra: scan and card payment, cash
 * payment, member lookup, member-card payment, adding and deducting points, and coupon use. A
 * keypad builds the amount in mStrAmount. OnClickOK checks the amount and card number, then
 * goCashierHandle either starts an external payment screen chosen by the configured pos type or
 * calls cashierHandle directly. cashierHandle calls RZYPosLib on a worker thread, stores a local
 * record and posts a Message to mHandler. On the UI thread, mHandler then shows a message box or
 * opens a response screen. Member-card payment can pass through auth-code and password dialogs,
 * which call cashierHandle again.
 */
package com.obvolia.bman;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvatec.rzypos.AuthCodeInfo;
import com.zalvatec.rzypos.CardInfo;
import com.zalvatec.rzypos.CustomerInfo;
import com.zalvatec.rzypos.OrderProductInfo;
import com.zalvatec.rzypos.PayInfo;
import com.zalvatec.rzypos.RZYPosLib;
import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.LklPayRecord;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.data.Payment;
import com.obvolia.bman.data.DallaNexRecord;
import com.obvolia.bman.service.SettingService;
import com.obvolia.lkl.LklPayResponseActivity;
import com.obvolia.lkl.LklPayUtil;
import com.obvolia.lkl.LklTransactionActivity;
import com.obvolia.mpay.MobilePayResponseActivity;
import com.obvolia.dallanex.DallaNexCardActivity;
import com.obvolia.dallanex.DallaNexResponseActivity;
import com.obvolia.dallanex.DallaNexScanActivity;
import com.obvolia.dallanex.DallaNexUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierActivity extends Activity {

    private static final String TAG = "CashierActivity";
    private Button btn_OK;
    private Button btn_clear;
    private ImageButton btn_del;
    private Button btn_demand;
    private TextView tv_demand;
    private String mModuleName;
    /**
     * Each buttonNums[i] is looked up from btidNums[i] in onCreate, and all of them share one
     * GetNumber listener. That listener appends the pressed button's text, so the dot key goes
     * through the same path as the digits.
     */
    private int[] btidNums = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_dot};
    // 用于点击
    private Button[] buttonNums = new Button[btidNums.length];
    private EditText editCardNumber;
    private EditText editGoodsName;
    private EditText editRemark;
    private ImageView btnSelectGoods;
    /**
     * Holds the typed amount as text. "0" doubles as the empty state: GetNumber replaces it on the
     * next key, and the delete and clear keys fall back to it. After each change it is copied into
     * txt_pay_amount, and OnClickOK parses that view's text.
     */
    private String mStrAmount = "0";
    private TextView txt_pay_amount;
    private TextView tv_pay_amount;
    private String mCardNumber = "";
    /**
     * Spinner position stored by SpinnerListener. In 卡券支付 it picks coupon type 0, 1 or 2, which
     * sets the layout and the subject. Elsewhere, 1 is treated as a recharge (goods name 充值, order
     * type RECHARGE, CustomerRecharge) and any other value as a sale.
     */
    private int mConsumeType = 0;
    private String mGoodsName = "";
    /**
     * Amount parsed in OnClickOK, in the units shown on screen for payments, or as a point count
     * for the two point modules. Payment paths multiply it by 100 and round before calling
     * RZYPosLib.
     */
    private double dlAmount = 0.0;
    /**
     * Single product line passed to CashPay, ScanPay, CustomerPay and CardPay. It starts with an
     * empty guid, zero price and count 1, is filled by a product pick in onActivityResult and is
     * reset by cleanData.
     */
    private OrderProductInfo[] mOrderProductInfos;
    private String mRemark;
    LinearLayout layout_amount;
    LinearLayout layout_amount_input;
    LinearLayout layout_only_demand_button;
    LinearLayout layout_remark;
    /**
     * One spinner dialog reused for every server call. It is shown before a worker thread starts
     * and hidden, not dismissed, by the handler so it can be shown again; onDestroy finally
     * dismisses it.
     */
    private ProgressDialog m_pDialog;
    CustomerInfo m_ci = new CustomerInfo();
    /**
     * Auth-code state shared by the UI thread and the worker threads. genAuthCodeAsync fills it
     * through GenCustomerAuthCode, the dialog's OK stores the typed code in it, and cashierHandle
     * copies its acid and code into PayInfo. clearAuthCode resets the acid to 0 and the code to
     * empty.
     */
    AuthCodeInfo m_aci = new AuthCodeInfo();
    /**
     * Created in onCreate on the UI thread, so messages posted from the worker threads and from
     * the resend timer are handled there, where views and dialogs may be touched.
     */
    private Handler mHandler;
    /**
     * Set after CustomerPay answers 43 or 48, so the password retry skips the auth-code check and
     * leaves acid and code out of the PayInfo. clearAuthCode sets it back to false.
     */
    boolean m_bPassAuthCode = false;
    /**
     * Null means onCallAuthCodeDialog must inflate a new layout and build a new dialog; non-null
     * means the same dialog is shown again with refreshed tips. Cancel, back and
     * closeAuthCodeDialog set both references to null.
     */
    AlertDialog m_dlgAuthCode = null;
    View m_authCodeLayout = null;
    /**
     * Drives the 60-second countdown on the auth-code send button. It is created lazily and set to
     * null when stopped, so the next start makes a new Timer.
     */
    Timer m_authCodeResendTimer = null;
    /**
     * Seconds left on the countdown. It is decremented on the timer thread at each tick and
     * displayed by onResendAuthCodeTimer; stopAuthCodeResendTimer puts it back to 60 only when a
     * timer was running.
     */
    int m_nAuthCodeResendCount = 0;

    /**
     * what codes for mHandler. MSG_WHAT_CASHIER carries a final result: arg1 0 with text to show,
     * or a nonzero arg1 with an order id for a response screen. The others carry the card check
     * result, the password and auth-code dialog requests, the code-sending result and the resend
     * ticks.
     */
    public static final int MSG_WHAT_CASHIER = 1101;
    public static final int MSG_WHAT_CHECK_CARDNUMBER = 1102;
    public static final int MSG_WHAT_INPUT_PASSWD = 1110;
    public static final int MSG_WHAT_INPUT_AUTHCODE = 1111;
    public static final int MSG_WHAT_GEN_AUTH_CODE_RESULT = 1112;
    public static final int MSG_WHAT_AUTH_CODE_RESEND = 1113;

    /**
     * Request codes for startActivityForResult. They must all differ so onActivityResult can tell
     * the screens apart; the two hex values are 177 and 178, and REQUEST_CODE_MOBILEPAY_RESPONSE
     * works out to 195.
     */
    private final int REQUEST_CODE_CARDNO_SCAN = 17;
    private final int REQUEST_CODE_PRODUCT_SELECT = 33;
    
    private final int REQUEST_CODE_DALLANEX_SCAN = 161;
    private final int REQUEST_CODE_DALLANEX_CARD = 162;

    private final int REQUEST_CODE_LKL_SCAN = 0xB1;
    private final int REQUEST_CODE_LKL_CARD = 0xB2;
    private final int REQUEST_CODE_DALLANEX_RESPONSE = 193;
    private final int REQUEST_CODE_LKLPAY_RESPONSE = 194;
    private final int REQUEST_CODE_MOBILEPAY_RESPONSE = REQUEST_CODE_LKLPAY_RESPONSE + 1;
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyMMddHHmmssSSS");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, and the custom title layout can
        // only be set after the content view exists. That fixes the order of these three calls.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_cashier);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_cashier_title);

        // 判断参数
        if (SettingService.getBusinessAppid().isEmpty()
                || SettingService.getBmanUser().isEmpty()
                || SettingService.getBmanPwd().isEmpty()
                || SettingService.getStationName().isEmpty()
                || SettingService.getCashierNumber().isEmpty()) {
            // finish is called before the settings screen starts, so the cashier does not stay on
            // the back stack. The return skips all view setup below; that is also why m_pDialog
            // can still be null in onDestroy.
            finish();
            startActivity(new Intent(this, ParameterSettingActivity.class));
            return;
        }

        // 自定义标题栏
        mModuleName = getIntent().getExtras().getString("name");
        // Every module branch in this class compares mModuleName with fixed Chinese strings. The
        // extra must match one of them exactly, or no module layout or cashierHandle path applies.
        Log.i(TAG, "mModuleName=" + mModuleName);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText(mModuleName);
        ImageView btnBack = findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView btnScan = findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result returns under REQUEST_CODE_CARDNO_SCAN and only fills the card
                // number field. The title passed to the scanner depends on whether the module is
                // 卡券支付.
                Intent it = new Intent(CashierActivity.this, ScanCaptureActivity.class);
                if (mModuleName.equals("卡券支付"))
                    it.putExtra("title", "扫描卡券号码条码");
                else
                    it.putExtra("title", "扫描会员卡号码");
                startActivityForResult(it, REQUEST_CODE_CARDNO_SCAN);
            }
        });

        mOrderProductInfos = new OrderProductInfo[1];
        mOrderProductInfos[0] = new OrderProductInfo();
        mOrderProductInfos[0].m_strGuid = "";
        mOrderProductInfos[0].m_strAttribute = "";
        mOrderProductInfos[0].m_lPrice = 0;
        mOrderProductInfos[0].m_lCount = 1;

        Spinner spinnerConsumeType;
        // 选择商品按钮
        btnSelectGoods = findViewById(R.id.btn_selectGoods);
        btnSelectGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 同步商品数据
                DataManager dataManager = DataManager.getDataManager();
                // With no synced products, the button opens the sync screen instead of the product
                // list, and no product result comes back to onActivityResult.
                if (dataManager.getRzProductCount() == 0) {
                    Intent it = new Intent(CashierActivity.this, SyncRemoteDataActivity.class);
                    startActivity(it);
                } else {
                    Intent it = new Intent(CashierActivity.this, ProductsListActivity.class);
                    startActivityForResult(it, REQUEST_CODE_PRODUCT_SELECT);
                }
            }
        });

        // 消费类型 Spinner
        spinnerConsumeType = (Spinner) findViewById(R.id.SpinnerConsumeType);
        ArrayAdapter<CharSequence> adapter;
        // 卡券支付 fills the spinner with coupon types, and the other modules with consumption types.
        // Only the chosen index reaches the rest of the code, through SpinnerListener.
        if( mModuleName.equals("卡券支付") ){
            adapter = ArrayAdapter.createFromResource(
                    this, R.array.CouponType_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerConsumeType.setPrompt("请选择卡券类型");
        } else {
            adapter = ArrayAdapter.createFromResource(
                    this, R.array.ConsumeType_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerConsumeType.setPrompt("请选择消费类型");
        }
        spinnerConsumeType.setAdapter(adapter);
        // The spinner also reports its first selection once it is laid out, so SpinnerListener
        // sets up the 卡券支付 screen for type 0 before the user chooses anything.
        spinnerConsumeType.setOnItemSelectedListener(new SpinnerListener());

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                // A final result arrives: the spinner is hidden, OK is enabled again and the
                // auth-code dialog references are dropped. arg1 0 shows obj as text. Any other
                // arg1 treats obj as an order id.
                if (msg.what == MSG_WHAT_CASHIER) {
                    int err = msg.arg1;
                    String strMsg = (String) msg.obj;

                    m_pDialog.hide();
                    btn_OK.setEnabled(true);
                    closeAuthCodeDialog();

                    if (err == 0) {
                        showMessageBox("提示", strMsg, "返回");
                    } else {
                        // The response screen follows the pos type: LIANDONG and LAKALA have their
                        // own screens, and any other value opens the mobile pay screen.
                        if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG")) {
                            handleDallaNexRespone(strMsg);
                        } else if (MyApp.getCashierInfo().m_strPosType.equals("LAKALA")) {
                            handleLklPayRespone(strMsg);
                        } else {
                            handleMobilePayResponse(strMsg);
                        }
                    }
                } else if (msg.what == MSG_WHAT_CHECK_CARDNUMBER) {
                    // Result of checkCardNumberAsync. 0 means the member lookup succeeded, so the
                    // scan or card payment goes on; otherwise the lookup's error text, or 执行异常！
                    // after an exception, is shown and nothing is charged.
                    int err = msg.arg1;
                    String strMsg = (String) msg.obj;

                    m_pDialog.hide();
                    btn_OK.setEnabled(true);

                    if (err == 0) {
                        goCashierHandle();
                    } else {
                        showMessageBox("提示", strMsg, "返回");
                    }
                } else if (msg.what == MSG_WHAT_INPUT_PASSWD) {
                    // Posted by callPasswdDialog from the worker thread, because the dialog must
                    // be built here on the UI thread. OK is enabled again before the dialog opens.
                    int err = msg.arg1;
                    CustomerInfo ci = (CustomerInfo) msg.obj;

                    m_pDialog.hide();
                    btn_OK.setEnabled(true);

                    onCallPasswdDialog(err, ci);
                } else if (msg.what == MSG_WHAT_INPUT_AUTHCODE) {
                    // Part 0 asks for a fresh code: a first request from cashierHandle arrives
                    // with err 0, and a rejected code arrives with err 49.
                    int err = msg.arg1;
                    String strMsg = (String) msg.obj;

                    onCallAuthCodeDialog(0, err, strMsg);
                } else if (msg.what == MSG_WHAT_GEN_AUTH_CODE_RESULT) {
                    // Part 1 of the auth-code flow: the reply from genAuthCodeAsync, with its
                    // error text in obj.
                    int err = msg.arg1;
                    String strMsg = (String) msg.obj;

                    onGenAuthCodeResult(err, strMsg);
                } else if (msg.what == MSG_WHAT_AUTH_CODE_RESEND) {
                    // Each resend tick carries the remaining seconds in arg1.
                    int err = msg.arg1;
                    onResendAuthCodeTimer(err);
                }
            }
        };

        m_pDialog = new ProgressDialog(this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setMessage("请稍等。。。");
        m_pDialog.setIndeterminate(false);
        // Not cancelable, so the user cannot close the spinner; only the handler,
        // onCallAuthCodeDialog or onGenAuthCodeResult hide it once a worker posts back.
        m_pDialog.setCancelable(false);

        layout_amount = findViewById(R.id.layout_amount);
        layout_amount_input = findViewById(R.id.layout_amount_input);
        layout_only_demand_button = findViewById(R.id.layout_only_demand_button);
        editCardNumber = findViewById(R.id.editCardNumber);
        txt_pay_amount = findViewById(R.id.txt_pay_amount);
        tv_pay_amount = findViewById(R.id.tv_pay_amount);
        editGoodsName = findViewById(R.id.editGoodsName);
        editRemark = findViewById(R.id.editRemark);
        tv_demand = findViewById(R.id.tv_demand);
        layout_remark = findViewById(R.id.layout_remark);
        // One GetNumber instance serves all eleven keys listed in btidNums.
        GetNumber numberListener = new GetNumber();
        for (int i = 0; i < btidNums.length; i++) {
            buttonNums[i] = findViewById(btidNums[i]);
            buttonNums[i].setOnClickListener(numberListener);
        }
        // 退格按钮
        btn_del = findViewById(R.id.btn_del);
        btn_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Backspace drops the last character. When only one character is left, the result
                // is "0", the empty state; for example 12 gives 1 and then 0.
                if (mStrAmount.length() > 1) {
                    mStrAmount = mStrAmount.substring(0, mStrAmount.length() - 1);
                } else {
                    mStrAmount = "0";
                }
                txt_pay_amount.setText(mStrAmount);
            }
        });
        // 清零按钮
        btn_clear = findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mStrAmount = "0";
                txt_pay_amount.setText(mStrAmount);
            }
        });

        // 确定按钮
        btn_OK = (Button) findViewById(R.id.btn_OK);
        // OK and the 查询/核销 button share OnClickOK, so both disable btn_OK and run the same checks.
        // btn_demand is the visible one in 会员查询 and in coupon type 0.
        btn_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                OnClickOK();
            }
        });
        // 查询/核销按钮
        btn_demand = (Button) findViewById(R.id.btn_demand);
        btn_demand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                OnClickOK();
            }
        });
        // Every child of the grid is cast to Button, so the grid must hold only Button views or
        // the cast throws. Each key gets an equal share of the screen. For example, a 1080-pixel
        // width and 4 columns give 270 pixels per key, and the height is the full screen height
        // divided by the row count.
        GridLayout gridLayout = (GridLayout) findViewById(R.id.gridLayout);
        int columnNums = gridLayout.getColumnCount();
        int rowNums = gridLayout.getRowCount();

        //获取屏幕信息
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        Log.d(TAG, "column:" + columnNums + ";  screenwidth:" + screenWidth + ";  screenHeight:" + screenHeight + ";  gridHeight:" + gridLayout.getHeight());

        //调整按钮的宽，高
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            Button btn = (Button) gridLayout.getChildAt(i);
            btn.setWidth(screenWidth / columnNums);
            btn.setHeight(screenHeight / rowNums);
        }

        // hide the amount input box when has the software keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // ADJUST_RESIZE shrinks activityRoot when the keyboard opens, which is what the layout
        // listener below measures. STATE_ALWAYS_HIDDEN keeps the keyboard closed when the screen
        // opens.
        final View activityRootView = findViewById(R.id.activityRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // heightDiff is the window root's height minus this layout's height. For example,
                // root 1920 and layout 1850 give 70. If the keyboard then shrinks the layout to
                // 1100, the difference becomes 820, which is above the stored value, so the views
                // below are hidden.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                // the first measured difference is taken as the one without the soft keyboard
                if (mHeightDiffWhenInputBoxHide == 0) {
                    // Stored only while the field is still 0. A first difference of 0 leaves it at
                    // 0, and then any later positive difference counts as the keyboard being open.
                    mHeightDiffWhenInputBoxHide = heightDiff;
                }

                if (heightDiff > mHeightDiffWhenInputBoxHide) { // the soft keyboard is shown
                    // Which views give way depends on the module: the help text in 会员查询 and coupon
                    // type 0, or the amount display and keypad in the amount-taking modules and
                    // coupon types 1 and 2. The else branch shows the same views again.
                    if (mModuleName.equals("会员查询")) {
                        tv_demand.setVisibility(View.GONE);
                    } else if (mModuleName.equals("扫码支付") ||
                                mModuleName.equals("刷卡支付") ||
                                mModuleName.equals("现金支付") ||
                                mModuleName.equals("会员卡消费") ||
                                mModuleName.equals("补录积分") ||
                                mModuleName.equals("核销积分")
                            ) {
                        layout_amount.setVisibility(View.GONE);
                        layout_amount_input.setVisibility(View.GONE);
                    } else if (mModuleName.equals("卡券支付")) {
                        if (mConsumeType == 0) {
                            tv_demand.setVisibility(View.GONE);
                        } else {
                            layout_amount.setVisibility(View.GONE);
                            layout_amount_input.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mModuleName.equals("会员查询")) {
                        tv_demand.setVisibility(View.VISIBLE);
                    } else if (mModuleName.equals("扫码支付") ||
                            mModuleName.equals("刷卡支付") ||
                            mModuleName.equals("现金支付") ||
                            mModuleName.equals("会员卡消费") ||
                            mModuleName.equals("补录积分") ||
                            mModuleName.equals("核销积分")
                            ) {
                        layout_amount.setVisibility(View.VISIBLE);
                        layout_amount_input.setVisibility(View.VISIBLE);
                    } else if (mModuleName.equals("卡券支付")) {
                        if (mConsumeType == 0) {
                            tv_demand.setVisibility(View.VISIBLE);
                        } else {
                            layout_amount.setVisibility(View.VISIBLE);
                            layout_amount_input.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Runs last because it changes views found above and relabels btn_demand.
        initSubModuleUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // m_pDialog stays null when onCreate returned early for missing settings.
        if (m_pDialog != null) {
            m_pDialog.dismiss();
        }
    }

    // 当键盘弹出时候隐藏金额输入view的面积
    int mHeightDiffWhenInputBoxHide = 0;

    /**
     * Sets the per-module layout once, from onCreate. 会员查询 keeps only the card field and a 查询
     * button. The two point modules relabel the amount as 积分, and only 卡券支付 shows the remark row.
     * A name that matches none of the branches keeps the layout as inflated.
     */
    private void initSubModuleUI() {
        if (mModuleName.equals("扫码支付") ||
                mModuleName.equals("刷卡支付")
                ) {
            layout_remark.setVisibility(View.GONE);
        } else if (mModuleName.equals("现金支付")) {
            layout_remark.setVisibility(View.GONE);
        } else if (mModuleName.equals("会员查询")) {
            findViewById(R.id.layout_consume_info).setVisibility(View.GONE);

            layout_amount.setVisibility(View.GONE);
            layout_amount_input.setVisibility(View.GONE);

            layout_only_demand_button.setVisibility(View.VISIBLE);
            layout_remark.setVisibility(View.GONE);
            btn_demand.setText("查  询");
        } else if (mModuleName.equals("会员卡消费")) {
            findViewById(R.id.SpinnerConsumeType).setVisibility(View.GONE);
            layout_remark.setVisibility(View.GONE);
        } else if (mModuleName.equals("补录积分")) {
            findViewById(R.id.layout_consume_info).setVisibility(View.GONE);
            layout_remark.setVisibility(View.GONE);
            tv_pay_amount.setText("积分");
            // With the dot key invisible, only whole numbers can be typed. cashierHandle casts
            // point amounts to long.
            Button but = (Button) findViewById(R.id.btn_dot);
            but.setVisibility(View.INVISIBLE);
        } else if (mModuleName.equals("核销积分")) {
            findViewById(R.id.layout_consume_info).setVisibility(View.GONE);
            layout_remark.setVisibility(View.GONE);
            tv_pay_amount.setText("积分");
            Button but = (Button) findViewById(R.id.btn_dot);
            but.setVisibility(View.INVISIBLE);
        } else if (mModuleName.equals("卡券支付")) {
            layout_remark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 数据输入监听器
     */
    private class GetNumber implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The first key after the "0" state replaces it: a digit starts from empty, so 0 then
            // 5 gives 5, while the dot keeps the 0 and gives "0.". The view is blanked first and
            // rewritten below.
            if (mStrAmount.equals("0")) {
                txt_pay_amount.setText("");
                if (v.getId() == R.id.btn_dot) {
                    mStrAmount = "0";
                } else {
                    mStrAmount = "";
                }
            }

            String strNumber = ((Button) v).getText().toString();
            // 根据正则表达式检查输入的数字格式
            String regexp = "-*(\\d+).?(\\d)*";
            // The candidate string is kept only if all of it matches the pattern; otherwise the
            // key is ignored and the old amount is shown again. For example, 12 plus a dot gives
            // "12." and passes, while 12.5 plus another dot gives "12.5." and fails, so 12.5
            // stays.
            Pattern pattern = Pattern.compile(regexp);
            Matcher matcher = pattern.matcher(mStrAmount + strNumber);
            boolean isok = matcher.matches();
            mStrAmount = isok ? mStrAmount + strNumber : mStrAmount;
            txt_pay_amount.setText(mStrAmount);
        }
    }

    //确定按钮监听器
    private void OnClickOK() {
        // Disabled first so a second tap cannot start another operation. Each path that stops
        // inside this method turns it back on; paths that go on leave that to the handler or to
        // onActivityResult.
        btn_OK.setEnabled(false);

        // 如果输入金额为空
        if (txt_pay_amount.getText().equals("0")) {
            // Zero is refused for the paying and point modules and for coupon types 1 and 2. 会员查询
            // and coupon type 0 go on with an amount of 0.
            if (mModuleName.equals("会员卡消费") || mModuleName.equals("扫码支付") || mModuleName.equals("刷卡支付") || mModuleName.equals("现金支付")) {
                showMessageBox("提示", "请先输入金额。", "返回");
                btn_OK.setEnabled(true);
                return;
            } else if (mModuleName.equals("卡券支付")) {
                if (mConsumeType == 0) {
                }
                else if (mConsumeType == 1) {
                    showMessageBox("提示", "请先输入消费总金额。", "返回");
                    btn_OK.setEnabled(true);
                    return;
                }
                else if (mConsumeType == 2) {
                    showMessageBox("提示", "请先输入抵扣金额。", "返回");
                    btn_OK.setEnabled(true);
                    return;
                }
            } else if (mModuleName.equals("补录积分") || mModuleName.equals("核销积分")) {
                showMessageBox("提示", "请先输入积分。", "返回");
                btn_OK.setEnabled(true);
                return;
            }
        }
        // Reads the displayed text, which mirrors mStrAmount. A trailing dot still parses, so
        // "12." gives 12.0.
        dlAmount = Double.parseDouble(txt_pay_amount.getText().toString());
        mRemark = editRemark.getText().toString();

        // The typed field wins over any earlier scan, since a scan only copies its result into
        // this field.
        mCardNumber = editCardNumber.getText().toString();
        if (mCardNumber.isEmpty()) {
            // Scan and card payment may run without a member for a sale, after a confirmation
            // dialog. A recharge (type 1) needs a card number.
            if (mModuleName.equals("扫码支付") || mModuleName.equals("刷卡支付")) {
                if (mConsumeType == 1) {
                    showMessageBox("提示", "请输入手机号或扫描会员卡条码。", "返回");
                    btn_OK.setEnabled(true);
                    return;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("会员卡号尚未输入，是否继续支付？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goCashierHandle();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            btn_OK.setEnabled(true);
                        }
                    });
                    // Back or a touch outside cancels as 取消 does.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            btn_OK.setEnabled(true);
                        }
                    });
                    builder.show();
                }
            }
            else if(mModuleName.equals("会员卡消费")){
                showMessageBox("提示", "请输入手机号或扫描会员卡条码。", "返回");
                btn_OK.setEnabled(true);
            }
            else {
                showMessageBox("提示", "请输入手机号或扫描会员卡条码。", "返回");
                btn_OK.setEnabled(true);
            }
        } else {
            // With a card number, scan and card payment first check the member through
            // checkCardNumberAsync and go on only when the lookup returns 0. Other modules pass
            // the number straight to cashierHandle, which reports errors from its own call.
            if (mModuleName.equals("扫码支付") || mModuleName.equals("刷卡支付"))
                checkCardNumberAsync(mCardNumber);
            else
                goCashierHandle();
        }
    }

    /**
     * Sets mGoodsName first: 充值 for type 1, otherwise the goods field, or 消费 when that is empty.
     * Scan and card payment are then handed to the payment screen for the configured pos type, and
     * the result returns in onActivityResult. All other modules call cashierHandle directly with
     * no order id, kind 0 and no pay code or password.
     */
    private void goCashierHandle() {
        if (mConsumeType == 1) {
            mGoodsName = "充值";
        } else {
            mGoodsName = editGoodsName.getText().toString();
            if (mGoodsName.isEmpty()) {
                mGoodsName = "消费";
            }
        }

        if (mModuleName.equals("扫码支付")) {
            if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG")) {
                Intent it = new Intent(this, DallaNexScanActivity.class);
                it.putExtra("goodsName", mGoodsName);
                // DallaNex screens take the amount in cents as a string, so 12.5 gives 1250.
                it.putExtra("amount", String.valueOf(Math.round(dlAmount * 100)));

                Log.d(TAG, "<DALLANEX_SCAN> mCardNumber:" + mCardNumber +
                        ";  amount:" + dlAmount +
                        ";  mConsumeType:" + mConsumeType +
                        ";  mGoodsName:" + mGoodsName);

                startActivityForResult(it, REQUEST_CODE_DALLANEX_SCAN);
            } else if (MyApp.getCashierInfo().m_strPosType.equals("LAKALA")) {
                Log.d(TAG, "<LKL_SCAN> mCardNumber:" + mCardNumber +
                        ";  amount:" + dlAmount +
                        ";  mConsumeType:" + mConsumeType +
                        ";  mGoodsName:" + mGoodsName);

                Intent intent = new Intent(this, LklTransactionActivity.class);
                intent.putExtra("transaction_type", "扫码支付");
                // Lakala takes the amount formatted by DallaNexUtil.amountToString instead.
                intent.putExtra("amount", DallaNexUtil.amountToString(dlAmount));
                intent.putExtra("cardNumber", mCardNumber);
                intent.putExtra("goodsName", mGoodsName);

                startActivityForResult(intent, REQUEST_CODE_LKL_SCAN);
            } else {
                // An unsupported pos type stops here and OK is enabled again, because no payment
                // screen was started.
                showMessageBox("提示", "POS机类型不支持，请联系管理员检查配置！", "返回");
                btn_OK.setEnabled(true);
            }
        } else if (mModuleName.equals("刷卡支付")) {
            if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG")) {
                Intent it = new Intent(this, DallaNexCardActivity.class);
                it.putExtra("goodsName", mGoodsName);
                it.putExtra("amount", String.valueOf(Math.round(dlAmount * 100)));

                Log.d(TAG, "<DALLANEX_CARD> mCardNumber:" + mCardNumber +
                        ";  amount:" + dlAmount +
                        ";  mConsumeType:" + mConsumeType +
                        ";  mGoodsName:" + mGoodsName);

                startActivityForResult(it, REQUEST_CODE_DALLANEX_CARD);
            } else if (MyApp.getCashierInfo().m_strPosType.equals("LAKALA")) {
                Log.d(TAG, "<LKL_SCAN> mCardNumber:" + mCardNumber +
                        ";  amount:" + dlAmount +
                        ";  mConsumeType:" + mConsumeType +
                        ";  mGoodsName:" + mGoodsName);

                Intent intent = new Intent(this, LklTransactionActivity.class);
                intent.putExtra("transaction_type", "消费");
                intent.putExtra("amount", DallaNexUtil.amountToString(dlAmount));
                intent.putExtra("cardNumber", mCardNumber);
                intent.putExtra("goodsName", mGoodsName);

                startActivityForResult(intent, REQUEST_CODE_LKL_CARD);
            } else {
                showMessageBox("提示", "POS机类型不支持，请联系管理员检查配置！", "返回");
                btn_OK.setEnabled(true);
            }
        } else {
            // 现金支付、会员卡消费、核销积分、补录积分、会员查询、卡券支付
            cashierHandle(mCardNumber, dlAmount, null, 0, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PRODUCT_SELECT) {
            if (resultCode == RESULT_OK) {
                // PRODUCT_PRICE is in cents. Whole-unit prices are shown without decimals, so 1200
                // gives 12; other prices go through DallaNexUtil.formatAmount.
                mOrderProductInfos[0].m_strGuid = data.getStringExtra("PRODUCT_GUID");
                mOrderProductInfos[0].m_strAttribute = "";
                mOrderProductInfos[0].m_lPrice = data.getLongExtra("PRODUCT_PRICE", 0);
                mOrderProductInfos[0].m_lCount = 1;
                // The picked name replaces the goods text, and goCashierHandle later reads that
                // text as the payment subject.
                mGoodsName = data.getStringExtra("PRODUCT_NAME");
                editGoodsName.setText(mGoodsName);

                long price = data.getLongExtra("PRODUCT_PRICE", 0);
                if (price % 100 == 0) {
                    mStrAmount = String.valueOf(price / 100);
                } else {
                    mStrAmount = DallaNexUtil.formatAmount(price);
                }
                txt_pay_amount.setText(mStrAmount);
            }
        } else if (requestCode == REQUEST_CODE_CARDNO_SCAN) {
            if (resultCode == RESULT_OK) {
                mCardNumber = data.getStringExtra("RESULT");
                // A null or empty scan returns before the field is touched, so the earlier field
                // text stays and OnClickOK reads that instead.
                if (mCardNumber == null || mCardNumber.isEmpty()) {
                    showMessageBox("提示", "扫描结果为空，请再次扫描。", "返回");
                    return;
                }
                Log.i(TAG, "<qrcode scan> mCardNumber=" + mCardNumber);
                editCardNumber.setText(mCardNumber);
            }
        } else if (requestCode == REQUEST_CODE_DALLANEX_SCAN) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("RESULT");
                Log.i(TAG, "<DallaNex scan> result=" + result);
                // A RESULT other than OK and Fail is reported as an unknown state rather than a
                // failure. OK is enabled again in both cases.
                if (!result.equals("OK")) {
                    if (result.equals("Fail")) {
                        showMessageBox("提示", "扫描支付失败！", "返回");
                    } else {
                        showMessageBox("提示", "支付状态未知，请联系供应商进行确认。", "返回");
                    }
                    btn_OK.setEnabled(true);
                    return;
                }

                // RET_TYPE 0 means the DallaNex screen completed the charge and returned its orderId.
                // Any other value means only the customer's pay code came back, so a new ANDROID
                // order number is made and cashierHandle charges with ScanPay.
                int retType = data.getIntExtra("RET_TYPE", 0);
                if (retType == 0) {
                    String orderId = data.getStringExtra("orderId");
                    // Without a member, the payment is already complete, so the order id goes
                    // straight to the response screen through the handler. With a member,
                    // cashierHandle books the stored record against the card first.
                    if (mCardNumber.isEmpty()) {
                        sendMsgToRespone(orderId);
                    } else {
                        double amount = Double.parseDouble(txt_pay_amount.getText().toString());
                        cashierHandle(mCardNumber, amount, orderId, retType, null, null);
                    }
                } else {
                    String payCode = data.getStringExtra("payCode");
                    String orderId = DallaNexUtil.mkOrderNumber("ANDROID");
                    // retType is passed on as kind; cashierHandle's LIANDONG branch acts on kind 0
                    // and kind 1.
                    cashierHandle(mCardNumber, dlAmount, orderId, retType, payCode, null);
                }
            } else {
                // Backing out of the payment screen leaves nothing paid, so the cashier may pay again.
                btn_OK.setEnabled(true);
            }
        } else if (requestCode == REQUEST_CODE_DALLANEX_CARD) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("RESULT");
                Log.i(TAG, "<DallaNex card> result=" + result);
                if (!result.equals("OK")) {
                    if (result.equals("Fail")) {
                        showMessageBox("提示", "刷卡支付失败！", "返回");
                    } else {
                        showMessageBox("提示", "支付状态未知，请联系供应商进行确认。", "返回");
                    }
                    btn_OK.setEnabled(true);
                    return;
                }

                // The card screen returns no RET_TYPE here, so kind is fixed at 0 and
                // cashierHandle looks up the stored DallaNexRecord by orderId.
                String orderId = data.getStringExtra("orderId");
                if (mCardNumber.isEmpty()) {
                    sendMsgToRespone(orderId);
                } else {
                    double amount = Double.parseDouble(txt_pay_amount.getText().toString());
                    cashierHandle(mCardNumber, amount, orderId, 0, null, null);
                }
            } else {
                btn_OK.setEnabled(true);
            }
        } else if (requestCode == REQUEST_CODE_LKL_SCAN) {
            if (resultCode == RESULT_OK) {
                if (!data.getStringExtra("RESULT").equals("OK")) {
                    showMessageBox("提示", "扫描支付失败！", "返回");
                    btn_OK.setEnabled(true);
                    return;
                }

                String orderId = data.getStringExtra("orderId");
                // RET_TYPE is passed on as kind, but cashierHandle's LAKALA branch does not read
                // kind; it looks up the LklPayRecord by orderId in every case.
                int retType = data.getIntExtra("RET_TYPE", 0);
                if (mCardNumber.isEmpty()) {
                    sendMsgToRespone(orderId);
                } else {
                    double amount = Double.parseDouble(txt_pay_amount.getText().toString());
                    cashierHandle(mCardNumber, amount, orderId, retType, null, null);
                }
            } else {
                btn_OK.setEnabled(true);
            }
        } else if (requestCode == REQUEST_CODE_LKL_CARD) {
            if (resultCode == RESULT_OK) {
                if (!data.getStringExtra("RESULT").equals("OK")) {
                    showMessageBox("提示", "刷卡支付失败！", "返回");
                    btn_OK.setEnabled(true);
                    return;
                }

                String orderId = data.getStringExtra("orderId");
                int retType = data.getIntExtra("RET_TYPE", 0);
                if (mCardNumber.isEmpty()) {
                    sendMsgToRespone(orderId);
                } else {
                    double amount = Double.parseDouble(txt_pay_amount.getText().toString());
                    cashierHandle(mCardNumber, amount, orderId, retType, null, null);
                }
            } else {
                btn_OK.setEnabled(true);
            }
        } else if ((requestCode == REQUEST_CODE_DALLANEX_RESPONSE || requestCode == REQUEST_CODE_LKLPAY_RESPONSE)
                && resultCode == RESULT_OK) {
            // On RESULT_OK, only the DallaNex and Lakala response screens close the cashier.
            finish();
        }
    }

    class SpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // 记录所选的类型
            mConsumeType = position;
            // Only 卡券支付 changes the screen per type; other modules just keep the index in
            // mConsumeType.
            if (mModuleName.equals("卡券支付")) {
                // Type 0 shows only the card field and the 核销 button with its help text. OnClickOK
                // lets it pass with a zero amount.
                if (mConsumeType == 0) {
                    editGoodsName.setVisibility(View.GONE);
                    btnSelectGoods.setVisibility(View.GONE);
                    editCardNumber.setHint("请输入卡券号码");
                    TextView tv_cardnumber = findViewById(R.id.textViewCardNumber);
                    tv_cardnumber.setText("卡号");

                    layout_amount.setVisibility(View.GONE);
                    layout_amount_input.setVisibility(View.GONE);
                    layout_only_demand_button.setVisibility(View.VISIBLE);

                    btn_demand.setVisibility(View.VISIBLE);
                    tv_demand.setVisibility(View.VISIBLE);
                    btn_demand.setText("核  销");
                    tv_demand.setText("说明:\n    如果卡券号码已经输入，按下'核销'直接返回结果；否则进入'扫描'状态，扫描后自动开始核销。");
                }
                else if (mConsumeType == 1) {
                    // Types 1 and 2 bring back the keypad and turn the goods field into a disabled
                    // red prompt, whose text differs per type.
                    editGoodsName.setVisibility(View.VISIBLE);
                    editGoodsName.setEnabled(false);
                    editGoodsName.setText("请输入消费总金额");
                    editGoodsName.setTextColor(Color.RED);
                    btnSelectGoods.setVisibility(View.GONE);
                    editCardNumber.setHint("请输入卡券号码");
                    TextView tv_cardnumber = findViewById(R.id.textViewCardNumber);
                    tv_cardnumber.setText("卡号");

                    layout_amount.setVisibility(View.VISIBLE);
                    layout_amount_input.setVisibility(View.VISIBLE);
                    layout_only_demand_button.setVisibility(View.GONE);
                    btn_demand.setVisibility(View.GONE);
                    tv_demand.setVisibility(View.GONE);
                }
                else if(mConsumeType == 2) {
                    editGoodsName.setVisibility(View.VISIBLE);
                    editGoodsName.setEnabled(false);
                    editGoodsName.setText("请输入抵扣金额");
                    editGoodsName.setTextColor(Color.RED);
                    btnSelectGoods.setVisibility(View.GONE);
                    editCardNumber.setHint("请输入卡券号码");
                    TextView tv_cardnumber = findViewById(R.id.textViewCardNumber);
                    tv_cardnumber.setText("卡号");

                    layout_amount.setVisibility(View.VISIBLE);
                    layout_amount_input.setVisibility(View.VISIBLE);
                    layout_only_demand_button.setVisibility(View.GONE);
                    btn_demand.setVisibility(View.GONE);
                    tv_demand.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            System.out.println("nothingSelect");
        }
    }

    /**
     * 按当前模块执行支付、充值、查询、积分或卡券操作
     *
     * @param kind 0-按本地支付记录入账；1-按付款码扫码支付
     */
    private void cashierHandle(final String cardNumber, final double amount, final String outOrderId, final int kind, final String payCode,
                               final String passwd) {
        // Runs one module's server call on a new thread while the spinner is shown. Successful
        // paths store a local record and call sendMsgToRespone with the order id. Errors and
        // lookups call sendMsgToUI, password and auth-code requests post their own messages, and
        // exceptions end in 执行异常！. mModuleName, mConsumeType, mGoodsName and m_aci are read on
        // this thread.
        Log.i(TAG, "<cashierHandle Enter> cardNumber=" + cardNumber + ", amount=" + amount +
                ", outOrderId=" + outOrderId + ", kind=" + kind + ", payCode=" + payCode);

        // The spinner and OK are set here on the UI thread before the thread starts; the handler
        // paths undo them.
        m_pDialog.show();
        btn_OK.setEnabled(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MyApp.getRZYPosLib() == null) {
                        return;
                    }

                    if (mModuleName.equals("扫码支付") || mModuleName.equals("刷卡支付")) {
                        // Scan and card payments come here after an external payment screen
                        // returned an order id; the pos type then decides which local record type
                        // is read or written.
                        if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG")) {
                            // kind 0 means the payment screen has already charged and a
                            // DallaNexRecord exists under outOrderId; this step books it against the
                            // member. If the lookup yields null, the field reads below throw and
                            // the catch reports 执行异常！.
                            if (kind == 0) {
                                DataManager dataManager = DataManager.getDataManager();
                                DallaNexRecord dallaNexRecord = dataManager.getRzDallaNexRecord(outOrderId);
                                Log.i(TAG, "<get from database> dallaNexRecord=" + dallaNexRecord);

                                CustomerInfo ci = new CustomerInfo();
                                ci.m_strNumber = cardNumber;

                                PayInfo pi = new PayInfo();
                                // RZYPosLib takes hundredths. Rounding rather than truncating
                                // keeps 0.29, which is 28.999… after multiplying, at 29 instead of
                                // 28.
                                pi.m_lAmount = Math.round(amount * 100);

                                // The method comes from the stored payType: WX maps to WEIXIN, AL
                                // to ALIPAY, and anything else, or null, to empty. Card payment
                                // uses POS.
                                if (mModuleName.equals("扫码支付")) {
                                    if (dallaNexRecord.payType != null){
                                        if(dallaNexRecord.payType.equals("WX")){
                                            pi.m_strMethod = "WEIXIN";
                                        }else if(dallaNexRecord.payType.equals("AL")){
                                            pi.m_strMethod = "ALIPAY";
                                        }else {
                                            pi.m_strMethod = "";
                                        }
                                    } else {
                                        pi.m_strMethod = "";
                                    }
                                } else if (mModuleName.equals("刷卡支付")) {
                                    pi.m_strMethod = "POS";
                                }
                                pi.m_strScanCode = "";
                                if (mConsumeType == 1) {
                                    pi.m_strOrderType = "RECHARGE";
                                } else {
                                    pi.m_strOrderType = "COMMON";
                                }
                                pi.m_strOutNumber = outOrderId;
                                pi.m_strOutMethod = dallaNexRecord.payType;
                                pi.m_strSubject = dallaNexRecord.goodsName;

                                Log.i(TAG, "<CashPay PayInfo> pi.m_lAmount=" + pi.m_lAmount +
                                        ", pi.m_strMethod=" + pi.m_strMethod +
                                        ", pi.m_strOutNumber=" + pi.m_strOutNumber +
                                        ", pi.m_strOutMethod=" + pi.m_strOutMethod +
                                        ", pi.m_strSubject=" + pi.m_strSubject);

                                // Type 1 books a recharge through CustomerRecharge; any other type
                                // books a sale through CashPay with the product line.
                                long err = 0;
                                if (mConsumeType == 1){
                                    err = RZYPosLib.CustomerRecharge(ci, pi);
                                } else {
                                    err = RZYPosLib.CashPay(ci, pi, mOrderProductInfos);
                                    Log.d(TAG, "RZYPosLib.ScanPay, ret=" + err + ", ci.m_strNumber=" + ci.m_strNumber
                                            + ", ci.m_lAmount=" + ci.m_lAmount + ", ci.m_lPoint=" + ci.m_lPoint);
                                }
                                Log.d(TAG, "<DALLANEX> ret=" + err + ", m_strOutNumber=" + pi.m_strOutNumber +
                                        ", mModuleName=" + mModuleName + ", mConsumeType=" + mConsumeType);

                                // On failure nothing is written locally, and the member error
                                // text, or a fixed text for codes 2 and 24, goes to a message box.
                                if (err != 0) {
                                    sendMsgToUI(err, ci);
                                    return;
                                }

                                // The record read above is enriched with the member data and
                                // count_type, then passed back to addRzDallaNexRecord.
                                dallaNexRecord.updateCustomerInfo(ci);
                                if (mConsumeType == 1) {
                                    dallaNexRecord.count_type = "CHARGE";
                                } else {
                                    dallaNexRecord.count_type = "CONSUME";
                                }
                                long ret = dataManager.addRzDallaNexRecord(dallaNexRecord);
                                Log.i(TAG, "<Add to database> id=" + ret + ", dallaNexRecord.ci_number=" + dallaNexRecord.ci_number);

                                // The pos type is LIANDONG here, so the handler opens the DallaNex
                                // response screen for this order id.
                                sendMsgToRespone(outOrderId);

                            } else if (kind == 1) {
                                // kind 1 charges the customer's pay code through ScanPay, under
                                // the order number made in onActivityResult. Unlike kind 0, no
                                // stored record is read; a new one is created after success.
                                CustomerInfo ci = new CustomerInfo();
                                ci.m_strNumber = cardNumber;

                                PayInfo pi = new PayInfo();
                                pi.m_lAmount = Math.round(amount * 100);
                                pi.m_strScanCode = payCode;

                                if (mConsumeType == 1) {
                                    pi.m_strOrderType = "RECHARGE";
                                } else {
                                    pi.m_strOrderType = "COMMON";
                                }

                                pi.m_strOutNumber = outOrderId;
                                // The method is chosen by DallaNexUtil's code checks; an
                                // unrecognised code leaves both method and out method empty.
                                if (DallaNexUtil.isWxpayCode(payCode)) {
                                    pi.m_strMethod = "WEIXIN";
                                } else if (DallaNexUtil.isAlipayCode(payCode)) {
                                    pi.m_strMethod = "ALIPAY";
                                } else {
                                    pi.m_strMethod = "";
                                }
                                pi.m_strOutMethod = pi.m_strMethod;
                                pi.m_strSubject = mGoodsName;

                                long ret = RZYPosLib.ScanPay(ci, pi, mOrderProductInfos);
                                Log.d(TAG, "RZYPosLib.ScanPay, ret=" + ret);

                                if (ret != 0) {
                                    sendMsgToUI(ret, ci);
                                    return;
                                }

                                // 将扫码信息保存到本地数据库，已备对账需要
                                DataManager dataManager = DataManager.getDataManager();
                                DallaNexRecord dallaNexRecord = new DallaNexRecord();
                                dallaNexRecord.updateCustomerInfo(ci);
                                dallaNexRecord.updateCustomerInfo(pi);
                                dallaNexRecord.message = "支付成功";
                                dallaNexRecord.goodsName = mGoodsName;
                                if (mConsumeType == 1) {
                                    dallaNexRecord.count_type = "CHARGE";
                                } else {
                                    dallaNexRecord.count_type = "CONSUME";
                                }

                                long lret = dataManager.addRzDallaNexRecord(dallaNexRecord);
                                Log.i(TAG, "<Add to database> id=" + lret);

                                sendMsgToRespone(outOrderId);
                            }
                        }else if(MyApp.getCashierInfo().m_strPosType.equals("LAKALA")){
                            // Follows the same steps as LIANDONG kind 0, but with LklPayRecord:
                            // the record under orderId is read, booked against the member, updated
                            // with the member data and saved through addLklPayRecord.
                            DataManager dataManager = DataManager.getDataManager();
                            LklPayRecord lklPayRecord = dataManager.getLklPayRecord(outOrderId);
                            Log.i(TAG, "<get from database> lklPayRecord=" + lklPayRecord);

                            CustomerInfo ci = new CustomerInfo();
                            ci.m_strNumber = cardNumber;

                            PayInfo pi = new PayInfo();
                            pi.m_lAmount = Math.round(amount * 100);

                            // pay_tp "1" maps to WEIXIN and "2" to ALIPAY; anything else, or null,
                            // gives an empty method. Card payment uses POS.
                            if (mModuleName.equals("扫码支付")) {
                                if (lklPayRecord.pay_tp != null){
                                    if(lklPayRecord.pay_tp.equals("1")){
                                        pi.m_strMethod = "WEIXIN";
                                    }else if(lklPayRecord.pay_tp.equals("2")){
                                        pi.m_strMethod = "ALIPAY";
                                    }else {
                                        pi.m_strMethod = "";
                                    }
                                } else {
                                    pi.m_strMethod = "";
                                }
                            } else if (mModuleName.equals("刷卡支付")) {
                                pi.m_strMethod = "POS";
                            }
                            pi.m_strScanCode = "";
                            if (mConsumeType == 1) {
                                pi.m_strOrderType = "RECHARGE";
                            } else {
                                pi.m_strOrderType = "COMMON";
                            }
                            pi.m_strOutNumber = outOrderId;
                            pi.m_strOutMethod = lklPayRecord.pay_tp;
                            // A null pay_tp is replaced with an empty out method here, whereas the
                            // DallaNex branch passes payType through as it is.
                            if (pi.m_strOutMethod == null)
                                pi.m_strOutMethod = "";
                            pi.m_strSubject = lklPayRecord.goodsName;

                            Log.i(TAG, "<CashPay PayInfo> pi.m_lAmount=" + pi.m_lAmount +
                                    ", pi.m_strMethod=" + pi.m_strMethod +
                                    ", pi.m_strOutNumber=" + pi.m_strOutNumber +
                                    ", pi.m_strOutMethod=" + pi.m_strOutMethod +
                                    ", pi.m_strSubject=" + pi.m_strSubject);

                            long err = 0;
                            if (mConsumeType == 1){
                                err = RZYPosLib.CustomerRecharge(ci, pi);
                            } else {
                                err = RZYPosLib.CashPay(ci, pi, mOrderProductInfos);
                                Log.d(TAG, "RZYPosLib.ScanPay, ret=" + err + ", ci.m_strNumber=" + ci.m_strNumber
                                        + ", ci.m_lAmount=" + ci.m_lAmount + ", ci.m_lPoint=" + ci.m_lPoint);
                            }
                            Log.d(TAG, "<LKLPAY> ret=" + err + ", m_strOutNumber=" + pi.m_strOutNumber +
                                    ", mModuleName=" + mModuleName + ", mConsumeType=" + mConsumeType);

                            if (err != 0) {
                                sendMsgToUI(err, ci);
                                return;
                            }

                            // updateCustomerInfo and count_type are applied to the record read
                            // above before it is passed back to addLklPayRecord.
                            lklPayRecord.updateCustomerInfo(ci);
                            if (mConsumeType == 1) {
                                lklPayRecord.count_type = "CHARGE";
                            } else {
                                lklPayRecord.count_type = "CONSUME";
                            }
                            long ret = dataManager.addLklPayRecord(lklPayRecord);
                            Log.i(TAG, "<Add to database> id=" + ret + ", lklPayRecord.ci_number=" + lklPayRecord.ci_number);

                            sendMsgToRespone(outOrderId);
                        }else{
                            sendMsgToUI("POS机类型不支持，请联系管理员检查配置！");
                        }
                    } else if (mModuleName.equals("现金支付")) {
                        // No external screen is involved. The order number comes from
                        // mkOrderNumber with the pos type string, the method is CASH, and type 1
                        // again means a recharge.
                        CustomerInfo ci = new CustomerInfo();
                        ci.m_strNumber = cardNumber;

                        PayInfo pi = new PayInfo();
                        pi.m_lAmount = Math.round(amount * 100);
                        pi.m_strMethod = "CASH";
                        pi.m_strScanCode = "";
                        if (mConsumeType == 1) {
                            pi.m_strOrderType = "RECHARGE";
                        } else {
                            pi.m_strOrderType = "COMMON";
                        }
                        pi.m_strOutNumber = DallaNexUtil.mkOrderNumber(MyApp.getCashierInfo().m_strPosType);
                        pi.m_strOutMethod = "CASH";
                        pi.m_strSubject = mGoodsName;

                        long err = 0;
                        if (mConsumeType == 1){
                            err = RZYPosLib.CustomerRecharge(ci, pi);
                        } else {
                            err = RZYPosLib.CashPay(ci, pi, mOrderProductInfos);
                        }
                        Log.d(TAG, "<DALLANEX> ret=" + err + ", m_strOutNumber=" + pi.m_strOutNumber +
                                ", mModuleName=" + mModuleName + ", mConsumeType=" + mConsumeType);

                        if (err != 0) {
                            sendMsgToUI(err, ci);
                            return;
                        }

                        // 将扫码信息保存到本地数据库，已备对账需要
                        DataManager dataManager = DataManager.getDataManager();
                        // The local record goes to the store for the pos type. Anything other than
                        // LIANDONG or LAKALA falls back to a Payment row, which uses reason
                        // instead of message.
                        if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG")) {
                            DallaNexRecord dallaNexRecord = new DallaNexRecord();
                            dallaNexRecord.updateCustomerInfo(pi);
                            dallaNexRecord.updateCustomerInfo(ci);
                            dallaNexRecord.message = "支付成功";
                            if (mConsumeType == 1) {
                                dallaNexRecord.count_type = "CHARGE";
                            } else {
                                dallaNexRecord.count_type = "CONSUME";
                            }
                            long ret = dataManager.addRzDallaNexRecord(dallaNexRecord);
                            Log.i(TAG, "<Add to database> id=" + ret);
                        } else if (MyApp.getCashierInfo().m_strPosType.equals("LAKALA")) {
                            LklPayRecord lklPayRecord = new LklPayRecord();
                            lklPayRecord.updateCustomerInfo(pi);
                            lklPayRecord.updateCustomerInfo(ci);
                            lklPayRecord.reason = "支付成功";
                            if (mConsumeType == 1) {
                                lklPayRecord.count_type = "CHARGE";
                            } else {
                                lklPayRecord.count_type = "CONSUME";
                            }
                            long ret = dataManager.addLklPayRecord(lklPayRecord);
                            Log.i(TAG, "<Add to database> id=" + ret);
                        } else {
                            Payment payment = new Payment();
                            payment.updatePayInfo(pi);
                            payment.updateCustomerInfo(ci);
                            payment.reason = "支付成功";
                            if (mConsumeType == 1) {
                                payment.count_type = "CHARGE";
                            } else {
                                payment.count_type = "CONSUME";
                            }
                            long ret = dataManager.addPayment(payment);
                            Log.i(TAG, "<Add to database> payment id=" + ret);
                        }

                        // The handler turns this order id into the response screen that matches
                        // the pos type.
                        sendMsgToRespone(pi.m_strOutNumber);
                    } else if (mModuleName.equals("会员查询")) {
                        // Lookup only: success or failure goes to a message box through
                        // sendMsgToUI. The box lists card, name, mobile, balance and points.
                        // Nothing is stored and no response screen opens.
                        CustomerInfo ci = new CustomerInfo();
                        ci.m_strNumber = cardNumber;
                        long err = RZYPosLib.QueryCustomer(ci);
                        Log.d(TAG, "RZYPosLib.QueryCustomer, ret=" + err);

                        sendMsgToUI(err, ci);
                    }else if (mModuleName.equals("会员卡消费")) {
                        CustomerInfo ci = new CustomerInfo();
                        ci.m_strNumber = cardNumber;

                        // With auth codes enabled, a first attempt stops here and opens the code
                        // dialog. It gets past this check once a code was requested (acid nonzero)
                        // and typed, or after a password prompt set m_bPassAuthCode.
                        if (MyApp.getCashierInfo().m_bEnableAuthCode && !m_bPassAuthCode &&
                                (m_aci.m_acid == 0 || m_aci.m_strAuthCode.isEmpty()) )
                        {
                            callAuthCodeDialog(0);
                            return;
                        }

                        PayInfo pi = new PayInfo();
                        pi.m_lAmount = Math.round(amount * 100);
                        pi.m_strMethod = "CUSTOMERPAY";
                        pi.m_strScanCode = "";
                        pi.m_strOrderType = "COMMON";
                        // Member-card orders get a number from mkOrderNumber with the pos type,
                        // method CUSTOMERPAY and out method CUSTOMER_CARD; a null password is sent
                        // as empty.
                        pi.m_strOutNumber = DallaNexUtil.mkOrderNumber(MyApp.getCashierInfo().m_strPosType);
                        pi.m_strOutMethod = "CUSTOMER_CARD";
                        pi.m_strSubject = mGoodsName;
                        pi.m_strPwd = passwd;
                        if( pi.m_strPwd == null )
                            pi.m_strPwd = "";
                        // The code is attached only while it is still needed; a password retry
                        // leaves it out because m_bPassAuthCode is true.
                        if( m_aci.m_acid!=0 && !m_bPassAuthCode )
                        {
                            pi.m_acid = m_aci.m_acid;
                            pi.m_strAuthCode = m_aci.m_strAuthCode;
                        }

                        long err = RZYPosLib.CustomerPay(ci, pi, mOrderProductInfos);
                        Log.d(TAG, "RZYPosLib.CustomerPay, ret=" + err + ", m_strOutNumber=" + pi.m_strOutNumber);

                        // The code is used once: it is cleared after every CustomerPay reply. This
                        // also resets m_bPassAuthCode, so the 43/48 branch sets it again right
                        // after.
                        clearAuthCode();
                        // 43 and 48 open the password dialog, whose texts ask for a password or
                        // report a wrong one; its OK calls cashierHandle again with the typed
                        // password. 49 reopens the code dialog so a new code can be sent.
                        if( err==43 || err==48 )
                        {
                            m_bPassAuthCode = true;
                            callPasswdDialog(err, ci);
                            return;
                        } else if( err==49 )
                        {
                            callAuthCodeDialog(err);
                            return;
                        }
                        else if (err != 0) {
                            sendMsgToUI(err, ci);
                            return;
                        }

                        // Member-card payments are stored with count_type CONSUME; this module has
                        // no recharge path.
                        DataManager dataManager = DataManager.getDataManager();
                        if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG")) {
                            DallaNexRecord dallaNexRecord = new DallaNexRecord();
                            dallaNexRecord.updateCustomerInfo(pi);
                            dallaNexRecord.updateCustomerInfo(ci);
                            dallaNexRecord.message = "支付成功";
                            dallaNexRecord.count_type = "CONSUME";

                            long ret = dataManager.addRzDallaNexRecord(dallaNexRecord);
                            Log.i(TAG, "<Add to database> id=" + ret);
                        } else if (MyApp.getCashierInfo().m_strPosType.equals("LAKALA")) {
                            LklPayRecord lklPayRecord = new LklPayRecord();
                            lklPayRecord.updateCustomerInfo(pi);
                            lklPayRecord.updateCustomerInfo(ci);
                            lklPayRecord.reason = "支付成功";
                            lklPayRecord.count_type = "CONSUME";

                            long ret = dataManager.addLklPayRecord(lklPayRecord);
                            Log.i(TAG, "<Add to database> id=" + ret);
                        } else {
                            Payment payment = new Payment();
                            payment.updatePayInfo(pi);
                            payment.updateCustomerInfo(ci);
                            payment.reason = "支付成功";
                            payment.count_type = "CONSUME";

                            long ret = dataManager.addPayment(payment);
                            Log.i(TAG, "<Add to database> payment id=" + ret);
                        }

                        sendMsgToRespone(pi.m_strOutNumber);
                    }else if (mModuleName.equals("补录积分")) {
                        // 会员层做补录积分处理：
                        CustomerInfo ci = new CustomerInfo();
                        ci.m_strNumber = cardNumber;
                        // The amount is cast to long, so 150 adds 150 points; the hidden dot key
                        // keeps fractions out of this module.
                        long err = RZYPosLib.AddPoint(ci, (long) amount);
                        Log.d(TAG, "RZYPosLib.AddPoint, ret=" + err);
                        if (err != 0) {
                            sendMsgToUI(err, ci);
                            return;
                        }

                        // 将扫码信息保存到本地数据库，已备对账需要
                        PayInfo pi = new PayInfo();
                        // Unlike payments, m_lAmount here holds the point count itself, so 150 is
                        // stored as 150, not 15000.
                        pi.m_lAmount = (long) amount;
                        pi.m_strMethod = "POINTPAY";
                        pi.m_strScanCode = "";
                        pi.m_strOrderType = "COMMON";
                        // Point records get an order number built with POINTPAY rather than the
                        // pos type.
                        pi.m_strOutNumber = DallaNexUtil.mkOrderNumber("POINTPAY");
                        pi.m_strOutMethod = "POINTPAY";
                        pi.m_strSubject = "补录积分";

                        DataManager dataManager = DataManager.getDataManager();
                        if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG")) {
                            DallaNexRecord dallaNexRecord = new DallaNexRecord();
                            dallaNexRecord.updateCustomerInfo(pi);
                            dallaNexRecord.updateCustomerInfo(ci);
                            dallaNexRecord.message = "操作成功";
                            dallaNexRecord.count_type = "ADDPOINT";
                            long ret = dataManager.addRzDallaNexRecord(dallaNexRecord);
                            Log.i(TAG, "<Add to database> id=" + ret);
                        } else if (MyApp.getCashierInfo().m_strPosType.equals("LAKALA")) {
                            LklPayRecord lklPayRecord = new LklPayRecord();
                            lklPayRecord.updateCustomerInfo(pi);
                            lklPayRecord.updateCustomerInfo(ci);
                            lklPayRecord.reason = "操作成功";
                            lklPayRecord.count_type = "ADDPOINT";
                            long ret = dataManager.addLklPayRecord(lklPayRecord);
                            Log.i(TAG, "<Add to database> id=" + ret);
                        } else {
                            Payment payment = new Payment();
                            payment.updatePayInfo(pi);
                            payment.updateCustomerInfo(ci);
                            payment.reason = "操作成功";
                            payment.count_type = "ADDPOINT";
                            long ret = dataManager.addPayment(payment);
                            Log.i(TAG, "<Add to database> payment id=" + ret);
                        }


                        sendMsgToRespone(pi.m_strOutNumber);
                    } else if (mModuleName.equals("核销积分")) {
                        // 会员层做扣减积分处理：
                        CustomerInfo ci = new CustomerInfo();
                        ci.m_strNumber = cardNumber;
                        // Same steps as 补录积分, but deducting points and storing count_type
                        // REDUCEPOINT.
                        long err = RZYPosLib.ReducePoint(ci, (long) amount);
                        Log.d(TAG, "RZYPosLib.ReducePoint, ret=" + err);
                        if (err != 0) {
                            sendMsgToUI(err, ci);
                            return;
                        }

                        // 将扫码信息保存到本地数据库，已备对账需要
                        PayInfo pi = new PayInfo();
                        pi.m_lAmount = (long) amount;
                        pi.m_strMethod = "POINTPAY";
                        pi.m_strScanCode = "";
                        pi.m_strOrderType = "COMMON";
                        pi.m_strOutNumber = DallaNexUtil.mkOrderNumber("POINTPAY");
                        pi.m_strOutMethod = "POINTPAY";
                        pi.m_strSubject = "核销积分";

                        DataManager dataManager = DataManager.getDataManager();
                        if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG")) {
                            DallaNexRecord dallaNexRecord = new DallaNexRecord();
                            dallaNexRecord.updateCustomerInfo(pi);
                            dallaNexRecord.updateCustomerInfo(ci);
                            dallaNexRecord.message = "操作成功";
                            dallaNexRecord.count_type = "REDUCEPOINT";
                            long ret = dataManager.addRzDallaNexRecord(dallaNexRecord);
                            Log.i(TAG, "<Add to database> id=" + ret);
                        } else if (MyApp.getCashierInfo().m_strPosType.equals("LAKALA")) {
                            LklPayRecord lklPayRecord = new LklPayRecord();
                            lklPayRecord.updateCustomerInfo(pi);
                            lklPayRecord.updateCustomerInfo(ci);
                            lklPayRecord.reason = "操作成功";
                            lklPayRecord.count_type = "REDUCEPOINT";
                            long ret = dataManager.addLklPayRecord(lklPayRecord);
                            Log.i(TAG, "<Add to database> id=" + ret);
                        } else {
                            Payment payment = new Payment();
                            payment.updatePayInfo(pi);
                            payment.updateCustomerInfo(ci);
                            payment.reason = "操作成功";
                            payment.count_type = "REDUCEPOINT";
                            long ret = dataManager.addPayment(payment);
                            Log.i(TAG, "<Add to database> payment id=" + ret);
                        }

                        sendMsgToRespone(pi.m_strOutNumber);
                    } else if (mModuleName.equals("卡券支付")) {
                        // The coupon code and the remark read in OnClickOK travel in CardInfo; ci
                        // starts empty and is saved with the record after CardPay.
                        CustomerInfo ci = new CustomerInfo();
                        CardInfo card = new CardInfo();
                        card.m_strCode = cardNumber;
                        card.m_strRemark = mRemark;

                        PayInfo pi = new PayInfo();
                        // Coupon type 0 passes here with an amount of 0, which becomes 0
                        // hundredths.
                        pi.m_lAmount = Math.round(amount * 100);
                        pi.m_strMethod = "CARDPAY";
                        pi.m_strScanCode = "";
                        pi.m_strOrderType = "COMMON";
                        pi.m_strOutNumber = DallaNexUtil.mkOrderNumber("CARDPAY");
                        pi.m_strOutMethod = "CARDPAY";
                        pi.m_strSubject = "卡券支付";
                        // The subject names the coupon type by index 0, 1 or 2; 卡券支付 remains only
                        // if the index is none of these.
                        if (mConsumeType == 0) {
                            pi.m_strSubject = "普通优惠券";
                        } else if (mConsumeType == 1) {
                            pi.m_strSubject = "代金券";
                        } else if (mConsumeType == 2) {
                            pi.m_strSubject = "礼品卡";
                        }


                        long err = RZYPosLib.CardPay(ci, card, pi, mOrderProductInfos);
                        Log.d(TAG, "RZYPosLib.CardPay, ret=" + err);
                        if (err != 0) {
                            // Errors use the CardInfo overload, so the text comes from
                            // card.m_strError.
                            sendMsgToUI(err, card);
                            return;
                        }

                        // 将扫码信息保存到本地数据库，已备对账需要
                        DataManager dataManager = DataManager.getDataManager();
                        // Coupon records are labelled CONSUMECARD and also take the CardInfo. The
                        // Payment fallback uses updateCardInfo and the text 操作成功.
                        if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG")) {
                            DallaNexRecord dallaNexRecord = new DallaNexRecord();
                            dallaNexRecord.updateCustomerInfo(pi);
                            dallaNexRecord.updateCustomerInfo(ci);
                            dallaNexRecord.updateCustomerInfo(card);
                            dallaNexRecord.message = "支付成功";
                            dallaNexRecord.count_type = "CONSUMECARD";
                            long ret = dataManager.addRzDallaNexRecord(dallaNexRecord);
                            Log.i(TAG, "<Add to database> id=" + ret);
                        } else if (MyApp.getCashierInfo().m_strPosType.equals("LAKALA")) {
                            LklPayRecord lklPayRecord = new LklPayRecord();
                            lklPayRecord.updateCustomerInfo(pi);
                            lklPayRecord.updateCustomerInfo(ci);
                            lklPayRecord.updateCustomerInfo(card);
                            lklPayRecord.reason = "支付成功";
                            lklPayRecord.count_type = "CONSUMECARD";
                            long ret = dataManager.addLklPayRecord(lklPayRecord);
                            Log.i(TAG, "<Add to database> id=" + ret);
                        } else {
                            Payment payment = new Payment();
                            payment.updatePayInfo(pi);
                            payment.updateCustomerInfo(ci);
                            payment.updateCardInfo(card);
                            payment.reason = "操作成功";
                            payment.count_type = "CONSUMECARD";
                            long ret = dataManager.addPayment(payment);
                            Log.i(TAG, "<Add to database> payment id=" + ret);
                        }

                        sendMsgToRespone(pi.m_strOutNumber);
                    }
                } catch (Exception e) {
                    // Any exception, including a null record from a lookup above, ends in a
                    // generic 执行异常！ message box through the handler.
                    e.printStackTrace();
                    sendMsgToUI("执行异常！");
                }
            }
        }).start();
    }

    /**
     * Cancelling the password also drops the auth state, so with auth codes enabled the next 会员卡消费
     * starts again from the code dialog. OK was already enabled by the handler when this dialog
     * opened.
     */
    private void cancelPassword() {
        clearAuthCode();
    }

    /**
     * Called from the worker thread. It passes err and the member data through mHandler so
     * onCallPasswdDialog builds the dialog on the UI thread. err is narrowed to int, which keeps
     * small codes such as 43 unchanged.
     */
    private void callPasswdDialog(long err, CustomerInfo ci) {
        Message msg = new Message();
        msg.what = MSG_WHAT_INPUT_PASSWD;
        msg.arg1 = (int) err;
        msg.obj = ci;
        mHandler.sendMessage(msg);
    }

    private void onCallPasswdDialog(final long err, final CustomerInfo ci) {
        // A new layout and dialog are built for each prompt, unlike the auth-code dialog, which is
        // kept and reused.
        final View mView = getLayoutInflater().inflate(R.layout.password_dialog, (ViewGroup) findViewById(R.id.password_dialog));
        final EditText etPasswd = mView.findViewById(R.id.etPasswd);
        final TextView tipview1 = mView.findViewById(R.id.tip1);
        final TextView tipview2 = mView.findViewById(R.id.tip2);
        tipview1.setText("本次消费金额：" + DallaNexUtil.amountToString(dlAmount) + " 元");
        tipview1.setTextColor(Color.BLUE);
        // 43 and 48 get fixed texts; any other code shows the error text from the member call.
        String strErr = ci.m_strError;
        if( err==43 )
            strErr = "需要支付密码，请输入密码。";
        else if( err==48 )
            strErr = "密码错误，请重新输入密码。";
        tipview2.setText(strErr);
        tipview2.setTextColor(Color.RED);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(mView);
        builder.setTitle("请输入会员卡消费密码");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String strPwd = etPasswd.getText().toString();
                // Retries with the typed text; an empty password is sent as it is.
                cashierHandle(mCardNumber, dlAmount, null, 0, null, strPwd);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancelPassword();
            }
        });
        builder.show();
    }

    /**
     * Called when a final result arrives. It stops the countdown and drops both references, so the
     * next auth-code request builds a new dialog.
     */
    private void closeAuthCodeDialog() {
        stopAuthCodeResendTimer();
        m_authCodeLayout = null;
        m_dlgAuthCode = null;
    }

    /**
     * Resets the auth state after every CustomerPay reply and on a cancelled password. It runs on
     * either thread, which is why stopAuthCodeResendTimer posts its button change.
     */
    private void clearAuthCode() {
        stopAuthCodeResendTimer();

        m_bPassAuthCode = false;

        m_aci.m_acid = 0;
        m_aci.m_strAuthCode = "";
    }

    /**
     * Starts a 60-second countdown on the send button, which is disabled at once. From one second
     * later, a tick each second decrements the count on the timer thread and posts it. After 60
     * ticks the count is 0 and onResendAuthCodeTimer stops the timer. Without a dialog layout or
     * button nothing starts.
     */
    private void startAuthCodeResendTimer() {
        if( m_authCodeLayout==null )
            return;

        Button btnGen = m_authCodeLayout.findViewById(R.id.btn_gen);
        if( btnGen==null )
            return;

        m_nAuthCodeResendCount = 60;
        btnGen.setText("60秒后重发");
        btnGen.setEnabled(false);

        // An existing Timer is reused. The send button stays disabled while a countdown runs, so
        // it cannot schedule a second task.
        if( m_authCodeResendTimer==null )
            m_authCodeResendTimer = new Timer();

        m_authCodeResendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                m_nAuthCodeResendCount--;

                Message msg = new Message();
                msg.what = MSG_WHAT_AUTH_CODE_RESEND;
                msg.arg1 = m_nAuthCodeResendCount;
                msg.obj = null;
                mHandler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * Cancels the Timer and forgets it, so the next start makes a new one, then sets the send
     * button back to 发送 and enabled. With no timer running, only the button reset happens.
     */
    private void stopAuthCodeResendTimer() {
        if( m_authCodeResendTimer!=null )
        {
            m_authCodeResendTimer.cancel();
            m_nAuthCodeResendCount = 60;
            m_authCodeResendTimer = null;
        }

        if( m_authCodeLayout!=null )
        {
            final Button btnGen = m_authCodeLayout.findViewById(R.id.btn_gen);
            if( btnGen!=null )
            {
                // clearAuthCode also runs on the payment thread; the button is changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnGen.setText("发送");
                        btnGen.setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * Posts MSG_WHAT_INPUT_AUTHCODE so the dialog opens on the UI thread; err is 0 for a first
     * request and 49 for a rejected code.
     */
    private void callAuthCodeDialog(long err) {
        Message msg = new Message();
        msg.what = MSG_WHAT_INPUT_AUTHCODE;
        msg.arg1 = (int) err;
        msg.obj = null;
        mHandler.sendMessage(msg);
    }

    /**
     * Shows the auth-code dialog in one of two parts. Part 0 comes from cashierHandle: it clears
     * any code, disables the dialog's OK, asks for a code and stops any countdown. Part 1 comes
     * after genAuthCodeAsync: success enables OK and lets the countdown run; failure shows the
     * error and stops the countdown so a code can be requested again.
     */
    private void onCallAuthCodeDialog(int part, long err, String strMsg) {
        // Hides the spinner shown by cashierHandle or genAuthCodeAsync; the main OK stays disabled
        // while the dialog is up.
        m_pDialog.hide();
        btn_OK.setEnabled(false);

        if( m_authCodeLayout==null )
            m_authCodeLayout = getLayoutInflater().inflate(R.layout.rzypos_dlg_auth_code, (ViewGroup) findViewById(R.id.rzypos_dlg_auth_code));

        final TextView tipview1 = m_authCodeLayout.findViewById(R.id.tip1);
        tipview1.setText("本次消费金额：" + DallaNexUtil.amountToString(dlAmount) + " 元");
        tipview1.setTextColor(Color.BLUE);
        // The description sent with the code request reads 会员卡消费, then the formatted amount, then
        // 元.
        m_aci.m_strDescription = "会员卡消费" + DallaNexUtil.amountToString(dlAmount) + " 元";
        final EditText etAuthCode = m_authCodeLayout.findViewById(R.id.etAuthCode);
        final TextView tipview2 = m_authCodeLayout.findViewById(R.id.tip2);
        final Button btnGen = m_authCodeLayout.findViewById(R.id.btn_gen);

        // Buttons and listeners are wired only when the dialog is built; later calls reuse it and
        // only refresh the texts and button states.
        if( m_dlgAuthCode==null )
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(m_authCodeLayout);
            builder.setTitle("请输入验证码");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String strAuthCode = etAuthCode.getText().toString();
                    // OK needs a code request that returned an acid and a non-empty typed code.
                    // Then the code is stored in m_aci and cashierHandle runs again, which
                    // attaches both to the PayInfo.
                    if( m_aci.m_acid==0 )
                    {
                        Toast.makeText(CashierActivity.this, "尚未发送验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if( strAuthCode.isEmpty() )
                    {
                        Toast.makeText(CashierActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    m_aci.m_strAuthCode = strAuthCode;
                    cashierHandle(mCardNumber, dlAmount, null, 0, null, null);
                }
            });
            // Cancel enables the main OK again and drops both references. The countdown is not
            // stopped here; onResendAuthCodeTimer stops it at its next tick, when it finds no
            // layout.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    btn_OK.setEnabled(true);

                    m_authCodeLayout = null;
                    m_dlgAuthCode = null;
                }
            });
            // Send starts the countdown before the request, so the button is disabled while the
            // request runs.
            btnGen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    startAuthCodeResendTimer();

                    genAuthCodeAsync(mCardNumber, m_aci.m_strDescription);
                }
            });

            m_dlgAuthCode = builder.create();
            // Touching outside does not dismiss; the back key still cancels, and the listener
            // below then enables OK again and clears both references.
            m_dlgAuthCode.setCanceledOnTouchOutside(false);
            m_dlgAuthCode.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    btn_OK.setEnabled(true);
                    m_dlgAuthCode = null;
                    m_authCodeLayout = null;
                }
            });
        }

        m_dlgAuthCode.show();
        // The positive button is read after show, since that is when the dialog creates it.
        Button btnOK = m_dlgAuthCode.getButton(AlertDialog.BUTTON_POSITIVE);

        etAuthCode.setText("");
        boolean stopTimer = false;
        if( 1==part )
        {
            if( err==0 )
            {
                tipview2.setText("请查看微信或短信输入验证码");
                btnOK.setEnabled(true);
            } else
            {
                tipview2.setText(strMsg);
                tipview2.setTextColor(Color.RED);
                btnOK.setEnabled(false);
                stopTimer = true;
            }
        } else
        {
            // Part 0 discards any earlier acid and code, so after a rejected code a new one must
            // be sent before the dialog's OK passes its check.
            clearAuthCode();

            btnOK.setEnabled(false);
            if( err==49 )
            {
                tipview2.setText("验证码错误，请重新发送");
                tipview2.setTextColor(Color.RED);
                stopTimer = true;
            } else if( err==0 )
            {
                tipview2.setText("请输入验证码");
                stopTimer = true;
            } else
            {
                tipview2.setText(strMsg);
                tipview2.setTextColor(Color.RED);
                stopTimer = true;
            }
        }

        // When the countdown keeps running, the send button is kept disabled.
        if( stopTimer )
            stopAuthCodeResendTimer();
        else
            btnGen.setEnabled(false);
    }

    /**
     * Hides the spinner from genAuthCodeAsync and refreshes the dialog as part 1.
     */
    private void onGenAuthCodeResult(long err, String strMsg) {
        m_pDialog.hide();
        onCallAuthCodeDialog(1, err, strMsg);
    }

    /**
     * Runs on the UI thread for each tick. It stops the timer when the dialog or button is gone,
     * stops and resets the button at 0, and otherwise shows the seconds left, for example 59秒后重发
     * after the first tick.
     */
    private void onResendAuthCodeTimer(long nCount) {
        if( m_authCodeLayout==null )
        {
            stopAuthCodeResendTimer();
            return;
        }

        Button btnGen = m_authCodeLayout.findViewById(R.id.btn_gen);
        if( btnGen==null )
        {
            stopAuthCodeResendTimer();
            return;
        }

        if( nCount<=0 )
            stopAuthCodeResendTimer();
        else
            btnGen.setText(nCount + "秒后重发");
    }

    /**
     * Asks RZYPosLib on a worker thread to send an auth code for the member. The result code and
     * m_aci.m_strError come back as MSG_WHAT_GEN_AUTH_CODE_RESULT; an exception sends -1 with
     * 执行异常！.
     */
    private void genAuthCodeAsync(String strNumber, String strDescription) {
        Log.i(TAG, "<genAuthCodeAsync Enter> cardNumber=" + strNumber);

        m_pDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MyApp.getRZYPosLib() == null) {
                        return;
                    }

                    CustomerInfo ci = new CustomerInfo();
                    ci.m_strNumber = strNumber;
                    // m_aci is written here on the worker thread. The dialog reads its acid on the
                    // UI thread after the result message arrives.
                    m_aci.m_strPurpose = "PAY";
                    m_aci.m_strDescription = strDescription;

                    long err = RZYPosLib.GenCustomerAuthCode(ci, m_aci);
                    Log.d(TAG, "RZYPosLib.GenCustomerAuthCode, ret=" + err + ", acid=" + m_aci.m_acid);

                    Message msg = new Message();
                    msg.what = MSG_WHAT_GEN_AUTH_CODE_RESULT;
                    msg.arg1 = (int) err;
                    msg.obj = m_aci.m_strError;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();

                    Message msg = new Message();
                    msg.what = MSG_WHAT_GEN_AUTH_CODE_RESULT;
                    msg.arg1 = -1;
                    msg.obj = "执行异常！";
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Clears the amount, card number, goods name and product line before a response screen opens,
     * so the next operation starts blank. The remark, the spinner choice and the auth state are
     * left as they are.
     */
    private void cleanData() {
        mStrAmount = "0";
        txt_pay_amount.setText(mStrAmount);
        dlAmount = 0;
        editCardNumber.setText("");
        mCardNumber = "";

        editGoodsName.setText("");
        mGoodsName = "";

        mOrderProductInfos[0].m_strGuid = "";
        mOrderProductInfos[0].m_strAttribute = "";
        mOrderProductInfos[0].m_lPrice = 0;
        mOrderProductInfos[0].m_lCount = 1;
    }

    /**
     * Each response helper clears the entry first, then opens its result screen with the order id
     * under its own request code.
     */
    private void handleDallaNexRespone(String outOrderId) {
        cleanData();

        Intent it = new Intent(this, DallaNexResponseActivity.class);
        it.putExtra("orderId", outOrderId);

        startActivityForResult(it, REQUEST_CODE_DALLANEX_RESPONSE);
    }

    private void handleLklPayRespone(String outOrderId) {
        cleanData();

        Intent it = new Intent(this, LklPayResponseActivity.class);
        it.putExtra("orderId", outOrderId);

        startActivityForResult(it, REQUEST_CODE_LKLPAY_RESPONSE);
    }

    private void handleMobilePayResponse(String outOrderId) {
        cleanData();

        Intent it = new Intent(this, MobilePayResponseActivity.class);
        it.putExtra("orderId", outOrderId);

        startActivityForResult(it, REQUEST_CODE_MOBILEPAY_RESPONSE);
    }

    /**
     * arg1 1 tells the handler that obj is an order id to show on a response screen rather than
     * text.
     */
    private void sendMsgToRespone(String strOutNumber) {
        Message msg = new Message();
        msg.what = MSG_WHAT_CASHIER;
        msg.arg1 = 1;
        msg.obj = strOutNumber;
        mHandler.sendMessage(msg);
    }

    /**
     * arg1 0 makes the handler show obj in a message box. It is used for fixed texts such as an
     * unsupported pos type or an exception.
     */
    private void sendMsgToUI(final String strMsg) {
        Message msg = new Message();
        msg.what = MSG_WHAT_CASHIER;
        msg.arg1 = 0;               // 显示提示信息
        msg.obj = strMsg;
        mHandler.sendMessage(msg);
    }

    /**
     * Builds a member summary with order lines. The pay type name comes from the helper for the
     * pos type and is empty for other types. m_lAmount is printed raw in hundredths, and the
     * balance is divided by 100. Codes 2 and 24 get fixed texts; other codes get the member error
     * text.
     */
    private void sendMsgToUI(final long err, CustomerInfo ci, PayInfo pi) {
        String strMsg = "";
        if (err == 0) {
            String payType = "";
            if (MyApp.getCashierInfo().m_strPosType.equals("LIANDONG")) {
                payType = DallaNexUtil.getPayTypeName(pi.m_strOutMethod);
            } else if (MyApp.getCashierInfo().m_strPosType.equals("LAKALA")) {
                payType = LklPayUtil.getPayTypeName(pi.m_strOutMethod);
            }

            // "#.00" keeps two decimals, so a balance of 12345 hundredths prints as 123.45.
            DecimalFormat df = new DecimalFormat("#.00");
            strMsg = "操作成功。\n\n操作后会员信息：\n" +
                    "  订单号：" + pi.m_strOutNumber + "\n" +
                    "  交易类型：" + payType + "\n" +
                    "  金额：" + pi.m_lAmount + "\n" +
                    "  卡号：" + ci.m_strNumber + "\n" +
                    "  姓名：" + ci.m_strDisplay + "\n" +
                    "  手机：" + ci.m_strMobile + "\n" +
                    "  余额：" + df.format(ci.m_lAmount / 100.0) + "\n" +
                    "  积分：" + ci.m_lPoint;
        } else if (err == 2) {
            strMsg = "您没有操作权限！";
        } else if (err == 24) {
            strMsg = "无法访问服务器！";
        } else {
            strMsg = ci.m_strError;
        }

        Message msg = new Message();
        msg.what = MSG_WHAT_CASHIER;
        msg.arg1 = 0;               // 显示提示信息
        msg.obj = strMsg;
        mHandler.sendMessage(msg);
    }

    /**
     * Same as the overload above but without the order lines. Lookups and member-call failures use
     * it.
     */
    private void sendMsgToUI(final long err, CustomerInfo ci) {
        String strMsg = "";
        if (err == 0) {
            DecimalFormat df = new DecimalFormat("#.00");
            strMsg = "操作成功。\n\n操作后会员信息：\n" +
                    "  卡号：" + ci.m_strNumber + "\n" +
                    "  姓名：" + ci.m_strDisplay + "\n" +
                    "  手机：" + ci.m_strMobile + "\n" +
                    "  余额：" + df.format(ci.m_lAmount / 100.0) + "\n" +
                    "  积分：" + ci.m_lPoint;
        } else if (err == 2) {
            strMsg = "您没有操作权限！";
        } else if (err == 24) {
            strMsg = "无法访问服务器！";
        } else {
            strMsg = ci.m_strError;
        }

        Message msg = new Message();
        msg.what = MSG_WHAT_CASHIER;
        msg.arg1 = 0;               // 显示提示信息
        msg.obj = strMsg;
        mHandler.sendMessage(msg);
    }

    /**
     * Coupon variant: 0 gives 核销成功, 2 and 24 get fixed texts, and other codes get card.m_strError.
     */
    private void sendMsgToUI(final long err, CardInfo ci) {
        String strMsg = "";
        if (err == 0) {
            strMsg = "核销成功。";
        } else if (err == 2) {
            strMsg = "您没有操作权限！";
        } else if (err == 24) {
            strMsg = "无法访问服务器！";
        } else {
            strMsg = ci.m_strError;
        }

        Message msg = new Message();
        msg.what = MSG_WHAT_CASHIER;
        msg.arg1 = 0;               // 显示提示信息
        msg.obj = strMsg;
        mHandler.sendMessage(msg);
    }

    /**
     * One-button dialog that only reports; it changes no state, so callers enable OK themselves
     * where needed.
     */
    private void showMessageBox(String caption, String msg, String btnText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CashierActivity.this);
        builder.setMessage(msg);
        builder.setTitle(caption);
        builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Looks up the member on a worker thread before a scan or card payment, then posts the code
     * and error text as MSG_WHAT_CHECK_CARDNUMBER. An exception posts -1 with 执行异常！, so the
     * handler shows that text and no payment starts.
     */
    private void checkCardNumberAsync(final String cardNumber) {
        Log.i(TAG, "<checkCardNumberAsync Enter> cardNumber=" + cardNumber);

        m_pDialog.show();
        btn_OK.setEnabled(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MyApp.getRZYPosLib() == null) {
                        return;
                    }

                    CustomerInfo ci = new CustomerInfo();
                    ci.m_strNumber = cardNumber;

                    // QueryCustomer fills ci, including m_strError, which is all the handler needs
                    // on failure.
                    long err = RZYPosLib.QueryCustomer(ci);
                    Log.d(TAG, "RZYPosLib.QueryCustomer, ret=" + err);

                    Message msg = new Message();
                    msg.what = MSG_WHAT_CHECK_CARDNUMBER;
                    msg.arg1 = (int) err;
                    msg.obj = ci.m_strError;
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();

                    Message msg = new Message();
                    msg.what = MSG_WHAT_CHECK_CARDNUMBER;
                    msg.arg1 = -1;
                    msg.obj = "执行异常！";
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }
}
