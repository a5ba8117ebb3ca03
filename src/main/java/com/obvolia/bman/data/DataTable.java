/*
 * Holds the SQL statements that create the app's local tables: settings as name/value pairs,
 * products, categories, a category-to-product link table, payments, two kinds of payment-terminal
 * records and an app list. Every statement uses "create table if not exists", so running them
 * again against an existing database leaves the tables and their rows as they are. For the same
 * reason, none of them adds a column to a table that already exists. Each table has an
 * autoincrement integer key.
 */
package com.obvolia.bman.data;

public class DataTable {
    /**
     * sname carries no unique constraint, so nothing here stops two setting rows from having the
     * same name.
     */
    public static final String TABLE_SETTING = "create table if not exists "
            +"rz_setting "
            +"(sid integer primary key autoincrement not null,"
            +"sname varchar(128),"
            +"svalue varchar(1024));";


    /**
     * guid, code and barcode carry no uniqueness constraint, so duplicate values are not rejected
     * by the table.
     */
    public static final String TABLE_PRODUCT = "create table if not exists "
            +"rz_product "
            +"(id integer primary key autoincrement not null, "
            +"guid varchar(64),"
            +"code varchar(32),"
            +"barcode varchar(64),"
            +"name varchar(64),"
            +"longName varchar(128),"
            +"price integer,"
            +"unit varchar(32),"
            +"stock integer,"
            +"stockUnit varchar(32),"
            +"image varchar(128));";

    /**
     * parentId refers to another category's id, but no foreign key is declared, so the database
     * does not check it.
     */
    public static final String TABLE_PRODUCT_CATEGORY = "create table if not exists "
            +"rz_category "
            +"(id integer primary key autoincrement not null, "
            +"name varchar(64),"
            +"parentId integer,"
            +"color varchar(64),"
            +"_index integer,"
            +"disable integer,"
            +"description varchar(255));";

    /**
     * Links categories to products by id, so one product can sit in several categories and one
     * category can hold many products. No foreign keys or unique pair constraint are declared, so
     * the same pair can be stored twice.
     */
    public static final String TABLE_PRODUCT_CATEGORY_MAP = "create table if not exists "
            +"rz_category_map "
            +"(id integer primary key autoincrement not null, "
            +"categoryId integer,"
            +"productId integer);";

    /**
     * Amounts are integers that default to 0 when an insert omits them. The bc columns hold a
     * customer's number, display name, mobile, balance and points, and the card columns hold a
     * card's code, title and amount.
     */
    public static final String TABLE_PAYMENT = "create table if not exists "
            +"rz_payment "
            +"(id integer primary key autoincrement not null, "
            +"shopNo varchar(32),"
            +"cashierNo varchar(32),"
            +"employee varchar(32),"
            +"goodsName varchar(64),"
            +"orderNo varchar(64),"
            +"payMethod varchar(64),"
            +"payNo varchar(32),"
            +"amount integer default(0),"
            +"payTime varchar(32),"
            +"reason varchar(64),"
            +"remark varchar(64),"
            +"bcNumber varchar(32),"
            +"bcDisplay varchar(32),"
            +"bcMobile varchar(32),"
            +"bcAmount integer default(0),"
            +"bcPoint integer,"
            +"cardCode varchar(32),"
            +"cardTitle varchar(32),"
            +"cardAmount integer,"
            +"count_type varchar(32) );";

    /**
     * Almost every field, amounts included, is stored as text; only code, ci_lAmount, ci_lPoint
     * and card_amount are integers.
     */
    public static final String TABLE_DALLANEX_RECORDS = "create table if not exists "
            +"rz_dallanex_records "
            +"(id integer primary key autoincrement not null, "
            +"code integer,"
            +"message varchar(64),"
            +"orderId varchar(32),"
            +"amount varchar(16),"
            +"payType varchar(16),"
            +"tradeNo varchar(32),"
            +"orderDate varchar(32),"
            +"platTime varchar(32),"
            +"payDay varchar(32),"
            +"paySeq varchar(32),"
            +"unionPayMerId varchar(32),"
            +"unionPayPosId varchar(32),"
            +"uMerId varchar(32),"
            +"uPosId varchar(32),"
            +"bankName varchar(32),"
            +"account varchar(32),"
            +"cardExpiryDate varchar(32),"
            +"uPayTrace varchar(32),"
            +"batchId varchar(32),"
            +"resultCode varchar(32),"
            +"marketName varchar(32),"
            +"orgAmount varchar(16),"
            +"reduceAmt varchar(32),"
            +"coupAmount varchar(16),"
            +"payAmount varchar(16),"
            +"goodsName varchar(64),"
            +"cashier varchar(32),"
            +"ci_number varchar(32),"
            +"ci_display varchar(32),"
            +"ci_mobile varchar(32),"
            +"ci_lAmount integer,"
            +"ci_lPoint integer,"
            +"count_type varchar(32),"
            +"card_code varchar(32),"
            +"card_title varchar(32),"
            +"card_amount integer);";

    /**
     * Columns share their names with LklPayRecord's fields, id included, and amt is text there as
     * well.
     */
    public static final String TABLE_LKLPAY_RECORDS = "create table if not exists "
            +"rz_lklpay_records "
            +"(id integer primary key autoincrement not null, "
            +"msg_tp varchar(32),"
            +"pay_tp varchar(32),"
            +"refernumber varchar(64),"
            +"order_no varchar(64),"
            +"card_no varchar(32),"
            +"batchbillno varchar(64),"
            +"time_stamp varchar(32),"
            +"reason varchar(64),"
            +"adddataword varchar(64),"
            +"card_org varchar(64),"
            +"remarkinfo varchar(64),"
            +"merid varchar(64),"
            +"termid varchar(64),"
            +"batchno varchar(64),"
            +"systraceno varchar(64),"
            +"authcode varchar(64),"
            +"orderid_scan varchar(64),"
            +"amt varchar(16),"
            +"goodsName varchar(64),"
            +"cashier varchar(32),"
            +"ci_number varchar(32),"
            +"ci_display varchar(32),"
            +"ci_mobile varchar(32),"
            +"ci_lAmount integer,"
            +"ci_lPoint integer,"
            +"count_type varchar(32),"
            +"card_code varchar(32),"
            +"card_title varchar(32),"
            +"card_amount integer);";

    /**
     * Columns line up with HCAppList's fields, with app_checked matching m_cheched and stored as
     * an integer.
     */
    public static final String TABLE_APP_LIST = "create table if not exists "
            +"rz_app_list "
            +"(app_id integer primary key autoincrement not null, "
            +"app_name varchar(256),"
            +"app_imageID integer,"
            +"app_checked integer,"
            +"app_position integer);";
}
