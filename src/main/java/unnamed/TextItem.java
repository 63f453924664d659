/*
 * Wraps its text once, at construction, to the host width less 4 percent. Paints a requested range
 * of those lines, one host line height apart.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextItem extends ScreenItem
{        
	public TextItem(String _text, PrayerScroller scroller)
	{
		super(scroller);
		wrapLines(_text);
	}
	
     public String[] lines = null;
     
	 private void wrapLines(String _text) 
	 {
		// A 240 px screen gives 240 - 960 / 100 = 231.
		int width = host.screenWidth - (host.screenWidth * 4) / 100;
		lines = host.wrapText(_text, "", width);
		lineCount = lines.length;
	 }

	 public final int paint(Graphics g, int x, int startingY, int startFromHere, int cantPaintMoreThanThis)
	 {
		int p = startingY;
	    for (int i = startFromHere; i < startFromHere + cantPaintMoreThanThis; i++)
	    {
			// A "..." line is skipped but still takes up its line.
			if (!lines[i].equals("..."))
			    PagedCanvas.renderer.drawString(lines[i], x, p + 5, Graphics.TOP | Graphics.LEFT, g);

			p += host.lineHeight;
	    }
	    return p;
	 }
}
