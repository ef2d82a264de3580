/*
 * Runs one HTTP request as an AsyncTask. onPreExecute calls listener.onStart, and doInBackground
 * treats the first execute argument as the URL, calling request only when NetworkStatus reports a
 * connection. onPostExecute then passes the shared resultCode and response fields to
 * listener.onResult. Subclasses override request to fill those fields, and the string it returns
 * is never delivered. resultCode is 1 when offline; other codes come from the subclass.
 */
package com.telnozo.selfie1.network;

import android.content.Context;
import android.os.AsyncTask;

import java.security.KeyStore;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpRequestTask extends AsyncTask {

	protected List<NameValuePair> params;
	
	protected int resultCode;
	
	protected HttpResponse response = null;
	
	protected Context context;
	protected HttpCallback listener;
	
	protected boolean cancelled = false;
	
	@Override
	protected Object doInBackground(Object... params) {
		// execute must be given the URL string first; a missing or non-String argument throws
		// here.
		return runIfOnline((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String) result);
	}
	
	public HttpRequestTask(Context context, HttpCallback listener, List<NameValuePair> params) {
		this.context = context;
		this.listener = listener;
		this.params = params;
		
		this.cancelled = false;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		listener.onStart();
	}
	
	protected String runIfOnline(String... urls) {
		// When offline, response stays null, so the listener receives code 1 with a null response.
		if (NetworkStatus.getInstance(context).isOnline()) {
			return request(urls[0]);
		} else {
			resultCode = 1;
			return null;
		}
	}
    
    protected void deliverResult(String result) {
    	// While cancelled is true, the listener receives nothing at all.
    	if (!cancelled) {
    		listener.onResult(resultCode, this.response);
    	}
    }
	
	protected String request(String url) {
		return null;
	}
	
	protected HttpClient createHttpClient(String requestUrl, HttpParams params) {
		HttpClient httpClient = null;
		
		if (requestUrl.toLowerCase(Locale.US).startsWith("https")) {
			try {
				KeyStore trustStore  = KeyStore.getInstance(KeyStore.getDefaultType());
	            // Loading with null creates an empty store, and the superclass constructor
	            // receives that store.
	            trustStore.load(null, null);
	            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
	            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	            
	            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
	            
	            final SchemeRegistry registry = new SchemeRegistry();
	            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	            registry.register(new Scheme("https", sf, 443));

	            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	            httpClient = new DefaultHttpClient(ccm, params);
			} catch (Exception e) {
				// Any setup failure falls back to a default client built with the same params.
				httpClient = new DefaultHttpClient(params);
			}
		} else {
			httpClient = new DefaultHttpClient(params);
		}
		
		return httpClient;
	}
}
