package cc.ralnovik;

import android.content.Context;
import android.os.Handler;

import com.saulpower.fayeclient.FayeClient;

import java.net.URI;

import org.json.JSONObject;

/**
 * Holds the one Faye client of the player; clear() disconnects it and drops
 * the instance, so the next getInstance() builds a new one.
 */
public class SocketManager {
	private static SocketManager sInstance;
	private FayeClient mFayeClient;

	private SocketManager(Handler handler, URI uri, String channel) {
		mFayeClient = new FayeClient(handler, uri, channel);
	}

	public static synchronized SocketManager getInstance(Context context, Handler handler, URI uri, String channel) {
		if (sInstance == null) {
			sInstance = new SocketManager(handler, uri, channel);
		}
		return sInstance;
	}

	public void setFayeListener(FayeClient.FayeListener listener) {
		mFayeClient.setFayeListener(listener);
	}

	public void connectToServer(JSONObject extension) {
		mFayeClient.connectToServer(extension);
	}

	public void clear() {
		mFayeClient.disconnectFromServer();
		synchronized (SocketManager.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
