/*
 * A menu screen that starts one DallaNex demo screen per button. Only the scan and card payment
 * buttons read the amount field: each refuses an empty amount with a toast and otherwise passes
 * the text on as the "amount" extra. The other buttons open their screens with no extras.
 */
package com.obvolia.dallanex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvolia.bman.R;
import com.obvolia.lkl.LklBaseActivity;

public class DallaNexSampleActivity extends LklBaseActivity{

	/**
	 * Read as raw text; the only check is for emptiness, so any non-empty string, numeric or not,
	 * is passed on.
	 */
	private EditText edit_amount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dallanex_activity_sample);
		setToolBar();

		// Each listener calls a private helper that starts the matching activity.
		findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});
		
		edit_amount = (EditText)findViewById(R.id.edit_amount);
		findViewById(R.id.card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				card();
			}
		});
		
		findViewById(R.id.refund).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refund();
			}
		});
		
		findViewById(R.id.scanQuery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanQuery();
			}
		});
		
		findViewById(R.id.bt_print).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				print();
			}
		});
		
		findViewById(R.id.getcardno).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getcardno();
			}
		});
		
		findViewById(R.id.cardQuery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardQuery();
			}
		});
		
		findViewById(R.id.refundStateQuery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refundStateQuery();
			}
		});
		
		findViewById(R.id.bt_M1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				M1();
			}
		});
	}
	
	
	/**
	 * Only calls the superclass; the screen holds nothing that needs releasing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The query, refund, print and card-number helpers start their screens with a bare intent
	 * carrying no data.
	 */
	private void scanQuery(){
        startActivity(new Intent(this,ScanQueryActivity.class));
	}
	private void M1(){
        startActivity(new Intent(this,M1CardActivity.class));
	}
	private void refund(){
        startActivity(new Intent(this,RefundActivity.class));
	}
	private void refundStateQuery(){
        startActivity(new Intent(this,RefundStateQueryActivity.class));
	}
	private void cardQuery(){
        startActivity(new Intent(this,CardPayQueryActivity.class));
	}
	private void getcardno(){
        startActivity(new Intent(this,GetCardNOActivity.class));
	}
	private void print(){
		startActivity(new Intent(this,DallaNexPrintActivity.class));
	}
	
	/**
	 * Stops with a toast if the amount field is empty; otherwise the text goes through unchanged,
	 * so an entry of "12.5" arrives at DallaNexCardActivity as the string "12.5".
	 */
	private void card(){
		String amount=edit_amount.getText().toString();
		if(TextUtils.isEmpty(amount)){
			Toast.makeText(this, "请先输入金额！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent=new Intent(this,DallaNexCardActivity.class);
		intent.putExtra("amount", amount);
		startActivity(intent);
	}
	/**
	 * Same amount check and "amount" extra as card, but it opens DallaNexScanActivity instead.
	 */
	private void scan(){
		String amount=edit_amount.getText().toString();
		if(TextUtils.isEmpty(amount)){
			Toast.makeText(this, "请先输入金额！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent=new Intent(this,DallaNexScanActivity.class);
		intent.putExtra("amount", amount);
		startActivity(intent);
	}

}
