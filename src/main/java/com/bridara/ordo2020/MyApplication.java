package com.bridara.ordo2020;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MyApplication extends Application {
	/** Read by OrdoAppActivity's billing client when the activity is built. */
	public static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// A fresh install gets the Ordo that ships in assets/ordo.xml.
		SharedPreferenceConstant shf = new SharedPreferenceConstant(this);
		if (TextUtils.isEmpty(shf.getSharedPrefString("XML"))) {
			try (InputStream in = getAssets().open("ordo.xml")) {
				shf.SaveSharedPrefString("XML", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				Log.e("MyApplication", "No Ordo in assets", e);
			}
		}
	}
}
