/*
 * Tests the main menu reached through Host.menu, which stores the language and Persian-letters
 * flag, runs the splash and follows its intent to CopyOfMain. Each test builds its own menus,
 * except the settings test, which keeps one menu and brings it back with Host.resume so that it
 * can check how the menu reads the stored settings on returning. Toasts, dialogs and started
 * intents are read back from Robolectric's shadows right after each click.
 */
package ir.renmeto.nahjfesah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main menu, the settings screen and the menu's dialogs and intents. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Casts the found view to Button, so the id must name a Button in the menu's layout.
	 */
	static String label(CopyOfMain m, int id) {
		return ((Button) m.findViewById(id)).getText().toString();
	}

	@Test
	public void menuShowsLabelsInTheChosenLanguage() {
		// With farsi true the expected label has to go through Tools.fa, since the menu shows
		// shaped Persian letters in that mode.
		CopyOfMain m = Host.menu("fa", true);
		Button b = m.findViewById(R.id.button6);
		assertEquals(Tools.fa("جستجو"), b.getText().toString());
		// The 25 matches the seek bar's starting value in the settings test, where no font_size
		// has been stored yet.
		assertEquals(25f, b.getTextSize(), 0.01f);
		assertSame(m.font, b.getTypeface());
		// A second menu, built with English and no Persian letters, shows its label as a plain
		// string.
		assertEquals("About the book", label(Host.menu("en", false), R.id.button10));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesAndButton4LeavesAtOnce() {
		CopyOfMain m = Host.menu("en", false);
		// The first press only warns with a toast and leaves the activity running.
		m.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		// Idling two seconds lets the window after the first press run out, so the next press
		// warns again instead of leaving.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Clearing the toasts means the next assertion sees a new toast and not the one left from
		// the first press.
		ShadowToast.reset();
		m.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		// A third press, inside the window the second one opened, finishes the menu.
		m.onBackPressed();
		assertTrue(m.isFinishing());

		CopyOfMain other = Host.menu("en", false);
		other.findViewById(R.id.button4).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void settingsAreStoredOnBackAndTheMenuFollows() {
		CopyOfMain m = Host.menu("fa", false);
		AppSettings s = (AppSettings) Host.click(m, R.id.button5);
		SeekBar bar = s.findViewById(R.id.seekBar1);
		// The bar starts at 25 because no font_size is stored.
		assertEquals(25, bar.getProgress());
		bar.setProgress(30);
		// textView2 follows the bar at once, 30, while textView1 stays at 25, so only the sample
		// text tracks the bar before anything is saved.
		assertEquals(30f, ((TextView) s.findViewById(R.id.textView2)).getTextSize(), 0.01f);
		assertEquals(25f, ((TextView) s.findViewById(R.id.textView1)).getTextSize(), 0.01f);
		((CheckBox) s.findViewById(R.id.checkBox1)).setChecked(true);
		((Spinner) s.findViewById(R.id.spinner1)).setSelection(1);
		// Back writes everything: the bar as font_size 30, the checked box as farsi true and
		// spinner position 1 as def_lang "en".
		s.onBackPressed();
		assertEquals(30, Host.pref().getInt("font_size", 0));
		assertTrue(Host.pref().getBoolean("farsi", false));
		assertEquals("en", Host.pref().getString("def_lang", null));

		// Pause and resume of the same menu make it relabel in English at size 30, so the menu
		// takes its labels and size from the stored settings on resuming.
		Host.resume(m);
		Button b = m.findViewById(R.id.button5);
		assertEquals("Settings", b.getText().toString());
		assertEquals(30f, b.getTextSize(), 0.01f);

		s = (AppSettings) Host.click(m, R.id.button5);
		// Reopening settings puts the spinner back at the stored position 1, and choosing position
		// 0 stores "fa".
		assertEquals(1, ((Spinner) s.findViewById(R.id.spinner1)).getSelectedItemPosition());
		((Spinner) s.findViewById(R.id.spinner1)).setSelection(0);
		s.onBackPressed();
		assertEquals("fa", Host.pref().getString("def_lang", null));
	}

	@Test
	public void dialogsAndIntentsOfTheMenu() throws Exception {
		CopyOfMain m = Host.menu("en", false);
		m.findViewById(R.id.button3).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		// button3 opens a dialog with a 20 title and 15 body text.
		assertEquals(20f, ((TextView) about.findViewById(R.id.textView1)).getTextSize(), 0.01f);
		assertEquals(15f, ((TextView) about.findViewById(R.id.textView2)).getTextSize(), 0.01f);

		m.findViewById(R.id.button10).performClick();
		Dialog book = ShadowDialog.getLatestDialog();
		assertEquals("About the book", ((TextView) book.findViewById(R.id.textView1)).getText().toString());
		assertTrue(((TextView) book.findViewById(R.id.textView2)).getText().toString()
				.startsWith("This book is a collection of short sayings.\n"));

		// button7 opens a dialog whose own button3 is sized 20, not the menu's button3.
		m.findViewById(R.id.button7).performClick();
		Dialog donate = ShadowDialog.getLatestDialog();
		assertTrue(donate.isShowing());
		assertEquals(20f, ((Button) donate.findViewById(R.id.button3)).getTextSize(), 0.01f);

		m.findViewById(R.id.button8).performClick();
		// getNextStartedActivity takes the started intents off in order, so each call reads the
		// intent that the click just before it started.
		Intent share = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("application/vnd.android.package-archive", share.getType());
		Uri apk = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream must point at a package file that exists on disk.
		assertTrue(new File(apk.getPath()).exists());

		m.findViewById(R.id.button9).performClick();
		Intent store = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// button9 opens the store page of the fixed package id shown here.
		assertEquals("market://details?id=com.example.praytimes", store.getDataString());
	}
}
