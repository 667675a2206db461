/*
 * Creates user.db with the history and favorites tables, which the Search screen reads and writes.
 */
package jp.callevex.zhcn_ja_en_dic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// What the user keeps: the search history (his) and the favorites (fav).
public class DatabaseHelper2 extends SQLiteOpenHelper {

	public DatabaseHelper2(Context context) {
		super(context, "user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table his (hisdata text, hisday text);");
		// Neither table has a key or unique constraint, so keeping a favorite once is left to the
		// code that inserts it.
		db.execSQL("create table fav (favdata text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
