package com.telnozo.selfie1.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class DefaultHttpCallbackTest {

	private static TestSupport.RecordingCallback deliver(int code, HttpResponse response, String body) {
		if (body != null) {
			response.setEntity(new ByteArrayEntity(body.getBytes(StandardCharsets.UTF_8)));
		}
		TestSupport.RecordingCallback callback = new TestSupport.RecordingCallback(null);
		callback.onResult(code, response);
		return callback;
	}

	@Test
	public void codeZeroDecodesTheBodyAsUtf8AndOtherCodesAreDropped() {
		assertEquals("ads=ünit;€", deliver(0, new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK"), "ads=ünit;€").body);

		TestSupport.RecordingCallback dropped = deliver(2, new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK"), "x");
		assertNull(dropped.body);
		assertNull(dropped.error);
	}

	@Test
	public void missingResponseOrEntityEndsInOnError() {
		assertNotNull(deliver(0, null, null).error);
		assertNotNull(deliver(0, new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK"), null).error);
	}
}
