package cc.ralnovik.component;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cc.ralnovik.AppTestBase;
import cc.ralnovik.R;

public class RssMarqueeTest extends AppTestBase {

    @Test
    public void rssItemGivesOneMarqueeLinePerFeedItem() throws Exception {
        View decor = signIn().getWindow().getDecorView();
        // The marquee is built after sign-in completes, so the test waits up to 20000 ms for it
        // before reading anything.
        mHost.pumpUntil("the marquee", 20000, () -> find(decor, MarqueeText.class) != null);
        ComponentWrapper_Type01 wrapper = find(decor, ComponentWrapper_Type01.class);
        // mMarquees is private and read by reflection, so renaming that field fails this test when
        // it runs, not when it compiles.
        Field field = ComponentWrapper_Type01.class.getDeclaredField("mMarquees");
        field.setAccessible(true);
        List<String> lines = new ArrayList<>();
        for (Object marquee : (List<?>) field.get(wrapper)) {
            lines.add(((MarqueeText) marquee).getContent());
        }
        // the text item, then the feed's three items in order
        assertEquals(Arrays.asList("Welcome to the stand-in CMS",
                "First news line from the stand-in feed",
                "Second news line from the stand-in feed",
                "Third news line from the stand-in feed"), lines);
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void defaultTextSizeIsScaledOnceOnADenseScreen() {
        // xhdpi gives a density of 2. getDimension already returns pixels, so a second density
        // scaling would double the size and fail. The 0.5f tolerance covers rounding to whole
        // pixels.
        MarqueeText marquee = new MarqueeText(mApp, 0);
        marquee.setText("Dense screen");
        assertEquals(mApp.getResources().getDimension(R.dimen.marquee_text_size),
                ((TextView) marquee.getChildAt(0)).getTextSize(), 0.5f);
    }
}
