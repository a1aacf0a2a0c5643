/*
 * Lists the saved favorite entries, loading them off the main thread and letting each row be
 * unfavorited or shared. onCreate reads the font and preference values, hides the empty-list image
 * and starts RetrieveFaves. That task shows a blocking loading dialog and reads every entry
 * through SelectingFav in the background. Back on the main thread it splits each entry into three
 * parallel arrays for ContentAdapter. The adapter and its click handlers share the activity's
 * font, size and farsi fields, which are set before the task starts.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.renmeto.nahjfesah_help.SelectingFav;
import ir.renmeto.nahjfesah_help.Tools;

import java.util.ArrayList;

public class Favorites extends Activity {
	SharedPreferences pref;
	int font_size;
	Typeface font;
	boolean farsi;
	ListView list;
	/**
	 * Parallel arrays filled in onPostExecute; index i in each belongs to the same stored entry.
	 */
	String[] ar, fa, no;
	ArrayAdapter<String> adapter;
	ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		font = Typeface.createFromAsset(getAssets(), "font.ttf");
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		font_size = pref.getInt("font_size", 25);
		farsi = pref.getBoolean("farsi", false);
		
		// image we show to show nothing there.
		image = (ImageView) findViewById(R.id.imageView1);
		// Starts hidden and is shown only if loading finds no entries, so it does not flash while
		// the task runs.
		image.setVisibility(View.GONE);
		list = (ListView) findViewById(R.id.listView1);
		new RetrieveFaves().execute();
	}

	/**
	 * One load: onPreExecute on the main thread, doInBackground on a worker, then onPostExecute
	 * back on the main thread, the only place the adapter is set.
	 */
	public class RetrieveFaves extends AsyncTask<Void, Integer, Void> {
		Dialog progress_dialog;
		/**
		 * Written by doInBackground and read by onPostExecute; AsyncTask makes the background
		 * write visible once onPostExecute runs.
		 */
		String[] text;

		@Override
		protected Void doInBackground(Void... params) {
			// just getting the text.
			SelectingFav entry = new SelectingFav(Favorites.this);
			entry.open();
			text = entry.getData();
			entry.close();
			// Views may only be changed on the UI thread, so the empty-list check is posted there
			// instead of touching the image from the worker.
			Favorites.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (text.length > 0) {
						image.setVisibility(View.GONE);
					} else {
						image.setVisibility(View.VISIBLE);
					}
				}
			});
			return null;
		}

		@Override
		protected void onPreExecute() {
			// So showing the user a modal(cancelable false) dialog to show what
			// are we doing.
			progress_dialog = new Dialog(Favorites.this);
			progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progress_dialog.setContentView(R.layout.dialog_loading);
			progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Not cancelable, so a back press cannot close it; only onPostExecute dismisses it.
			progress_dialog.setCancelable(false);
			TextView message = (TextView) progress_dialog.findViewById(R.id.textView1);
			if (farsi) {
				message.setText(Tools.fa(message.getText().toString()));
			}
			message.setTextSize(font_size);
			if (pref.getString("def_lang", "fa").equals("fa")) {
				message.setTypeface(font);
			}
			progress_dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			ArrayList<String> Listno = new ArrayList<String>();
			ArrayList<String> Listar = new ArrayList<String>();
			ArrayList<String> Listfa = new ArrayList<String>();
			// Each entry is split as A#BOMIDC: C goes to Listno, A to Listar and B to Listfa.
			// Example: "x#yOMID3-7" gives "3-7", "x" and "y". An entry without the OMID separator
			// or without # throws ArrayIndexOutOfBoundsException here.
			for (int i = 0; i < text.length; i++) {
				Listno.add(text[i].split("OMID")[1]);
				Listar.add(text[i].split("OMID")[0].split("#")[0]);
				Listfa.add(text[i].split("OMID")[0].split("#")[1]);
			}
			no = Listno.toArray(new String[Listno.size()]);
			ar = Listar.toArray(new String[Listar.size()]);
			fa = Listfa.toArray(new String[Listfa.size()]);
			// no backs the adapter, so the row count equals the number of entries; ar and fa are
			// read at the same position.
			adapter = new ContentAdapter(Favorites.this, R.layout.listitem_contentstext, R.id.textView1, no, ar, fa);
			list.setAdapter(adapter);

			// Finishing action.
			progress_dialog.dismiss();
			super.onPostExecute(result);
		}

	}

	// content adapter as usual.
	public class ContentAdapter extends ArrayAdapter<String> {
		String[] items1, items2, items3;
		// Rows whose favourite was removed, so that they are drawn again unchecked.
		boolean[] removed;

		/**
		 * removed gets one flag per row, all false at first.
		 */
		public ContentAdapter(Context context, int resource, int textViewResourceId, String[] objects1, String[] objects2, String[] objects3) {
			super(context, resource, textViewResourceId, objects1);
			removed = new boolean[objects1.length];
			items1 = objects1;
			items2 = objects2;
			items3 = objects3;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView, so each row's listeners
		 * capture their own position and the removed flag alone decides the checkbox state.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View vi = inflater.inflate(R.layout.listitem_contentstext, parent, false);

			TextView text1 = (TextView) vi.findViewById(R.id.textView1);
			if (pref.getString("def_lang", "fa").equals("fa")) {
				text1.setTypeface(font);
			}
			if (farsi) {
				// The heading shows the part of the key after the first "-"; for "3-7" it shows "7
				// - " followed by the ghal string. A key without "-" throws here.
				text1.setText(items1[position].split("-")[1] + " - " + Tools.fa(getString(R.string.ghal)));
			} else {
				text1.setText(items1[position].split("-")[1] + " - " + getString(R.string.ghal));
			}
			text1.setTextSize(font_size - 5);

			TextView text2 = (TextView) vi.findViewById(R.id.textView2);
			// Unlike the other two texts, this one always gets the asset font, whatever def_lang
			// says.
			text2.setTypeface(font);
			text2.setTextSize(font_size);
			text2.setText(items2[position]);
			if (farsi) {
				text2.setText(Tools.fa(text2.getText().toString()));
			}

			TextView text3 = (TextView) vi.findViewById(R.id.textView3);
			if (pref.getString("def_lang", "fa").equals("fa")) {
				text3.setTypeface(font);
			}
			text3.setTextSize(font_size);
			text3.setText(items3[position]);
			if (farsi) {
				text3.setText(Tools.fa(text3.getText().toString()));
			}

			final CheckBox chk = (CheckBox) vi.findViewById(R.id.checkBox1);
			// A row starts checked because every listed entry is a favorite. A click deletes
			// the entry by its full no key and disables the box, but the row stays in the list
			// until the activity is opened again.
			chk.setChecked(!removed[position]);
			chk.setEnabled(!removed[position]);
			chk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectingFav entry = new SelectingFav(Favorites.this);
					entry.open();
					entry.deleteEntry(items1[position]);
					entry.close();
					// Marking the row makes later getView calls for this position draw it
					// unchecked and disabled; the adapter's arrays stay unchanged.
					removed[position] = true;
					if (farsi) {
						Toast.makeText(Favorites.this, Tools.fa(getString(R.string.select_out)), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Favorites.this, R.string.select_out, Toast.LENGTH_LONG).show();
					}
					chk.setEnabled(false);
				}
			});

			ImageView sh = (ImageView) vi.findViewById(R.id.imageView1);
			// Shares the row as plain text: heading, the two texts and app_name, one per line. In
			// farsi mode the whole joined string goes through Tools.fa at once, not each part.
			sh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					if (farsi) {
						sendIntent
								.putExtra(
										Intent.EXTRA_TEXT,
										Tools.fa(items1[position].split("-")[1] + " - " + getString(R.string.ghal) + "\n" + items2[position] + "\n" + items3[position] + "\n"
												+ getString(R.string.app_name)));
					} else {
						sendIntent.putExtra(Intent.EXTRA_TEXT,
								items1[position].split("-")[1] + " - " + getString(R.string.ghal) + "\n" + items2[position] + "\n" + items3[position] + "\n" + getString(R.string.app_name));
					}
					startActivity(sendIntent);
				}
			});

			return vi;
		}
	}
}
