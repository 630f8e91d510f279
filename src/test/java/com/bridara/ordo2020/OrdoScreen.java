package com.bridara.ordo2020;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: starts the app as a device would and reads what its screen shows. */
class OrdoScreen {

	/** Stores an Ordo whose entry i has the given date and the texts "Entry i", "Line i", "General i", "Memorial i". */
	static void store(String... dates) {
		StringBuilder xml = new StringBuilder("<Ordo>");
		for (int i = 0; i < dates.length; i++)
			xml.append("<News><Date>").append(dates[i]).append(" 00:00:00</Date><Date_line>Line ").append(i)
					.append("</Date_line><Heading>Entry ").append(i).append("</Heading><GENERAL_INFO><![CDATA[<p>General ")
					.append(i).append("</p>]]></GENERAL_INFO><EXT_INFO>Memorial ").append(i).append("</EXT_INFO></News>");
		prefs().SaveSharedPrefString("XML", xml.append("</Ordo>").toString());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static SharedPreferenceConstant prefs() {
		return new SharedPreferenceConstant(RuntimeEnvironment.getApplication());
	}

	/** The manifest's launcher activity, built but not yet created. */
	static ActivityController<OrdoAppActivity> launcher() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bridara.ordo2020");
		Class<?> activity = Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(activity.asSubclass(OrdoAppActivity.class), launch);
	}

	static OrdoAppActivity start() throws Exception {
		return settle(launcher().setup().get());
	}

	/** Lets the threads that parseXMLDatas starts post to the main looper, and runs it. */
	static <T> T settle(T result) throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return result;
	}

	static void click(OrdoAppActivity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		settle(activity);
	}

	/** The message of the alert that the app showed last. */
	static String alertShown() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The resource name of the one screen that shows. */
	static String screen(OrdoAppActivity activity) {
		ViewGroup screens = (ViewGroup) activity.findViewById(R.id.searchdetails).getParent();
		String shown = null;
		for (int i = 0; i < screens.getChildCount(); i++) {
			View child = screens.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				if (shown != null) throw new AssertionError("two screens show: " + shown);
				shown = activity.getResources().getResourceEntryName(child.getId());
			}
		}
		return shown;
	}

	/** The HTML that the pager's page on show loaded (WebViews get no frame here, so the page is found by its position). */
	static String page(OrdoAppActivity activity) throws Exception {
		ViewPager pager = activity.findViewById(R.id.pager);
		Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
		position.setAccessible(true);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (position.getInt(child.getLayoutParams()) == pager.getCurrentItem()) return loaded((WebView) child);
		}
		throw new AssertionError("no page on show");
	}

	static String loaded(WebView view) {
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}
}
