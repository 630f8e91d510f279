package com.bridara.ordo2020;

import android.text.Html;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as a device would and prints what it shows: mvn test -Dtest=OrdoAppLaunch */
@RunWith(RobolectricTestRunner.class)
public class OrdoAppLaunch {

	@Test
	public void launch() throws Exception {
		OrdoAppActivity activity = OrdoScreen.start();
		System.out.println("Screen: " + OrdoScreen.screen(activity));
		System.out.println(Html.fromHtml(OrdoScreen.page(activity), Html.FROM_HTML_MODE_LEGACY).toString().trim());
	}
}
