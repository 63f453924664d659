/*
 * Wraps an image as a scrolling item measured in whole host text lines. Painting shifts the image
 * up by the lines already scrolled past, then either centres it or repeats it across the screen
 * width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends ScreenItem
{
    private boolean tiled;

    public Image image = null;

    /**
     * Each skipped line moves the image up one host line height, and it is then moved 3 px down.
     * Both branches return the y just below the granted lines.
     */
    public final int paint(Graphics g, int x, int startingY, int startFromHere, int cantPaintMoreThanThis)
    {
        if (tiled)
        {               
            for (int ix = 0; ix < host.screenWidth; ix += image.getWidth())
            {
                g.drawImage(image, ix, startingY - ((startFromHere * host.lineHeight) - 3), Graphics.TOP | Graphics.LEFT);
            }
	        return startingY + ((cantPaintMoreThanThis) * host.lineHeight);
        }
        else
        {
            g.drawImage(image, (host.screenWidth - image.getWidth()) / 2, startingY - ((startFromHere * host.lineHeight) - 3), Graphics.TOP | Graphics.LEFT);
        }
            
        return startingY + (cantPaintMoreThanThis * host.lineHeight);
    }

    private void computeLineCount()
    {
        // Rounds up to whole lines: a 50 px image with 16 px lines gives 3 + 1 = 4.
        lineCount = ((image.getHeight() / host.lineHeight) + (image.getHeight() % host.lineHeight != 0 ? 1 : 0));
    }

    public ImageItem(Image _image, PrayerScroller scroller, boolean _tiled)
    {
        super(scroller);
        image = _image;
        // Needs host from super and image already set.
        computeLineCount();
        tiled = _tiled;
    }
}
