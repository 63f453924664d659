/*
 * Checks the start of one MIDlet run with the built JAD. It covers the splash before the main
 * list, the list's eight rows and their wrap-around, and values read from the JAD. It also tests
 * how the shared bitmap renderer measures, draws and wraps mixed Devanagari and Latin text, and
 * that the start event's id is kept.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drareto.prayers.PrayerMidlet;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Phone.start();
    }

    @Test
    public void splashThenMainListOfEightRowsWithTheJadProperties() {
        // Phone.start sets splashSeen only after it has seen screen state 1 on a PrayerCanvas.
        assertTrue(Phone.splashSeen);
        ImageMenuList list = (ImageMenuList) Phone.current();
        assertEquals(PrayerMidlet.cResourceBundle.get("LaxmijiPooja"), list.text);
        assertEquals(8, Phone.canvas().poojaItems.length);
        assertEquals(PrayerMidlet.cResourceBundle.get("Puja Mahurat"), Phone.canvas().poojaItems[1]);
        // The built JAD gives two wallpapers; EnglishWithoutPicturesTest's empty Wallet gives 0.
        assertEquals(2, PrayerCanvas.wallpaperCount);
        assertEquals(2, PrayerCanvas.featureLevel);
        // Seven DOWN presses walk rows 1 to 7, the eighth wraps to row 0, and UP from row 0 wraps
        // to row 7.
        for (int row = 1; row < 8; row++) {
            Phone.pressGame(Canvas.DOWN);
            assertEquals(row, list.selectedItemStart());
        }
        Phone.pressGame(Canvas.DOWN);
        assertEquals(0, list.selectedItemStart());
        Phone.pressGame(Canvas.UP);
        assertEquals(7, list.selectedItemStart());
        Phone.pressGame(Canvas.DOWN);
        assertEquals(0, list.selectedItemStart());
    }

    @Test
    public void mixedTextMeasuresAsItsHindiAndLatinRunsApart() {
        BitmapFontRenderer renderer = PagedCanvas.renderer;
        Graphics g = renderer.graphics;
        int hindi = renderer.stringWidth("लक्ष्मी", g);
        int latin = renderer.stringWidth(" Puja 7", g);
        assertTrue(hindi > 0 && latin > 0);
        // The mixed string must measure exactly as its two runs measured apart, so joining them
        // adds or loses no width.
        assertEquals(hindi + latin, renderer.stringWidth("लक्ष्मी Puja 7", g));
    }

    @Test
    public void theLatinFontIsReadWholeAndARightAnchorPlacesTheWholeMixedString() throws Exception {
        assertArrayEquals(Files.readAllBytes(new File("src/main/resources/Tahoma.fnt").toPath()), BitmapFont.fontData);
        // Drawn on the event thread, as paint draws, since the renderer is shared.
        Image image = Image.createImage(300, 40);
        // The one-element array carries the width out of the lambda; -1 means the drawing has not
        // yet run.
        int[] width = {-1};
        PrayerMidlet.display.callSerially(() -> {
            Graphics g = image.getGraphics();
            g.setColor(0);
            PagedCanvas.renderer.drawString("लक्ष्मी Puja", 250, 5, Graphics.TOP | Graphics.RIGHT, g);
            width[0] = PagedCanvas.renderer.stringWidth("लक्ष्मी Puja", g);
        });
        Phone.waitFor("the drawing", 2000, () -> width[0] >= 0);
        int[] pixels = new int[300 * 40];
        image.getRGB(pixels, 0, 300, 0, 0, 300, 40);
        int left = 300;
        int right = -1;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) == 0) {
                left = Math.min(left, i % 300);
                right = Math.max(right, i % 300);
            }
        }
        // With a RIGHT anchor at x 250, the ink must lie in columns 250 - width through 249; a
        // width of 120, for example, allows columns 130 to 249.
        assertTrue(left + ".." + right + " of " + width[0], left >= 250 - width[0] && right < 250);
    }

    @Test
    public void longHindiTextAndALongWordWrapToLinesNoWiderThanTheScreen() {
        PagedCanvas page = Phone.canvas().currentList;
        String text = (String) PrayerMidlet.cResourceBundle.get("Disclaimer Text");
        // The word repeats one run with no spaces, so wrapping has to break it inside the word.
        String word = "लक्ष्मीलक्ष्मीलक्ष्मीलक्ष्मीलक्ष्मीलक्ष्मीलक्ष्मीलक्ष्मीलक्ष्मीलक्ष्मी";
        for (String wrapped : new String[] {text, word}) {
            String[] lines = page.wrapText(wrapped, "", page.screenWidth);
            assertTrue(lines.length > 1);
            for (String line : lines) {
                assertTrue(line, PagedCanvas.renderer.stringWidth(line, PagedCanvas.renderer.graphics) <= page.screenWidth);
            }
        }
    }

    @Test
    public void startEventReachesTheTrackerAndTheIdItGivesIsKeptInRecordOne() throws Exception {
        Phone.waitFor("the start event", 5000, () -> Phone.event("&mn=Prayers&") != null);
        String start = Phone.event("&mn=Prayers&");
        assertTrue(start, start.contains("?propId=1201&ua="));
        assertTrue(start, start.endsWith("&uId= -> id 1"));
        // Passing false means the store is not created here, so it must already exist from the
        // MIDlet's start.
        RecordStore store = RecordStore.openRecordStore("1201_Prayers", false);
        Phone.waitFor("the id in record 1", 5000, () -> {
            try {
                // getRecord may throw until the record is written, and that counts as not yet.
                return "1".equals(new String(store.getRecord(1)));
            } catch (Exception e) {
                return false;
            }
        });
    }
}
