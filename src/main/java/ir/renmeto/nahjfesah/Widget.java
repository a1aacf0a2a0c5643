/*
 * Fills the home-screen widget with one randomly chosen text from the raw resource src, read as
 * six-line records whose fifth line is kept. onUpdate reapplies the preferred locale and points
 * taps at CopyOfMain. It joins the kept lines with "%", splits them back into Fatext and picks
 * one, which is passed through Tools.fa when "farsi" is set. Text color and size come from
 * preferences before the view is pushed.
 */
package ir.renmeto.nahjfesah;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class Widget extends AppWidgetProvider {

	String[] Fatext;
	String hadis;

	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Resources res = context.getResources(); // Langage
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(settings.getString("def_lang", "fa")
				.toLowerCase());
		res.updateConfiguration(conf, dm);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		// Updating by ComponentName sets the same view on every instance of this provider, not
		// only those in appWidgetIds.
		ComponentName watchWidget = new ComponentName(context, Widget.class);

		Intent intent = new Intent(context, CopyOfMain.class);
		PendingIntent pendingintent = PendingIntent.getActivity(context, 0,
				intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.LinearLayout01, pendingintent);

		try {
			InputStream in_s = context.getResources().openRawResource(
					R.raw.src);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in_s), 8000);
			String line;
			StringBuilder text1 = new StringBuilder();
			// Records are six lines long; the fifth line of each is collected
			try {
				line = reader.readLine();
				line = reader.readLine();
				line = reader.readLine();
				line = reader.readLine();
				text1.append(reader.readLine());
				line = reader.readLine();
				while (true) {
					line = reader.readLine();
					if (line == null)
						break;
					line = reader.readLine();
					line = reader.readLine();
					line = reader.readLine();
					text1.append("%" + reader.readLine());
					line = reader.readLine();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in_s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A "%" inside a kept line would split it into extra entries.
			Fatext = text1.toString().split("%");
			// Math.random() is in [0,1), so this is any index of Fatext, the first included.
			int rndHadis = (int) (Math.random() * Fatext.length);
			boolean farsi = settings.getBoolean("farsi", false);
			if (farsi) {
				hadis = Tools.fa(Fatext[rndHadis]);
			} else {
				hadis = Fatext[rndHadis];
			}
		} catch (Exception e) {
			// On any exception hadis is not assigned in this call, yet the text view is still set
			// below.
			Log.i("---", "ErrW1: " + e.getMessage());
		}

		remoteViews.setInt(R.id.widget_textview, "setTextColor",
				Color.parseColor(settings.getString("fntwcolor", "#ffffff")));
		// The size preference is stored as a string and parsed here, with "17" as the default.
		remoteViews.setFloat(R.id.widget_textview, "setTextSize", Float
				.valueOf(settings.getString("fntwsize", "17")));
		remoteViews.setTextViewText(R.id.widget_textview, hadis);

		appWidgetManager.updateAppWidget(watchWidget, remoteViews);
	}
}
