/*
 * Describes one payment for the rz_payment table. It starts with empty strings, zero amounts, the
 * current user as employee and a timestamp. It is then partly overwritten with details from
 * PayInfo, CustomerInfo and CardInfo objects.
 */
package com.obvolia.bman.data;

import com.zalvatec.rzypos.CardInfo;
import com.zalvatec.rzypos.CustomerInfo;
import com.zalvatec.rzypos.PayInfo;
import com.obvolia.bman.service.SettingService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Payment {
    public long id;
    public String shopNo;
    public String cashierNo;
    public String employee;
    public String goodsName;
    public String payTime;
    public String payMethod;
    public String payNo;
    public String orderNo;
    public long amount;
    public String reason;
    public String remark;
    public String bcNumber;
    public String bcDisplay;
    public String bcMobile;
    public long bcAmount;
    public long bcPoint;
    public String cardNo;
    public String cardCode;
    public String cardTitle;
    public long cardAmount;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public String count_type;

    public Payment()
    {
        // Strings start empty rather than null, though the update methods copy whatever the source
        // holds, null included.
        shopNo = "";
        cashierNo = "";
        employee = "";
        goodsName = "";
        payMethod = "";
        payNo = "";
        orderNo = "";
        cardNo = "";
        amount = 0;
        reason = "";
        remark = "";

        bcNumber = "";
        bcDisplay = "";
        bcMobile = "";
        bcAmount = 0;
        bcPoint  = 0;
        cardCode = "";
        cardTitle = "";
        cardAmount = 0;

        // Replaces the empty employee set above; payTime is 14 local-time digits from year to
        // second.
        employee = SettingService.getBmanUser();
        payTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    public void updatePayInfo(PayInfo payInfo) {
        orderNo = payInfo.m_strOutNumber;
        payMethod = payInfo.m_strOutMethod;
        goodsName = payInfo.m_strSubject;
        amount = payInfo.m_lAmount;
    }
    public void updateCustomerInfo(CustomerInfo customerInfo) {

        bcNumber = customerInfo.m_strNumber;
        bcDisplay = customerInfo.m_strDisplay;
        bcMobile = customerInfo.m_strMobile;
        bcAmount = customerInfo.m_lAmount;
        bcPoint = customerInfo.m_lPoint;
    }
    public void updateCardInfo(CardInfo cardInfo) {
        cardCode = cardInfo.m_strCode;
        cardTitle = cardInfo.m_strTitle;
        cardAmount = cardInfo.m_lAmount;
        // Card updates also overwrite remark, replacing its empty default.
        remark = cardInfo.m_strRemark;
    }
}
