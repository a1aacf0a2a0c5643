/*
 * Shows a settings screen for font size, a checkbox stored as "farsi" and a language spinner, all
 * read from default shared preferences and written back only when the user presses back. Because
 * onResume calls restartActivity, the layout, locale and every widget are rebuilt from the stored
 * values each time the screen comes to the front. While the screen is open, the seek bar only
 * previews the size on the sample text.
 */
package ir.renmeto.nahjfesah;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import ir.renmeto.nahjfesah_help.Tools;

import java.util.Locale;

public class AppSettings extends Activity {

	CheckBox chk1;
	SeekBar size_seek;
	TextView sample_text,text1, text3, text4;
	Spinner lang_sel;
	int font_size,iCurrentSelection;
	boolean farsi;
	SharedPreferences pref;
	Typeface font;

	protected void onResume() {
		super.onResume();
		restartActivity();
	}

	/**
	 * Reloads the layout, then applies the stored language ("fa" when unset) as the default locale
	 * and to the base context's resources, so resource lookups made after this step use that
	 * language.
	 */
	public void restartActivity() {
		setContentView(R.layout.activity_fontsettings);

		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		font_size=pref.getInt("font_size", 25);
		farsi=pref.getBoolean("farsi", false);
		font=Typeface.createFromAsset(getAssets(),"font.ttf");

		Locale locale = new Locale(pref.getString("def_lang", "fa"));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		text1=(TextView)findViewById(R.id.textView1);
		// The bundled font goes on these labels only when the stored language is "fa"; the sample
		// text below gets it regardless.
		if(pref.getString("def_lang", "fa").equals("fa"))
			text1.setTypeface(font);
		text1.setTextSize(font_size);
		if(farsi )
			text1.setText(Tools.fa(text1.getText().toString()));

		sample_text=(TextView)findViewById(R.id.textView2);
		sample_text.setTypeface(font);
		sample_text.setTextSize(font_size);
		if(farsi )
			sample_text.setText(Tools.fa(sample_text.getText().toString()));


		text3=(TextView)findViewById(R.id.textView3);
		if(pref.getString("def_lang", "fa").equals("fa"))
			text3.setTypeface(font);
		text3.setTextSize(font_size);
		if(farsi )
			text3.setText(Tools.fa(text3.getText().toString()));


		text4=(TextView)findViewById(R.id.textView4);
		if(pref.getString("def_lang", "fa").equals("fa"))
			text4.setTypeface(font);
		text4.setTextSize(font_size);
		if(farsi )
			text4.setText(Tools.fa(text4.getText().toString()));
		
		size_seek=(SeekBar)findViewById(R.id.seekBar1);
		// The seek bar starts at the stored size, which is 25 when nothing is saved.
		size_seek.setProgress(font_size);
		size_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Only the preview changes here; the progress is written to "font_size" in
				// onBackPressed.
				sample_text.setTextSize(progress);
			}
		});

		chk1=(CheckBox)findViewById(R.id.checkBox1);
		chk1.setTypeface(font);
		chk1.setTextSize(font_size);
		chk1.setChecked(pref.getBoolean("farsi", false));
		if(farsi )
			chk1.setText(Tools.fa(chk1.getText().toString()));

		lang_sel = (Spinner)findViewById(R.id.spinner1);

		// Index 0 stands for "fa", and any other stored value selects index 1; onBackPressed maps
		// the selection back the same way.
		if(pref.getString("def_lang", "fa").equals("fa"))
			lang_sel.setSelection(0);
		else
			lang_sel.setSelection(1);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		pref.edit().putInt("font_size",size_seek.getProgress()).commit();
		pref.edit().putBoolean("farsi",chk1.isChecked()).commit();

		String[] langs=getResources().getStringArray(R.array.LangContent);

		// The selected spinner text is compared with the first LangContent entry. A match stores
		// "fa" and anything else stores "en", which the next restartActivity turns into the
		// locale.
		if (lang_sel.getSelectedItem().toString().equals(langs[0]))
			pref.edit().putString("def_lang", "fa").commit();
		else
			pref.edit().putString("def_lang", "en").commit();
		Log.i("def_lang", pref.getString("def_lang", "fa"));
	}

}
