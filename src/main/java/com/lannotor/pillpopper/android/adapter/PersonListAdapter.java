/*
 * Shows a filterable list of people, marks selected ones with a check and gives each row two tap
 * targets. The list passed in is the displayed list, and filterPersons edits it in place. A copy
 * made in the constructor is the source that every filter rebuilds from.
 */
package com.lannotor.pillpopper.android.adapter;

import com.lannotor.pillpopper.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.pillpopper.model.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PersonListAdapter extends BaseAdapter {

	public  Resources resources;
	private Context context;
	private List<Person> persons;
	private static LayoutInflater inflater = null;
	/**
	 * Snapshot taken once in the constructor, so people added to the source list later never
	 * appear in filter results.
	 */
	private ArrayList<Person> allPersons;


	public PersonListAdapter(Context mContext, List<Person> sortedPersonList) {
		this.context = mContext;
		this.persons = sortedPersonList;

		inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		allPersons = new ArrayList<>();
		allPersons.addAll(sortedPersonList);
	}

	/**
	 * Matches a case-insensitive substring of each name using the default locale, and charText
	 * must be non-null. For example, "an" keeps "Anna" and "Dan", and empty text brings back
	 * everyone.
	 */
	public void filterPersons(String charText){
		charText = charText.toLowerCase(Locale.getDefault());
		// persons is the caller's list object, so the caller's list is emptied and refilled as
		// well.
		persons.clear();

		if(charText.length() ==0){
			persons.addAll(allPersons);

		} else {
			for (Person person: allPersons) {
				if(person.getMixin().getName().toLowerCase(Locale.getDefault()).contains(charText)){
					persons.add(person);
				}
			}
		}

		notifyDataSetChanged();
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

		PersonViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.person_list_item, null);
			holder = new PersonViewHolder();
			holder.nameText = convertView.findViewById(R.id.person_name);
			holder.selectIcon = convertView.findViewById(R.id.select_icon);
			holder.removeIcon = convertView.findViewById(R.id.remove_icon);

			convertView.setTag(holder);
		} else
			holder = (PersonViewHolder) convertView.getTag();

		holder.nameText.setText(persons.get(position).getMixin().getName().toString());

		if(persons.get(position).isSelected()){
			// Selected people get the selected_check drawable at the end of the name. Other rows
			// clear it so a recycled row does not keep an old mark.
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_check, 0);

		} else
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// Both icons call the same callback with the position and the tapped view, and the
		// receiver tells them apart by the view. The position is the index in the current filtered
		// list at bind time.
		holder.selectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null){
					listener.onPersonSelected(position, v);
				}
			}
		});

		holder.removeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onPersonSelected(position, v);
				}
			}
		});

	    return convertView;
    }

	@Override
    public Person getItem(int position) {
		return persons.get(position);
	}


	@Override
    public int getCount() {
		return persons.size();
	}

	@Override
    public long getItemId(int position) {
		return position;
	}


	public static class PersonViewHolder {
		private TextView nameText;
		private ImageView selectIcon;
		private ImageView removeIcon;
	}

	OnPersonClickListener listener;
	public void setOnPersonClickListener(OnPersonClickListener listener){
		this.listener = listener;
	}

	public interface OnPersonClickListener {
		public void onPersonSelected(int position, View view);

	}

}
