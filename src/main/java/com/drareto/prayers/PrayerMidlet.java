/*
 * Sets up and drives a prayer app's MIDlet lifecycle around one shared PrayerCanvas.
 * VSERV_BCI_orgApp_Start_000 builds the Display, the canvas and a HindiTextTable, reads the
 * Wallet, Gal_1 and Gal_2 application properties, and fills the canvas label arrays from the
 * table. VSERV_BCI_orgApp_Start_001 shows the canvas unless it is resuming from pause. startApp
 * and exitMIDlet hand start and end events to VservAgent and VSERV_BCI_CLASS_000. The display,
 * canvas, table and gallery strings are static, so every instance shares them.
 */
package com.drareto.prayers;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.PrayerCanvas;
import unnamed.HindiTextTable;

public class PrayerMidlet extends MIDlet {

    /**
     * Static, so the Display and the canvas built in VSERV_BCI_orgApp_Start_000 are shared by
     * every instance, even though they are written through this.
     */
    public static Display display;
    public static PrayerCanvas mainCanvas;
    /**
     * Set by pauseApp and cleared by VSERV_BCI_orgApp_Start_001, so a resume does not call
     * setCurrent again.
     */
    public boolean isPaused;
    /**
     * Maps English label keys to display strings; each lookup result is cast to String.
     */
    public static HindiTextTable cResourceBundle;
    public static String cLangID;
    public static int cLangNo;
    public PrayerMidlet() {
    }
/**
 * Both stay empty unless the matching Gal_1 or Gal_2 property is present and non-empty.
 */
public static String GALL_1="";
public static String GALL_2="";

    /**
     * Either clears the pause flag or shows the shared canvas, never both; any exception is only
     * printed.
     */
    public final void VSERV_BCI_orgApp_Start_001() {
        try {
            if (this.isPaused) {
                this.isPaused = false;
            } else {
                this.display.setCurrent(this.mainCanvas);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void pauseApp() {
        this.isPaused = true;
    }

    /**
     * Releases nothing; the end events are sent from exitMIDlet instead.
     */
    public final void destroyApp(boolean unconditional) {
    }

    /**
     * showAtEnd does nothing after one end event has been sent, because VservAgent sets the shared
     * endEventSent flag.
     */
    public void exitMIDlet() {
        // The canvas exit hook runs before either end event is sent.
        PrayerCanvas.onExit();
        VservAgent v =new VservAgent(this);
        v.showAtEnd();
       VSERV_BCI_CLASS_000 service=new VSERV_BCI_CLASS_000(this);
               service.showAtEnd();
    }

    /**
     * Must run before the canvas is shown, because it allocates the label and icon arrays the
     * canvas reads. Property errors are caught, but the label filling after the catch still runs.
     */
    public void VSERV_BCI_orgApp_Start_000() {


// sessionStart in VservAgent is static, so if startApp has already sent the start event, this call
// only resets the session start time.
VservAgent v =new VservAgent(this);
        v.showAtStart();
        try {
            this.display = Display.getDisplay(this);
            this.mainCanvas = new PrayerCanvas(this);

            cResourceBundle = new HindiTextTable();

            // A missing or empty "Wallet" property leaves wallpaperCount at 0. Any
            // other value must parse as an int; if it does not, the exception is caught below and
            // the Gal properties are not read.
            if(this.getAppProperty("Wallet")==null || this.getAppProperty("Wallet").equals("") )
            {

               PrayerCanvas.wallpaperCount=0;
            }
            else
            {
               PrayerCanvas.wallpaperCount=Integer.parseInt(this.getAppProperty("Wallet"));
            }
if(this.getAppProperty("Gal_1")!=null && !this.getAppProperty("Gal_1").equals(""))
            {
               GALL_1=this.getAppProperty("Gal_1");
            }
if(this.getAppProperty("Gal_2")!=null && !this.getAppProperty("Gal_2").equals(""))
            {
               GALL_2=this.getAppProperty("Gal_2");
            }

         } catch (Exception io) {
            io.printStackTrace();
        }

        // Only slot 0 of menuItems is written here.
        this.mainCanvas.menuItems[0] = ((String) cResourceBundle.get("Ganesh Aarti"));

 
        //Puja Page Labels
        this.mainCanvas.poojaItems = new String[8];
        // Each icon array has the same length as its label array, but no Image is put in any of
        // them here, so every element stays null.
        this.mainCanvas.menuIcons = new Image[8];
        this.mainCanvas.poojaItems[0] = ((String) cResourceBundle.get("Puja"));
        this.mainCanvas.poojaItems[1] = ((String) cResourceBundle.get("Puja Mahurat"));
        this.mainCanvas.poojaItems[2] = ((String) cResourceBundle.get("Puja Vidhi"));
        this.mainCanvas.poojaItems[3] = ((String) cResourceBundle.get("Aarti"));
        this.mainCanvas.poojaItems[4] = ((String) cResourceBundle.get("Wallpaper"));
        this.mainCanvas.poojaItems[5] = ((String) cResourceBundle.get("Settings"));
        this.mainCanvas.poojaItems[6] = ((String) cResourceBundle.get("Patakhe"));
        this.mainCanvas.poojaItems[7] = ((String) cResourceBundle.get("Info"));

 
        //Information Page Labels
        this.mainCanvas.aboutItems = new String[4];
        this.mainCanvas.infoIcons = new Image[4];
        this.mainCanvas.aboutItems[0] =((String) cResourceBundle.get("Description"));
        this.mainCanvas.aboutItems[1] =((String) cResourceBundle.get("Help"));
        this.mainCanvas.aboutItems[2] =((String) cResourceBundle.get("About Us"));
        this.mainCanvas.aboutItems[3] = ((String) cResourceBundle.get("Disclaimer"));
 
        //Sound Page Labels     
        this.mainCanvas.soundItems = new String[2];
        this.mainCanvas.onOffIcons = new Image[2];
        this.mainCanvas.soundItems[0] =((String) cResourceBundle.get("On"));
        this.mainCanvas.soundItems[1] =((String) cResourceBundle.get("Off"));

        //Ringtone Page Labels
        this.mainCanvas.ringtoneItems = new String[2];
        this.mainCanvas.ringtoneIcons = new Image[2];
        this.mainCanvas.ringtoneItems[0] = ((String) cResourceBundle.get("ringtone1"));
        this.mainCanvas.ringtoneItems[1] = ((String) cResourceBundle.get("ringtone2")); 
        // Clears the pause flag so the next VSERV_BCI_orgApp_Start_001 call shows the canvas.
        this.isPaused = false;

    }

    /**
     * A new agent is built on every call; only the first showAtStart in the process queues a start
     * event, and later calls only reset the session start time.
     */
    protected void startApp() {
VservAgent v =new VservAgent(this);
        v.showAtStart();
VSERV_BCI_CLASS_000 service= new VSERV_BCI_CLASS_000(this);
service.showAtStart();
          }
}
