/*
 * Converts text for display: null stays null, and while enable is true the Persian yeh becomes the
 * Arabic yeh, the Arabic semicolon and comma become ASCII, and ArabicLigaturizer reshapes the
 * result.
 */
package ir.renmeto.nahjfesah_help;

public class Tools {
	
	public static Boolean enable = true;
	
	public static String fa(String text) {
		String finalText = null;
		if ( text != null){
			finalText = text;
			if ( enable ) {
				finalText = finalText.replace('\u06cc', '\u064a');
				finalText = finalText.replace('\u061b', ';');
				finalText = finalText.replace('\u060c', ',');
				StringBuffer sb = new StringBuffer();
				ArabicLigaturizer.shape(finalText.toCharArray(), sb, 1);
				finalText = sb.toString();
			}
		}
		return finalText;
	}

}
