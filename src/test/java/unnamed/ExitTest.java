package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitStopsTheAppSendsTheEndEventWithTheGivenIdAndEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.waitFor("the start event", 5000, () -> Phone.event("-> id 1") != null);
        Object midlet = MIDletBridge.getCurrentMIDlet();

        Phone.press(-7);
        assertFalse(PrayerCanvas.running);
        assertNull(PrayerCanvas.soundPlayer);
        Phone.waitFor("the end event", 5000, () -> Phone.event("&uId=1&st=") != null);
        // The id 1 given to the start event must come back as uId=1, with digits after st=.
        assertTrue(Phone.event("&uId=1&st=").matches(".*propId=1201&uId=1&st=\\d+ .*"));
        Phone.waitFor("the MIDlet to end", 5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotNull(MIDletBridge.getCurrentMIDlet());
    }
}
