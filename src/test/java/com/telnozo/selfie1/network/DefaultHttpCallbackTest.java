/*
 * Calls DefaultHttpCallback.onResult directly, through the recording subclass, with hand-built
 * responses. Code 0 decodes the entity as UTF-8 into onBody; other codes call neither onBody nor
 * onError. A null response or entity ends in onError.
 */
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

	/** Hands the callback a 200 reply with body as its UTF-8 entity, or with no entity when body is null. */
	private static TestSupport.RecordingCallback deliver(int code, String body) {
		// The HTTP status is always 200, so only the code argument given to onResult picks the
		// path.
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		if (body != null) {
			response.setEntity(new ByteArrayEntity(body.getBytes(StandardCharsets.UTF_8)));
		}
		// There is no Robolectric runner here, and a null context is enough for what onResult does
		// with these inputs.
		TestSupport.RecordingCallback callback = new TestSupport.RecordingCallback(null);
		callback.onResult(code, response);
		return callback;
	}

	@Test
	public void codeZeroDecodesTheBodyAsUtf8AndOtherCodesAreDropped() {
		// "ü" takes two bytes and "€" three in UTF-8, so a decoding with any other charset would
		// not give back the same text.
		assertEquals("ads=ünit;€", deliver(0, "ads=ünit;€").body);

		TestSupport.RecordingCallback dropped = deliver(2, "x");
		assertNull(dropped.body);
		assertNull(dropped.error);
	}

	@Test
	public void missingResponseOrEntityEndsInOnError() {
		TestSupport.RecordingCallback noResponse = new TestSupport.RecordingCallback(null);
		noResponse.onResult(0, null);
		assertNotNull(noResponse.error);
		assertNotNull(deliver(0, null).error);
	}
}
