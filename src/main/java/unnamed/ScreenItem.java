/*
 * Base for items in a line-scrolled view. lineCount is the height in host lines, and paint draws a
 * range of those lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ScreenItem
{
    public int lineCount = 0;
    public unnamed.PrayerScroller host = null;

    public abstract int paint(Graphics g, int x, int y, int firstLineToPaint, int linesThatCanBePainted);

    public ScreenItem(PrayerScroller scroller)
    {
        host = scroller;
    }
}
