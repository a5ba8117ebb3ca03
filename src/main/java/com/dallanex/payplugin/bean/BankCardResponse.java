/*
 * Given to UMGetCardCallback at each stage of reading a card.
 */
package com.dallanex.payplugin.bean;

/** 读卡结果：卡号 */
public class BankCardResponse {
	public int code;
	public String message;
	public String cardNo;
}
