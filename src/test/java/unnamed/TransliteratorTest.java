/*
 * Compares Transliterator's glyph codes against fixed expected strings. It covers single letters
 * and known sequences, half forms, the vowel sign moved before its cluster, the reph moved after
 * it, and a Latin letter with no glyph.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransliteratorTest {

    private final Transliterator transliterator = new Transliterator();

    private void check(String expected, String input) {
        // The input is the assertion message, so a failure names the word that went wrong.
        assertEquals(input, expected, transliterator.transliterate(input));
    }

    @Test
    public void lettersAndKnownSequences() {
        check("\u00D9\u00E3\u00EC", "नहीं");
        check("Eg\u00E8", "श्री");
        check("\u00DC\u00FF\u00D7\u00E8", "लक्ष्मी");
    }

    @Test
    public void aCharacterBeforeTheDevanagariBlockGivesAQuestionMark() {
        // The consonant keeps its own code, while 'A' becomes '?'.
        check("\u00B7?", "कA");
    }

    @Test
    public void halfFormsBeforeAConsonantAndFullFormWithViramaAtTheEnd() {
        check("\u00D9\u00D7S\u00CC\u00F0", "नमस्ते");
        check("\u00C1\u00BB\u00CC\u00F7", "जगत्");
    }

    @Test
    public void vowelSignIGoesBeforeItsCluster() {
        check("\u00E7\u00B7", "कि");
        check("\u00E7\u00C2\u00FD\u00D8", "प्रिय");
        check("\u00E7S\u00CD\u00E7\u00CC", "स्थिति");
    }

    @Test
    public void rephGoesAfterItsClusterAndVowelSign() {
        check("\u00CF\u00D7\u00FC", "धर्म");
        check("\u00B7\u00E6\u00D8\u00FC", "कार्य");
    }
}
