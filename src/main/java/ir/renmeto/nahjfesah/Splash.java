/*
 * Shows a splash screen for two seconds, then opens CopyOfMain and closes itself. When the
 * "first_use" preference is missing or false, it first shows two non-cancelable dialogs in a row:
 * one picks the language and one sets the "farsi" flag. Both dialogs save their choices to default
 * shared preferences before the splash runs. On later launches, the stored "def_lang" locale is
 * applied before the layout is inflated. The pending launch is cancelled in onDestroy.
 */
package ir.renmeto.nahjfesah;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import ir.renmeto.nahjfesah_help.Tools;

import java.util.Locale;

public class Splash extends Activity{

	boolean doubleBackToExitPressedOnce;
	/**
	 * Selected index in the language dialog; 0 preselects the first item and maps to "fa", any
	 * other index to "en".
	 */
	int langPos = 0;
	/**
	 * Selected index in the second dialog; 0 saves "farsi" as false.
	 */
	int faPos = 0;
	/**
	 * Fallback when "def_lang" is absent; replaced by the stored or chosen code.
	 */
	String defLang = "fa";
	/**
	 * Created with the activity on the main thread, so posted callbacks run on the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * Called only after the locale is applied, either from onCreate on later launches or from the
	 * second dialog's OK button.
	 */
	public void runActivity(){

		setContentView(R.layout.activity_splash);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// The Thread here is only used as a Runnable: the handler calls run() on the UI thread
			// after 2000 ms.
			handler.postDelayed(new Thread() {
			
			@Override
			public void run() {

				Intent mainMenu = new Intent(Splash.this, CopyOfMain.class);
				startActivity(mainMenu);

				// Finishing keeps Back in the main menu from returning to the splash.
				Splash.this.finish();
			}
		}, 2000);

		}
	// Leaving the splash before the delay ends cancels the main menu.
	@Override
	protected void onDestroy() {
		// A null token removes every callback and message queued on this handler.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


			// A true value means setup already finished; a missing key reads as false and shows
			// the dialogs.
			if (pref.getBoolean("first_use", false)) {

                defLang = pref.getString("def_lang", defLang);

                Locale locale = new Locale(defLang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // Updating the resources before runActivity makes the inflated layout use the
                // stored language.
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

                runActivity();
            }
            else{
                AlertDialog.Builder langAlert = new AlertDialog.Builder(this);
                // Non-cancelable, so the only way past it is OK.
                langAlert.setCancelable(false);
                langAlert.setTitle(R.string.app_name);
            String[]  langAlertItems = getResources().getStringArray(R.array.LangContent) ;
                // The click only records the position; nothing is applied until OK.
                langAlert.setSingleChoiceItems(langAlertItems, langPos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        langPos = position;


                    }
                });

                langAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if(langPos==0){
                            defLang = "fa";
                        }

                        else{
                            defLang = "en";
                        }


                        Locale locale = new Locale(defLang);
                        Locale.setDefault(locale);
                        Configuration config = new Configuration();
                        config.locale = locale;
                        // Applied before building the second dialog so its title and items load in
                        // the new language.
                        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                        // commit() writes synchronously, so the value is saved before continuing.
                        pref.edit().putString("def_lang", defLang).commit();


                        AlertDialog.Builder faAlert = new AlertDialog.Builder(Splash.this);
                        faAlert.setCancelable(false);

                        faAlert.setTitle(Tools.fa(getString(R.string.fa_selection)));
                        String[]  faAlertItems = getResources().getStringArray(R.array.fa_types) ;

                        // Only index 1 is changed, so fa_types needs at least two entries.
                        faAlertItems[1] = Tools.fa(faAlertItems[1]);
                        faAlert.setSingleChoiceItems(faAlertItems, faPos, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {
                                faPos = position;


                            }
                        });

                        faAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Position 0 stores "farsi" as false. Any other position stores it
                                // as true. "first_use" is saved only now, so a launch interrupted
                                // before this shows both dialogs again.
                                pref.edit().putBoolean("first_use", true).commit();
                                if(faPos==0){
                                    pref.edit().putBoolean("farsi", false).commit();
                                }
                                else{
                                    pref.edit().putBoolean("farsi", true).commit();
                                }

                                runActivity();

                            }
                        });
                        // Shown from the first dialog's OK handler, after that dialog closes.
                        faAlert.create().show();
                    }
                });
                // onCreate returns here; the splash starts only after both OK presses.
                langAlert.create().show();






                }

		
	}

}
