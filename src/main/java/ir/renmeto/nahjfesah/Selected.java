/*
 * Shows the stored selection as a list of paired texts, read in onCreate from two preference
 * strings whose parts are joined by "%". onCreate splits them into the parallel arrays shownAr and
 * shownFa. MyAdapter draws rows from these arrays, and onContextItemSelected reads them by row
 * position to send, copy or email an entry. Clicking a row's box rewrites the stored strings
 * without that entry and restarts the activity, so onCreate rebuilds the list.
 */
package ir.renmeto.nahjfesah;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class Selected extends Activity {

	private TextView noselect_text;
	private ArrayList<String> array_sar = new ArrayList<String>();
	private ArrayList<String> array_sfa = new ArrayList<String>();
	private String[] itemsa;
	private String[] itemsf;
	/**
	 * Parallel arrays: index i of shownAr and of shownFa belong to the same stored entry, and list
	 * position i maps to both.
	 */
	private String[] shownAr;
	private String[] shownFa;
	private ListView selected_list;

	ArrayAdapter<String> adapter = null;

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		Resources res = getResources(); // Langage
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The locale comes from the "def_lang" preference, lowercased, with "fa" as the default. This
		// runs after onCreate, so text already set there keeps the earlier locale. Rows the
		// adapter draws afterwards use this one.
		conf.locale = new Locale(settings.getString("def_lang", "fa")
				.toLowerCase());
		res.updateConfiguration(conf, dm);

		selected_list = (ListView) findViewById(R.id.list_selected);
		// Rows are rebuilt through MyAdapter.getView, which rereads the font, "farsi" and
		// animation preferences, so changes made in AppSettings show once the user returns.
		selected_list.invalidate();
		selected_list.invalidateViews();

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * The result always comes from the superclass, whichever item matched.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.item1) {
			startActivity(new Intent(Selected.this, About.class));
		}

		if (item.getItemId() == R.id.item2) {
			startActivity(new Intent(Selected.this, AppSettings.class));

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected);

		selected_list = (ListView) findViewById(R.id.list_selected);
		registerForContextMenu(selected_list);
		noselect_text = (TextView) findViewById(R.id.text_noselect);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		boolean appfont = settings.getBoolean("appfont", false);
		if (appfont) {
			Typeface font1 = Typeface.createFromAsset(getAssets(),
					"fonts/font1.ttf");
			noselect_text.setTypeface(font1);
		}
		noselect_text.setVisibility(View.GONE);

		String d1 = settings.getString("Select_art", null);
		String d2 = settings.getString("Select_fat", null);

		Log.i("---", "d1= " + d1);
		Log.i("---", "d2= " + d2);

		// A null "Select_art" means nothing is selected; removing the last entry in the click
		// handler leaves it null.
		if (d1 != null) {
			itemsa = d1.split("%");
			itemsf = d2.split("%");

			array_sar.clear();
			array_sfa.clear();

			// The i-th part of one string pairs with the i-th of the other, so both must split
			// into the same count. For example "a%b" and "x%y" give shownAr {a, b} and shownFa {x,
			// y}; "a%b%" gives the same {a, b}, since split drops trailing empty parts.
			for (int i = 0; i < itemsa.length; i++) {
				array_sar.add(itemsa[i]);
				array_sfa.add(itemsf[i]);
			}

			shownAr = array_sar.toArray(new String[array_sar.size()]);
			shownFa = array_sfa.toArray(new String[array_sfa.size()]);
			// The adapter counts rows from shownAr; shownFa is only read at the same positions.
			adapter = new MyAdapter(Selected.this,
					android.R.layout.simple_list_item_1, R.id.textView2,
					shownAr, shownFa);
			selected_list.setAdapter(adapter);
		} else {
			noselect_text.setText(getResources().getString(R.string.selecteditem));
			noselect_text.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(getResources().getString(R.string.sms_select));
		String[] menuItems = getResources().getStringArray(R.array.contextmenu);
		// Each item's id is its index in the array, and onContextItemSelected branches on ids 0 to
		// 3, so the array's order decides which action each entry runs.
		for (int i = 0; i < menuItems.length; i++) {
			menu.add(Menu.NONE, i, i, menuItems[i]);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position indexes shownAr and shownFa directly, because the adapter was built from
		// those same arrays.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int menuItemIndex = item.getItemId();
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		ClipboardManager clipboard;
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		boolean farsi = settings.getBoolean("farsi", false);

		// Ids 0 and 1 each send one text through the SMS composer, with the app name on a second
		// line; unlike the copy and email branches they ignore the "farsi" flag.
		if (menuItemIndex == 0) {
			sendIntent.putExtra("sms_body", shownAr[info.position] + "\n"
					+ this.getResources().getString(R.string.app_name));
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);
		} else if (menuItemIndex == 1) {
			sendIntent.putExtra("sms_body", shownFa[info.position] + "\n"
					+ this.getResources().getString(R.string.app_name));
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);
		} else if (menuItemIndex == 2) {
			// With "farsi" set, both the copied text and the toast message go through Tools.fa.
			if (farsi) {
				clipboard.setText(Tools.fa(shownAr[info.position] + "\n"
						+ shownFa[info.position]));
				Toast toast = Toast.makeText(this,
						Tools.fa(this.getResources().getString(R.string.copy_toast)),
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				clipboard.setText(shownAr[info.position] + "\n"
						+ shownFa[info.position]);
				Toast toast = Toast.makeText(this, R.string.copy_toast,
						Toast.LENGTH_SHORT);
				toast.show();
			}

		} else if (menuItemIndex == 3) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			if (farsi) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, Tools
						.fa(this.getResources().getString(R.string.app_name)));
				emailIntent
						.putExtra(Intent.EXTRA_TEXT, Tools.fa(shownAr[info.position]
								+ "\n" + shownFa[info.position]));
			} else {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources()
						.getString(R.string.app_name));
				emailIntent.putExtra(Intent.EXTRA_TEXT, shownAr[info.position]
						+ "\n" + shownFa[info.position]);
			}
			startActivity(emailIntent);
		}

		// Returns true for any id, so the menu event stops here even when no branch matched.
		return true;
	}

	/**
	 * Keeps a second array beside the one given to ArrayAdapter, so the row count follows strings1
	 * and strings2 is read at the same positions.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		private final String[] strings1;
		private String[] strings2;

		public MyAdapter(Context context, int resource,
				int textViewResourceId, String[] strings1, String[] strings2) {
			super(context, resource, textViewResourceId, strings1);

			this.strings1 = strings1;
			this.strings2 = strings2;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call, so each row reads the preferences afresh and
			// onResume's invalidateViews picks up their changes.
			View row = inflater.inflate(R.layout.listitems, parent, false);
			TextView tvar = (TextView) row.findViewById(R.id.textView2);
			TextView tvfa = (TextView) row.findViewById(R.id.textView3);
			final CheckBox sel_check = (CheckBox) row
					.findViewById(R.id.selected);

			final SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			boolean appfont = settings.getBoolean("appfont", false);
			if (appfont) {
				Typeface font1 = Typeface.createFromAsset(getAssets(),
						"fonts/font1.ttf");
				Typeface font2 = Typeface.createFromAsset(getAssets(),
						"fonts/font2.ttf");
				tvar.setTypeface(font1);
				tvfa.setTypeface(font2);
				sel_check.setTypeface(font2);
			}

			// The title numbers rows from one: position 0 formats as "1".
			String hadist = String.format(Selected.this.getResources()
					.getString(R.string.hadiss_titr), String.valueOf(position + 1));

			boolean farsi = settings.getBoolean("farsi", false);
			if (farsi) {
				tvar.setText(Tools.fa(strings1[position]));
				tvfa.setText(Tools.fa(strings2[position]));
				sel_check.setText(Tools.fa(hadist));
			} else {
				tvar.setText(strings1[position]);
				tvfa.setText(strings2[position]);
				sel_check.setText(hadist);
			}
			tvar.setGravity(Gravity.RIGHT);

			boolean animonoff = settings.getBoolean("animon", false);
			if (animonoff) {
				Animation anim = AnimationUtils.loadAnimation(
						getBaseContext(), R.anim.anim1);
				row.startAnimation(anim);
			}

			// Every listed entry is part of the selection, so each box starts checked.
			sel_check.setChecked(true);

			// Unchecking an item removes it from the stored selection and reloads the list
			sel_check.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// A CheckBox toggles itself before its click listener runs, so this flip
					// restores the checked state and the removal below runs on each click while a
					// selection is stored.
					sel_check.setChecked(!sel_check.isChecked());

					SharedPreferences.Editor editor = settings.edit();
					String d1 = settings.getString("Select_art", null);

					if ((d1 != null) && (sel_check.isChecked())) {

						String dh1 = settings.getString("Select_art", null);
						String dh2 = settings.getString("Select_fat", null);
						String dh3 = settings.getString("Select_bnom", null);

						String[] itemt1 = dh1.split("%");
						String[] itemt2 = dh2.split("%");
						String[] itemt3 = dh3.split("%");

						// All three keys are cleared and committed first, because the loop below
						// rebuilds them by reading back what it last committed.
						editor.putString("Select_art", null);
						editor.putString("Select_fat", null);
						editor.putString("Select_bnom", null);
						editor.commit();

						int m;
						for (m = 0; m < itemt1.length; m++) {
							// Every entry whose first text equals this row's is dropped,
							// duplicates included; the rest are kept with their matching parts
							// from the other two strings.
							if (!(strings1[position].equals(itemt1[m]))) {

								// Each kept entry is prepended, so the order reverses: removing b
								// from "a%b%c" stores "a", then "c%a".
								if (settings.getString("Select_art", null) != null) {
									editor.putString(
											"Select_art",
											(itemt1[m]
													+ "%"
													+ settings.getString(
															"Select_art", null)));
									editor.putString(
											"Select_fat",
											(itemt2[m]
													+ "%"
													+ settings.getString(
															"Select_fat", null)));
									editor.putString(
											"Select_bnom",
											(itemt3[m]
													+ "%"
													+ settings.getString(
															"Select_bnom", null)));
									// Committed each time because the next pass reads the value
									// back through settings.
									editor.commit();
								} else {
									editor.putString("Select_art", itemt1[m]);
									editor.putString("Select_fat", itemt2[m]);
									editor.putString("Select_bnom", itemt3[m]);
									editor.commit();
								}
							}
						}

						sel_check.setChecked(false);
						// Restarting makes onCreate rebuild the arrays and adapter from the
						// rewritten preferences; if every entry was removed, the keys stay null
						// and the empty message shows.
						Selected.this.finish();
						startActivity(getIntent());

					}
				}
			});

			return row;
		}
	}
}
