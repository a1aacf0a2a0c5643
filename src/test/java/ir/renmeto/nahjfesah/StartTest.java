/*
 * Tests the launcher's first start: Splash asks for a language and then for the letters, each
 * choice through choose, stores both with first_use, and only after a two-second delay starts
 * CopyOfMain and finishes. A second Splash, with first_use already stored, shows no dialog and
 * goes straight on after the same delay.
 */
package ir.renmeto.nahjfesah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's first start, through both dialogs to the main menu, and a later start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Picks a list item on the latest dialog, confirms it with the positive button and idles so
	 * that the next dialog or step appears.
	 */
	static void choose(int item) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void firstStartAsksLanguageAndLettersThenOpensTheMenu() {
		// The language comes from the system property lang, "en" by default; item 0 is Persian and
		// item 1 any other.
		String lang = System.getProperty("lang", "en");
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		choose(lang.equals("fa") ? 0 : 1);
		// Item 1 of the second dialog stores farsi true.
		choose(1);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertTrue(pref.getBoolean("first_use", false));
		assertEquals(lang, pref.getString("def_lang", null));
		assertTrue(pref.getBoolean("farsi", false));
		// Nothing is started before the delay runs out.
		assertNull(shadowOf(splash).getNextStartedActivity());

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CopyOfMain.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		CopyOfMain menu = Robolectric.buildActivity(CopyOfMain.class, next).setup().get();
		// The labels are printed only, for a person to read, with nothing asserted.
		for (int id : new int[] { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
				R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10 })
			System.out.println(((Button) menu.findViewById(id)).getText());

		// Resetting first means a null latest dialog proves the second start showed none.
		ShadowAlertDialog.reset();
		Splash again = Robolectric.buildActivity(Splash.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(CopyOfMain.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
