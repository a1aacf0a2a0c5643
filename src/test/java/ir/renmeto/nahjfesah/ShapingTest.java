/*
 * Runs the same shaping checks on the Tools.fa of both packages: marks dropped, repeated shaping
 * giving the same result, and null passed through.
 */
package ir.renmeto.nahjfesah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.function.UnaryOperator;

import org.junit.Test;

/** Persian shaping through Tools.fa of both packages. */
public class ShapingTest {

	static void check(UnaryOperator<String> fa) {
		assertEquals("\ufeb3\ufefc\ufee1", fa.apply("\u0633\u0644\u0627\u0645"));
		// The input differs from the one above only by two marks in U+064B..U+0652, and gives the
		// same output.
		assertEquals("\ufeb3\ufefc\ufee1", fa.apply("\u0633\u064e\u0644\u0651\u0627\u0645"));
		assertEquals("\ufef1 , ;", fa.apply("\u06cc \u060c \u061b"));
		assertEquals("\ufb90\ufe98\ufe8e\ufe8f", fa.apply("\u06a9\u062a\u0627\u0628"));
		assertEquals("\ufe91\ufb95\ufeac", fa.apply("\u0628\u06af\u0630"));
		assertEquals("\ufb8a\ufead\ufed1", fa.apply("\u0698\u0631\u0641"));
		assertEquals("\ufb94\ufefc\ufe8f", fa.apply("\u06af\u0644\u0627\u0628"));
		// Shaping an already shaped string must leave it as it is.
		assertEquals("\ufe91\ufb95\ufeac", fa.apply(fa.apply("\u0628\u06af\u0630")));
		assertNull(fa.apply(null));
	}

	@Test
	public void bothToolsShapeDropVowelsAndReplaceYehAndPunctuation() {
		check(Tools::fa);
		check(ir.renmeto.nahjfesah_help.Tools::fa);
	}
}
