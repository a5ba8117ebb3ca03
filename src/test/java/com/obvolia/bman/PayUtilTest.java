/*
 * Checks that receipt amounts given in cents, as text or as a long, print as yuan with two
 * decimals, and that a null text prints as an empty string.
 */
package com.obvolia.bman;

import com.obvolia.bman.utils.PayUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PayUtilTest {

    @Test
    public void receiptAmountsAreCentsShownAsYuan() {
        assertEquals("12.34", PayUtil.formatAmount("1234"));
        assertEquals("0.05", PayUtil.formatAmount(5L));
        assertEquals("", PayUtil.formatAmount((String) null));
    }
}
