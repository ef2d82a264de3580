/*
 * Events an HttpRequestTask raises before its request starts and after it finishes.
 */
package com.telnozo.selfie1.network;

import org.apache.http.HttpResponse;

public interface HttpCallback {
	void onStart();
	void onResult(int statusCode, HttpResponse response);
}
