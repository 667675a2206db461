/*
 * Drives the Search activity under Robolectric as a user would. Each test types into the field,
 * taps a button, key or menu item, then reads the toast, the result list, the count line or the
 * user.db tables. The helpers all act on the one activity in the search field, so a test that
 * rebuilds it does so before calling them.
 */
package jp.callevex.zhcn_ja_en_dic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.socdm.d.adgeneration.ADG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The exact text one result row shows for "dog": Chinese with pinyin, Japanese with reading
	 * and romaji, then English, with blank lines between.
	 */
	static final String DOG = "-Chinese-\n狗/gǒu\n\n-Japanese-\n犬（いぬ）/inu\n\n-English-\ndog";

	/**
	 * JUnit makes a new instance per test, so each test starts from a freshly created, started and
	 * resumed activity.
	 */
	Search search = Robolectric.buildActivity(Search.class).setup().get();

	// Types the word, presses Search and returns the toast it gave, if any.
	String searchFor(String word) {
		// Without the reset, a search that shows no toast would return an earlier test step's
		// toast instead of null.
		ShadowToast.reset();
		field().setText(word);
		search.findViewById(R.id.imagebutton1).performClick();
		// Runs work posted to the main thread, so the list and toast reflect this search before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	// Long-taps the first result and returns the Edit Menu.
	AlertDialog longTap() {
		list().getChildAt(0).performLongClick();
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	// Picks an Edit Menu item of the first result and returns its toast.
	String pick(int position) {
		shadowOf(longTap().getListView()).performItemClick(position);
		return ShadowToast.getTextOfLatestToast();
	}

	long count(String sql, String... args) {
		// A new helper on the activity's context opens the same user.db file that Search writes.
		return DatabaseUtils.longForQuery(new DatabaseHelper2(search).getReadableDatabase(), sql, args);
	}

	EditText field() {
		return (EditText)search.findViewById(R.id.edittext1);
	}

	ListView list() {
		return (ListView)search.findViewById(R.id.listview1);
	}

	String result() {
		return ((TextView)search.findViewById(R.id.textview1)).getText().toString();
	}

	@Test
	public void startsFromTheLauncher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("jp.callevex.zhcn_ja_en_dic");
		assertEquals(Search.class.getName(), launch.getComponent().getClassName());
		// Replaces the default-built activity, so the checks below see the one opened from the
		// launcher intent.
		search = Robolectric.buildActivity(Search.class, launch).setup().get();
		assertEquals("", field().getText().toString());
		assertTrue(search.findViewById(R.id.imagebutton1).isShown() && search.findViewById(R.id.imagebutton2).isShown());
		assertTrue(list().isShown() && search.findViewById(R.id.textview1).isShown());
		assertTrue(((LinearLayout)search.findViewById(R.id.ad_container)).getChildAt(0) instanceof ADG);
	}

	@Test
	public void opensWithTheWordItIsGiven() {
		search = Robolectric.buildActivity(Search.class, new Intent().putExtra("fromhis", "water")).setup().get();
		assertEquals("water", field().getText().toString());
		// Five is the length of "water", so the cursor is placed at the end of the given word.
		assertEquals(5, field().getSelectionStart());
	}

	@Test
	public void searchButtonListsMatchesAndKeepsHistory() {
		assertEquals("Please enter a word", searchFor(""));
		// The Search button's message names '/', while the Enter path at 186 names only '%' and
		// '_'.
		assertEquals("Can't use character '%' & '_' & '/'", searchFor("a/b"));
		assertNull(searchFor("dog"));
		assertEquals(DOG, list().getItemAtPosition(0));
		assertEquals("#Result 1 word\n LongTap : Edit Menu (Register , Copy)", result());
		// The apostrophe must pass through the lookup and be stored in history as typed, with a
		// non-empty day.
		searchFor("o'clock");
		assertEquals(1, list().getCount());
		assertEquals(1, count("select count(*) from his where hisdata = ? and hisday <> ''", "o'clock"));
	}

	@Test
	public void countsSeveralOrNoMatches() {
		searchFor("火");
		assertEquals(2, list().getCount());
		assertEquals("#Result 2 words\n LongTap : Edit Menu (Register , Copy)", result());
		assertEquals("No result", searchFor("zebra"));
		assertEquals(0, list().getCount());
		assertEquals("#Result 0 word\n (Please try other word)", result());
		// Two searches leave one history row, so only one of them, the matching "火" or the empty
		// "zebra", was kept.
		assertEquals(1, count("select count(*) from his"));
	}

	@Test
	public void enterKeySearchesOnce() {
		field().setText("50%");
		field().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("Can't use character '%' & '_'", ShadowToast.getTextOfLatestToast());
		field().setText("dog");
		field().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Down and up of the same Enter must trigger a single search, which the history count of
		// one checks. That count also shows the rejected "50%" left no row.
		field().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(DOG, list().getItemAtPosition(0));
		assertEquals(1, count("select count(*) from his"));
	}

	@Test
	public void clearButtonEmptiesTheField() {
		field().setText("dog");
		search.findViewById(R.id.imagebutton2).performClick();
		assertEquals("", field().getText().toString());
	}

	@Test
	public void longTapOpensTheEditMenu() {
		searchFor("dog");
		AlertDialog menu = longTap();
		assertEquals("Edit Menu", shadowOf(menu).getTitle());
		// Seven items: Register at index 0, then one Copy entry for each of the six fields picked
		// below.
		assertEquals(7, menu.getListView().getCount());
	}

	@Test
	public void favoritesKeepAnItemOnce() {
		searchFor("o'clock");
		assertEquals("Registered to [Favorites]", pick(0));
		assertEquals("Already registered in [Favorites]", pick(0));
		// The stored favorite ends with the word with its apostrophe turned into ’, hence the
		// suffix match rather than equality.
		assertEquals(1, count("select count(*) from fav where favdata like ?", "%o’clock"));
		assertEquals(1, count("select count(*) from fav"));
	}

	@Test
	public void copyTakesOneField() {
		searchFor("dog");
		String[] fields = {"狗", "gǒu", "犬", "いぬ", "inu", "dog"};
		ClipboardManager clipboard = (ClipboardManager)search.getSystemService(ClipboardManager.class);
		for(int i = 0; i < fields.length; i++){
			// Menu item i+1 copies fields[i], in the order Chinese, pinyin, kanji, kana, romaji,
			// English.
			assertEquals("Copy to Clipboard\n\n" + fields[i], pick(i + 1));
			assertEquals(fields[i], clipboard.getText().toString());
		}
	}
}
