package unnamed;

import com.drareto.prayers.PrayerMidlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that shows a vertical list of text and image items measured in lines, scrolled one line
 * per up or down key. Items add their line counts to totalLines; firstVisible picks the first
 * painted line and the view holds rowCount - 1 lines below the area of height contentHeight.
 * paintContent draws the visible lines, a scrollbar and the soft keys, while showNotify and
 * hideNotify stop and resume sound when PrayerCanvas is in screen state 16.
 */
public final class PrayerScroller extends PagedCanvas {

    public int scrollbarWidth;
    public int cursor;
    public Vector items;
    /**
     * The line-number of the first line visible at the top of the screen
     */
    public int firstVisible;
    /**
     * The total number of lines of all items
     */
    public int totalLines;
    public String headerText;
    public String footerText;
    public static boolean resumePending = false;

    public PrayerScroller(String s) {
        super(s);
        // Scrollbar takes 4% of the screen width, e.g. 240 * 4 / 100 = 9 pixels.
        scrollbarWidth = screenWidth * 4 / 100;
        accentColor = 0x0;
        firstVisible = 0;
        totalLines = 0;

        items = new Vector(10);
        resumePending = false;
    }

    public final void setHeaderFooter(String header, String footer) {
        headerText = header;
        footerText = footer;
    }

    /**
     * totalLines grows by each item's line count. clearItems is the only place it is reset.
     */
    public final void addTextItem(String text) throws NullPointerException {
        if (text != null) {
            ScreenItem item = new TextItem(text, this);
            totalLines += item.lineCount;
            items.addElement(item);
        } else {
            throw new NullPointerException("Data is null!!!");
        }
    }

    public final void addImageItem(Image image) throws NullPointerException {
        if (image != null) {
            ScreenItem item = new ImageItem(image, this, false);
            totalLines += item.lineCount;
            items.addElement(item);
        } else {
            throw new NullPointerException("Data is null!!!");
        }
    }

    public final void clearItems() {
        firstVisible = 0;
        totalLines = 0;
        cursor = 0;
        items.removeAllElements();
    }

    public final void keyPressed(int key) {

        // These key codes are also handed to the main canvas after softKeyPressed is set to 1.
        if (key == -6 || key == -7 || key == -5 || key == KEY_POUND) {
            PrayerCanvas.softKeyPressed = 1;
            PrayerMidlet.mainCanvas.keyPressed(key);
        }

        int action = getGameAction(key);
        // The digit keys that map to the same game actions are excluded, so only navigation keys
        // scroll.
        if (action == UP && key != KEY_NUM2) {
            if (firstVisible - 1 >= 0) {
                firstVisible--;
            }
        } else if (action == DOWN && key != KEY_NUM8) {
            if (firstVisible + rowCount < totalLines + 1) {
                firstVisible++;
            }
        } else if (action == FIRE && key != KEY_NUM5) {
            items.elementAt(cursor);
            cursor++;
            if (cursor >= items.size()) {
                cursor = 0;
            }
            items.elementAt(cursor);
        }
        repaintScroll();
    }

    private void repaintScroll() {
        // Repaints only the scrolling band below contentHeight, rowCount - 1 lines high.
        repaint(0, contentHeight, screenWidth, (rowCount - 1) * lineHeight);
    }

    public final void paintContent(Graphics graphics) {
        captureClip(graphics);
        if (text.equals("")) {
            contentHeight = 0 ;
        }

        // A clip starting at 0 is a full repaint, so drawing is confined to the band and the clip
        // then set to the area above it; a clip starting at contentHeight comes from repaintScroll
        // and already is the band.
        if (clipY == 0) {
            graphics.setClip(0, contentHeight, screenWidth, (rowCount - 1) * lineHeight);
            drawText(graphics);
            graphics.setClip(0, 0, screenWidth, contentHeight);
        } else if (clipY == contentHeight) {
            drawText(graphics);
        }

        // Soft keys are drawn last over the whole canvas, so they sit on top of the content.
        graphics.setClip(0, 0, screenWidth, getHeight());
        PrayerMidlet.mainCanvas.drawSoftKeys(graphics, headerText, footerText);
    }

    private void drawText(Graphics graphics) {
        captureClip(graphics);

        // Background is filled only when neither an overlay nor a top image is set.
        if ((overlayImage == null) && (topImage == null)) {
            graphics.setColor(backgroundColor);
            graphics.fillRect(clipX, clipY,
                    clipWidth, spareHeight);
        }
        graphics.setFont(metricsFont);
        graphics.setColor(borderColor);

        paintVisibleLines(graphics, clipX, clipY);
        // From here the clip is the scrollbar column, which paintScrollbar reads back through
        // captureClip.
        graphics.setClip(screenWidth - scrollbarWidth, contentHeight, scrollbarWidth, (rowCount - 1) * lineHeight);
        paintScrollbar(graphics);
    }

    private void paintVisibleLines(Graphics graphics, int x, int y) {
        int line = 0;
        int first = firstVisible;
        int lastOnPage;
        // end is the smaller of firstVisible + rowCount - 1 and totalLines + 1.
        int end = (lastOnPage = firstVisible + rowCount - 1) < totalLines + 1 ? lastOnPage : totalLines + 1;
        int itemY = y;
        for (Enumeration enumeration = items.elements(); enumeration.hasMoreElements();) {
            ScreenItem item = (ScreenItem) enumeration.nextElement();
            for (int itemLine = 0; itemLine < item.lineCount; itemLine++) {
                if (line >= first && line < end) {
                    if ((item.lineCount - itemLine) + line > end) {
                        item.paint(graphics, x, itemY, itemLine, end - line);
                        return;
                    }
                    // paint returns the next y. The rest of the item is painted from itemLine, then
                    // the walk moves to the next item.
                    itemY = item.paint(graphics, x, itemY, itemLine, item.lineCount - itemLine);
                    line += item.lineCount - itemLine;
                    break;
                }
                line++;
            }
        }

        // Reached unless an item was cut at the window's end by the early return.
        Runtime.getRuntime().gc();
    }

    public final void showNotify() {
        super.showNotify();
        items.elementAt(cursor);
        repaint();
        // serviceRepaints finishes the pending paint before the sound is touched.
        serviceRepaints();
        int screen = PrayerCanvas.screenState;
        // On screen 16, a sound cut off by hideNotify is stopped if a soft key was pressed,
        // otherwise currentSound is played again.
        if (screen == 16) {
            if (resumePending && PrayerCanvas.soundInterrupted) {
                if (PrayerCanvas.softKeyPressed != 0) {
                    PrayerCanvas.stopSound();
                } else {
                    PrayerMidlet.mainCanvas.playSound(PrayerCanvas.currentSound);
                }
                return;
            }
            if (PrayerCanvas.soundInterrupted) {
                if (PrayerCanvas.softKeyPressed != 0) {
                    PrayerCanvas.stopSound();
                } else {
                    PrayerMidlet.mainCanvas.playSound(PrayerCanvas.currentSound);
                }
            }
        }
    }

    public final void hideNotify() {

        int screen = PrayerCanvas.screenState;
        if (screen == 16) {
            // Marks the sound as interrupted so showNotify can resume or stop it when the canvas
            // is shown again.
            resumePending = false;
            PrayerCanvas.stopSound();
            PrayerCanvas.soundInterrupted = true;
        }
    }

    private void paintScrollbar(Graphics graphics) {
        // Nothing is drawn when every line fits.
        if (totalLines <= rowCount - 1) {
            return;
        }

        captureClip(graphics);
        // Thumb height splits the track over totalLines - rowCount + 2 scroll positions; step is
        // pixels per line scrolled, at least 1, and the thumb is at least 3 pixels. Example: track
        // 200, 50 lines, rowCount 10 give 42 positions, thumb and step 4.
        int trackHeight = usableHeight - contentHeight;
        int thumbHeight = 0;
        int positions;
        if ((positions = totalLines - rowCount + 1 + 1) > 0) {
            thumbHeight = (trackHeight) / (totalLines - rowCount + 1 + 1);
        }
        int step = thumbHeight;
        if (thumbHeight < 1) {
            step = 1;
        }
        if (thumbHeight < 3) {
            thumbHeight = 3;
        }

        if ((overlayImage == null) && (totalLines > rowCount - 1)) {
            graphics.setColor(backgroundColor);
            graphics.fillRect(clipX, clipY, clipWidth, spareHeight);
        }

        graphics.setColor(0, 0, 0);
        if ((totalLines > rowCount - 1) && (overlayImage == null)) {
            graphics.setColor(0, 0, 0);
            // clipWidth / 2 is the arrow height: a triangle at the top, then a frame over the rest
            // of the column.
            graphics.drawLine(clipX + clipWidth / 2, clipY, clipX, clipY + clipWidth / 2);
            graphics.drawLine(clipX + clipWidth / 2, clipY, clipX + clipWidth, clipY + clipWidth / 2);
            graphics.drawLine(clipX, clipY + clipWidth / 2, clipX + clipWidth, clipY + clipWidth / 2);
            graphics.drawRect(clipX, clipY + clipWidth / 2 + 1, clipWidth - 1, spareHeight - clipWidth - 1);
        }

        graphics.setColor(accentColor);
        if (totalLines <= rowCount - 1) {
            graphics.fillRect(clipX + 1, clipY + clipWidth / 2, clipWidth - 2, 0);
        } else if (firstVisible == totalLines - rowCount + 1) {
            int thumbY = screenHeight - contentHeight - clipWidth / 2 - thumbHeight;
            graphics.fillRect(clipX + 1, thumbY, clipWidth - 2, thumbHeight);
        } else {
            int thumbY = screenHeight - contentHeight - clipWidth / 2 - thumbHeight;
            if (clipY + clipWidth / 2 + step * firstVisible > thumbY) {
                graphics.fillRect(clipX + 1, thumbY, clipWidth - 2, thumbHeight);
            } else {
                graphics.fillRect(clipX + 1, clipY + clipWidth / 2 + step * firstVisible, clipWidth - 2, thumbHeight);
            }
        }
        graphics.setColor(0, 0, 0);
        if ((totalLines > rowCount - 1) && (overlayImage == null)) {
            // Lower arrow, mirroring the upper one at the bottom of the column.
            graphics.drawLine(clipX + clipWidth / 2, clipY + spareHeight, clipX, clipY + spareHeight - clipWidth / 2);
            graphics.drawLine(clipX + clipWidth / 2, clipY + spareHeight, clipX + clipWidth, clipY + spareHeight - clipWidth / 2);
            graphics.drawLine(clipX, clipY + spareHeight - clipWidth / 2, clipX + clipWidth, clipY + spareHeight - clipWidth / 2);
        }
    }
}
