package com.jallatix.base.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {
	private HttpServer mServer;
	private String mBase;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port. The chosen port is read back when mBase is
		// built.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				// The handler echoes the method and the request body, so each test sees exactly
				// what the request sent.
				String body = exchange.getRequestMethod() + ":" + new String(in.readAllBytes(), "UTF-8");
				if (exchange.getRequestURI().getPath().equals("/missing")) {
					// A length of -1 sends the 404 with no body.
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] bytes = body.getBytes("UTF-8");
					// The JDK server normalizes header names, so this header goes out as
					// "X-served", the key looked up by the test. Its value is read as text because
					// it may hold a list.
					exchange.getResponseHeaders().add("X-Served", "lib");
					exchange.sendResponseHeaders(200, bytes.length);
					OutputStream out = exchange.getResponseBody();
					out.write(bytes);
				}
				exchange.close();
			}
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	@Test
	public void successReportsStatusBodyAndHeaders() throws Exception {
		// The second argument asks for the body to be read; without it the response has no
		// "response" key.
		Result get = send(new GetRequest(mBase + "/page", true));
		assertEquals(200, get.response.getInt("stateCode"));
		assertEquals("GET:", get.response.getString("response"));
		assertTrue(get.response.getJSONObject("responseHeaders").get("X-served").toString().contains("lib"));

		assertEquals("POST:a=1&b=2", send(new PostRequest(mBase + "/form", "a=1&b=2")).response.getString("response"));
		// characters of several bytes that straddle the 4096-byte reads come back whole
		String euros = "\u20ac".repeat(3000);
		// 3000 × 3 UTF-8 bytes = 9000 bytes. Since 4096 is not a multiple of 3, the read
		// boundaries fall inside a character.
		assertEquals("POST:" + euros, send(new PostRequest(mBase + "/form", euros)).response.getString("response"));
		// without readBody only the status and headers come back
		assertFalse(send(new GetRequest(mBase + "/page")).response.has("response"));
	}

	@Test
	public void errorStatusAndUnreachableHostGoToTheirCallbacks() throws Exception {
		Result missing = send(new GetRequest(mBase + "/missing", true));
		assertEquals(404, missing.status);
		// A status error goes only to onStatusError, so onSuccess never sets the response.
		assertNull(missing.response);

		// Binding to port 0 and closing at once yields a port with nothing listening, so the
		// connection is refused.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int closedPort = socket.getLocalPort();
		socket.close();
		Result refused = send(new GetRequest("http://127.0.0.1:" + closedPort + "/", true));
		assertTrue(String.valueOf(refused.error), refused.error instanceof ConnectException);
	}

	private static Result send(HttpRequest request) throws InterruptedException {
		Result result = new Result();
		request.setListener(result);
		request.submit();
		// Callbacks may arrive on another thread. The latch waits up to 10 s and makes the fields
		// written there visible here.
		assertTrue("no callback", result.done.await(10, TimeUnit.SECONDS));
		return result;
	}

	/**
	 * Whichever callback fires counts the latch down; one callback is expected per request.
	 */
	private static class Result implements DownloadCallback {
		final CountDownLatch done = new CountDownLatch(1);
		JSONObject response;
		int status;
		Exception error;

		@Override
		public void onSuccess(HttpRequest req, JSONObject resChunk) {
			response = resChunk;
			done.countDown();
		}

		@Override
		public void onException(HttpRequest req, Exception e, String resource) {
			error = e;
			done.countDown();
		}

		@Override
		public void onStatusError(HttpRequest req, int statusCode, HttpURLConnection conn) {
			status = statusCode;
			done.countDown();
		}
	}
}
