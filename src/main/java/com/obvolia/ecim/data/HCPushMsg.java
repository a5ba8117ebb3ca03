/*
 * Holds one push message, with a type from the constants below and a creation time stamped by the
 * constructor.
 */
package com.obvolia.ecim.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HCPushMsg {
	public static final int TYPE_NOTIFY = 0;
	public static final int TYPE_MESSAGE = 1;
	public static final int TYPE_RICH = 2;
	
	public long m_id;
	public long m_sid;
	public int m_iType;
	public int m_iStatus;
	public String m_strTitle;
	public String m_strContent;
	public String m_strDate;
	

	public HCPushMsg(int iType, String strTitle, String strContent) {
		m_id = 0;
		m_sid = 0;
		m_iType = iType;
		m_strTitle = strTitle;
		m_strContent = strContent;
		m_iStatus = 0;
		
		// Formats the current time as year-month-day hour:minute:second text; id, sid and status
		// all start at 0.
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.CHINESE);
        m_strDate = format.format(new Date());
	}

}
