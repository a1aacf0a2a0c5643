/*
 * Tests the green and black home-screen widgets and WidgetActivity. opened clicks a widget's image
 * and checks that the intent for WidgetActivity carries a key "group-number" and the Arabic and
 * translation texts of a line that really stands in that group's asset file of the given language.
 * Host.menu is used to store the language before widgets are created. The widgets pick records at
 * random, so the tests compare against the intent's extras rather than fixed texts.
 */
package ir.renmeto.nahjfesah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import ir.renmeto.nahjfesah_help.WidgetBlack;
import ir.renmeto.nahjfesah_help.WidgetGreen;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** The home-screen widgets and WidgetActivity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * Widgets start activities and send broadcasts from the application, so the shadows are read
	 * from it.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/** The record that a widget's image opens, checked against the group file it names. */
	Intent opened(View widget, String lang) throws IOException {
		widget.findViewById(R.id.imageView1).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetActivity.class.getName(), open.getComponent().getClassName());
		// The key splits into a group, 1 to 3, and a record number.
		String[] key = open.getStringExtra("no").split("-");
		assertTrue(key[0].matches("[123]"));
		// For Persian group 2 the path is "contfa/h2.txt".
		try (InputStream in = app.getAssets().open("cont" + lang + "/h" + key[0] + ".txt")) {
			String file = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The record must appear as a whole line, "number#arabic#translation" followed by a
			// newline.
			assertTrue(file.contains(key[1] + "#" + open.getStringExtra("ar") + "#" + open.getStringExtra("fa") + "\n"));
		}
		return open;
	}

	@Test
	public void widgetsShowARandomRecordOfTheLanguageAndRefreshOrOpenIt() throws IOException {
		Host.menu("fa", true);
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
		View green = home.getViewFor(home.createWidget(WidgetGreen.class, R.layout.widget_green));
		Intent open = opened(green, "fa");
		// The widget shows the shaped form of the extras, since farsi is true.
		assertEquals(Tools.fa(open.getStringExtra("ar")), ReadingTest.text(green, R.id.textar));
		assertEquals(Tools.fa(open.getStringExtra("fa")), ReadingTest.text(green, R.id.textfa));
		assertEquals(12f, ((TextView) green.findViewById(R.id.textar)).getTextSize(), 0.01f);
		assertEquals(15f, ((TextView) green.findViewById(R.id.textfa)).getTextSize(), 0.01f);
		green.findViewById(R.id.lll).performClick();
		// Tapping lll sends an update broadcast to the green provider, which makes it pick a new
		// record.
		Intent refresh = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, refresh.getAction());
		assertEquals(WidgetGreen.class.getName(), refresh.getComponent().getClassName());

		View black = home.getViewFor(home.createWidget(WidgetBlack.class, R.layout.widget_black));
		String blackFa = Tools.fa(opened(black, "fa").getStringExtra("fa"));
		assertEquals(blackFa, ReadingTest.text(black, R.id.textfa));
		// Once a black widget shows another record, the green one's image still opens its own.
		while (blackFa.equals(ReadingTest.text(green, R.id.textfa))) {
			// Records are random, so new black widgets are made until one shows a text different
			// from the green one's.
			black = home.getViewFor(home.createWidget(WidgetBlack.class, R.layout.widget_black));
			blackFa = Tools.fa(opened(black, "fa").getStringExtra("fa"));
		}
		// The green widget's image then still opens the record it displays.
		assertEquals(Tools.fa(opened(green, "fa").getStringExtra("fa")), ReadingTest.text(green, R.id.textfa));
	}

	@Test
	public void widgetActivityShowsTogglesSharesAndOpensTheApp() throws IOException {
		Host.menu("en", false);
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
		Intent open = opened(home.getViewFor(home.createWidget(WidgetBlack.class, R.layout.widget_black)), "en");
		WidgetActivity w = Robolectric.buildActivity(WidgetActivity.class, open).setup().get();
		String number = open.getStringExtra("no").split("-")[1];
		// The screen labels the record with its number and " - Saying" in English.
		assertEquals(number + " - Saying", ReadingTest.text(w.getWindow().getDecorView(), R.id.updateno));
		assertEquals(open.getStringExtra("fa"), ReadingTest.text(w.getWindow().getDecorView(), R.id.updatefa));

		CheckBox fav = w.findViewById(R.id.checkBox1);
		fav.performClick();
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		// Host.menu opens a fresh English menu, from which Favorites lists the record just added.
		Favorites f = (Favorites) Host.click(Host.menu("en", false), R.id.button2);
		assertEquals(number + " - Saying", ReadingTest.text(ReadingTest.row(f, 0), R.id.textView1));
		// A new WidgetActivity for the same intent shows the stored favourite checked, and after
		// the second click unchecked.
		assertTrue(Robolectric.buildActivity(WidgetActivity.class, open).setup().get().fav_chk.isChecked());
		fav.performClick();
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
		assertFalse(Robolectric.buildActivity(WidgetActivity.class, open).setup().get().fav_chk.isChecked());

		w.findViewById(R.id.imageView2).performClick();
		Intent share = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text ends the translation with the app name.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(open.getStringExtra("fa") + "\nSayings"));

		w.findViewById(R.id.imageView3).performClick();
		assertTrue(w.isFinishing());
		// imageView3 finishes the screen and starts the app from Splash.
		assertEquals(Splash.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}
}
