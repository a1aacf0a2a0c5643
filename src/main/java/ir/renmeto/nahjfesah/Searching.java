/*
 * Searches four bundled text assets for a phrase the user types and lists every matching line. A
 * button click stores the query in the shared `searchedtext` field, then starts a fresh `doSearch`
 * task. `onPreExecute` shows a loading dialog on the UI thread. `doInBackground` scans each file
 * and fills three parallel arrays (number, Arabic text, translation). `onPostExecute` hands those
 * arrays to `ContentAdapter` and dismisses the dialog. Each row highlights the query in red,
 * offers a favourite checkbox stored through `SelectingFav`, and offers a share button. The
 * adapter reads `searchedtext` again for highlighting, so it must still hold the query the list
 * was built from.
 */
package ir.renmeto.nahjfesah;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.renmeto.nahjfesah_help.SelectingFav;
import ir.renmeto.nahjfesah_help.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Searching extends Activity {

	Button btn1;
	CheckBox opt1;
	EditText et;
	/**
	 * Favourites store; every use below opens it just before the call and closes it right after.
	 */
	SelectingFav entry;
	SharedPreferences pref;
	Typeface font;
	int font_size;
	boolean farsi;
	ListView list;
	ArrayAdapter<String> adapter;
	/**
	 * Written by the button click and again by doSearch after character normalisation; the adapter
	 * reads it to know what to highlight.
	 */
	String searchedtext;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searching);

		entry = new SelectingFav(this);

		font = Typeface.createFromAsset(getAssets(), "font.ttf");

		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		font_size = pref.getInt("font_size", 25);
		farsi = pref.getBoolean("farsi", false);

		opt1 = (CheckBox) findViewById(R.id.checkBox1);
		// The bundled font is applied only when def_lang is "fa", which is also the default when
		// the preference is unset.
		if(pref.getString("def_lang", "fa").equals("fa")){
			opt1.setTypeface(font);
		}

		et = (EditText) findViewById(R.id.editText1);
		if(pref.getString("def_lang", "fa").equals("fa")){
			et.setTypeface(font);
		}

		btn1 = (Button) findViewById(R.id.button1);
		btn1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if(opt1.isChecked()){
					// With the checkbox ticked, the query only matches where a space sits on both
					// sides, so "abc" becomes " abc " and is not found inside "xabcx".
					searchedtext = " " + et.getText().toString() + " ";
				} else {
					searchedtext = et.getText().toString();
				}
				// An AsyncTask instance can run only once, so each click builds a new one.
				new doSearch().execute();
			}
		});

		// When the farsi preference is on, every shown string is passed through Tools.fa before
		// display.
		if(farsi){
			et.setHint(Tools.fa(et.getHint().toString()));
			opt1.setText(Tools.fa(opt1.getText().toString()));
			btn1.setText(Tools.fa(btn1.getText().toString()));
		}

		list = (ListView) findViewById(R.id.listView1);
	}


	/**
	 * Fills no, ar and fa as parallel arrays: index k in each belongs to the same matching line.
	 */
	public class doSearch extends AsyncTask<Void, Integer, Void>{

		String[] no;
		String[] ar;
		String[] fa;
		ArrayList<String> files = new ArrayList<String>();
		Dialog progress_dialog;

		@Override
		protected Void doInBackground(Void... arg0) {

			// The list is cleared first, so every run scans exactly these four files.
			files.clear();
			files.add("cont" + getString(R.string.prefix) + "/h1.txt");
			files.add("cont" + getString(R.string.prefix) + "/h2.txt");
			files.add("cont" + getString(R.string.prefix) + "/h3.txt");
			files.add("cont" + getString(R.string.prefix) + "/h4.txt");

			// Query and each line get the same ye_old to ye_new replacement, so the two spellings
			// of that character compare equal.
			searchedtext = searchedtext.replace(getString(R.string.ye_old), getString(R.string.ye_new));
			ArrayList<String> a1 = new ArrayList<String>();
			ArrayList<String> a2 = new ArrayList<String>();
			ArrayList<String> a3 = new ArrayList<String>();

			// The file index plus one becomes the prefix of each result's number, tying the result
			// to h1 through h4.
			for (int i = 0; i < files.size(); i++) {

				String[] text = readfile(files.get(i));

				for(int j = 0; j < text.length; j++){

					if(text[j].replace(getString(R.string.ye_old), getString(R.string.ye_new)).contains(searchedtext)){
						// A line "12#X#Y" found in h2.txt yields no "2-12", ar "X" and fa "Y";
						// each line is expected to hold at least three '#'-separated fields.
						a1.add((i+1) + "-" + text[j].split("#")[0]);
						a2.add(text[j].split("#")[1]);
						a3.add(text[j].split("#")[2]);
					}
				}
			}

			// The arrays are published as fields for onPostExecute, which runs on the UI thread
			// after this method returns.
			no = a1.toArray(new String[a1.size()]);
			ar = a2.toArray(new String[a2.size()]);
			fa = a3.toArray(new String[a3.size()]);

			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			// Non-cancelable, so the user cannot dismiss the dialog while the search runs; only
			// onPostExecute closes it.
			progress_dialog = new Dialog(Searching.this);
			progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progress_dialog.setContentView(R.layout.dialog_loading);
			progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progress_dialog.setCancelable(false);

			TextView message = (TextView) progress_dialog.findViewById(R.id.textView1);
			if(farsi){
				message.setText(Tools.fa(message.getText().toString()));
			}
			message.setTextSize(font_size);
			if(pref.getString("def_lang", "fa").equals("fa")){
				message.setTypeface(font);
			}

			progress_dialog.show();

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {

			// The adapter keeps the three arrays by reference and indexes them by row position.
			adapter = new ContentAdapter(Searching.this, R.layout.listitem_contentstext, R.id.textView1, no, ar, fa);
			list.setAdapter(adapter);

			progress_dialog.dismiss();
			super.onPostExecute(result);
		}

		/**
		 * Returns the asset's lines in order, read through an 8000-char buffer.
		 */
		private String[] readfile(String filename){


			StringBuilder text = new StringBuilder();
			InputStream is = null;
			BufferedReader br;
			String line;

			try {

				is = getResources().getAssets().open(filename);
				br = new BufferedReader(new InputStreamReader(is),8000);

				while((line=br.readLine()) != null){
					// Lines are joined with a marker and split apart again at the end; split drops
					// trailing empty strings, so blank lines at the end of the file are lost.
					text.append(line + "OMID");
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}

			return text.toString().split("OMID");
		}
	}

	/**
	 * Renders one search hit per row from the three parallel arrays.
	 */
	public class ContentAdapter extends ArrayAdapter<String>{
		String[] items1;
		String[] items2;
		String[] items3;

		public ContentAdapter(Context context, int resource, int textViewResourceId, String[] objects1, String[] objects2, String[] objects3) {
			// Only objects1 goes to the superclass, so the row count equals the length of the
			// number array.
			super(context, resource, textViewResourceId, objects1);
			items1 = objects1;
			items2 = objects2;
			items3 = objects3;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View item;
			item = inflater.inflate(R.layout.listitem_contentstext, parent, false);

			TextView text1 = (TextView) item.findViewById(R.id.textView1);
			if(pref.getString("def_lang", "fa").equals("fa")){
				text1.setTypeface(font);
			}
			// The number line is drawn five units smaller than the text lines.
			text1.setTextSize(font_size - 5);

			if(farsi){
				// Only the part after the hyphen is shown, so "2-12" displays as "12"; the file
				// prefix stays hidden but remains part of the favourite key.
				text1.setText(items1[position].split("-")[1] + " - " + Tools.fa(getString(R.string.ghal)));
			} else {
				text1.setText(items1[position].split("-")[1] + " - " + getString(R.string.ghal));
			}

			TextView text2 = (TextView) item.findViewById(R.id.textView2);
			text2.setTypeface(font);
			text2.setTextSize(font_size);
			if(farsi){
				// Highlighting uses a literal, case-sensitive replace of the query with a red font
				// tag; newlines become br tags because Html.fromHtml ignores plain line breaks.
				text2.setText(Html.fromHtml(Tools.fa(items2[position].replace(searchedtext, "<font color='red'>" + searchedtext + "</font>")
						.replace("\n", "<br>"))), TextView.BufferType.SPANNABLE);
			} else {
				text2.setText(Html.fromHtml(items2[position].replace(searchedtext, "<font color='red'>" + searchedtext + "</font>")
						.replace("\n", "<br>")), TextView.BufferType.SPANNABLE);
			}

			TextView text3 = (TextView) item.findViewById(R.id.textView3);
			if(pref.getString("def_lang", "fa").equals("fa")){
				text3.setTypeface(font);
			}
			text3.setTextSize(font_size);
			if(farsi){
				text3.setText(Html.fromHtml(Tools.fa(items3[position].replace(searchedtext, "<font color='red'>" + searchedtext + "</font>")
						.replace("\n", "<br>"))), TextView.BufferType.SPANNABLE);
			} else {
				text3.setText(Html.fromHtml(items3[position].replace(searchedtext, "<font color='red'>" + searchedtext + "</font>")
						.replace("\n", "<br>")), TextView.BufferType.SPANNABLE);
			}

			final CheckBox chk = (CheckBox) item.findViewById(R.id.checkBox1);
			// The checkbox state is rebuilt from the store each time a row is bound, keyed by the
			// full number including the file prefix.
			entry.open();
			if(entry.isSelect(items1[position])){
				chk.setChecked(true);
			} else {
				chk.setChecked(false);
			}
			entry.close();

			chk.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					// A favourite is stored as Arabic text and translation joined by '#', the same
					// layout the asset lines use.
					String hadis = items2[position] + "#" + items3[position];

					// isChecked already reports the new state after the click, so unchecked means
					// remove and checked means add.
					if(!chk.isChecked()){
						entry.open();
						entry.deleteEntry(items1[position]);
						entry.close();
						if(farsi){
							Toast.makeText(Searching.this, Tools.fa(getString(R.string.select_out)), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Searching.this, R.string.select_out, Toast.LENGTH_LONG).show();
						}
					} else {
						entry.open();
						entry.createEntry(hadis, items1[position]);
						entry.close();
						if(farsi){
							Toast.makeText(Searching.this, Tools.fa(getString(R.string.select_in)), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Searching.this, R.string.select_in, Toast.LENGTH_LONG).show();
						}
					}
				}
			});

			ImageView share = (ImageView) item.findViewById(R.id.imageView1);
			share.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent sharing = new Intent(android.content.Intent.ACTION_SEND);
					sharing.setType("text/plain");
					if(farsi){
						// In farsi mode Tools.fa converts the label, both texts and the app name;
						// the leading number is left as is.
						sharing.putExtra(Intent.EXTRA_TEXT, items1[position].split("-")[1] + " - " + 
								Tools.fa(getString(R.string.ghal) + "\n" +
										items2[position] + "\n" +
										items3[position] + "\n" +
										getString(R.string.app_name)));
					} else {
						sharing.putExtra(Intent.EXTRA_TEXT, items1[position].split("-")[1] + " - " + getString(R.string.ghal) + "\n" +
								items2[position] + "\n" +
								items3[position] + "\n" +
								getString(R.string.app_name));
					}
					startActivity(sharing);
				}
			});

			return item;
		}
	}
}
