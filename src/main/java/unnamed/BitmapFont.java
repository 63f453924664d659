/*
 * Draws text with a bitmap font whose glyphs sit side by side in one monochrome image read from a
 * ".fnt" resource. getFont keeps one cached instance for type 1 and one for every other type, and
 * calls loadFont once on each. loadFont fills the static fontData through loadFontData, which also
 * saves the resource name and bytes in a record store, then reads the glyph widths and image size.
 * drawString moves the origin by the anchor flags, then plots each glyph pixel by pixel through
 * drawChar; stringWidth adds up the same widths. Because fontData is static, both instances read
 * the same bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class BitmapFont {
	private int dataOffset; 
	private int imageWidth;    
	private int imageHeight;  
	private int rowBytes;      
	private int[] charOffsets; 
	private byte [] charWidths;
	public static byte [] fontData;
	private static RecordStore recordStore;
	public int lineHeight;  
	private int baseline;   
	private static int glyphCount = 128;
	private static BitmapFont typeOneFont;
	private static BitmapFont defaultFont;
	private int fontType;
	private int fontSize;
	private int faceIndex;
	
	public static String [] faceNames = { 
		"Lucida Sanc Unicode",
        "Verdana",
        "Tahoma",
        "Tahoma_tr"
        };               

	// -----------------------------------------------
	private BitmapFont(int faceIndex, int fontType, int fontSize) { 
		this.faceIndex = faceIndex;
		this.fontType = fontType;
		this.fontSize = fontSize;
	}

	private void loadFont() { 
		try { 
			if (fontData == null) {
				loadFontData("/"+faceNames[faceIndex] + ".fnt");
			}

			if (fontData != null) { 
				charWidths = new byte [glyphCount + 1];
				// Little-endian 16-bit value at bytes 132-133; type 1 uses it as the distance from
				// the first block's pixel data to the second block. Bytes 0x10, 0x02 give 16 + 512
				// = 528.
				int widthOffset = (glyphCount + 4);
				int xOffset =       0   |   fontData[widthOffset++] & 0xff;
				xOffset     += 256 * (0  |   fontData[widthOffset]   & 0xff);
				if (fontType == 0) { // first font block at the start of the data
					System.arraycopy(fontData, 0, charWidths, 0, glyphCount + 1);
					int imgOffset = glyphCount + 1;
					imageWidth  =       0 | fontData[imgOffset++] & 0xff;
					imageWidth  += 256 * (0 | fontData[imgOffset++] & 0xff);
					imageHeight =       0 | fontData[imgOffset]   & 0xff;
					dataOffset = glyphCount + 6;
				} else if (fontType == 1) { // second font block, after the first block's image data
					// 134 is the first block's dataOffset, so the second block starts xOffset
					// bytes after the first block's pixel data.
					int baseOffset = (glyphCount + 1) + 2 + 2 + 1 ; 
					int fpOffset = baseOffset + xOffset; 
					System.arraycopy(fontData, fpOffset, charWidths, 0, glyphCount + 1);
					int imgOffset = fpOffset + glyphCount + 1;
					imageWidth  =       0 | fontData[imgOffset++] & 0xff;
					imageWidth  += 256 * (0 | fontData[imgOffset++] & 0xff);
					imageHeight =       0   | fontData[imgOffset] & 0xff;
					dataOffset = fpOffset + glyphCount + 6;
				}

				charOffsets = new int[glyphCount];
				charOffsets[0] = 0;
				// Running sum gives each glyph's x position in the strip: widths 5 and 6 give
				// offsets 0, 5, 11.
				for (int i = 0; i < glyphCount - 1; i++) {
					charOffsets[i + 1] = charOffsets[i] + charWidths[i];
				}

				// Rows are padded to whole 32-bit words. A width of 100 gives (100 + 31)/32*4 = 16
				// bytes.
				rowBytes = (imageWidth + 31) / 32 * 4;

				// The last width-table byte is subtracted from the image height to get the
				// baseline offset used by BASELINE anchoring.
				baseline = imageHeight - charWidths[glyphCount]; 
				lineHeight = imageHeight; 
			}
		}
		catch(Exception e) {
		}
	}
	
	public final int charWidth(char ch) { 
		if (charWidths != null) {
			if (ch < charWidths.length && ch >= 0) {
				return charWidths[ch];
			} else {
				return 0;
			}
		}
		return 0;
	}

	private void drawChar(Graphics g, char c, int x, int y) {     
		int imgByte = 0;
		int bMask = 0;
		if (c == ' ') return;  // Space is not drawn

		try { 
			for (int h = 0; h < imageHeight; h++) { 
				for (int i = 0; i < charWidths[c]; i++) { 
					// Rows are stored bottom-up, so screen row h reads stored row imageHeight - h
					// - 1. The column term equals p / 8 for pixel p = i + charOffsets[c]: p = 13
					// gives (21 - 5) / 8 - 1 = 1.
					imgByte = dataOffset + ((rowBytes * ((imageHeight - h) - 1)) + ((i + charOffsets[c] + 8) - ((i + charOffsets[c]) % 8))/8 - 1);
					byte byteLine = fontData[imgByte];
					// Bits run from the most significant bit leftward, so p = 13 gives mask 7 - 5
					// = 2.
					bMask = 7 - ((i + charOffsets[c]) % 8);
					// A byte of all ones is sign-extended to -1, matching this constant; it holds
					// no ink, so i jumps to this byte's last bit and the for loop steps to the
					// next byte.
					if (byteLine == 0xffffffff) {
						i = i + bMask;
					} else {
						while (i < charWidths[c] && bMask >= 0) {
							// Cleared bits are ink; set bits are background.
							if (((1 << bMask) & ~byteLine) != 0) {
								g.drawLine(x + i, y + h, x + i, y + h);
							}
							bMask--;
							i++;
						}
						// Undoes the final increment so the for loop's i++ does not skip a column.
						i--;
					}
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	/**
	 * Once an instance is cached, later calls return it and ignore the faceIndex and fontSize
	 * passed in.
	 */
	public static BitmapFont getFont(int faceIndex, int fontType, int fontSize) { 
		if (fontType == 1) {
			if (null == typeOneFont) {
				typeOneFont = new BitmapFont(faceIndex, fontType, fontSize);
				typeOneFont.loadFont();
			}
			return typeOneFont;
		} else {
			if (null == defaultFont) {
				defaultFont = new BitmapFont(faceIndex, fontType, fontSize);
				defaultFont.loadFont();
			}
			return defaultFont;
		}
	}

	public final void drawString(Graphics g, String st, int x, int y, int anchor) { 
		// Adjust vertical location based on anchor
		if (0 != (anchor & Graphics.BOTTOM))   y -= lineHeight;
		if (0 != (anchor & Graphics.VCENTER))  y -= lineHeight / 2;
		// Moves y up by the baseline offset so the anchor point lands on the baseline.
		if (0 != (anchor & Graphics.BASELINE)) y -= baseline; 
		if (0 != (anchor & Graphics.RIGHT))  x -= stringWidth(st);
		if (0 != (anchor & Graphics.HCENTER))  x -= stringWidth(st) / 2; 

		for (int i = 0; i < st.length(); i++) {
			// Characters outside the width table are neither drawn nor advanced over.
			if (st.charAt(i) < charWidths.length && st.charAt(i) >= 0) {
				drawChar(g, st.charAt(i), x, y);
				x += charWidth(st.charAt(i));               
			}
		}
	}
	public final int stringWidth(String st) { 
		int pixelWidth = 0;
		for (int i = 0; i < st.length(); i++) {
			try {
				if (st.charAt(i) < charWidths.length && st.charAt(i) >= 0) {
					pixelWidth += charWidth(st.charAt(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pixelWidth;
	}
	
	
	  // Reads the font resource and stores its name and data in the record store
	  private void loadFontData(String fontResource) { 
		  try {
				
				recordStore = RecordStore.openRecordStore("FontStore", true);
				int recId;

				// With exactly two records, records 1 and 2 are overwritten; any other count
				// appends two new records.
				if ((recId = recordStore.getNumRecords()) == 2) {
					
					String name = new String(recordStore.getRecord(1));
					
				}
				InputStream is = getClass().getResourceAsStream(fontResource);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[512];
					for (int n; (n = is.read(buffer)) != -1;) {
						bytes.write(buffer, 0, n);
					}
					is.close();
					byte[] data = bytes.toByteArray();
					fontData = data;
					
	
				
				if (recId == 2) {
					recordStore.setRecord(1, fontResource.getBytes(), 0, fontResource.getBytes().length);
					recordStore.setRecord(2, data, 0, data.length);
				} else {
					recordStore.addRecord(fontResource.getBytes(), 0, fontResource.getBytes().length);
					recordStore.addRecord(data, 0, data.length);
				}
				
					
			}catch(Exception e)	{
				e.printStackTrace();
			} finally {
				try {
					// Runs even when reading fails, so the store is closed on every path that
					// opened it.
					recordStore.closeRecordStore();
				} catch (Exception e) { }
			}
	}
}
