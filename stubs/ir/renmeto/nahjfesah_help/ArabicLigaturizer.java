/*
 * Stand-in for iText's ArabicLigaturizer, outside code whose shape(char[], StringBuffer, int) is
 * package-private in every served jar. It offers only the member that Tools.fa calls and hands the
 * shaping on to ICU's ArabicShaping.
 */
package ir.renmeto.nahjfesah_help;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

public class ArabicLigaturizer {

	/** Level bit 1 drops the vowel marks U+064B..U+0652 before shaping. */
	public static void shape(char[] text, StringBuffer out, int level) {
		String s = new String(text);
		if ((level & 1) != 0)
			s = s.replaceAll("[\u064b-\u0652]", "");
		try {
			out.append(new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(s));
		} catch (ArabicShapingException e) {
			out.append(s);
		}
	}
}
