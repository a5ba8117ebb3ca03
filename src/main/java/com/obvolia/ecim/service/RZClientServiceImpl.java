/*
 * Logs a user in to the server and keeps the resulting session for the rest of the app, behind a
 * single shared instance. login fills the shared JsonClient with the login parameters and sends
 * the GET request on a new thread. On success it saves the username, password and two cookie
 * values as settings, copies the cookies into m_cookieUtil and sets the login flag before calling
 * the listener. On failure it turns the error code into a message and passes it to the listener as
 * an exception. createJsonClient and applyCookies later reuse the cookies that login collected, so
 * they carry the session only after a successful login.
 */
package com.obvolia.ecim.service;

import android.content.Context;
import android.util.Log;

import com.garvivel.jsonclient.CookieUtil;
import com.garvivel.jsonclient.HttpClientUtil;
import com.garvivel.jsonclient.JsonClient;
import com.obvolia.ecim.data.ECDataManager;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class RZClientServiceImpl implements RZClientService {
	
	public static RZClientService s_service;
	
	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static RZClientService getService()
	{
		if(s_service==null)
		{
			s_service = new RZClientServiceImpl();
		}
		
		return s_service;
	}
	
	private static final String TAG = "ClientServiceImpl";
	/**
	 * Written by the login thread and read from the caller's thread, hence volatile.
	 */
	private volatile boolean m_isLogin = false;
	/**
	 * Cookie store handed to every client from createJsonClient; it is empty until a login
	 * succeeds.
	 */
	protected CookieUtil m_cookieUtil= new CookieUtil();
	private JsonClient m_jclient = new JsonClient();
	
	@Override
	public boolean isLogin() {
		return m_isLogin;
	}
	
	@Override 
	public void resetLogin()
	{
		m_isLogin = false;
	}
	@Override
	public JsonClient getJsonClient() {
		return m_jclient;
	}

	@Override
	public JsonClient createJsonClient() {
		JsonClient client = new JsonClient();
		
		client.setCookieStore(m_cookieUtil.getCookieStore());
		
		return client;
	}
	
	
	@Override
	public void login(final Context context, final String username,  final String password,final OnResultListener listener) {
		
		// Already logged in: report success at once without sending a request.
		if(m_isLogin)
		{
			listener.onResult(null);
			return;
		}
		
		
		
		String url = ECSettingService.getServerUrl(true);
		
		Log.i("login", "server:"+url+",username="+username);
		
		url+="/mobile/index.php";
		
		m_jclient.setUrl(url);
		
		// The shared client keeps parameters from earlier calls, so they are cleared before the
		// login ones are added.
		m_jclient.resetParameters();
		
	
		m_jclient.addParameter("url", "login/login");
		m_jclient.addParameter("userid", username);
		m_jclient.addParameter("pwd", password);
		
		try
		{
			// The request runs off the calling thread, so every listener callback below arrives on
			// this background thread.
			new Thread(){  
	            public void run() {  
					
					try {
						
						// The HTTP-level result callback is ignored; success or failure is decided
						// from the JSON read after GetRequest returns.
						m_jclient.GetRequest(new HttpClientUtil.OnResultListener(){

							@Override
							public void onResult(Exception ex) {

							}

							@Override
							public void onResponse(HttpResponse response) {
								listener.onResponse(response);
							}
							
						});
						
						// A missing "status" object or "succeed" key throws and reaches the catch
						// below as a failure.
						JSONObject json=m_jclient.getJson("status");
						if(json.getInt("succeed")==1)
						{
							ECDataManager manager = ECDataManager.getDataManager();
							manager.settingSetValue(ECSettingService.SETTING_LOGIN_USERNAME, username);
							manager.settingSetValue(ECSettingService.SETTING_LOGIN_PASSWORD, password);
							
							//登录成功
							List<Cookie>cookies=m_jclient.getCookieStore().getCookies();
							// Copying the cookies here is what gives clients from createJsonClient
							// and applyCookies the logged-in session.
							m_cookieUtil.addCookies(cookies);
							for(Cookie cook:cookies)
						    {
								// Cookies without a domain, path or name are skipped, which also
								// keeps getName() below from being null.
								if(cook.getDomain()==null||cook.getPath()==null||cook.getName()==null)
									continue;
						    	
								if(cook.getName().equals("DedeUserID"))
									manager.settingSetValue(ECSettingService.SETTING_LOGIN_USERID, cook.getValue());
								else if(cook.getName().equals("DedeLoginTime"))
								{
									manager.settingSetValue(ECSettingService.SETTING_LOGIN_LASTTIME, cook.getValue());
								}
						    } 
							
							// The flag is set before the listener runs, so a listener that calls
							// isLogin already sees true.
							m_isLogin = true;
							listener.onResult(null);
						}
						else
						{
							int err_code =  json.getInt("error_code");
							String err_desc = json.getString("error_desc");
							
							Log.i("login failed.", "error_code:"+err_code+",error_desc="+err_desc);
							
							// Known codes replace the server's text with a local message; any
							// other code keeps error_desc as sent, e.g. code 109 becomes the
							// wrong-password message.
							switch(err_code)
							{
							case 100:
								err_desc = "用户名不存在！";
								break;
							case  102:
								err_desc = "密码不能为空！";
								break;
							case  109:
								err_desc = "密码错误！";
								break;
							case  110:
								err_desc = "管理员帐号不允许从前台登录!";
								break;
							case  111:
								err_desc = "用户名不合法！";
								break;
							}
							
							listener.onResult(new Exception(err_desc));
						}
						
					} catch (Exception e) {

						listener.onResult(e);
					}
	            }  
	        }.start();
		}
		catch(Exception e)
		{
			// Only errors while creating or starting the thread land here; errors inside run() are
			// reported at the inner catch.
			listener.onResult( new Exception("无法登录到服务器，请检查配"));
		}

	}

	@Override
	public void applyCookies(Context context) {
		this.m_cookieUtil.applyCookie(context);
	}

}
