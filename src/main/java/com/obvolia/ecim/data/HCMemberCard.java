/*
 * Holds one membership card's details: card name and number, owner name and phone, picture
 * references and an ownership flag. Fields are public, and each field except m_id has a plain
 * getter and setter that do no checking.
 */
package com.obvolia.ecim.data;

/**
 * 会员卡片
 * **/
public class HCMemberCard {
	/**
	 * Has no accessor, so it is only reached through the public field.
	 */
	public int m_id;
	public String m_cardName;//会员名称
	public String m_cardNumber;//卡号
    public String m_ownerName;//所有着名称 
    public String m_ownerPhone;//所有者电话
    /**
     * An int, unlike the two string picture fields below.
     */
    public int m_cardLitPic;//高亮图片 
    public String m_cardFrontPic; //卡片正面
    public String m_cardBackPic;  //卡片背面
    /**
     * Stored as an int rather than a boolean; the setter accepts any value.
     */
    public int m_isMine;  //是否是自己的卡
    
	public String getM_cardName() {
		return m_cardName;
	}
	public void setM_cardName(String m_cardName) {
		this.m_cardName = m_cardName;
	}
	public int getM_cardLitPic() {
		return m_cardLitPic;
	}
	public void setM_cardLitPic(int m_cardLitPic) {
		this.m_cardLitPic = m_cardLitPic;
	}
	public String getM_cardFrontPic() {
		return m_cardFrontPic;
	}
	public void setM_cardFrontPic(String m_cardFrontPic) {
		this.m_cardFrontPic = m_cardFrontPic;
	}
	public String getM_cardBackPic() {
		return m_cardBackPic;
	}
	public void setM_cardBackPic(String m_cardBackPic) {
		this.m_cardBackPic = m_cardBackPic;
	}
	public String getM_ownerName() {
		return m_ownerName;
	}
	public void setM_ownerName(String m_ownerName) {
		this.m_ownerName = m_ownerName;
	}
	public String getM_cardNumber() {
		return m_cardNumber;
	}
	public void setM_cardNumber(String m_cardNumber) {
		this.m_cardNumber = m_cardNumber;
	}
	public String getM_ownerPhone() {
		return m_ownerPhone;
	}
	public void setM_ownerPhone(String m_ownerPhone) {
		this.m_ownerPhone = m_ownerPhone;
	}
	public int getM_isMine() {
		return m_isMine;
	}
	public void setM_isMine(int m_isMine) {
		this.m_isMine = m_isMine;
	}
    
   
    
}
