/*
 * Each test enters the puja scene from row 0 of the main list and leaves it with -7, so one MIDlet
 * run serves every test and each starts from the same screen. The tests press the digit keys of
 * the offerings and wait, within time limits, on PrayerCanvas's static animation fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PujaTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Phone.start();
    }

    /**
     * Also called at the end of sceneAnimatesUntilBackEndsItsThread, which leaves the scene
     * itself, so that back() still has a scene to leave.
     */
    @Before
    public void enterPuja() {
        Phone.choose(0);
        Phone.waitFor("the puja scene", 5000, () -> Phone.current() == Phone.canvas() && PrayerCanvas.screenState == 10);
    }

    @After
    public void back() {
        Phone.press(-7);
        Phone.waitForMainList();
    }

    @Test
    public void sceneAnimatesUntilBackEndsItsThread() {
        PrayerCanvas canvas = Phone.canvas();
        assertNotNull(canvas.laxmijiImage);
        assertNotNull(canvas.bgImage);
        // The offset at entry is kept in a local so the wait can see it change, which shows the
        // ticker is moving.
        int offset = canvas.scrollOffset;
        Phone.waitFor("the hint ticker", 2000, () -> canvas.scrollOffset != offset);

        Phone.press(-7);
        Phone.waitForMainList();
        assertFalse(PrayerCanvas.running);
        // tickCount stays the same across two reads 300 ms apart, which shows that the animation
        // thread stopped and not only that the running flag was cleared.
        Phone.pause(300);
        int ticks = PrayerCanvas.tickCount;
        Phone.pause(300);
        assertEquals(ticks, PrayerCanvas.tickCount);
        enterPuja();
    }

    @Test
    public void diyaVastraGarlandAndFruits() {
        Phone.press('1');
        assertTrue(PrayerCanvas.diyaOn);
        Phone.waitFor("the glow frame 1", 2000, () -> PrayerCanvas.glowFrame == 1);
        Phone.waitFor("the glow frame 0", 2000, () -> PrayerCanvas.glowFrame == 0);

        Phone.press('2');
        assertEquals(2, PrayerCanvas.activeItem);
        Phone.waitFor("the vastra in its place", 3000, () -> PrayerCanvas.garlandReady);

        Phone.press('3');
        assertEquals(3, PrayerCanvas.activeItem);
        Phone.waitFor("the garland in its place", 3000, () -> PrayerCanvas.harReady);

        Phone.press('6');
        assertEquals(6, PrayerCanvas.activeItem);
        // The fruits take the longest (8 s limit); modakDone counts the one fill that completed.
        Phone.waitFor("the fruits filled", 8000, () -> PrayerCanvas.modakFrame == 9 && !PrayerCanvas.modakFilling);
        assertEquals(1, PrayerCanvas.modakDone);
    }

    @Test
    public void paanLocksTheOtherItemKeysUntilItEnds() {
        Phone.press('4');
        assertEquals(4, PrayerCanvas.activeItem);
        Phone.waitFor("the paan locks", 2000, () -> PrayerCanvas.lockGarlandAll);
        // While the paan runs, key 2 is ignored and activeItem stays 4.
        Phone.press('2');
        assertEquals(4, PrayerCanvas.activeItem);
        Phone.waitFor("the end of the paan", 15000, () -> PrayerCanvas.paanSide == 2 && !PrayerCanvas.lockGarlandAll);
        Phone.pause(200);
        Phone.press('2');
        assertEquals(2, PrayerCanvas.activeItem);
    }

    @Test
    public void bellRingsToItsLastPhaseWithTheBellTune() {
        Phone.press('5');
        assertEquals(5, PrayerCanvas.activeItem);
        assertEquals("/bell_1.mid", PrayerCanvas.currentSound);
        assertNotNull(PrayerCanvas.soundPlayer);
        Phone.waitFor("the last bell phase", 20000, () -> PrayerCanvas.bellPhase == 3);
        Phone.waitFor("the bell tune stopped", 2000, () -> PrayerCanvas.soundPlayer == null);
    }

    @Test
    public void aartiRunsThroughThaliHandsAndFlowersToTheYantra() {
        PrayerCanvas canvas = Phone.canvas();
        Phone.press('7');
        assertEquals(7, PrayerCanvas.activeItem);
        assertEquals("/AartiShriSidhivi.mid", PrayerCanvas.currentSound);
        assertNotNull(canvas.aartiThaliImage);
        // Key 1 during the aarti must not change the active item.
        Phone.press('1');
        assertEquals(7, PrayerCanvas.activeItem);
        // The stages are awaited in order: tick above 30 with the thali image released, then the
        // flowers moving, then tick 80 with every key locked.
        Phone.waitFor("the hands", 10000, () -> canvas.aartiTick > 30 && canvas.aartiThaliImage == null);
        Phone.waitFor("the flowers", 10000, () -> PrayerCanvas.flowerOffset > 0);
        Phone.waitFor("the yantra", 20000, () -> canvas.aartiTick >= 80);
        assertTrue(PrayerCanvas.lockAll);
    }
}
