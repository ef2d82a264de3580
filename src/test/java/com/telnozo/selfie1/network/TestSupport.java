package com.telnozo.selfie1.network;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.telnozo.selfie1.PreferenceManager;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tests. */
public final class TestSupport {

	private TestSupport() { }

	/** The singletons keep their first context; each test hands them its own. */
	public static Context freshContext() throws Exception {
		// These reach the private static field "instance" by name, so renaming that field in
		// either class breaks every test.
		for (Class<?> type : new Class<?>[] { PreferenceManager.class, NetworkStatus.class }) {
			java.lang.reflect.Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			// Clearing it makes the next getInstance build a new instance with this test's
			// context.
			instance.set(null, null);
		}
		return RuntimeEnvironment.getApplication();
	}

	public static void setActiveNetwork(Context context, NetworkInfo info) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** execute(url) on the main thread, then waits for the background part and delivers the result. */
	@SuppressWarnings("unchecked")
	public static void run(AsyncTask task, String url) throws Exception {
		task.execute(url);
		// This waits for the background part only, and the timeout makes a hung request fail
		// instead of blocking the run.
		task.get(60, TimeUnit.SECONDS);
		// onPostExecute is posted to the main looper; idling it lets the listener calls run before
		// the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records what a task hands its listener, and on which thread. */
	public static class RecordingCallback extends DefaultHttpCallback {
		public boolean started;
		/**
		 * -1 means onResult never ran, since tasks only pass 0, 1 or 2.
		 */
		public int code = -1;
		public HttpResponse response;
		public Thread resultThread;
		public String body;
		public String error;

		public RecordingCallback(Context context) {
			super(context);
		}

		@Override
		public void onStart() {
			started = true;
		}

		@Override
		public void onResult(int code, HttpResponse response) {
			this.code = code;
			this.response = response;
			resultThread = Thread.currentThread();
			// The superclass decodes the body and calls onBody or onError, which the overrides
			// below record.
			super.onResult(code, response);
		}

		@Override
		public void onBody(String content) {
			body = content;
		}

		@Override
		public void onError(String message) {
			error = message;
		}
	}
}
