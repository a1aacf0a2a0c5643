/*
 * Shows the app's main menu and sends each of its ten buttons to another activity, one of three
 * dialogs, a share or store intent, or finishing. onResume builds the whole screen from the shared
 * preferences: font size, the farsi flag and the def_lang code. It applies that language as the
 * default locale before inflating the layout and then styles the buttons. onClick reuses the same
 * font, size and flags for the dialogs it builds, readfile supplies asset text to the book dialog,
 * and onBackPressed needs two presses within two seconds to leave.
 */
package ir.renmeto.nahjfesah;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.renmeto.nahjfesah_help.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class CopyOfMain extends Activity implements OnClickListener {
	/**
	 * onResume finds each of these and makes this activity its listener; onClick tells them apart
	 * by view id, not by these fields.
	 */
	Button but1, but2, but3, but4, but5, but6, but7, but8, but9, but10;
	Typeface font;
	/**
	 * Text size in scaled pixels, read from the font_size preference with 25 as default; dialogs
	 * derive smaller sizes from it.
	 */
	int font_size;
	SharedPreferences pref;
	/**
	 * Mirrors the farsi preference; when true, shown strings are passed through Tools.fa before
	 * display.
	 */
	boolean farsi;

	/**
	 * Rebuilds the whole screen on each resume instead of once in onCreate, so a changed font
	 * size, language or farsi flag is picked up when the user comes back. The locale must be set
	 * before setContentView, or the layout's strings would resolve in the earlier language.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		font = Typeface.createFromAsset(getAssets(), "font.ttf");
		font_size = pref.getInt("font_size", 25);
		farsi = pref.getBoolean("farsi", false);
		Log.i("def_lang", pref.getString("def_lang", "fa"));
		// def_lang defaults to "fa" and is used as a bare language code; the same value later
		// decides whether the asset font is applied.
		Locale locale = new Locale(pref.getString("def_lang", "fa"));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Updating the base context's resources makes later getString calls and layout inflation
		// in this activity use the chosen locale.
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_main);

		but1 = (Button) findViewById(R.id.button1);
		but1.setOnClickListener(this);
		but2 = (Button) findViewById(R.id.button2);
		but2.setOnClickListener(this);
		but3 = (Button) findViewById(R.id.button3);
		but3.setOnClickListener(this);
		but4 = (Button) findViewById(R.id.button4);
		but4.setOnClickListener(this);
		but5 = (Button) findViewById(R.id.button5);
		but5.setOnClickListener(this);
		but6 = (Button) findViewById(R.id.button6);
		but6.setOnClickListener(this);
		but7 = (Button) findViewById(R.id.button7);
		but7.setOnClickListener(this);
		but8 = (Button) findViewById(R.id.button8);
		but8.setOnClickListener(this);
		but9 = (Button) findViewById(R.id.button9);
		but9.setOnClickListener(this);
		but10 = (Button) findViewById(R.id.button10);
		but10.setOnClickListener(this);

		// The asset font is applied only when def_lang is "fa"; other languages keep the layout's
		// typeface, while the size below is applied in every case.
		if (pref.getString("def_lang", "fa").equals("fa")) {
			but1.setTypeface(font);
			but2.setTypeface(font);
			but3.setTypeface(font);
			but4.setTypeface(font);
			but5.setTypeface(font);
			but6.setTypeface(font);
			but7.setTypeface(font);
			but8.setTypeface(font);
			but9.setTypeface(font);
			but10.setTypeface(font);
		}
		but1.setTextSize(font_size);
		but2.setTextSize(font_size);
		but3.setTextSize(font_size);
		but4.setTextSize(font_size);
		but5.setTextSize(font_size);
		but6.setTextSize(font_size);
		but7.setTextSize(font_size);
		but8.setTextSize(font_size);
		but9.setTextSize(font_size);
		but10.setTextSize(font_size);
		// Conversion works on the text the layout has just placed, so it must come after
		// setContentView and the locale switch.
		if (farsi) {
			but1.setText(Tools.fa(but1.getText().toString()));
			but2.setText(Tools.fa(but2.getText().toString()));
			but3.setText(Tools.fa(but3.getText().toString()));
			but4.setText(Tools.fa(but4.getText().toString()));
			but5.setText(Tools.fa(but5.getText().toString()));
			but6.setText(Tools.fa(but6.getText().toString()));
			but7.setText(Tools.fa(but7.getText().toString()));
			but8.setText(Tools.fa(but8.getText().toString()));
			but9.setText(Tools.fa(but9.getText().toString()));
			but10.setText(Tools.fa(but10.getText().toString()));
		}

	}

	/**
	 * Only calls super; all setup is in onResume, which the framework also calls right after
	 * onCreate on first start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Dispatches on the clicked view id; ids not listed in the switch do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			Intent intent = new Intent(this, ContentsList.class);
			intent.putExtra("q", 1000);
			startActivity(intent);
			break;
		case R.id.button2:
			startActivity(new Intent(this, Favorites.class));
			break;
		case R.id.button6:
			startActivity(new Intent(this, Searching.class));
			break;
		case R.id.button5:
			startActivity(new Intent(this, AppSettings.class));
			break;
		case R.id.button3:
			// About
			Dialog dialog = new Dialog(this);
			// requestWindowFeature must run before setContentView; with the transparent background
			// and no title only the dialog_about content is drawn.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_about);
			TextView para = (TextView) dialog.findViewById(R.id.textView1);
			// With the default size 25 the title is drawn at 20 and the message at 15.
			para.setTextSize(font_size - 5);
			if (pref.getString("def_lang", "fa").equals("fa")) {
				para.setTypeface(font);
			}
			TextView msg = (TextView) dialog.findViewById(R.id.textView2);
			if (pref.getString("def_lang", "fa").equals("fa")) {
				msg.setTypeface(font);
			}
			msg.setTextSize(font_size - 10);
			if (farsi) {
				para.setText(Tools.fa(para.getText().toString()));
				msg.setText(Tools.fa(msg.getText().toString()));
			}
			dialog.show();
			break;
		case R.id.button8:
			try {
				// Looks up this app's own package to find the installed APK path and offers that
				// file through ACTION_SEND with the APK mime type. If the file does not exist
				// nothing happens; any exception from the lookup or from startActivity is printed
				// and swallowed.
				ApplicationInfo app = getPackageManager().getApplicationInfo("ir.renmeto.nahjfesah", PackageManager.GET_META_DATA);
				File file = new File(app.publicSourceDir);
				if (!file.exists()) {
					break;
				}
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				share.setType("application/vnd.android.package-archive");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				startActivity(share);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.button10:
			// book
			Dialog dialog_book = new Dialog(this);
			dialog_book.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog_book.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Reuses the about layout, replacing its title with main_but10 and its body with an
			// asset file whose folder name includes the prefix string resource of the current
			// locale.
			dialog_book.setContentView(R.layout.dialog_about);
			TextView para1 = (TextView) dialog_book.findViewById(R.id.textView1);
			para1.setTextSize(font_size - 5);
			if (pref.getString("def_lang", "fa").equals("fa")) {
				para1.setTypeface(font);
			}
			para1.setText(R.string.main_but10);
			TextView txt1 = (TextView) dialog_book.findViewById(R.id.textView2);
			if (pref.getString("def_lang", "fa").equals("fa")) {
				txt1.setTypeface(font);
			}
			txt1.setText(readfile("cont" + getString(R.string.prefix) + "/about.txt"));
			txt1.setTextSize(font_size - 10);
			if (farsi) {
				para1.setText(Tools.fa(para1.getText().toString()));
				// Conversion runs after both setText calls so it acts on the final title and file
				// text, not the layout defaults.
				txt1.setText(Tools.fa(txt1.getText().toString()));
			}
			dialog_book.show();
			break;
		case R.id.button9:
			// PrayTime
			Intent viewIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.praytimes"));
			startActivity(viewIntent1);
			break;
		case R.id.button7: // donate
			Dialog dialog_donate = new Dialog(this);
			dialog_donate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog_donate.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Styles the donate dialog's text and its three buttons with the same size, font and
			// farsi rules as the other dialogs.
			dialog_donate.setContentView(R.layout.dialog_donate);
			TextView txt = (TextView) dialog_donate.findViewById(R.id.textView1);
			txt.setTextSize(font_size - 5);
			if (pref.getString("def_lang", "fa").equals("fa")) {
				txt.setTypeface(font);
			}
			if (farsi) {
				txt.setText(Tools.fa(txt.getText().toString()));
			}
			Button but = (Button) dialog_donate.findViewById(R.id.button1);
			but.setTextSize(font_size - 5);
			if (pref.getString("def_lang", "fa").equals("fa")) {
				but.setTypeface(font);
			}
			if (farsi) {
				but.setText(Tools.fa(but.getText().toString()));
			}
			but.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// No action.
				}
			});
			but = (Button) dialog_donate.findViewById(R.id.button2);
			but.setTextSize(font_size - 5);
			if (pref.getString("def_lang", "fa").equals("fa")) {
				but.setTypeface(font);
			}
			if (farsi) {
				but.setText(Tools.fa(but.getText().toString()));
			}
			but.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// No action.
				}
			});
			but = (Button) dialog_donate.findViewById(R.id.button3);
			but.setTextSize(font_size - 5);
			if (pref.getString("def_lang", "fa").equals("fa")) {
				but.setTypeface(font);
			}
			if (farsi) {
				but.setText(Tools.fa(but.getText().toString()));
			}
			but.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// No action.
				}
			});
			dialog_donate.show();
			break;
		case R.id.button4:
			// Closes the menu at once, without the double-press check that onBackPressed applies.
			finish();
			break;
		}
	}

	/**
	 * Reads an asset text file line by line through an 8000-char buffer and rejoins the lines with
	 * "\n", so a non-empty result always ends in a newline. If opening or reading fails, the error
	 * is printed and whatever was read so far is returned, possibly an empty string; the stream is
	 * closed either way.
	 */
	private String readfile(String file) {
		InputStream is = null;
		StringBuilder sb = new StringBuilder();
		try {
			is = CopyOfMain.this.getResources().getAssets().open(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8000);
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	// Set on the first back press; a second press within two seconds exits.
	boolean doubleBackToExitPressedOnce;

	/**
	 * A first press only sets the flag and shows exit_alert; the default back behaviour runs only
	 * if a second press comes before the delayed reset.
	 */
	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}
		this.doubleBackToExitPressedOnce = true;
		if (farsi) {
			Toast.makeText(this, Tools.fa(getString(R.string.exit_alert)), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.exit_alert, Toast.LENGTH_SHORT).show();
		}
		// The Handler is bound to the main thread's looper, so the reset after 2000 ms runs on the
		// same thread as onBackPressed.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}

}
