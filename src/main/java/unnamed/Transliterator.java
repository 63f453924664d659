package unnamed;

/**
 * Turns a run of Devanagari text into the glyph codes of font.fnt, in the order they are drawn:
 * known sequences first (longest match), half forms before a following consonant, the vowel sign
 * U+093F moved before its consonant cluster, and a reph (ra with virama before a consonant) moved
 * after that cluster and its vowel sign. Every output char lies in 32..255.
 */
public final class Transliterator {

	private static final char VIRAMA = '\u094D';
	private static final char ZWJ = '\u200D';
	private static final char RA = '\u0930';
	private static final char SIGN_I = '\u093F';

	private final DevanagariTables tables;

	public Transliterator() {
		// The static lookups of DevanagariTables read arrays that only its constructor fills.
		tables = new DevanagariTables();
	}

	public String transliterate(String s) {
		StringBuffer out = new StringBuffer();
		// Output index where the current consonant cluster starts, for the vowel sign U+093F.
		int clusterStart = 0;
		// The last output was a half form, so the next consonant joins the same cluster.
		boolean halfForm = false;
		boolean reph = false;
		int n = s.length();
		int i = 0;
		while (i < n) {
			char c = s.charAt(i);
			int known = knownLength(s, i);
			if (known > 0) {
				if (DevanagariTables.isConsonant(c) && !halfForm) {
					clusterStart = out.length();
				}
				out.append(DevanagariTables.conjunctToRoman(s.substring(i, i + known)));
				// A sequence that ends in a virama, such as U+0915 U+094D U+0937 U+094D, is a half
				// form itself.
				halfForm = s.charAt(i + known - 1) == VIRAMA;
				i += known;
			} else if (c == RA && i + 2 < n && s.charAt(i + 1) == VIRAMA
					&& DevanagariTables.isConsonant(s.charAt(i + 2))) {
				reph = true;
				i += 2;
				continue;
			} else if (DevanagariTables.isConsonant(c)) {
				if (!halfForm) {
					clusterStart = out.length();
				}
				if (i + 1 < n && s.charAt(i + 1) == VIRAMA) {
					if (knownLength(s, i + 1) > 0) {
						// The virama starts a known sequence (the ra below): the consonant stays full.
						out.append(DevanagariTables.charToRoman(c));
						halfForm = true;
						i++;
					} else if (i + 2 < n && (DevanagariTables.isConsonant(s.charAt(i + 2)) || s.charAt(i + 2) == ZWJ)) {
						out.append(tables.consonantToRoman(c));
						halfForm = true;
						i += 2;
					} else {
						out.append(DevanagariTables.charToRoman(c)).append(DevanagariTables.charToRoman(VIRAMA));
						halfForm = false;
						i += 2;
					}
				} else {
					out.append(DevanagariTables.charToRoman(c));
					halfForm = false;
					i++;
				}
			} else if (c == SIGN_I) {
				out.insert(clusterStart, DevanagariTables.charToRoman(c));
				i++;
			} else {
				out.append(DevanagariTables.charToRoman(c));
				if (c != ZWJ && c != '\u200C') {
					halfForm = false;
				}
				i++;
			}
			// The reph follows the whole cluster and the vowel sign that comes after it.
			boolean vowelSign = c >= '\u093E' && c <= '\u094C';
			boolean signFollows = i < n && s.charAt(i) >= '\u093E' && s.charAt(i) <= '\u094C';
			if (reph && !halfForm && (vowelSign || !signFollows)) {
				out.append(tables.consonantToRoman(RA));
				reph = false;
			}
		}
		if (reph) {
			out.append(tables.consonantToRoman(RA));
		}
		return out.toString();
	}

	/** Length of the longest sequence at i that DevanagariTables knows (2 to 4 chars), or 0. */
	private static int knownLength(String s, int i) {
		for (int len = 4; len >= 2; len--) {
			if (i + len <= s.length() && !DevanagariTables.conjunctToRoman(s.substring(i, i + len)).equals("?")) {
				return len;
			}
		}
		return 0;
	}
}
