/*
 * Stand-in for the Ralnovik CMS server. The real CMS commands the devices (their accounts, content,
 * pushes and screenshots), so it is not rebuilt; this plain but stateful stand-in answers what the
 * app asks of it, on loopback only:
 *   - REST under http://127.0.0.1:<httpPort>/api/v2/ (device sign-up, sign-in, document, reports,
 *     observations, screenshot upload, weather, change logs) and the static files the documents
 *     point at (media, pages, a zipped page, a web plug-in, an RSS feed, the about page "/", a hotfix APK);
 *   - Faye push at ws://127.0.0.1:<fayePort>/faye, channel /device (StandInFaye);
 *   - an admin entry under http://127.0.0.1:<httpPort>/admin/ for a person, and the same as public
 *     methods for tests.
 * One account (EMAIL / PASSWORD) owns one document, chosen by name (StandInContent). A device is
 * bound to it by signing in or by the admin "activate"; an unbound device is not activated (no "version").
 * Signatures are not checked. State lives in memory only.
 *
 * Start (ports 80 and 9292 unless given as arguments; prints the admin entries; runs until killed):
 *   mvn -B -q test-compile exec:java [-Dexec.args="18080 19292"]
 * (the pom sets exec-maven-plugin's mainClass to standin.cms.StandInCms and classpathScope to test).
 * Tests start it in-process: new StandInCms(80, 9292).start() ... stop().
 * The app then uses HOST = http://127.0.0.1 (REST on port 80, Faye on 9292).
 */
package standin.cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInCms {

	public static final String EMAIL = "demo@example.com", PASSWORD = "ralnovik";

	private static final String CHANNEL = "/device";
	private static final String[] WEATHER_ICONS = { "sunny", "mostlysunny", "partlycloudy", "cloudy", "chancerain",
			"rain", "storms", "snow", "fog", "clear" };

	/** A device known to the stand-in, and what it last reported. */
	public static final class Device {
		private final String mUid;
		private final String mToken;
		private volatile boolean mBound;
		private volatile long mDownloadedVolume = -1, mTotalVolume = -1;
		private volatile String mClientVersion, mAppVersion, mOsVersion;

		Device(String uid, String token) {
			mUid = uid;
			mToken = token;
		}

		public String getUid() { return mUid; }
		public String getToken() { return mToken; }
		public boolean isBound() { return mBound; }
		/** -1 until the device reports download progress. */
		public long getDownloadedVolume() { return mDownloadedVolume; }
		public long getTotalVolume() { return mTotalVolume; }
		/** null until the device reports a finished update. */
		public String getClientVersion() { return mClientVersion; }
		public String getAppVersion() { return mAppVersion; }
		public String getOsVersion() { return mOsVersion; }
	}

	/** An uploaded screenshot. */
	public static final class Screenshot {
		private final String mUid;
		private final byte[] mBytes;
		private final long mTime;

		Screenshot(String uid, byte[] bytes, long time) {
			mUid = uid;
			mBytes = bytes;
			mTime = time;
		}

		/** The uploading device, or null when the upload had no known token. */
		public String getUid() { return mUid; }
		public byte[] getBytes() { return mBytes.clone(); }
		public int getSize() { return mBytes.length; }
		/** Epoch seconds. */
		public long getTime() { return mTime; }
	}

	private final int mHttpPort;
	private final int mFayePort;
	private final StandInContent mContent;
	private HttpServer mHttp;
	private ExecutorService mHttpExecutor;
	private StandInFaye mFaye;
	private boolean mVerbose;

	private final Map<String, Device> mDevices = new LinkedHashMap<>();
	private final Map<String, Device> mTokens = new HashMap<>();
	private final List<Screenshot> mScreenshots = new ArrayList<>();
	private String mContentName = "layout";
	private int mVersion = 1;
	private long mScreenshotRequestedAt;
	private long mScreenshotUpdatedAt;
	private String mChangeLogVersion = "1.0";
	private String mChangeLogDescription = "No changes.";
	private String mHotfixVersion = "1.0";
	private String mHotfixDescription = "No hotfix.";

	public StandInCms(int httpPort, int fayePort) {
		mHttpPort = httpPort;
		mFayePort = fayePort;
		mContent = new StandInContent("http://127.0.0.1" + (httpPort == 80 ? "" : ":" + httpPort));
	}

	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		int fayePort = args.length > 1 ? Integer.parseInt(args[1]) : 9292;
		StandInCms cms = new StandInCms(httpPort, fayePort);
		cms.mVerbose = true;
		cms.start();
		String admin = cms.mContent.url("/admin/");
		System.out.println("Stand-in CMS: REST " + cms.mContent.url("/api/v2/") + ", Faye ws://127.0.0.1:" + fayePort
				+ "/faye, account " + EMAIL + " / " + PASSWORD);
		System.out.println("Admin entries:");
		System.out.println("  curl '" + admin + "activate?uid=UID'            bind a device to the account");
		System.out.println("  curl '" + admin + "content?name=layout'         layout | plugin | playlist | empty (bumps version, pushes update)");
		System.out.println("  curl '" + admin + "screenshot'                  push a screenshot request");
		System.out.println("  curl '" + admin + "changelog?version=V&description=D'");
		System.out.println("  curl '" + admin + "hotfix?version=V&description=D'");
		System.out.println("  curl '" + admin + "state'                       devices, reports, screenshots");
		System.out.println("  curl -o shot.jpeg '" + admin + "screenshot.jpeg'  the last screenshot received");
		Thread.currentThread().join();
	}

	public void start() throws Exception {
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mHttpPort), 0);
		mHttpExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-cms-http");
			t.setDaemon(true);
			return t;
		});
		mHttp.setExecutor(mHttpExecutor);
		mHttp.createContext("/", this::handle);
		mHttp.start();
		mFaye = new StandInFaye(mFayePort);
		try {
			mFaye.startAndWait();
		} catch (Exception e) {
			stop();
			throw e;
		}
	}

	public void stop() {
		if (mFaye != null) {
			try {
				mFaye.shutdown();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mFaye = null;
		}
		if (mHttp != null) {
			mHttp.stop(0);
			mHttpExecutor.shutdownNow();
			mHttp = null;
		}
	}

	/* ------------------------------ admin entry ------------------------------ */

	/** Binds the device (created if new) to the account's content, without sign-in. */
	public synchronized Device activate(String uid) {
		Device device = device(uid);
		device.mBound = true;
		return device;
	}

	/** Switches the account to the named document ("layout", "plugin", "playlist", "empty"), bumps the version and pushes update. */
	public void setContent(String name) {
		mContent.document(name, 1);
		synchronized (this) {
			mContentName = name;
			mVersion++;
		}
		publish(StandInContent.obj("action", "update"));
	}

	/** Pushes a screenshot request; its time is always newer than the last request and the last upload. */
	public void requestScreenshot() {
		long requestedAt;
		long updatedAt;
		synchronized (this) {
			mScreenshotRequestedAt = Math.max(now(), Math.max(mScreenshotRequestedAt, mScreenshotUpdatedAt) + 1);
			requestedAt = mScreenshotRequestedAt;
			updatedAt = mScreenshotUpdatedAt;
		}
		publish(StandInContent.obj("action", "screenshot", "screenshot_requested_at", requestedAt,
				"screenshot_updated_at", updatedAt));
	}

	public synchronized void setChangeLog(String version, String description) {
		mChangeLogVersion = version;
		mChangeLogDescription = description;
	}

	/** The download URL is the stand-in's own /files/hotfix.apk. */
	public synchronized void setHotfix(String version, String description) {
		mHotfixVersion = version;
		mHotfixDescription = description;
	}

	public synchronized Device getDevice(String uid) {
		return mDevices.get(uid);
	}

	public synchronized List<Device> getDevices() {
		return new ArrayList<>(mDevices.values());
	}

	public synchronized List<Screenshot> getScreenshots() {
		return new ArrayList<>(mScreenshots);
	}

	public synchronized int getVersion() {
		return mVersion;
	}

	public synchronized String getContentName() {
		return mContentName;
	}

	/** Sockets subscribed to /device. */
	public int getSubscriberCount() {
		StandInFaye faye = mFaye;
		return faye == null ? 0 : faye.getSubscriberCount(CHANNEL);
	}

	private void publish(JSONObject data) {
		StandInFaye faye = mFaye;
		int count = faye == null ? 0 : faye.publish(CHANNEL, data);
		log("faye " + CHANNEL + " " + data + " -> " + count + " socket(s)");
	}

	private synchronized JSONObject state() {
		JSONArray devices = new JSONArray();
		for (Device d : mDevices.values()) {
			devices.put(StandInContent.obj("uid", d.mUid, "access_token", d.mToken, "bound", d.mBound,
					"downloaded_volume", d.mDownloadedVolume, "total_volume", d.mTotalVolume,
					"client_version", d.mClientVersion, "app_version", d.mAppVersion, "os_version", d.mOsVersion));
		}
		JSONArray shots = new JSONArray();
		for (Screenshot s : mScreenshots) {
			shots.put(StandInContent.obj("uid", s.mUid, "size", s.mBytes.length, "time", s.mTime));
		}
		return StandInContent.obj("content", mContentName, "version", mVersion, "devices", devices,
				"screenshots", shots, "screenshot_requested_at", mScreenshotRequestedAt,
				"screenshot_updated_at", mScreenshotUpdatedAt, "faye_subscribers", getSubscriberCount(),
				"changelog", StandInContent.obj("version", mChangeLogVersion, "description", mChangeLogDescription),
				"hotfix", StandInContent.obj("version", mHotfixVersion, "description", mHotfixDescription));
	}

	/* ------------------------------ HTTP ------------------------------ */

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		int status;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> params = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			if (type == null || !type.startsWith("multipart/")) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			if (path.startsWith("/api/v2/")) {
				status = api(ex, method, path.substring("/api/v2/".length()), params, body, type);
			} else if (path.startsWith("/admin/")) {
				status = admin(ex, path.substring("/admin/".length()), params);
			} else {
				status = file(ex, method, path);
			}
		} catch (IllegalArgumentException e) {
			status = send(ex, 400, StandInContent.obj("error", e.getMessage()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = send(ex, 500, StandInContent.obj("error", String.valueOf(e)));
		} finally {
			ex.close();
		}
		log(method + " " + ex.getRequestURI() + " " + status);
	}

	private int api(HttpExchange ex, String method, String path, Map<String, String> params, byte[] body,
			String type) throws IOException {
		Device device = bearer(ex);
		String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
		if (method.equals("POST") && override != null) {
			method = override.toUpperCase();
		}
		switch (method + " " + path) {
		case "GET system/time":
			return send(ex, 200, StandInContent.obj("data", now()));
		case "POST device":
			return signUp(ex, params);
		case "PATCH device":
			if (device == null) {
				return unauthorized(ex);
			}
			report(device, params);
			return send(ex, 200, new JSONObject());
		case "GET device":
			if (device == null) {
				return unauthorized(ex);
			}
			return send(ex, 200, StandInContent.obj("device", document(device)));
		case "GET device/observations":
			if (device == null) {
				return unauthorized(ex);
			}
			synchronized (this) {
				return send(ex, 200, device.mBound ? StandInContent.obj("version", mVersion, "apply_at", 0)
						: new JSONObject());
			}
		case "POST device/screenshot":
			byte[] file = multipartFile(body, type, "screenshot");
			if (file == null) {
				throw new IllegalArgumentException("no multipart part named screenshot");
			}
			synchronized (this) {
				mScreenshotUpdatedAt = now();
				mScreenshots.add(new Screenshot(device == null ? null : device.mUid, file, mScreenshotUpdatedAt));
			}
			return send(ex, 200, new JSONObject());
		case "GET services/weather":
			return send(ex, 200, weather(Double.parseDouble(required(params, "longitude")),
					Double.parseDouble(required(params, "latitude"))));
		case "GET changelogs/android":
			synchronized (this) {
				return send(ex, 200, StandInContent.obj("version", mChangeLogVersion, "description", mChangeLogDescription));
			}
		case "GET changelogs/android_hotfix":
			synchronized (this) {
				return send(ex, 200, StandInContent.obj("version", mHotfixVersion, "description", mHotfixDescription,
						"download", mContent.url("/files/hotfix.apk")));
			}
		default:
			return send(ex, 404, StandInContent.obj("error", "not found: " + method + " " + path));
		}
	}

	/** POST device: sign-in with email and password binds the device; otherwise sign-up/register. */
	private int signUp(HttpExchange ex, Map<String, String> params) throws IOException {
		String uid = required(params, "uid");
		Device device;
		synchronized (this) {
			if (params.containsKey("email") || params.containsKey("password")) {
				if (!EMAIL.equals(params.get("email")) || !PASSWORD.equals(params.get("password"))) {
					return send(ex, 401, StandInContent.obj("error", "wrong e-mail or password"));
				}
				device = activate(uid);
			} else {
				device = device(uid);
			}
		}
		return send(ex, 200, StandInContent.obj("access_token", device.mToken, "device", document(device)));
	}

	private synchronized void report(Device device, Map<String, String> params) {
		if (params.containsKey("downloaded_volume")) {
			device.mDownloadedVolume = Long.parseLong(params.get("downloaded_volume"));
		}
		if (params.containsKey("total_volume")) {
			device.mTotalVolume = Long.parseLong(params.get("total_volume"));
		}
		if (params.containsKey("client_version")) {
			device.mClientVersion = params.get("client_version");
			device.mAppVersion = params.get("app_version");
			device.mOsVersion = params.get("os_version");
		}
	}

	/** The device object: the account's document when bound, else only uid and token (not activated). */
	private synchronized JSONObject document(Device device) {
		JSONObject doc = device.mBound ? mContent.document(mContentName, mVersion) : new JSONObject();
		StandInContent.put(doc, "uid", device.mUid);
		StandInContent.put(doc, "access_token", device.mToken);
		return doc;
	}

	/** A deterministic reading from the coordinates. */
	private static JSONObject weather(double longitude, double latitude) {
		double temperature = Math.round((28 - 0.5 * Math.abs(latitude) + 4 * Math.sin(Math.toRadians(longitude))) * 10) / 10.0;
		String icon = WEATHER_ICONS[(int) Math.floor(Math.abs(latitude) + Math.abs(longitude)) % WEATHER_ICONS.length];
		return StandInContent.obj("temperature", temperature, "icon", icon);
	}

	private int admin(HttpExchange ex, String path, Map<String, String> params) throws IOException {
		switch (path) {
		case "activate":
			activate(required(params, "uid"));
			break;
		case "content":
			setContent(required(params, "name"));
			break;
		case "screenshot":
			requestScreenshot();
			break;
		case "changelog":
			setChangeLog(required(params, "version"), params.getOrDefault("description", ""));
			break;
		case "hotfix":
			setHotfix(required(params, "version"), params.getOrDefault("description", ""));
			break;
		case "state":
			break;
		case "screenshot.jpeg":
			List<Screenshot> shots = getScreenshots();
			if (shots.isEmpty()) {
				return send(ex, 404, StandInContent.obj("error", "no screenshot received yet"));
			}
			return send(ex, 200, shots.get(shots.size() - 1).mBytes, "image/jpeg", null);
		default:
			return send(ex, 404, StandInContent.obj("error", "unknown admin entry: " + path));
		}
		return send(ex, 200, state());
	}

	private int file(HttpExchange ex, String method, String path) throws IOException {
		StandInContent.StaticFile file = mContent.file(path);
		if (file == null || !(method.equals("GET") || method.equals("HEAD"))) {
			return send(ex, 404, StandInContent.obj("error", "not found: " + path));
		}
		return send(ex, 200, method.equals("HEAD") ? null : file.mBytes, file.mType, file.mDisposition);
	}

	/* ------------------------------ helpers ------------------------------ */

	private synchronized Device device(String uid) {
		Device device = mDevices.get(uid);
		if (device == null) {
			device = new Device(uid, "standin-" + UUID.randomUUID().toString().replace("-", ""));
			mDevices.put(uid, device);
			mTokens.put(device.mToken, device);
		}
		return device;
	}

	private synchronized Device bearer(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Bearer ")) {
			return null;
		}
		return mTokens.get(auth.substring("Bearer ".length()).trim());
	}

	private int unauthorized(HttpExchange ex) throws IOException {
		return send(ex, 401, StandInContent.obj("error", "missing or unknown access token"));
	}

	private static String required(Map<String, String> params, String name) {
		String value = params.get(name);
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException("missing parameter " + name);
		}
		return value;
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** The bytes of the multipart/form-data part with the given name, or null. */
	private static byte[] multipartFile(byte[] body, String type, String name) {
		if (type == null || !type.contains("boundary=")) {
			return null;
		}
		String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).split(";")[0].replace("\"", "").trim();
		// ISO-8859-1 keeps one char per byte, so indexes in the string are indexes in the body
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int start = text.indexOf(delimiter);
		while (start >= 0) {
			int headersEnd = text.indexOf("\r\n\r\n", start);
			int next = text.indexOf("\r\n" + delimiter, headersEnd < 0 ? start : headersEnd);
			if (headersEnd < 0 || next < 0) {
				return null;
			}
			String headers = text.substring(start, headersEnd);
			if (headers.contains("name=\"" + name + "\"")) {
				byte[] part = new byte[next - headersEnd - 4];
				System.arraycopy(body, headersEnd + 4, part, 0, part.length);
				return part;
			}
			start = next + 2;
		}
		return null;
	}

	private static int send(HttpExchange ex, int status, JSONObject json) throws IOException {
		return send(ex, status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", null);
	}

	private static int send(HttpExchange ex, int status, byte[] bytes, String type, String disposition) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (disposition != null) {
			ex.getResponseHeaders().set("Content-Disposition", disposition);
		}
		ex.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
		if (bytes != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
		return status;
	}

	private void log(String line) {
		if (mVerbose) {
			System.out.println(line);
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
