/*
 * Runs AdConfigTask against a local JDK HTTP or HTTPS server whose /config handler records each
 * request and answers REPLY. The tests check three things: the POST form and the reply body
 * reaching the callback, that TLS refuses an unlisted or misnamed certificate, and that a failed
 * request leaves fallback ad settings in the preferences. serve() and stop() share the server
 * field, and received gathers requests across a whole test.
 */
package com.telnozo.selfie1.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.telnozo.selfie1.PreferenceManager;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTaskTest {

	/**
	 * Holds a non-ASCII character, so comparing the callback's body with it checks the
	 * bytes-to-text decoding end to end.
	 */
	private static final String REPLY = "{\"ads\":\"ünit\"}";

	private HttpServer server;
	/**
	 * One entry per request that reached /config, in arrival order; requests refused during the
	 * TLS handshake never add one.
	 */
	private final List<String> received = new ArrayList<>();

	/** Starts the server on 127.0.0.1; /config records "METHOD content-type body" and answers REPLY. */
	private int serve(HttpServer created) throws Exception {
		server = created;
		server.createContext("/config", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
						+ " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			byte[] body = REPLY.getBytes(StandardCharsets.UTF_8);
			// Content length is the byte count: "ü" takes two bytes in UTF-8, so the body is one
			// byte longer than the string.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Port 0 let the OS pick a free port, so the real port must be read back to build the URL.
		return server.getAddress().getPort();
	}

	@After
	public void stop() {
		if (server != null) {
			// Null when a test failed before serve ran; stop(0) closes at once without waiting for
			// open exchanges.
			server.stop(0);
		}
	}

	/**
	 * TestSupport.run waits for the background work and drains the main looper, so the returned
	 * callback already holds the code and body.
	 */
	private static TestSupport.RecordingCallback post(List<NameValuePair> params, String url) throws Exception {
		Context context = TestSupport.freshContext();
		TestSupport.RecordingCallback callback = new TestSupport.RecordingCallback(context);
		TestSupport.run(new AdConfigTask(context, callback, params), url);
		return callback;
	}

	@Test
	public void postsParamsAsAFormAndHandsOnTheReply() throws Exception {
		String url = "http://127.0.0.1:" + serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)) + "/config";

		TestSupport.RecordingCallback callback = post(
				Arrays.asList(new BasicNameValuePair("app", "selfie 1"), new BasicNameValuePair("v", "3&4")), url);
		assertTrue(callback.started);
		assertEquals(0, callback.code);
		assertEquals(REPLY, callback.body);

		// Without params the POST has no body.
		assertEquals(0, post(null, url).code);
		// The second POST has no Content-Type header, so getFirst yields null, and its empty body
		// leaves a trailing space.
		assertEquals(Arrays.asList("POST application/x-www-form-urlencoded app=selfie+1&v=3%264", "POST null "), received);
	}

	/**
	 * Over TLS with the key under alias in server-keys.p12. The tests' trust store holds the
	 * "localhost" and "elsewhere" certificates; "untrusted" names localhost but is not in it, and
	 * "elsewhere" names another host.
	 */
	@Test
	public void httpsChecksTheCertificateAndTheHostName() throws Exception {
		for (String alias : new String[] { "localhost", "untrusted", "elsewhere" }) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(getClass().getResourceAsStream("/server-keys.p12"), "changeit".toCharArray());
			// Deleting every other alias leaves one key, so the server can present only the chosen
			// certificate.
			for (String other : Collections.list(keys.aliases())) {
				if (!other.equals(alias)) {
					keys.deleteEntry(other);
				}
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "changeit".toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));

			TestSupport.RecordingCallback callback = post(null, "https://localhost:" + serve(https) + "/config");

			boolean trusted = alias.equals("localhost");
			// The alias is the assertion message: trusted gets code 0 and REPLY, while "untrusted"
			// and "elsewhere" get code 2 and no body.
			assertEquals(alias, trusted ? 0 : 2, callback.code);
			assertEquals(alias, trusted ? REPLY : null, callback.body);
			// Each pass replaces the server field, so each server is stopped here; @After only
			// sees the last one.
			server.stop(0);
		}
		// Only the "localhost" pass got past the handshake to the handler.
		assertEquals(1, received.size());
	}

	/** Fails a request after storing the ad settings; returns the preferences. */
	private PreferenceManager failWith(int type, String offServer, int index, String realtime) throws Exception {
		PreferenceManager pm = PreferenceManager.getInstance(TestSupport.freshContext());
		pm.setInt("param_ads_type", type);
		pm.setString("param_off_server", offServer);
		pm.setInt("param_offserver_index", index);
		pm.setString("param_ads_realtime", realtime);
		// Starting from false lets the later check show that the failed task itself set the flag
		// to true.
		pm.setBoolean("param_is_server_alive", false);
		int closedPort;
		// A port taken from a ServerSocket that is then closed has nothing listening, so the
		// connection is refused and the task reports code 2.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}

		assertEquals(2, post(null, "http://127.0.0.1:" + closedPort + "/config").code);
		assertTrue(pm.getBoolean2("param_is_server_alive"));
		return pm;
	}

	@Test
	public void failedRequestStoresTheFallbackAdSettings() throws Exception {
		// Type 0: the built-in unit at the stored index.
		assertEquals("YOUR_AD_UNIT_ID_3", failWith(0, "stored-unit", 2, "").getString2("param_ads_unit"));
		// A stored unit under 3 characters resets the index to the first built-in unit.
		assertEquals("YOUR_AD_UNIT_ID_1", failWith(0, "ab", 4, "").getString2("param_ads_unit"));
		// An index out of range keeps the stored unit.
		assertEquals("stored-unit", failWith(0, "stored-unit", 6, "").getString2("param_ads_unit"));

		// Type 1: "a;b" gives the device id a and the app id b.
		PreferenceManager pm = failWith(1, "stored-unit", 2, "dev7;app9");
		assertEquals("dev7", pm.getString2("param_start_dev_id"));
		assertEquals("app9", pm.getString2("param_startapp_id"));
	}
}

