package cc.ralnovik.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import cc.ralnovik.AppTestBase;
import cc.ralnovik.PlayComponentCallback;
import cc.ralnovik.R;

public class DataParserRulesTest extends AppTestBase {
    private int mStarted;

    private final PlayComponentCallback mCallback = new PlayComponentCallback() {
        @Override
        public void onStartPlay() {
            mStarted++;
        }

        @Override
        public void reload() {
        }
    };

    /**
     * Takes alternating String keys and values. An odd count of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static JSONObject obj(Object... keyAndValue) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyAndValue.length; i += 2) {
            o.put((String) keyAndValue[i], keyAndValue[i + 1]);
        }
        return o;
    }

    private static JSONArray arr(Object... values) {
        JSONArray a = new JSONArray();
        for (Object v : values) {
            a.put(v);
        }
        return a;
    }

    @Test
    public void deviceDocumentFillsTheCacheWithEachWidgetType() throws Exception {
        JSONObject setting = obj("layout_id", "h-style-019", "background", obj("color", "#102030"), "widgets", arr(
                obj("type", "player", "interval", 8, "transition", "fade", "resource_ids", arr(101, 102),
                        "resources", arr(obj("id", 101, "degree", 90, "scheduled", false),
                                // a scheduled resource whose window is over is left out
                                obj("id", 102, "degree", 0, "scheduled", true, "from", 1000000, "to", 2000000))),
                obj("type", "weather", "cities", arr(
                        obj("name", "Seoul", "latitude", 37.5665, "longitude", 126.978, "utc_offset", 540),
                        obj("name", "Nowhere"))),
                obj("type", "web_page", "url", "http://127.0.0.1/pages/info.html", "touchable", true),
                obj("type", "app", "app_type", "web", "url", "http://127.0.0.1/", "resource_id", 102)),
                "marquee", obj("enable", true, "interval", 3, "color", "#FFFFFF", "backgroundColor", "#000000",
                        "position", "top", "items", arr(obj("type", "text", "value", "Hello"))));
        JSONObject device = obj("name", "Lobby", "version", 7, "setting", setting, "resources", arr(
                obj("id", 101, "content_type", "image/png", "original", "http://127.0.0.1/media/101.png", "file_size", 10),
                obj("id", 102, "content_type", "image/png", "original", "http://127.0.0.1/media/102.png", "file_size", 20)));

        // as OnlineModeActivity hands over the device object of GET device
        assertEquals(setting.toString(), DataParser.parseData(mApp, device, mCallback, false));
        // Play starts only after the media is handled, so the cache is checked after that.
        mHost.pumpUntil("the media", 10000, () -> mStarted == 1);

        DataHolder cache = DataManager.sDataCache;
        assertEquals("Lobby", cache.mDeviceName);
        assertEquals(7, cache.getVersion());
        // "h-style-019" maps to layout_h_style_019: the hyphens become underscores and "layout_"
        // is put in front.
        assertEquals(R.layout.layout_h_style_019, cache.getLayoutId());
        // The block size equals the number of widget entries, which is four here.
        assertEquals(4, cache.mBlockSize);
        // "#102030" is parsed as the opaque colour 0xFF102030.
        assertEquals(0xFF102030, cache.getBackgroundColor());
        assertEquals(4, cache.mWidgets.size());

        WidgetData player = cache.mWidgets.get(0);
        assertEquals("player", player.getType());
        assertEquals(8, player.getInterval());
        assertEquals("fade", player.getTransition());
        // Resource 102's window from 1000000 to 2000000 is over, so it is dropped from both the
        // ids and the rotations. The rotations keep the order of the ids.
        assertArrayEquals(new int[] { 101 }, player.getResourcesID());
        assertArrayEquals(new int[] { 90 }, player.getImageRotations());

        CityData[] cities = cache.mWidgets.get(1).getCities();
        assertEquals("Seoul", cities[0].mName);
        assertEquals(126.978, cities[0].mLongitude, 0);
        assertEquals(37.5665, cities[0].mLatitude, 0);
        assertEquals(540, cities[0].mTimeZoneID);
        // A city without utc_offset gets 0, and mIndex is its position in the cities array.
        assertEquals(0, cities[1].mTimeZoneID);
        assertEquals(1, cities[1].mIndex);

        WidgetData web = cache.mWidgets.get(2);
        assertEquals("http://127.0.0.1/pages/info.html", web.getUrl());
        assertTrue(web.getToucable());

        WidgetData app = cache.mWidgets.get(3);
        assertEquals(WidgetData.REDIRET_TYPE.WEB, app.getRedirectType());
        assertEquals("http://127.0.0.1/", app.getTargetUrl());
        assertArrayEquals(new int[] { 102 }, app.getResourcesID());

        assertTrue(cache.mMarqueeEnable);
        assertEquals(3, cache.mMarqueeInterval);
        assertEquals("top", cache.mMarqueePosition);
        // The marquee background stays the string it was given, unlike the parsed page background.
        assertEquals("#000000", cache.mMarqueeBgColor);
        assertEquals(1, cache.mMarquees.size());
        assertEquals("Hello", cache.mMarquees.get(0).mValue);

        // mResources is keyed by resource id, not by position in the list.
        assertEquals(2, cache.mResources.size());
        assertEquals("http://127.0.0.1/media/102.png", cache.mResources.get(102).getOriginal());
        assertEquals(20, cache.mResources.get(102).getFileSize());
    }

    @Test
    public void brokenItemsAreSkippedAndDefaultsApply() throws Exception {
        JSONObject device = obj("version", 2, "setting", obj("layout_id", "h-style-001", "layout_border", false,
                "background", obj("color", "no colour"), "widgets", arr(
                        obj("type", "player", "resource_ids", arr(101)), // no interval: dropped
                        JSONObject.NULL, // an empty block
                        obj("type", "web_page", "url", "http://127.0.0.1/"))),
                "resources", arr(obj("id", 101, "content_type", "image/png", "original", "http://127.0.0.1/media/101.png")));

        DataParser.parseData(mApp, device, mCallback, false);

        DataHolder cache = DataManager.sDataCache;
        // layout_border false selects the _borderless variant of the layout.
        assertEquals(R.layout.layout_h_style_001_borderless, cache.getLayoutId());
        // A colour that does not parse gives -1, which is 0xFFFFFFFF.
        assertEquals(-1, cache.getBackgroundColor());
        // The player without an interval leaves no entry, while the JSON null block stays as a
        // null entry. Three widgets therefore become two.
        assertEquals(2, cache.mWidgets.size());
        assertNull(cache.mWidgets.get(0));
        assertEquals("web_page", cache.mWidgets.get(1).getType());
        // Without "touchable" a web page is not touchable, and without a marquee object the
        // marquee is off.
        assertFalse(cache.mWidgets.get(1).getToucable());
        assertFalse(cache.mMarqueeEnable);
        assertEquals(0, cache.mResources.size());
    }

    @Test
    public void aPlaylistOrPlayerLackingItsListsDoesNotStopTheParse() throws Exception {
        // a playlist without days has no item to play
        assertEquals("{}", DataParser.parseData(mApp, obj("version", 3,
                "playlist", obj("enabled", true, "mode", "day", "start_time", "00:00")), mCallback, false));

        JSONObject setting = obj("layout_id", "h-style-019", "widgets", arr(
                obj("type", "player", "interval", 8, "resources", arr(obj("id", 101))),
                obj("type", "player", "interval", 8, "resource_ids", arr(101)),
                obj("type", "player", "interval", 8, "resource_ids", arr(101), "resources", arr(obj("id", 101), obj("id", 102)))));
        DataParser.parseData(mApp, obj("version", 4, "setting", setting), mCallback, false);
        DataHolder cache = DataManager.sDataCache;
        assertEquals(3, cache.mWidgets.size());
        // Only "resources" gives its ids, and only "resource_ids" gives none. With both present,
        // the resources list decides, which is why the third player has 101 and 102.
        assertArrayEquals(new int[] { 101 }, cache.mWidgets.get(0).getResourcesID());
        assertArrayEquals(new int[0], cache.mWidgets.get(1).getResourcesID());
        assertArrayEquals(new int[] { 101, 102 }, cache.mWidgets.get(2).getResourcesID());
    }
}
