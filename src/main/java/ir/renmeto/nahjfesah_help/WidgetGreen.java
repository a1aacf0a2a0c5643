/*
 * Fills each home-screen widget of this provider with one randomly chosen line from an asset file,
 * showing both its second and third '#' fields. onUpdate applies the saved language, then for
 * every widget picks one of three files, splits them into lines with readfile and picks a line;
 * when the "farsi" preference is set, both fields pass through Tools.fa. Tapping the layout
 * triggers a fresh update, and tapping the image opens WidgetActivity with that line's three
 * fields. readfile relies on the context field that onUpdate sets first.
 */
package ir.renmeto.nahjfesah_help;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import ir.renmeto.nahjfesah.R;
import ir.renmeto.nahjfesah.WidgetActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class WidgetGreen extends AppWidgetProvider {
    
	Context context;
	SharedPreferences pref;
	boolean farsi;
	
	/**
	 * Lines are joined with "OMID" and split back into one element per line. split drops trailing
	 * empty lines, an empty file gives one empty string, and a read error returns the lines read
	 * so far.
	 */
	private String [] readfile(String input) {
		InputStream inputStream = null;
        BufferedReader rd;
        StringBuilder text = new StringBuilder();
        try {
            inputStream = context.getResources().getAssets().open(input);
            rd = new BufferedReader(new InputStreamReader(inputStream), 8000);
            String line = "";
            while ((line = rd.readLine()) != null) {
            	text.append(line+"OMID");
            }
        } 
        catch (IOException e) {
        	e.printStackTrace();
        }
        finally {
            try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		return text.toString().split("OMID");
	}
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        farsi = pref.getBoolean("farsi", false);
        // Setting the locale from "def_lang" (default "fa") before any lookup makes
        // R.string.prefix and widget_green resolve for that language.
        Locale locale = new Locale(pref.getString("def_lang", "fa"));
    	Locale.setDefault(locale);
    	Configuration config = new Configuration();
    	config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());  
        int font_size = pref.getInt("font_size", 25);
    	ComponentName watchWidget = new ComponentName(context, WidgetGreen.class);
    	int[] allWidgetIds = appWidgetManager.getAppWidgetIds(watchWidget);
        try{
	        // Every widget id of this class is refreshed, not just the ids passed in, and each
	        // widget gets its own random file and line.
	        for (int widgetId : allWidgetIds) {	        	
	            String src_file;
	            Random rnd_src = new Random();    
	            // nextInt(3) yields 0 to 2, selecting h1.txt, h2.txt or h3.txt in the "cont" plus
	            // prefix folder.
	            int src_id = rnd_src.nextInt(3);
	            src_file = "cont"+context.getString(R.string.prefix)+"/h"+(src_id+1)+".txt";
	            ArrayList<String> h_index = new ArrayList<String>();
		 		ArrayList<String> h_ar = new ArrayList<String>();
		 		ArrayList<String> h_fa = new ArrayList<String>();
		 		String ft[] = readfile(src_file);
	            // A line with fewer than three '#' fields, including the empty element from an
	            // empty file, throws, and the outer catch then stops the update for this widget
	            // and any later ones. src_id+1 is summed before the string join, so src_id 2 and
	            // first field "5" give "3-5".
	            for(int hc=0; hc<ft.length; hc++){
			 		h_index.add(src_id+1+"-"+ft[hc].split("#")[0]);
			 		h_ar.add(ft[hc].split("#")[1]);
			 		h_fa.add(ft[hc].split("#")[2]);
	            }
	            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_green);
	            // The index is always below the list size, so with 40 lines it lies between 0 and
	            // 39.
	            int rnd_hadis = (int)(Math.random() * h_index.size());
	            if (farsi) {
                    views.setTextViewText(R.id.textar, Tools.fa(h_ar.get(rnd_hadis)));
                    views.setTextViewText(R.id.textfa, Tools.fa(h_fa.get(rnd_hadis)));
                } else {
                    views.setTextViewText(R.id.textar, h_ar.get(rnd_hadis));
                    views.setTextViewText(R.id.textfa, h_fa.get(rnd_hadis));
                }
                // With the default size 25, the second field is set to 12 and the third to 15
                // scaled pixels.
                views.setFloat(R.id.textar, "setTextSize", font_size-13);
                views.setFloat(R.id.textfa, "setTextSize", font_size-10);
	            // The broadcast re-sends ACTION_APPWIDGET_UPDATE, so tapping lll reruns onUpdate
	            // and redraws all widgets of this class. Request code 0 means every widget shares
	            // one PendingIntent, whose extras FLAG_UPDATE_CURRENT overwrites.
	            Intent intent = new Intent(context, WidgetGreen.class);    
	            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);    
	            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);	                    
	            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);     
	            views.setOnClickPendingIntent(R.id.lll, pendingIntent);
	            
	            Intent intn = new Intent(context, WidgetActivity.class);
	            intn.putExtra("no", h_index.get(rnd_hadis));
	            intn.putExtra("ar", h_ar.get(rnd_hadis));
	            intn.putExtra("fa", h_fa.get(rnd_hadis));
	            intn.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);    
	            intn.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
	            intn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            // The widget id as request code gives each widget its own PendingIntent, so its image
	            // opens the text that it shows.
	            PendingIntent pend = PendingIntent.getActivity(context,widgetId,intn,PendingIntent.FLAG_UPDATE_CURRENT);
	            views.setOnClickPendingIntent(R.id.imageView1, pend);
	            appWidgetManager.updateAppWidget(widgetId, views);
	        }
	        
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

}
