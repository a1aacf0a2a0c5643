/*
 * Stand-in for iText's ArabicLigaturizer, outside code whose shape(char[], StringBuffer, int) is
 * package-private in every served jar. It offers only the member that Tools.fa calls and hands the
 * shaping on to ICU's ArabicShaping. ICU has no forms for the Persian letters peh, tcheh, jeh,
 * keheh and gaf: each takes the form that ICU gives the Arabic letter that joins the same way.
 */
package ir.renmeto.nahjfesah_help;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

public class ArabicLigaturizer {

	private static final String PERSIAN = "\u067e\u0686\u0698\u06a9\u06af";
	private static final String PERSIAN_ISOLATED = "\ufb56\ufb7a\ufb8a\ufb8e\ufb92";
	private static final String ARABIC = "\u0628\u062c\u0632\u0643\u0643";
	private static final String ARABIC_ISOLATED = "\ufe8f\ufe9d\ufeaf\ufed9\ufed9";

	/** Level bit 1 drops the vowel marks U+064B..U+0652 before shaping. */
	public static void shape(char[] text, StringBuffer out, int level) {
		String s = new String(text);
		if ((level & 1) != 0)
			s = s.replaceAll("[\u064b-\u0652]", "");
		// Text shaped before is shaped again: the Persian forms, which ICU takes for letters that join
		// nothing, go back to their letters first (jeh has only two forms).
		for (int k = 0; k < PERSIAN.length(); k++)
			for (int form = 0; form < (k == 2 ? 2 : 4); form++)
				s = s.replace((char) (PERSIAN_ISOLATED.charAt(k) + form), PERSIAN.charAt(k));
		try {
			ArabicShaping shaping = new ArabicShaping(ArabicShaping.LETTERS_SHAPE);
			char[] shaped = shaping.shape(s).toCharArray();
			String arabic = s;
			for (int k = 0; k < PERSIAN.length(); k++)
				arabic = arabic.replace(PERSIAN.charAt(k), ARABIC.charAt(k));
			String joined = shaping.shape(arabic);
			for (int i = 0; i < shaped.length; i++) {
				int k = PERSIAN.indexOf(shaped[i]);
				if (k >= 0)
					shaped[i] = (char) (PERSIAN_ISOLATED.charAt(k) + joined.charAt(i) - ARABIC_ISOLATED.charAt(k));
			}
			out.append(shaped);
		} catch (ArabicShapingException e) {
			out.append(s);
		}
	}
}
