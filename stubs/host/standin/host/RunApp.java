/*
 * The run command's entry (the host's part, no logic of the app): starts the stand-in CMS on this
 * machine, then the app under Robolectric through AndroidHost, plays the input given in the system
 * property ralnovik.input and writes a screenshot of the last screen.
 *
 * Input: steps separated by ';' — click:NAME (a view's id name or its text), menu:NAME (an item of
 * the popup menu the app opened), type:NAME=TEXT, back, wait:SECONDS. With no input the app runs
 * through its start-up and stays on the screen it reaches for ralnovik.stay seconds (20).
 * ralnovik.offline names a folder (holding download/ or download.zip) that is copied to the box's
 * offline media folder before the app starts, as a USB stick plugged in.
 */
package standin.host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cc.ralnovik.RalnovikUtils;
import standin.cms.StandInCms;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        StandInCms cms = new StandInCms(80, 9292);
        cms.start();
        try {
            String offline = System.getProperty("ralnovik.offline");
            if (offline != null) {
                copy(new File(offline).toPath(), new File(RalnovikUtils.OFFLINE_MEDIA_PATH[0]).toPath());
            }
            AndroidHost host = new AndroidHost().launch();
            String input = System.getProperty("ralnovik.input", "").trim();
            if (input.isEmpty()) {
                host.pump(1000L * Integer.getInteger("ralnovik.stay", 20));
            } else {
                host.pump(3000);
                for (String step : input.split(";")) {
                    step = step.trim();
                    String arg = step.substring(step.indexOf(':') + 1);
                    if (step.startsWith("click:")) {
                        host.click(arg);
                    } else if (step.startsWith("menu:")) {
                        host.menu(arg);
                    } else if (step.startsWith("type:")) {
                        host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                    } else if (step.equals("back")) {
                        host.back();
                    } else if (step.startsWith("wait:")) {
                        host.pump(1000L * Integer.parseInt(arg));
                    } else if (!step.isEmpty()) {
                        throw new IllegalArgumentException("unknown step: " + step);
                    }
                    host.pump(500);
                }
            }
            host.screenshot(new File(System.getProperty("ralnovik.screenshot", "ralnovik-screen.png")));
            host.shutdown();
        } finally {
            cms.stop();
        }
    }

    private static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
    }
}
