/*
 * Tests the search screen. Before each test, three entries are stored with today's date second,
 * the app starts, and the regions tab opens the search screen. Text search checks the result
 * count, the empty-query alert and row taps. Date search sets the DatePicker and checks which
 * entry opens.
 */
package com.bridara.ordo2020;

import static com.bridara.ordo2020.OrdoScreen.*;
import static org.junit.Assert.*;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrdoSearchTest {
	OrdoAppActivity activity;

	@Before
	public void startWithTodayInTheMiddle() throws Exception {
		// Entry 1 is today's entry, so the Ordo tab's own entry can be told apart from search
		// results.
		store("2020-01-05", today(), "2020-03-01");
		activity = start();
		click(activity, R.id.regions);
	}

	ListView openTextSearch() throws Exception {
		click(activity, R.id.ordo_search_by_text);
		assertEquals("textsearchresult", screen(activity));
		return activity.findViewById(R.id.list_searched_result);
	}

	void searchDate(int year, int month, int day) throws Exception {
		click(activity, R.id.ordo_search_by_date);
		assertEquals("datesearchresult", screen(activity));
		((DatePicker) activity.findViewById(R.id.date_search_picker)).updateDate(year, month - 1, day);
		click(activity, R.id.date_search_button);
	}

	@Test
	public void textSearchFiltersAndClearingShowsAll() throws Exception {
		ListView list = openTextSearch();
		assertEquals(3, list.getAdapter().getCount());
		EditText field = activity.findViewById(R.id.EditText01);
		// Only entry 2 holds "General 2", and case is ignored, so one row remains.
		field.setText("general 2");
		click(activity, R.id.textsearchQueryBtn);
		assertEquals(1, list.getAdapter().getCount());
		// Clearing the field, with no button tap, must bring all three rows back.
		field.setText("");
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void emptyTextSearchAsksForASearch() throws Exception {
		openTextSearch();
		click(activity, R.id.textsearchQueryBtn);
		assertEquals("Please enter your search", alertShown());
	}

	@Test
	public void tappingAResultRowOpensItsEntry() throws Exception {
		// Rows follow the stored order, so the third row is Entry 2.
		openTextSearch().getChildAt(2).performClick();
		settle(activity);
		assertEquals("searchdetails", screen(activity));
		assertTrue(page(activity).contains("Entry 2"));
	}

	@Test
	public void textResultBackReturnsToTheSearchScreen() throws Exception {
		openTextSearch();
		click(activity, R.id.textsearchresult_back);
		assertEquals("ordo_search_layout", screen(activity));
	}

	@Test
	public void dateSearchOpensThePickedDaysEntry() throws Exception {
		searchDate(2020, 3, 1);
		assertEquals("searchdetails", screen(activity));
		assertTrue(page(activity).contains("Entry 2"));
	}

	@Test
	public void dateSearchForAMissingDaySaysNoResultsAndBackReturns() throws Exception {
		// No entry has 2020-01-01, so the no-results alert is expected.
		searchDate(2020, 1, 1);
		assertEquals("Your search returned no results", alertShown());
		click(activity, R.id.datesearchresult_back);
		assertEquals("ordo_search_layout", screen(activity));
	}

	@Test
	public void ordoTabAfterADateSearchShowsTodaysEntry() throws Exception {
		searchDate(2020, 1, 1);
		click(activity, R.id.ordo);
		assertTrue(page(activity).contains("Entry 1"));
		click(activity, R.id.regions);
		searchDate(2020, 3, 1);
		click(activity, R.id.ordo);
		assertTrue(page(activity).contains("Entry 1"));
	}

	@Test
	public void memorialShowsTheExtInfoOfTheEntryOnShow() throws Exception {
		click(activity, R.id.ordo);
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
		settle(activity);
		click(activity, R.id.memdetailsBtn);
		assertEquals("memdetails", screen(activity));
		// The memorial page loads the EXT_INFO of the entry on show, not of today's.
		assertEquals("Memorial 2", loaded(activity.findViewById(R.id.memWebview)));
		click(activity, R.id.mem_back);
		assertEquals("searchdetails", screen(activity));
	}
}
