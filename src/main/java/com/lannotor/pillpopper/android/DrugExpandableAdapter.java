/*
 * Feeds an expandable list from a title list and a map from each title to its child strings.
 * Groups are positions in the title list, and children are found by looking up the group's title
 * in the map, so every title needs a map entry. Rows are inflated only when no reusable view is
 * passed in, and each bind resets the text and the bullet state.
 */
package com.lannotor.pillpopper.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import com.lannotor.pillpopper.R;

public class DrugExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> titles; // header titles
	/**
	 * Keyed by title text, so two groups with equal titles share one child list.
	 */
	private HashMap<String, List<String>> details;

	public DrugExpandableAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
		this.context = context;
		this.titles = listDataHeader;
		this.details = listChildData;
	}

	@Override
	public Object getChild(int listPosition, int expandedListPosition) {
		// Two hops: position to title, then title to list; a title with no entry gives null and
		// the chained call throws.
		return this.details.get(this.titles.get(listPosition))
				.get(expandedListPosition);
	}

	@Override
	public long getChildId(int listPosition, int expandedListPosition) {
		// Only unique within a group; since these are positions rather than identities,
		// hasStableIds reports false.
		return expandedListPosition;
	}

	@Override
	public View getChildView(int listPosition, final int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final String expandedListText = (String) getChild(listPosition, expandedListPosition);
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null parent means the item layout's root layout params are not applied.
			convertView = layoutInflater.inflate(R.layout.expandable_list_item, null);
		}
		TextView expandedListTextView = convertView.findViewById(R.id.expanded_list_item_text);
		ImageView bulletImage = convertView.findViewById(R.id.expanded_list_item_bullet);
		// Children of every group after the first have their bullet hidden. Children of the first
		// group have it shown, since a reused view may have had it hidden.
		if (listPosition >= 1) {
			bulletImage.setVisibility(View.GONE);
		} else {
			bulletImage.setVisibility(View.VISIBLE);
		}
		expandedListTextView.setText(expandedListText);
		return convertView;
	}

	@Override
	public int getChildrenCount(int listPosition) {
		// Same lookup as getChild, so it throws for a title missing from the map.
		return this.details.get(this.titles.get(listPosition)).size();
	}

	@Override
	public Object getGroup(int listPosition) {
		return this.titles.get(listPosition);
	}

	@Override
	public int getGroupCount() {
		return this.titles.size();
	}

	@Override
	public long getGroupId(int listPosition) {
		return listPosition;
	}

	@Override
	public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String listTitle = (String) getGroup(listPosition);
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.expandable_list_group, null);
		}
		TextView listTitleTextView = convertView.findViewById(R.id.list_title_text);
		listTitleTextView.setText(listTitle);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int listPosition, int expandedListPosition) {
		return true;
	}
}
