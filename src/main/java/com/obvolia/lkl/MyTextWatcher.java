/*
 * Formats money input live in an EditText. Each edit is stripped of its decimal point and read as
 * hundredths by StringUtil.unformatMount, written back with two decimals, and then the cursor is
 * repositioned. Writing the text back fires onTextChanged again, so the isChanged toggle turns
 * every second call into a no-op. length holds the previous formatted length, which decides where
 * the cursor goes.
 */
package com.obvolia.lkl;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

public class MyTextWatcher implements TextWatcher{


    Context mContext;
    EditText mMoneyEt;


    boolean isChanged = false;
    String acount = null;
    /**
     * Starts at 4, the length of "0.00".
     */
    int length = 4;//初始长度 0.00



    //  最大支持输入的长度
    private static final int MAX_VALUE = 13;

    /**
     * 小数点后输入的位数
     */
    public static int POINT_LENGTH = 2;

    //  生成指定小数位数的零值字符串，如 0.00
    public static String getZeroNumber(int length){
        if (length == 0) {
            return "0";
        }
        String d = "0.";
        for (int i = 0; i < length; i++) {
            d+="0";
        }
        if ("0.".equals(d)) {
            d = "0";
        }
        return d;
    }

    public MyTextWatcher(Context context, EditText mMoneyEt) {
        this.mContext = context;
        this.mMoneyEt = mMoneyEt;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.e("监听之前", "beforeTextChanged");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // "0.00" while POINT_LENGTH is 2.
        String show_amount = getZeroNumber(POINT_LENGTH);
        if (show_amount.isEmpty()) {
            show_amount = "0.00";
        }
        int show_length = show_amount.length();
        Log.e("监听之中", "onTextChanged");


        if (s.toString().length()>MAX_VALUE){
            Toast.makeText(mContext, "已超金额上限，请核对再输!", Toast.LENGTH_SHORT).show();
            return;
        }
        if(s.toString().length()<0||s.toString().length()>MAX_VALUE){
            return;
        }

        // 自身 setText 会再次触发回调，用开关跳过该次
        isChanged = !isChanged;
        if (isChanged) {
            // Example: typing 5 after "0.00" gives "0.005", which becomes "0005" and then "0.05".
            acount = StringUtil.unformatMount(s.toString().replace(".", ""));
            if (acount != null && !"".equals(acount)) {
                // A zero result, such as after deleting digits, writes "0.00" and puts the cursor
                // at its end, position 4.
                if (show_amount.equals(acount)) {
                    mMoneyEt.setText(show_amount);
                    isChanged = false;//还原为false
                    length = show_length;
                    Selection.setSelection(mMoneyEt.getText(), length);
                    return;
                }
                mMoneyEt.setText(acount);
                if (length == 0) {
                    Selection.setSelection(mMoneyEt.getText(), show_length);//删除
                } else if (length >= acount.length()) {
                    Selection.setSelection(mMoneyEt.getText(), start);//修改小数点中的某个数字重新输入
                    if (s.toString().length() <= POINT_LENGTH + 1) {
                        if (start == 1) {
                            Selection.setSelection(mMoneyEt.getText(), POINT_LENGTH);
                        } else {
                            Selection.setSelection(mMoneyEt.getText(), start + 1);
                        }
                    }
                } else if (length < acount.length()) {
                    // A longer result means a digit was added, so the cursor lands just after it.
                    Selection.setSelection(mMoneyEt.getText(), start + 1);//增加金额的插入
                }
                // Saves the new length for the next comparison.
                length = acount.length();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.e("监听之后", "afterTextChanged");
    }

}
