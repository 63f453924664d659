/*
 * Draws strings that mix Indic and other characters: Indic runs are transliterated into glyph
 * codes and plotted pixel by pixel from a bitmap strip loaded from /font.fnt, and every other run
 * goes through the BitmapFont held in layout. The constructor parses the resource once into
 * per-glyph column offsets, bearings and advances. drawString and stringWidth split text at the
 * same points, so measured widths match what is drawn. The Graphics and the pen position live in
 * fields shared by drawString and drawGlyphRun, so two calls running at once would disturb each
 * other.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFontRenderer {

	public Graphics graphics;
	private int penX;
	private int penY;
	public BitmapFont layout;
	/* Big fat array of character data */
	public byte[] fontData;
	public int glyphHeight;
	public int imageWidth;
	public int bytesPerRow;
	/**
	 * The three 225-entry tables fill bytes 0 to 674, so the image part of the resource begins at
	 * 675.
	 */
	public int dataOffset = 675;
	/**
	 * Running sum of the first 224 resource bytes, each read as one glyph's pixel width.
	 */
	public int[] glyphOffsets;
	public byte[] advanceWidths;
	public byte[] leftBearings;
	public static Transliterator transliterator;

	static {
		transliterator = new Transliterator();
	}

	public BitmapFontRenderer() {
		InputStream inputstream = null;
		layout = BitmapFont.getFont(2, 0, 10);
		try {
			inputstream = getClass().getResourceAsStream("/font.fnt");
			glyphOffsets = new int[225];
			advanceWidths = new byte[225];
			leftBearings = new byte[225];
			byte[] inputBuffer = new byte[512];
			ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
			// If the resource is missing, getResourceAsStream returns null, the read throws, and
			// the handler below leaves fontData null.
			for (int i = 0;(i = inputstream.read(inputBuffer)) != -1;) {
				outputBuffer.write(inputBuffer, 0, i);
			}
			fontData = outputBuffer.toByteArray();
			if (fontData != null) {
				glyphOffsets[0] = 0;
				// Prefix sum: widths 5 and 7 give offsets 0, 5 and 12.
				for (int i = 0; i <= 223; i++) {
					glyphOffsets[i + 1] = glyphOffsets[i] + fontData[i];
				}
				System.arraycopy(fontData, 225, leftBearings, 0, 225);
				System.arraycopy(fontData, 450, advanceWidths, 0, 225);
				// Little-endian 16-bit values from the image header; each byte is masked with 0xff
				// so bytes above 127 are not read as negative. Example: bytes 0x2C and 0x01 give
				// 44 + 256 = 300.
				imageWidth = (0 | fontData[dataOffset + 18] & 0xff) + 256 * (0 | fontData[dataOffset + 19] & 0xff);
				glyphHeight = (0 | fontData[dataOffset + 22] & 0xff) + 256 * (0 | fontData[dataOffset + 23] & 0xff);
				// Rounds the row up to 32 bits. Example: width 300 gives (300+31)/32*4 = 40 bytes.
				bytesPerRow = (imageWidth + 31) / 32 * 4;
				// Replaces the end of the last glyph with the full image width, so that glyph runs
				// to the strip's right edge.
				glyphOffsets[224] = imageWidth;
			}
		} catch (Exception e) {
			System.out.println(new StringBuffer().append(" IOException in  ")
					.append(e).toString());
		} finally {
			try {
				if (inputstream != null) {
					inputstream.close();
				}
			} catch (Exception e) {}
		}
	}

	private static int baselineOffset() {
		return 0;
	}

	/**
	 * Left bearing plus advance, the same distance drawGlyphRun moves the pen for one glyph.
	 */
	private int charAdvance(int c) {
		int advance = advanceWidths[c - 32];
		if (c >= 32 && c <= 255) {
			advance = leftBearings[c - 32] + advanceWidths[c - 32];
		}
		return advance;
	}

	/**
	 * Starts at (x, y) and leaves penX just past the last glyph; drawString relies on this to
	 * place the run that follows.
	 */
	private void drawGlyphRun(String s, int x, int y) {
		penX = x;
		penY = y;
		String glyphs = transliterator.transliterate(s);
		for (int j = 0; j < glyphs.length(); j++) {
			// Glyph n holds char n+32, and its columns run from glyphOffsets[n] to
			// glyphOffsets[n+1].
			int glyph = glyphs.charAt(j) - 32;
			int glyphWidth = glyphOffsets[glyph + 1] - glyphOffsets[glyph];
			penX += leftBearings[glyph];
			try {
				for (int row = 0; row < glyphHeight; row++) {
					for (int column = 0; column < glyphWidth; column++) {
						// byte holding this pixel; bitmap rows are stored bottom-up
						int byteIndex = (glyphHeight - row - 1) * bytesPerRow
								+ ((column + glyphOffsets[glyph] + 8 
								- (column + glyphOffsets[glyph]) % 8) / 8) - 1 + dataOffset
								+ 62;
						// The column term equals (column + start) / 8, e.g. pixel column 13 gives
						// (13 + 8 - 5) / 8 - 1 = 1; the 62 skips the bytes ahead of the first
						// pixel row.
						byte bits = fontData[byteIndex];
						// Bits are read most significant first: pixel column 13 uses bit 7 - 5 =
						// 2.
						int bit = 7 - (column + glyphOffsets[glyph]) % 8;
						if (bits == 0) {
							// An all-zero byte has nothing to plot, so the loop jumps to its last
							// pixel; from column 13, bit 2 moves it to 15 and the increment lands
							// on 16, the start of the next byte.
							column += bit;
						} else if ((bits & 1 << bit) != 0) {
							graphics.drawLine(penX + column, penY + row, penX
									+ column, penY + row);
						}
					}
				}
				penX += advanceWidths[glyph];
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	public final void drawString(String s, int x, int y, int anchor, Graphics g) {
		graphics = g;
		penX = x;
		penY = y + baselineOffset();
		int l = s.length();
		if (s.length() == 0) {
			return;
		}
		if (s == null) {
			return;
		}
		// The anchor places the whole string; each run is then drawn from its top left.
		if ((anchor & Graphics.RIGHT) != 0) {
			penX -= stringWidth(s, g);
		} else if ((anchor & Graphics.HCENTER) != 0) {
			penX -= stringWidth(s, g) / 2;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			penY -= getLineHeight();
		} else if ((anchor & Graphics.VCENTER) != 0) {
			penY -= getLineHeight() / 2;
		}
		// The text alternates between runs of each class; skipIndic and skipNonIndic start one
		// past the run's first char because that char's class is already known. drawGlyphRun moves
		// penX itself, while layout runs move it by their measured width.
		if (isIndic(s.charAt(0))) {
			int j = 0;
			while (j < l) {
				int k = skipIndic(s, j + 1);
				drawGlyphRun(s.substring(j, k), penX, penY);
				if (k < l) {
					j = skipNonIndic(s, k + 1);
					layout.drawString(g, s
							.substring(k, j), penX, penY
							- baselineOffset(), Graphics.TOP | Graphics.LEFT);
					penX += layout
							.stringWidth(s.substring(k, j));
				} else {
					j = k;
				}
			}

		} else {
			int i = 0;
			while (i < l) {
				int k = skipNonIndic(s, i + 1);
				layout.drawString(g, s.substring(i, k),
						penX, penY - baselineOffset(), Graphics.TOP | Graphics.LEFT);
				penX += layout.stringWidth(s
						.substring(i, k));
				if (k < l) {
					i = skipIndic(s, k + 1);
					drawGlyphRun(s.substring(k, i), penX, penY);
				} else {
					i = k;
				}
			}

		}
	}

	public final int charWidth(char c, Graphics g) {
		return stringWidth(String.valueOf(c), g);
	}

	/**
	 * Splits runs exactly as drawString does, summing measureRun for Indic runs and layout widths
	 * for the rest.
	 */
	public final int stringWidth(String s, Graphics g) {
		graphics = g;
		int l = s.length();
		int width = 0;
		if (s.length() == 0) {
			width = 0;
		} else {
			if (s == null) {
				return width;
			}
			if (isIndic(s.charAt(0))) {
				int j = 0;
				while (j < l) {
					int k = skipIndic(s, j + 1);
					width += measureRun(s.substring(j, k));
					if (k < l) {
						j = skipNonIndic(s, k + 1);
						width += layout.stringWidth(s
								.substring(k, j));
					} else {
						j = k;
					}
				}

			} else {
				int i = 0;
				while (i < l) {
					int k = skipNonIndic(s, i + 1);
					width += layout.stringWidth(s
							.substring(i, k));
					if (k < l) {
						i = skipIndic(s, k + 1);
						width += measureRun(s.substring(k, i));
					} else {
						i = k;
					}
				}

			}
		}
		return width;
	}

	/**
	 * Transliterates first, because the width tables are indexed by glyph code rather than by the
	 * source char.
	 */
	private int measureRun(String s) {
		int width = 0;
		s = transliterator.transliterate(s);
		int length = s.length();
		for (int k = 0; k < length; k++) {
			int c = s.charAt(k);
			width += charAdvance(c);
		}

		return width;
	}

	/* Indic scripts plus zero-width joiner and non-joiner */
	private static boolean isIndic(char c) {
		return c >= 0x0900 && c <= 0x0d7f || c == '\u200D'
				|| c == '\u200C';
	}

	/**
	 * Returns the first index at or after i whose char is not Indic, or the string length.
	 */
	private int skipIndic(String s, int i) {
		for (int j = s.length(); i < j && isIndic(s.charAt(i)); i++) {}
		return i;
	}

	private int skipNonIndic(String s, int i) {
		for (int j = s.length(); i < j && !isIndic(s.charAt(i)); i++) {}
		return i;
	}

	public static int getLineHeight() {
		return 25;
	}
}
