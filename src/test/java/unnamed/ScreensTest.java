/*
 * Drives the screens opened from the main list, all in one MIDlet run. Rows 1 and 2 open text
 * pages, 3 the aarti page, 4 the wallpaper viewer, 5 the sound list, 6 the crackers and 7 the info
 * list. Each test ends back on the main list, where the next one starts. Expected texts are read
 * from the MIDlet's resource bundle, so a check shows which entry a screen holds, not its wording.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drareto.prayers.PrayerMidlet;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ScreensTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Phone.start();
    }

    private static String text(String key) {
        return (String) PrayerMidlet.cResourceBundle.get(key);
    }

    /**
     * A chosen row may show its page a little later, so this waits up to 5 s for a scroller to
     * become current.
     */
    private static PrayerScroller scroller() {
        Phone.waitFor("a scroller", 5000, () -> Phone.current() instanceof PrayerScroller);
        return (PrayerScroller) Phone.current();
    }

    /**
     * Only the first wrapped line is compared, as a prefix of the full text, because wrapping
     * splits the rest.
     */
    private static String firstLine(PrayerScroller page, int item) {
        return ((TextItem) page.items.elementAt(item)).lines[0];
    }

    @Test
    public void mahuratAndVidhiShowTheirTextScrollAndReturn() {
        String[][] rows = {{"1", "Puja Mahurat", "Puja Mahurat Text"}, {"2", "Puja Vidhi", "Puja Vidhi Text"}};
        for (String[] row : rows) {
            Phone.choose(Integer.parseInt(row[0]));
            PrayerScroller page = scroller();
            assertEquals(text(row[1]), page.text);
            assertTrue(text(row[2]).startsWith(firstLine(page, 0)));
            // The text must need more lines than are visible, so the scrolling below has room to
            // move.
            assertTrue(page.totalLines > page.rowCount - 1);
            Phone.pressGame(Canvas.UP);
            assertEquals(0, page.firstVisible);
            // Pressing DOWN once for each line overshoots the end, so firstVisible must stop at
            // totalLines - rowCount + 1; for example, 20 lines and 8 rows stop at 13.
            for (int i = 0; i < page.totalLines; i++) {
                Phone.pressGame(Canvas.DOWN);
            }
            assertEquals(page.totalLines - page.rowCount + 1, page.firstVisible);
            Phone.press(-6);
            Phone.waitForMainList();
        }
    }

    @Test
    public void aartiShowsTheLaxmiTitlePictureAndText() {
        Phone.choose(3);
        PrayerScroller page = scroller();
        assertEquals(text("Aarti of Shri Laxmi"), page.text);
        // The title picture is the canvas's own 70-pixel-wide ganeshaImage, so the text sits at
        // item 1.
        assertSame(Phone.canvas().ganeshaImage, ((ImageItem) page.items.elementAt(0)).image);
        assertEquals(70, ((ImageItem) page.items.elementAt(0)).image.getWidth());
        assertTrue(text("Arti Text").startsWith(firstLine(page, 1)));
        Phone.press(-6);
        Phone.waitForMainList();
        assertNull(Phone.canvas().ganeshaImage);
    }

    @Test
    public void wallpaperStepsThroughBothPicturesThenHome() {
        PrayerCanvas canvas = Phone.canvas();
        Phone.choose(4);
        Phone.waitFor("the viewer", 5000, () -> Phone.current() == canvas && PrayerCanvas.screenState == 15);
        assertNotNull(canvas.currentWallpaper);
        Image first = canvas.currentWallpaper;
        // With the two pictures of the built JAD, DOWN and UP switch between them.
        Phone.pressGame(Canvas.DOWN);
        assertNotSame(first, canvas.currentWallpaper);
        Phone.pressGame(Canvas.UP);
        assertSame(first, canvas.currentWallpaper);
        // The first -7 steps to another picture instead of leaving; the second returns home, and
        // the viewer releases its image.
        Phone.press(-7);
        assertNotSame(first, canvas.currentWallpaper);
        assertNotNull(canvas.currentWallpaper);
        Phone.press(-7);
        Phone.waitForMainList();
        assertNull(canvas.currentWallpaper);
    }

    /** A tune whose player is in the given state: this JVM has no sound line, so it stands in for the host's. */
    private static List<String> tune(int state) {
        // The proxy player records each call by its method name; getState answers with the given
        // state and every other call returns null.
        List<String> calls = new ArrayList<String>();
        PrayerCanvas.soundPlayer = new PrayerCanvas.SoundPlayer();
        PrayerCanvas.soundPlayer.player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
                new Class[] {Player.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getName().equals("getState") ? state : null;
                });
        return calls;
    }

    /**
     * Row 5 opens the sound list (state 8), and its row 1 turns sound off and returns to the main
     * list.
     */
    private static void soundOff() {
        Phone.choose(5);
        Phone.waitForList();
        assertEquals(8, PrayerCanvas.screenState);
        Phone.choose(1);
        Phone.waitForMainList();
    }

    @Test
    public void soundOffSilencesLaterTunesAndOnAllowsThem() {
        List<String> calls = tune(Player.STARTED);
        soundOff();
        assertTrue(calls.toString(), calls.contains("stop"));
        assertFalse(PrayerCanvas.soundAllowed);
        // Off again, once that player is released; then with a player that has not started yet.
        soundOff();
        // A player that is only prefetched must be both stopped and deallocated.
        calls = tune(Player.PREFETCHED);
        soundOff();
        assertTrue(calls.toString(), calls.contains("stop") && calls.contains("deallocate"));
        // A new tune stops the one that plays.
        calls = tune(Player.STARTED);
        PrayerCanvas.soundEnabled = true;
        Phone.canvas().playSound("/bell_1.mid");
        assertTrue(calls.toString(), calls.contains("stop"));
        // currentSound is cleared so the crackers screen shows whether it starts a tune: with
        // sound off, both currentSound and soundPlayer must stay null.
        PrayerCanvas.currentSound = null;
        Phone.choose(6);
        Phone.waitFor("the crackers", 5000, () -> PrayerCanvas.screenState == 14);
        assertNull(PrayerCanvas.currentSound);
        assertNull(PrayerCanvas.soundPlayer);
        Phone.press(-7);
        Phone.waitForMainList();

        // Row 0 of the sound list turns sound back on, after which the crackers screen sets its
        // tune.
        Phone.choose(5);
        Phone.waitForList();
        Phone.choose(0);
        Phone.waitForMainList();
        assertTrue(PrayerCanvas.soundAllowed);
        Phone.choose(6);
        Phone.waitFor("the crackers", 5000, () -> PrayerCanvas.screenState == 14);
        assertEquals("/DeepawaliCrackers.mid", PrayerCanvas.currentSound);
        Phone.press(-7);
        Phone.waitForMainList();
    }

    @Test
    public void crackersStepThroughTheirFourFrames() {
        PrayerCanvas canvas = Phone.canvas();
        Phone.choose(6);
        Phone.waitFor("the crackers", 5000, () -> Phone.current() == canvas && PrayerCanvas.screenState == 14);
        // The crackers image holds the four frames side by side, each one canvas wide; a 240-pixel
        // canvas, for example, needs a 960-pixel image.
        assertEquals(4 * canvas.width, canvas.crackersImage.getWidth());
        // The phase must pass through 1, 2 and 3 and then return to 0, which shows it wraps after
        // the fourth frame.
        for (int phase : new int[] {1, 2, 3, 0}) {
            Phone.waitFor("cracker frame " + phase, 3000, () -> PrayerCanvas.crackerPhase == phase);
        }
        Phone.press(-7);
        Phone.waitForMainList();
        assertNull(canvas.crackersImage);
        assertFalse(PrayerCanvas.running);
    }

    @Test
    public void infoPagesOpenFromTheirListAndReturnToIt() {
        String[][] pages = {{"Description", "Description Text"}, {"Help", "Help Text"}, {"About Us", "About Text"},
            {"Disclaimer", "Disclaimer Text"}};
        // Row 7 opens the info list (state 3), whose first four rows open text pages.
        Phone.choose(7);
        ImageMenuList info = Phone.waitForList();
        assertEquals(3, PrayerCanvas.screenState);
        for (int row = 0; row < 4; row++) {
            Phone.choose(row);
            PrayerScroller page = scroller();
            assertEquals(text(pages[row][0]), page.text);
            // The text is the last item because a page can put a picture first; the About Us page
            // at row 2 shows companyLogo as item 0.
            int textItem = page.items.size() - 1;
            assertTrue(text(pages[row][1]).startsWith(firstLine(page, textItem)));
            if (row == 2) {
                assertSame(Phone.canvas().companyLogo, ((ImageItem) page.items.elementAt(0)).image);
                // FIRE steps to the text item; refilled with one item, the page starts again at it.
                Phone.pressGame(Canvas.FIRE);
                assertEquals(1, page.cursor);
                page.clearItems();
                page.addTextItem(text(pages[row][1]));
                Phone.pressGame(Canvas.FIRE);
                assertEquals(0, page.cursor);
            }
            Phone.press(-6);
            Phone.waitFor("the info list", 5000, () -> Phone.current() == info);
            // The info list keeps its selection, so row UP presses bring it back to row 0 before
            // the next choose.
            for (int up = 0; up < row; up++) {
                Phone.pressGame(Canvas.UP);
            }
        }
        Phone.press(-7);
        Phone.waitForMainList();
    }

    @Test
    public void pauseAndResumeKeepTheScreenThatWasShowing() throws Exception {
        Phone.choose(1);
        PrayerScroller page = scroller();
        // Pausing and resuming through the emulator must keep the same page object current; the
        // 300 ms pause lets any switch caused by the resume happen first.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Phone.pause(300);
        assertSame(page, Phone.current());
        Phone.press(-6);
        Phone.waitForMainList();
    }
}
