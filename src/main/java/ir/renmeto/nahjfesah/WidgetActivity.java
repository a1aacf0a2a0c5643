/*
 * Shows a single entry passed in through the "no", "ar" and "fa" intent extras, inside a
 * transparent window with no title bar. The locale is first forced from the def_lang preference so
 * that string resources follow the chosen language. The user can toggle the entry as a favourite
 * in `SelectingFav`, keyed by the "no" extra. The user can also share it as plain text, or close
 * this screen and open `Splash`.
 */
package ir.renmeto.nahjfesah;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.renmeto.nahjfesah_help.SelectingFav;
import ir.renmeto.nahjfesah_help.Tools;

import java.util.Locale;

public class WidgetActivity extends Activity {

	SharedPreferences pref;
	TextView textno;
	TextView textar;
	TextView textfa;
	ImageView share_btn;
	ImageView app_luncher;
	CheckBox fav_chk;
	SelectingFav faving;
	boolean farsi;
	Typeface font1;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework rejects
		// it.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_widget);

		//Set language
		pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Updating the base context's configuration makes the getString calls below return
		// resources for this language.
		String lang = pref.getString("def_lang", "fa");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		farsi = pref.getBoolean("farsi", false);

		faving = new SelectingFav(this);
		font1 = Typeface.createFromAsset(getAssets(), "font.ttf");

		int font_size = pref.getInt("font_size", 25);

		// txtno is expected to contain a hyphen, as in "2-12"; the display below shows only the
		// part after it.
		final String txtno = getIntent().getStringExtra("no");
		final String txtar = getIntent().getStringExtra("ar");
		final String txtfa = getIntent().getStringExtra("fa");

		textno = (TextView) findViewById(R.id.updateno);
		textno.setTextSize(font_size - 10);

		textar = (TextView) findViewById(R.id.updatear);
		textar.setTextSize(font_size);

		textfa = (TextView) findViewById(R.id.updatefa);
		textfa.setTextSize(font_size);

		if(pref.getString("def_lang", "fa").equals("fa")){
			textfa.setTypeface(font1);
			textar.setTypeface(font1);
			textno.setTypeface(font1);
		}

		if(farsi){
			textar.setText(Tools.fa(txtar));
			textfa.setText(Tools.fa(txtfa));
			textno.setText(txtno.split("-")[1] + " - " + Tools.fa(getString(R.string.ghal)));
		} else {
			textar.setText(txtar);
			textfa.setText(txtfa);
			textno.setText(txtno.split("-")[1] + " - " + getString(R.string.ghal));
		}

		fav_chk = (CheckBox) findViewById(R.id.checkBox1);
		faving.open();
		// The checkbox starts in the stored state for this number, so reopening an entry already
		// saved shows it ticked.
		fav_chk.setChecked(faving.isSelect(txtno));
		faving.close();
		fav_chk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if(fav_chk.isChecked()){
					faving.open();
					// Stored in the same "ar#fa" form the search screen uses, so either screen can
					// find and remove it.
					faving.createEntry(txtar + "#" + txtfa, txtno);
					faving.close();
					if(farsi){
						Toast.makeText(WidgetActivity.this, Tools.fa(getString(R.string.select_in)), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(WidgetActivity.this, R.string.select_in, Toast.LENGTH_LONG).show();
					}
				} else {
					faving.open();
					faving.deleteEntry(txtno);
					faving.close();
					if(farsi){
						Toast.makeText(WidgetActivity.this, Tools.fa(getString(R.string.select_out)), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(WidgetActivity.this, R.string.select_out, Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		share_btn = (ImageView) findViewById(R.id.imageView2);
		share_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent sharing = new Intent(android.content.Intent.ACTION_SEND);
				sharing.setType("text/plain");
				if(farsi){
					// Unlike the on-screen label, the shared text keeps the whole txtno, file
					// prefix included.
					sharing.putExtra(Intent.EXTRA_TEXT, txtno + " - " +
							Tools.fa(getString(R.string.ghal) + "\n" +
									txtar + "\n" +
									txtfa + "\n" +
									getString(R.string.app_name)));
				} else {
					sharing.putExtra(Intent.EXTRA_TEXT, txtno + " - " + getString(R.string.ghal) + "\n" +
							txtar + "\n" +
							txtfa + "\n" +
							getString(R.string.app_name));
				}
				startActivity(sharing);
			}
		});

		app_luncher = (ImageView) findViewById(R.id.imageView3);
		app_luncher.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// finish only marks this activity for closing, so the startActivity call that
				// follows still runs.
				finish();
				startActivity(new Intent(WidgetActivity.this, Splash.class));		
			}
		});
	}
}
