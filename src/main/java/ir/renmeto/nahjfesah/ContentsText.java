/*
 * Shows the numbered entries of one group, chosen by the "gn" extra, as a list with a favourite
 * checkbox and a share button on each row. onCreate picks a starting number from gn and the stored
 * language, wires a touch strip that works as a fast scroller, and starts RetrieveFileContent,
 * which reads the group's asset file off the main thread behind a modal dialog. Each line is then
 * split on '#' into three parallel arrays that feed ContentAdapter. The last row the adapter built
 * is kept in pos, saved under "nom"+gn on back and restored as the selection on the next load.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.renmeto.nahjfesah_help.SelectingFav;
import ir.renmeto.nahjfesah_help.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ContentsText extends Activity {

	/**
	 * These are parallel arrays: the same index holds the first, second and third '#'-separated
	 * fields of one line.
	 */
	String[] no,ar,fa;
	ListView list;
	RelativeLayout scrllayout;
	TextView scrl_no;
	View scrl;
	ArrayAdapter<String> adapter;
	boolean farsi;
	int font_size,gn,start,end,pos=0;
	String starts,ends;
	SharedPreferences pref;
	Typeface font;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contentstext);

		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		gn=getIntent().getExtras().getInt("gn");
		// Any gn other than 1, 2 or 3 falls to the last range. The ranges differ by language, so
		// group 2 starts at 808 for "fa" and at 803 otherwise.
		if(pref.getString("def_lang", "fa").equals("fa"))
		{
			if(gn==1)
			{
				start=1;
				end=807;
			}
			else if(gn==2)
			{
				start=808;
				end=1614;
			}
			else if(gn==3)
			{
				start=1615;
				end=2421;
			}
			else
			{
				start=2422;
				end=3227;
			}
		}
		else
		{		
			if(gn==1)
			{
				start=1;
				end=802;
			}
			else if(gn==2)
			{
				start=803;
				end=1672;
			}
			else if(gn==3)
			{
				start=1673;
				end=2504;
			}
			else
			{
				start=2505;
				end=3231;
			}
		}

		font_size=pref.getInt("font_size", 25);
		farsi=pref.getBoolean("farsi", false);
		font=Typeface.createFromAsset(getAssets(),"font.ttf");

		list = (ListView)findViewById(R.id.listView1);
		scrl_no=(TextView)findViewById(R.id.textView1);
		// The overlay number is drawn 15 units larger than the list text, so 40 with the default
		// size 25.
		scrl_no.setTextSize(font_size+15);
		if(pref.getString("def_lang", "fa").equals("fa"))
			scrl_no.setTypeface(font);
		scrl_no.setVisibility(View.INVISIBLE);

		final ImageView im1 = (ImageView)findViewById(R.id.imageup);
		final ImageView im2 = (ImageView)findViewById(R.id.imagedown);
		im1.setVisibility(View.INVISIBLE);
		im2.setVisibility(View.INVISIBLE);

		scrllayout = (RelativeLayout)findViewById(R.id.scrllayout);
		scrl = findViewById(R.id.scrl);
		scrl.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getY()>0 && event.getY()<v.getHeight()) {
					// Maps the touch height to a list index in proportion to the entry count: with
					// 400 entries, a bottom of 1000 and y = 250, pos is 100. Touches outside the
					// strip's height are ignored.
					final int pos = (int)((event.getY() * no.length) / v.getBottom());

					// While the finger is down or moving, only the overlay number start+pos is
					// shown, so pos 10 in group 2 for "fa" shows 818. Any other action inside the
					// strip, such as lifting the finger, jumps the list to pos and hides the
					// overlay.
					if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
						scrl_no.setText(""+(start+pos));
						scrl_no.setVisibility(View.VISIBLE);
						im1.setVisibility(View.VISIBLE);
						im2.setVisibility(View.VISIBLE);
						scrllayout.setBackgroundColor(Color.parseColor("#60000000"));
					}
					else {
						list.setSelection(pos);
						scrl_no.setVisibility(View.INVISIBLE);
						im1.setVisibility(View.INVISIBLE);
						im2.setVisibility(View.INVISIBLE);
						scrllayout.setBackgroundColor(Color.parseColor("#10000000"));
					}
				}
				// Returning true consumes every event, so the strip keeps receiving the later move
				// and up events of the gesture.
				return true;
			}
		});

		// The asset path joins the prefix string resource and the group number, so gn 3 reads
		// "cont"+prefix+"/h3.txt".
		new RetrieveFileContent("cont"+getString(R.string.prefix)+"/h"+gn+".txt").execute();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Saves the last row the adapter built, which onPostExecute restores with setSelection the
		// next time this group opens.
		pref.edit().putInt("nom"+gn,pos).commit();

		if(farsi)
			Toast.makeText(this, Tools.fa(getString(R.string.lr_notice)), Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this, R.string.lr_notice, Toast.LENGTH_LONG).show();
	}

	public class ContentAdapter extends ArrayAdapter<String> {

		String[]items1,items2,items3;
		public ContentAdapter(Context context, int resource, int textViewResourceId, String[] objects1,String[] objects2,String[] objects3) {
			super(context, resource, textViewResourceId, objects1);
			this.items1=objects1;
			this.items2=objects2;
			this.items3=objects3;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view= inflater.inflate(R.layout.listitem_contentstext, parent,false);
			// Rows are built as they come into view, so this tracks the most recently displayed
			// position that onBackPressed saves.
			pos=position;
			TextView t1=(TextView)view.findViewById(R.id.textView1);

			if(pref.getString("def_lang", "fa").equals("fa"))
				t1.setTypeface(font);
			if(farsi )
				t1.setText(items1[position]+" - "+Tools.fa(getString(R.string.ghal)));
			else
				t1.setText(items1[position]+" - "+getString(R.string.ghal));
			t1.setTextSize(font_size-5);

			TextView t2=(TextView)view.findViewById(R.id.textView2);
			t2.setTypeface(font);
			t2.setTextSize(font_size);
			if(farsi )
				t2.setText(Tools.fa(items2[position]));
			else
				t2.setText(items2[position]);

			TextView t3=(TextView)view.findViewById(R.id.textView3);
			if(pref.getString("def_lang", "fa").equals("fa"))
				t3.setTypeface(font);
			t3.setTextSize(font_size);
			if(farsi )
				t3.setText(Tools.fa(items3[position]));
			else
				t3.setText(items3[position]);

			final SelectingFav entry=new SelectingFav(ContentsText.this);

			final CheckBox chk=(CheckBox)view.findViewById(R.id.checkBox1);

			// The favourite store is opened just for this lookup and closed again. The key joins
			// the group and the entry number, such as "2-15".
			entry.open();
			if(entry.isSelect(gn+"-"+items1[position]))
				chk.setChecked(true);
			else
				chk.setChecked(false);
			entry.close();

			chk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A favourite stores the second and third fields joined by '#', under the same
					// key the lookup above uses, so a later getView finds it.
					final String hadis=items2[position]+"#"+items3[position];
					// The click has already toggled the box, so unchecked here means the user
					// removed the favourite.
					if(!chk.isChecked())
					{
						entry.open();
						entry.deleteEntry(gn+"-"+items1[position]);
						entry.close();

						if(farsi )
							Toast.makeText(ContentsText.this, Tools.fa(getString(R.string.select_out)), Toast.LENGTH_LONG).show();
						else
							Toast.makeText(ContentsText.this, R.string.select_out, Toast.LENGTH_LONG).show();
					}
					else
					{
						entry.open();
						entry.createEntry(hadis,gn+"-"+items1[position]);
						entry.close();

						if(farsi )
							Toast.makeText(ContentsText.this, Tools.fa(getString(R.string.select_in)), Toast.LENGTH_LONG).show();
						else
							Toast.makeText(ContentsText.this, R.string.select_in, Toast.LENGTH_LONG).show();
					}
				}

			});

			ImageView share=(ImageView)view.findViewById(R.id.imageView1);
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent share = new Intent(android.content.Intent.ACTION_SEND);
					share.setType("text/plain");

					// The shared text puts the entry number with the ghal string, both text fields
					// and the app name on separate lines.
					if(farsi )
						share.putExtra(android.content.Intent.EXTRA_TEXT,Tools.fa(items1[position]+" - "+getString(R.string.ghal)+"\n"+items2[position]+"\n"+items3[position]+"\n"+getString(R.string.app_name)));
					else
						share.putExtra(android.content.Intent.EXTRA_TEXT,items1[position]+" - "+getString(R.string.ghal)+"\n"+items2[position]+"\n"+items3[position]+"\n"+getString(R.string.app_name));

					startActivity(share);
				}
			});
			return view;
		}
	}

	public class RetrieveFileContent extends AsyncTask<Void, Integer, Void>{

		String[] text;
		String file_path;
		Dialog progress_dialog;

		public RetrieveFileContent(String path) {
			file_path=path;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread and leaves its result in text for onPostExecute, which runs
			// on the main thread.
			text=readfile(file_path);
			return null;
		}

		@Override
		protected void onPreExecute() {
			progress_dialog= new Dialog(ContentsText.this);
			progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progress_dialog.setContentView(R.layout.dialog_loading);
			progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The dialog can't be cancelled, so it covers the screen until onPostExecute dismisses
			// it.
			progress_dialog.setCancelable(false);
			TextView textV=(TextView)progress_dialog.findViewById(R.id.textView1);
			if(farsi )
				textV.setText(Tools.fa(textV.getText().toString()));
			if(pref.getString("def_lang", "fa").equals("fa"))
				textV.setTypeface(font);
			progress_dialog.show();

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {

			ArrayList<String> no_list=new ArrayList<String>();
			ArrayList<String> ar_list=new ArrayList<String>();
			ArrayList<String> fa_list=new ArrayList<String>();

			// Each line must hold at least three '#'-separated fields; for "5#a#b" the arrays
			// receive "5", "a" and "b".
			for(int i=0;i<text.length;i++)
			{
				no_list.add(text[i].split("#")[0]);
				ar_list.add(text[i].split("#")[1]);
				fa_list.add(text[i].split("#")[2]);
			}

			no=no_list.toArray(new String[no_list.size()]);
			ar=ar_list.toArray(new String[ar_list.size()]);
			fa=fa_list.toArray(new String[fa_list.size()]);

			adapter=new ContentAdapter(ContentsText.this,R.layout.listitem_contentstext,R.id.textView1,no,ar,fa);
			list.setAdapter(adapter);
			// Restores the row saved for this group, or the top when none is saved.
			list.setSelection(pref.getInt("nom"+gn, 0));

			progress_dialog.dismiss();
			super.onPostExecute(result);
		}

		/**
		 * Reads the asset line by line, appending the marker "OMID" after each line, then splits
		 * on that marker so each array element is one line. String.split drops the trailing empty
		 * piece left by the last marker.
		 */
		private String[]  readfile (String filePath){

			InputStream inputStream=null;
			StringBuilder sb = new StringBuilder();
			try{

				inputStream=getResources().getAssets().open(filePath);

				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream),8*1000);
				String line;

				while ((line = br.readLine()) != null) {
					sb.append(line+"OMID");
				}

			}catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return sb.toString().split("OMID");
		}
	}
}
