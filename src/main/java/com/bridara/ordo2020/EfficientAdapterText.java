/*
 * Fills the text search's result list from two lists: every entry given at construction, and the
 * subset that filter keeps, which getCount, getItem and getView read. A tap on a row passes that
 * entry's KEY_DATE to the activity's getClickListViewData.
 */
package com.bridara.ordo2020;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/** The text search's result rows: each entry's Heading and Date_line; a tap opens the entry. */
public class EfficientAdapterText extends BaseAdapter {
	private final OrdoAppActivity activity;
	/**
	 * The caller's list itself, not a copy, so filter searches its current contents.
	 */
	private final ArrayList<OrdoListDetail> all;
	private final ArrayList<OrdoListDetail> shown = new ArrayList<>();

	public EfficientAdapterText(OrdoAppActivity activity, ArrayList<OrdoListDetail> entries) {
		this.activity = activity;
		all = entries;
		shown.addAll(entries);
	}

	/** Keeps the entries whose text contains the query, case ignored; "" shows all. */
	public void filter(String text) {
		// An empty query is contained in every string, so "" keeps all entries.
		String query = text.toLowerCase(Locale.getDefault());
		shown.clear();
		for (OrdoListDetail d : all) {
			// With the four fields joined, the query "general 2" matches an entry whose
			// GENERAL_INFO is "<p>General 2</p>".
			String entry = d.KEY_HEADING + "\n" + d.KEY_DATE_LINE + "\n" + d.KEY_GENERAL_INFO + "\n" + d.KEY_EXT_INFO;
			if (entry.toLowerCase(Locale.getDefault()).contains(query))
				shown.add(d);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(activity)
				.inflate(android.R.layout.simple_list_item_2, parent, false);
		OrdoListDetail d = shown.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(d.KEY_HEADING);
		((TextView) row.findViewById(android.R.id.text2)).setText(d.KEY_DATE_LINE);
		// Set on every bind, so a recycled row opens the entry now at its position.
		row.setOnClickListener(v -> activity.getClickListViewData(d.KEY_DATE));
		return row;
	}
}
