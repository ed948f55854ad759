// Stand-in for the FayeAndroid client (com.saulpower.fayeclient.FayeClient): a small Bayeux client
// over a WebSocket (org.java_websocket). It handshakes, subscribes to one channel, sends
// /meta/connect again after each connect reply, and hands the data of each message on the channel
// to the listener. Every listener call is posted on the given Handler.
package com.saulpower.fayeclient;

import android.os.Handler;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.URI;

public class FayeClient {
	private static final String TAG = "FayeClient";

	public interface FayeListener {
		void messageReceived(JSONObject message);

		void connectedToServer();

		void disconnectedFromServer();

		void subscribedToChannel(String channel);

		void subscriptionFailedWithError(String error);
	}

	private final Handler mHandler;
	private final URI mUri;
	private final String mChannel;
	private FayeListener mFayeListener;
	private JSONObject mExt;
	private String mClientId;
	private volatile Socket mSocket;

	public FayeClient(Handler handler, URI uri, String channel) {
		mHandler = handler;
		mUri = uri;
		mChannel = channel;
	}

	public void setFayeListener(FayeListener listener) {
		mFayeListener = listener;
	}

	public void connectToServer(JSONObject ext) {
		mExt = ext;
		Socket old = mSocket;
		// http://host:9292/faye -> ws://host:9292/faye
		mSocket = new Socket(URI.create(mUri.toString().replaceFirst("^http", "ws")));
		if (old != null) {
			old.close();
		}
		mSocket.connect();
	}

	// a disconnect the app asks for is not reported back as a lost connection
	public void disconnectFromServer() {
		Socket socket = mSocket;
		mSocket = null;
		if (socket != null) {
			socket.close();
		}
	}

	private class Socket extends WebSocketClient {
		Socket(URI uri) {
			super(uri);
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			if (mSocket != this) {
				return;
			}
			try {
				JSONObject message = new JSONObject();
				message.put("channel", "/meta/handshake");
				message.put("version", "1.0");
				message.put("supportedConnectionTypes", new JSONArray().put("websocket"));
				if (mExt != null) {
					message.put("ext", mExt);
				}
				send(message);
			} catch (JSONException e) {
				Log.e(TAG, "handshake", e);
			}
		}

		@Override
		public void onMessage(String text) {
			if (mSocket != this) {
				return;
			}
			try {
				Object value = new JSONTokener(text).nextValue();
				JSONArray messages = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
				for (int i = 0; i < messages.length(); i++) {
					handleMessage(messages.getJSONObject(i));
				}
			} catch (JSONException e) {
				Log.e(TAG, "bad message: " + text, e);
			}
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			Log.d(TAG, "closed " + code + " " + reason);
			if (mSocket != this) {
				return;
			}
			post(new Runnable() {
				@Override
				public void run() {
					mFayeListener.disconnectedFromServer();
				}
			});
		}

		@Override
		public void onError(Exception ex) {
			Log.e(TAG, "socket error", ex);
		}

		private void handleMessage(JSONObject message) throws JSONException {
			String channel = message.optString("channel");
			final boolean successful = message.optBoolean("successful");
			if ("/meta/handshake".equals(channel)) {
				if (!successful) {
					Log.e(TAG, "handshake failed: " + message);
					close();
					return;
				}
				mClientId = message.getString("clientId");
				post(new Runnable() {
					@Override
					public void run() {
						mFayeListener.connectedToServer();
					}
				});
				JSONObject subscribe = new JSONObject();
				subscribe.put("channel", "/meta/subscribe");
				subscribe.put("clientId", mClientId);
				subscribe.put("subscription", mChannel);
				send(subscribe);
				sendConnect();
			} else if ("/meta/subscribe".equals(channel)) {
				final String error = message.optString("error");
				post(new Runnable() {
					@Override
					public void run() {
						if (successful) {
							mFayeListener.subscribedToChannel(mChannel);
						} else {
							mFayeListener.subscriptionFailedWithError(error);
						}
					}
				});
			} else if ("/meta/connect".equals(channel)) {
				if (!successful) {
					Log.e(TAG, "connect failed: " + message);
					close();
					return;
				}
				sendConnect();
			} else if (channel.equals(mChannel)) {
				final JSONObject data = message.optJSONObject("data");
				post(new Runnable() {
					@Override
					public void run() {
						mFayeListener.messageReceived(data);
					}
				});
			}
		}

		private void sendConnect() throws JSONException {
			JSONObject connect = new JSONObject();
			connect.put("channel", "/meta/connect");
			connect.put("clientId", mClientId);
			connect.put("connectionType", "websocket");
			send(connect);
		}

		private void send(JSONObject message) {
			send(new JSONArray().put(message).toString());
		}

		private void post(final Runnable call) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mFayeListener != null) {
						call.run();
					}
				}
			});
		}
	}
}
