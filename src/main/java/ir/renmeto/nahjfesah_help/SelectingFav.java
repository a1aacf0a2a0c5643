/*
 * Keeps a list of favorite entries in a SQLite table, where each row holds a text and its index
 * string. The constructor sets the database file name and open() builds the helper and a writable
 * database. Every other method uses that database, so open() must come first and close() last.
 * createEntry adds entries, isSelect and deleteEntry look them up and remove them by index, and
 * getData reads them all back at once as joined strings.
 */
package ir.renmeto.nahjfesah_help;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.renmeto.nahjfesah.R;

import java.util.ArrayList;

public class SelectingFav {

	public static String KEY_ROWID = "_id";
	public static String KEY_HADIS = "hadis";
	public static String KEY_INDEX = "h_index";
	/**
	 * This field is static and each constructor rewrites it, so the helper built in open() uses
	 * the prefix of the most recently constructed instance.
	 */
	private static String DATABASE_NAME = "nahjf_faves";
	private static String DATABASE_TABLE = "omidfav";
	private static int DATABASE_VERSION = 1;

	private Context context;
	private FavHelper faving;
	private SQLiteDatabase fav_database;

	public SelectingFav(Context c) {
		this.context = c;
		// The file name becomes "nahjf_faves" followed by the prefix string resource, so each
		// prefix value gets its own database file.
		DATABASE_NAME = "nahjf_faves"+context.getString(R.string.prefix);
	}

	// ---opens the database---
	public SelectingFav open() throws SQLException {
		faving = new FavHelper(context);
		fav_database = faving.getWritableDatabase();
		return this;
	}

	// ---closes the database----
	public void close() {
		faving.close();
	}

	// ---insert a title into the database---
	public long createEntry(String hadis, String index) {
		// No uniqueness check is made, so saving the same index twice gives two rows; the result
		// is the new row id, or -1 when the insert fails.
		ContentValues cv = new ContentValues();
		cv.put(KEY_HADIS, hadis);
		cv.put(KEY_INDEX, index);
		return fav_database.insert(DATABASE_TABLE, null, cv);
	}

	// ---retrieves all the titles---
	public String[] getData() throws SQLException {
		String[] columns = new String[] { KEY_ROWID, KEY_HADIS, KEY_INDEX };
		Cursor c = fav_database.query(DATABASE_TABLE, columns, null, null, null, null, null);
		int iName = c.getColumnIndex(KEY_HADIS);
		int iIndex = c.getColumnIndex(KEY_INDEX);
		ArrayList<String> results_array = new ArrayList<String>();
		// Each row becomes text + "OMID" + index, so text "abc" with index "2-17" gives
		// "abcOMID2-17". No order is requested, and an empty table gives an empty array.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			results_array.add(c.getString(iName)+"OMID"+ c.getString(iIndex));
		}
		c.close();
		return results_array.toArray(new String[results_array.size()]);
	}

	// ---returns true if this title is selected---
	public boolean isSelect(String index) throws SQLException {
		String[] columns = new String[] { KEY_ROWID, KEY_HADIS, KEY_INDEX };
		Cursor c = fav_database.query(DATABASE_TABLE, columns, KEY_INDEX + "=?", new String[] { String.valueOf(index) }, null, null, null,null);
		// This is true when at least one row has the given index, whatever its text.
		boolean selected = (c.getCount() != 0);
		c.close();
		return selected;
	}

	// ---deletes a particular title---
	public void deleteEntry(String index) throws SQLException {
		// Removes every row with that index.
		fav_database.delete(DATABASE_TABLE, KEY_INDEX + "=?", new String[] { String.valueOf(index) });
	}

	//-----Helper Class-----//
	private static class FavHelper extends SQLiteOpenHelper {
		public FavHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + KEY_ROWID
									+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
									+ KEY_HADIS + " TEXT NOT NULL, "+ KEY_INDEX + " TEXT NOT NULL);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising DATABASE_VERSION drops the table, so every saved favorite is lost on
			// upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

}
