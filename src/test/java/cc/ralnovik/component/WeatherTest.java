package cc.ralnovik.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Test;

import cc.ralnovik.AppTestBase;
import cc.ralnovik.OnlineModeActivity;
import cc.ralnovik.data.CityData;

public class WeatherTest extends AppTestBase {

    @Test
    public void eachCityShowsTheTemperatureAndDescriptionOfTheService() throws Exception {
        View decor = signIn().getWindow().getDecorView();
        // The cards can exist before the weather answer arrives, and a temperature stays empty
        // until then. So the wait needs two cards, each with a temperature.
        mHost.pumpUntil("the weather of both cities", 20000, () -> {
            List<WeatherItem> items = items(decor);
            return items.size() == 2 && !text(items.get(0), "weather_temp").isEmpty()
                    && !text(items.get(1), "weather_temp").isEmpty();
        });
        List<String> cities = new ArrayList<>();
        for (WeatherItem item : items(decor)) {
            CityData city = item.getCity();
            cities.add(text(item, "weather_city"));
            JSONObject weather;
            // Expected values come from the same service and the city's own coordinates. This
            // holds only while the service answers repeated calls alike.
            try (InputStream in = new URL("http://127.0.0.1/api/v2/services/weather?longitude=" + city.mLongitude
                    + "&latitude=" + city.mLatitude).openStream()) {
                weather = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            }
            // The temperature is the double's Java string plus "°C", so 21 is shown as "21.0°C".
            assertEquals(weather.getDouble("temperature") + "°C", text(item, "weather_temp"));
            // The description is the string resource named "weather_" plus the icon. An icon with
            // no such resource gives id 0, and getString then throws.
            int desc = mApp.getResources().getIdentifier("weather_" + weather.getString("icon"), "string", mApp.getPackageName());
            assertEquals(mApp.getString(desc), text(item, "weather_desc"));
        }
        // Order follows the flipper's children, which is the order of the cities.
        assertEquals(Arrays.asList("Seoul", "Taipei"), cities);
    }

    @Test
    public void citiesRefreshedTogetherEachShowTheirOwnLocalTime() throws Exception {
        // a half-hour zone and a whole-hour one west of GMT, refreshed at once as the cities' tasks do
        int[] offsets = { 330, -180 };
        // The clock can pass a minute boundary while the threads run. Each city may therefore show
        // only the time at the start or at the end. Here 330 is +05:30 and -180 is -03:00.
        String[] before = { localTime(offsets[0]), localTime(offsets[1]) };
        List<Set<String>> shown = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        for (int offset : offsets) {
            CityData city = new CityData();
            city.mTimeZoneID = offset;
            WeatherItem item = new WeatherItem(mApp);
            item.setCity(city);
            Set<String> seen = new HashSet<>();
            shown.add(seen);
            // Both items refresh at once, 10000 times each. If the cities shared a formatter or
            // zone, one could show the other's time, and the set check would catch it.
            threads.add(new Thread(() -> {
                for (int n = 0; n < 10000; n++) {
                    item.refreshLocaleTime();
                    seen.add(text(item, "weather_time"));
                }
            }));
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (int i = 0; i < offsets.length; i++) {
            threads.get(i).join();
            assertTrue(shown.get(i).toString(), new HashSet<>(Arrays.asList(before[i], localTime(offsets[i]))).containsAll(shown.get(i)));
        }
    }

    @Test
    public void flipRefreshesTheShownTimeAndTheFlipTimerEndsWithPlayAgainOrStop() throws Exception {
        OnlineModeActivity player = signIn();
        View decor = player.getWindow().getDecorView();
        mHost.pumpUntil("the weather of both cities", 20000, () -> {
            List<WeatherItem> items = items(decor);
            return items.size() == 2 && !text(items.get(0), "weather_temp").isEmpty()
                    && !text(items.get(1), "weather_temp").isEmpty();
        });
        WeatherComponent weather = find(decor, WeatherComponent.class);
        // The first child is the ViewFlipper that holds one WeatherItem per city.
        ViewFlipper flipper = (ViewFlipper) weather.getChildAt(0);
        // The times are blanked first, so a time that shows up later can only have been set by a
        // flip.
        for (WeatherItem item : items(decor)) {
            ((TextView) item.findViewById(mApp.getResources().getIdentifier("weather_time", "id", mApp.getPackageName()))).setText("");
        }
        mHost.pumpUntil("a flip to a card with its time", 20000, () -> !text(flipper.getCurrentView(), "weather_time").isEmpty());

        Field field = WeatherComponent.class.getDeclaredField("mPlayTimer");
        field.setAccessible(true);
        Timer first = (Timer) field.get(weather);
        // Calling play again must cancel the timer it replaces.
        weather.play(player);
        assertFalse(running(first));
        // onStop must cancel the current timer. The field is read again because play replaced it,
        // and a null timer also counts as not running.
        find(decor, ComponentWrapper_Type01.class).onStop(player);
        assertFalse(running((Timer) field.get(weather)));
    }

    private static String localTime(int minutes) {
        return DateTimeFormatter.ofPattern("HH:mm").format(OffsetDateTime.now(ZoneOffset.ofTotalSeconds(minutes * 60)));
    }

    /**
     * Timer.schedule throws IllegalStateException once the timer is cancelled, and a null timer
     * throws NullPointerException. Both mean not running. On a live timer, the probe is a no-op
     * due 60 s later.
     */
    private static boolean running(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            return true;
        } catch (IllegalStateException | NullPointerException e) {
            return false;
        }
    }

    private static List<WeatherItem> items(View decor) {
        List<WeatherItem> items = new ArrayList<>();
        WeatherComponent weather = find(decor, WeatherComponent.class);
        // Returns an empty list until the component and its flipper exist, so wait conditions can
        // call it from the start.
        ViewGroup flipper = weather == null ? null : (ViewGroup) weather.getChildAt(0);
        for (int i = 0; flipper != null && i < flipper.getChildCount(); i++) {
            items.add((WeatherItem) flipper.getChildAt(i));
        }
        return items;
    }

    /**
     * Ids are looked up by name. A name not in the layout finds no view and throws
     * NullPointerException here.
     */
    private String text(View item, String id) {
        return ((TextView) item.findViewById(mApp.getResources().getIdentifier(id, "id", mApp.getPackageName())))
                .getText().toString();
    }
}
