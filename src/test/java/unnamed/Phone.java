package unnamed;

import com.drareto.prayers.PrayerMidlet;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet as MicroEmulator's Headless runtime does, in this JVM, with the analytics
 * stand-in on a loopback port behind the HTTP proxy setting, and presses keys on the current
 * Displayable the way the phone's key events reach it.
 */
final class Phone {

    static final List<String> events = new ArrayList<String>();
    static boolean splashSeen;

    private Phone() {
    }

    /** Starts the stand-in and the MIDlet (with the JAD's lines replaced by the given ones) and waits for the main list. */
    static void start(String... jadLines) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/analytics/TrackingServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null;) {
                    synchronized (events) {
                        events.add(line);
                    }
                }
            } catch (Exception e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        waitFor("the tracking stand-in", 30000, () -> event("listening") != null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));

        List<String> jad = Files.readAllLines(new File("target/Prayers.jad").toPath(), StandardCharsets.UTF_8);
        for (String line : jadLines) {
            jad.removeIf(l -> l.startsWith(line.substring(0, line.indexOf(':') + 1)));
            jad.add(line);
        }
        File jadFile = File.createTempFile("Prayers", ".jad");
        jadFile.deleteOnExit();
        Files.write(jadFile.toPath(), jad, StandardCharsets.UTF_8);
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "com.drareto.prayers.PrayerMidlet", "--propertiesjad", jadFile.getPath()});
        waitFor("the splash", 10000, () -> current() instanceof PrayerCanvas && PrayerCanvas.screenState == 1);
        splashSeen = true;
        waitFor("the main list", 20000, () -> PrayerCanvas.screenState == 2 && isLaidOut(current()));
    }

    /** The first line the stand-in printed that contains text, or null. */
    static String event(String text) {
        synchronized (events) {
            for (String e : events) {
                if (e.contains(text)) {
                    return e;
                }
            }
        }
        return null;
    }

    static Displayable current() {
        return PrayerMidlet.display == null ? null : PrayerMidlet.display.getCurrent();
    }

    static PrayerCanvas canvas() {
        return PrayerMidlet.mainCanvas;
    }

    static boolean isLaidOut(Displayable d) {
        return d instanceof ImageMenuList && ((ImageMenuList) d).selectedItemStart() >= 0;
    }

    /** Presses a key on the current screen, after the 150 ms gap that PrayerCanvas asks for. */
    static void press(int keyCode) {
        pause(160);
        Displayable d = current();
        if (d instanceof PagedCanvas) {
            ((PagedCanvas) d).keyPressed(keyCode);
        } else {
            ((PrayerCanvas) d).keyPressed(keyCode);
        }
    }

    static void pressGame(int gameAction) {
        press(((Canvas) current()).getKeyCode(gameAction));
    }

    /** Moves down the shown list to the row and selects it with the left soft key. */
    static void choose(int row) {
        for (int i = 0; i < row; i++) {
            pressGame(Canvas.DOWN);
        }
        press(-6);
    }

    /** Waits for a list to be shown and laid out after the canvas asked for it. */
    static ImageMenuList waitForList() {
        waitFor("a list", 5000, () -> current() == canvas().currentList && isLaidOut(current()));
        return (ImageMenuList) current();
    }

    static void waitForMainList() {
        waitFor("the main list", 5000, () -> PrayerCanvas.screenState == 2 && current() == canvas().currentList
                && isLaidOut(current()));
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
