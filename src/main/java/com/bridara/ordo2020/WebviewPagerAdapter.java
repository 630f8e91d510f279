/*
 * Makes one WebView page per entry when the pager asks for it, and returns that view itself as the
 * page key. This is why isViewFromObject compares by identity and destroyItem removes the key as a
 * view.
 */
package com.bridara.ordo2020;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/** One WebView page per Ordo entry: its Heading, Date_line and GENERAL_INFO (HTML). */
public class WebviewPagerAdapter extends PagerAdapter {
	private final Context context;
	private final ArrayList<OrdoListDetail> entries;

	public WebviewPagerAdapter(Context context, ArrayList<OrdoListDetail> entries) {
		this.context = context;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		OrdoListDetail d = entries.get(position);
		WebView page = new WebView(context);
		// The fields go in unescaped, so markup in GENERAL_INFO renders as HTML.
		page.loadDataWithBaseURL(null, "<h3>" + d.KEY_HEADING + "</h3><p><b>" + d.KEY_DATE_LINE + "</b></p>"
				+ d.KEY_GENERAL_INFO, "text/html", "utf-8", null);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
