/*
 * Posts form parameters to a URL and, if the request throws, rewrites the app's ad settings from
 * locally held values. On success the response is left in the inherited response field with
 * resultCode 0, for deliverResult to hand to the listener. On failure resultCode becomes 2 and
 * PreferenceManager keys are rewritten according to the stored "param_ads_type".
 */
package com.telnozo.selfie1.network;

import android.content.Context;

import com.telnozo.selfie1.PreferenceManager;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AdConfigTask extends HttpRequestTask {

	private String contextClassName = "";
	/**
	 * Fallback ad unit ids chosen by the stored "param_offserver_index" when the request fails;
	 * valid indexes run from 0 to 5.
	 */
	private String[] adUnitIds = { "YOUR_AD_UNIT_ID_1", 
			"YOUR_AD_UNIT_ID_2",
			"YOUR_AD_UNIT_ID_3",
			"YOUR_AD_UNIT_ID_4",
			"YOUR_AD_UNIT_ID_5",  "YOUR_AD_UNIT_ID_6" };
	
	private String spareText1 = "";
	private String spareText2 = "YOUR_ID_PART";
	private String spareText3 = "-a";
	private String spareText4 = "pp-";
	private String spareText5 = "dont support";
	private String spareText6 = "runtime error";
	private String spareText7 = "pu";
	private String spareText8 = "b-";

	
	public AdConfigTask(Context context, 
			DefaultHttpCallback listener, 
			List<NameValuePair> params){
		
		super(context, listener, params);
		
		this.contextClassName = context.getClass().toString();		
	}

	@Override
	protected String request(String url) {
		try {			
			HttpParams httpParams = new BasicHttpParams();
			
			// Connect and read timeouts are both 30000 ms, so an unresponsive server can hold the
			// background thread for up to 30 s in each phase before the catch runs.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
			
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
					
			HttpClient httpClient = createHttpClient(url, httpParams);
			
			HttpPost httpPost = new HttpPost(url);
			
			// With null params the POST is sent without a body.
			if (this.params != null) {			
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(this.params);
				httpPost.setEntity(urlEncodedFormEntity);	
			}
					
			response = httpClient.execute(httpPost);			
			resultCode = 0;
					
		} catch (Exception e) {
			
			// Any exception, including timeouts and form-encoding errors, ends up here.
			resultCode = 2;			
			
			PreferenceManager pm = PreferenceManager.getInstance(context);
			
			int adType = pm.getInt2("param_ads_type");
						
			if (adType == 0) {
				
				String offAds = pm.getString2("param_off_server");
				int index = pm.getInt2("param_offserver_index");
				
				// A missing saved value, or one shorter than 3 characters, forces index 0; for
				// example "ab" with a stored index of 4 still yields adUnitIds[0].
				if (offAds == null)
					index = 0;
				else {
					if (offAds.length() < 3)
						index = 0;
				}
				
				// An out-of-range index such as 7 keeps the saved "param_off_server" string as the
				// ad unit.
				if (index >= 0 && index < adUnitIds.length)
					offAds = adUnitIds[index];
				
				pm.setString("param_ads_unit", offAds);
			}
			else if (adType == 1) {
				String startApp = pm.getString2("param_ads_realtime");
				// A value such as "dev;app" stores "dev" as the developer id and "app" as the app
				// id, and a value without ";" changes nothing.
				if ((startApp != null) && (startApp.indexOf(";") != -1)) {
					String dId = startApp.split(";")[0];
					String appId = startApp.split(";")[1];					
					
					pm.setString("param_startapp_id", appId);
					pm.setString("param_start_dev_id", dId);
				}
			}
			
			// Set on every failure, whatever the ads type.
			pm.setBoolean("param_is_server_alive", true);
		}
		// Always null, because results reach the listener through the response and resultCode
		// fields instead.
		return null;
	}
}
