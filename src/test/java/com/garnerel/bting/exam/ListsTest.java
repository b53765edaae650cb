/*
 * Drives the bundled book's sentence lists through Book's helpers. newList opens the lists panel
 * and a fresh list's sentence picker, and tick ticks rows by their shown position. Each test then
 * asserts on the picker's rows, on the saved lists panel, and on the bt_picker and
 * bt_picker_playinfo tables in Config.ManagerDb. Panels stack in the book screen's frame, so
 * Book.top is read again after each click that opens or closes one.
 */
package com.garnerel.bting.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garnerel.btenglish.AppHost;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.paly.BtingEnglishInfo;
import com.garnerel.bting.paly.BtingEnglishPalyMain;
import com.garnerel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** My sentence lists: PickreList and PickerChild. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/** Opens the lists and, from them, a new list's sentences. */
	static View newList(BtingEnglishInfo info) {
		Book.click(info.getWindow().getDecorView(), R.id.PalyMainMyManager);
		Book.click(Book.top(info), R.id.PickerNew);
		return Book.top(info);
	}

	/**
	 * Row indexes are positions among the ListView's laid-out children. Book.rows idles the looper
	 * to lay the list out before the first tap and again after each tap, so the next index refers
	 * to the redrawn rows.
	 */
	static void tick(View child, int... rows) {
		ListView list = (ListView) child.findViewById(R.id.PrckerData);
		Book.rows(list);
		for (int row : rows) {
			list.getChildAt(row).findViewById(R.id.Check).performClick();
			Book.rows(list);
		}
	}

	@Test
	public void buildSaveDeleteAndClearLists() {
		BtingEnglishInfo info = Book.open();
		View child = newList(info);
		ListView list = (ListView) child.findViewById(R.id.PrckerData);
		assertEquals(15, list.getAdapter().getCount());
		EditText search = (EditText) child.findViewById(R.id.SentenceEdit);
		Book.type(search, "pen");
		Book.enter(search);
		List<String> rows = Book.rows(list);
		assertEquals(3, rows.size());
		assertTrue(rows.get(0).contains("Is this your pen?"));
		tick(child, 0, 1);

		Book.type(search, "");
		Book.click(child, R.id.PickerChildList);
		assertEquals(View.VISIBLE, child.findViewById(R.id.MyMenu).getVisibility());
		((WheelView) child.findViewById(R.id.WrongWidgetData)).setCurrentItem(3);
		// With the search box cleared, wheel item 3 shows the 5 rows of Lesson 3, and the first
		// row carries the lesson title before its sentence.
		Book.click(child, R.id.WidgetBtn);
		rows = Book.rows(list);
		assertEquals(5, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("Lesson 3 A Nice Day 天气真好！ What a nice day!"));
		// getView with a null convertView draws row 0 afresh, and its lesson header must still be
		// visible.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.PickerChildTitle).getVisibility());
		tick(child, 0);
		// searched again, the ticked row stays ticked: a second tap unticks it
		Book.enter(search);
		tick(child, 0, 1);
		// The G tab lists only ticked rows. There are 3: the two pen rows and one Lesson 3 row,
		// then one more ticked and one unticked by the second tap.
		Book.click(child, R.id.PickerChildG);
		assertEquals(3, Book.rows(list).size());

		Book.click(child, R.id.PickerNew);
		View lists = Book.top(info);
		ListView saved = (ListView) lists.findViewById(R.id.StudyData);
		// Saving returns to the lists panel, where the new list reads 自选课程3 with its count of 3.
		assertEquals("[自选课程3 共3课]", Book.rows(saved).toString());
		Book.click(lists, R.id.PickerNew);
		child = Book.top(info);
		// PrckerShow ticks every row, so this second list saves all 15 sentences.
		Book.click(child, R.id.PrckerShow);
		Book.click(child, R.id.PickerNew);
		lists = Book.top(info);
		saved = (ListView) lists.findViewById(R.id.StudyData);
		assertEquals("[自选课程3 共3课, 自选课程6 共15课]", Book.rows(saved).toString());

		Book.click(lists, R.id.PickerDelete);
		Book.rows(saved);
		// Delete mode puts a delete button on each row. Row 0's button removes list 3 and every
		// bt_picker_playinfo row of picker 3.
		saved.getChildAt(0).findViewById(R.id.StudyDelete).performClick();
		assertEquals("[自选课程6 共15课]", Book.rows(saved).toString());
		assertEquals(0, Book.count("select count(*) from bt_picker_playinfo where picker_id=3"));
		Book.click(lists, R.id.PickerClear);
		// Clear, then OK, removes every list and every saved sentence.
		Book.click(lists, R.id.OK);
		assertEquals(0, Book.rows(saved).size());
		assertEquals(0, Book.count("select count(*) from bt_picker_playinfo"));
	}

	@Test
	public void allTabShowsAllSentencesAgain() {
		BtingEnglishInfo info = Book.open();
		View child = newList(info);
		ListView list = (ListView) child.findViewById(R.id.PrckerData);
		tick(child, 0, 1);
		Book.click(child, R.id.PickerChildG);
		assertEquals(2, Book.rows(list).size());
		Book.click(child, R.id.PickerChildAll);
		// The All tab lifts the ticked-only filter, so more than the 2 ticked rows show again.
		assertTrue(Book.rows(list).size() > 2);
		// all ticked, then one unticked: the row stays in the list
		Book.click(child, R.id.PrckerShow);
		tick(child, 0);
		// After all rows are ticked, unticking row 0 leaves the adapter at 15 rows rather than
		// dropping that row.
		assertEquals(15, list.getAdapter().getCount());
	}

	@Test
	public void savesOnlyTheTickedSentencesAndNoEmptyList() {
		BtingEnglishInfo info = Book.open();
		View child = newList(info);
		Book.click(child, R.id.PickerNew);
		// Saving with nothing ticked writes no bt_picker row.
		assertEquals(0, Book.count("select count(*) from bt_picker"));

		child = newList(info);
		ListView list = (ListView) child.findViewById(R.id.PrckerData);
		// Row 1 is tapped twice and ends unticked, so rows 0, 2 and 3 stay ticked. In the G tab,
		// unticking its row 0 leaves 2.
		tick(child, 0, 1, 2, 3, 1);
		Book.click(child, R.id.PickerChildG);
		tick(child, 0);
		assertEquals(2, Book.rows(list).size());
		Book.click(child, R.id.PickerNew);
		// The saved list 3 must hold just the two remaining sentences, joined here with spaces by
		// group_concat.
		assertEquals("I am a new student. Where are you from?", Config.ManagerDb.getData(
				"select group_concat(content, ' ') from (select content from bt_picker_playinfo where picker_id=3)"));
	}

	@Test
	public void newAndSavedListsPlayInThePlayer() {
		BtingEnglishInfo info = Book.open();
		Book.click(info.getWindow().getDecorView(), R.id.MainRightUpImgTitle);
		// With the wheel left on its first item, the button opens a new list's picker. Saving 2
		// ticked rows then starts the player on that list.
		Book.click(Book.top(info), R.id.WidgetBtn);
		View child = Book.top(info);
		tick(child, 0, 1);
		Book.click(child, R.id.PickerNew);
		BtingEnglishPalyMain player = AppHost.open(BtingEnglishPalyMain.class);
		assertEquals("自选课程3", Book.text(player.getWindow().getDecorView(), R.id.PalyTitle));
		// paly is static state on BtingEnglishInfo, and its queue holds exactly the 2 saved
		// sentences.
		assertEquals(2, BtingEnglishInfo.paly.PalyArry.size());

		Book.click(info.getWindow().getDecorView(), R.id.MainRightUpImgTitle);
		((WheelView) Book.top(info).findViewById(R.id.WidgetData)).setCurrentItem(1);
		// Wheel item 1 plays the saved list straight away, under the same title.
		Book.click(Book.top(info), R.id.WidgetBtn);
		player = AppHost.open(BtingEnglishPalyMain.class);
		assertEquals("自选课程3", Book.text(player.getWindow().getDecorView(), R.id.PalyTitle));
	}
}
