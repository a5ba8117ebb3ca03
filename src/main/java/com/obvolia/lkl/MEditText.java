/*
 * An EditText with one extra method that focuses the field and asks the input method to show the
 * keyboard for it.
 */
package com.obvolia.lkl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An EditText that can open the soft keyboard on itself.
 */
public class MEditText extends EditText {

    public MEditText(Context context) {
        super(context);
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showSoftKeyBoard() {
        // The field must accept focus in touch mode and actually hold focus before showSoftInput,
        // which shows the keyboard only for the focused view.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }
}
