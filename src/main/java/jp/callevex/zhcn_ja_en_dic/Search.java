/*
 * Lets the user look up a word across Chinese, Japanese and English entries in a local SQLite
 * table and act on the results. A search starts from the button or the Enter key, passes input
 * checks and then runs onEnter. onEnter queries the dictionary database, lists one formatted
 * multi-line string per matching row, and logs searches with at least one hit to a history table
 * in a second database. A long press on a result opens a menu handled by onContextItemSelected,
 * which either stores the whole string as a favourite or cuts one language field out of it and
 * copies it to the clipboard. The cut patterns depend on the exact layout built in onEnter, so the
 * two must change together.
 */
package jp.callevex.zhcn_ja_en_dic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.socdm.d.adgeneration.ADG;

import java.util.Date;

public class Search extends Activity implements View.OnClickListener{

	StringBuilder sb = new StringBuilder();

	private ADG adg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		// Keeps the soft keyboard shown when the screen opens so the user can type at once;
		// onEnter hides it again after a search.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		//広告表示
		LinearLayout ad_container = (LinearLayout)findViewById(R.id.ad_container);
		//インスタンス生成
		adg = new ADG(this);
		adg.setLocationId("24680");
		adg.setAdFrameSize(ADG.AdFrameSize.SP);
		ad_container.addView(adg);

		//History or Favorites or Topからの情報
		Intent infoIntent = getIntent();
		// A word passed in under the key fromhis only fills the box, with the cursor at its end;
		// no search runs until the user starts one.
		String fromhis = infoIntent.getStringExtra("fromhis");

		if(fromhis !=null){
        EditText search_word = (EditText)findViewById(R.id.edittext1);
        search_word.setText(fromhis);
        search_word.setSelection(fromhis.length());

		}

		//Clickイベント登録
		View imgbtn1 = findViewById(R.id.imagebutton1);
		imgbtn1.setOnClickListener(this);

		//Clickイベント登録
		View imgbtn2 = findViewById(R.id.imagebutton2);
		imgbtn2.setOnClickListener(this);

		//EditText wordへのEnterキーにてHandleボタンを押す
		EditText search_word = (EditText)findViewById(R.id.edittext1);
		// Enter runs the same checks as the search button, except that '/' is not refused here.
		// The listener returns true only for an Enter key-down, so that press is consumed and
		// other keys reach the box as usual.
		search_word.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean ret = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {

				    //editText の String取得
				    TextView search_word = (TextView)findViewById(R.id.edittext1);
				    String search_thisone = search_word.getText().toString();

			        // An empty box shows a prompt instead of searching; % and _ are refused
			        // because both are wildcards in the LIKE patterns onEnter builds.
			        if(search_thisone.equals("")){
						Toast.makeText(Search.this,"Please enter a word", Toast.LENGTH_LONG).show();

			        }else
					// %・_の入力許可しない
	            	if(search_thisone.matches(".*%.*")
	            		|| search_thisone.matches(".*_.*")){
						Toast.makeText(Search.this,"Can't use character '%' & '_'", Toast.LENGTH_LONG).show();
	            	}else{

	            		onEnter();

	            	}

					ret = true;
				}
				}
				return ret;
			}
		});

	}

	@Override
	public void onClick(View v) {

		//Handle ボタン押し
		if(v.getId()==R.id.imagebutton1){

            //editText の String取得
            TextView search_word = (TextView)findViewById(R.id.edittext1);
            String search_thisone = search_word.getText().toString();

	        // The button path also refuses '/', the character the result strings use between the
	        // two forms of a word.
	        if(search_thisone.equals("")){
				Toast.makeText(Search.this,"Please enter a word", Toast.LENGTH_LONG).show();

	        }else
			// %・_・/の入力許可しない
        	if(search_thisone.matches(".*%.*")
        		|| search_thisone.matches(".*_.*")
        		|| search_thisone.matches(".*/.*")){
				Toast.makeText(Search.this,"Can't use character '%' & '_' & '/'", Toast.LENGTH_LONG).show();
        	}else{

        		onEnter();

        	}

		}

		//AllClear ボタン押し
		if(v.getId()==R.id.imagebutton2){

            // Clearing only empties the box; the result list and the count text stay as they were.
            EditText search_word = (EditText)findViewById(R.id.edittext1);
            search_word.setText("");
		}

	}
	
	/**
	 * Callers check the text first, so this assumes a non-empty word without % or _.
	 */
	public void onEnter(){

	    TextView search_word = (TextView)findViewById(R.id.edittext1);
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_word.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		//editText の String取得
	    String search_thisone = search_word.getText().toString();

		//単語内にSingleQuote(')があった時にSQLite用にDoubleQuote('') に変換する
		search_thisone = search_thisone.replaceAll("'", "''");

		//入力された単語を含む結果取得
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		DatabaseHelper2 dbHelper2 = new DatabaseHelper2(this);
		// The query below matches rows where the word appears anywhere in the eng, jpn, jpnh or th
		// column.
		SQLiteDatabase db2 = dbHelper2.getReadableDatabase();

		//入力された単語で検索して include Cursor c に格納
		Cursor c = db.rawQuery("select * from tb where eng like '%" + search_thisone + "%'" + " or jpn like '%" + search_thisone + "%'" + " or jpnh like '%" + search_thisone + "%'" + " or th like '%" + search_thisone + "%';", null);

		// '' → ' に再変換する
		search_thisone = search_thisone.replaceAll("''", "'");

		// Quotes were doubled only to keep the SQL literal intact, e.g. it's became it''s; they
		// are undone above, so history stores it's.
		try{

		if(db!=null){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.hm_customize_item_1);

			//入力結果のアイテム数
			int result = c.getCount();

			// Columns are read by index 0 to 5 of select *, so the table's column order decides
			// which value lands in each slot of the string.
			c.moveToFirst();

			for(int i = 0;i < result;i++){
				String wordeng = c.getString(0);
				String wordjpn = c.getString(1);
				String wordjpny = c.getString(2);
				String wordjpnh = c.getString(3);
				String wordth = c.getString(4);
				String wordthy = c.getString(5);

 				// The layout is -Chinese-, wordth/wordthy, a blank line, -Japanese-,
 				// wordjpn（wordjpnh）/wordjpny, a blank line, -English-, wordeng; the headers,
 				// full-width brackets and slashes are the markers the copy cases cut on.
 				String all = "-Chinese-" + "\n" + wordth + "/" + wordthy + "\n"
						+ "\n" + "-Japanese-" + "\n" + wordjpn + "（" + wordjpnh + "）" + "/" + wordjpny + "\n"
 						+ "\n" + "-English-" + "\n" + wordeng;

				adapter.add(all);
				c.moveToNext();
			}
			c.close();

			TextView textview1 = (TextView)findViewById(R.id.textview1);

			// Only searches with at least one hit are logged, with the current local time; the
			// one-hit branch differs only in the singular wording, and every branch closes db2.
			if(result > 1){		//複数結果時

				textview1.setText("#Result " + result + " words" + "\n"+ " LongTap : Edit Menu (Register , Copy)");

				//データをSQLiteの[History]へ登録
				Date dateNow = new Date( );
				ContentValues hisvalues = new ContentValues();
				hisvalues.put("hisdata", search_thisone);
				hisvalues.put("hisday", dateNow.toLocaleString());
				db2.insert("his", null, hisvalues);

				db2.close();

			}else if(result == 1){		//結果1時

				textview1.setText("#Result " + result + " word" + "\n"+ " LongTap : Edit Menu (Register , Copy)");

				//データをSQLiteの[History]へ登録
				Date dateNow = new Date( );
				ContentValues hisvalues = new ContentValues();
				hisvalues.put("hisdata", search_thisone);
				hisvalues.put("hisday", dateNow.toLocaleString());
				db2.insert("his", null, hisvalues);

				db2.close();

			}else{		//結果0時

				textview1.setText("#Result " + result + " word" + "\n"+ " (Please try other word)");
				Toast.makeText(Search.this,"No result", Toast.LENGTH_LONG).show();

				db2.close();

			}

			db.close();

			ListView listView = (ListView)findViewById(R.id.listview1);
			// The list is rebuilt on every search and registered for long-press menus, which are
			// built in onCreateContextMenu.
			listView.setAdapter(adapter);

			//ContextMenuを表示させたいListViewをContextMenuに登録します。
			registerForContextMenu(listView);

		}
		}catch(SQLException e){
			// A SQLException while reading rows or writing history shows a retry message, and the
			// list is then not replaced.
			Toast.makeText(Search.this,"Please try again...", Toast.LENGTH_LONG).show();
		}

	}

	//--------------------------------------------------
	//以下はListViewアイテムLongTapにてこのCestomizeContextMenuを表示
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	menu.setHeaderTitle("Edit Menu");

        // menu.add(Group ID, Item ID,   Order, "item name");
    	menu.add(0,          1,        0,     "Register to [Favorites]");
    	// Item ids 1 to 7 added here are the case labels in onContextItemSelected.
    	menu.add(0,          2,        0,     "Copy [Chinese]");
    	menu.add(0,          3,        0,     "Copy [Chinese(Alphabet)]");
    	menu.add(0,          4,        0,     "Copy [Japanese]");
    	menu.add(0,          5,        0,     "Copy [Japanese(Hiragana)]");
    	menu.add(0,          6,        0,     "Copy [Japanese(Alphabet)]");
    	menu.add(0,          7,        0,     "Copy [English]");
	}
	//メニューが選択された時
	@Override
	public boolean onContextItemSelected(MenuItem select) {
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)select.getMenuInfo();
		ListView listView = (ListView)findViewById(R.id.listview1);

    	// The menu info gives the long-pressed row's position; the adapter string there is the
    	// formatted entry from onEnter.
    	String item = (String)listView.getItemAtPosition(info.position);
    	// Removing the newlines lets the .* patterns below, which stop at line ends, span the
    	// whole entry, e.g. -Chinese-A/B-Japanese-C（D）/E-English-F.
    	String Normalitem = item.replaceAll("\n", "");

    	// Straight quotes in the favourites copy become ’ so the quoted SQL literals below stay
    	// intact; Normalitem was taken first, so clipboard copies keep the original quotes.
    	item = item.replaceAll("'", "’");

    	ClipboardManager cm;
    	cm=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

		switch(select.getItemId()){
    	case 1:
    		DatabaseHelper2 dbHelper2 = new DatabaseHelper2(this);
    		SQLiteDatabase db2 = dbHelper2.getReadableDatabase();

        	//ListView の内容を [Favorites] へ登録する
			Cursor same = db2.rawQuery("select * from fav where favdata = '" + item + "';", null);

            // If the entry is already stored, every matching row is deleted and one is inserted
            // again below, so the table ends with one row for it either way.
            if(same.getCount()!=0){
            	//重複登録削除
            	db2.delete("fav", "favdata = '" + item + "'", null);

        		Toast.makeText(Search.this,"Already registered in [Favorites]", Toast.LENGTH_LONG).show();

            }else{

        		Toast.makeText(Search.this,"Registered to [Favorites]", Toast.LENGTH_LONG).show();
            }
            same.close();

			ContentValues favvalues = new ContentValues();
			favvalues.put("favdata", item);
			db2.insert("fav", null, favvalues);

        	db2.close();

			break;

    	case 2:

    		// With the example string, cutting from -Japanese- gives -Chinese-A/B, dropping the
    		// header gives A/B, and cutting from the first slash leaves A.
    		String Chn1item1 = Normalitem.replaceAll("-Japanese-.*", "");
    		String Chn1item2 = Chn1item1.replace("-Chinese-", "");
    		String Chn1item3 = Chn1item2.replaceAll("/.*", "");

    		Toast.makeText(Search.this,"Copy to Clipboard" + "\n\n" + Chn1item3, Toast.LENGTH_LONG).show();
    		cm.setText(Chn1item3);


    		break;

    	case 3:

    		String Chn2item1 = Normalitem.replaceAll("-Japanese-.*", "");
    		String Chn2item2 = Chn2item1.replace("-Chinese-", "");
    		String Chn2item3 = Chn2item2.replaceAll(".*/", "");

    		Toast.makeText(Search.this,"Copy to Clipboard" + "\n\n" + Chn2item3, Toast.LENGTH_LONG).show();
    		cm.setText(Chn2item3);

    		break;

    	case 4:

    		// This keeps the Japanese part C（D）/E, and cutting from the full-width bracket leaves
    		// C.
    		String Jpn1item1 = Normalitem.replaceAll(".*-Japanese-", "");
    		String Jpn1item2 = Jpn1item1.replaceAll("-English-.*", "");
    		String Jpn1item3 = Jpn1item2.replaceAll("（.*", "");

    		Toast.makeText(Search.this,"Copy to Clipboard" + "\n\n" + Jpn1item3, Toast.LENGTH_LONG).show();
    		cm.setText(Jpn1item3);

    		break;

    	case 5:

    		String Jpn2item1 = Normalitem.replaceAll(".*-Japanese-", "");
    		String Jpn2item2 = Jpn2item1.replaceAll("-English-.*", "");
    		// From C（D）/E, this drops everything through the bracket to get D）/E, then cuts from
    		// ）/ to leave D.
    		String Jpn2item3 = Jpn2item2.replaceAll(".*（", "");
    		String Jpn2item4 = Jpn2item3.replaceAll("）/.*", "");

    		Toast.makeText(Search.this,"Copy to Clipboard" + "\n\n" + Jpn2item4, Toast.LENGTH_LONG).show();
    		cm.setText(Jpn2item4);

    		break;

    	case 6:

    		String Jpn3item1 = Normalitem.replaceAll(".*-Japanese-", "");
    		String Jpn3item2 = Jpn3item1.replaceAll("-English-.*", "");
    		// Removing everything through ）/ leaves E.
    		String Jpn3item3 = Jpn3item2.replaceAll(".*）/", "");

    		Toast.makeText(Search.this,"Copy to Clipboard" + "\n\n" + Jpn3item3, Toast.LENGTH_LONG).show();
    		cm.setText(Jpn3item3);

    		break;

    	case 7:

    		// Everything up to and including -English- is removed, leaving F.
    		String Eng1item1 = Normalitem.replaceAll(".*-English-", "");

    		Toast.makeText(Search.this,"Copy to Clipboard" + "\n\n" + Eng1item1, Toast.LENGTH_LONG).show();
    		cm.setText(Eng1item1);

    		break;

    	default:
    		Toast.makeText(Search.this,"default", Toast.LENGTH_SHORT).show();
    		// Unknown ids show a short notice and go to the superclass, whose result is returned
    		// instead of true.
    		return super.onContextItemSelected(select);
    	}
		return true;

	}

	//------------------------------------------------------
}
