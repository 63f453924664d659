/*
 * Provides an abstract full-screen canvas with a title band drawn by a shared bitmap font
 * renderer, leaving the rest of the screen to subclasses through paintContent. Layout divides the
 * screen height less 25 px into rows of equal line height, and is recomputed on construction, on
 * every paint and on show. Each paint fills the background, draws the optional images, draws the
 * title (centred, on one line, or wrapped to two lines) and then calls paintContent. Digit keys
 * store a number in selectedKey and fire okCommand at the listener set through setCommandListener.
 * wrapText breaks text into lines that fit a pixel width, measuring with the renderer's current
 * Graphics.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class PagedCanvas extends Canvas
{
	/**
	 * Shared by every instance. Each constructor points its graphics at an off-screen image so
	 * that text can be measured before any real Graphics exists.
	 */
	public static BitmapFontRenderer renderer = new BitmapFontRenderer();
	/**
	 * Command with an empty label, passed to the listener on every digit key press.
	 */
	public Command okCommand = new Command("", Command.OK, 1);
    /**
     * Kept separately because keyPressed calls it directly. It stays null unless this class's
     * setCommandListener is used.
     */
    private CommandListener commandListener = null;
    /**
     * usableHeight is the screen height less 25 px. rowCount and lineHeight split that height into
     * rows, and contentHeight is the height of the title band (see recalculateLayout).
     */
    public int rowCount = 0, lineHeight = 0, contentHeight = 0, screenWidth = 0, usableHeight = 0, screenHeight = 0, borderColor = 0x00000000;
    /**
     * awaitingSecondDigit makes the next digit key count as 10 plus that digit. hidden is set by
     * hideNotify and stops the layout pass in showNotify.
     */
    public boolean awaitingSecondDigit = false, hidden = false;
    public String text = null;
    /**
     * Stays -1 until a digit key has been pressed.
     */
    public int selectedKey = -1;
    private static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public Font font = null;
    public Font metricsFont = null;
    /**
     * The clip fields are refreshed on each paint by captureClip.
     */
    public int clipX = 0, clipY = 0, clipWidth = 0, spareHeight = 0, highlightColor = 0xFFFFFF, backgroundColor = 0xFFFFFF, textColor = 0x000000, accentColor;    
    public boolean fixedLineHeight = false;
    public Image topImage = null;
    public String tileImageName = "", iconName = "";
    public Image cachedImage = null;
    public int[][] cellTable;
    public Image overlayImage = null;
    public boolean wrapTwoLines = false, firstPaint = true;
    /**
     * Static, so a loaded logo is shared by all canvases.
     */
    public static Image logoImage = null;
    public String logoName = "";
    
    public PagedCanvas(String str)
    {	
        // A null title becomes empty, so the later equals calls on text cannot fail.
        text = (str == null ? "" : str);
        this.setFullScreenMode(true);
        // Gives wrapText and stringWidth a Graphics to measure with before the first real paint.
        renderer.graphics = Image.createImage(100, 100).getGraphics();
        firstPaint = true;
        repaint();
        // Font and screen size must be set before recalculateLayout, which reads usableHeight and
        // text.
        metricsFont = font = defaultFont;
        screenWidth  = getWidth();
        screenHeight = getHeight();
        // 25 px are kept at the bottom; drawText tiles the tile image there.
        usableHeight = screenHeight - 25;
        recalculateLayout();
        firstPaint = false;        
    }

    public final void setText(String s)
    {
        text = (s == null ? "" : s);
    }
    
    public final void setCommandListener(CommandListener listener)
    {
    	super.setCommandListener(listener);
    	commandListener = listener;
    }
    
    /**
     * Takes the last character of the device key name as the digit. A name ending in 7 gives 7, or
     * 17 when a second digit was awaited, and the flag is cleared after one use.
     */
    private void selectKey(int k)
    {
        String kn = getKeyName(k);
        selectedKey = Integer.parseInt(kn.substring(kn.length() - 1, kn.length()));
        if (awaitingSecondDigit)
        {
            selectedKey += 10;
            awaitingSecondDigit = false;
        }
    }
    
    /**
     * Divides usableHeight into rows and spreads the leftover pixels. With usableHeight 295 and 16
     * px lines, rowCount is 18 and spare is 7, so lineHeight stays 16 and contentHeight becomes 16
     * + 7 = 23. When text is not empty, usableHeight must be at least one line height, because
     * rowCount becomes a divisor.
     */
    private void recalculateLayout()
    {
    	int curFontLineHeight = 0;
    	if(!fixedLineHeight)
    		curFontLineHeight = BitmapFontRenderer.getLineHeight();
    	else
    		curFontLineHeight = metricsFont.getBaselinePosition() + (metricsFont.getSize() == Font.SIZE_SMALL ? 3 : 0);
    	
        int spare = usableHeight % curFontLineHeight;
        rowCount = usableHeight / curFontLineHeight;
        
        if(text.equals(""))
        	rowCount++;
        
        // Each row gets an equal share of the spare pixels, and the remainder goes to
        // contentHeight.
        lineHeight = curFontLineHeight + (spare / rowCount);
        contentHeight = lineHeight + (spare % rowCount);
    }

    /**
     * Only the ten digit keys react. The listener must have been set through setCommandListener,
     * otherwise commandListener is null when this runs.
     */
    public void keyPressed(int keyCode)
    {
        if (keyCode == KEY_NUM0 || keyCode == KEY_NUM1 || keyCode == KEY_NUM2 || keyCode == KEY_NUM3 || keyCode == KEY_NUM4 || keyCode == KEY_NUM5 || keyCode == KEY_NUM6 || keyCode == KEY_NUM7 || keyCode == KEY_NUM8 || keyCode == KEY_NUM9)
        {
        	selectKey(keyCode);
        	commandListener.commandAction(okCommand, this);
        }
    }

	public final void paint(Graphics g)
    {
		// While firstPaint is set, the call only hands g to the renderer for measuring and draws
		// nothing.
		if (firstPaint)
		{
			renderer.graphics = g;
			firstPaint = false;
			return;
		}
		
		// Loads into the shared static once. A failed load leaves it null, so the load is tried
		// again on the next paint.
		if(!logoName.equals("") && logoImage == null)
		{
			try{logoImage = Image.createImage("/" + logoName + ".png");}catch(Exception e){}
		}
		
        g.setColor(backgroundColor);
        
        usableHeight = screenHeight - 25;
        
        g.fillRect(0, 0, getWidth(), screenHeight);
        
        // An empty title paints the whole screen white instead of the background colour.
        if(text.equals(""))
        {
        	g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), screenHeight);
        }

        // Layout is recomputed on every paint. With wrapTwoLines and a title wider than the
        // screen, the title band grows by one line and one row is given up, so contentHeight 23
        // with lineHeight 16 becomes 39.
        recalculateLayout();
        if(renderer.stringWidth(text, g) > screenWidth && wrapTwoLines)
        {
        	contentHeight += lineHeight;
        	rowCount--;
        }        
        
        if(topImage != null)
        	g.drawImage(topImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        
        if(overlayImage != null)
        	g.drawImage(overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);  
        // From here on text is never empty, so drawText always runs and later recalculateLayout
        // calls no longer add the empty-title row.
        if(text.equals("")){
            text = " ";
        }
        // Records the clip before drawText, because its highlight band is drawn from these values.
        captureClip(g);
        if(!text.equals(""))
        	drawText(g);
        // Gives paintContent the whole canvas as its clip, whatever drawText set.
        g.setClip(0, 0, getWidth(), getHeight());
        paintContent(g);
    }
	
	public final void setColors(int c, int c2)
	{
		highlightColor = c;
		backgroundColor = c2;
	}
	
	public final void setStyleColors(int c, int c2, int ac)
	{
		borderColor = c;
		textColor = c2;
		accentColor = ac;
	}
    
	private void drawText(Graphics g)
    {
		// The 22 px highlight band is filled only when neither image covers the top.
		if(overlayImage == null && topImage == null)
		{
			g.setColor(highlightColor);
			g.fillRect(clipX, clipY, clipWidth, 22);
		}
		
		g.setFont(font);
        g.setColor(textColor);
        Image tileImage = null;
        
        // Images load from "/name.png" on every call. Any failure is swallowed, and a failed tile
        // load also skips the icon because both share one try.
        try
        {
        	if(!tileImageName.equals(""))
        	{
        		tileImage = Image.createImage("/" + tileImageName + ".png");
        		usableHeight = screenHeight - 25;
        		g.setClip(0, 0, getWidth(), screenHeight);
	            // Repeats the tile across the width, once at the top and once at usableHeight,
	            // which is the 25 px bottom band. Anchor 0 counts as top-left in MIDP.
	            for (int x = 0; x < screenWidth; x += tileImage.getWidth())
	            {
	                g.drawImage(tileImage, x, 0, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(tileImage, x, usableHeight, 0);
	            }
        	}
        	
        	if(!iconName.equals(""))
        	{
        		Image icon = Image.createImage("/" + iconName + ".png");
        		g.drawImage(icon, 5, 1, 0);
        	}
        }
        catch(Exception e){}
        
        // A title of exactly "..." is not drawn.
        if(!text.equals("..."))
        {	
	        if(renderer.stringWidth(text, g) > screenWidth)
	        {
	        	if(wrapTwoLines)
	        	{
	        		// Draws the first two wrapped lines inside the enlarged band. With
	        		// contentHeight 39 and lineHeight 16, the first line starts at y ((39 / 2) -
	        		// 16) / 2 = 1 and the second at 17.
	        		String[] s = wrapText(text, "", screenWidth - 3);
		        	renderer.drawString(s[0], 2, ((contentHeight / 2) - lineHeight) / 2, Graphics.TOP | Graphics.LEFT, g);
		        	renderer.drawString(s[1], 2, (((contentHeight / 2) - lineHeight) / 2) + lineHeight, Graphics.TOP | Graphics.LEFT, g);
	        	}
	        	else
	        		renderer.drawString(text, 2, (contentHeight - lineHeight) / 2, Graphics.TOP | Graphics.LEFT, g);
	        		
	        }
	        else
	        	renderer.drawString(text, (screenWidth - renderer.stringWidth(text, g)) / 2, 2, Graphics.TOP | Graphics.LEFT, g);
        }
    }

    /**
     * Layout is recomputed here only until the canvas has been hidden, though paint recomputes it
     * anyway. The full repaint is requested in both cases.
     */
    public void showNotify()
    {
    	if(!hidden)
    	{
    		recalculateLayout();
    	}
    	
        repaint(0, 0, getWidth(), getHeight());
    }
    
    public void hideNotify()
    {
    	hidden = true;
    }

    public final void captureClip(Graphics g)
    {
        clipX = g.getClipX();
        clipY = g.getClipY();
        // spareHeight is the screen height left after two title-band heights.
        spareHeight = screenHeight - (contentHeight *2);
        clipWidth = g.getClipWidth();
    }

    /**
     * Called last in every paint, after the clip is reset to the full canvas.
     */
    public abstract void paintContent(Graphics g);
    
    // Splits the text into lines that fit the given width, breaking at line ends, then spaces, then characters.
    public final String[] wrapText(String textValue, String newLinePlaceholder, int screenWidth)
    {
        // The placeholder goes first, and carriage returns count as line breaks, so "a\r\nb"
        // yields "a", an empty line, and "b".
        textValue = newLinePlaceholder + textValue.replace('\r', '\n');
        
        // Empty only when both the text and the placeholder are empty; the result is then one
        // empty line.
        if (textValue.length() == 0) 
        {
        	return new String[] { "" };
        }
        
        // Measures with whatever Graphics the renderer holds: the off-screen one from the
        // constructor, or the one handed over by the first paint.
        Graphics g = renderer.graphics;
        Vector lines = new Vector();
        StringBuffer[] paragraphs = splitBy(textValue, '\n');
        
        for (int i = 0; i < paragraphs.length; i++)
        {
            // A paragraph that fits, including an empty one, becomes one line unchanged.
            if (renderer.stringWidth(paragraphs[i].toString(), g) <= screenWidth)
                lines.addElement(paragraphs[i].toString());
            else
            {
                StringBuffer line = new StringBuffer();
            	StringBuffer fitted = new StringBuffer();
                StringBuffer[] words = splitBy(paragraphs[i].toString(), ' ');
                
                for (int j = 0; j < words.length; j++)
                {
                    if (j != 0)
                    	line.append(' ');

                    line.append(words[j].toString().trim());
                    
                    // fitted always holds the longest run of words that fitted so
                    // far.
                    if (renderer.stringWidth(line.toString(), g) <= screenWidth)
                    {
                    	fitted.delete(0, fitted.length());
                    	fitted.append(line.toString());
                    	if (j == words.length - 1)                            
                        	lines.addElement(fitted.toString());
                    }
                    else
                    {
                    	// On overflow the fitted run is emitted and removed from line together
                    	// with the space after it, leaving only the current word.
                    	if(fitted.length() > 0)
                    	{
		                    lines.addElement(fitted.toString());
		                    line.delete(0, fitted.length() + 1);
		                    fitted.delete(0, fitted.length());
                    	}
                        
                        // If what remains is still too wide, it is broken further.
                        while (renderer.stringWidth(line.toString(), g) > screenWidth)
                        {
                            // countChar returns the number of parts, not spaces: "tail word" gives
                            // 2.
                            int spaces = countChar(line.toString(), ' ');
                            if (spaces > 1)
                            {                        	                            	
                            	StringBuffer[] parts = splitBy(line.toString(), ' ');
                                StringBuffer part = new StringBuffer();
                                // The loop leaves part at parts[spaces - 2] with a space appended.
                                // For two parts that is the first part, which is emitted while the
                                // last part stays in line.
                                for (int k = 0; k < spaces - 1; k++)
                                    (part = parts[k]).append(' ');
                                
                                lines.addElement(part.toString());
                                
                                spaces--;
                                                            
                                line.delete(0, line.length());
                                line.append(parts[spaces]);
                            }
                            else
                            {
                            	// Cuts a single over-wide word at the longest prefix that fits,
                            	// starting two characters short of its full length; the trimmed
                            	// rest stays in line.
                            	for(int offset = line.length() - 2; offset > 0; offset--)
                            	{
                            		String w = line.toString().substring(0, offset);
	                                if (renderer.stringWidth(w, g) <= screenWidth)
	                                {
	                                    lines.addElement(w);
	                                    w = line.toString().substring(offset);
	                                    line.delete(0, line.length());
	                                    line.append(w.trim());
	                                    break;
	                                }
                                }
                            }
                        }
                        // The last word's leftover is emitted here, because no later word will
                        // flush it.
                        if (j == words.length - 1) 
                        	lines.addElement(line.toString());
                    }
                } 
            }
        }
        // Copies the collected lines into an array and clears the vector before asking for garbage
        // collection.
        String[] ret = new String[lines.size()];
        lines.copyInto(ret);
        lines.removeAllElements();
        System.gc();
        return ret;
    }
    
    // Counts occurrences of c plus one for the last segment (number of parts when split by c).
    private static int countChar(String s, char c)
    {
        int count = 0;
        for (int i = 0; i < s.length(); i++)
        {
            if (s.charAt(i) == c) count++;
            // The extra one is added at the last index, so an empty string gives 0 rather than 1.
            if (i == s.length() - 1) count++;
        }
        
        return count;
    }
    
    /**
     * Splits on sep into trimmed pieces, one per part counted by countChar: "a  b" on ' ' gives
     * "a", "" and "b". An empty string returns null.
     */
    private StringBuffer[] splitBy(String str, char sep)
    {
        int len = 0;
        if ((len = countChar(str, sep)) > 0)
        {
            StringBuffer[] bufs = new StringBuffer[len]; 
            StringBuffer b = new StringBuffer();
            int ind = 0;
            // The appended separator flushes the final piece into the array.
            str = str + sep;
            for (int n = 0; n < str.length(); n++)
            {                    	
                char ch = str.charAt(n);
                if (ch != sep)
                    b.append(ch);
                else
                {
                    bufs[ind] = new StringBuffer();
                    bufs[ind].append(b.toString().trim());
                    ind++;
                    b = new StringBuffer();
                }
            }
            return bufs;
        }
        return null;
    }
    
    public final void addCommand(Command cmd)
    {
    	super.addCommand(cmd);
    }
}
