package com.bridara.ordo2020;

import static com.bridara.ordo2020.OrdoScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app through the manifest's launcher activity and checks what it shows. The checks
 * cover which screen is visible, the HTML of the pager page on show, which tab has its active
 * background, the asset each WebView loaded, and the text zoom. OrdoScreen.store writes the Ordo
 * to preferences before start, and settle runs the posted work.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdoAppActivityTest {
	/**
	 * Parallel arrays: ACTIVE[i] and IDLE[i] are the backgrounds of tab TABS[i].
	 */
	static final int[] TABS = {R.id.ordo, R.id.symbols, R.id.regions, R.id.about};
	static final int[] ACTIVE = {R.drawable.ordo_active, R.drawable.symbol_active, R.drawable.region_active, R.drawable.about_active};
	static final int[] IDLE = {R.drawable.ordo_icon, R.drawable.symbol_icon, R.drawable.region_icon, R.drawable.about_icon};

	/**
	 * Checks all four tabs, so the given tab must show its active drawable and the other three
	 * their idle ones.
	 */
	static void assertActiveTab(OrdoAppActivity activity, int tab) {
		for (int i = 0; i < TABS.length; i++) {
			Button button = activity.findViewById(TABS[i]);
			assertEquals(TABS[i] == tab ? ACTIVE[i] : IDLE[i], shadowOf(button.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void startOpensTodaysEntry() throws Exception {
		// Today is the middle entry, so start must pick Entry 1, not the first one.
		store("2020-01-05", today(), "2020-03-01");
		OrdoAppActivity activity = start();
		assertEquals("searchdetails", screen(activity));
		String page = page(activity);
		assertTrue(page, page.contains("Entry 1") && page.contains("Line 1"));
		assertActiveTab(activity, R.id.ordo);
	}

	@Test
	public void startWithoutTodayOpensTheFirstEntry() throws Exception {
		store("2020-01-05", "2020-03-01");
		assertTrue(page(start()).contains("Entry 0"));
	}

	@Test
	public void startWithoutStoredOrdoFinishes() throws Exception {
		// An empty stored Ordo must make the activity finish.
		prefs().SaveSharedPrefString("XML", "");
		assertTrue(settle(launcher().setup().get()).isFinishing());
	}

	@Test
	public void freshInstallShowsTheShippedOrdo() throws Exception {
		// Nothing is stored here, so MyApplication copies assets/ordo.xml in, and the pager shows
		// its six entries.
		OrdoAppActivity activity = start();
		assertEquals("searchdetails", screen(activity));
		assertEquals(6, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void swipingShowsEachEntrysHeadingDateLineAndGeneralInfo() throws Exception {
		store("2020-01-05", "2020-02-01", "2020-03-01");
		OrdoAppActivity activity = start();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		settle(activity);
		String page = page(activity);
		// "<p>General 2</p>" shows that GENERAL_INFO from the CDATA reaches the page as raw HTML.
		assertTrue(page, page.contains("Entry 2") && page.contains("Line 2") && page.contains("<p>General 2</p>"));
	}

	@Test
	public void tabsShowTheirScreensWithOneTabActive() throws Exception {
		OrdoAppActivity activity = start();
		click(activity, R.id.symbols);
		assertEquals("symbols_layout", screen(activity));
		assertActiveTab(activity, R.id.symbols);
		assertAsset(activity, R.id.view_symbols, "symbols_keys.html");
		click(activity, R.id.about);
		assertEquals("about_layout", screen(activity));
		assertActiveTab(activity, R.id.about);
		assertAsset(activity, R.id.view_about, "about.html");
		click(activity, R.id.regions);
		// The regions tab opens the search screen.
		assertEquals("ordo_search_layout", screen(activity));
		assertActiveTab(activity, R.id.regions);
		click(activity, R.id.ordo);
		assertEquals("searchdetails", screen(activity));
		assertActiveTab(activity, R.id.ordo);
	}

	static void assertAsset(OrdoAppActivity activity, int webView, String asset) throws Exception {
		// The asset must have been loaded from android_asset and must not be empty.
		assertEquals("file:///android_asset/" + asset, shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl());
		assertTrue(activity.getAssets().open(asset).readAllBytes().length > 0);
	}

	@Test
	public void backButtonsGoOneStepBack() throws Exception {
		OrdoAppActivity activity = start();
		// Each tab is paired with its back button, which must return to the Ordo screen with the
		// Ordo tab active.
		int[][] screensAndBacks = {{R.id.symbols, R.id.symbols_back}, {R.id.about, R.id.about_back},
				{R.id.regions, R.id.searchtheordo_back}};
		for (int[] pair : screensAndBacks) {
			click(activity, pair[0]);
			click(activity, pair[1]);
			assertEquals("searchdetails", screen(activity));
			assertActiveTab(activity, R.id.ordo);
		}
		// The audio button also opens the search screen.
		click(activity, R.id.audio);
		assertEquals("ordo_search_layout", screen(activity));
	}

	static int zoom(OrdoAppActivity activity) {
		return ((WebView) activity.findViewById(R.id.memWebview)).getSettings().getTextZoom();
	}

	@Test
	public void narrowScreenKeepsTheTextSize() throws Exception {
		// The default test screen keeps zoom 100; the configured widths of 600, 800 and 900dp
		// expect 120, 160 and 180.
		assertEquals(100, zoom(start()));
	}

	@Test
	@Config(qualifiers = "w600dp-h400dp-mdpi")
	public void screenOver500GetsTextZoom120() throws Exception {
		assertEquals(120, zoom(start()));
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-mdpi")
	public void screenOf800GetsTextZoom160() throws Exception {
		assertEquals(160, zoom(start()));
	}

	@Test
	@Config(qualifiers = "w900dp-h600dp-mdpi")
	public void wideTabletGetsTextZoom180AndTabletPages() throws Exception {
		OrdoAppActivity activity = start();
		assertEquals(180, zoom(activity));
		// At 900dp the tablet versions of both asset pages are loaded.
		assertAsset(activity, R.id.view_about, "about-tablet.html");
		assertAsset(activity, R.id.view_symbols, "symbols_keys_tablet.html");
	}
}
