/*
 * Starts one MIDlet run with the JAD's Lang line set to en and its Wallet line left empty. Checks
 * that the wallpaper viewer then opens with no picture, and that the key hint scrolls across the
 * puja scene.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/** The JAD's other values: Lang en (the English key hint) and an empty Wallet (no pictures). */
public class EnglishWithoutPicturesTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Phone.start("Lang: en", "Wallet: ");
    }

    @Test
    public void wallpaperShowsNoPictureAndNextReturns() {
        Phone.choose(4);
        Phone.waitFor("the viewer", 5000, () -> PrayerCanvas.screenState == 15);
        assertEquals(0, PrayerCanvas.wallpaperCount);
        assertNull(Phone.canvas().currentWallpaper);
        Phone.press(-7);
        Phone.waitForMainList();
    }

    @Test
    public void englishKeyHintScrollsAcrossThePujaScene() {
        Phone.choose(0);
        Phone.waitFor("the puja scene", 5000, () -> PrayerCanvas.screenState == 10);
        // The hint counts as scrolled in once scrollOffset falls below -250; the 10 s limit gives
        // the ticker time to move that far.
        Phone.waitFor("the hint to scroll in", 10000, () -> Phone.canvas().scrollOffset < -250);
        Phone.press(-7);
        Phone.waitForMainList();
    }
}
