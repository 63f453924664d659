/*
 * Runs a MIDP prayer app from one full-screen Canvas. A static screenState number decides what
 * paint draws and how keyPressed reacts, while list and text pages are handed to ImageMenuList and
 * PrayerScroller through PrayerMidlet.display. A background thread running run() advances the
 * animation counters for the splash (state 1), the offering scene (state 10) and the fireworks
 * strip (state 14), then repaints. keyPressed starts and stops that thread through the running
 * flag and gameThread. Much of the state sits in static fields read by both threads, and tunes go
 * through the nested SoundPlayer, which plays one MIDI resource on its own thread.
 */
package unnamed;

import com.drareto.prayers.PrayerMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The class is its own Runnable, so each new Thread(this) (made in the constructor, in
 * startLaxmiGame and for the fireworks entry) runs the same run() body. An older thread stops by
 * itself because run keeps looping only while it is still the thread stored in gameThread.
 */
public final class PrayerCanvas extends Canvas implements Runnable {

    /**
     * Identity target for run: a thread keeps looping only while it is the one stored here.
     * Storing a new Thread or null therefore retires the previous thread after the pass it is in.
     */
    public Thread gameThread;

    /**
     * Reads the screen size, loads splash and scene images, computes the layout and the lamp path,
     * prepares the number editor and starts the opening tune and the animation thread in
     * screenState 1. The order matters: featureLevel is set while the images load and
     * initLampPositions reads it, and computeLayout needs width and height, which are read after
     * setFullScreenMode(true).
     */
    public PrayerCanvas(PrayerMidlet prayerMidlet) {
        midlet = prayerMidlet;
        inputEnabled = true;
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        paused = false;
        smsMessage = null;

        // Only the line height of this font is kept. drawSmsScreen uses it to size the phone
        // number box and its caret.
        BitmapFont defFont = BitmapFont.getFont(2, 0, 10);
        fontLineHeight = defFont.lineHeight;
        if (splashImage == null) {
            try {
                // The splash and scene pictures load only when the Lord application property is
                // "laxmiji", and that branch also sets featureLevel to 2, which gates the offering
                // animations in keyPressed and paint. If getAppProperty returns null for a missing
                // property, equals throws, the catch absorbs it, and the images stay null.
                if (midlet.getAppProperty("Lord").equals("laxmiji")) {
                    splashImage = Image.createImage("/laxmiji_splash.png");
                    logoSplashImage = Image.createImage("/logo_splash.png");
                    splashCoin1 = Image.createImage("/splash_coin1.png");
                    splashCoin2 = Image.createImage("/splash_coin2.png");
                    splashChakra1 = Image.createImage("/splash_chakra1.png");
                    splashChakra2 = Image.createImage("/splash_chakra2.png");
                    laxmijiPicture = Image.createImage("/laxmiji.png");
                    coins1Image = Image.createImage("/coins1_img.png");
                    coins2Image = Image.createImage("/coins2_img.png");
                    stick0Image = Image.createImage("/stick0.png");
                    stick1Image = Image.createImage("/stick1.png");
                    paanImage = Image.createImage("/paan.png");
                    paan1Image = Image.createImage("/paan1.png");
                    if (companyLogo == null) {
                        companyLogo = Image.createImage("/Drareto_Logo.png");
                    }
                    featureLevel = 2;
                }
                // On its first call loadMenuIcons only allocates the eight-slot menuIcons array.
                // The icons themselves are read on the next call, which returnToMenu makes when
                // the splash ends.
                loadMenuIcons();
            } catch (Exception e2) {
                System.out.println("Splash Image Exception ");
            }
        }
        // State 1 is the splash. paint draws it, and run counts splashTicks until it switches to
        // the main list.
        screenState = 1;
        selectedItem = 0;
        // soundEnabled is the per-tune flag that stopSound clears. soundAllowed is the user's on
        // or off choice from the sound list. playSound needs the first, and the key handlers check
        // the second before calling it.
        soundEnabled = true;
        infoIndex = 4;
        soundAllowed = true;
        crackerSound = false;
        currentSound = null;
        soundSetting = 9;
        ringtoneMode = 0;
        // Scene starting values: only the chakra animation is on, and the bell, garland and glow
        // counters start at zero.
        if (midlet.getAppProperty("Lord").equals("laxmiji")) {
            paanOn = false;
            bellOn = false;
            modakOn = false;
            diyaOn = false;
            garlandOn = false;
            aartiOn = false;
            chakraOn = true;
            diyaOn = false;
            modakSide = true;
            bellFrame = 0;
            bellPhase = 0;
            garlandStep = 0;
            glowFrame = 0;
        }
        harOn = false;
        coinsOn = true;
        infoOpen = false;
        alertOpen = false;
        smsOpen = false;
        itemsLocked = false;
        lockAll = false;
        soundEnabled = true;
        aartiFrameIndex = 0;
        aartiTick = 0;
        harFrame = 0;
        activeItem = 0;
        tickCount = 0;
        paanCycle = 0;
        paanPhase = 0;
        textYPercent = 0;
        scrollOffset = 0;
        scrollX = 0;

        // Runs after featureLevel has been set above, because lampPositions is filled only when
        // featureLevel is 1 or 2.
        initLampPositions();
        computeLayout();
        menuItems = new String[12];

        // Every piece of text on this canvas is drawn through this renderer, taken from
        // PagedCanvas.renderer. That renderer must therefore exist before this constructor runs.
        font = PagedCanvas.renderer;
        initInputBuffer();
        // Plays because soundEnabled was set true above. On a MIDP-2.0 profile, stopSound ends it
        // when the splash finishes.
        playSound("/AartiShriSidhivi.mid");
        try {
            // running must be true before start, or run would leave its loop on its first check.
            running = true;
            gameThread = new Thread(this);
            gameThread.start();
        } catch (Exception e1) {
            System.out.println("Exception in thread");
        }
    }

    /**
     * Resets the phone number editor to an empty text. The editor keeps two copies of its state.
     * The working set (editBuffer, cursorPos, selectionStart, textWidth) is used while a key is
     * handled. The saved set (inputBuffer, savedCursorPos, savedSelection, savedTextWidth) is
     * loaded into the working set at the start of each screen-20 key and written back after each
     * change.
     */
    private void initInputBuffer() {
        System.gc();
        try {
            caretOn = 1;
            editBuffer = new StringBuffer();
            inputBuffer = new StringBuffer();
            lastKey = -1;
            // A selectionStart of -1 means there is no insertion point inside the text, so typed
            // digits are appended at the end.
            selectionStart = -1;
            cursorPos = -1;
            savedSelection = -1;
            savedCursorPos = -1;
            inputMode = 1;
            textWidth = 5;
            scrollStart = 0;
            String s = "";
            inputBuffer = inputBuffer.insert(0, s);
            // savedCursorPos is the index of the last character, so an empty buffer gives -1. The
            // delete and left-arrow code read -1 as nothing to remove.
            savedCursorPos = inputBuffer.length() - 1;
            // savedTextWidth is the x at which drawSmsScreen draws the caret. It is 5 pixels of
            // padding, matching the x of 5 where the text starts, plus the width of the text.
            savedTextWidth = 5 + BitmapFont.getFont(2, 0, 10).stringWidth(s);
            inputText = inputBuffer.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Places the scene elements as percentages of the canvas width and height, using integer
     * arithmetic, so results round down. Heights from 238 to 242 and from 266 to 268 get their own
     * pixel nudges; other heights use the plain formulas. Example on a 240 by 320 screen: coinX =
     * 240 * 30 / 100 = 72, coinY = 320 * 52 / 100 = 166 and bucketY = 320 * 90 / 100 = 288. At a
     * height of 240, bucketY becomes 216 - 4 = 212.
     */
    private void computeLayout() {

        textYPercent = 90;

        // Only the "laxmiji" value fills these fields. Otherwise they keep their earlier values,
        // which start at zero.
        if (midlet.getAppProperty("Lord").equals("laxmiji")) {
            if (getHeight() >= 238 && getHeight() <= 242) {
                coinX = width * 30 / 100 + 27;
            } else {
                coinX = width * 30 / 100;
            }
            coinY = height * 52 / 100;
            chakraY = height * 14 / 100;
            bucketX = width * 23 / 100 + 1;
            if (getHeight() >= 238 && getHeight() <= 242) {
                bucketY = height * 90 / 100 - 4;
            } else {
                bucketY = height * 90 / 100;
            }
            kalashX = width * 11 / 100 + 1;
            if (height >= 266 && height <= 268) {
                kalashY = height * 83 / 100 - 3;
            } else if (getHeight() >= 238 && getHeight() <= 242) {
                kalashY = height * 79 / 100 + 1;
            } else {
                kalashY = height * 83 / 100 + 1;
            }
            bowlX = width * 37 / 100 + 2;
            if (height >= 266 && height <= 268) {
                bowlY = height * 74 / 100;
            } else if (getHeight() >= 238 && getHeight() <= 242) {
                bowlY = height * 74 / 100;
            } else {
                bowlY = height * 76 / 100;
            }
            thaliX = width * 55 / 100;
            if (height >= 266 && height <= 268) {
                thaliY = height * 84 / 100 - 2;
            } else if (getHeight() >= 238 && getHeight() <= 242) {
                thaliY = height * 83 / 100;
            } else {
                thaliY = height * 86 / 100;
            }
            if (height >= 266 && height <= 268) {
                pataY = height * 81 / 100 - 7;
            } else if (getHeight() >= 238 && getHeight() <= 242) {
                pataY = height * 81 / 100 - 12;
            } else {
                pataY = height * 81 / 100 + 1;
            }
            panX = width * 42 / 100 + 2;
            if (height >= 266 && height <= 268) {
                panY = height * 80 / 100 - 6;
            } else if (getHeight() >= 238 && getHeight() <= 242) {
                panY = height * 78 / 100 - 3;
            } else {
                panY = height * 82 / 100;
            }
            diyaX = width * 75 / 100 + 1;
            diyaY = height * 83 / 100;
            if (getHeight() >= 238 && getHeight() <= 242) {
                bellSideX = width * 70 / 100 + 1;
            } else {
                bellSideX = width * 86 / 100 + 1;
            }
            bellSideY = height * 80 / 100;
            stickX = width * 8 / 100 + 1;
            if (height >= 266 && height <= 268) {
                stickY = 2 + height * 75 / 100;
            } else if (getHeight() >= 238 && getHeight() <= 242) {
                stickY = height * 74 / 100;
            } else {
                stickY = height * 78 / 100;
            }
            coinsX = width * 45 / 100;
            if (getHeight() >= 238 && getHeight() <= 242) {
                glowX = width * 74 / 100;
                glowY = height * 69 / 100 + 4;
            } else {
                glowX = width * 74 / 100 + 2;
                glowY = height * 69 / 100 + 2;
            }
            if (getHeight() >= 238 && getHeight() <= 242) {
                glowLowX = width * 78 / 100 + 2;
            } else {
                glowLowX = width * 80 / 100 + 1;
            }
            glowLowY = height * 75 / 100 + 1;
            coinsY = height * 68 / 100;
            // The sari passes through three heights as garlandStep goes 0, 1, 2: garlandY3 at 72
            // percent, garlandY1 at 56 percent and garlandY4 at 42 percent, so it rises up the
            // picture. garlandY2 holds the same height as garlandY4 and keeps the sari there
            // afterwards. On a 320-pixel screen these are y 230, 179 and 134.
            garlandY2 = height * 42 / 100;
            garlandY4 = height * 42 / 100;
            garlandY3 = height * 72 / 100;
            garlandY1 = height * 56 / 100;
            // The har frames rise the same way as the sari: harY1 at 76 percent, harY2 at 60 and
            // harY3 at 54, for harFrame 0, 1 and 2. harY3 also holds the garland once harReady is
            // set.
            harY3 = height * 54 / 100;
            harY1 = height * 76 / 100;
            harY2 = height * 60 / 100;

            // Once paanFrame reaches 2, paint mirrors these as width minus the value, so the paan
            // reappears on the other side. With a width of 240: paanLeftX = 43 + 1 = 44 and
            // paanRightX = 60, so the mirrored images go to x 196 and 180.
            paanLeftX = width * 18 / 100 + 1;
            paanRightX = width * 25 / 100;
            paanY = height * 32 / 100;

            // These are the bell positions for bellFrame 0, 1 and 2. When bellFrame is 3, paint
            // mirrors them as width minus the value. With a width of 240: bellLeftX = 38 + 2 = 40,
            // bellMidX = 62 + 2 = 64 and bellRightX = 50 + 2 = 52, so the mirrored bell swings at
            // x 176, 200 and 188.
            bellLeftX = width * 16 / 100 + 2;
            bellMidX = width * 26 / 100 + 2;
            bellRightX = width * 21 / 100 + 2;
            bellY = height * 32 / 100;

            fruitLeftY = height * 78 / 100 + 1;
            // The fruit x positions are the same in both branches. In the 238 to 242 band the
            // fruit y positions move up 4 pixels, modakY moves up 6, and the hands use a different
            // height and right-hand x.
            if (getHeight() >= 238 && getHeight() <= 242) {
                modakX = width * 23 / 100 + 1;
                modakY = height * 90 / 100 - 6;
                fruitLeftX = width * 23 / 100 + 1;
                fruitRowX = width * 23 / 100 + 2;
                fruitSideX = width * 28 / 100;
                fruitMidX = width * 27 / 100 + 1;
                fruitRightX = width * 31 / 100 - 1;
                fruitTopY = height * 81 / 100 + 2 - 4;
                fruitTopRowY = height * 77 / 100 + 2 - 4;
                fruitMidY = height * 80 / 100 - 4;
                fruitMidY2 = height * 80 / 100 + 1 - 4;
                handLeftX = width * 87 / 100;
                handY = height * 69 / 100;
                handRightX = width * 58 / 100 + 1;
            } else {

                modakX = width * 23 / 100 + 1;
                modakY = height * 90 / 100;
                fruitLeftX = width * 23 / 100 + 1;
                fruitRowX = width * 23 / 100 + 2;
                fruitSideX = width * 28 / 100;
                fruitMidX = width * 27 / 100 + 1;
                fruitRightX = width * 31 / 100 - 1;
                fruitTopY = height * 81 / 100 + 2;
                fruitTopRowY = height * 77 / 100 + 2;
                fruitMidY = height * 80 / 100;
                fruitMidY2 = height * 80 / 100 + 1;

                handLeftX = width * 87 / 100;
                handY = height * 72 / 100;
                handRightX = width * 54 / 100 + 1;

            }
            if (getHeight() >= 238 && getHeight() <= 242) {
                fruitRowY = height * 87 / 100 + 2 - 4;
                fruitTopY2 = height * 87 / 100 - 4;
                fruitSideY = height * 86 / 100 + 1 - 4;
            } else {
                fruitRowY = height * 87 / 100 + 2;
                fruitTopY2 = height * 87 / 100;
                fruitSideY = height * 86 / 100 + 1;
            }

            // These are the x positions of the ten flowers drawn during aartiTick 50 to 80. paint
            // adds a separate y offset to flowerOffset for each flower, so they fall as a
            // staggered group.
            flowerX1 = width * 42 / 100;
            flowerX2 = width * 62 / 100;
            flowerX3 = width * 52 / 100 + 1;
            flowerX4 = width * 35 / 100 + 1;
            flowerX5 = width * 57 / 100 + 1;
            flowerX6 = width * 52 / 100 + 2;
            flowerX7 = width * 35 / 100 + 1;
            flowerX8 = width * 59 / 100 + 2;
            flowerX9 = width * 49 / 100;
            flowerX10 = width * 58 / 100;
        }
    }

    /**
     * Drops the three lamp glow images so the collector can reclaim them. loadGlowImages reads
     * them again when key 1 or key 7 is pressed in the scene.
     */
    private void releaseGlowImages() {
        try {
            if (glowImage != null) {
                glowImage = null;
            }
            if (glowLowImage1 != null) {
                glowLowImage1 = null;
            }
            if (glowLowImage2 != null) {
                glowLowImage2 = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws the animated screens chosen by screenState: 1 is the splash, 10 the offering scene and
     * 14 the fireworks strip. It reads the counters that run advances, and in a few frames it
     * writes state back (garlandReady, harReady, modakDone, modakSide, modakFilling), so that
     * progress is recorded when a frame is drawn, not when a counter changes. Anchor 20 is
     * Graphics.TOP | Graphics.LEFT and 3 is HCENTER | VCENTER.
     */
    private void paintScreen(Graphics g) {
        switch (screenState) {
            case 1:
                if (midlet.getAppProperty("Lord").equals("laxmiji")) {
                    g.setColor(46, 90, 137);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(splashImage, width / 2, height / 2, 3);
                    // run sets splashSpin and splashBlink on every splash pass and clears them
                    // when it leaves. The chakra and coin frame counters run 0, 1, 2, and 2
                    // matches neither test, so on that frame the chakra and coin are not drawn and
                    // they appear to blink.
                    if (splashSpin || splashBlink) {
                        if (splashChakraFrame == 0) {
                            g.drawImage(splashChakra1, width / 2 - splashChakra1.getWidth() / 2, splashCoinY, 20);
                        } else if (splashChakraFrame == 1) {
                            g.drawImage(splashChakra2, width / 2 - splashChakra2.getWidth() / 2, splashCoinY, 20);
                        }
                        g.drawImage(laxmijiPicture, width / 2, height / 2, 3);
                        if (splashCoinFrame == 0) {
                            g.drawImage(splashCoin1, coinX, coinY, 20);
                        } else if (splashCoinFrame == 1) {
                            g.drawImage(splashCoin2, coinX, coinY, 20);
                        }
                    }
                    g.drawImage(logoSplashImage, 2, height - (logoSplashImage.getHeight() + 2), 20);
                }
                break;

            case 10:
                // The whole scene needs featureLevel 2, which the constructor sets when the Lord
                // property is "laxmiji".
                if (featureLevel == 2) {
                    if (bgImage != null) {
                        g.drawImage(bgImage, width / 2, height / 2, 3);
                    }
                    if (chakraOn) {
                        if (chakraFrame == 0) {
                            g.drawImage(chakra1Image, width / 2 - chakra1Image.getWidth() / 2, chakraY, 20);
                        } else if (chakraFrame == 1) {
                            g.drawImage(chakra2Image, width / 2 - chakra2Image.getWidth() / 2, chakraY, 20);
                        }
                    }
                    // The pata is centred for heights 207 to 209 and 238 to 242, and drawn from
                    // the left edge on other heights.
                    if (pataImage != null) {
                        if (getHeight() >= 207 && getHeight() <= 209) {
                            g.drawImage(pataImage, width / 2 - pataImage.getWidth() / 2, pataY, 20);
                        } else if (getHeight() >= 238 && getHeight() <= 242) {
                            g.drawImage(pataImage, width / 2 - pataImage.getWidth() / 2, pataY, 20);
                        } else {
                            g.drawImage(pataImage, 0, pataY, 20);
                        }
                    }
                    // A height of 127 to 129 lifts the central picture 2 pixels above centre;
                    // other heights drop it 3 pixels below.
                    if (laxmijiImage != null) {
                        if (height >= 127 && height <= 129) {
                            g.drawImage(laxmijiImage, width / 2, height / 2 - 2, 3);
                        } else {
                            g.drawImage(laxmijiImage, width / 2, height / 2 + 3, 3);
                        }
                    }
                    if (bucketImage != null) {
                        g.drawImage(bucketImage, bucketX, bucketY, 20);
                    }
                    if (kalashImage != null) {
                        g.drawImage(kalashImage, kalashX, kalashY, 20);
                    }
                    if (thaliImage != null) {
                        g.drawImage(thaliImage, thaliX, thaliY, 20);
                    }
                    if (bowlImage != null) {
                        g.drawImage(bowlImage, bowlX, bowlY, 20);
                    }
                    if (panImage != null) {
                        g.drawImage(panImage, panX, panY, 20);
                    }
                    if (diyaImage != null) {
                        g.drawImage(diyaImage, diyaX, diyaY, 20);
                    }
                    if (bellSideImage != null) {
                        g.drawImage(bellSideImage, bellSideX, bellSideY, 20);
                    }
                    // Draws the stick and coin pair, which run swaps through stickFrame every
                    // second pass while coinsOn and chakraOn are set.
                    if (coinsOn) {
                        if (stickFrame == 0) {
                            g.drawImage(stick0Image, stickX, stickY, 3);
                            g.drawImage(coins1Image, coinsX, coinsY, 3);
                        } else if (stickFrame == 1) {
                            g.drawImage(stick1Image, stickX, stickY, 3);
                            g.drawImage(coins2Image, coinsX, coinsY, 3);
                        }

                    }
                    // scrollLimit is the furthest left offset the ticker reaches before run
                    // restarts it: -1200 for Lang hi or en, -1100 for ma. The text starts at x 250
                    // and moves 4 pixels a pass, so one crossing of the hi or en line takes 1200 /
                    // 4 = 300 passes.
                    if (midlet.getAppProperty("Lang").equals("hi") || midlet.getAppProperty("Lang").equals("en")) {
                        scrollLimit = -1200;
                    }
                    if (midlet.getAppProperty("Lang").equals("ma")) {
                        scrollLimit = -1100;
                    }
                    // A dark red strip 24 pixels high sits behind the scrolling key hint. It
                    // covers the pale strip that paint drew before calling here.
                    g.setColor(112, 18, 0);
                    g.fillRect(0, 0, width, 24);
                    // The English hint is a fixed string. Other languages assemble it from
                    // resource bundle entries, one label for each of keys 1 to 7.
                    if (midlet.getAppProperty("Lang").equals("en")) {
                        drawHint(g, "Press a Keys  : 1 For Light the Diya     2 For Offer Vastra     3 For Offer Garland     4 For Offer Paan     5 For Ring Bells     6 For Offer Fruits     7 For Arti of Shri Laxmi");
                    } else {
                        drawHint(g, (String) PrayerMidlet.cResourceBundle.get("Press Keys:-") + "     " + " 1  " + "  " + (String) PrayerMidlet.cResourceBundle.get("Light Diya") + "     " + " 2  " + "  " + (String) PrayerMidlet.cResourceBundle.get("Offer Vastra") + "     " + " 3  " + "  " + (String) PrayerMidlet.cResourceBundle.get("Offer Garland") + "     " + " 4  " + "  " + (String) PrayerMidlet.cResourceBundle.get("Offer Paan") + "     " + " 5  " + "  " + (String) PrayerMidlet.cResourceBundle.get("Ring Bell") + "     " + " 6  " + "  " + (String) PrayerMidlet.cResourceBundle.get("Offer Fruits") + "     " + " 7  " + "  " + (String) PrayerMidlet.cResourceBundle.get("Aarti of Shri Laxmi"));
                    }
                    // keyPressed sets gameActive for any key it handles, so offerings are drawn
                    // from the first press on. resetState and the back key clear it.
                    if (gameActive) {
                        // The lamp glow alternates between glowImage with glowLowImage1 (glowFrame
                        // 0) and glowLowImage2 alone (glowFrame 1) while the diya is on or key 1
                        // was the last offering.
                        if (diyaOn || activeItem == 1) {
                            if (glowFrame == 0) {
                                g.drawImage(glowImage, glowX, glowY, 20);
                                g.drawImage(glowLowImage1, glowLowX, glowLowY, 20);
                            } else if (glowFrame == 1) {
                                g.drawImage(glowLowImage2, glowLowX, glowLowY, 20);
                            }
                        }
                        // garlandReady keeps the sari at its final height after another key
                        // changes activeItem. paint itself sets it below when garlandStep reaches
                        // 2.
                        if (garlandReady) {
                            g.drawImage(sariImage, width / 2, garlandY2, 3);
                        }
                        // Key 2 toggles garlandOn, but activeItem 2 keeps the sequence drawing
                        // even when a second press turns garlandOn off.
                        if ((garlandOn || activeItem == 2)) {
                            if (garlandStep == 0) {
                                g.drawImage(sariImage, width / 2, garlandY3, 3);
                            } else if (garlandStep == 1) {
                                g.drawImage(sariImage, width / 2, garlandY1, 3);
                            } else if (garlandStep == 2) {
                                garlandReady = true;
                                g.drawImage(sariImage, width / 2, garlandY4, 3);
                            }
                        }
                        // harReady works like garlandReady: once harFrame 2 has been drawn, the
                        // top har stays visible whatever key comes next.
                        if (harReady) {
                            g.drawImage(harImage3, width / 2, harY3, 3);
                        }
                        if ((harOn || activeItem == 3)) {
                            if (harFrame == 0) {
                                g.drawImage(harImage1, width / 2, harY1, 3);
                            } else if (harFrame == 1) {
                                g.drawImage(harImage2, width / 2, harY2, 3);
                            } else if (harFrame == 2) {
                                harReady = true;
                                g.drawImage(harImage3, width / 2, harY3, 3);
                            }
                        }
                        // Paan offering: frames 0 and 1 alternate on the left. At frame 2,
                        // paanSide alternates two images at the mirrored x on the right. A
                        // paanSide of 2, set by run when the sequence ends, matches neither test
                        // and draws nothing.
                        if (paanOn || activeItem == 4) {
                            if (paanFrame == 0) {
                                g.drawImage(paanImage, paanLeftX, paanY, 3);
                            } else if (paanFrame == 1) {
                                g.drawImage(paan1Image, paanRightX, paanY, 3);
                            } else if (paanFrame == 2) {
                                if (paanSide == 0) {
                                    g.drawImage(paanImage, width - paanRightX, paanY, 3);
                                } else if (paanSide == 1) {
                                    g.drawImage(paan1Image, width - paanLeftX, paanY, 3);
                                }
                            }
                        }
                        // Bell frames 0 and 1 alternate on the left. run parks bellFrame at 3
                        // after five swings, and bellPhase then alternates 0 and 1 at the mirrored
                        // x. bellPhase 3, set after five more swings, draws no bell and instead
                        // stops the bell tune from inside paint.
                        if (bellOn || activeItem == 5) {
                            if (bellFrame == 0) {
                                g.drawImage(bellImage2, bellLeftX, bellY, 3);
                            } else if (bellFrame == 1) {
                                g.drawImage(bellImage3, bellMidX, bellY, 3);
                            } else if (bellFrame == 2) {
                                g.drawImage(bellImage1, bellRightX, bellY, 3);
                            } else if (bellFrame == 3) {
                                if (bellPhase == 0) {
                                    g.drawImage(bellImage2, width - bellMidX, bellY, 3);
                                } else if (bellPhase == 1) {
                                    g.drawImage(bellImage3, width - bellLeftX, bellY, 3);
                                } else if (bellPhase == 2) {
                                    g.drawImage(bellImage1, width - bellRightX, bellY, 3);
                                } else if (bellPhase == 3) {
                                    try {
                                        stopSound();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }

                        // While key 6 is the active offering, modakFilling chooses between the
                        // bucket (filling) and the full basket. After another key changes
                        // activeItem, modakDone decides instead: 1 means the fruit sequence
                        // reached its last frame, so the full basket stays; otherwise the bucket
                        // is shown.
                        if (activeItem == 6) {

                            if (!modakSide) {
                                if (!modakFilling) {
                                    g.drawImage(fruitsImage, fruitLeftX, fruitLeftY, 20);
                                } else {
                                    if (modakFilling) {
                                        g.drawImage(bucketImage, modakX, modakY, 20);
                                    }
                                }
                            } else if (modakSide) {
                                if (modakFilling) {
                                    g.drawImage(bucketImage, modakX, modakY, 20);
                                } else {
                                    if (!modakFilling) {
                                        g.drawImage(fruitsImage, fruitLeftX, fruitLeftY, 20);
                                    }
                                }
                            }
                        } else if (activeItem != 6) {
                            if (modakDone == 1) {
                                g.drawImage(fruitsImage, fruitLeftX, fruitLeftY, 20);
                            } else {
                                g.drawImage(bucketImage, modakX, modakY, 20);
                            }
                        }

                        // The fruit pile grows by one piece per modakFrame: frame 0 shows fruit 1,
                        // frame 1 adds fruit 2 beside it, and so on. Each piece's x is fruitRowX
                        // plus the widths of the pieces before it, minus an overlap of 4, 6, 12 or
                        // 16 pixels. Example with 20-pixel-wide fruit: fruit 2 at fruitRowX + 16,
                        // fruit 3 at + 34, fruit 4 at + 48 and fruit 5 at + 64.
                        if (modakOn || activeItem == 6) {
                            if (modakFrame == 0) {
                                g.drawImage(fruit1Image, fruitRowX, fruitRowY, 20);
                                g.drawImage(bucketImage, modakX, modakY, 20);
                            } else if (modakFrame == 1) {
                                g.drawImage(fruit1Image, fruitRowX, fruitRowY, 20);
                                g.drawImage(fruit2Image, fruitRowX + fruit1Image.getWidth() - 4, fruitRowY, 20);
                                g.drawImage(bucketImage, modakX, modakY, 20);
                            } else if (modakFrame == 2) {
                                g.drawImage(fruit1Image, fruitRowX, fruitRowY, 20);
                                g.drawImage(fruit2Image, fruitRowX + fruit1Image.getWidth() - 4, fruitRowY, 20);
                                g.drawImage(fruit3Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() - 6, fruitTopY2, 20);
                                g.drawImage(bucketImage, modakX, modakY, 20);
                            } else if (modakFrame == 3) {
                                g.drawImage(fruit1Image, fruitRowX, fruitRowY, 20);
                                g.drawImage(fruit2Image, fruitRowX + fruit1Image.getWidth() - 4, fruitRowY, 20);
                                g.drawImage(fruit3Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() - 6, fruitTopY2, 20);
                                g.drawImage(fruit4Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() - 12, fruitRowY, 20);
                                g.drawImage(bucketImage, modakX, modakY, 20);
                            } else if (modakFrame == 4) {
                                g.drawImage(fruit1Image, fruitRowX, fruitRowY, 20);
                                g.drawImage(fruit2Image, fruitRowX + fruit1Image.getWidth() - 4, fruitRowY, 20);
                                g.drawImage(fruit3Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() - 6, fruitTopY2, 20);
                                g.drawImage(fruit5Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() + fruit4Image.getWidth() - 16, fruitSideY, 20);
                                g.drawImage(fruit4Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() - 12, fruitRowY, 20);
                                g.drawImage(bucketImage, modakX, modakY, 20);
                            } else if (modakFrame == 5) {
                                g.drawImage(fruit1Image, fruitRowX, fruitRowY, 20);
                                g.drawImage(fruit2Image, fruitRowX + fruit1Image.getWidth() - 4, fruitRowY, 20);
                                g.drawImage(fruit3Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() - 6, fruitTopY2, 20);
                                g.drawImage(fruit5Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() + fruit4Image.getWidth() - 16, fruitSideY, 20);
                                g.drawImage(fruit4Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() - 12, fruitRowY, 20);
                                g.drawImage(fruit6Image, fruitSideX, fruitTopY, 20);
                                g.drawImage(bucketImage, modakX, modakY, 20);
                            } else if (modakFrame == 6) {
                                g.drawImage(fruit7Image, fruitRowX, fruitTopRowY, 20);
                                g.drawImage(fruit1Image, fruitRowX, fruitRowY, 20);
                                g.drawImage(fruit2Image, fruitRowX + fruit1Image.getWidth() - 4, fruitRowY, 20);
                                g.drawImage(fruit3Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() - 6, fruitTopY2, 20);
                                g.drawImage(fruit5Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() + fruit4Image.getWidth() - 16, fruitSideY, 20);
                                g.drawImage(fruit4Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() - 12, fruitRowY, 20);
                                g.drawImage(fruit6Image, fruitSideX, fruitTopY, 20);
                                g.drawImage(bucketImage, modakX, modakY, 20);
                            } else if (modakFrame == 7) {
                                g.drawImage(fruit7Image, fruitRowX, fruitTopRowY, 20);
                                g.drawImage(fruit1Image, fruitRowX, fruitRowY, 20);
                                g.drawImage(fruit2Image, fruitRowX + fruit1Image.getWidth() - 4, fruitRowY, 20);
                                g.drawImage(fruit3Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() - 6, fruitTopY2, 20);
                                g.drawImage(fruit5Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() + fruit4Image.getWidth() - 16, fruitSideY, 20);
                                g.drawImage(fruit4Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() - 12, fruitRowY, 20);
                                g.drawImage(fruit3Image, fruitMidX, fruitMidY, 20);
                                g.drawImage(fruit6Image, fruitSideX, fruitTopY, 20);
                                g.drawImage(bucketImage, modakX, modakY, 20);
                            } else if (modakFrame == 8) {
                                g.drawImage(fruit7Image, fruitRowX, fruitTopRowY, 20);
                                g.drawImage(fruit1Image, fruitRowX, fruitRowY, 20);
                                g.drawImage(fruit2Image, fruitRowX + fruit1Image.getWidth() - 4, fruitRowY, 20);
                                g.drawImage(fruit9Image, fruitRightX, fruitMidY, 20);
                                g.drawImage(fruit3Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() - 6, fruitTopY2, 20);
                                g.drawImage(fruit5Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() + fruit4Image.getWidth() - 16, fruitSideY, 20);
                                g.drawImage(fruit4Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() - 12, fruitRowY, 20);
                                g.drawImage(fruit3Image, fruitMidX, fruitMidY2, 20);
                                g.drawImage(fruit6Image, fruitSideX, fruitTopY, 20);
                                g.drawImage(bucketImage, modakX, modakY, 20);
                            } else if (modakFrame == 9) {
                                modakSide = false;
                                modakDone = 1;
                                g.drawImage(fruit7Image, fruitRowX, fruitTopRowY, 20);
                                g.drawImage(fruit1Image, fruitRowX, fruitRowY, 20);
                                g.drawImage(fruit2Image, fruitRowX + fruit1Image.getWidth() - 4, fruitRowY, 20);
                                g.drawImage(fruit9Image, fruitRightX, fruitMidY, 20);
                                g.drawImage(fruit3Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() - 6, fruitTopY2, 20);
                                g.drawImage(fruit5Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() + fruit4Image.getWidth() - 16, fruitSideY, 20);
                                g.drawImage(fruit4Image, fruitRowX + fruit1Image.getWidth() + fruit2Image.getWidth() + fruit3Image.getWidth() - 12, fruitRowY, 20);
                                g.drawImage(fruit3Image, fruitMidX, fruitMidY2, 20);
                                g.drawImage(fruit6Image, fruitSideX, fruitTopY, 20);
                                g.drawImage(bucketImage, modakX, modakY, 20);
                                modakFilling = false;
                            }
                        }

                        // The aarti (key 7) plays in stages read from aartiTick, which run raises
                        // every second pass. Up to tick 30 the thali circles the eight
                        // lampPositions. From 30 to 50 the thali image is released and two hands
                        // are drawn. From 50 to 80 ten flowers fall with flowerOffset. From 80 on,
                        // the yantra covers the scene. Because the tests overlap at 30, 50 and 80,
                        // the earlier stage wins on those ticks.
                        if (aartiOn || activeItem == 7) {
                            if (diyaOn) {
                                diyaOn = false;
                            }
                            if (!diyaOn) {
                                if (glowFrame == 0) {
                                    if (glowImage != null) {
                                        g.drawImage(glowImage, glowX, glowY, 20);
                                    }
                                    if (glowLowImage1 != null) {
                                        g.drawImage(glowLowImage1, glowLowX, glowLowY, 20);
                                    }
                                } else if (glowFrame == 1) {
                                    if (glowLowImage2 != null) {
                                        g.drawImage(glowLowImage2, glowLowX, glowLowY, 20);
                                    }
                                }
                            }
                            if (aartiTick <= 30 && activeItem == 7) {
                                if (aartiThaliImage != null) {
                                    g.drawImage(aartiThaliImage,
                                            lampPositions[aartiFrameIndex][0],
                                            lampPositions[aartiFrameIndex][1], 3);
                                }
                            } else if (aartiTick >= 30 && aartiTick <= 50 && activeItem == 7) {
                                // The thali image is dropped once the hands stage starts.
                                // loadArtiImages reads it again on the next key 7.
                                if (aartiThaliImage != null) {
                                    aartiThaliImage = null;
                                }
                                g.drawImage(handImage2, handLeftX, handY, 20);
                                g.drawImage(handImage1, handRightX, handY, 20);
                            } else if (aartiTick >= 50 && aartiTick <= 80 && activeItem == 7) {
                                // flowerOffset grows by 2 per pass during ticks 50 to 80. Each
                                // flower adds its own offset, from -50 to +40, so the flowers
                                // start at staggered heights and fall together.
                                g.drawImage(flowerImage, flowerX1, flowerOffset + 20, 20);
                                g.drawImage(flowerImage, flowerX2, flowerOffset + 10, 20);
                                g.drawImage(flowerImage, flowerX3, flowerOffset - 10, 20);
                                g.drawImage(flowerImage, flowerX4, flowerOffset - 10, 20);
                                g.drawImage(flowerImage, flowerX5, flowerOffset + 20, 20);
                                g.drawImage(flowerImage, flowerX6, flowerOffset + 35, 20);
                                g.drawImage(flowerImage, flowerX7, flowerOffset + 24, 20);
                                g.drawImage(flowerImage, flowerX8, flowerOffset - 50, 20);
                                g.drawImage(flowerImage, flowerX9, flowerOffset - 30, 20);
                                g.drawImage(flowerImage, flowerX10, flowerOffset + 40, 20);
                            } else if (aartiTick >= 80 && activeItem == 7) {
                                g.setColor(112, 18, 0);
                                g.fillRect(0, 0, width, height);
                                g.drawImage(yantraImage, width / 2, height / 2 - 10, 3);
                            }
                        }
                    }
                }
                break;

            case 14:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, width, height);
                // crackersOn is set by paint and by run on this screen, and cleared by -7 when the
                // fireworks screen is left.
                if (crackersOn) {
                    // Example: with a 240-pixel-wide screen, crackerPhase 2 draws the strip at x
                    // -480, so its third 240-pixel frame fills the screen.
                    int frameWidth = getWidth();

                    // the strip holds four frames side by side, one screen wide each
                    if (crackerPhase == 0) {
                        g.drawImage(crackersImage, 0, 0, 20);
                    } else if (crackerPhase == 1) {
                        g.drawImage(crackersImage, -frameWidth, 0, 20);
                    } else if (crackerPhase == 2) {
                        g.drawImage(crackersImage, -frameWidth * 2, 0, 20);
                    } else if (crackerPhase == 3) {
                        g.drawImage(crackersImage, -frameWidth * 3, 0, 20);
                    }
                }
                break;
        }
    }

    /**
     * The single entry into paintScreen, used by paint for states 1, 10 and 14.
     */
    private void paintScreenLayer(Graphics g) {
        paintScreen(g);
    }

    /**
     * Called by MIDP when the canvas becomes visible again. When no player exists, it restarts the
     * tune the current screen uses: the opening tune for screens 16, 17 and 21 if soundEnabled,
     * the crackers tune for 14 (after forcing the cracker and sound flags on and checking
     * soundAllowed), the bell or aarti tune in scene 10 depending on activeItem, and the opening
     * tune on the splash. States 10, 14 and 1 are also unpaused, so run animates again.
     */
    public final void showNotify() {
        if ((screenState == 17 || screenState == 16 || screenState == 21) && (soundPlayer == null) && (soundEnabled)) {
            soundPlayer = new SoundPlayer();
            soundPlayer.play("/AartiShriSidhivi.mid");
        } else if (screenState == 14) {

            crackerSound = true;
            soundEnabled = true;
            paused = false;
            if (soundPlayer == null && (crackerSound && soundEnabled) && soundAllowed) {
                soundPlayer = new SoundPlayer();
                soundPlayer.play("/DeepawaliCrackers.mid");
            }
        } else if (screenState == 10) {
            paused = false;
            if (soundPlayer == null && soundAllowed && (activeItem == 5 || activeItem == 7)) {
                soundPlayer = new SoundPlayer();

                if (activeItem == 5) {
                    soundPlayer.play("/bell_1.mid");
                } else if (activeItem == 7) {
                    soundPlayer.play("/AartiShriSidhivi.mid");
                }
            }
        } else if (screenState == 1) {
            paused = false;
            if (soundPlayer == null && soundAllowed) {
                soundPlayer = new SoundPlayer();
                soundPlayer.play("/AartiShriSidhivi.mid");
            }
        }
        System.gc();
    }

    /**
     * Called by MIDP when something else covers the canvas, for example a list or alert set on the
     * display. On the animated screens it sets paused, so run only sleeps in 50 ms steps, and it
     * stops the tune. On screens 16, 17 and 21 it clears soundEnabled, so showNotify does not
     * restart that tune.
     */
    public final void hideNotify() {
        if (screenState == 17 || screenState == 16 || screenState == 21) {
            soundEnabled = false;
            stopSound();
        }
        if (screenState == 10 || screenState == 1 || screenState == 14) {
            paused = true;

            stopSound();
        }
        System.gc();
    }
    /**
     * The line height of the default BitmapFont, read once in the constructor. It sets the height
     * of the input box and of the caret in drawSmsScreen.
     */
    private int fontLineHeight;

    /**
     * Draws one line of white text whose x moves with scrollOffset (screens 10 and 11) or with
     * scrollX (screen 2). In screen 10, run lowers scrollOffset by 4 per pass, so the text slides
     * left from x 250. Other screen states draw nothing.
     */
    private void drawHint(Graphics g, String s) {
        g.setColor(0xffffff);
        if (screenState == 11) {
            font.drawString(s,
                    130 + scrollOffset,
                    127,
                    0, g);
        } else if (screenState == 10) {
            font.drawString(s,
                    250 + scrollOffset, 1,
                    0, g);
        } else if (screenState == 2) {
            font.drawString(s,
                    250 + scrollX,
                    height * textYPercent / 100 - 2, 0, g);
        }
    }

    /**
     * Shows the puja method text in a PrayerScroller with the shared colour scheme and makes it
     * the current displayable. The caller sets screenState 13 first.
     */
    private void showPujaVidhi() {
        alertOpen = true;
        currentAlert = new PrayerScroller(" ");
        currentAlert.setColors(0xdb3c02, 0xffcc55);
        currentAlert.setStyleColors
                (0, 0xffffff, 0xff9600);
        currentAlert.clearItems();
        currentAlert.setText(
                (String) PrayerMidlet.cResourceBundle.get("Puja Vidhi"));
        currentAlert.addTextItem
                ((String) PrayerMidlet.cResourceBundle.get("Puja Vidhi Text"));
        currentAlert.setHeaderFooter("Ok", " ");
        PrayerMidlet.display.setCurrent(currentAlert);

    }

    /**
     * Same as showPujaVidhi, but for the mahurat text. The caller sets screenState 12 first.
     */
    private void showPujaMahurat() {
        alertOpen = true;
        currentAlert = new PrayerScroller(" ");
        currentAlert.setColors(0xdb3c02, 0xffcc55);
        currentAlert.setStyleColors(0, 0xffffff, 0xff9600);
        currentAlert.clearItems();
        currentAlert.setText((String) PrayerMidlet.cResourceBundle.get("Puja Mahurat"));
        currentAlert.addTextItem((String) PrayerMidlet.cResourceBundle.get("Puja Mahurat Text"));
        currentAlert.setHeaderFooter("Ok", " ");
        PrayerMidlet.display.setCurrent(currentAlert);
    }

    /**
     * Uses the last menuItems entry as the header and ganeshaImage as the picture, so
     * loadGaneshImage must run first for the picture to appear. In screen 11, showAlert replaces
     * that header with the aarti title for the Lord property.
     */
    private void showArtiText() {
        String header = menuItems[menuItems.length - 1];
        String text = (String) PrayerMidlet.cResourceBundle.get("Arti Text");
        showAlert(header, text, ganeshaImage, "Ok", "");
    }

    /**
     * Builds a new PrayerScroller with the shared colours, a title, an optional image and one text
     * item, then makes it current. In screen 11 the title comes from the Lord property and header
     * is ignored; on other screens header is the title. stext and cmdSel become the scroller's two
     * soft key labels. A null image is skipped.
     */
    private void showAlert(String header, String text, Image image, String stext, String cmdSel) {
        alertOpen = true;
        currentAlert = new PrayerScroller(" ");
        currentAlert.setColors(0xdb3c02, 0xffcc55);
        currentAlert.setStyleColors(0, 0xffffff, 0xff9600);
        currentAlert.clearItems();
        if (screenState == 11) {
            if (midlet.getAppProperty("Lord").equals("ganesha")) {
                currentAlert.setText((String) PrayerMidlet.cResourceBundle.get("Aarti of Shri Ganesh"));
            }
            if (midlet.getAppProperty("Lord").equals("sai")) {
                currentAlert.setText((String) PrayerMidlet.cResourceBundle.get("Aarti of Shri SaiBaba"));
            }
            if (midlet.getAppProperty("Lord").equals("laxmiji")) {
                currentAlert.setText((String) PrayerMidlet.cResourceBundle.get("Aarti of Shri Laxmi"));
            }
        } else {
            currentAlert.setText(header);
        }
        if (image != null) {
            currentAlert.addImageItem(image);
        }
        currentAlert.addTextItem(text);
        currentAlert.setHeaderFooter(stext, cmdSel);
        PrayerMidlet.display.setCurrent(currentAlert);
    }

    /**
     * Shows a fresh ImageMenuList with the given items and a parallel array of icons, numbering
     * turned off, and the two labels passed on in the order given. keyPressed later reads the
     * choice through currentList.selectedItemStart(), so currentList must stay the list on screen.
     */
    private void showList(String title, String[] items, Image[] icons, String rightLabel, String leftLabel) {
        currentList = new ImageMenuList(title);
        currentList.clearItems();
        currentList.setColors(0xdb3c02, 0xffcc55);
        currentList.setStyleColors(0, 0xffffff, 0xff9600);
        currentList.appendItems(items, icons);
        currentList.numbered = false;
        currentList.setLabels(rightLabel, leftLabel);
        PrayerMidlet.display.setCurrent(currentList);
    }

    /**
     * Reuses currentAlert when it exists, only clearing its items, so the colours set when it was
     * first created still apply. A failed resource bundle lookup is swallowed and leaves the page
     * without text.
     */
    private void showSmsScreen() {
        smsOpen = true;
        if (currentAlert == null) {
            currentAlert = new PrayerScroller(" ");
            currentAlert.setColors(0xdb3c02, 0xffcc55);
            currentAlert.setStyleColors(0, 0xffffff, 0xff9600);
        }
        currentAlert.clearItems();
        currentAlert.setHeaderFooter("Send To", "Back");
        try {
            currentAlert.setText((String) PrayerMidlet.cResourceBundle.get("SMS"));
            currentAlert.addTextItem((String) PrayerMidlet.cResourceBundle.get("SMSText"));
        } catch (Exception es) {
        }
        PrayerMidlet.display.setCurrent(currentAlert);
    }

    /**
     * Fills the shared alert according to infoIndex: 5 description, 6 help, 7 about (with
     * companyLogo added first), 8 disclaimer. Any other value leaves only the soft key. Example:
     * choosing the second info entry gives infoIndex 1 + 5 = 6, so the help text is shown.
     */
    private void showInfoScreen() {
        infoOpen = true;
        if (currentAlert == null) {
            currentAlert = new PrayerScroller(" ");
            currentAlert.setColors(0xdb3c02, 0xffcc55);
            currentAlert.setStyleColors(0, 0xffffff, 0xff9600);
        }
        currentAlert.clearItems();
        currentAlert.setHeaderFooter("Ok", "");

        if (infoIndex == 5) {
            try {
                currentAlert.setText((String) PrayerMidlet.cResourceBundle.get("Description"));
                currentAlert.addTextItem((String) PrayerMidlet.cResourceBundle.get("Description Text"));
            } catch (Exception es) {
            }
        }
        if (infoIndex == 6) {
            try {
                currentAlert.setText((String) PrayerMidlet.cResourceBundle.get("Help"));
                currentAlert.addTextItem((String) PrayerMidlet.cResourceBundle.get("Help Text"));
            } catch (Exception es) {
            }
        }

        if (infoIndex == 7) {
            try {
                currentAlert.addImageItem(companyLogo);
                currentAlert.setText((String) PrayerMidlet.cResourceBundle.get("About Us"));
                currentAlert.addTextItem((String) PrayerMidlet.cResourceBundle.get("About Text"));
            } catch (Exception es) {
            }
        }
        if (infoIndex == 8) {
            try {
                currentAlert.setText((String) PrayerMidlet.cResourceBundle.get("Disclaimer"));
                currentAlert.addTextItem((String) PrayerMidlet.cResourceBundle.get("Disclaimer Text"));
            } catch (Exception es) {
            }
        }
        PrayerMidlet.display.setCurrent(currentAlert);
    }

    /**
     * Central key handler, branching on screenState. Branches set screenState before showing the
     * next screen, because showAlert and drawSoftKeys read it. Key codes -5, -6 and -7 are
     * compared directly, digits use the Canvas KEY_ constants, and arrows use getGameAction. A
     * failure anywhere is caught at the end so the debounce stamp and repaint still happen.
     */
    public final void keyPressed(int keyCode) {


        // A press is dropped while inputEnabled is false or within 150 ms of the last handled key.
        // Example: a key 100 ms after the previous one is ignored and does not move lastKeyTime,
        // so the next press is still measured from the earlier one.
        if (!inputEnabled || System.currentTimeMillis() - lastKeyTime < 150L) {
            return;
        }

        try {
            // Set for any key that passes the debounce. The scene draws its offerings only while
            // this is true.
            gameActive = true;

            // Main list: -7 leaves the app, and -6 or -5 opens the entry under the list cursor.
            // Entries: 0 scene, 1 mahurat, 2 vidhi, 3 aarti text, 4 wallpapers, 5 sound setting, 6
            // fireworks, 7 info list, 9 SMS.
            if (screenState == 2) {
                if (keyCode == -7) {
                    midlet.exitMIDlet();
                } else if (keyCode == -6 || keyCode == -5) {
                    // Frees the splash-only pictures and the lamp glow before the chosen screen
                    // loads its own images.
                    if (splashImage != null) {
                        splashImage = null;
                    }
                    if (spareImage != null) {
                        spareImage = null;
                    }
                    releaseGlowImages();
                    selectedItem = currentList.selectedItemStart();
                    System.out.println("SelectedItem " + selectedItem);
                    // resetState does not clear modakDone, so it is cleared here; clearing
                    // aartiTick means the fruit basket and the aarti both start from their first
                    // frame.
                    if (selectedItem == 0) {
                        modakDone = 0;
                        aartiTick = 0;

                        startLaxmiGame();
                    } else if (selectedItem == 1) {
                        screenState = 12;
                        showPujaMahurat();
                    } else if (selectedItem == 2) {
                        screenState = 13;
                        showPujaVidhi();
                    } else if (selectedItem == 3) {
                        loadGaneshImage();
                        screenState = 11;
                        showArtiText();
                        // leaves without the repaint done for the other keys
                        System.gc();
                        Runtime.getRuntime().gc();
                        lastKeyTime = System.currentTimeMillis();
                        return;
                    } else if (selectedItem == 4) {
                        // Loads every wallpaper frame, selects the first and makes the canvas
                        // current. paint's state 15 then draws currentWallpaper with Back and Next
                        // labels.
                        loadWallpapers();
                        selectFrame(0);
                        mediaIndex = 0;
                        screenState = 15;
                        PrayerMidlet.display.setCurrent(this);
                    } else if (selectedItem == 5) {
                        loadOnOffIcons();

                        screenState = 8;
                        String sTitle = null;
                        if (midlet.getAppProperty("Lord").equals("ganesha")) {
                            sTitle = (String) PrayerMidlet.cResourceBundle.get("GaneshPooja");
                        }
                        if (midlet.getAppProperty("Lord").equals("sai")) {
                            sTitle = (String) PrayerMidlet.cResourceBundle.get("SaiPooja");
                        }
                        if (midlet.getAppProperty("Lord").equals("laxmiji")) {
                            sTitle = (String) PrayerMidlet.cResourceBundle.get("LaxmijiPooja");
                        }
                        showList(sTitle, soundItems, onOffIcons, "Select", "Back");
                    } else if (selectedItem == 7) {
                        loadInfoIcons();
                        infoIndex = 5;
                        screenState = 3;
                        String sTitle = null;
                        if (midlet.getAppProperty("Lord").equals("ganesha")) {
                            sTitle = (String) PrayerMidlet.cResourceBundle.get("GaneshPooja");
                        }
                        if (midlet.getAppProperty("Lord").equals("sai")) {
                            sTitle = (String) PrayerMidlet.cResourceBundle.get("SaiPooja");
                        }
                        if (midlet.getAppProperty("Lord").equals("laxmiji")) {
                            sTitle = (String) PrayerMidlet.cResourceBundle.get("LaxmijiPooja");
                        }
                        showList(sTitle, aboutItems, infoIcons, "Back", "Select");
                        // leaves without the repaint done for the other keys
                        System.gc();
                        Runtime.getRuntime().gc();
                        lastKeyTime = System.currentTimeMillis();
                        return;

                    } else if (selectedItem == 6) {

                        // soundEnabled and crackerSound are raised before loadCrackerImages, which
                        // plays the crackers tune only when both are set and soundAllowed is set
                        // too. A new animation thread starts because returning to the menu ended
                        // the previous one.
                        crackerPhase = 0;
                        soundEnabled = true;
                        crackerSound = true;
                        loadCrackerImages();
                        screenState = 14;
                        running = true;
                        gameThread = new Thread(this);
                        gameThread.start();
                        PrayerMidlet.display.setCurrent(this);
                    } else if (selectedItem == 9) {
                        // The editor is emptied. smsMessage gets a fixed greeting for the hi and
                        // ma Lang values and is left as it was for other values.
                        initInputBuffer();
                        if (midlet.getAppProperty("Lang").equals("hi")) {
                            smsMessage = "Diwali ka paawan tyohar,Jivan me laye khushiya aapar,Subhkamnayen hamari kare sweekar-Wishes from 12345 service.Pahuchay dil ki bat hamare sath-greetings.example";
                        } else if (midlet.getAppProperty("Lang").equals("ma")) {
                            smsMessage = "Diwalicha paawan Utsav,Jivanat aanel anand apaar.Karaa Aamchya shubheccha swikar - 12345 sevekadun sadiccha.Pochvel manatli iccha aamchya greetings.example";
                        }
                        screenState = 19;
                        showSmsScreen();
                    }
                }
            } else if (screenState == 3) {
                // Info list: -7 goes back to the main list, and -6 or -5 opens the chosen page.
                // The list index plus 5 gives infoIndex, and screens 4 to 7 track pages 5 to 8.
                if (keyCode == -7) {
                    loadMenuIcons();
                    scrollOffset = 0;
                    scrollX = 0;
                    selectedItem = 0;
                    gameActive = false;
                    screenState = 2;
                    String sTitle = null;
                    if (midlet.getAppProperty("Lord").equals("ganesha")) {
                        sTitle = (String) PrayerMidlet.cResourceBundle.get("GaneshPooja");
                    }
                    if (midlet.getAppProperty("Lord").equals("sai")) {
                        sTitle = (String) PrayerMidlet.cResourceBundle.get("SaiPooja");
                    }
                    if (midlet.getAppProperty("Lord").equals("laxmiji")) {
                        sTitle = (String) PrayerMidlet.cResourceBundle.get("LaxmijiPooja");
                    }
                    showList(sTitle, poojaItems, menuIcons, "Exit", "Select");
                } else if (keyCode == -6 || keyCode == -5) {
                    infoIndex = currentList.selectedItemStart() + 5;
                    if (infoIndex == 5) {
                        screenState = 4;
                    } else if (infoIndex == 6) {
                        screenState = 5;
                    } else if (infoIndex == 7) {
                        screenState = 6;
                    } else if (infoIndex == 8) {
                        screenState = 7;
                    }
                    showInfoScreen();
                }
            } else if (screenState == 4 || screenState == 5 || screenState == 6 || screenState == 7) {
                // Closes an info page and returns to the info list. Only -6 does this, and only
                // while infoOpen is set by showInfoScreen.
                if (keyCode == -6 && infoOpen) {
                    infoOpen = false;
                    if (currentAlert != null) {
                        currentAlert = null;
                    }
                    infoIndex = 5;
                    gameActive = false;
                    screenState = 3;
                    PrayerMidlet.display.setCurrent(currentList);
                }
            } else if (screenState == 11) {
                // Aarti text page: -6 closes it, frees the picture, reloads the menu icons and
                // returns to the main list.
                if (keyCode == -6 && alertOpen) {
                    if (currentAlert != null) {
                        currentAlert = null;
                    }
                    releaseGaneshImage();
                    loadMenuIcons();
                    scrollOffset = 0;
                    scrollX = 0;
                    selectedItem = 0;
                    gameActive = false;
                    returnToMenu();
                }
            } else if (screenState == 13) {
                if (keyCode == -6) {
                    if (currentAlert != null) {
                        currentAlert = null;
                    }
                    loadMenuIcons();
                    returnToMenu();
                }
            } else if (screenState == 12) {
                if (keyCode == -6) {
                    if (currentAlert != null) {
                        currentAlert = null;
                    }
                    loadMenuIcons();
                    returnToMenu();
                }
            } else if (screenState == 14) {
                // Fireworks: -7 stops the strip and the tune, frees the strip image and goes back
                // to the menu. returnToMenu also ends the animation thread.
                if (keyCode == -7) {
                    selectedItem = 0;
                    crackersOn = false;
                    if (crackersImage != null) {
                        crackersImage = null;
                    }
                    stopSound();
                    returnToMenu();
                }
            } else if (screenState == 19) {
                // SMS intro page: -6 or -5 moves to the number editor (screen 20), which this
                // canvas draws. -7 goes back to the main list.
                if (keyCode != -6 && keyCode != -5) {
                    if (keyCode == -7) {
                        smsOpen = false;
                        loadMenuIcons();
                        returnToMenu();
                    }
                } else if (smsOpen) {
                    if (currentAlert != null) {
                        currentAlert = null;
                    }
                    screenState = 20;
                    PrayerMidlet.display.setCurrent(this);
                }
            } else if (screenState == 8) {
                // The list choice is read before the key is checked, so it is read and logged for
                // any key. 0 turns sound on; 1 turns it off and stops the current tune. -6, -5 and
                // -7 all return to the main list afterwards, with -7 leaving the setting
                // unchanged.
                soundSetting = currentList.selectedItemStart();
                System.out.println("sound " + soundSetting);
                if (keyCode == -6 || keyCode == -5) {
                    if (soundSetting == 0) {
                        soundEnabled = true;
                        soundAllowed = true;
                    } else if (soundSetting == 1) {
                        soundEnabled = false;
                        soundAllowed = false;
                        // stopPlayer stops and releases the player if there is one.
                        if (soundPlayer != null) {
                            soundPlayer.stopPlayer();
                        }
                    }
                    System.out.println("on off " + soundEnabled);
                }
                if (keyCode == -6 || keyCode == -5 || keyCode == -7) {
                    selectedItem = 0;
                    soundSetting = 0;
                    scrollOffset = 0;
                    scrollX = 0;
                    gameActive = false;
                    loadMenuIcons();
                    screenState = 2;
                    String sTitle = null;
                    if (midlet.getAppProperty("Lord").equals("ganesha")) {
                        sTitle = (String) PrayerMidlet.cResourceBundle.get("GaneshPooja");
                    }
                    if (midlet.getAppProperty("Lord").equals("sai")) {
                        sTitle = (String) PrayerMidlet.cResourceBundle.get("SaiPooja");
                    }
                    if (midlet.getAppProperty("Lord").equals("laxmiji")) {
                        sTitle = (String) PrayerMidlet.cResourceBundle.get("LaxmijiPooja");
                    }
                    showList(sTitle, poojaItems, menuIcons, "Exit", "Select");
                }
            } else if (screenState == 15) {

                // UP and DOWN stay within 0..wallpaperCount-1, and the frame is set again even at
                // either end.
                if (getGameAction(keyCode) == Canvas.DOWN) {
                    if (mediaIndex < wallpaperCount - 1) {
                        mediaIndex++;
                    }
                    selectFrame(mediaIndex);

                } else if (getGameAction(keyCode) == Canvas.UP) {
                    if (mediaIndex > 0) {
                        mediaIndex--;
                    }
                    selectFrame(mediaIndex);
                }
                // -6 or -5 returns home from any frame. -7 steps to the next frame, or returns
                // home from the last one, matching the Next and Home labels that paint shows.
                if (keyCode == -6 || keyCode == -5) {
                    try {
                        if (menuIcons[2] == null) {
                            menuIcons[2] = Image.createImage("/wallpaper.png");
                        }
                    } catch (Exception e) {
                    }
                    selectedItem = 0;
                    scrollOffset = 0;
                    scrollX = 0;
                    gameActive = false;
                    loadMenuIcons();
                    returnToMenu();
                    // The frames are released after the list is back; loadWallpapers reads them
                    // again on the next visit.
                    releaseWallpapers();
                } else if (keyCode == -7) {
                    if (mediaIndex < wallpaperCount - 1) {
                        mediaIndex++;
                        selectFrame(mediaIndex);
                    } else {
                        selectedItem = 0;
                        scrollOffset = 0;
                        scrollX = 0;
                        gameActive = false;
                        loadMenuIcons();
                        returnToMenu();
                        releaseWallpapers();
                    }
                }
            } else if (screenState == 18) {

                // Any select key on screen 18 returns to the main list.
                if (keyCode == -6 || keyCode == -5) {
                    screenState = 2;
                    returnToMenu();
                }
            } else if (screenState == 21) {

                // Ringtone list: -6 or -5 opens an alert asking whether to save the chosen tone
                // and moves to screen 16 with the tune stopped. -7 goes home. ringtoneMode records
                // which of the two was taken: 1 or 2.
                if (keyCode == -6 || keyCode == -5) {
                    ringtoneMode = 1;
                    Image img = null;
                    try {
                        img = Image.createImage("/sound.png");
                    } catch (IOException ie) {
                    }
                    showAlert((String) PrayerMidlet.cResourceBundle.get("Ringtone"), "" + PrayerMidlet.cResourceBundle.get("save_quest") + "\n" + "" + PrayerMidlet.cResourceBundle.get("play_ringtone_text"), img, "Ok", "Back");
                    soundEnabled = false;
                    stopSound();
                    screenState = 16;
                } else if (keyCode == -7) {

                    ringtoneMode = 2;


                    soundEnabled = false;
                    loadMenuIcons();
                    scrollOffset = 0;
                    scrollX = 0;
                    selectedItem = 0;
                    mediaIndex = 0;
                    gameActive = false;
                    stopSound();
                    returnToMenu();
                }
            } else if (screenState == 17 || screenState == 16) {
                if (keyCode == -6 || keyCode == -5) {
                    // On the ringtone screen the tone number comes from
                    // ImageMenuList.lastDirection: 0 picks the first tone and 1 the second.
                    if (screenState == 16) {
                        if (ImageMenuList.lastDirection == 0) {
                            mediaIndex = 0;
                        } else if (ImageMenuList.lastDirection == 1) {
                            mediaIndex = 1;
                        }
                    }

                    try {
                        // The work itself is done by PoojaLoader on its own thread. Keys are shut
                        // off by clearing inputEnabled before it starts, and the tune is stopped.
                        // The stream opened here is closed at the end of this block.
                        Thread loader = new PoojaLoader(midlet);
                        InputStream ins;
                        if (screenState == 16) {
                            // Resource names are 1-based: mediaIndex 0 gives "/1.mid". Screen 17
                            // uses the .png with the same number.
                            ins = midlet.getClass().getResourceAsStream("/" + (mediaIndex + 1) + ".mid");
                        } else {
                            ins = midlet.getClass().getResourceAsStream("/" + (mediaIndex + 1) + ".png");
                        }
                        inputEnabled = false;
                        loader.start();
                        PrayerScroller.resumePending = false;
                        soundEnabled = false;
                        stopSound();
                        ins.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (keyCode == -7) {

                    // -7 steps back: from screen 17 to the wallpaper viewer, and from 16 to the
                    // ringtone list with the first tone selected again and the tune stopped.
                    selectedItem = 0;
                    scrollOffset = 0;
                    scrollX = 0;
                    gameActive = false;
                    if (screenState == 17) {
                        screenState = 15;
                        PrayerMidlet.display.setCurrent(this);
                    } else {
                        mediaIndex = 0;
                        ImageMenuList.lastDirection = 0;
                        soundEnabled = false;
                        stopSound();
                        loadRingtoneIcons();
                        showList((String) PrayerMidlet.cResourceBundle.get("Ringtone"), ringtoneItems, ringtoneIcons, "Save", "Back");
                        screenState = 21;
                    }
                } else if (keyCode == KEY_POUND) {
                    ringtoneMode = 0;
                    if (screenState == 16) {
                        PrayerScroller.resumePending = true;
                        if (ImageMenuList.lastDirection == 0) {
                            mediaIndex = 0;
                            soundEnabled = true;

                            playSound("/1.mid");
                        } else if (ImageMenuList.lastDirection == 1) {
                            mediaIndex = 1;
                            soundEnabled = true;

                            playSound("/2.mid");
                        }
                    }


                }
            } else if (screenState == 20) {
                // Number editor. -7 returns to the SMS intro when no send is in progress. -6 or -5
                // passes a non-blank text to SmsSender when no send is running. Every key then
                // goes on through the editing code below, which handles * or a clear key, the
                // digits, and the left and right arrows.
                if (keyCode != -6 && keyCode != -5) {
                    if (keyCode == -7 && !SmsSender.running) {
                        screenState = 19;
                        showSmsScreen();
                    }
                } else if (!SmsSender.running) {
                    if (!inputText.equals(" ") && !inputText.equals("") && inputText != null) {
                        SmsSender sender = new SmsSender();
                        sender.sendAsync(inputText);
                    } else {
                        screenState = 20;
                        PrayerMidlet.display.setCurrent(this);
                    }
                }
                // Caret movement on delete, on digit entry and on single LEFT or RIGHT steps is
                // measured with this font.
                BitmapFont textFont = BitmapFont.getFont(2, 0, 10);
                String keyName;
                // a "clear" key behaves like '*', which deletes a character
                if ((keyName = getKeyName(keyCode).toLowerCase()).equals("clear")
                        || keyName.equals("clear key") || keyName.equals("c")) {
                    keyCode = KEY_STAR;
                }
                // editBuffer is made the same StringBuffer object as inputBuffer, so edits below
                // change inputBuffer directly. The saved cursor, insertion point and width are
                // copied in here and written back after each change. maxChars becomes 15, matching
                // the length test on digits.
                editBuffer = inputBuffer;
                cursorPos = savedCursorPos;
                selectionStart = savedSelection;
                textWidth = savedTextWidth;
                maxChars = 15;
                switch (keyCode) {
                    // Deletes the character at cursorPos, the last one before the caret, and
                    // narrows textWidth by its width. Example: "987" with cursorPos 2 becomes "98"
                    // with cursorPos 1. With cursorPos -1 nothing is removed. An insertion point
                    // moves left along with the deletion.
                    case KEY_STAR:
                        if (inputTimer != null) {
                            inputTimer.cancel();
                        }
                        lastKey = -1;
                        if (cursorPos > -1) {
                            textWidth -= textFont.charWidth(editBuffer.charAt(cursorPos));
                        }
                        if (cursorPos >= 0) {
                            editBuffer.deleteCharAt(cursorPos);
                            cursorPos--;
                            if (selectionStart > -1) {
                                selectionStart--;
                            }
                        }
                        inputBuffer = editBuffer;
                        savedCursorPos = cursorPos;
                        savedSelection = selectionStart;
                        savedTextWidth = textWidth;
                        inputText = inputBuffer.toString();
                        repaint();
                        break;
                    case KEY_NUM0:
                    case KEY_NUM1:
                    case KEY_NUM2:
                    case KEY_NUM3:
                    case KEY_NUM4:
                    case KEY_NUM5:
                    case KEY_NUM6:
                    case KEY_NUM7:
                    case KEY_NUM8:
                    case KEY_NUM9: {
                        // A number already 15 characters long ignores further digits.
                        if (inputBuffer.length() == 15) {
                            break;
                        }
                        short savedMode = inputMode;
                        // inputMode is held at 3 for this block, so each press adds the digit
                        // itself, the last entry of its KEY_CHARS row. For example, KEY_NUM7
                        // appends '7'. The previous mode is restored afterwards.
                        inputMode = 3;
                        if (editBuffer.length() + 1 <= maxChars || lastKey == keyCode && inputMode != 3) {
                            int digit = keyCode - KEY_NUM0;
                            // With no insertion point, the digit is appended and cursorPos moves
                            // to the new last character. With an insertion point, the digit is
                            // inserted there and both cursorPos and selectionStart move right by
                            // one.
                            if (selectionStart == -1) {
                                if (inputMode == 3) {
                                    editBuffer.append(KEY_CHARS[digit][KEY_CHARS[digit].length - 1]);
                                }
                            } else if (inputMode == 3) {
                                editBuffer.insert(selectionStart, KEY_CHARS[digit][KEY_CHARS[digit].length - 1]);
                            }
                            if (inputMode == 3) {
                                textWidth += textFont.charWidth(KEY_CHARS[digit][KEY_CHARS[digit].length - 1]);
                            }
                            if (selectionStart == -1) {
                                System.out.println(" ..................  16  :");
                                cursorPos = editBuffer.length() - 1;
                                selectionStart = -1;
                            } else if (lastKey != keyCode || inputMode == 3) {
                                cursorPos++;
                                selectionStart++;
                            }
                            lastKey = keyCode;
                            if (inputTimer != null) {
                                inputTimer.cancel();
                            }
                            if (inputMode == 1 || inputMode == 2) {
                                inputTimer = new Timer();
                                inputTimerTask = new RepaintTask(inputTimer, this);
                                inputTimer.schedule(inputTimerTask, 2000L, 1L);
                            }
                            inputBuffer = editBuffer;
                            savedCursorPos = cursorPos;
                            savedSelection = selectionStart;
                            savedTextWidth = textWidth;
                            inputText = inputBuffer.toString();
                            repaint();
                        }
                        inputMode = savedMode;
                        break;
                    }
                    default:
                        break;
                }
                // Digits 2, 4, 6 and 8 are kept out of the arrow handling because getGameAction
                // can map them to UP, LEFT, RIGHT and DOWN; in this editor they only type.
                if (keyCode != KEY_NUM4 && keyCode != KEY_NUM8 && keyCode != KEY_NUM6 && keyCode != KEY_NUM2) {
                    switch (getGameAction(keyCode)) {
                        // Moves the caret one character left: the character at cursorPos becomes
                        // the insertion point and cursorPos drops by one. textWidth shrinks by
                        // that character's width unless that would leave less than 4. scrollStart
                        // follows the cursor back once it passes the first visible character.
                        case Canvas.LEFT:
                            if (inputTimer != null) {
                                inputTimer.cancel();
                            }
                            lastKey = -1;
                            if (cursorPos >= 0) {
                                if (textWidth - textFont.charWidth(editBuffer.charAt(cursorPos)) >= 4) {
                                    textWidth -= textFont.charWidth(editBuffer.charAt(cursorPos));
                                }
                                selectionStart = cursorPos;
                                cursorPos--;
                                if (cursorPos < scrollStart - 1) {
                                    scrollStart--;
                                }
                                inputBuffer = editBuffer;
                                savedCursorPos = cursorPos;
                                savedSelection = selectionStart;
                                savedTextWidth = textWidth;
                                repaint();
                            }
                            break;
                        // Moves the caret right over the character at selectionStart. If the new
                        // width stays within 80 percent of the screen plus 4, textWidth grows by
                        // that character. Otherwise scrollStart advances and the width is
                        // recounted from the visible part, using the graphicsContext saved by
                        // drawSmsScreen. Example on a 240-wide screen: the limit is 3 + 192 + 1 =
                        // 196 pixels. Stepping past the last character sets selectionStart back to
                        // -1, so digits append again.
                        case Canvas.RIGHT:
                            if (inputTimer != null) {
                                inputTimer.cancel();
                            }
                            lastKey = -1;
                            if (selectionStart >= 0) {
                                if (textWidth + textFont.charWidth(editBuffer.charAt(selectionStart))
                                        <= 3 + getWidth() * 80 / 100 + 1) {
                                    textWidth += textFont.charWidth(editBuffer.charAt(selectionStart));
                                } else {
                                    scrollStart++;
                                    textWidth = 4 + font.stringWidth(editBuffer.toString().substring(scrollStart, selectionStart + 1), graphicsContext);
                                }
                                cursorPos = selectionStart;
                                if (cursorPos < editBuffer.length() - 1) {
                                    selectionStart++;
                                } else {
                                    selectionStart = -1;
                                }
                                inputBuffer = editBuffer;
                                savedCursorPos = cursorPos;
                                savedSelection = selectionStart;
                                savedTextWidth = textWidth;
                                repaint();
                            }
                            break;
                        default:
                            break;
                    }
                    System.gc();
                }
            } else if (screenState == 10) {
                // Leaves the scene. It clears the locks and counters, stops the tune, ends the
                // animation thread by clearing running and gameThread, and shows the main list
                // still held in currentList.
                if (keyCode == -7) {
                    scrollOffset = 0;
                    scrollX = 0;
                    selectedItem = 0;
                    lockDiya = false;
                    lockGarland = false;
                    lockHar = false;
                    lockPaan = false;
                    lockBell = false;
                    gameActive = false;
                    harOn = false;
                    itemsLocked = false;
                    aartiFrameIndex = 0;
                    aartiTick = 0;
                    paanCycle = 0;
                    modakDone = 0;
                    stopSound();
                    loadMenuIcons();
                    screenState = 2;
                    running = false;
                    gameThread = null;
                    PrayerMidlet.display.setCurrent(currentList);
                }
                switch (keyCode) {

                    case KEY_NUM1:
                        // This guard passes unless both itemsLocked and lockAll are set. The key 7
                        // aarti and the running paan and bell sequences set both, which shuts out
                        // keys 1 to 7.
                        if ((screenState == 10) && (!itemsLocked || !lockAll)) {
                            // The diya can be lit once per scene visit: lockDiya stays set until
                            // -7 or resetState clears it. The paan and bell sequences also clear
                            // it when they finish.
                            if (!lockDiya) {
                                if (featureLevel == 2) {
                                    diyaOn = !diyaOn;
                                }
                                activeItem = 1;
                                lockDiya = true;
                                loadGlowImages();
                                gameActive = true;
                                modakSide = true;
                                aartiRun = false;
                                screenState = 10;
                            }
                        }
                        break;

                    case KEY_NUM2:
                        if ((screenState == 10) && (!itemsLocked || !lockAll)) {
                            // Each press toggles garlandOn and restarts the sari at step 0. The
                            // sari image is loaded the first time it is needed.
                            if (!lockGarland) {
                                if (featureLevel == 2) {
                                    garlandOn = !garlandOn;
                                    garlandStep = 0;
                                    loadSariImage();
                                }
                                activeItem = 2;
                                gameActive = true;
                                modakSide = true;
                                aartiRun = false;
                                screenState = 10;
                            }
                        }
                        break;

                    case KEY_NUM3:
                        if ((screenState == 10) && (!itemsLocked || !lockAll)) {
                            // Restarts the har sequence at frame 0 and toggles harOn. The three
                            // har images are loaded the first time they are needed.
                            if (!lockHar) {
                                activeItem = 3;
                                if (featureLevel == 2) {
                                    harFrame = 0;
                                    harOn = !harOn;
                                    loadHarImages();
                                }
                                gameActive = true;
                                modakSide = true;
                                aartiRun = false;
                                screenState = 10;
                            }
                        }
                        break;

                    case KEY_NUM4:
                        if ((screenState == 10) && (!itemsLocked || !lockAll)) {
                            // Clears paanPhase and paanCycle so run replays the whole paan
                            // sequence. run then holds the other item locks until that sequence
                            // finishes.
                            if (!lockPaan) {
                                if (featureLevel == 2) {
                                    paanOn = !paanOn;
                                    paanPhase = 0;
                                    paanCycle = 0;
                                }
                                activeItem = 4;
                                gameActive = true;
                                aartiRun = false;
                                modakSide = true;
                                screenState = 10;
                            }
                        }
                        break;

                    case KEY_NUM5:
                        if ((screenState == 10) && (!itemsLocked || !lockAll)) {
                            // The bell counters are reset so run replays five swings on the left
                            // and five mirrored ones. The tune is handled outside the lockBell
                            // test: stopSound clears soundEnabled, so it is raised again before
                            // playSound, and soundAllowed decides whether the bell tune actually
                            // plays.
                            if (!lockBell) {
                                try {
                                    if (midlet.getAppProperty("MicroEdition-Profile").equals("MIDP-2.0")) {
                                        bellFrame = 0;
                                        bellPhase = 0;
                                    }
                                } catch (Exception e) {
                                }
                                if (featureLevel == 2) {
                                    bellOn = !bellOn;
                                    bellFrame = 0;
                                    bellPhase = 0;
                                    bellCycle = 0;
                                    bellSubCycle = 0;
                                }
                                activeItem = 5;
                                gameActive = true;
                                modakSide = true;
                                aartiRun = false;
                                screenState = 10;
                            }
                            stopSound();
                            soundEnabled = true;
                            if (soundEnabled) {
                                if (soundAllowed) {
                                    playSound("/bell_1.mid");

                                } else {
                                    stopSound();
                                }
                            }
                        }
                        break;

                    case KEY_NUM6:
                        if ((screenState == 10) && (!itemsLocked || !lockAll)) {
                            // Without featureLevel 2 this key only locks the other offerings. With
                            // featureLevel 2 the fruit sequence restarts at frame 0 with
                            // modakFilling set, so run advances it.
                            if (featureLevel != 2) {
                                gameActive = true;
                                lockDiya = true;
                                lockGarland = true;
                                lockHar = true;
                                lockPaan = true;
                                lockBell = true;
                                itemsLocked = true;
                            }
                            activeItem = 6;
                            if (featureLevel == 2) {
                                modakOn = !modakOn;
                                modakFrame = 0;
                                modakFilling = true;
                            }
                            aartiRun = false;
                            screenState = 10;

                        }
                        break;

                    case KEY_NUM7:
                        // Starts the aarti. aartiRun switches run from the single-offering
                        // counters to the aarti stages, and the item locks plus lockAll shut out
                        // keys 1 to 7 until the scene is left. The lamp, hand and glow images load
                        // here, and the aarti tune restarts under the same soundEnabled and
                        // soundAllowed rules as key 5.
                        if ((screenState == 10) && (!itemsLocked || !lockAll)) {
                            try {
                                if (midlet.getAppProperty("MicroEdition-Profile").equals("MIDP-2.0")) {
                                    aartiFrameIndex = 0;
                                    aartiTick = 0;
                                    glowFrame = 0;
                                    flowerOffset = 0;
                                }
                            } catch (Exception e) {
                            }
                            aartiRun = true;
                            activeItem = 7;
                            if (featureLevel == 2) {
                                gameActive = true;
                                lockDiya = true;
                                lockGarland = true;
                                lockHar = true;
                                lockPaan = true;
                                lockBell = true;
                                itemsLocked = true;
                                lockAll = true;
                                modakSide = true;
                                aartiOn = !aartiOn;
                                loadGlowImages();
                                loadArtiImages();
                                aartiFrameIndex = 0;
                                aartiTick = 0;
                                glowFrame = 0;
                                flowerOffset = 0;
                            }
                            stopSound();
                            soundEnabled = true;
                            if (soundEnabled) {
                                if (soundAllowed) {
                                    playSound("/AartiShriSidhivi.mid");
                                } else {
                                    stopSound();
                                }
                            }
                        }
                        break;
                    case -5:
                    case 8:
                        if (screenState == 2) {
                            if (splashImage != null) {
                                splashImage = null;
                            }
                            if (spareImage != null) {
                                spareImage = null;
                            }
                            releaseGlowImages();
                            if (selectedItem == 0) {

                                loadTickerImages();
                                loadBellImages();
                                scrollOffset = 0;
                                activeItem = 0;
                                gameActive = false;
                                resetState();
                                screenState = 10;
                            } else if (selectedItem == 1) {
                                screenState = 12;
                            } else if (selectedItem == 2) {
                                screenState = 13;
                            } else if (selectedItem == 3) {
                                loadGaneshImage();
                                screenState = 11;
                            } else if (selectedItem == 4) {
                                loadInfoIcons();
                                infoIndex = 7;
                                screenState = 3;
                            } else if (selectedItem == 5) {
                                loadInfoIcons();
                                crackerPhase = 0;
                                loadCrackerImages();
                                screenState = 14;
                            } else if (selectedItem == 6) {
                                loadOnOffIcons();
                                screenState = 8;
                            }
                        } else if (screenState == 3) {
                            if (infoIndex == 7) {
                                screenState = 4;
                            } else if (infoIndex == 8) {
                                screenState = 5;
                            } else if (infoIndex == 9) {
                                loadLogo();
                                screenState = 6;
                            } else if (infoIndex == 10) {
                                screenState = 7;
                            }
                        } else if (screenState == 4 || screenState == 5 || screenState == 6 || screenState == 7) {
                            infoOpen = false;
                            screenState = 3;
                            repaint();
                        } else if (screenState == 8) {
                            if (soundSetting == 9) {
                                soundEnabled = true;
                                soundAllowed = true;
                            } else if (soundSetting == 10) {

                                soundEnabled = false;
                                soundAllowed = false;
                                if (soundPlayer != null) {
                                    soundPlayer.stopPlayer();
                                }
                            }
                            selectedItem = 0;
                            soundSetting = 9;
                            scrollOffset = 0;
                            scrollX = 0;
                            gameActive = false;
                            loadMenuIcons();
                            screenState = 2;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure in a branch, including an Error such as running out of memory, still
            // leads to a collection request, a fresh lastKeyTime and a repaint, so the next key is
            // handled normally.
            System.gc();
            Runtime.getRuntime().gc();
            lastKeyTime = System.currentTimeMillis();
            repaint();
            return;
        }

        // A handled key that reaches this point asks for garbage collection, stamps lastKeyTime
        // for the 150 ms debounce and repaints.
        System.gc();
        Runtime.getRuntime().gc();
        lastKeyTime = System.currentTimeMillis();
        repaint();
    }

    /**
     * The pictures are the resources "/1.png" to "/N.png", where N = wallpaperCount. The array is
     * created once and only empty slots are read, so a repeat call loads nothing new. A frame that
     * fails to load stays null, and drawWallpaper then draws nothing for it.
     */
    private void loadWallpapers() {
        if (wallpapers == null) {
            wallpapers = new Image[wallpaperCount];
        }
        for (int i = 0; i < wallpaperCount; i++) {
            try {
                if (wallpapers[i] == null) {
                    wallpapers[i] = Image.createImage("/" + (i + 1) + ".png");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the array but clears its slots, so loadWallpapers reads them again next time.
     */
    private void releaseWallpapers() {
        for (int i = 0; i < wallpaperCount; i++) {
            wallpapers[i] = null;
        }
        currentWallpaper = null;
        System.gc();
    }

    /**
     * Points currentWallpaper at frame i. An index past the array is ignored, leaving the previous
     * frame on screen. loadWallpapers must have created the array first.
     */
    private void selectFrame(int i) {
        if (i >= wallpapers.length) {
            return;
        }
        currentWallpaper = wallpapers[i];
    }

    /**
     * Centres the current frame. A null frame, whether not yet loaded or released, leaves only the
     * background paint drew.
     */
    private void drawWallpaper(Graphics g) {
        if (currentWallpaper != null) {
            g.drawImage(currentWallpaper, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    /**
     * Records the resource in currentSound. If soundEnabled is set, it replaces any running player
     * with a new SoundPlayer for this resource. With soundEnabled false nothing plays, which is
     * why callers raise it after stopSound. soundAllowed is not checked here, so callers test it
     * themselves.
     */
    public final void playSound(String resource) {
        currentSound = resource;
        if (soundEnabled) {
            if (soundPlayer != null) {
                soundPlayer.stopPlayer();
                soundPlayer = null;
            }
            if (soundPlayer == null) {
                soundPlayer = new SoundPlayer();
                soundPlayer.play(resource);
            }

        }
    }

    /**
     * Besides stopping and dropping the player, this clears soundEnabled and crackerSound. A later
     * playSound therefore stays silent until soundEnabled is set again.
     */
    public static void stopSound() {
        soundEnabled = false;
        crackerSound = false;
        try {
            if (soundPlayer != null) {
                soundPlayer.stopPlayer();
                soundPlayer = null;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Called by PrayerMidlet.exitMIDlet before the exit events: stops the tune and ends the
     * animation thread.
     */
    public static void onExit() {
        running = false;
        stopSound();
    }

    /**
     * Enters the offering scene. It loads the scene and bell images, resets scene state, sets
     * screenState 10 and starts a fresh animation thread before making the canvas current.
     * screenState must already be 10 when the thread starts, so its first pass animates the scene.
     */
    private void startLaxmiGame() {
        loadTickerImages();
        loadBellImages();
        scrollOffset = 0;
        activeItem = 0;
        gameActive = false;
        resetState();
        screenState = 10;
        running = true;
        gameThread = new Thread(this);
        gameThread.start();
        PrayerMidlet.display.setCurrent(this);
    }

    /**
     * Clearing running, or dropping gameThread, ends the animation thread at its next check. One
     * still asleep when a new thread starts finishes the pass it is in and then ends.
     */
    public final void returnToMenu() {
        running = false;
        gameThread = null;
        stopSound();
        loadMenuIcons();
        ImageMenuList.lastDirection = 0;
        screenState = 2;
        String sTitle = null;
        if (midlet.getAppProperty("Lord").equals("ganesha")) {
            sTitle = (String) PrayerMidlet.cResourceBundle.get("GaneshPooja");
        }
        if (midlet.getAppProperty("Lord").equals("sai")) {
            sTitle = (String) PrayerMidlet.cResourceBundle.get("SaiPooja");
        }
        if (midlet.getAppProperty("Lord").equals("laxmiji")) {
            sTitle = (String) PrayerMidlet.cResourceBundle.get("LaxmijiPooja");
        }
        showList(sTitle, poojaItems, menuIcons, "Exit", "Select");
    }

    /**
     * Called by MIDP after repaint. It fills backgrounds by screenState and hands states 1, 10 and
     * 14 to paintScreen. States 15 and 20 are drawn here along with their soft keys. After each
     * frame it asks for garbage collection.
     */
    public final void paint(Graphics g) {

        switch (screenState) {
            case 1:
                g.setColor(255, 207, 88);
                g.fillRect(0, 0, width, height);
                paintScreenLayer(g);
                break;

            case 2:
                // The main list is a separate ImageMenuList, so this state paints nothing.
                // Clearing aartiTick here makes the aarti start at its first stage on the next
                // visit.
                aartiTick = 0;
                break;

            case 3:
                g.setColor(219, 60, 2);
                g.fillRect(0, 0, width, 24);
                g.setColor(255, 207, 88);
                g.fillRect(0, 24, width, height);
                break;

            case 10:
                g.setColor(204, 230, 169);
                g.drawRect(0, 0, width, 21);
                g.fillRect(1, 1, width - 1, 21);
                g.setColor(193, 97, 0);
                g.fillRect(0, 20, width, height);
                paintScreenLayer(g);
                drawSoftKeys(g, "Back", null);
                break;

            case 14:
                // crackersOn is set before drawing, so the strip appears from the first frame even
                // before run's next pass sets it.
                crackersOn = true;
                paintScreenLayer(g);
                break;

            case 15:
                g.setColor(255, 207, 88);
                g.fillRect(0, 0, width, height);
                g.setColor(219, 60, 2);
                g.fillRect(0, 0, width, 24);
                g.setColor(255, 207, 88);
                g.fillRect(0, 24, width, height);
                g.setColor(255, 255, 255);

                if (midlet.getAppProperty("Lord").equals("laxmiji")) {
                    font.drawString((String) PrayerMidlet.cResourceBundle.get("LaxmijiPooja"),
                            (width - font.stringWidth(
                                    (String) PrayerMidlet.cResourceBundle.get("LaxmijiPooja"),
                                    g)) / 2, 1, Graphics.TOP | Graphics.LEFT, g);
                }
                drawWallpaper(g);

                // The right label changes from Next to Home on the last frame, matching what -7
                // does there.
                if (mediaIndex < wallpaperCount - 1) {
                    drawSoftKeys(g, "Back", "Next");
                } else {
                    drawSoftKeys(g, "Back", "Home");
                }
                break;

            case 19:
                g.setColor(219, 60, 2);
                g.fillRect(0, 0, width, 24);
                g.setColor(255, 207, 88);
                g.fillRect(0, 24, width, height);
                break;

            case 20:
                g.setColor(219, 60, 2);
                g.fillRect(0, 0, width, 24);
                g.setColor(255, 207, 88);
                g.fillRect(0, 24, width, height);
                if (screenState == 20) {
                    drawSmsScreen(g);
                }
                break;

            default:
                break;
        }
        System.gc();
        Runtime.getRuntime().gc();
    }
    /**
     * The Graphics from the last drawSmsScreen call, kept so the RIGHT key can measure text with
     * the renderer font outside paint.
     */
    public Graphics graphicsContext;
    public String inputText = null;
    public int savedColor;
    public boolean smsDirty;
    /**
     * 1 draws the input box border in black; any other value draws it in grey.
     */
    private int caretOn;
    private StringBuffer editBuffer;
    public int lastKey;
    public StringBuffer inputBuffer;
    private int cursorPos;
    private int selectionStart;
    private int textWidth;
    private int savedCursorPos;
    /**
     * Editing mode. Digit entry holds it at 3 while it works and then restores the earlier value.
     */
    public short inputMode;
    private int savedTextWidth;
    private int scrollStart;
    private int savedSelection;
    /**
     * Set to 15 at each editor key before it is used.
     */
    private int maxChars = 10;
    public Timer inputTimer;
    public TimerTask inputTimerTask;
    // multi-tap letters per digit key; the last entry of each row is the digit itself
    private static final char[][] KEY_CHARS = {{' ', '0'}, {'.', ',', '1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'},
            {'g', 'h', 'i', '4'}, {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'},
            {'t', 'u', 'v', '8'}, {'w', 'x', 'y', 'z', '9'}};

    /**
     * Draws the number editor: title, prompt, a white box 70 percent of the screen wide, and the
     * text with a caret line at savedTextWidth - 1. It also stores g in graphicsContext for the
     * RIGHT key's measuring. Example: on a 320-high screen the prompt is at y 320 * 18 / 100 = 57,
     * and heights 126 to 129 or 158 to 161 use 25 percent instead.
     */
    private void drawSmsScreen(Graphics g) {
        this.graphicsContext = g;
        graphicsContext.setColor(0xdb3c02);
        graphicsContext.fillRect(0, 0, width, 24);
        graphicsContext.setColor(0xffcf58);
        graphicsContext.fillRect(0, 24, width, height);

        int labelY = 0;
        if (height >= 126 && height <= 129) {
            labelY = height * 25 / 100;
        } else if (height >= 158 && height <= 161) {
            labelY = height * 25 / 100;
        } else {
            labelY = height * 18 / 100;
        }
        // The box starts one line below the prompt, less 3 pixels of overlap.
        int boxY = labelY + BitmapFontRenderer.getLineHeight() - 3;
        graphicsContext.setColor(0, 0, 0);
        graphicsContext.setColor(255, 255, 255);
        font.drawString("" + PrayerMidlet.cResourceBundle.get("SMS"), width / 2 - font.stringWidth("" + PrayerMidlet.cResourceBundle.get("SMS"), graphicsContext) / 2, 5, 0, graphicsContext);
        graphicsContext.setColor(0, 0, 0);
        font.drawString("" + PrayerMidlet.cResourceBundle.get("Enter_Phone_Number"), 2, labelY, 0, graphicsContext);

        graphicsContext.setColor(255, 255, 255);
        graphicsContext.fillRect(2, boxY, getWidth() * 70 / 100, fontLineHeight + 2);
        graphicsContext.setColor(0, 0, 0);
        if (caretOn == 1) {
            graphicsContext.setColor(0, 0, 0);
        } else {
            graphicsContext.setColor(187, 187, 170);
        }

        graphicsContext.drawRect(2, boxY, getWidth() * 70 / 100, fontLineHeight + 2);
        do {
            if (!smsDirty) {
                break;
            }

            if (inputBuffer.length() > 0) {
                for (int a = 0; a < inputBuffer.length(); a++) {
                    textWidth += font.charWidth(inputBuffer.charAt(a), graphicsContext);
                    ++cursorPos;
                }
                inputBuffer.append(inputBuffer.toString());
            }

            smsDirty = false;
        } while (true);
        graphicsContext.setColor(0, 0, 0);
        font.drawString(inputBuffer.toString(), 5, boxY + 2, 0, graphicsContext);
        // The caret is a vertical line one font line tall, drawn just left of savedTextWidth,
        // which the edit keys keep at the pixel end of the text before the caret.
        graphicsContext.drawLine(savedTextWidth - 1, boxY + 2, savedTextWidth - 1, boxY + fontLineHeight + 2);
        savedColor = g.getColor();
        g.setColor(savedColor);
        drawSoftKeys(graphicsContext, "Send", "Back");
    }

    /**
     * Draws the red soft key bar along the bottom and its labels. States 2, 3, 8, 10, 12, 13, 14,
     * 19 and 20 have fixed labels; label1 and label2 are used only for other states, such as 15,
     * with label1 at x 5 and label2 right-aligned 10 pixels from the edge. The bar's top is one
     * line height above the bottom, plus 8 for heights 127 to 129 and 159 to 161 or plus 5
     * elsewhere.
     */
    public final void drawSoftKeys(Graphics g, String label1, String label2) {
        if ((getHeight() >= 127 && getHeight() <= 129) || (getHeight() >= 159 && getHeight() <= 161)) {
            g.setColor(0xdb3c02);
            g.fillRect(0, height + 8 - BitmapFontRenderer.getLineHeight(), width, (BitmapFontRenderer.getLineHeight()));
        } else {
            g.setColor(0xdb3c02);
            g.fillRect(0, height + 5 - BitmapFontRenderer.getLineHeight(), width, (BitmapFontRenderer.getLineHeight()));
        }

        g.setColor(0xffffff);
        if (screenState == 2 || screenState == 3) {
            if (screenState == 2) {
                font.drawString("Exit", width - font.stringWidth("Exit", g) - 8, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
            } else if (screenState == 3) {
                font.drawString("Back", width - font.stringWidth("Back", g) - 8, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
            }
            font.drawString("Select", 5, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);

        } else if (screenState == 10) {

            if (screenState == 11) {
                font.drawString("Ok", width - font.stringWidth("Ok", g) - 8, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);

            } else {
                if (screenState == 10) {

                    font.drawString("Back", width - font.stringWidth("Back", g) - 8, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
                }
            }
        } else if (screenState == 20) {
            font.drawString("Send", 5, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
            font.drawString("Back", width - font.stringWidth("Back", g) - 10, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
        } else if (screenState == 19) {
            font.drawString("Send To", 5, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
            font.drawString("Back", width - font.stringWidth("Back", g) - 10, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
        } else if (screenState == 12 || screenState == 13) {
            font.drawString("Ok", 5, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
        } else if (screenState == 14) {
            font.drawString("Back", width - font.stringWidth("Back", g) - 8, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
        } else if (screenState == 8) {
            font.drawString("Select", 5, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
            font.drawString("Back", width - font.stringWidth("Back", g) - 10, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
        } else {
            font.drawString(label1, 5, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
            font.drawString(label2, width - font.stringWidth(label2, g) - 10, height - BitmapFontRenderer.getLineHeight() + 3 + BitmapFontRenderer.getLineHeight() / 2, 6, g);
        }
    }

    /**
     * Fills the eight points the aarti thali visits in order as aartiFrameIndex runs from 0 to 7:
     * from the lower middle up the left side to the top, then down the right, a diamond loop. On a
     * 240 by 320 screen: (120,224), (96,192), (72,160), (96,128), (120,96), (144,128), (168,160),
     * (144,192). With featureLevel 0 the table stays at zero.
     */
    private void initLampPositions() {
        if (featureLevel == 1 || featureLevel == 2) {
            lampPositions[0][0] = width / 2;
            lampPositions[0][1] = height * 70 / 100;
            lampPositions[1][0] = width * 40 / 100;
            lampPositions[1][1] = height * 60 / 100;
            lampPositions[2][0] = width * 30 / 100;
            lampPositions[2][1] = height * 50 / 100;
            lampPositions[3][0] = width * 40 / 100;
            lampPositions[3][1] = height * 40 / 100;
            lampPositions[4][0] = width * 50 / 100;
            lampPositions[4][1] = height * 30 / 100;
            lampPositions[5][0] = width * 60 / 100;
            lampPositions[5][1] = height * 40 / 100;
            lampPositions[6][0] = width * 70 / 100;
            lampPositions[6][1] = height * 50 / 100;
            lampPositions[7][0] = width * 60 / 100;
            lampPositions[7][1] = height * 60 / 100;
        }
    }

    /**
     * Animation thread. Each pass advances the counters for the current screenState, bumps
     * tickCount, repaints and sleeps. Most steps fire only when tickCount is even or divisible by
     * 5 or 10, so they run at a fraction of the loop rate. The loop ends once running is false or
     * this thread is no longer gameThread.
     */
    public final void run() {
        while (running && gameThread == Thread.currentThread()) {
            // While paused, which hideNotify sets, the thread only sleeps, so no counter moves and
            // nothing is repainted.
            if (paused) {
                try {
                    Thread.sleep(50L);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                // Splash: the frame counters step every second pass. Once splashTicks reaches 50,
                // that is after 100 passes, the splash ends, the tune stops on a MIDP-2.0 profile,
                // and the main list replaces the canvas. returnToMenu clears running, so this
                // thread ends after the current pass; computeLayout then runs again on this
                // thread.
                if (screenState == 1) {
                    try {
                        if (midlet.getAppProperty("Lord").equals("laxmiji")) {
                            splashSpin = true;
                            splashBlink = true;
                            if (tickCount % 2 == 0) {
                                try {
                                    Thread.sleep(10L);
                                } catch (Exception e) {
                                }
                                splashChakraFrame++;
                                splashCoinFrame++;
                                splashTicks++;
                            }
                            if (splashChakraFrame > 2) {
                                splashChakraFrame = 0;
                            }
                            if (splashCoinFrame > 2) {
                                splashCoinFrame = 0;
                            }
                            if (splashTicks >= 50) {
                                splashTicks = 0;
                                splashBlink = false;
                                splashSpin = false;
                                try {
                                    if (midlet.getAppProperty("MicroEdition-Profile").equals("MIDP-2.0")) {
                                        stopSound();
                                    }
                                } catch (Exception e) {
                                }
                                screenState = 2;
                                returnToMenu();
                                computeLayout();
                            }
                        }

                    } catch (Exception e) {
                    }
                }

                // crackerPhase moves to the next strip frame every 10 passes and wraps after 3.
                // With the 30 ms sleep below, each frame lasts at least 300 ms.
                if (screenState == 14) {
                    crackersOn = true;

                    if (tickCount % 10 == 0) {
                        crackerPhase++;
                    }
                    if (crackerPhase > 3) {
                        crackerPhase = 0;
                    }
                }

                // The ticker moves 4 pixels left per pass and jumps back to its start once it
                // reaches scrollLimit. Example: with -1200 the offset runs 0, -4, ... -1200 and
                // then resets, 300 passes per crossing. scrollLimit is set by paintScreen from the
                // Lang property, so until the first scene frame it is 0 and the offset resets on
                // every pass.
                if (screenState == 10) {
                    scrollOffset -= 4;
                    if (scrollOffset <= scrollLimit) {
                        scrollOffset = 0;
                    }
                }
                if (midlet.getAppProperty("Lord").equals("laxmiji") && screenState == 10) {
                    // The diya glow flips glowFrame between 0 and 1 every second pass.
                    if (diyaOn || activeItem == 1) {
                        if (tickCount % 2 == 0) {
                            glowFrame++;
                        }
                        if (glowFrame > 1) {
                            glowFrame = 0;
                        }
                    }
                    // The single offerings animate only while the aarti is not running. Garland
                    // and har steps pause only while both lockGarlandAll (held by the paan
                    // sequence) and lockAartiAll (held by the bell sequence) are set.
                    if (!aartiRun) {
                        if (!lockGarlandAll || !lockAartiAll) {
                            if ((garlandOn || activeItem == 2)) {
                                // garlandStep climbs 0, 1, 2, one step per two passes, and then
                                // stays at 2. Each step adds a 60 ms sleep to that pass, which
                                // slows every other animation in the same loop.
                                if (tickCount % 2 == 0) {

                                    garlandStep++;
                                    try {
                                        Thread.sleep(60L);
                                    } catch (Exception e) {
                                    }
                                }
                                if (garlandStep > 2) {
                                    garlandStep = 2;
                                }
                            }
                            if (harOn || activeItem == 3) {
                                // harFrame climbs 0, 1, 2 the same way, with a 30 ms sleep on each
                                // step, and is then held at 2.
                                if (tickCount % 2 == 0) {

                                    harFrame++;
                                    try {
                                        Thread.sleep(30L);
                                    } catch (Exception e) {
                                    }
                                }
                                if (harFrame > 2) {
                                    harFrame = 2;
                                }
                            }
                        }
                        // Paan sequence. paanFrame alternates 0 and 1 every 5 passes, and each
                        // wrap counts one paanCycle. After 3 cycles paanFrame holds at 2 and
                        // paanSide alternates instead, each wrap counting one paanPhase. After 3
                        // phases the item locks are released and paanSide is set to 2, which paint
                        // does not draw. While activeItem stays 4 the block still runs each pass,
                        // setting and releasing the locks within the same pass.
                        if (paanOn || activeItem == 4) {
                            lockDiya = true;
                            lockGarland = true;
                            lockHar = true;
                            lockBell = true;
                            itemsLocked = true;
                            lockAll = true;
                            lockGarlandAll = true;
                            if (tickCount % 5 == 0) {
                                paanFrame++;
                                if (paanFrame > 1) {
                                    paanFrame = 0;
                                    paanCycle++;
                                }
                            }
                            if (paanCycle >= 3) {
                                paanFrame = 2;
                            }
                            if (paanFrame == 2) {
                                if (tickCount % 5 == 0) {
                                    paanSide++;
                                    if (paanSide > 1) {
                                        paanSide = 0;
                                        paanPhase++;
                                    }
                                }
                                if (paanPhase >= 3) {
                                    lockGarlandAll = false;
                                    paanOn = false;
                                    lockDiya = false;
                                    lockGarland = false;
                                    lockHar = false;
                                    lockBell = false;
                                    itemsLocked = false;
                                    lockAll = false;
                                    paanSide = 2;
                                }
                            }
                        }
                        // The bell sequence works like the paan one. bellFrame alternates 0 and 1
                        // every 5 passes, each wrap counting one bellCycle; after 5 cycles it is
                        // held at 3 and bellPhase alternates instead, counting bellSubCycle. After
                        // 5 of those the locks are released and bellPhase is set to 3, which paint
                        // answers by stopping the tune. Each half takes 5 * 2 * 5 = 50 passes.
                        // While activeItem stays 5, the locks are raised again on each pass.
                        if (bellOn || activeItem == 5) {
                            lockAartiAll = true;
                            lockDiya = true;
                            lockGarland = true;
                            lockHar = true;
                            lockPaan = true;
                            itemsLocked = true;
                            lockAll = true;
                            if (tickCount % 5 == 0) {
                                bellFrame++;
                                if (bellFrame > 1) {
                                    bellFrame = 0;
                                    bellCycle++;
                                }
                            }
                            if (bellCycle >= 5) {
                                bellFrame = 3;
                            }
                            if (bellFrame == 3) {
                                if (tickCount % 5 == 0) {
                                    bellPhase++;
                                    if (bellPhase > 1) {
                                        bellPhase = 0;
                                        bellSubCycle++;
                                    }
                                }
                                if (bellSubCycle >= 5) {
                                    lockAartiAll = false;
                                    bellOn = false;
                                    lockDiya = false;
                                    lockGarland = false;
                                    lockHar = false;
                                    lockPaan = false;
                                    itemsLocked = false;
                                    lockAll = false;
                                    bellPhase = 3;
                                }
                            }
                        }
                        // modakFrame climbs one step per two passes, with a 90 ms pause on each
                        // step, and is held at 9. paint clears modakFilling when it draws frame 9,
                        // which ends this block. Example: frame 9 is reached after 18 passes.
                        if (modakFilling && (modakOn || activeItem == 6)) {
                            if (tickCount % 2 == 0) {
                                try {
                                    Thread.sleep(90L);
                                } catch (Exception e) {
                                }
                                modakFrame++;
                            }
                            if (modakFrame > 9) {
                                modakFrame = 9;
                            }
                        }
                    }
                    // During the aarti, every second pass pauses 60 ms, moves the thali to the
                    // next of the eight lampPositions (7 wraps to 0), flips glowFrame and adds one
                    // to aartiTick. Example: aartiTick reaches 30, the end of the thali stage,
                    // after 60 passes, when the thali has gone round three full times and six
                    // steps more, reaching index 6.
                    if (aartiRun && (aartiOn || activeItem == 7)) {
                        if (tickCount % 2 == 0) {

                            try {
                                Thread.sleep(60L);
                            } catch (Exception e) {
                            }
                            if (aartiFrameIndex < 7) {
                                aartiFrameIndex++;
                            } else {
                                aartiFrameIndex = 0;
                            }
                            glowFrame++;
                            aartiTick++;
                        }

                        if (glowFrame > 1) {
                            glowFrame = 0;
                        }

                        // From tick 50 to 80 the flowers move down 2 pixels on every pass, not
                        // only on even ones, with a 10 ms pause each time.
                        if (aartiTick >= 50 && aartiTick <= 80) {
                            flowerOffset += 2;
                            try {
                                Thread.sleep(10L);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // stickFrame and chakraFrame advance together every second pass and both reset
                    // once stickFrame passes 1, so the coin, stick and chakra pictures swap in
                    // step.
                    if (screenState == 10 && chakraOn && coinsOn) {
                        if (tickCount % 2 == 0) {
                            stickFrame++;
                            chakraFrame++;
                        }

                        if (stickFrame > 1) {
                            stickFrame = 0;
                            chakraFrame = 0;
                        }
                    }
                }
                // tickCount only feeds the parity and remainder tests above. resetState puts it
                // back to 0 on each scene entry.
                tickCount++;
                // Screens 15 and 16 are not repainted from here. The wallpaper viewer is repainted
                // by keyPressed after each key instead.
                if (screenState != 15 && screenState != 16) {
                    repaint();
                }
                try {
                    // Pass length: 60 ms in the scene and 30 ms on the fireworks and splash
                    // screens. Other screens add no sleep here.
                    if (screenState == 10) {
                        Thread.sleep(60L);
                    } else if (screenState == 14 || screenState == 1) {
                        Thread.sleep(30L);
                    }

                } catch (Exception interruptedexception) {
                }
            }
        }
    }

    /**
     * Returns the scene to its opening state: offerings off, chakra and coins on, counters and
     * item locks at zero, ready flags cleared, and soundEnabled cleared so no tune starts until a
     * key raises it. modakDone, lockAll, aartiOn, aartiRun, the two sequence flags lockGarlandAll
     * and lockAartiAll, and the frame counters of the paan, bell and fruit sequences are left as
     * they were.
     */
    private void resetState() {
        diyaOn = false;
        harOn = false;
        paanOn = false;
        bellOn = false;
        modakOn = false;
        garlandOn = false;
        chakraOn = true;
        diyaOn = false;
        infoOpen = false;
        alertOpen = false;
        coinsOn = true;
        aartiFrameIndex = 0;
        aartiTick = 0;
        glowFrame = 0;
        harFrame = 0;
        garlandStep = 0;
        activeItem = 0;
        tickCount = 0;
        scrollOffset = 0;
        scrollX = 0;
        selectedItem = 0;
        lockDiya = false;
        lockGarland = false;
        lockHar = false;
        lockPaan = false;
        lockBell = false;
        gameActive = false;
        diyaOn = false;
        harOn = false;
        paanOn = false;
        bellOn = false;
        modakOn = false;
        soundEnabled = false;
        itemsLocked = false;
        garlandReady = false;
        harReady = false;
        aartiFrameIndex = 0;
        aartiTick = 0;
        paanCycle = 0;
        paanPhase = 0;
    }
    /**
     * Static so the nested SoundPlayer can open jar resources through it. Set by the constructor.
     */
    public static PrayerMidlet midlet;
    /**
     * The current screen number, read by the key handler, paint, run and SoundPlayer (which loops
     * 50 times on 14). Values used here: 1 splash, 2 main list, 3 info list, 4 to 7 info pages, 8
     * sound setting, 10 scene, 11 aarti text, 12 mahurat, 13 vidhi, 14 fireworks, 15 wallpapers,
     * 16 ringtone save, 19 SMS intro, 20 number editor, 21 ringtone list.
     */
    public static int screenState = 0;
    /**
     * The last resource passed to playSound, recorded even when nothing played.
     */
    public static String currentSound = null;
    public int width;
    public int height;
    public static int selectedItem = 0;
    public static int soundSetting = 9;
    /**
     * The info page shown by showInfoScreen, 5 to 8.
     */
    public static int infoIndex = 7;
    public BitmapFontRenderer font = null;
    public ImageMenuList currentList = null;
    /**
     * The shared PrayerScroller for text pages. showSmsScreen and showInfoScreen reuse it; the
     * other show methods replace it with a new one.
     */
    public PrayerScroller currentAlert = null;
    public String[] menuItems;
    public String[] poojaItems;
    public String[] aboutItems;
    /**
     * The eight main list icons, filled by loadMenuIcons in the order the menu entries are
     * numbered.
     */
    public Image[] menuIcons;
    public Image[] infoIcons;
    public String[] ringtoneItems;
    public Image[] ringtoneIcons;
    public String[] soundItems;
    public Image[] onOffIcons;
    public Image currentWallpaper;
    public Image splashImage = null;
    public Image companyLogo = null;
    public Image laxmijiImage = null;
    public Image glowLowImage1 = null;
    public Image glowLowImage2 = null;
    public Image glowImage = null;
    public Image bellImage1 = null;
    public Image bellImage2 = null;
    public Image bellImage3 = null;
    public Image tickerStrip = null;
    public Image ganeshaImage = null;
    public Image aartiThaliImage = null;
    public Image handImage2 = null;
    public Image handImage1 = null;
    public Image harImage1 = null;
    public Image harImage2 = null;
    public Image harImage3 = null;
    public Image spareImage = null;
    public Image bgImage = null;
    public Image pataImage = null;
    public Image bucketImage = null;
    public Image fruitsImage = null;
    public Image kalashImage = null;
    public Image thaliImage = null;
    public Image panImage = null;
    public Image bellSideImage = null;
    public Image chakra1Image = null;
    public Image chakra2Image = null;
    public Image logoSplashImage = null;
    public Image logoImage = null;
    public Image splashChakra1 = null;
    public Image splashChakra2 = null;
    public Image splashCoin1 = null;
    public Image splashCoin2 = null;
    public Image laxmijiPicture = null;
    public Image diyaImage = null;
    public Image fruit1Image = null;
    public Image fruit2Image = null;
    public Image fruit3Image = null;
    public Image fruit4Image = null;
    public Image fruit5Image = null;
    public Image fruit6Image = null;
    public Image fruit7Image = null;
    public Image fruit8Image = null;
    public Image fruit9Image = null;
    public Image flowerImage = null;
    public Image yantraImage = null;
    public Image bowlImage = null;
    public Image crackersImage = null;
    public Image coins1Image = null;
    public Image coins2Image = null;
    public Image sariImage = null;
    public Image stick0Image = null;
    public Image stick1Image = null;
    public Image paanImage = null;
    public Image paan1Image = null;
    /**
     * Horizontal shift of the scrolling hint, lowered by run and reset to 0 when it reaches
     * scrollLimit or when a screen is left.
     */
    public int scrollOffset = 0;
    public static int harFrame = 0;
    public static int stickFrame = 0;
    public static int bellFrame = 0;
    public static int bellPhase = 0;
    public static int paanCycle = 0;
    public static int paanPhase = 0;
    public static int bellCycle = 0;
    public static int bellSubCycle = 0;
    public static int tickCount = 0;
    /**
     * The offering key last pressed in the scene, 1 to 7, or 0 for none. paint and run treat an
     * offering as on while it matches, even after its own toggle flag has been switched off.
     */
    public static int activeItem = 0;
    public static boolean bellOn = false;
    public static boolean harOn = false;
    public static boolean paanOn = false;
    public static boolean diyaOn = false;
    public static boolean garlandOn = false;
    public static boolean coinsOn = false;
    public static boolean chakraOn = false;
    /**
     * The lowest scrollOffset before the ticker restarts. paintScreen sets it from the Lang
     * property.
     */
    public int scrollLimit = 0;
    public static int handLeftX = 0;
    public static int handY = 0;
    public static int handRightX = 0;
    public static int flowerX1 = 0;
    public static int flowerX2 = 0;
    public static int flowerX3 = 0;
    public static int flowerX4 = 0;
    public static int flowerX5 = 0;
    public static int flowerX6 = 0;
    public static int flowerX7 = 0;
    public static int flowerX8 = 0;
    public static int flowerX9 = 0;
    public static int flowerX10 = 0;
    public static int coinX = 0;
    public static int coinY = 0;
    public static int splashCoinY = 0;
    public static int fruitLeftX = 0;
    public static int fruitLeftY = 0;
    public static int modakX = 0;
    public static int modakY = 0;
    public static int fruitRowX = 0;
    public static int fruitRowY = 0;
    public static int fruitSideX = 0;
    public static int fruitTopY2 = 0;
    public static int fruitMidX = 0;
    public static int fruitSideY = 0;
    public static int fruitRightX = 0;
    public static int fruitTopY = 0;
    public static int fruitTopRowY = 0;
    public static int fruitMidY = 0;
    public static int fruitMidY2 = 0;
    public static int glowX = 0;
    public static int glowY = 0;
    public static int glowLowX = 0;
    public static int glowLowY = 0;
    public static int garlandY2 = 0;
    public static int garlandY3 = 0;
    public static int garlandY1 = 0;
    public static int garlandY4 = 0;
    public static int harY3 = 0;
    public static int harY1 = 0;
    public static int harY2 = 0;
    public static int paanLeftX = 0;
    public static int paanRightX = 0;
    public static int paanY = 0;
    public static int bellLeftX = 0;
    public static int bellMidX = 0;
    public static int bellRightX = 0;
    public static int bellY = 0;
    public static int chakraY = 0;
    public static int pataY = 0;
    public static int bucketX = 0;
    public static int bucketY = 0;
    public static int kalashX = 0;
    public static int kalashY = 0;
    public static int thaliX = 0;
    public static int thaliY = 0;
    public static int bowlX = 0;
    public static int bowlY = 0;
    public static int panX = 0;
    public static int panY = 0;
    public static int diyaX = 0;
    public static int diyaY = 0;
    public static int bellSideX = 0;
    public static int bellSideY = 0;
    public static int stickX = 0;
    public static int stickY = 0;
    public static int coinsX = 0;
    public static int coinsY = 0;
    public static boolean garlandReady = false;
    public static boolean harReady = false;
    public int scrollX = 0;
    public int textYPercent = 0;
    /**
     * Per-offering locks, tested by keys 1 to 5. itemsLocked together with lockAll shuts out keys
     * 1 to 7.
     */
    public static boolean itemsLocked = false;
    public static boolean lockDiya = false;
    public static boolean lockGarland = false;
    public static boolean lockHar = false;
    public static boolean lockPaan = false;
    public static boolean lockBell = false;
    public static boolean lockAll = false;
    public static boolean modakSide = false;
    /**
     * Set by key 7 and cleared by the other offering keys. It chooses in run between the aarti
     * stages and the single-offering counters.
     */
    public static boolean aartiRun = false;
    /**
     * 1 once the fruit sequence has drawn its last frame, so the full basket stays. Cleared on
     * entering the scene from the main list and on leaving it.
     */
    public static int modakDone = 0;
    /**
     * Eight x, y pairs filled by initLampPositions and indexed by aartiFrameIndex.
     */
    private int[][] lampPositions = new int[8][2];
    public static boolean crackersOn = false;
    public static boolean splashBlink = false;
    public static boolean splashSpin = false;
    public static boolean modakOn = false;
    public static boolean aartiOn = false;
    public static int chakraFrame = 0;
    public static int glowFrame = 0;
    public static int paanFrame = 0;
    public static int paanSide = 0;
    public static int modakFrame = 0;
    public static int flowerOffset = 0;
    public static int splashTicks = 0;
    public static int splashChakraFrame = 0;
    public static int garlandStep = 0;
    public static int splashCoinFrame = 0;
    /**
     * Raised by the paan and bell sequences respectively and lowered when each finishes. Garland
     * and har steps pause only while both are raised.
     */
    public static boolean lockGarlandAll = false;
    public static boolean lockAartiAll = false;
    /**
     * True from key 6 until paint draws fruit frame 9. It lets run advance modakFrame.
     */
    public static boolean modakFilling = false;
    public static int crackerPhase = 0;
    public static boolean gameActive = false;
    /**
     * Cleared by stopSound, resetState and hideNotify. playSound needs it set.
     */
    public static boolean soundEnabled = false;
    /**
     * The user's sound choice from the sound list. Set true by the constructor.
     */
    public static boolean soundAllowed = false;
    public static boolean crackerSound = false;
    /**
     * Set by hideNotify and cleared by showNotify. While it is set, run sleeps without animating.
     */
    public static boolean paused = false;
    /** Set by PrayerScroller when a soft key reaches it; read by its showNotify on screen 16. */
    public static int softKeyPressed = 0;
    /** Set by PrayerScroller.hideNotify when it stops the tune on screen 16. */
    public static boolean soundInterrupted = false;
    /**
     * 0 after a preview with #, 1 after choosing to save a tone, 2 after leaving the ringtone
     * list.
     */
    public static int ringtoneMode = 0;
    /**
     * 2 once the "laxmiji" images have loaded in the constructor. Most scene drawing and the
     * offering toggles require it.
     */
    public static int featureLevel = 0;
    /**
     * Aarti stage clock, raised by run every second pass. paint maps it to the thali, hands,
     * flowers and yantra stages.
     */
    public int aartiTick = 0;
    /**
     * The number of wallpaper resources. With 0 the viewer has no frames and draws only its
     * background.
     */
    public static int wallpaperCount = 0;
    private Image[] wallpapers;
    private int aartiFrameIndex;
    /**
     * The wallpaper frame index in screen 15 and the tone index in screen 16. Resource names add 1
     * to it.
     */
    private int mediaIndex;
    /**
     * Cleared when PoojaLoader starts; while it is false keyPressed ignores every key. Set true by
     * the constructor.
     */
    public static boolean inputEnabled;
    public String smsMessage = null;
    /**
     * Loop flag for the animation thread, cleared by returnToMenu, by leaving the scene and by
     * onExit.
     */
    public static boolean running = false;
    public static boolean infoOpen = false;
    public static boolean alertOpen = false;
    public static boolean smsOpen = false;
    /**
     * Time of the last handled key, for the 150 ms debounce in keyPressed.
     */
    private static long lastKeyTime;
    /**
     * The player in use, or null. playSound replaces it and stopSound drops it.
     */
    public static SoundPlayer soundPlayer;

    /**
     * Loads the sari the first time it is needed, for the "laxmiji" property only. A failure
     * leaves it null.
     */
    private void loadSariImage() {
        try {
            if (midlet.getAppProperty("Lord").equals("laxmiji")) {
                if (sariImage == null) {
                    sariImage = Image.createImage("/sari_img2.png");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the three har frames, each only once. They share one try, so if one fails the ones
     * after it stay null until the next call.
     */
    private void loadHarImages() {
        try {
            if (harImage1 == null) {
                harImage1 = Image.createImage("/har1_img.png");
            }
            if (harImage2 == null) {
                harImage2 = Image.createImage("/har2_img.png");
            }
            if (harImage3 == null) {
                harImage3 = Image.createImage("/har3_img.png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the three bell frames, each only once. A failure leaves the remaining frames null
     * until the next call.
     */
    private void loadBellImages() {
        try {
            if (bellImage1 == null) {
                bellImage1 = Image.createImage("/bell1_img.png");
            }
            if (bellImage2 == null) {
                bellImage2 = Image.createImage("/bell2_img.png");
            }
            if (bellImage3 == null) {
                bellImage3 = Image.createImage("/bell3_img.png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Also starts or stops the crackers tune. It plays only when soundEnabled, crackerSound and
     * soundAllowed are all set; otherwise stopSound runs, which clears soundEnabled and
     * crackerSound. The strip image loads once and is kept until the fireworks screen is left with
     * -7.
     */
    private void loadCrackerImages() {
        try {
            if (soundEnabled && crackerSound && soundAllowed) {
                playSound("/DeepawaliCrackers.mid");
            } else {
                stopSound();
            }

            if (crackersImage == null) {
                crackersImage = Image.createImage("/crackers.png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the three glow frames used by the diya and the aarti, each only when still null.
     * releaseGlowImages clears them again on the main list.
     */
    private void loadGlowImages() {
        try {
            if (glowImage == null) {
                glowImage = Image.createImage("/glow_img.png");
            }
            if (glowLowImage1 == null) {
                glowLowImage1 = Image.createImage("/low1_img.png");
            }
            if (glowLowImage2 == null) {
                glowLowImage2 = Image.createImage("/low2_img.png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the scene's background and prop pictures, each only when still null. They share one
     * try, so a failing resource stops the loading of those listed after it. paint skips the props
     * it tests for null, such as bgImage and pataImage.
     */
    private void loadTickerImages() {
        try {
            if (tickerStrip == null) {
                tickerStrip = Image.createImage("/ticker_strip.png");
            }

            if (midlet.getAppProperty("Lord").equals("laxmiji")) {
                if (laxmijiImage == null) {
                    laxmijiImage = Image.createImage("/laxmiji_img.png");
                }
                if (bgImage == null) {
                    bgImage = Image.createImage("/bg.png");
                }
                if (pataImage == null) {
                    pataImage = Image.createImage("/pata.png");
                }
                if (bucketImage == null) {
                    bucketImage = Image.createImage("/bucket.png");
                }
                if (fruitsImage == null) {
                    fruitsImage = Image.createImage("/fruits2.png");
                }
                if (fruit1Image == null) {
                    fruit1Image = Image.createImage("/fruit1.png");
                }
                if (fruit2Image == null) {
                    fruit2Image = Image.createImage("/fruit2.png");
                }
                if (fruit3Image == null) {
                    fruit3Image = Image.createImage("/fruit3.png");
                }
                if (fruit4Image == null) {
                    fruit4Image = Image.createImage("/fruit4.png");
                }
                if (fruit5Image == null) {
                    fruit5Image = Image.createImage("/fruit5.png");
                }
                if (fruit6Image == null) {
                    fruit6Image = Image.createImage("/fruit6.png");
                }
                if (fruit7Image == null) {
                    fruit7Image = Image.createImage("/fruit7.png");
                }
                if (fruit8Image == null) {
                    fruit8Image = Image.createImage("/fruit8.png");
                }
                if (fruit9Image == null) {
                    fruit9Image = Image.createImage("/fruit9.png");
                }
                if (flowerImage == null) {
                    flowerImage = Image.createImage("/flower_single.png");
                }
                if (kalashImage == null) {
                    kalashImage = Image.createImage("/kalash.png");
                }
                if (thaliImage == null) {
                    thaliImage = Image.createImage("/thali.png");
                }
                if (panImage == null) {
                    panImage = Image.createImage("/new_pan.png");
                }
                if (bellSideImage == null) {
                    bellSideImage = Image.createImage("/bell1_img.png");
                }
                if (chakra1Image == null) {
                    chakra1Image = Image.createImage("/chakra1.png");
                }
                if (chakra2Image == null) {
                    chakra2Image = Image.createImage("/chakra2.png");
                }
                if (diyaImage == null) {
                    diyaImage = Image.createImage("/diya.png");
                }
                if (yantraImage == null) {
                    yantraImage = Image.createImage("/yantra.png");
                }
                if (bowlImage == null) {
                    bowlImage = Image.createImage("/bowl.png");
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the aarti text picture when that page is closed. loadGaneshImage reads it again on the
     * next visit.
     */
    private void releaseGaneshImage() {
        try {
            if (ganeshaImage != null) {
                ganeshaImage = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the picture shown with the aarti text, for the "laxmiji" property only.
     */
    private void loadGaneshImage() {
        try {
            if (ganeshaImage == null && midlet.getAppProperty("Lord").equals("laxmiji")) {
                ganeshaImage = Image.createImage("/ganeshaji_70x70_img.png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * aartiThaliImage is cleared by paint in the hands stage, so this call reads it again on each
     * key 7. The hand images are kept once loaded.
     */
    private void loadArtiImages() {
        try {
            if (aartiThaliImage == null) {
                aartiThaliImage = Image.createImage("/arti_thali_img.png");
            }
            if (handImage2 == null) {
                handImage2 = Image.createImage("/hand2.png");
            }
            if (handImage1 == null) {
                handImage1 = Image.createImage("/hand1.png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Once the array exists, each call reads all eight main list icons again. The first call only
     * creates the array, so icons appear from the second call on.
     */
    private void loadMenuIcons() {
        try {
            if (menuIcons != null) {
                menuIcons[0] = Image.createImage("/pooja.png");
                menuIcons[1] = Image.createImage("/mahurat.png");
                menuIcons[2] = Image.createImage("/vidhi.png");
                menuIcons[3] = Image.createImage("/arti.png");
                menuIcons[4] = Image.createImage("/wallpaper.png");
                menuIcons[5] = Image.createImage("/setting.png");
                menuIcons[6] = Image.createImage("/aatisbazi.png");
                menuIcons[7] = Image.createImage("/info.png");
            } else {
                menuIcons = new Image[8];
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes four icons into infoIcons, which must already exist with at least four slots.
     * Otherwise the exception is swallowed and no icon loads.
     */
    private void loadInfoIcons() {
        try {
            infoIcons[0] = Image.createImage("/description.png");
            infoIcons[1] = Image.createImage("/help.png");
            infoIcons[2] = Image.createImage("/about_us.png");
            infoIcons[3] = Image.createImage("/disclaimer.png");
        } catch (Exception e) {
        }
    }

    /**
     * Writes the two ringtone icons. ringtoneIcons must already hold two slots, or nothing loads.
     */
    private void loadRingtoneIcons() {
        try {
            ringtoneIcons[0] = Image.createImage("/ringtone1.png");
            ringtoneIcons[1] = Image.createImage("/ringtone2.png");
        } catch (Exception e) {
        }
    }

    /**
     * Writes the on and off icons. onOffIcons must already hold two slots, or nothing loads.
     */
    private void loadOnOffIcons() {
        try {
            onOffIcons[0] = Image.createImage("/on.png");
            onOffIcons[1] = Image.createImage("/off.png");
        } catch (Exception e) {
        }
    }

    /**
     * Loads the logo once and keeps it.
     */
    private void loadLogo() {
        try {
            if (logoImage == null) {
                logoImage = Image.createImage("/logo.png");
            }
        } catch (Exception e) {
        }
    }

    /** Plays one MIDI resource from the jar on its own thread. */
    public static final class SoundPlayer implements Runnable {

        /**
         * Created on the first start and released by stopPlayer, which sets it back to null.
         */
        public Player player = null;
        public Thread thread;
        /**
         * The resource chosen by play, read by run on the new thread.
         */
        public String soundName = null;

        /**
         * Opens the MIDI resource through midlet's class, realizes and prefetches it, sets the
         * loop count from screenState at that moment (50 on fireworks, 5 otherwise) and starts it.
         * Any failure, such as a missing resource, is printed and leaves the tune silent.
         */
        private void startPlayer(String resource) {
            try {
                if (player == null) {
                    player = Manager.createPlayer(midlet.getClass().getResourceAsStream(resource), "audio/midi");
                }
                player.realize();
                player.prefetch();
                if (screenState == 14) {
                    player.setLoopCount(50);
                } else {
                    player.setLoopCount(5);
                }
                player.start();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        /**
         * Stops and releases the player in whatever state it is, so one still realizing or
         * prefetching does not start later with nothing left to stop it.
         */
        public final void stopPlayer() {
            try {
                if (player != null) {
                    player.stop();
                    player.deallocate();
                    player = null;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        /**
         * Returns at once. The player is built and started on the new thread that run uses, so
         * realizing and prefetching do not hold up the caller.
         */
        public final void play(String resource) {
            soundName = resource;
            try {
                thread = new Thread(this);
                thread.start();
            } catch (Exception e) {
            }
        }

        /**
         * The body of the play thread. It only hands soundName to startPlayer.
         */
        public final void run() {
            startPlayer(soundName);
        }
    }
}
