/*
 * Holds the shared state for HTTP calls made with the Apache HttpClient: one client created on
 * first use, a cookie store, a target URL, a list of form parameters and an optional request
 * entity. Callers set the URL and parameters first, then call a download method. Each download
 * method builds a DefaultHttpClient if none exists yet and hands it any cookie store set earlier,
 * so later calls share the same cookies. GetAndSaveFile goes through that client and writes the
 * body as text decoded from UTF-8. httpDownload opens a plain URLConnection and copies raw bytes,
 * so it never touches the client or its cookies.
 */
package com.garvivel.jsonclient;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

//1.指定日志类的标签 采用类名 
//2.一个用于获取 HttpClient的函数
public class HttpClientUtil
{
    private final String TAG = "HttpClientUtil";
	protected HttpClient m_client;
	/**
	 * Held only until a client exists; it is attached to the client when one is created.
	 */
	protected CookieStore m_cookieStore;
    /**
     * Kept in insertion order, and the same name can be added twice, since addParameter never
     * checks for duplicates.
     */
    protected List<NameValuePair> m_nameValuePair = new ArrayList<NameValuePair>();
    protected String m_url;
    protected HttpEntity m_entity;
	
	public HttpClient getHttpClient() {
		return m_client;
	}
	public CookieStore getCookieStore() {
		// Casts the client, so calling this before any request has created it throws a
		// NullPointerException.
		return ((AbstractHttpClient) m_client).getCookieStore();
	}
	public void setCookieStore(CookieStore cookieStore) {
		// Once a client exists the store goes straight onto it; otherwise it is kept and attached
		// when the next call creates the client.
		if(m_client != null)
			((AbstractHttpClient) m_client).setCookieStore(cookieStore);
		else
			m_cookieStore = cookieStore;
	}
    public void setUrl(String url)
    {
        m_url=url;
    }
    public void resetParameters()
    {
    	// Clears both the parameters and the entity so the next request starts empty; the URL and
    	// the cookies are kept.
    	m_nameValuePair.clear();
    	m_entity=null;
    }
    public void addParameter(String name,String value)
    {
    	m_nameValuePair.add(new BasicNameValuePair(name, value));
    }
    public void setEntity(HttpEntity entity)
    {
	 	m_entity=entity;
    }
    /**
     * Adapter whose request and response hooks do nothing, leaving only onResult to implement.
     */
    public abstract static class OnResultListener implements OnRequestResultListener
    {
    	@Override
    	public void onRequest(HttpPost request) {}
    	@Override
    	public void onResponse(HttpResponse response) {}
    }
    public static interface OnRequestResultListener {
    	void onRequest(HttpPost request);
    	void onResponse(HttpResponse response);
    	void onResult(Exception e);
    }
    public void GetAndSaveFile(String dlDestFile)throws Exception
    {
		// Lazy creation: the first call builds the client and carries over any cookie store set
		// before it existed.
		if(m_client==null)
		{
			m_client = new DefaultHttpClient();
			if(m_cookieStore!=null)
				((AbstractHttpClient) m_client).setCookieStore(m_cookieStore);
		}
		HttpGet getMethod = new HttpGet(m_url);
		Log.i(TAG,"template downoad url:"+m_url);
		
		try {

			HttpResponse response = m_client.execute(getMethod);
			int res=response.getStatusLine().getStatusCode();

			// Only status 200 counts as success; any other code is logged and turned into an
			// exception that carries the code.
			if(res==HttpStatus.SC_OK) {
				//  将输出流写到模板文件 
				int bytesRead = 0;
			    char[] buffer = new char[1024*10]; 
			    
				InputStreamReader inputStreamReader = new InputStreamReader(
						response.getEntity().getContent(), Xml.Encoding.UTF_8.name());
				FileWriter fileWriter = new FileWriter(dlDestFile);
				// read returns -1 at end of stream, which ends the loop; a read of zero chars
				// writes nothing and the loop goes on.
				while ((bytesRead = inputStreamReader.read(buffer)) >= 0) { 
					fileWriter.write(buffer,0,bytesRead);
				} 
				fileWriter.flush();   
				fileWriter.close();
				Log.i(TAG,"template downoad ok:"+dlDestFile);
			}
			else {
				Log.e(TAG,"template downoad failed: res="+Integer.toString(res)+",template="+dlDestFile);
				throw new Exception("Download failed! HTTP Response code = "+Integer.toString(res));
			}
		} catch (Exception e) {
			throw e;
		}		
    }
    public void httpDownload(String dlDestFile) throws Exception{
		if(m_client==null)
		{
			m_client = new DefaultHttpClient();
			if(m_cookieStore!=null)
				((AbstractHttpClient) m_client).setCookieStore(m_cookieStore);
		}
        //首先检查本地文件是否存在，存在就删除
        File file_image=new File(dlDestFile);
        // Any existing file at the destination is deleted before the stream below creates it
        // again.
        if(file_image.exists()){

            file_image.delete();
        }
        try { 

            URL url_task=new URL(m_url);
            URLConnection uc=url_task.openConnection();

            //每次读取1024字节
            byte[]   bytes   =   new   byte[1024];
            // try-with-resources closes both streams even when a read or write fails, leaving
            // whatever bytes were already copied.
            try (InputStream inputStream=uc.getInputStream(); OutputStream os = new FileOutputStream(dlDestFile)) {
                int   count;

                while((count = inputStream.read(bytes))!=-1)
                    os.write(bytes,   0,   count);
            }

        } catch (Exception e) {

            e.printStackTrace();
            // the caller learns that the file is missing or partial
            throw e;
        }
  
    }
}
