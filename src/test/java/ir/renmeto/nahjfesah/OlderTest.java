/*
 * Tests Listv, Selected, About and Widget, each started through start, which runs AsyncTask bodies
 * inline and then idles the main looper so that loading is done when setup returns. The row
 * helpers list, box, text and menu reach into rows by child index among the laid-out views, so
 * they hold only while the list is not scrolled. Listv and Selected share selections through the
 * preference Select_art and the read position through LastRead. HomeScreen lets a widget provider
 * that updates by component name reach the widgets created in the test.
 */
package ir.renmeto.nahjfesah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The classes kept from an older version, Listv, Selected, About and Widget. */
@RunWith(RobolectricTestRunner.class)
public class OlderTest {

	/** The home screen, which also takes a provider's update by component name, as a phone's does. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		/**
		 * Looks up every widget id of the provider and hands the views to the per-id update, which
		 * is the one the shadow records.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	static <T extends Activity> ActivityController<T> start(Class<T> c) {
		// The executor is swapped before setup so that tasks started in onCreate run at once on
		// the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<T> a = Robolectric.buildActivity(c).setup();
		ShadowLooper.idleMainLooper();
		return a;
	}

	static ListView list(Activity a) {
		// Listv exposes its list through getListView; Selected keeps its list under list_selected.
		return a instanceof Listv ? ((Listv) a).getListView() : (ListView) a.findViewById(R.id.list_selected);
	}

	static CheckBox box(Activity a, int row) {
		// The row is a child index, equal to the adapter position only while the first row is on
		// screen.
		return list(a).getChildAt(row).findViewById(R.id.selected);
	}

	static String text(Activity a, int row, int id) {
		return ((TextView) list(a).getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Long-presses a row and picks an item of its context menu. */
	static void menu(Activity a, int row, int item) {
		// The context menu shows as an alert dialog under Robolectric, so its item is picked by
		// index on the latest one.
		list(a).showContextMenuForChild(list(a).getChildAt(row));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listvBrowsesFiltersSharesAndReturnsToTheLastRow() {
		Host.pref().edit().putString("def_lang", "fa").commit();
		ActivityController<Listv> c = start(Listv.class);
		Listv l = c.get();
		// With no filter, the Persian list holds 3201 records.
		assertEquals(3201, list(l).getAdapter().getCount());
		assertEquals("سخن 1", box(l, 0).getText().toString());
		assertEquals("العلم خير من المال", text(l, 0, R.id.textView2));

		((EditText) l.findViewById(R.id.editText1)).setText("بهتر از دارایی");
		// Idling lets the text watcher apply the filter; the query and the highlighted span use
		// different forms of yeh, so the filter matches across both forms.
		ShadowLooper.idleMainLooper();
		assertEquals(1, list(l).getAdapter().getCount());
		assertEquals("بهتر از دارايي", ReadingTest.highlighted(list(l).getChildAt(0)));

		// Item 0 opens an SMS view with the Arabic text and the app name, item 2 copies the Arabic
		// text and translation and toasts, and item 3 sends a share intent.
		menu(l, 0, 0);
		Intent sms = shadowOf(l).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("العلم خير من المال\nگزیده سخنان", sms.getStringExtra("sms_body"));
		menu(l, 0, 2);
		ClipboardManager clip = (ClipboardManager) l.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("العلم خير من المال\nدانش بهتر از دارايي است", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("کپی شد", ShadowToast.getTextOfLatestToast());
		menu(l, 0, 3);
		assertEquals(Intent.ACTION_SEND, shadowOf(l).getNextStartedActivity().getAction());

		// Options item1 starts About and item2 starts AppSettings.
		shadowOf(l).clickMenuItem(R.id.item1);
		assertEquals(About.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		shadowOf(l).clickMenuItem(R.id.item2);
		assertEquals(AppSettings.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());

		((EditText) l.findViewById(R.id.editText1)).setText("");
		// Clearing the filter first makes position 100 a position in the full list.
		list(l).setSelection(100);
		ShadowLooper.idleMainLooper();
		// Stopping the activity stores the first visible row under LastRead; it may sit at or
		// after 100, hence the bound.
		c.pause().stop();
		int last = Host.pref().getInt("LastRead", 0);
		assertTrue(last >= 100);
		// A new Listv scrolls back to exactly the stored row.
		assertEquals(last, list(start(Listv.class).get()).getFirstVisiblePosition());
	}

	@Test
	public void selectionMadeInListvShowsInSelectedAndUnselectingThereRemovesIt() {
		Host.pref().edit().putString("def_lang", "en").commit();
		Listv l = start(Listv.class).get();
		for (int row = 0; row < 3; row++) {
			// Each box click toggles one record's selection and toasts "Selected".
			box(l, row).performClick();
			assertEquals("Selected", ShadowToast.getTextOfLatestToast());
		}
		Selected s = start(Selected.class).get();
		assertEquals(3, list(s).getAdapter().getCount());
		assertEquals("الصدق نجاة", text(s, 1, R.id.textView2));
		box(s, 1).performClick();
		// Unselecting in Selected finishes it and starts it again, and Host.follow picks up that
		// new instance with one row fewer.
		assertTrue(s.isFinishing());
		Selected reloaded = (Selected) Host.follow(s);
		assertEquals(2, list(reloaded).getAdapter().getCount());

		Listv again = start(Listv.class).get();
		// A new Listv shows row 1 unchecked, as unselected in Selected, and rows 0 and 2 still
		// checked.
		assertTrue(box(again, 0).isChecked());
		assertFalse(box(again, 1).isChecked());
		assertTrue(box(again, 2).isChecked());
		box(again, 1).performClick();
		// Row 1 is selected again before row 0 is unselected, so the toast comes from the
		// unselect.
		box(again, 0).performClick();
		assertEquals("Unselected", ShadowToast.getTextOfLatestToast());
		assertFalse(box(again, 0).isChecked());
		// The two records kept when one is unselected stay selected.
		Listv kept = start(Listv.class).get();
		assertTrue(box(kept, 1).isChecked() && box(kept, 2).isChecked());

		// Removing Select_art drops every selection, and Selected then shows its empty text.
		Host.pref().edit().remove("Select_art").commit();
		TextView none = start(Selected.class).get().findViewById(R.id.text_noselect);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("Nothing is selected", none.getText().toString());
	}

	@Test
	public void aboutListsItsTextsInTheChosenLanguage() {
		Host.pref().edit().putString("def_lang", "fa").putBoolean("farsi", true).commit();
		// About is reached from Listv's options menu and followed like the system would start it.
		Listv l = start(Listv.class).get();
		shadowOf(l).clickMenuItem(R.id.item1);
		About a = (About) Host.follow(l);
		// With farsi true, the About text comes back shaped through Tools.fa.
		assertEquals(Tools.fa("\n\nگزیده ای از سخنان با ترجمه فارسی\n\nبرای جستجو متن را بنویسید"),
				((TextView) a.findViewById(R.id.about_text1)).getText().toString());
	}

	@Test
	@Config(shadows = HomeScreen.class)
	public void widgetShowsARandomTranslationAndOpensTheMenu() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget instantiates the provider, runs its update and inflates the views it set.
		View w = home.getViewFor(home.createWidget(Widget.class, R.layout.widget));
		TextView t = w.findViewById(R.id.widget_textview);
		// The raw source is read whole as UTF-8 so that the widget text can be found in it.
		String src = new String(app.getResources().openRawResource(R.raw.src).readAllBytes(), StandardCharsets.UTF_8);
		// A translation line stands two lines below the Arabic one, which starts with no digit.
		assertTrue(Pattern.compile("\n\n\\D[^\n]*\n\n" + Pattern.quote(t.getText().toString()) + "\n\n").matcher(src).find());
		// The widget text is white at size 17.
		assertEquals(Color.WHITE, t.getCurrentTextColor());
		assertEquals(17f, t.getTextSize(), 0.01f);
		w.findViewById(R.id.LinearLayout01).performClick();
		// A widget starts activities from the application, not from an activity, so the intent is
		// read off the application's shadow.
		assertEquals(CopyOfMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
