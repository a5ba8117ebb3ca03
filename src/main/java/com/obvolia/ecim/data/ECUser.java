/*
 * Serializable user profile with public fields. The constructor sets every string field to an
 * empty string and then calls init, which resets the numeric and flag fields and stamps the
 * creation and update times. getPeerCode and getDisplay derive a peer code and a display name from
 * those fields.
 */
package com.obvolia.ecim.data;

import java.io.Serializable;
import java.util.Date;

public class ECUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public String m_strNumber;
    public String m_strGuid;
    public String m_strUserName;
    public String m_strNick;
    public String m_strAvatar;
    public String m_strSign;
    public String m_strEmail;
    public String m_strMobile;
    public String m_strCoin;
    public String m_strSip;
    public String m_strFax;
    public String m_strDevice;
    public int m_nGender;
    public Date m_birth;
    public int m_nAge;
    public int m_nStatus;
    public boolean m_isOnline;
    public boolean m_isFriend;
    public boolean m_isLatest;

    public Date m_tCreated;
    public Date m_tUpdated;

    public ECUser() {
        m_strNumber = "";
        m_strGuid = "";
        m_strUserName = "";
        m_strNick = "";
        m_strAvatar = "";
        m_strSign = "";
        m_strEmail = "";
        m_strMobile = "";
        m_strCoin = "";
        m_strSip = "";
        m_strFax = "";
        m_strDevice = "";

        init();
    }

    /**
     * m_tUpdated gets the same Date object as m_tCreated, so changing that object through one
     * field shows in the other until one of them is reassigned. m_birth is not touched here.
     */
    public void init() {
        m_nGender = 0;
        m_nAge = 0;
        m_nStatus = 0;
        m_isOnline = false;
        m_isFriend = false;
        m_isLatest = false;

        m_tCreated = new Date();
        m_tUpdated = m_tCreated;
    }

    /**
     * Prefixes the number with C, so number 1001 gives C1001 and an empty number gives just C.
     */
    public String getPeerCode() {
        return "C" + m_strNumber;
    }

    /**
     * Falls back from nick to user name to mobile, skipping null or empty values. The mobile is
     * returned even when it is empty.
     */
    public String getDisplay() {
        if (m_strNick != null && !m_strNick.isEmpty()) return m_strNick;
        if (m_strUserName != null && !m_strUserName.isEmpty()) return m_strUserName;
        return m_strMobile;
    }

    /**
     * A null date gives 0 rather than throwing.
     */
    public long getCreateTime() { return m_tCreated != null ? m_tCreated.getTime() : 0; }
    public long getUpdateTime() { return m_tUpdated != null ? m_tUpdated.getTime() : 0; }

    @Override
    public String toString() {
        return "User [number=" + m_strNumber
                + ", userName=" + m_strUserName
                + ", mobile=" + m_strMobile
                + ", nick=" + m_strNick
                + ", email=" + m_strEmail + "]";
    }
}
