/*
 * Tests the group list, the reading screen, favourites and search, and the SelectingFav store they
 * share. The helpers chain screens as a user would: open goes from the menu's button1 to the group
 * list, taps a group and follows into ContentsText; search opens Searching, fills its box and
 * query and runs it. A favourite set on one screen is checked by opening another, since every
 * screen reads the same store. Rows are found by child index in listView1, so they must be on
 * screen.
 */
package ir.renmeto.nahjfesah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ir.renmeto.nahjfesah_help.SelectingFav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Groups, reading, favourites and search, and the favourites store under them. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	static View row(Activity a, int position) {
		return ((ListView) a.findViewById(R.id.listView1)).getChildAt(position);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The part of a row's translation that is highlighted, checked to be red. */
	static String highlighted(View row) {
		Spanned fa = (Spanned) ((TextView) row.findViewById(R.id.textView3)).getText();
		// Index 0 requires at least one colour span in the translation, and only the first one is
		// checked for red.
		ForegroundColorSpan red = fa.getSpans(0, fa.length(), ForegroundColorSpan.class)[0];
		assertEquals(Color.RED, red.getForegroundColor());
		return fa.subSequence(fa.getSpanStart(red), fa.getSpanEnd(red)).toString();
	}

	static ContentsText open(CopyOfMain m, int group) {
		ContentsList groups = (ContentsList) Host.click(m, R.id.button1);
		// group is counted from 1 while item positions count from 0, so group 2 taps position 1.
		shadowOf((ListView) groups.findViewById(R.id.listView1)).performItemClick(group - 1);
		return (ContentsText) Host.follow(groups);
	}

	static void toggle(View row) {
		row.findViewById(R.id.checkBox1).performClick();
	}

	static boolean checked(View row) {
		return ((CheckBox) row.findViewById(R.id.checkBox1)).isChecked();
	}

	static Searching search(CopyOfMain m, String query, boolean wholeWord) {
		Searching s = (Searching) Host.click(m, R.id.button6);
		((CheckBox) s.findViewById(R.id.checkBox1)).setChecked(wholeWord);
		((EditText) s.findViewById(R.id.editText1)).setText(query);
		// Idling after the click lets the result list fill before the caller counts its rows.
		s.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		return s;
	}

	static int rows(Activity a) {
		return ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	@Test
	public void groupsListFourNamesAndOpenTheTappedGroup() {
		ContentsList groups = (ContentsList) Host.click(Host.menu("fa", true), R.id.button1);
		ListView list = groups.findViewById(R.id.listView1);
		// There are four groups, and tapping position 2 sends gn 3, so the group number in the
		// intent counts from 1.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(Tools.fa("بخش سوم"), text(list.getChildAt(2), R.id.textView1));
		shadowOf(list).performItemClick(2);
		assertEquals(3, shadowOf(groups).getNextStartedActivity().getIntExtra("gn", 0));
	}

	@Test
	public void readingShowsTheGroupJumpsAndReturnsToTheSavedRow() {
		CopyOfMain m = Host.menu("en", false);
		ContentsText t = open(m, 2);
		// Group 2 holds three rows in English; row 1 is record 804.
		assertEquals(3, rows(t));
		View r = row(t, 1);
		assertEquals("804 - Saying", text(r, R.id.textView1));
		assertEquals("الجار قبل الدار", text(r, R.id.textView2));
		assertEquals("The neighbour before the house", text(r, R.id.textView3));

		View strip = t.findViewById(R.id.scrl);
		long now = SystemClock.uptimeMillis();
		// A touch at 90% of the strip's height lands on the last of the three rows, record 805,
		// shown in scrl_no while the up arrow is visible.
		float y = strip.getHeight() * 0.9f;
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("805", t.scrl_no.getText().toString());
		assertEquals(View.VISIBLE, t.findViewById(R.id.imageup).getVisibility());
		// Releasing hides the arrow and selects position 2 in the list.
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
		assertEquals(View.INVISIBLE, t.findViewById(R.id.imageup).getVisibility());
		assertEquals(2, ((ListView) t.findViewById(R.id.listView1)).getSelectedItemPosition());

		// Back saves the selected position under nom2, a key that carries the group number, and
		// toasts.
		t.onBackPressed();
		assertEquals("Reading position saved", ShadowToast.getTextOfLatestToast());
		assertEquals(2, Host.pref().getInt("nom2", 0));
		ContentsText again = open(m, 2);
		assertEquals(2, ((ListView) again.findViewById(R.id.listView1)).getSelectedItemPosition());
		// In Persian the same row 1 of group 2 is record 809, so numbers come from the chosen
		// language's files.
		assertEquals("809 - سخن", text(row(open(Host.menu("fa", false), 2), 1), R.id.textView1));
	}

	@Test
	public void rowFavouriteAndShare() {
		CopyOfMain m = Host.menu("en", false);
		ContentsText t = open(m, 2);
		toggle(row(t, 1));
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		// Opening the group again shows the box checked, so the toggle was stored and not just
		// drawn.
		assertTrue(checked(row(open(m, 2), 1)));
		toggle(row(t, 1));
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
		assertFalse(checked(row(open(m, 2), 1)));

		row(t, 0).findViewById(R.id.imageView1).performClick();
		Intent share = shadowOf(t).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text joins the label, Arabic text, translation and app name with newlines.
		assertEquals("803 - Saying\nخير الكلام ما قل ودل\nThe best speech is short and clear\nSayings",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void favouritesListWhatIsStoredAndUncheckRemovesIt() {
		CopyOfMain m = Host.menu("en", false);
		Favorites none = (Favorites) Host.click(m, R.id.button2);
		// With no favourites, Favorites shows imageView1 as its empty sign.
		assertEquals(View.VISIBLE, none.findViewById(R.id.imageView1).getVisibility());

		toggle(row(open(m, 3), 2));
		Favorites f = (Favorites) Host.click(m, R.id.button2);
		assertEquals(View.GONE, f.findViewById(R.id.imageView1).getVisibility());
		assertEquals(1, rows(f));
		assertEquals("1675 - Saying", text(row(f, 0), R.id.textView1));
		assertEquals("Contentment is a treasure", text(row(f, 0), R.id.textView3));
		toggle(row(f, 0));
		// Unchecking in Favorites disables the box and keeps the row until the screen is built
		// again.
		assertFalse(row(f, 0).findViewById(R.id.checkBox1).isEnabled());
		assertEquals(0, rows(Host.click(m, R.id.button2)));
	}

	@Test
	public void searchNormalisesYehMatchesWholeWordsAndSharesFavouriteKeys() {
		CopyOfMain m = Host.menu("fa", false);
		Searching s = search(m, "همسایه", false);
		// A query written with one form of yeh finds record 809 spelled with the other, and
		// highlights the stored spelling.
		assertEquals(1, rows(s));
		View r = row(s, 0);
		assertEquals("809 - سخن", text(r, R.id.textView1));
		assertEquals("همسايه", highlighted(r));

		toggle(r);
		// The favourite set from search shows in group 2 and in Favorites, so both use the same
		// key.
		assertTrue(checked(row(open(m, 2), 1)));
		assertEquals(1, rows(Host.click(m, R.id.button2)));
		assertEquals(1, rows(search(m, "دانش", false)));
		// "دانش" occurs only inside a longer word, so the whole-word search finds none, while "از"
		// stands alone in two records.
		assertEquals(0, rows(search(m, "دانش", true)));
		assertEquals(2, rows(search(m, "از", true)));
		// The favourite made under Persian does not show in the English list.
		assertEquals(0, rows(Host.click(Host.menu("en", false), R.id.button2)));
	}

	@Test
	public void storeFindsAndDeletesEveryRowOfAKey() {
		// The store must be opened before use and closed after.
		SelectingFav fav = new SelectingFav(Host.menu("en", false)).open();
		fav.createEntry("a#b", "1-5");
		// Adding the same key twice gives two rows.
		fav.createEntry("a#b", "1-5");
		fav.createEntry("c#d", "2-5");
		assertTrue(fav.isSelect("1-5"));
		// Each entry reads back as its value, then "OMID", then its key, in order of adding.
		assertEquals("c#dOMID2-5", fav.getData()[2]);
		// Deleting a key removes both duplicate rows, leaving one entry.
		fav.deleteEntry("1-5");
		assertFalse(fav.isSelect("1-5"));
		assertEquals(1, fav.getData().length);
		fav.close();
	}
}
