/*
 * Lists numbered records, each an Arabic text with its Persian text, read in the background from
 * the raw resource src into three index-aligned arrays. Typing in the search box rebuilds the
 * shown arrays from records whose Persian text contains the query, then installs a new MyAdapter
 * that highlights that query in red. A long press offers sending a record by SMS or email, or
 * copying it, indexing the shown arrays by row position. Row check boxes keep a selection in three
 * "%"-joined preferences. The last visible row is saved on stop and scrolled back to after the
 * next load.
 */
package ir.renmeto.nahjfesah;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Listv extends ListActivity {
	/**
	 * Full record arrays filled by MyTask; entry i of Notext, Artext and Fatext belongs to the
	 * same record. They stay null until the background read ends.
	 */
	String[] Notext;
	String[] Artext;
	String[] Fatext;
	EditText et;
	int textlength = 0;
	Animation animation;
	/**
	 * Scratch lists reused by each search pass; they are cleared before every filter so results
	 * never build up across keystrokes.
	 */
	private ArrayList<String> array_sortn = new ArrayList<String>();
	private ArrayList<String> array_sorta = new ArrayList<String>();
	private ArrayList<String> array_sortf = new ArrayList<String>();
	/**
	 * Arrays backing the current adapter, indexed by list position. They start as the very same
	 * objects as the full arrays, which onStop relies on to tell whether a filter has run.
	 */
	String[] shownNo;
	String[] shownAr;
	String[] shownFa;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		
		et = (EditText) findViewById(R.id.editText1);
		
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {	
			}
			
	    // Searching and Filtering ListView
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Normalize the "ye" character of the search text
				String oldChar = getResources().getString(R.string.ye_old);
				// Every occurrence of ye_old in the query is replaced by ye_new, and the
				// normalized query is used both for matching and for highlighting.
				String newChar = getResources().getString(R.string.ye_new);
				
				textlength = et.getText().length();
				array_sortn.clear();
				array_sorta.clear();
				array_sortf.clear();
				// Only the Persian text is searched; on a match, all three fields of that record
				// are added at the same index so the shown arrays stay aligned. A record whose
				// Persian text is shorter than the query cannot contain it and is skipped before
				// the substring test; for example, a 3-character query skips any 2-character text.
				for (int i = 0; i < Fatext.length; i++) {
					if (textlength <= Fatext[i].length()) {
						if (Fatext[i].contains(et.getText().toString().replace(oldChar, newChar))) {
					// fill new array with filtered text			
							array_sortf.add(Fatext[i]);
							array_sortn.add(Notext[i]);
							array_sorta.add(Artext[i]);
					}
				}	
				}
				shownNo = array_sortn.toArray(new String[array_sortn.size()]);
				shownAr = array_sorta.toArray(new String[array_sorta.size()]);
				shownFa = array_sortf.toArray(new String[array_sortf.size()]);
				// A fresh adapter is built on each keystroke and given the normalized query to
				// highlight; an empty query matches every record.
				getListView().setAdapter(new MyAdapter(
						Listv.this,
						android.R.layout.simple_list_item_1,
						R.id.textView2, shownNo, shownAr, shownFa, et.getText().toString().replace(oldChar, newChar)));	
			}
	   });
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());
		// Read the source file in the background
		new MyTask().execute();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = settings.edit();
		// Stores the last visible row, not the first. While a filter is active, that row's record is
		// stored by its position in the full list, which the next start shows.
		int listPosition =getListView().getLastVisiblePosition();
		if (listPosition >= 0 && shownNo != Notext) {
			// Example: if the filter shows records numbered 7 and 12 and row 1 is the last
			// visible, the stored value is the index of "12" in Notext. A value of -1, meaning no
			// visible row, is stored unchanged.
			listPosition = Arrays.asList(Notext).indexOf(shownNo[listPosition]);
		}
		editor.putInt("LastRead",listPosition);
		Log.i("---", String.valueOf(listPosition));
                        // commit writes the value synchronously before onStop returns.
                        editor.commit();

	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		// Change Language
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics(); 
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(settings.getString("def_lang", "fa").toLowerCase()); 
		res.updateConfiguration(conf, dm);
		// Redraws the rows so they pick up resources under the newly applied locale.
		getListView().invalidate();
		getListView().invalidateViews();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.menu, menu);
	return true;
	}
	
	// Menu
	public boolean onOptionsItemSelected(MenuItem item) {
	// item1 opens About and item2 the settings screen; the call still passes to the superclass for
	// any item.
	if (item.getItemId() == R.id.item1)
	{
		startActivity(new Intent(this, About.class));
	}
		else if(item.getItemId() == R.id.item2)
	{	
		startActivity(new Intent(this, AppSettings.class));
	}
		return super.onOptionsItemSelected(item);
	}
	
	// OnCreate Context Menu
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		boolean farsi = settings.getBoolean("farsi",false);	
		String[] menuItems = getResources().getStringArray(R.array.contextmenu);
		// With "farsi" on, both the header and every item label go through Tools.fa before being
		// added.
		if(farsi){
		menu.setHeaderTitle(Tools.fa(getResources().getString(R.string.sms_select)));
		for (int i = 0; i< menuItems.length; i++) {
		menuItems[i] = Tools.fa(menuItems[i]);
		}
		}
		else{
		menu.setHeaderTitle(getResources().getString(R.string.sms_select));}
		for (int i = 0; i<menuItems.length; i++) {
		// Each item's id and order equal its index in the contextmenu array. onContextItemSelected
		// dispatches on that id, so reordering the array changes which action each entry runs.
		menu.add(Menu.NONE, i, i, menuItems[i]);
		}
	}
	
	// onContextItemSelected
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	// info.position is the row's position in the current adapter, which was built from the shown
	// arrays, so a filtered list yields the filtered record.
	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	int menuItemIndex = item.getItemId();
	Intent sendIntent = new Intent(Intent.ACTION_VIEW);
	ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	boolean farsi = settings.getBoolean("farsi",false);
	// Id 0 prefills an SMS with the Arabic text and id 1 with the Persian text, each followed by
	// the app name. Id 2 copies both texts and shows a toast, and id 3 shares both through a
	// plain-text send intent.
	if (menuItemIndex == 0) {	
		sendIntent.putExtra("sms_body", shownAr[info.position]+"\n"+getResources().getString(R.string.app_name));
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	} else if (menuItemIndex == 1) {
		sendIntent.putExtra("sms_body", shownFa[info.position]+"\n"+getResources().getString(R.string.app_name));
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	} else if (menuItemIndex == 2) {
		if(farsi){
		clipboard.setText(Tools.fa(shownAr[info.position]+"\n"+shownFa[info.position]));
		Toast.makeText(this, Tools.fa(getResources().getString(R.string.copy_toast)), Toast.LENGTH_SHORT).show();
		}
		else{
		clipboard.setText(shownAr[info.position]+"\n"+shownFa[info.position]);
		Toast.makeText(this, R.string.copy_toast, Toast.LENGTH_SHORT).show();}
		
		}
		else if (menuItemIndex == 3) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    emailIntent.setType("text/plain"); 	    
	    if(farsi){
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Tools.fa(getResources().getString(R.string.app_name)));
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Tools.fa(shownAr[info.position]+"\n"+shownFa[info.position]));}
	    else{
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, shownAr[info.position]+"\n"+shownFa[info.position]);}
	    startActivity(emailIntent);	
				
		}
		// Every item is reported as handled, including ids outside 0 to 3.
		return true;
	}
	
	// Adapter 
	public class MyAdapter extends ArrayAdapter<String> {
		private String[] stringsN;
		private String[] stringsA;
		private String[] stringsF;
		/**
		 * Query wrapped in a red font tag inside the Persian text of each row. onPostExecute
		 * passes eight percent signs, which no field can hold because fields are split on "%", so
		 * nothing is highlighted at first.
		 */
		private String searchtext;
		public MyAdapter(Context context, int resource, int textViewResourceId, String[] array1,
				String[] array2, String[] array3, String searchtext) {
			super(context, resource, textViewResourceId, array1);
			this.stringsN = array1;
			this.stringsA = array2;
			this.stringsF = array3;
			this.searchtext = searchtext;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(R.layout.listitems, parent, false);
			TextView tvar = (TextView) row.findViewById(R.id.textView2);
			TextView tvfa = (TextView) row.findViewById(R.id.textView3);
			final CheckBox sel_check = (CheckBox) row.findViewById(R.id.selected);
			final SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			final boolean farsi = settings.getBoolean("farsi", false);

			// Highlight Persian Text Search	
		String withHighLightedText = stringsF[position].replace(searchtext, "<font color='red'>" + searchtext+ "</font>");
			
			// Hadis title number
		String hadist = String.format(getResources().getString(R.string.hadis_titr),stringsN[position]); 
				
		// Check Box Selected OnClick Events
		sel_check.setOnClickListener(new View.OnClickListener() {
					// The CheckBox has already toggled itself when this runs, so flipping it back
					// restores the pre-click state. The branches below read that state to decide
					// between removing and adding this row.
					public void onClick(View arg0) {					
						sel_check.setChecked(!sel_check.isChecked());
						SharedPreferences.Editor editor = settings.edit();
			
        // Selections live in Select_art, Select_fat and Select_bnom as "%"-joined lists whose
        // entries are aligned by index; a null Select_art means nothing is selected yet.
        String d1=settings.getString("Select_art", null);
			
		if(d1 != null){
				if(sel_check.isChecked()){
					
		// Clear			
		String dh1=settings.getString("Select_art", null);
		String dh2=settings.getString("Select_fat", null);
		String dh3=settings.getString("Select_bnom", null);		
		// Removal reads the three lists, clears the keys, then writes back by prepending every
		// entry whose Arabic text differs from this row's. Example: "c%b%a" without b becomes "c",
		// then "a%c", so the order reverses. If nothing is left, the keys stay null.
		String[] itemt1 = dh1.split("%");	
		String[]  itemt2 = dh2.split("%");	
		String[] itemt3 = dh3.split("%");
		editor.putString("Select_art",null);
		editor.putString("Select_fat",null);
		editor.putString("Select_bnom",null); 
		editor.commit();
		for(int m=0; m < itemt1.length; m++){
			
		if(!stringsA[position].equals(itemt1[m])){	
			// Reads the committed value back from settings, which is why each pass commits before
			// the next one.
			if(settings.getString("Select_art",null)!= null){
				 editor.putString("Select_art", itemt1[m]+"%"+settings.getString("Select_art",null));
				 editor.putString("Select_fat", itemt2[m]+"%"+settings.getString("Select_fat",null));
				 editor.putString("Select_bnom", itemt3[m]+"%"+settings.getString("Select_bnom",null));
				 editor.commit();
			   }
				else
				{  
				 editor.putString("Select_art", itemt1[m]);
				 editor.putString("Select_fat", itemt2[m]);
				 editor.putString("Select_bnom", itemt3[m]);
				 editor.commit();
		  		}
			}
		}

		 // End Clear			
		  sel_check.setChecked(false);
			}
			else{
				sel_check.setChecked(true);			
				// Adding prepends the row's three fields to the existing lists, so the newest
				// selection comes first.
				editor.putString("Select_art", stringsA[position]+"%"+settings.getString("Select_art", null));
			    editor.putString("Select_fat", stringsF[position]+"%"+settings.getString("Select_fat", null));
			    editor.putString("Select_bnom", stringsN[position]+"%"+settings.getString("Select_bnom", null));
	        	editor.commit();
		    
			}
			}
			else{
				// First selection: each list starts with this row's field alone.
				sel_check.setChecked(true);
			 editor.putString("Select_art", stringsA[position]);
			 editor.putString("Select_fat", stringsF[position]);
			 editor.putString("Select_bnom", stringsN[position]);
			 editor.commit();
			}

	// Show message after checkbox selected
		if(sel_check.isChecked()){
			Toast.makeText(getBaseContext(), getResources().getString(R.string.sel_ok), Toast.LENGTH_LONG).show();
			}
		else{
			Toast.makeText(getBaseContext(), getResources().getString(R.string.sel_del), Toast.LENGTH_LONG).show();
		    	}
				}
		     });

		// The check box gets the hadis_titr title formatted with the record number, tvar the
		// Arabic text, and tvfa the highlighted Persian text parsed as HTML.
		if(farsi){sel_check.setText(Tools.fa(hadist));
		tvar.setText(Tools.fa(stringsA[position]));
		tvfa.setText(
		Html.fromHtml(Tools.fa(withHighLightedText)), TextView.BufferType.SPANNABLE);}
		else{
		sel_check.setText(hadist);
		tvar.setText(stringsA[position]);
		tvfa.setText(Html.fromHtml(withHighLightedText), TextView.BufferType.SPANNABLE);} 

		// Change App Font	
		boolean appfont = settings.getBoolean("appfont",false);
		if (appfont) {
			Typeface font2 = Typeface.createFromAsset(getAssets(),
					"fonts/font2.ttf");		
			sel_check.setTypeface(font2);
			tvar.setTypeface(font2);	
			tvfa.setTypeface(font2);
		}      

		// Row animation
		boolean animonoff = settings.getBoolean("animon",false);
		if(animonoff){
			// With "animon" on, each row plays anim1 whenever it is built, including while
			// scrolling.
			Animation anim = AnimationUtils.loadAnimation(Listv.this.getBaseContext(), R.anim.anim1);	
			row.startAnimation(anim);
			}

		// The check state is restored on every build by matching this row's Arabic text against
		// the stored list, so rows with identical Arabic text show the same state. setChecked here
		// does not fire the click listener above.
		String dr1=settings.getString("Select_art", null);
		if (dr1 != null){		
		     String[] items_ar =dr1.split("%");
				for(int q=0; q < items_ar.length; q++){
					if (stringsA[position].equals(items_ar[q])) {
					sel_check.setChecked(true);
						}
					}
	             }
		return row;
	}
	}

	// Background Task
	private class MyTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The dialog shows from onPreExecute until onPostExecute dismisses it, while
		 * doInBackground reads the records off the UI thread.
		 */
		private ProgressDialog progressDialog;
		ArrayAdapter<String> adapter = null;

		@Override
		protected void onPreExecute() {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			boolean farsi =settings.getBoolean("farsi",false);
			if(farsi){
				progressDialog = ProgressDialog.show(Listv.this, Tools.fa(getResources().getString(R.string.loading_title)), Tools.fa(getResources().getString(R.string.loading)), true);
			}
			else{	
			progressDialog = ProgressDialog.show(Listv.this, getResources().getString(R.string.loading_title), getResources().getString(R.string.loading), true);
			}
			et = (EditText) findViewById(R.id.editText1);
			// The search box is hidden while loading because onTextChanged walks Fatext, which is
			// null until the read ends.
			et.setVisibility(View.GONE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Read File
				InputStream is = getResources().openRawResource(R.raw.src);
				BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8000);
				StringBuilder sbn = new StringBuilder();
				StringBuilder sba = new StringBuilder();
				StringBuilder sbf = new StringBuilder();
				String line;
				try {
					
			        // The raw file holds records of six lines: a number, an Arabic text and a
			        // Persian text, each followed by a line that is read and dropped. Fields are
			        // joined with "%" and split later, so no field may contain "%".
			        sbn.append(reader.readLine());
			        reader.readLine();
			        sba.append(reader.readLine());
			        reader.readLine();
			        sbf.append(reader.readLine());
			        reader.readLine();
					// Each pass takes the line just read as a record number and consumes the
					// remaining five lines of that record. The loop ends when a number line is
					// missing.
					while ((line = reader.readLine()) != null){
						sbn.append("%"+line);reader.readLine();sba.append("%"+reader.readLine());reader.readLine();sbf.append("%"+reader.readLine());reader.readLine();}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Notext = sbn.toString().split("%");
				Artext = sba.toString().split("%");
				Fatext = sbf.toString().split("%");
				// The shown arrays start as the same objects as the full arrays, the identity that
				// onStop compares against.
				shownNo = Notext;
				shownAr = Artext;
				shownFa = Fatext;
			} catch (Exception e) {
				// Any failure is only logged; if it comes before the split, the record arrays stay
				// null.
				Log.i("---", "Err1: " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			et = (EditText) findViewById(R.id.editText1);
			// The first adapter is built over the full arrays.
			adapter = new MyAdapter(Listv.this,
					android.R.layout.simple_list_item_1,
					R.id.textView2, Notext, Artext, Fatext, "%%%%%%%%");
			setListAdapter(adapter);
			et.setVisibility(View.VISIBLE);
			
		final  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Posted to the list view so the restore runs after the new adapter has been laid out. It
		// selects the stored LastRead, or 0 when none was saved.
		getListView().post(new Runnable() {

			@Override
			public void run() {
        int ln=settings.getInt("LastRead", 0);
        Log.i("---", String.valueOf(ln));
        getListView().setSelection(ln);
        getListView().setSelectionAfterHeaderView();
        getListView().setSelection(ln);
			}
		});	
			// The hint goes through Tools.fa only with "farsi" on; otherwise the layout's own hint
			// stays.
			boolean farsi =settings.getBoolean("farsi",false);
			if(farsi){et.setHint(Tools.fa(getResources().getString(R.string.search)));
			}
		}
	}
}
