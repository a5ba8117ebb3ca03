/*
 * Shows the details of one stored payment, looked up by the order number passed in the launching
 * intent, and lets the cashier print it on a Gprinter device or close the screen. onCreate sets up
 * a custom title bar and reads the intent extras, then init loads the Payment from DataManager and
 * builds a multi-line text from it together with the cashier's business, station and device names.
 * Printing goes through the application's GprinterManager: PrintPayment only asks it to check the
 * printer, and the inner PrinterDeviceConnection receives the connection events, manages a
 * progress dialog and prints the loaded payment once a device is connected.
 */
package com.obvolia.mpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolia.bman.R;
import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.data.Payment;
import com.obvolia.bman.utils.PayUtil;
import com.obvolia.gprinter.GprinterDeviceConnection;
import com.obvolia.gprinter.GprinterManager;

public class MobilePayResponseActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "MobilePayResponseActivity";
	private String m_orderId;
	private Button btn_print, btn_cancel;
	private TextView tv_content;

	private String m_printContent;

	private GprinterManager mGprinter = null;
	private PrinterDeviceConnection mDevCon = null;

	private ProgressDialog pdConnect = null;
	private Payment m_response;
	private String m_showContent;

	private boolean m_isFromHistory = false;
	private String m_payTime = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set after it, so these calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.mpay_activity_response);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title);
			
		TextView tv = (TextView)findViewById(R.id.title_text);
		tv.setText("支付信息详情");
		ImageView backImg = (ImageView)findViewById(R.id.back);
		backImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 返回;
                MobilePayResponseActivity.this.finish();
                
            }
        });

		mGprinter = MyApp.getContext().getGprinter();
		mDevCon = new PrinterDeviceConnection();
		m_orderId = getIntent().getStringExtra("orderId");
		m_isFromHistory = getIntent().getBooleanExtra("isFromHistory", false);
		// init reads m_orderId and m_isFromHistory, so both extras are taken before it runs.
		init();
	}

	private void init() {
		btn_print = (Button) findViewById(R.id.btn_print);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		tv_content = (TextView) findViewById(R.id.tv_content);

		btn_print.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		// Entries opened from history get a reprint label; the extra defaults to false when
		// absent.
		if( m_isFromHistory){
			btn_print.setText("重新打印");
		}
		else{
			btn_print.setText("打印");
		}
		
		m_response = DataManager.getDataManager().getPaymentByOrderNo(m_orderId);
		Log.i(TAG,"<get from database> m_response="+m_response);
		// With no matching payment the method returns before m_showContent is built, leaving it
		// null, and the print button is hidden so PrintPayment cannot be reached from it.
		if (m_response == null) {
			//或者表格已经不存在，或者此订单不存在，只显示信息框，并且不显示打印按钮;
			btn_print.setVisibility(View.INVISIBLE);
			return;
		}
		m_payTime = PayUtil.mkDateTime(m_response.payTime);
		m_showContent = MyApp.getCashierInfo().m_strBusinessDisplay//商户名称;
				+ "\n\n\n  " + m_response.goodsName;
		// Only CONSUMECARD records get the card title, joined to the goods name with a full-width
		// colon, and the card code on its own line; empty or null values are skipped.
		if(m_response.count_type != null  && m_response.count_type.equals("CONSUMECARD")){
			if(!TextUtils.isEmpty(m_response.cardTitle)){
				m_showContent += ("："+m_response.cardTitle);
			}
			if(!TextUtils.isEmpty(m_response.cardCode)){
				m_showContent += ("\n  卡券号："+m_response.cardCode);
			}
		}
		m_showContent += "\n  \n  订单号：" + m_response.orderNo;
		// Point payments show the raw amount as points; every other method, CARDPAY included,
		// shows it through PayUtil.formatAmount.
		if ("POINTPAY".equals(m_response.payMethod))
			m_showContent += "\n  积  分：" + m_response.amount;
		else if ("CARDPAY".equals(m_response.payMethod))
			m_showContent += "\n  金  额：" + PayUtil.formatAmount(m_response.amount);
		else
			m_showContent += "\n  金  额：" + PayUtil.formatAmount(m_response.amount);
		// 添加银行卡号;
		if(m_response.payMethod != null && m_response.payMethod.equals("0")){
			m_showContent += "\n  银行卡号："+m_response.cardNo;
		}
		
		// String concatenation writes any null field, such as a missing remark, as the text null.
		m_showContent += "\n  交易类型：" + PayUtil.getPayMethodName( m_response.payMethod )//交易类型名称;
				+ "\n  交易时间：" + m_payTime + "\n  门  店：" 
				+ MyApp.getCashierInfo().m_strStationDisplay//门店;
				+ "\n  POS机号：" + MyApp.getCashierInfo().m_strName//设备;
				+ "\n  收银员：" + m_response.employee + "\n  备注："
				+ m_response.remark + "\n  \n  会员卡："
				+ m_response.bcNumber + "\n  卡余额："
				+ PayUtil.formatAmount(m_response.bcAmount) + "\n  卡积分："
				+ m_response.bcPoint + "\n  姓名："
				+ m_response.bcDisplay + "\n  手机："
				+ m_response.bcMobile;

		tv_content.setText( m_showContent );
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_print:
			PrintPayment();
			break;
		// Cancel reports RESULT_OK with an empty intent to the caller before closing.
		case R.id.btn_cancel:
			Intent it = new Intent();
			setResult(RESULT_OK, it);
			finish();
			break;

		}
	}

	private void PrintPayment() {
		// The four extra line breaks go only into m_printContent; the printed output comes from
		// m_response in onDeviceConnected. When checkPrinter returns false, a toast asks the user
		// to set up the printer.
		m_printContent = m_showContent + "\n\n\n\n";
		if (!mGprinter.checkPrinter(mDevCon))
			Toast.makeText(this, "请先设置打印机",Toast.LENGTH_SHORT).show();
	}

	private class PrinterDeviceConnection implements GprinterDeviceConnection {

		@Override
		public void onStartBluetooth() {
			// Each event after onConnecting dismisses the dialog that onConnecting stored in
			// pdConnect; the null check covers events arriving before any connection attempt.
			if (pdConnect != null)
				pdConnect.dismiss();
		}

		@Override
		public void onConnecting() {
			// The dialog can be cancelled with the back key, but setCanceledOnTouchOutside(false)
			// stops taps outside from closing it.
			pdConnect = ProgressDialog.show(MobilePayResponseActivity.this, ""
					,"正在连接打印机", true, true);
			pdConnect.setCanceledOnTouchOutside(false);
			pdConnect.show();
		}

		@Override
		public void onDeviceNotFind() {
			if (pdConnect != null)
				pdConnect.dismiss();
			Toast.makeText(MobilePayResponseActivity.this, "请开启和设置打印机",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onDeviceConnected() {
			if (pdConnect != null)
				pdConnect.dismiss();

			mGprinter.printPayment(m_response);
		}

		@Override
		public void onDeviceConnectFail() {
			if (pdConnect != null)
				pdConnect.dismiss();
			// The positive button retries by calling PrintPayment again, which restarts the
			// printer check with the same mDevCon; the negative button only dismisses the dialog.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.i(TAG, "showErrorDialog:which=" + which);
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						PrintPayment();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
					}
				}

			};
			AlertDialog.Builder builder = new AlertDialog.Builder(MobilePayResponseActivity.this);
			builder.setTitle("提示");
			builder.setMessage("无法连接到打印机，是否重试?");
			builder.setPositiveButton("确定", listener);
			builder.setNegativeButton("取消", listener);
			builder.create().show();
		}

		@Override
		public void onDeviceDisconnected() {

			if (pdConnect != null)
				pdConnect.dismiss();
			Toast.makeText(MobilePayResponseActivity.this, "打印机已经断开", Toast.LENGTH_SHORT)
					.show();
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}
	};
}
