/*
 * Stand-in for the ad service's start and end class, which is not part of this project. It shows
 * no ad: it only hands control to the app's own start and ends the MIDlet at exit.
 */
package com.drareto.prayers;

public class VSERV_BCI_CLASS_000 {

    /** The app's own start runs once per MIDlet run; later starts are resumes. */
    private static boolean started = false;

    private final PrayerMidlet midlet;

    public VSERV_BCI_CLASS_000(PrayerMidlet midlet) {
        this.midlet = midlet;
    }

    /** From startApp: the app's start on the first call, then its resume step on every call. */
    public void showAtStart() {
        if (!started) {
            started = true;
            midlet.VSERV_BCI_orgApp_Start_000();
        }
        midlet.VSERV_BCI_orgApp_Start_001();
    }

    /** From exitMIDlet: ends the MIDlet. */
    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
