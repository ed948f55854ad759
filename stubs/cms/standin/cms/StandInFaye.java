/*
 * Part of the stand-in for the Ralnovik CMS server (see StandInCms): its Faye push endpoint, a small
 * Bayeux server over WebSocket at ws://127.0.0.1:<port>/faye. It answers handshake, subscribe,
 * unsubscribe and disconnect at once, holds each connect for CONNECT_HOLD_MS (the client sends the
 * next connect as soon as one is answered), and pushes published messages to subscribed sockets.
 */
package standin.cms;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

final class StandInFaye extends WebSocketServer {

	private static final long CONNECT_HOLD_MS = 25000;

	private static final String PATH = "/faye";

	/** What one socket has done: its client id, its channels and the connect being held. */
	private static final class Session {
		String mClientId;
		final Set<String> mChannels = new HashSet<>();
		ScheduledFuture<?> mHeldConnect;
	}

	private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "standin-faye-timer");
		t.setDaemon(true);
		return t;
	});
	private final AtomicLong mNextClient = new AtomicLong(1);
	private final CountDownLatch mStarted = new CountDownLatch(1);
	private volatile Exception mStartError;

	StandInFaye(int port) {
		super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		setReuseAddr(true);
		setDaemon(true);
	}

	/** Starts and waits until the port is bound. */
	void startAndWait() throws Exception {
		start();
		if (!mStarted.await(10, TimeUnit.SECONDS)) {
			throw new IllegalStateException("Faye server did not start on port " + getPort());
		}
		if (mStartError != null) {
			throw mStartError;
		}
		// Java-WebSocket's selector can set a socket back to OP_READ (WebSocketServer.doWrite) just
		// after another thread queued a frame, which then stays unsent: ask again for what is queued
		mTimer.scheduleWithFixedDelay(() -> {
			for (WebSocket conn : getConnections()) {
				if (conn.hasBufferedData()) {
					onWriteDemand(conn);
				}
			}
		}, 100, 100, TimeUnit.MILLISECONDS);
	}

	void shutdown() throws InterruptedException {
		mTimer.shutdownNow();
		stop(1000);
	}

	/** Sends [{"channel":channel,"data":data}] to every socket subscribed to the channel. */
	int publish(String channel, JSONObject data) {
		String frame = StandInContent.arr(StandInContent.obj("channel", channel, "data", data)).toString();
		int count = 0;
		for (WebSocket conn : getConnections()) {
			Session session = conn.getAttachment();
			if (session != null && conn.isOpen()) {
				synchronized (session) {
					if (!session.mChannels.contains(channel)) {
						continue;
					}
				}
				conn.send(frame);
				count++;
			}
		}
		return count;
	}

	int getSubscriberCount(String channel) {
		int count = 0;
		for (WebSocket conn : getConnections()) {
			Session session = conn.getAttachment();
			if (session != null) {
				synchronized (session) {
					if (session.mChannels.contains(channel)) {
						count++;
					}
				}
			}
		}
		return count;
	}

	@Override
	public void onStart() {
		mStarted.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		String path = handshake.getResourceDescriptor().split("\\?")[0];
		if (!path.equals(PATH) && !path.equals(PATH + "/")) {
			conn.close(1008, "unknown path " + path);
			return;
		}
		conn.setAttachment(new Session());
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		Session session = conn.getAttachment();
		if (session != null) {
			synchronized (session) {
				if (session.mHeldConnect != null) {
					session.mHeldConnect.cancel(false);
				}
				session.mChannels.clear();
			}
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) {
			// the server socket itself, e.g. the port is taken
			mStartError = ex;
			mStarted.countDown();
		}
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		Session session = conn.getAttachment();
		if (session == null) {
			return;
		}
		JSONArray replies = new JSONArray();
		try {
			String trimmed = text.trim();
			JSONArray messages = trimmed.startsWith("[") ? new JSONArray(trimmed)
					: StandInContent.arr(new JSONObject(trimmed));
			for (int i = 0; i < messages.length(); i++) {
				JSONObject reply = answer(conn, session, messages.getJSONObject(i));
				if (reply != null) {
					replies.put(reply);
				}
			}
		} catch (JSONException e) {
			replies.put(StandInContent.obj("successful", false, "error", "400::" + e.getMessage()));
		}
		if (replies.length() > 0) {
			conn.send(replies.toString());
		}
	}

	/** The reply to one Bayeux message, or null when the reply is held (connect). */
	private JSONObject answer(final WebSocket conn, Session session, JSONObject message) {
		String channel = message.optString("channel");
		JSONObject reply = StandInContent.obj("channel", channel);
		if (message.has("id")) {
			StandInContent.put(reply, "id", message.opt("id"));
		}
		synchronized (session) {
			if (channel.equals("/meta/handshake")) {
				session.mClientId = "standin-client-" + mNextClient.getAndIncrement();
				StandInContent.put(reply, "successful", true);
				StandInContent.put(reply, "version", "1.0");
				StandInContent.put(reply, "supportedConnectionTypes", StandInContent.arr("websocket", "long-polling"));
				StandInContent.put(reply, "clientId", session.mClientId);
				StandInContent.put(reply, "advice", advice("retry"));
				return reply;
			}
			String clientId = message.optString("clientId");
			StandInContent.put(reply, "clientId", clientId);
			if (session.mClientId == null || !session.mClientId.equals(clientId)) {
				StandInContent.put(reply, "successful", false);
				StandInContent.put(reply, "error", "401:" + clientId + ":Unknown client");
				StandInContent.put(reply, "advice", advice("handshake"));
				return reply;
			}
			switch (channel) {
			case "/meta/connect":
				if (session.mHeldConnect != null) {
					// a newer connect replaces the held one, which is dropped unanswered
					session.mHeldConnect.cancel(false);
				}
				StandInContent.put(reply, "successful", true);
				StandInContent.put(reply, "advice", advice("retry"));
				final String frame = StandInContent.arr(reply).toString();
				session.mHeldConnect = mTimer.schedule(() -> {
					if (conn.isOpen()) {
						conn.send(frame);
					}
				}, CONNECT_HOLD_MS, TimeUnit.MILLISECONDS);
				return null;
			case "/meta/subscribe":
			case "/meta/unsubscribe":
				String subscription = message.optString("subscription");
				if (channel.equals("/meta/subscribe")) {
					session.mChannels.add(subscription);
				} else {
					session.mChannels.remove(subscription);
				}
				StandInContent.put(reply, "successful", true);
				StandInContent.put(reply, "subscription", subscription);
				return reply;
			case "/meta/disconnect":
				if (session.mHeldConnect != null) {
					session.mHeldConnect.cancel(false);
				}
				session.mChannels.clear();
				session.mClientId = null;
				StandInContent.put(reply, "successful", true);
				return reply;
			default:
				StandInContent.put(reply, "successful", false);
				StandInContent.put(reply, "error", "403:" + channel + ":Publishing is not served by the stand-in");
				return reply;
			}
		}
	}

	private static JSONObject advice(String reconnect) {
		return StandInContent.obj("reconnect", reconnect, "interval", 0, "timeout", CONNECT_HOLD_MS);
	}
}
