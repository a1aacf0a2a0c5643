/*
 * fa passes null through and, while enable is true, rewrites three characters before shaping the
 * text.
 */
package ir.renmeto.nahjfesah;

import ir.renmeto.nahjfesah_help.ArabicLigaturizer;

public class Tools {
	public static Boolean enable = true;

	public static String fa(String input) {
		String result = input;
		if (result == null) {
			return result;
		}
		if (enable) {
			// Farsi yeh becomes Arabic yeh, and the Arabic semicolon and comma become their ASCII
			// forms.
			result = result.replace('\u06cc', '\u064a');
			result = result.replace('\u061b', ';');
			result = result.replace('\u060c', ',');
			StringBuffer buffer = new StringBuffer();
			ArabicLigaturizer.shape(result.toCharArray(), buffer, 1);
			result = buffer.toString();
		}
		return result;
	}
}
