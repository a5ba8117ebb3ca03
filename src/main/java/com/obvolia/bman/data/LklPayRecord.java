/*
 * Collects one payment-terminal transaction for storage, with fields named after the
 * rz_lklpay_records columns. A record starts either from the current time or from a transaction
 * entity's merchant, terminal, batch, trace, auth, scan order and amount values. It is then filled
 * in by the updateCustomerInfo overloads, chosen by argument type, with pay, customer and card
 * details. The cashier field is read from settings whenever a record is created.
 */
package com.obvolia.bman.data;

import com.zalvatec.rzypos.CardInfo;
import com.zalvatec.rzypos.CustomerInfo;
import com.zalvatec.rzypos.PayInfo;
import com.obvolia.bman.service.SettingService;
import com.obvolia.lkl.LklTransactionEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LklPayRecord {
    /**
     * Pay type codes are kept as strings, matching the text pay_tp column.
     */
    public static final String PT_CARD = "0";   // 刷卡
    public static final String PT_WX = "1";     // 微信
    public static final String PT_ZFB = "2";    // 支付宝
    public static final String PT_YL = "3";     // 银联
    public static final String PT_BAIDU = "4";  // 百度
    public static final String PT_JD = "5";     // 京东
    public static final String PT_LKL = "6";    // 拉卡拉

    public long id;
    public String msg_tp;
    public String pay_tp;
    public String refernumber;
    public String order_no;
    public String card_no;
    public String batchbillno;
    public String time_stamp;
    public String reason;
    public String adddataword;
    public String card_org;
    public String remarkinfo;
    public String merid;
    public String termid;
    public String batchno;
    public String systraceno;
    public String authcode;
    public String orderid_scan;
    public String amt;
    public String goodsName;
    public String cashier = SettingService.getBmanUser();
    public String ci_number;
    public String ci_display;
    public String ci_mobile;
    public long ci_lAmount;
    public long ci_lPoint;
    public String count_type;
    public String card_code;
    public String card_title;
    public long card_amount;

    public LklPayRecord()
    {
        // Only this constructor stamps time_stamp, as 14 local-time digits from year to second.
        time_stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    public LklPayRecord(LklTransactionEntity transEntity) {
        // A null entity leaves every field except cashier unset, time_stamp included.
        if (transEntity == null)
            return;

        merid = transEntity.getMerid();
        termid = transEntity.getTermid();
        batchno = transEntity.getBatchno();
        systraceno = transEntity.getSystraceno();
        authcode = transEntity.getAuthcode();
        orderid_scan = transEntity.getOrderid_scan();
        amt = transEntity.getAmt();
    }

    public void updateCustomerInfo(PayInfo payInfo) {
        // Overwrites the amount the entity constructor copied, so whichever of the two runs last
        // decides amt; the long becomes its decimal text, e.g. 1250 becomes "1250".
        amt = String.valueOf(payInfo.m_lAmount);
        order_no  = payInfo.m_strOutNumber;
        pay_tp = payInfo.m_strOutMethod;
        goodsName = payInfo.m_strSubject;
    }
    public void updateCustomerInfo(CustomerInfo customerInfo) {

        ci_number = customerInfo.m_strNumber;
        ci_display = customerInfo.m_strDisplay;
        ci_mobile = customerInfo.m_strMobile;
        ci_lAmount = customerInfo.m_lAmount;
        ci_lPoint = customerInfo.m_lPoint;
    }
    public void updateCustomerInfo(CardInfo cardInfo) {
        card_code  = cardInfo.m_strCode;
        card_title = cardInfo.m_strTitle;
        card_amount = cardInfo.m_lAmount;
    }
}
