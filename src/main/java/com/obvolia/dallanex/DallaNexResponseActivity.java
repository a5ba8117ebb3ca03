/*
 * Shows one stored payment record, looked up by the order id the caller passes in, as a text
 * receipt on screen and prints it as a slip through the DallaNex print plugin. onCreate reads the
 * intent extras, wires the views and then builds the screen text in init, which also caches the
 * combined pay time that printContent reuses. Print callbacks only post message codes to the
 * handler, and all label updates happen there. A successful title print makes the handler start
 * the body print, so the two jobs run one after the other.
 */
package com.obvolia.dallanex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvolia.bman.R;
import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.data.DallaNexRecord;
import com.obvolia.lkl.LklBaseActivity;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.handle.PrintUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DallaNexResponseActivity extends LklBaseActivity implements View.OnClickListener {

    private final static String TAG = "DallaNexResponseActivity";
    /**
     * Loaded once in init from DataManager by m_orderId; null means no record matched, and
     * printContent dereferences it without a check.
     */
    private DallaNexRecord m_response;
    private String m_orderId;
    private TextView tv_content;
    private TextView tv_error;
    private Button btn_print;
    private Button btn_cancel;

    private String m_showContent;//要打印的内容


    /**
     * Codes posted by the print callbacks to handler: the 100x series belongs to the title job and
     * the 101x series to the body job.
     */
    public static final int MSG_PRINT_TITLE_START = 1001;
    public static final int MSG_PRINT_TITLE_OK = 1002;
    public static final int MSG_PRINT_TITLE_FAIL = 1003;

    public static final int MSG_PRINT_CONTENT_START = 1011;
    public static final int MSG_PRINT_CONTENT_OK = 1012;
    public static final int MSG_PRINT_CONTENT_FAIL = 1013;

    private final String fontTypeNomal = "simsun.ttc";
    private final String fontTypeBold = "simsun.ttc";
    /**
     * fontType and space are shared by both print methods and reassigned just before each print
     * call, so their field values matter only at that moment.
     */
    private String fontType;
    private int space = 4;
    /**
     * Comes from the "isFromHistory" intent extra (default false) and only changes the print
     * button's label.
     */
    private boolean m_isFromHistory = false;
    /**
     * Filled in init from the record's order date and platform time; printContent reuses it, so
     * init must have run first.
     */
    private String m_payTime="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dallanex_activity_response);

        m_orderId = this.getIntent().getStringExtra("orderId");
        m_isFromHistory = this.getIntent().getBooleanExtra("isFromHistory", false);

        // findView must run before init, because init hides btn_print and writes tv_content.
        findView();

        init();
    }

    private void findView() {
        btn_print = (Button)findViewById(R.id.btn_print);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        tv_content = (TextView)findViewById(R.id.tv_content);
        tv_error = (TextView)findViewById(R.id.tv_error);
        btn_print.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        if(m_isFromHistory){
            btn_print.setText("重新打印");
        }
        else{
            btn_print.setText("打印");
        }
    }

    private void init() {

        m_response = DataManager.getDataManager().getRzDallaNexRecord(m_orderId);

        Log.i(TAG, "<get from database> m_response=" + m_response);

        // With no record, the print button is hidden, so printContent cannot be reached from it;
        // the cancel button still closes the screen.
        if(m_response==null){
            setToolBar("无效交易");
            btn_print.setVisibility(View.INVISIBLE);
            return;
        }
        setToolBar(m_response.message);

        m_payTime = DallaNexUtil.mkDateTime(m_response.orderDate, m_response.platTime);

        // The screen text mirrors the printed slip: business name, goods name (plus card title for
        // consume cards), order, amount, optional bank lines, trade details, then the member
        // block.
        m_showContent = MyApp.getCashierInfo().m_strBusinessDisplay
                    + "\n\n\n  " + m_response.goodsName;

        //如果是消费卡
       if(m_response.count_type!=null && m_response.count_type.equals("CONSUMECARD")) {

           if(!TextUtils.isEmpty(m_response.card_title)) {
                m_showContent += "：" + m_response.card_title;
           }

            if(!TextUtils.isEmpty(m_response.card_code)) {
                m_showContent += "\n  卡券号：" + m_response.card_code;
            }
       }

       m_showContent +=
                "\n  "+
                "\n  订单号：" + m_response.orderId;

        // Points are shown as the raw amount; every other pay type, including CARDPAY, goes
        // through formatAmount.
        if(m_response.payType.equals("POINTPAY")) {
            m_showContent += "\n  积  分：" + m_response.amount;
        }
        else if(m_response.payType.equals("CARDPAY")) {
            m_showContent += "\n  金  额：" +DallaNexUtil.formatAmount(m_response.amount);
        }
        else{
            m_showContent += "\n  金  额：" +DallaNexUtil.formatAmount(m_response.amount);
        }

        // Bank name and card number appear only for the CT, IC and YS pay types.
        if(      m_response.payType.equals("CT")
                ||m_response.payType.equals("IC")
                ||m_response.payType.equals("YS")) {
            m_showContent += "\n  银行名称：" + m_response.bankName +
                    "\n  银行卡号：" + m_response.account;
        }

        m_showContent += "\n  交易类型：" + DallaNexUtil.getPayTypeName(m_response.payType) +
                "\n  交易时间：" + m_payTime +
                "\n  门  店：" + MyApp.getCashierInfo().m_strStationDisplay +
                "\n  POS机号：" + MyApp.getCashierInfo().m_strName +
                "\n  收银员：" + m_response.cashier;

         // Unlike the printed slip, the member block is always shown, so a record with an empty
         // ci_number still shows these lines with blank or empty values.
         m_showContent +=
                "\n  "  +
                "\n  会员卡：" + m_response.ci_number +
                "\n  卡余额：" + DallaNexUtil.formatAmount(m_response.ci_lAmount) +
                "\n  卡积分：" + m_response.ci_lPoint +
                "\n  姓名：" + m_response.ci_display +
                "\n  手机：" + m_response.ci_mobile ;



        tv_content.setText(m_showContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button starts the body print directly; the title job is reached only through
            // printTitle.
            case R.id.btn_print:
                printContent();
                break;

            case R.id.btn_cancel:
                // Cancel reports RESULT_OK with an empty intent whether or not anything was
                // printed.
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Sends a one-line job holding the business name; when it finishes, handler receives
     * MSG_PRINT_TITLE_OK and starts printContent.
     */
    private void printTitle() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(PrintUtils.setStringContent(MyApp.getCashierInfo().m_strBusinessDisplay, 2, 4));
            jsonObject.put("spos", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        space = 4;
        fontType = fontTypeNomal;

        // The callbacks do no UI work themselves; they forward start, finish and error (with its
        // text in obj) to handler.
        DallaNex.getInstance().print(jsonObject.toString(), null, fontType, space, new BasePrintCallback() {
            @Override
            public void onStart() {
                Log.e(TAG, "onStart");
                Message message = new Message();
                message.what = MSG_PRINT_TITLE_START;
                handler.sendMessage(message);

            }

            @Override
            public void onFinish() {
                Log.e(TAG, "onFinish");
                Message message = new Message();
                message.what = MSG_PRINT_TITLE_OK;
                handler.sendMessage(message);
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "onError code=" + code + ", msg=" + msg);
                Message message = new Message();
                message.what = MSG_PRINT_TITLE_FAIL;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Builds the slip as a JSON object whose "spos" array holds one entry per printed line, then
     * hands it to the plugin. If building the JSON fails, nothing is sent and no message is
     * posted.
     */
    private void printContent() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {

            // The header line uses different formatting arguments from the 1, 2 used by the body
            // lines.
            jsonArray.put(PrintUtils.setStringContent(MyApp.getCashierInfo().m_strBusinessDisplay, 2, 4));

            jsonArray.put(PrintUtils.setStringContent("--------------------------------", 1, 2));

            // Goods name and card title share one line only when the record is a consume card and
            // card_title is non-empty; otherwise the goods name stands alone.
            if(m_response.count_type!=null && m_response.count_type.equals("CONSUMECARD") && !TextUtils.isEmpty(m_response.card_title))
            {
                jsonArray.put(PrintUtils.setStringContent( m_response.goodsName + "：" + m_response.card_title, 1, 2));
            }
            else{
                jsonArray.put(PrintUtils.setStringContent(m_response.goodsName, 1, 2));
            }

            if(m_response.count_type!=null && m_response.count_type.equals("CONSUMECARD") && !TextUtils.isEmpty(m_response.card_code))
                jsonArray.put(PrintUtils.setStringContent("卡券号："+ m_response.card_code, 1, 2));

            // A single blank line separates the goods lines from the order details.
            jsonArray.put(PrintUtils.setStringContent(" ", 1, 1));

            jsonArray.put(PrintUtils.setStringContent("订单号：" + m_response.orderId, 1, 2));

            if(m_response.payType.equals("POINTPAY")) {
                jsonArray.put(PrintUtils.setStringContent("积  分：" + m_response.amount, 1, 2));
            }
            else if(m_response.payType.equals("CARDPAY")) {
                jsonArray.put(PrintUtils.setStringContent("金  额：" +DallaNexUtil.formatAmount(m_response.amount), 1, 2));
            }
            else{
                jsonArray.put(PrintUtils.setStringContent("金  额：" +DallaNexUtil.formatAmount(m_response.amount), 1, 2));
            }


            if(     m_response.payType.equals("CT")
                    ||m_response.payType.equals("IC")
                    ||m_response.payType.equals("YS")) {
                jsonArray.put(PrintUtils.setStringContent("银行名称：" + m_response.bankName, 1, 2));
                jsonArray.put(PrintUtils.setStringContent("银行卡号：" + m_response.account, 1, 2));
            }

            jsonArray.put(PrintUtils.setStringContent("交易类型：" + DallaNexUtil.getPayTypeName(m_response.payType), 1, 2));
            jsonArray.put(PrintUtils.setStringContent("交易时间：" + m_payTime, 1, 2));
            jsonArray.put(PrintUtils.setStringContent("门  店：" + MyApp.getCashierInfo().m_strStationDisplay, 1, 2));
            jsonArray.put(PrintUtils.setStringContent("POS机号：" + MyApp.getCashierInfo().m_strName, 1, 2));
            jsonArray.put(PrintUtils.setStringContent("收银员：" + m_response.cashier, 1, 2));
            // The member block prints only when ci_number is non-empty. For example, with
            // ci_number "" the slip goes from the cashier line straight to the three closing
            // blanks.
            if(m_response.ci_number!=null && !m_response.ci_number.isEmpty()) {
                jsonArray.put(PrintUtils.setStringContent(" ", 1, 2));
                jsonArray.put(PrintUtils.setStringContent("会员卡：" + m_response.ci_number, 1, 2));
                jsonArray.put(PrintUtils.setStringContent("卡余额：" + DallaNexUtil.formatAmount(m_response.ci_lAmount), 1, 2));
                jsonArray.put(PrintUtils.setStringContent("卡积分：" + m_response.ci_lPoint, 1, 2));
                jsonArray.put(PrintUtils.setStringContent("姓名：" + m_response.ci_display, 1, 2));
                jsonArray.put(PrintUtils.setStringContent("手机：" + m_response.ci_mobile, 1, 2));
            }

            // Three blank lines close every slip after the last text line.
            jsonArray.put(PrintUtils.setStringContent(" ", 1, 2));
            jsonArray.put(PrintUtils.setStringContent(" ", 1, 2));
            jsonArray.put(PrintUtils.setStringContent(" ", 1, 2));

            jsonObject.put("spos", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        space = 4;
        fontType = fontTypeNomal;
        // Same callback pattern as printTitle, but with the 101x codes, so a finished body job
        // does not chain further.
        DallaNex.getInstance().print(jsonObject.toString(), null, fontType, space, new BasePrintCallback() {
            @Override
            public void onStart() {
                Log.e(TAG, "onStart");
                Message message = new Message();
                message.what = MSG_PRINT_CONTENT_START;
                handler.sendMessage(message);
            }

            @Override
            public void onFinish() {
                Log.e(TAG, "onFinish");

                Message message = new Message();
                message.what = MSG_PRINT_CONTENT_OK;
                handler.sendMessage(message);
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "onError code=" + code + ", msg=" + msg);

                Message message = new Message();
                message.what = MSG_PRINT_CONTENT_FAIL;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });


    }

    /**
     * Created in a field initializer while the activity is being built, so it is bound to that
     * thread's looper and handleMessage runs there, where tv_error can be updated.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PRINT_TITLE_START:
                    tv_error.setText("");
                    break;
                // Clearing the error and then calling printContent is what links the title and
                // body into one sequence.
                case MSG_PRINT_TITLE_OK:
                    tv_error.setText("");
                    printContent();
                    break;
                case MSG_PRINT_TITLE_FAIL:
                    // A failure shows the plugin's message; each start or success message clears
                    // it again.
                    tv_error.setText((String) msg.obj);
                    break;
                case MSG_PRINT_CONTENT_START:
                    tv_error.setText("");
                    break;
                case MSG_PRINT_CONTENT_OK:
                    tv_error.setText("");
                    break;
                case MSG_PRINT_CONTENT_FAIL:
                    tv_error.setText((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

}
