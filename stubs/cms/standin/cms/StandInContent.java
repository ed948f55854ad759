/*
 * Part of the stand-in for the Ralnovik CMS server (see StandInCms): the sample content it serves.
 * The media, pages, feed, web plug-in and hotfix APK are made in memory when the stand-in is built,
 * and the device documents ("layout", "plugin", "playlist", "empty") point at them.
 */
package standin.cms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class StandInContent {

	static final String[] NAMES = { "layout", "plugin", "playlist", "empty" };

	private static final String ZIP_PAGE = "/pages/info.zip";
	private static final String PLUGIN_MANIFEST = "/plugin/manifest.json";

	static final class StaticFile {
		final byte[] mBytes;
		final String mType;
		final String mDisposition;

		StaticFile(byte[] bytes, String type, String disposition) {
			mBytes = bytes;
			mType = type;
			mDisposition = disposition;
		}
	}

	private final String mBase;
	private final Map<String, StaticFile> mFiles = new HashMap<>();

	StandInContent(String base) {
		mBase = base;
		System.setProperty("java.awt.headless", "true");
		add("/media/101.png", png(new Color(0x1E, 0x88, 0xE5), new Color(0x0D, 0x47, 0xA1)), "image/png");
		add("/media/102.png", png(new Color(0xFB, 0x8C, 0x00), new Color(0xC6, 0x28, 0x28)), "image/png");
		// An mp4 header box only: the player just needs a file of the announced size.
		add("/media/201.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
				'i', 's', 'o', 'm', 'm', 'p', '4', '1' }, "video/mp4");
		add("/", text(page("Ralnovik", "Ralnovik digital signage. This host is the stand-in CMS server.", "")),
				"text/html; charset=utf-8");
		add("/pages/info.html", text(page("Info", "A plain web page from the stand-in CMS.",
				"<p id=\"clock\"></p><script>document.getElementById('clock').textContent = new Date().toString();</script>")),
				"text/html; charset=utf-8");
		byte[] zip = zip("index.html", text(page("Zipped page", "A zipped web page from the stand-in CMS.",
				"<link rel=\"stylesheet\" href=\"style.css\">")), "style.css", text("body { background: #263238; color: #fff; }\n"));
		CRC32 crc = new CRC32();
		crc.update(zip);
		mFiles.put(ZIP_PAGE, new StaticFile(zip, "application/zip",
				"attachment; filename=\"info-" + Long.toHexString(crc.getValue()) + ".zip\""));
		byte[] pluginIndex = text(page("Web plug-in", "A web plug-in page from the stand-in CMS.",
				"<link rel=\"stylesheet\" href=\"css/style.css\">"));
		byte[] pluginCss = text("body { background: #1b5e20; color: #fff; }\n");
		add("/plugin/index.html", pluginIndex, "text/html; charset=utf-8");
		add("/plugin/css/style.css", pluginCss, "text/css; charset=utf-8");
		add(PLUGIN_MANIFEST, text(obj("version", 1, "main", "index.html", "files", arr(
				obj("url", mBase + "/plugin/index.html", "path", "index.html", "file_size", pluginIndex.length, "version", 1),
				obj("url", mBase + "/plugin/css/style.css", "path", "css/style.css", "file_size", pluginCss.length, "version", 1)))
				.toString()), "application/json; charset=utf-8");
		add("/feeds/news.rss", text("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
				+ "<title>Stand-in news</title><link>" + mBase + "/</link><description>Sample feed</description>"
				+ "<item><title>First news line from the stand-in feed</title><link>" + mBase + "/pages/info.html</link></item>"
				+ "<item><title>Second news line from the stand-in feed</title><link>" + mBase + "/pages/info.html</link></item>"
				+ "<item><title>Third news line from the stand-in feed</title><link>" + mBase + "/pages/info.html</link></item>"
				+ "</channel></rss>\n"), "application/rss+xml; charset=utf-8");
		add("/files/hotfix.apk", zip("stand-in.txt", text("Stand-in hotfix package; not installable.\n")),
				"application/vnd.android.package-archive");
	}

	StaticFile file(String path) {
		return mFiles.get(path);
	}

	String url(String path) {
		return mBase + path;
	}

	/** The account's document under the given content name, without the device's own keys. */
	JSONObject document(String name, int version) {
		JSONObject doc = obj("name", "Stand-in screen", "version", version);
		switch (name) {
		case "layout":
			put(doc, "setting", setting(ZIP_PAGE, "Welcome to the stand-in CMS", 101, 102));
			put(doc, "resources", arr(resource(101), resource(102)));
			break;
		case "plugin":
			put(doc, "setting", setting(PLUGIN_MANIFEST, "This screen shows a web plug-in", 101, 102));
			put(doc, "resources", arr(resource(101), resource(102)));
			break;
		case "playlist":
			// Two items of 12 hours from 00:00: one of them always holds the current time.
			JSONObject morning = setting("/pages/info.html", "Playlist item 1 (00:00-12:00)", 101, 102);
			put(morning, "duration", 720);
			JSONObject afternoon = setting("/pages/info.html", "Playlist item 2 (12:00-24:00)", 102, 201);
			put(afternoon, "duration", 720);
			put(doc, "playlist", obj("enabled", true, "mode", "day", "start_time", "00:00", "password", "1234",
					"return_app", 300, "days", arr(arr(morning, afternoon))));
			put(doc, "resources", arr(resource(101), resource(102), resource(201)));
			break;
		case "empty":
			break;
		default:
			throw new IllegalArgumentException("unknown content name: " + name);
		}
		return doc;
	}

	private JSONObject setting(String pagePath, String text, int firstId, int secondId) {
		return obj("layout_id", "h-style-001", "layout_border", true, "duration", 1440,
				"background", obj("color", "#000000"),
				"widgets", arr(
						obj("type", "player", "interval", 8, "transition", "fade",
								"resource_ids", arr(firstId, secondId),
								"resources", arr(obj("id", firstId, "degree", 0, "scheduled", false),
										obj("id", secondId, "degree", 0, "scheduled", false))),
						obj("type", "weather", "cities", arr(
								obj("name", "Seoul", "latitude", 37.5665, "longitude", 126.978, "utc_offset", 540),
								obj("name", "Taipei", "latitude", 25.033, "longitude", 121.5654, "utc_offset", 480))),
						obj("type", "web_page", "url", mBase + pagePath, "touchable", false)),
				"marquee", obj("enable", true, "interval", 2, "color", "#FFFFFF", "backgroundColor", "#000000",
						"position", "bottom", "size", 40, "items", arr(
								obj("type", "text", "value", text),
								obj("type", "rss", "value", mBase + "/feeds/news.rss"))));
	}

	private JSONObject resource(int id) {
		String path = id == 201 ? "/media/201.mp4" : "/media/" + id + ".png";
		StaticFile file = mFiles.get(path);
		return obj("id", id, "content_type", file.mType, "original", mBase + path, "file_size", file.mBytes.length);
	}

	private void add(String path, byte[] bytes, String type) {
		mFiles.put(path, new StaticFile(bytes, type, null));
	}

	private static String page(String title, String line, String extra) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
				+ "<body><h1>" + title + "</h1><p>" + line + "</p>" + extra + "</body></html>\n";
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] png(Color from, Color to) {
		BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(new GradientPaint(0, 0, from, 320, 180, to));
		g.fillRect(0, 0, 320, 180);
		g.setColor(Color.WHITE);
		g.fillOval(120, 50, 80, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static byte[] zip(Object... nameAndBytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (int i = 0; i < nameAndBytes.length; i += 2) {
				ZipEntry entry = new ZipEntry((String) nameAndBytes[i]);
				// a fixed time keeps the bytes, and so the zip page's file name, the same on every start
				entry.setTime(946684800000L);
				zip.putNextEntry(entry);
				zip.write((byte[]) nameAndBytes[i + 1]);
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	static JSONObject obj(Object... keyAndValue) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keyAndValue.length; i += 2) {
			put(o, (String) keyAndValue[i], keyAndValue[i + 1]);
		}
		return o;
	}

	static JSONArray arr(Object... values) {
		JSONArray a = new JSONArray();
		for (Object v : values) {
			a.put(v);
		}
		return a;
	}

	static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
