package cc.ralnovik.component;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import cc.ralnovik.AppTestBase;
import cc.ralnovik.data.CityData;

public class WeatherTest extends AppTestBase {

    @Test
    public void eachCityShowsTheTemperatureAndDescriptionOfTheService() throws Exception {
        View decor = signIn().getWindow().getDecorView();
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
            try (InputStream in = new URL("http://127.0.0.1/api/v2/services/weather?longitude=" + city.mLongitude
                    + "&latitude=" + city.mLatitude).openStream()) {
                weather = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            }
            assertEquals(weather.getDouble("temperature") + "°C", text(item, "weather_temp"));
            int desc = mApp.getResources().getIdentifier("weather_" + weather.getString("icon"), "string", mApp.getPackageName());
            assertEquals(mApp.getString(desc), text(item, "weather_desc"));
        }
        assertEquals(Arrays.asList("Seoul", "Taipei"), cities);
    }

    private static List<WeatherItem> items(View decor) {
        List<WeatherItem> items = new ArrayList<>();
        WeatherComponent weather = find(decor, WeatherComponent.class);
        ViewGroup flipper = weather == null ? null : (ViewGroup) weather.getChildAt(0);
        for (int i = 0; flipper != null && i < flipper.getChildCount(); i++) {
            items.add((WeatherItem) flipper.getChildAt(i));
        }
        return items;
    }

    private String text(View item, String id) {
        return ((TextView) item.findViewById(mApp.getResources().getIdentifier(id, "id", mApp.getPackageName())))
                .getText().toString();
    }
}
