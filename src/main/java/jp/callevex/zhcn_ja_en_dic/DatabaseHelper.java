/*
 * Creates the read-only word table in dic.db on first open, filling it row by row from the bundled
 * tab-separated word list. SQLiteOpenHelper calls onCreate once, when the file is missing, so the
 * list is loaded exactly once per install.
 */
package jp.callevex.zhcn_ja_en_dic;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

// The dictionary, table tb. It is filled from res/raw/words.txt when the database is first made:
// one word a line, its columns tab-separated in the table's order.
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Kept only so onCreate can open the raw resource, which runs later than the constructor.
	 */
	private Context context;

	public DatabaseHelper(Context context) {
		super(context, "dic.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// th・thy は中国語とそのピンイン
		db.execSQL("create table tb (eng text, jpn text, jpny text, jpnh text, th text, thy text);");
		try{
			BufferedReader words = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.words), "UTF-8"));
			String line;
			while((line = words.readLine()) != null){
				// String.split drops trailing empty fields, so a line ending in empty columns
				// yields fewer than six bind values.
				db.execSQL("insert into tb values (?, ?, ?, ?, ?, ?);", line.split("\t"));
			}
			words.close();
		}catch(IOException e){
			// Rethrown unchecked so the failure leaves onCreate and the open fails.
			// SQLiteOpenHelper then commits nothing, and the next open tries to create the table
			// again.
			throw new SQLException("Can't read the words", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
