/*
 * A paged menu canvas that shows numbered text items with optional icons in a bitmap font, with a
 * scrollbar strip on the right. appendItems collects texts and icons, and showNotify then calls
 * layoutItems. layoutItems wraps each item and splits its lines into chunks of at most rowCount-1
 * lines, building parallel per-line and per-chunk arrays. The selection is a chunk index, moved by
 * UP/DOWN or by typed item numbers through PagedCanvas digit handling, selectKey and updateWindow.
 * These keep scrollTop, pageStartLine and pageEndLine in step before a repaint, and the -6, -7 and
 * -5 key codes go to PrayerMidlet.mainCanvas instead.
 */
package unnamed;

import com.drareto.prayers.PrayerMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Key handling keeps pageStartLine equal to the sum of lineCounts up to and including
 * selectedIndex: with counts [3,7,2] and chunk 1 selected, it is 10.
 */
public final class ImageMenuList extends PagedCanvas {
    
    /**
     * Parallel to the item texts: appendItems builds both arrays with the same length. A null
     * entry means that item has no icon.
     */
    private Image[] itemImages=null; // items icons
    /**
     * Set to the font line height. Icons taller than this make drawText restore the list clip
     * after drawing them.
     */
    private int itemHeight=15;
    
    /**
     * One-shot flag that drawText clears after it has moved the selection off the zeroBased header
     * chunk.
     */
    public boolean autoAdvance=true;
    
    
    private String[] itemTexts=null; // raw text items
    
    /**
     * Null until layoutItems runs and again after clearItems. Key handling, painting and
     * showNotify all test it to decide whether a layout exists.
     */
    private String[] displayTexts=null; // wrapped lines of all items
    
    private int[] lineCounts=new int[0]; // lines for each chunk of an item
    
    private int[] lineItemIndex=new int[0]; // index of items for this line
    
    private int[] itemStartLine=new int[0]; // item index of each chunk
    
    /** fill color for the selected item */
    private int highlightColor2;
    private int highlightTextColor;
    
    // global control variables
    private int scrollTop = 0; // first visible line
    private int pageStartLine = 0; // lines up to and including the selected chunk
    private int pageEndLine = 0; // last visible line
    private int selectedIndex = -1; // index of the selected chunk
    private int firstPageLines = 0;
    
    /** prefix items with their number */
    public boolean numbered=true;
    
    /**
     * Width of the right-hand strip that holds the scrollbar, 4% of the screen width. Text
     * wrapping and the list clip both leave it out.
     */
    private int imageColumnWidth = 0;
    /** which item is keys in focus :: shifts highlight */
    private int focusItem = 0;
    
    private boolean showSeparators = false;
    /**
     * A display line index above which drawText draws a dashed double line. 0 draws nothing,
     * because the check also requires i > 0.
     */
    private int markedLine = 0;
    
    /** item with index 0 is a header: it is not numbered and not highlighted */
    public boolean zeroBased;
    
    /**
     * Static, so it is shared by all instances: 0 after construction or UP, 1 after DOWN, set only
     * in non-zeroBased mode.
     */
    public static int lastDirection=0;
    
    public String leftLabel;
    public String rightLabel;
    
    public ImageMenuList(String text) {
        super(text);
        if(text==null){
            text="";
        }
        ImageMenuList.lastDirection = 0;
        setText(text);
        itemHeight = BitmapFontRenderer.getLineHeight();
        highlightColor2 = 0xAF5600;
        super.accentColor=highlightColor2;
        
        imageColumnWidth = (super.screenWidth * 4/100);
        scrollTop = 0;
    }
    /**
     * Wraps every item, then cuts each item's wrapped lines into chunks of rowCount-1 lines. It
     * fills lineItemIndex per line and lineCounts and itemStartLine per chunk, and resets the
     * window to the first chunk.
     */
    private void layoutItems(String[] rawTexts){
        // A rowCount of exactly 8 with a non-empty title is replaced by the number of font lines
        // that fit in usableHeight. keyPressed repeats this check.
        if(rowCount==8&&!text.equals("")){
            rowCount= usableHeight/BitmapFontRenderer.getLineHeight();
        }
        Vector chunkLines = new Vector(100);
        Vector wrappedLines = new Vector(100);
        Vector itemLineIdx = new Vector(100);
        Vector itemStart = new Vector(100);
        int chunkCount = 0;
        int lineTotal = 0;
        for (int i = 0; i < rawTexts.length; i++) {
            String itemName = "";
            // Prefixes: zeroBased gives "" for item 0 and "3." for item 3, while plain numbering
            // gives "4. " for item 3.
            if(numbered){
                if(zeroBased){
                    if(!(i==0))
                    itemName=(i)+".";
                }
                else
                itemName=(i+1)+". ";
            }
            String[] wrapped;
            // Wrap width leaves room for the icon, capped at 15 pixels. On a 240-pixel screen the
            // strip is 9, so a 12-pixel icon leaves 240-9-12-4 = 215, and a 20-pixel icon leaves
            // 240-9-15-4 = 212.
            if (itemImages != null) {
                if(itemImages[i] != null){
                    if (itemImages[i].getWidth() > 15) {
                        wrapped = wrapText(rawTexts[i],itemName,(((super.screenWidth - imageColumnWidth)-15)-4));
                    } else {
                        wrapped = wrapText(rawTexts[i], itemName, ((((super.screenWidth - imageColumnWidth)-itemImages[i].getWidth())-4)));
                    }
                } else {
                    wrapped = wrapText(rawTexts[i], itemName, ((super.screenWidth - imageColumnWidth)-4));
                }
            } else {
                wrapped = wrapText(rawTexts[i], itemName, ((super.screenWidth - imageColumnWidth)-4));
            }
            
            // With rowCount 8, an item of 16 wrapped lines yields chunks of 7, 7 and 2 lines, all
            // three recording the same item index.
            int fullChunks = wrapped.length/(this.rowCount-1);
            int remainder = wrapped.length%(this.rowCount-1);
            for (int c = 0; c < fullChunks; c++) {
                chunkLines.addElement(new Integer(this.rowCount-1));
                itemStart.addElement(new Integer(i));
                chunkCount++;
            }
            if (remainder != 0) {
                chunkLines.addElement(new Integer(remainder));
                itemStart.addElement(new Integer(i));
                chunkCount++;
            }
            for (int j = 0; j < wrapped.length; j++) {
                wrappedLines.addElement(wrapped[j]);
                itemLineIdx.addElement(new Integer(i));
                lineTotal++;
            }
            
        }
        lineItemIndex = new int[lineTotal];
        lineCounts = new int[chunkCount];
        itemStartLine = new int[chunkCount];
        
        for (int i = 0; i < lineTotal; i++) {
            lineItemIndex[i] = ((Integer)itemLineIdx.elementAt(i)).intValue();
            
        }
        for (int i = 0; i < chunkCount; i++) {
            lineCounts[i] = ((Integer)chunkLines.elementAt(i)).intValue();
            itemStartLine[i] = ((Integer)itemStart.elementAt(i)).intValue();
        }
        displayTexts = new String[lineTotal];
        wrappedLines.copyInto(displayTexts);
        // Raw texts are dropped once wrapped. showNotify lays out again only when displayTexts is
        // null, so new items need clearItems first; a later appendItems then starts a fresh array.
        itemTexts=null;
        // Chunks never exceed rowCount-1 lines, so this is the first chunk's line count.
        if(lineCounts[0]<=this.rowCount-1)
            firstPageLines = lineCounts[0];
        else
            firstPageLines = this.rowCount-1;
        pageStartLine=firstPageLines;
        pageEndLine = this.rowCount-1;
        System.gc();
    }
    /**
     * selects the item based on its number
     * @throws java.lang.IndexOutOfBoundsException
     */
    private void selectKey(int i) throws IndexOutOfBoundsException{
        if(isShown()){
            // i is a one-based item number. While the list is shown it is checked first; either
            // way the window is recomputed and a repaint is requested.
            if((i-1<0)||(i-1>displayTexts.length)){
                throw new IndexOutOfBoundsException("Not within limit of list!!!");
            } else {
                this.focusItem = i-1;
                updateWindow();
                requestRepaint();
            }
        } else {
            this.focusItem = i-1;
            updateWindow();
            requestRepaint();
        }
    }
    /**
     * Walks the chunks in order, summing line counts until it reaches the first chunk of
     * focusItem. For counts [3,7,7,2], items [0,1,1,2] and focusItem 1, it stops at chunk 1 with
     * pageStartLine 10 and selectedIndex 1.
     */
    private void updateWindow(){
        int pageStartLineTmp = 0;
        int selectedItem = 0;
        for (int i = 0; i < itemStartLine.length; i++) {
            if(itemStartLine[i] <= focusItem){
                pageStartLineTmp = pageStartLineTmp+lineCounts[i];
                selectedItem = selectedItem+1;
                if(itemStartLine[i] == focusItem){
                    break;
                }
            } else {
                break;
            }
        }
        pageStartLine = pageStartLineTmp;
        selectedIndex = selectedItem-1;
        // The selected chunk's last line is placed at the bottom of the page. In the example with
        // rowCount 8, the full 7-line chunk gives scrollTop 3 and pageEndLine 10.
        if(focusItem != 0 && pageStartLine>rowCount-1){
            if(lineCounts[selectedIndex] == rowCount-1){ // selected chunk fills a whole page
                scrollTop = pageStartLine-lineCounts[selectedIndex];
            } else {
                scrollTop = pageStartLine-(rowCount-1);
            }
            pageEndLine = scrollTop+rowCount-1;
        } else {
            scrollTop = 0;
            if (wrapTwoLines) {
                pageEndLine = rowCount-2;
            } else {
                pageEndLine = rowCount-1;
            }
        }
    }
    /**
     * Handles digits, UP and DOWN. zeroBased mode never wraps and treats item 0 as a header, while
     * the other mode wraps at both ends and records lastDirection.
     */
    public final void keyPressed(int keyCode) {
        if(rowCount==8&&!text.equals("")){
            rowCount= usableHeight/BitmapFontRenderer.getLineHeight();
        }
        // These three codes skip all list handling and go to the main canvas.
        if(!(keyCode == -6 || keyCode == -7 || keyCode == -5)){
            if(zeroBased){
                if(displayTexts!=null&&numbered){
                    super.keyPressed(keyCode);
                    // super.keyPressed collects the typed number into selectedKey. Typing 3 calls
                    // selectKey(4), focusing item index 3, which carries the label "3.".
                    if(!awaitingSecondDigit && (keyCode==KEY_NUM0||keyCode==KEY_NUM1||keyCode==KEY_NUM2||keyCode==KEY_NUM3||keyCode==KEY_NUM4||keyCode==KEY_NUM5||keyCode==KEY_NUM6||keyCode==KEY_NUM7||keyCode==KEY_NUM8||keyCode==KEY_NUM9) && selectedKey <= lineCounts.length && selectedKey > 0) {
                        selectKey(selectedKey+1);
                        return;
                    }
                }
                switch(getGameAction(keyCode))
                {
                    case UP:
                        awaitingSecondDigit=false;
                        // moving up removes one from scrolltop and selectedIndex
                        if(displayTexts!=null && (selectedIndex-1 == 0)){
                            scrollTop--;
                            requestRepaint();
                        }
                        if(displayTexts!=null && selectedIndex-1 >= 1) {
                            pageStartLine = pageStartLine - lineCounts[selectedIndex];
                            selectedIndex--;
                            int chunkTop;
                            // chunkTop is the first line of the newly selected chunk. The window
                            // scrolls up only when that line is above the current top.
                            if((chunkTop=(pageStartLine-lineCounts[selectedIndex]))<scrollTop){
                                scrollTop = chunkTop;
                                pageEndLine = scrollTop+rowCount-1;
                            }
                            requestRepaint();
                        }
                        break;
                    case DOWN:
                        awaitingSecondDigit=false;
                        // moving down adds one to selectedIndex
                        if( displayTexts!=null ){
                            if(selectedIndex+1 < lineCounts.length) {
                                selectedIndex++;
                                pageStartLine = pageStartLine + lineCounts[selectedIndex];
                                // Once the selected chunk ends past the window, the window moves
                                // so that the chunk's last line is the bottom row.
                                if(pageEndLine <= pageStartLine){
                                    pageEndLine = pageStartLine;
                                    scrollTop = pageEndLine-rowCount+1;
                                }
                            }
                            requestRepaint();
                        }
                        break;
                }
            } else {
                if(displayTexts!=null&&numbered){
                    super.keyPressed(keyCode);
                    // Here the typed number is used directly: typing 3 focuses item index 2, whose
                    // label is "3. ".
                    if(!awaitingSecondDigit && (keyCode==KEY_NUM0||keyCode==KEY_NUM1||keyCode==KEY_NUM2||keyCode==KEY_NUM3||keyCode==KEY_NUM4||keyCode==KEY_NUM5||keyCode==KEY_NUM6||keyCode==KEY_NUM7||keyCode==KEY_NUM8||keyCode==KEY_NUM9) && ( selectedKey) <= lineCounts.length&&selectedKey>0) {
                        selectKey(selectedKey);
                        return;
                    }
                }
                switch(getGameAction(keyCode))
                {
                    case UP:
                        awaitingSecondDigit=false;
                        ImageMenuList.lastDirection=0;
                        if(displayTexts!=null && selectedIndex > 0){
                            pageStartLine = pageStartLine - lineCounts[selectedIndex];
                            selectedIndex--;
                            // If the new chunk continues the same item as the chunk before it, the
                            // window is aligned so the chunk ends at the bottom row.
                            if(selectedIndex != 0 && itemStartLine[selectedIndex-1] == itemStartLine[selectedIndex]){
                                pageEndLine = pageStartLine;
                                scrollTop = pageEndLine-(rowCount-1);
                            } else if(pageStartLine-lineCounts[selectedIndex] <= scrollTop){
                                scrollTop = pageStartLine-lineCounts[selectedIndex];
                                pageEndLine = scrollTop+(rowCount-2);
                            }
                            requestRepaint();
                        } else if(displayTexts!=null && selectedIndex == 0){
                            // wrap around to the last item
                            pageEndLine = displayTexts.length;
                            scrollTop = pageEndLine > rowCount-1 ? pageEndLine-(rowCount-1) : 0;
                            selectedIndex = itemStartLine.length-1;
                            pageStartLine = pageEndLine;
                            requestRepaint();
                        }
                        if(displayTexts!=null){
                            // selectedKey is reset to the chunk number, so the next digit entry
                            // starts from the current selection.
                            selectedKey = selectedIndex+1;
                            return;
                        }
                        break;
                    case DOWN:
                        awaitingSecondDigit=false;
                        ImageMenuList.lastDirection=1;
                        if(displayTexts==null){
                            return;
                        }
                        if(selectedIndex < lineCounts.length-1) {
                            // -1 is treated as chunk 0, matching pageStartLine, which layoutItems
                            // set to the first chunk's line count.
                            if(selectedIndex == -1){
                                selectedIndex = 0;
                            }
                            selectedIndex++;
                            pageStartLine = pageStartLine + lineCounts[selectedIndex];
                            if(pageEndLine < pageStartLine){
                                pageEndLine = pageStartLine;
                                scrollTop = pageEndLine-(rowCount-1);
                            }
                        } else {
                            // wrap around to the first item
                            scrollTop = 0;
                            // This restores the state layoutItems left: chunk 0 selected, with the
                            // window at the top.
                            pageEndLine = rowCount-1;
                            pageStartLine = firstPageLines;
                            selectedIndex = 0;
                        }
                        if(displayTexts!=null){
                            selectedKey = selectedIndex+1;
                        }
                        requestRepaint();
                        return;
                    // In non-zeroBased mode, other game actions are ignored.
                    default:
                        return;
                }
            }
        } else {
            PrayerMidlet.mainCanvas.keyPressed(keyCode);
        }
    }
    private void requestRepaint() {
        repaint(0, 0, getWidth(), getHeight());
    }
    /**
     * A clip starting at y 0 is treated as a full repaint and draws both list and scrollbar.
     * Partial clips redraw only the area whose position and width they match. Soft keys are drawn
     * every time.
     */
    public final void paintContent(Graphics g){
    	PagedCanvas.renderer.graphics=g;
        captureClip(g);
        // With no title, the list starts at the top of the canvas.
        if(text.equals("")){
            contentHeight = 0;
        }
        g.setFont(metricsFont);
        if(clipY==0) {
            if (displayTexts != null) {
                // The list area is rowCount-1 lines tall, the same as the maximum chunk, and
                // excludes the right strip that paintScrollbar gets next.
                g.setClip(0,this.contentHeight,(this.screenWidth-imageColumnWidth),(this.rowCount-1)*lineHeight);
                drawText(g);
                g.setClip((this.screenWidth-imageColumnWidth), this.contentHeight, imageColumnWidth,(this.rowCount-1)*lineHeight);
                paintScrollbar(g);
            }
            g.setClip(0,0,this.screenWidth,this.contentHeight);
        } else {
            // These branches match the two clip rectangles that the full-repaint branch sets, by y
            // and width.
            if(clipY==contentHeight&&((clipWidth)==(this.screenWidth-imageColumnWidth))){
                g.setClip(0,this.contentHeight,(this.screenWidth-imageColumnWidth),(this.rowCount-1)*lineHeight);
                drawText(g);
            } else if(clipY==contentHeight&&(clipWidth==imageColumnWidth)){
                paintScrollbar(g);
            }
        }
        g.setClip(0,0,this.screenWidth,getHeight());
        PrayerMidlet.mainCanvas.drawSoftKeys(g, leftLabel, rightLabel);
        g.setClip(0,0,getWidth(),getHeight());
    }
    /**
     * Draws the lines from scrollTop to pageEndLine inclusive, starting at the top of the current
     * clip. Every visible line of the selected chunk's item is highlighted, not only the chunk's
     * own lines.
     */
    private void drawText(Graphics g){
        captureClip(g);
        int itemY = clipY;
        // In zeroBased mode the header chunk does not stay selected. The first paint with chunk 0
        // selected moves the selection to chunk 1, if there is one, once, while autoAdvance is true.
        if(autoAdvance&&zeroBased&&selectedIndex==0&&lineCounts.length>1){
            selectedIndex++;
            pageStartLine = pageStartLine + lineCounts[selectedIndex];
            autoAdvance=false;
        }
            // The rounded background is drawn only when no overlay or top image is set.
            if(overlayImage==null&&topImage==null){
                g.setColor(backgroundColor);
                g.fillRoundRect(clipX,clipY,clipWidth,spareHeight,4,4);
            }
            // UP in zeroBased mode can leave scrollTop at -1.
            if(scrollTop < 0) {
                scrollTop = 0;
            }
            for (int i = scrollTop; i <=pageEndLine && i<displayTexts.length; i++) {
                if(lineItemIndex[i]==(itemStartLine[selectedIndex])) {
                    g.setColor(highlightColor2);
                    // A zeroBased header gets the highlight colour as its text colour but no fill
                    // bar.
                    if (!(zeroBased && lineItemIndex[i] == 0)) {
                        g.fillRect(clipX, itemY-(1), clipWidth, lineHeight+(1));
                        g.setColor(highlightColor2==0?~highlightColor2:highlightTextColor);
                    }
                } else {
                    // always draw in default mode and if there is no other image anyway
                    if( (overlayImage == null && topImage == null) && !(zeroBased && (lineItemIndex[i] == 0)) ){
                        g.setColor(backgroundColor);
                        g.fillRect(clipX, itemY, clipWidth, lineHeight);
                    }
                        g.setColor(borderColor);
                }
                int itemX = clipX;
                if (itemImages != null) {
                    // Icons are drawn only on the first wrapped line of each item. Continuation
                    // lines start at the left edge.
                    if ((i > 0 && lineItemIndex[i] != lineItemIndex[i - 1]) || i == 0) {
                        if(itemImages[lineItemIndex[i]] != null){
                            if(cachedImage!=null){
                                for (int j = itemX; j < this.screenWidth; j += cachedImage.getWidth()) {
                                    g.drawImage(cachedImage, j,itemY+1,20);
                                }
                            }
                            // On the first line, text and icon shift right by logoImage's width
                            // unless the line is "...", leaving room for the marker drawn below.
                            itemX+=(PagedCanvas.logoImage != null&&!displayTexts[i].equals("...")?PagedCanvas.logoImage.getWidth():0);
                            // Anchor 6 is LEFT|VCENTER, so the icon is centred on the line's
                            // middle. Anchor 20 elsewhere is TOP|LEFT.
                            g.drawImage(itemImages[lineItemIndex[i]],  itemX,(itemY) + (lineHeight>>1), 6);
                            if(itemImages[lineItemIndex[i]].getWidth() > 15 || itemImages[lineItemIndex[i]].getHeight() > itemHeight){
                                g.setClip(0,this.contentHeight,(this.screenWidth-imageColumnWidth),(this.rowCount-1)*lineHeight);
                            }
                            // This advance mirrors the width layoutItems subtracted: 15 for wide
                            // icons, otherwise icon width plus a 3-pixel gap.
                            if (itemImages[lineItemIndex[i]].getWidth() > 15) {
                                itemX += 15;
                            } else {
                                itemX += (itemImages[lineItemIndex[i]].getWidth()+3);
                            }
                        }
                    } 
                    // Lines reading "..." are never drawn. When cellTable is set, it gives an RGB
                    // colour per display line index.
                    if (!displayTexts[i].equals("...")) {
                        if(cellTable!=null)
                        g.setColor(cellTable[i][0],cellTable[i][1],cellTable[i][2]);
                        PagedCanvas.renderer.drawString(displayTexts[i],itemX+3,itemY+1,20,g);
                    }
                } else {
                    if (!displayTexts[i].equals("...")) {
                        PagedCanvas.renderer.drawString(displayTexts[i],clipX+3,itemY,20,g);
                    }
                }
                // Lines of the selected item that have an icon get logoImage drawn at x 0 as a
                // selection marker.
                if ((lineItemIndex[i]==(itemStartLine[selectedIndex])) && itemImages[lineItemIndex[i]] != null) {

                    if(PagedCanvas.logoImage!=null)
                    g.drawImage(PagedCanvas.logoImage,0,(itemY)+2,20);
                }
                g.setColor(borderColor);
                if(i>0 &&(i<pageEndLine)&& showSeparators && lineItemIndex[i] != lineItemIndex[i-1])   {
                    g.drawLine(clipX, itemY,clipX+clipWidth,itemY);

                }
                // A dashed double rule, light grey over dark grey, with 3-pixel dashes every 6
                // pixels across the screen. The caller's colour is restored afterwards.
                if(i>0 &&i<pageEndLine&& lineItemIndex[i] != lineItemIndex[i-1] &&  (markedLine != 0) && (markedLine == i) )   {
                    int color=g.getColor();
                for (int t = 0; t < screenWidth; t+=6) {
                    g.setColor(0xc0c0c0);
                    g.drawLine(t, itemY-1,t+2,itemY-1);
                    g.setColor(0x808080);
                    g.drawLine(t, itemY,t+2,itemY);
                }
                    g.setColor(color);

                }
                itemY += lineHeight;
            }
            // This closes the separator set with a line under the last drawn row.
            if(showSeparators)
            g.drawLine(clipX, itemY,clipX+clipWidth,itemY);
    }
    // scrollbar with arrows at both ends
    private void paintScrollbar(Graphics g){
        captureClip(g);
        // With spareHeight 120, width 8 and 5 chunks, the track is 112 and each step is 22 with 2
        // left over. The thumb is 24 tall, so at chunk 4 it spans 88 to 112 and reaches the end of
        // the track.
        int scrollBarHeight = (spareHeight - (clipWidth))/(this.lineCounts.length);
        int leftOver = (spareHeight - (clipWidth))%(this.lineCounts.length);
        g.setColor(0,0,0);
        // Arrow triangles and the track frame are drawn only when there is no overlay image. The
        // thumb is always drawn.
        if(overlayImage==null){
            g.setColor(0,0,0);
            g.drawLine((clipX+(clipWidth/2)),clipY,(clipX),(clipY+ (clipWidth/2)));
            g.drawLine((clipX+(clipWidth/2)),clipY,(clipX+ clipWidth),(clipY+ (clipWidth/2)));
            g.drawLine(clipX,(clipY+ (clipWidth/2)),(clipX+ clipWidth),(clipY+ (clipWidth/2)));
            g.drawRect(clipX,(clipY + (clipWidth/2)+1),clipWidth-1,(spareHeight-(clipWidth))-1);
        }
        g.setColor(accentColor);
        g.fillRect(clipX+1,(clipY+ (clipWidth/2)) +(scrollBarHeight*selectedIndex),clipWidth-2,scrollBarHeight+leftOver);
        g.setColor(0,0,0);
        if(overlayImage==null){
            g.drawLine((clipX+(clipWidth/2)),(clipY+(spareHeight)),(clipX),(clipY+(spareHeight)-(clipWidth/2)));
            g.drawLine((clipX+(clipWidth/2)),(clipY+(spareHeight)),(clipX+ clipWidth),(clipY+(spareHeight)-(clipWidth/2)));
            g.drawLine(clipX,(clipY+(spareHeight)-(clipWidth/2)),(clipX+ clipWidth),(clipY+(spareHeight)-(clipWidth/2)));
        }
    }
    /**
     * Returns the item index that owns the selected chunk, or -1 before any layout.
     */
    public final int selectedItemStart(){
        if(displayTexts!=null){
            return itemStartLine[selectedIndex];
        } else {
            return -1;
        }
    }
    /**
     * Dropping displayTexts makes the next showNotify lay out again. itemImages and itemStartLine
     * are kept until replaced.
     */
    public final void clearItems(){
        itemTexts=null;
        displayTexts=null;
        lineCounts=null;
        lineItemIndex=null;
        System.gc();
    }
    /**
     * Queues items for the next layout, pairing each text with the icon at the same index. Texts
     * are appended to any pending ones, and the selection and scroll go back to the top.
     */
    public final void appendItems(String[] items, Image[] imgItems) throws IllegalArgumentException{
        if(imgItems != null && items.length != imgItems.length){
            throw new IllegalArgumentException("Menu Item and Image length Mismatch! "+items.length+" != "+imgItems.length);
        } else {
            try{
                String[] itemChunk = new String[items.length];
                Image[] imgItemChunk = new Image[imgItems.length];
                int nullIndex=0;
                int itemChunkIndex = -1;
                // Any exception in this block, including this one for empty input, is printed and
                // swallowed, so the item arrays stay as they were.
                if(items==null||items.length==0||imgItems==null||imgItems.length==0){
                    throw new NullPointerException("No Data to append!!!");
                }
                // Null texts are dropped along with their icons. Texts {"a", null, "b"} with icons
                // {A, B, C} give {"a", "b"} and {A, C}, with trueItemLength 2.
                for(int i =0; i<items.length;i++) {
                    if(items[i]!=null){
                        itemChunkIndex++;
                        itemChunk[itemChunkIndex] = items[i];
                        imgItemChunk[itemChunkIndex] = imgItems[i];
                    } else {
                        nullIndex = nullIndex+1;
                    }
                }
                int trueItemLength = itemChunk.length-nullIndex;
                String[] newTexts;
                Image[] newImages;
                // Pending texts exist only between appendItems and layout, so this concatenation
                // joins several appends made before the list is shown.
                if(this.itemTexts != null){
                    newTexts = new String[this.itemTexts.length+trueItemLength];
                    System.arraycopy(this.itemTexts, 0, newTexts, 0, this.itemTexts.length);
                    System.arraycopy(itemChunk, 0, newTexts, this.itemTexts.length, trueItemLength);
                    newImages = new Image[this.itemImages.length+trueItemLength];
                    System.arraycopy(this.itemImages, 0, newImages, 0, this.itemImages.length);
                    System.arraycopy(imgItemChunk, 0, newImages, this.itemImages.length, trueItemLength);
                } else {
                    newTexts = new String[trueItemLength];
                    System.arraycopy(itemChunk, 0, newTexts, 0, trueItemLength);
                    newImages = new Image[trueItemLength];
                    System.arraycopy(imgItemChunk, 0, newImages, 0, trueItemLength);
                }
                this.itemTexts = null;
                this.itemImages =null;
                this.itemTexts = newTexts;
                this.itemImages = newImages;
            } catch (Exception ex){
                ex.printStackTrace();
            }
            this.selectedIndex = 0;
            this.scrollTop=0;
        }
    }
    /**
     * Lays out pending items on showing and requests a full repaint whenever a layout exists.
     */
    public final void showNotify() {
        super.showNotify();
        // If the inherited hidden flag is set, layout is skipped for this show and the flag is
        // cleared, so the next show with pending items lays them out.
        if(hidden||itemTexts==null||displayTexts!=null){
            hidden=false;
        } else {
            if(itemTexts!=null) {
                layoutItems(itemTexts);
            }
        }
        if(displayTexts!=null) {
            repaint(0, 0, getWidth(), getHeight());
        }
    }
    /**
     * These labels are passed to drawSoftKeys on every paintContent.
     */
    public final void setLabels(String label1, String label2){
        leftLabel=label1;
        rightLabel=label2;
    }
}
