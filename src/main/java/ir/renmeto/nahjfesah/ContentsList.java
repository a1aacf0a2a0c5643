/*
 * Lists the group names from the GroupsName string array and opens ContentsText for the tapped
 * group. Font size, the "farsi" flag and the bundled font are read once in onCreate, and the inner
 * adapter uses these activity fields when it styles each row.
 */
package ir.renmeto.nahjfesah;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ir.renmeto.nahjfesah_help.Tools;

public class ContentsList extends Activity implements AdapterView.OnItemClickListener{

	String[] list_item;
	ListView list;
	ArrayAdapter<String> adapter;
	boolean farsi;
	int font_size;
	SharedPreferences pref;
	Typeface font;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contentslist);

		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		font_size=pref.getInt("font_size", 25);
		font=Typeface.createFromAsset(getAssets(),"font.ttf");
		farsi=pref.getBoolean("farsi", false);

		list = (ListView)findViewById(R.id.listView1);
		list.setOnItemClickListener(this);
		list_item=getResources().getStringArray(R.array.GroupsName);
		adapter=new ContentAdapter(this,R.layout.listitem_contentslist,R.id.textView1,list_item);
		list.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> ad, View v, int position, long id) {
		Intent i = new Intent(this,ContentsText.class);
		// Positions start at zero, so the extra "gn" is 1 for the first row; ContentsText picks
		// its number range and asset file from this value.
		i.putExtra("gn", (position+1));
		startActivity(i);
	}

	public class ContentAdapter extends ArrayAdapter<String> {

		String[] items;
		public ContentAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
			this.items=objects;
		}

		/**
		 * Inflates a fresh row on each call and styles its text from the activity's stored
		 * settings. The custom font is set only when the stored language is "fa", and the name is
		 * passed through Tools.fa when the "farsi" flag is on.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view= inflater.inflate(R.layout.listitem_contentslist, parent,false);

			TextView t1=(TextView)view.findViewById(R.id.textView1);
			t1.setTextSize(font_size);
			if(pref.getString("def_lang", "fa").equals("fa"))
				t1.setTypeface(font);
			if(farsi )
				t1.setText(Tools.fa(items[position]));
			else
				t1.setText(items[position]);
			
			return view;
		}
	}
}
