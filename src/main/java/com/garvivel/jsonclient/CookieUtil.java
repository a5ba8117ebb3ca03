/*
 * Collects Apache HttpClient cookies in a BasicCookieStore and copies them into the WebView
 * CookieManager so web pages can share the session. The store is static, so every instance shares
 * it, and each new CookieUtil replaces it with an empty one. applyCookie first removes the
 * WebView's session cookies, then sets each stored cookie with only its name, value and domain.
 */
package com.garvivel.jsonclient;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

public class CookieUtil {
	private final static String TAG = "CookieUtil";
	static private BasicCookieStore m_cookieStore;
	
	public CookieUtil() {
		m_cookieStore = new BasicCookieStore();
	}
	
	public BasicCookieStore getCookieStore() {
		return m_cookieStore;
	}

    public void addCookie(Cookie cookie){
		// Cookies without a domain, path or name are dropped silently; the domain is needed later
		// as the WebView URL.
		if(cookie.getDomain()==null || cookie.getPath()==null || cookie.getName()==null)
			return;
		Log.i(TAG, "addCookie:domain= "+cookie.getDomain()+",name="+cookie.getName());
		m_cookieStore.addCookie(cookie);
    }
    
    public void addCookies(List<Cookie> cookies) {
    	for(Cookie cookie : cookies) {
    		addCookie(cookie);
    	}
    }

	public void applyCookie(Context context) {
        List<Cookie> cookies = m_cookieStore.getCookies();
		// With nothing stored, it returns before touching the WebView, so the WebView's existing
		// session cookies stay.
		if(cookies==null || cookies.size()==0)
			return;
		CookieSyncManager.createInstance(context);
	    CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		for(Cookie cookie : cookies)
		{
		    // Path, expiry and secure attributes are not carried over to the WebView.
		    String cookieString = cookie.getName()+"=" + cookie.getValue()+";domain="+cookie.getDomain();
		    Log.i(TAG, "applyCookie: cookie="+cookie.getName()+";domain="+cookie.getDomain());
		    cookieManager.setCookie(cookie.getDomain(), cookieString);        
		    CookieSyncManager.getInstance().sync();
		}
	}
}
