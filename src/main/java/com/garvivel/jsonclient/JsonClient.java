/*
 * Adds GET and POST calls on top of the shared HTTP state and parses each response body as one
 * JSON object. Callers set the URL and parameters, then run GetRequest or PostRequest directly, or
 * AsyncGetRequest or AsyncPostRequest on a new thread. Afterwards they read parts of the stored
 * object with getJson or getArray. Listener hooks fire in this order: onRequest (POST only), then
 * onResponse, then onResult from the async wrappers.
 */
package com.garvivel.jsonclient;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//通过 httpget httppost 访问 url 返回响应包
public class JsonClient extends HttpClientUtil
{
    private JSONObject m_json;
	private static final String TAG= "JsonClient";
    
    public void GetRequest(final OnRequestResultListener lsntr)throws Exception
    {
		if(m_client==null)
		{
			m_client = new DefaultHttpClient();
			if(m_cookieStore!=null)
				((AbstractHttpClient) m_client).setCookieStore(m_cookieStore);
		}

    	String sTail="";
    	if(!m_nameValuePair.isEmpty())
    	{
    		for(int i = 0; i<m_nameValuePair.size(); i++ )
			{
				NameValuePair np = m_nameValuePair.get(i);
				// Builds the query string. For example, a=1 and b="x y" give ?a=1&b=x+y. Only the
				// values are URL-encoded; the names go in as given.
				sTail += ((i==0)?"?":"&") + np.getName() +"="+ URLEncoder.encode(np.getValue(), "UTF-8");
			}
    	}
    	Log.i(TAG, "get request="+ m_url + sTail);
    	HttpGet httpget =  new HttpGet(m_url+sTail);
        try
        {

            HttpResponse response =m_client.execute(httpget);
			int status = response.getStatusLine().getStatusCode();
            if(status != HttpStatus.SC_OK){
            	throw new Exception("http response "+Integer.toString(status));
            }
			StringBuilder json = new StringBuilder();
			// readLine strips line breaks and the lines are joined directly; JSON still parses,
			// because breaks between tokens are only whitespace.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				json.append(line);
			}
			Log.i("response", ">>>>>>" +json.toString());
			// onResponse is called before parsing, so it still fires when the body turns out not
			// to be valid JSON.
			if(lsntr!=null)
				lsntr.onResponse(response);
            // m_json is replaced only here, after a 200 status and a full read; a failed call
            // leaves the previous object in place.
            m_json = new JSONObject(json.toString());
            
        }
        catch(Exception e)
        {
        	throw e;
        }
    }
    public void AsyncGetRequest(final OnRequestResultListener lsntr)
    {
  		 new Thread()
  		{
  			@Override
  			public void run()
  			{
  				try {
  					GetRequest(lsntr);
  					// The listener must not be null here, unlike in GetRequest, because onResult
  					// is called on it directly from the new thread.
  					lsntr.onResult(null);
  				}
  				catch (Exception e) {
  					lsntr.onResult(e);
  				}
  			}
  		}.start();
    }
    public void PostRequest(final OnRequestResultListener lsntr)throws Exception
    {
		if(m_client==null)
		{
			m_client = new DefaultHttpClient();
			if(m_cookieStore!=null)
				((AbstractHttpClient) m_client).setCookieStore(m_cookieStore);
		}
    		
    	Log.i(TAG, "post request="+ m_url);
    	HttpPost httppost =  new HttpPost(m_url);
        try
        {
        	// Non-empty parameters become a UTF-8 form entity that replaces any entity set
        	// earlier. With no parameters, an entity given to setEntity is sent as it is.
        	if(!m_nameValuePair.isEmpty())
        		this.setEntity(new UrlEncodedFormEntity(m_nameValuePair, "UTF-8"));
        	if(m_entity!=null)
        		httppost.setEntity(m_entity);

        	// onRequest gets the fully built POST just before it is executed, so the listener can
        	// still change it, for example by adding headers.
        	if(lsntr!=null)
        		lsntr.onRequest(httppost);
            HttpResponse response = m_client.execute(httppost);
            int status = response.getStatusLine().getStatusCode();
            if(status != HttpStatus.SC_OK){
            	throw new Exception("http response "+Integer.toString(status));
            }
			StringBuilder json = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				json.append(line);
			}
			
			Log.i("response", ">>>>>>" +json.toString());
			if(lsntr!=null)
				lsntr.onResponse(response);

            m_json = new JSONObject(json.toString());

            
        }
        catch (Exception e)
        {
        	throw e;
        }
    }
    public void AsyncPostRequest(final OnRequestResultListener lsntr)
    {
  		 new Thread()
  		{
  			@Override
  			public void run()
  			{
  				try {
  					PostRequest(lsntr);
  					// Same rule as the GET wrapper: onResult runs on the new thread, and the
  					// listener must not be null.
  					lsntr.onResult(null);
  				}
  				catch (Exception e) {
  					lsntr.onResult(e);
  				}
  			}
  		}.start();
    }
    public JSONObject getJson(String name)throws JSONException
    {
    	// Throws while no request has succeeded yet. An empty name returns the whole object; any
    	// other name returns the nested object, and a missing key or non-object value raises
    	// JSONException.
    	if(m_json==null)
    		throw new NullPointerException();
    	if(name.length()==0)
    		return m_json;
    	return m_json.getJSONObject(name);
    }
    public JSONArray getArray(String name) throws JSONException
    {
    	if(m_json == null)
    		throw new NullPointerException();
    	// Same null rule as getJson; the name must point to an array in the top-level object.
    	return m_json.getJSONArray(name);
    }
}
