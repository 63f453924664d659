/*
 * Maps Devanagari text to strings of glyph codes for the bitmap font. The constructor fills four
 * static tables: charRomans indexed by code point minus U+0900, consonantRomans for U+0915 to
 * U+0939, and two parallel arrays pairing multi-char Devanagari sequences with their codes. The
 * static lookups read those tables, so an instance must be constructed before any of them is
 * called; until then the arrays are null. Several entries hold "?" and some hold two or three
 * codes for one code point.
 */
package unnamed;

public final class DevanagariTables {

	/* Character map for devanagari unicode starting from 0x0900*/
	public static String[] charRomans;
	/* Character map for consonants */
	public static String[] consonantRomans;
	/* Character map for conjuncts */
	public static String[] conjunctRomans;
	/* Conjunct key */
	public static String[] conjunctKeys;
	
	public DevanagariTables() {
		charRomans = new String[112];
		consonantRomans = new String[37];
		conjunctRomans = new String[28];
		conjunctKeys = new String[28];
		// Local aliases of the static arrays; writing through them fills the static tables.
		String[] romans = charRomans;
		String[] consonants = consonantRomans;
		String[] conjuncts = conjunctRomans;
		String[] keys = conjunctKeys;
		romans[0] = "?";
		romans[1] = "\u00A1";
		romans[2] = "\u00A2";
		romans[3] = "\u00D1";
		romans[4] = "?";
		romans[5] = "\u00A5";
		romans[6] = "\u00A5\u00E6";
		romans[7] = "\u00A7";
		romans[8] = "\u00A7\u00FC";
		romans[9] = "\u00A9";
		romans[10] = "\u00AA";
		romans[11] = "\u00AB";
		romans[12] = "\u00AB";
		romans[13] = "\u00B0\u00F2";
		romans[14] = "\u00B0";
		romans[15] = "\u00B0";
		romans[16] = "\u00B0\u00F0";
		romans[17] = "\u00A5\u00E6\u00F2";
		romans[18] = "\u00A5\u00F4";
		romans[19] = "\u00A5\u00F4";
		romans[20] = "\u00A5\u00F5";
		romans[21] = "\u00B7";
		romans[22] = "\u00B9";
		romans[23] = "\u00BB";
		romans[24] = "Fg";
		romans[25] = "\u00BE";
		romans[26] = "\u00BF";
		romans[27] = "\u00C0";
		romans[28] = "\u00C1";
		romans[29] = "\u00DBg";
		romans[30] = "C";
		romans[31] = "\u00C5";
		romans[32] = "\u00C6";
		romans[33] = "\u00C7";
		romans[34] = "\u00C9";
		romans[35] = "D\u00E6";
		romans[36] = "\u00CC";
		romans[37] = "\u00CD";
		romans[38] = "\u00CE";
		romans[39] = "\u00CF";
		romans[40] = "\u00D9";
		romans[41] = "\u00D9\u00B8";
		romans[42] = "\u00C2";
		romans[43] = "\u00C8";
		romans[44] = "\u00D5";
		romans[45] = "\u00D6";
		romans[46] = "\u00D7";
		romans[47] = "\u00D8";
		romans[48] = "\u00DA";
		romans[49] = "\u00DA\u00B8";
		romans[50] = "\u00DC";
		romans[51] = "\u00DD";
		romans[52] = "\u00DD\u00B8";
		romans[53] = "\u00DF";
		romans[54] = "\u00E0\u00E6";
		romans[55] = "\u00E1";
		romans[56] = "\u00E2";
		romans[57] = "\u00E3";
		romans[58] = "?";
		romans[59] = "?";
		romans[60] = "\u00B8";
		romans[61] = "\u00F9";
		romans[62] = "\u00E6";
		romans[63] = "\u00E7";
		romans[64] = "\u00E8";
		romans[65] = "\u00E9";
		romans[66] = "\u00EA";
		romans[67] = "\u00EB";
		romans[68] = "\u00EB";
		romans[69] = "\u00F2";
		romans[70] = "\u00F0";
		romans[71] = "\u00F0";
		romans[72] = "\u00F1";
		romans[73] = "\u00E6\u00F2";
		romans[74] = "\u00F4";
		romans[75] = "\u00F4";
		romans[76] = "\u00F5";
		romans[77] = "\u00F7";
		romans[78] = "?";
		romans[79] = "?";
		romans[80] = "\u00FA";
		romans[81] = "?";
		romans[82] = "?";
		romans[83] = "?";
		romans[84] = "?";
		romans[85] = "?";
		romans[86] = "?";
		romans[87] = "?";
		romans[88] = "\u00B7\u00B8";
		romans[89] = "\u00B9\u00B8";
		romans[90] = "\u00BB\u00B8";
		romans[91] = "\u00CA\u00E6";
		romans[92] = "\u00C7\u00B8";
		romans[93] = "\u00C9\u00B8";
		romans[94] = "\u00C8\u00B8";
		romans[95] = "\u00D8\u00B8";
		romans[96] = "\u00AB";
		romans[97] = "\u00AB";
		romans[98] = "\u00EB";
		romans[99] = "\u00EB";
		romans[100] = "\u00D0";
		romans[101] = "\u00D0\u00D0";
		romans[102] = "j";
		romans[103] = "v";
		romans[104] = "w";
		romans[105] = "x";
		romans[106] = "y";
		romans[107] = "z";
		romans[108] = "{";
		romans[109] = "|";
		romans[110] = "}";
		romans[111] = "~";
		// Index is code point minus 0x0915, so consonants[0] is U+0915 and consonants[36] is
		// U+0939.
		consonants[0] = "T";
		consonants[1] = "V";
		consonants[2] = "W";
		consonants[3] = "F";
		consonants[4] = "\u00BE\u00F7";
		consonants[5] = "i";
		consonants[6] = "\u00C0\u00F7";
		consonants[7] = "X";
		consonants[8] = "\u00DB";
		consonants[9] = "A";
		consonants[10] = "\u00C5\u00F7";
		consonants[11] = "\u00C6\u00F7";
		consonants[12] = "\u00C7\u00F7";
		consonants[13] = "\u00C9\u00F7";
		consonants[14] = "D";
		consonants[15] = "J";
		consonants[16] = "Y";
		consonants[17] = "\u00BC\u00F7";
		consonants[18] = "^";
		consonants[19] = "_";
		consonants[20] = "_\u00B8";
		consonants[21] = "`";
		consonants[22] = "a";
		consonants[23] = "b";
		consonants[24] = "e";
		consonants[25] = "f";
		consonants[26] = "\u00C4";
		consonants[27] = "\u00FC";
		consonants[28] = ":";
		consonants[29] = "\u00CB";
		consonants[30] = "\u00FB";
		consonants[31] = "\u00FB\u00B8";
		consonants[32] = "\u00C3";
		consonants[33] = "\u00E0";
		consonants[34] = "c";
		consonants[35] = "S";
		consonants[36] = "\u00B1";
		// conjuncts[k] is the output for the sequence in keys[k]; both arrays must keep the same
		// length and order.
		conjuncts[0] = "\u00C5\u00FE";
		conjuncts[1] = "\u00C6\u00FE";
		conjuncts[2] = "\u00C7\u00FE";
		conjuncts[3] = "\u00C9\u00FE";
		conjuncts[4] = "L";
		conjuncts[5] = "M";
		conjuncts[6] = "@";
		conjuncts[7] = "\u00FFg";
		conjuncts[8] = "Pg";
		conjuncts[9] = "Kg";
		conjuncts[10] = "\u00FF";
		conjuncts[11] = "P";
		conjuncts[12] = "\u00FD";
		conjuncts[13] = "l";
		conjuncts[14] = "d";
		conjuncts[15] = "\u00BA";
		conjuncts[16] = "N";
		conjuncts[17] = "Eg";
		conjuncts[18] = "\u00FD";
		conjuncts[19] = "\u00EC";
		conjuncts[20] = ":";
		conjuncts[21] = "T\u00B8";
		conjuncts[22] = "X\u00B8";
		conjuncts[23] = "T\u00B8";
		conjuncts[24] = "X\u00B8";
		conjuncts[25] = "V\u00B8";
		conjuncts[26] = "V\u00B8";
		conjuncts[27] = "\u00BD";
		// Many keys are two consonants joined by the virama U+094D; keys 12 and 18 are the same
		// sequence with the same output, so the search always stops at 12.
		keys[0] = "\u091F\u094D\u0930";
		keys[1] = "\u0920\u094D\u0930";
		keys[2] = "\u0921\u094D\u0930";
		keys[3] = "\u0922\u094D\u0930";
		keys[4] = "\u0930\u0941";
		keys[5] = "\u0930\u0942";
		keys[6] = "\u0924\u094D\u0930";
		keys[7] = "\u0915\u094D\u0937";
		keys[8] = "\u091C\u094D\u091E";
		keys[9] = "\u0924\u094D\u0924";
		keys[10] = "\u0915\u094D\u0937\u094D";
		keys[11] = "\u091C\u094D\u091E\u094D";
		keys[12] = "\u094D\u0930";
		keys[13] = "\u0926\u094D\u092F";
		keys[14] = "\u0938\u094D\u0930";
		keys[15] = "\u0916\u094D\u0930";
		keys[16] = "\u0939\u0943";
		keys[17] = "\u0936\u094D\u0930";
		keys[18] = "\u094D\u0930";
		keys[19] = "\u0940\u0902";
		keys[20] = "\u0930\u094D\u200D";
		keys[21] = "\u0915\u093C\u094D";
		keys[22] = "\u091C\u093C\u094D";
		keys[23] = "\u0958\u094D";
		keys[24] = "\u095B\u094D";
		keys[25] = "\u0959\u094D";
		keys[26] = "\u0916\u093C\u094D";
		keys[27] = "\u0926\u094D\u0935";
	}

	/**
	 * Returns "?" for code points outside U+0900 to U+096F. Example: U+0915 gives index 21.
	 */
	public static String charToRoman(char c) {
		/* zero-width joiner and non-joiner produce no output */
		if (c == '\u200D' || c == '\u200C') {
			return "";
		} else {
			int index = c - 0x0900;
			return (index >= 0 && index < 112 ? charRomans[index] : "?");
		}
	}

	/**
	 * True for U+0915 to U+0939 and U+0958 to U+0970; U+0970 lies one past the end of charRomans.
	 */
	public static boolean isConsonant(char c) {
		return (c >= 0x0915 && c <= 0x0939) || (c >= 0x0958 && c <= 0x0970);
	}

	/**
	 * True for the whole range U+093C to U+094D, not only its two end points.
	 */
	public static boolean isNuktaOrVirama(char c) {
		return (c >= 0x093C && c <= 0x094D);
	}

	public final String consonantToRoman(char c) {
		if (c >= 0x0915 && c <= 0x0939) {
			return consonantRomans[c - 0x0900 - 0x0015];
		} else {
			return new StringBuffer().append(charToRoman(c)).append('\u00F7')
					.toString();
		}
	}

	/**
	 * Linear search over whole-string matches; the first equal key wins and a sequence with no key
	 * gives "?".
	 */
	public static String conjunctToRoman(String s) {
		for (int k = 0; k < conjunctKeys.length; k++) {
			if (s.equals(conjunctKeys[k])) {
				return conjunctRomans[k];
			}
		}
		return "?";
	}
}
