/*
 * Holds the transaction detail fields as strings and formats them as labelled receipt text. Gson
 * fills the private fields by name, so each field name must equal its JSON key; a renamed field
 * stays null.
 */
package com.obvolia.lkl;

/**
 * The "txndetail" of a Lakala payment result, read with Gson.
 */
public class LklTransactionEntity {
    private String merid;
    private String termid;
    private String batchno;
    private String systraceno;
    private String authcode;
    private String orderid_scan;
    private String amt;

    public String getMerid() { return merid; }
    public String getTermid() { return termid; }
    public String getBatchno() { return batchno; }
    public String getSystraceno() { return systraceno; }
    public String getAuthcode() { return authcode; }
    public String getOrderid_scan() { return orderid_scan; }
    public String getAmt() { return amt; }

    @Override
    public String toString() {
        // Each label is followed by its value and a line-break pair; a missing field prints as
        // null.
        return " 商户号：" + merid + "\n\r 终端号：" + termid + "\n\r 批次号：" + batchno
                + "\n\r 凭证号：" + systraceno + "\n\r 授权码：" + authcode
                + "\n\r 扫码订单号：" + orderid_scan + "\n\r 金额：" + amt + "\n\r";
    }
}
