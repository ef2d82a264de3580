/*
 * For result code 0 only, reads the response body as UTF-8 text and passes it to onBody, or calls
 * onError if reading fails; subclasses override those two empty hooks.
 */
package com.telnozo.selfie1.network;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class DefaultHttpCallback implements HttpCallback {

	private boolean enabled = true;
	
	public boolean finished = false;
	
	private Context context;
	
	public DefaultHttpCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onResult(int code, HttpResponse response) {
		// Codes 1 (offline) and 2 (request failed) reach neither hook in this class.
		switch (code) {		
		
			case 0:
				parseResponse(response);
				break;
		
		
		}
	}
	
	public void parseResponse(HttpResponse response) {
		try {
			onBody(EntityUtils.toString(response.getEntity(), "UTF-8"));
			
		} catch (Exception e) {
			e.printStackTrace();
			
			onError("False::::::::::::::::");
		}
	}
	
	public void onBody(String content) {
		
	}

	public void onError(String message) {
		
	}
}
