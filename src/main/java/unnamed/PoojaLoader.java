package unnamed;

import com.drareto.prayers.PrayerMidlet;

/**
 * Thread that asks PrayerMidlet's shared bundle for one pooja entry chosen by the "Lord"
 * application property; the returned value is not stored.
 */
public final class PoojaLoader extends Thread {

    public PrayerMidlet midlet;

    public PoojaLoader(PrayerMidlet prayerMidlet) {
        midlet = prayerMidlet;
    }

    @Override
    public final void run() {
        // At most one test can match, since all compare the same property value.
        if (midlet.getAppProperty("Lord").equals("ganesha")) {
            PrayerMidlet.cResourceBundle.get("GaneshPooja");
        }

        if (midlet.getAppProperty("Lord").equals("sai")) {
            PrayerMidlet.cResourceBundle.get("SaiPooja");
        }

        if (midlet.getAppProperty("Lord").equals("laxmiji")) {
            PrayerMidlet.cResourceBundle.get("LaxmijiPooja");
        }
    }
}
