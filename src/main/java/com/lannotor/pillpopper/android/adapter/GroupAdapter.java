/*
 * Supplies group names from a list of GroupItem objects to a spinner, with one layout for the
 * closed selection view and another for the open drop-down rows. Both methods find the same
 * group_name_text view, cache it in a GroupViewHolder kept as the view tag, and set it to the
 * item's group name. The holder in use is also stored in the currentHolder field, which both
 * methods overwrite.
 */
package com.lannotor.pillpopper.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotor.pillpopper.model.GroupItem;

import java.util.ArrayList;

import com.lannotor.pillpopper.R;

public class GroupAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<GroupItem> groups;

	/**
	 * Only meaningful inside a single getView or getDropDownView call, because each call reassigns
	 * it before using it.
	 */
	private GroupViewHolder currentHolder;

	public GroupAdapter(Context mContext, ArrayList<GroupItem> mRefillFilterList) {
		context = mContext;
		groups = mRefillFilterList;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the GroupItem, so callers that need the item
		// must index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_dropdown_item, null);

			currentHolder = new GroupViewHolder();
			currentHolder.groupNameText = convertView.findViewById(R.id.group_name_text);

			convertView.setTag(currentHolder);
		} else {
			currentHolder = (GroupViewHolder) convertView.getTag();
		}

		String itemLabel = groups.get(position).getGroupName();

		currentHolder.groupNameText.setText(itemLabel);

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_spinner_item, null);

			currentHolder = new GroupViewHolder();
			currentHolder.groupNameText = convertView.findViewById(R.id.group_name_text);

			convertView.setTag(currentHolder);
		} else {
			currentHolder = (GroupViewHolder) convertView.getTag();
		}

		GroupItem itemLabel = groups.get(position);

		currentHolder.groupNameText.setText(itemLabel.getGroupName());

		return convertView;
	}

	private class GroupViewHolder {
		private TextView groupNameText;
	}
}
