/*
 * Uses ProbeTask, whose request() records its URL and thread and fills in a canned response. With
 * the network up, the task calls onStart, runs request() off the main thread, and delivers that
 * same response with code 0 on the main thread. With no active network, request() never runs and
 * the listener gets code 1 with no response.
 */
package com.telnozo.selfie1.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

	/** A subclass as the app writes one: request() sets resultCode and response. */
	static class ProbeTask extends HttpRequestTask {
		String requestedUrl;
		Thread requestThread;

		ProbeTask(Context context, HttpCallback listener) {
			super(context, listener, null);
		}

		@Override
		protected String request(String url) {
			requestedUrl = url;
			requestThread = Thread.currentThread();
			response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
			// An empty entity rather than none keeps DefaultHttpCallback on the onBody path
			// instead of onError.
			response.setEntity(new ByteArrayEntity(new byte[0]));
			// Code 0 is the success code that leads the default callback to decode the body.
			resultCode = 0;
			return null;
		}
	}

	@Test
	public void requestsInTheBackgroundAndDeliversOnTheMainThreadOrNotAtAllOffline() throws Exception {
		Context context = TestSupport.freshContext();
		TestSupport.RecordingCallback callback = new TestSupport.RecordingCallback(context);
		ProbeTask task = new ProbeTask(context, callback);
		TestSupport.run(task, "http://127.0.0.1/config");

		assertTrue(callback.started);
		assertEquals("http://127.0.0.1/config", task.requestedUrl);
		assertNotSame(Looper.getMainLooper().getThread(), task.requestThread);
		assertSame(Looper.getMainLooper().getThread(), callback.resultThread);
		assertEquals(0, callback.code);
		// assertSame shows the response object set in request() reaches the listener unchanged,
		// not a copy.
		assertSame(task.response, callback.response);

		// A null active network makes the next task see the device as offline.
		TestSupport.setActiveNetwork(context, null);
		callback = new TestSupport.RecordingCallback(context);
		task = new ProbeTask(context, callback);
		TestSupport.run(task, "http://127.0.0.1/config");

		assertTrue(callback.started);
		// requestedUrl stays null, which proves request() was skipped while onStart still ran.
		assertNull(task.requestedUrl);
		assertEquals(1, callback.code);
		assertNull(callback.response);
	}
}
