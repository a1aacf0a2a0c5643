/*
 * Shows the about screen by appending each entry of the about_texts string array, after two line
 * breaks, into one TextView. The text gets an optional asset font, and Tools.fa is applied when
 * the "farsi" preference is set. On resume, the locale from "def_lang" is applied to the
 * resources.
 */
package ir.renmeto.nahjfesah;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.util.Locale;

public class About extends Activity {

	@Override
	protected void onResume() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		// Change Language
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics(); 
		Configuration conf = res.getConfiguration();
		// The "def_lang" preference is lowercased into a locale and applied to the shared Resources
		// before super.onResume runs. When it is unset, Farsi is used.
		conf.locale = new Locale(settings.getString("def_lang", "fa").toLowerCase()); 
		res.updateConfiguration(conf, dm);
		
		super.onResume();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        TextView abouttext= (TextView) findViewById(R.id.about_text1);
        // The view is cleared first because the loop below builds its text by appending to
        // whatever the view already holds.
        abouttext.setText("");
        String[] items = getResources().getStringArray(R.array.about_texts);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Change App Font
        boolean appfont =settings.getBoolean("appfont",false);
    	if(appfont){
    	    Typeface font1 = Typeface.createFromAsset(getAssets(),"fonts/font1.ttf");
    	    abouttext.setTypeface(font1);
    	}        
        for (int i = 0; i < items.length; i++) {
		// Change Persian Lang
			boolean farsi =settings.getBoolean("farsi",false);
    	if(farsi){
    		// With "farsi" on, Tools.fa runs on the whole accumulated text on every pass, so
    		// earlier entries go through it again along with items[i].
    		abouttext.setText(Tools.fa(abouttext.getText()+"\n"+"\n"+items[i]));
    	}
    	else{
    		abouttext.setText(abouttext.getText()+"\n"+"\n"+items[i]);
    	}
        }
	}
}
