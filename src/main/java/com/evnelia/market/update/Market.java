/*
 * Talks to the market server over HTTP using Apache HttpClient. getAppDetail posts a form carrying
 * the API name and a JSON-like param string, then turns the reply into an AssetDetail.
 * getAppContentStreamResponse and getAppContentStream fetch an application package through a GET
 * query. Both requests identify the device with a random UUID that getUUIDString creates once,
 * stores in the default shared preferences and caches in a static field. Socket and timeout
 * failures reach callers as a SocketException; other failures are printed and show up only as a
 * null result.
 */
package com.evnelia.market.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Market {
	
	/**
	 * Process-wide cache of the device id; it stays null until getUUIDString first runs.
	 */
	protected static String mUUIDString = null;
	
	protected static final String mHostURL = "http://update.evnelia.com/market/";
	
	protected static final String mPostHostURL = mHostURL + "api";
	
	protected static final String mGetURL = mHostURL + "download.jsp";
	
	protected static final String API = "market.PhoneMarket";
	
	
	/**
	 * Returns null after a protocol error or a non-socket I/O error, because app is only assigned
	 * once the whole response body has been read.
	 */
	public static AssetDetail getAppDetail(Context ctx, int app_id, String guid) throws SocketException
	{
		DefaultHttpClient httpclient = new DefaultHttpClient();
    	HttpPost httppost = new HttpPost(mPostHostURL);
    	HttpResponse response = null;
    	InputStream instream = null;
    	StringBuffer jsonbuff = null;
    	List <NameValuePair> nameValuePairs = null;
    	AssetDetail app = null;
		try{
			nameValuePairs = new ArrayList<NameValuePair>(4); 
			nameValuePairs.add(new BasicNameValuePair("key",""));                      
			nameValuePairs.add(new BasicNameValuePair("referer",getUUIDString(ctx)));
			nameValuePairs.add(new BasicNameValuePair("api", API)); 
			String jsonstr = getAppDetailParams(app_id, guid); 
			nameValuePairs.add(new BasicNameValuePair("param",jsonstr)); 
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			response =  httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			instream = entity.getContent();
			jsonbuff = new StringBuffer();
			// The reader decodes with the platform default charset, while the request body is
			// encoded as UTF-8.
			InputStreamReader reader = new InputStreamReader(instream);
			char[] tmp = new char[1024];
			int l;
			// Reads in 1024-char chunks until read returns -1 at end of stream.
			while ((l = reader.read(tmp, 0, tmp.length)) > 0) {
				jsonbuff.append(tmp, 0, l);
			} 
			app = JsonUtils.getAssetDetailObject(ctx,jsonbuff.toString());
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace(); 
			// SocketTimeoutException is not a SocketException, so both are converted here to keep
			// a single declared exception type. Any other I/O error falls through and the method
			// returns null.
			if(e instanceof SocketException || e instanceof SocketTimeoutException)
			{
				throw new SocketException(e.getMessage());
			}
		} 
		finally {
			// instream is still null if execute or getEntity failed, so the close is skipped in
			// that case.
			if(instream!=null)
			{
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return app;
	}

	
	private static String getConnectKey()
	{
		return "12345";
	}
	
	
	/**
	 * Builds the param value by concatenation. For example, app_id 42 with guid abc gives
	 * {type:appdetail,applicationId:42,deviceId:"abc"}.
	 */
	private static String getAppDetailParams(int app_id, String guid)
	{
		return "{type:appdetail,applicationId:" + app_id + ",deviceId:\""
				+ guid + "\"}";
	}
	
	
	/**
	 * Fills an AssetDetail from the detail JSON and also works out installed from the local
	 * package state. A missing required key throws JSONException, which is printed. The partly
	 * filled object is still returned, so every field after the failing key keeps its default
	 * value.
	 */
	static AssetDetail getAssetDetailObject(Context ctx,String szJson) {   
		AssetDetail objAsset = new AssetDetail();
		try {
			// 解析json字符串
			JSONObject jsonObject = new JSONObject(szJson);
			// 获取AppItem中的关键字值
			objAsset._id = jsonObject.getInt("applicationId");
			objAsset.title = jsonObject.getString("applicationName");
			objAsset.author = jsonObject.getString("developer");
			objAsset.price = (float)jsonObject.getDouble("price");
			objAsset.rating = (float) jsonObject.getDouble("rating");
			objAsset.pkgName = jsonObject.getString("packageName");
			objAsset.version = jsonObject.getString("versionName");
			// optInt yields 0 when versionCode is absent, whereas the getters around it throw.
			objAsset.versionCode = jsonObject.optInt("versionCode");
            // installed depends on pkgName and versionCode, so it must be computed after both have
            // been read.
            objAsset.installed
                    = PackageInstallInfo.getPackageInstalledStatus(ctx, objAsset.pkgName, objAsset.versionCode);
			objAsset.size = jsonObject.getInt("size");
            objAsset.devLogin = jsonObject.getString("devLogin");
            objAsset.downloadsNumber = jsonObject.getInt("downloadCount");
            objAsset.ratingNumber = jsonObject.getInt("ratingCount");
            objAsset.description = jsonObject.getString("description");
            objAsset.email = jsonObject.getString("supportEmail");
            objAsset.hostUrl = jsonObject.getString("supportPage");
            objAsset.myComment = jsonObject.getString("myComment");
            // myCommentDate is optional and stays 0 when the key is absent.
            if(jsonObject.has("myCommentDate")) {
                objAsset.myCommentDate = jsonObject.getLong("myCommentDate");
            }
            // The rating is read as a double and truncated; for example, 3.7 becomes 3.
            objAsset.myRating = (int)jsonObject.getDouble("myRating");
            JSONArray permissions = jsonObject.getJSONArray("permission");
			int length = permissions.length();
			objAsset.permissions = new String[length];
			for(int i=0;i<length; i++) {
				objAsset.permissions[i] = permissions.getString(i);
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objAsset;
	}
	
	
	/**
	 * Builds the download query from type package, source 1, the app id, the connect key and the
	 * device UUID. On a 404 it calls itself once with recursive set to true, so a caller passing
	 * true gets no retry. Non-socket failures return null.
	 */
	public static HttpResponse getAppContentStreamResponse(Context ctx, int app_id, boolean recursive) throws SocketException
	{
		String uri = mGetURL + "?";
		uri += "type=package";
		uri += "&source=" + 1;
		uri += "&id=" + app_id;
		uri += "&cloudkey=" + getConnectKey();
		uri += "&GUID=" + getUUIDString(ctx);
		 
 		DefaultHttpClient httpclient = new DefaultHttpClient();
    	HttpGet httpget = new HttpGet(uri);
    	HttpResponse response = null;
		try{			 
			response =  httpclient.execute(httpget);
			StatusLine status = response.getStatusLine();
			// retry once when the server answers 404
			if(status!=null && status.getStatusCode() == HttpStatus.SC_NOT_FOUND && !recursive)
				return getAppContentStreamResponse(ctx, app_id, true);
			// The response body is left unread for the caller to consume.
			return response;
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace(); 
            if(e instanceof SocketException || e instanceof SocketTimeoutException)
            {
                throw new SocketException(e.getMessage());
            }
		} 
		
		return null;
	}
    
	
	/**
	 * Returns the raw package body stream, or null when no response came back or its content could
	 * not be obtained. Closing the stream is left to the caller.
	 */
	public static InputStream getAppContentStream(Context ctx, int app_id, boolean recursive) throws SocketException
    {   
		InputStream instream = null;
		HttpResponse response = getAppContentStreamResponse(ctx, app_id, recursive);
		if (response == null)
			return null;
		try {
			instream = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return instream;
    }
	
	
	/**
	 * Resolves the device id in three steps: the static cache, then the uuid preference, then a
	 * new random UUID. Because the new id is saved before being cached, the same id is reused
	 * across launches.
	 */
	private static String getUUIDString(Context context)
	{
		if(mUUIDString!=null)
			return mUUIDString;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString("uuid", null);
        if(uuid!=null)
        {
        	mUUIDString = uuid;
        	return mUUIDString;
        }
        else
        {
        	UUID uuidobj = UUID.randomUUID();
            
	        // Put value into preferences file
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("uuid", uuidobj.toString());
            // commit writes synchronously, so the id is persisted before it is returned.
            editor.commit();
            mUUIDString = uuidobj.toString();
            return mUUIDString;
        }
	}
	
}
