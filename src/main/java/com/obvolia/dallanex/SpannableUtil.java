/*
 * Returns the text with one red foreground span covering every character, from index 0 up to its
 * length, so it shows red wherever a CharSequence is accepted.
 */
package com.obvolia.dallanex;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Warning text shown in red in the payment log.
 */
public class SpannableUtil {

    public static CharSequence getSpannableString(String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
