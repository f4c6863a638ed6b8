/*
 * Fills a ListView with one row per drug, showing its name, dosage, last-taken time, owner and
 * image. Rows are reused through a DrugViewHolder kept in the view's tag. Whether the person line
 * and the image appear depends on state read from the hosting BaseActivity.
 */
package com.lannotor.pillpopper.android.adapter;

import com.lannotor.pillpopper.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.view.DrugImageView;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.PillpopperTime;

import java.util.List;

public class DrugListAdapter extends BaseAdapter {

	public  Resources resources;
	private Context context;
	private List<Drug> drugs;
	/**
	 * Static, so all instances share it, and each constructor replaces it with an inflater from
	 * its own context.
	 */
	private static LayoutInflater inflater = null;


	/**
	 * The context must be a BaseActivity, because getView casts it to read app state and the cast
	 * throws otherwise.
	 */
	public DrugListAdapter(Context mContext, List<Drug> drugItemList) {
		this.context = mContext;
		this.drugs = drugItemList;

		inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

		DrugViewHolder holder;
		// A new row is inflated and its child views are cached in the tag. Recycled rows read that
		// cache back instead of searching the tree again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drug_list_item, null);
			holder = new DrugViewHolder();
			holder.nameText = convertView.findViewById(R.id.drug_name);
			holder.dosageText = convertView.findViewById(R.id.drug_dosage);
			holder.personText = convertView.findViewById(R.id.drug_person);
			holder.timeText = convertView.findViewById((R.id.drug_time));
			holder.lastText = convertView.findViewById(R.id.drug_last);
			holder.container = convertView.findViewById(R.id.drug_container);
			holder.drugImage = convertView.findViewById(R.id.drug_image);

			convertView.setTag(holder);
		}else
			holder=(DrugViewHolder)convertView.getTag();
		Drug drug = drugs.get(position);

		// Drug name
		holder.nameText.setText(drug.getName());

		// Dosage
		if (drug.getDosageDescription() == null) {
			// Only null hides the dosage line; any other value, even an empty string, is shown.
			holder.dosageText.setVisibility(View.GONE);
		} else {
			holder.dosageText.setText(drug.getDosageDescription());
			holder.dosageText.setVisibility(View.VISIBLE);
		}

		// Last
		holder.lastText.setText(PillpopperTime.getLocalizedAdaptiveString(drug.getLast(), R.string.adaptive_time_format, context));

		// Person
		if (((BaseActivity) context).getState().getPersonList().length() > 0
                && drug.getPerson() != null) {
			// Reached only when the app state has at least one person and this drug names a
			// person.
			holder.personText.setVisibility(View.VISIBLE);
			holder.personText.setText(String.format(context.getString(R.string.person_name_format), Person.describePerson(context, drug.getPerson())));

		} else
			holder.personText.setVisibility(View.GONE);

		// Image
		if (((BaseActivity) context).getState().isShowingImages()) {
			// setDrug gives the image view the drug to draw, and this happens only while the
			// activity state says images are shown.
			holder.drugImage.setVisibility(View.VISIBLE);
			holder.drugImage.setDrug(drug);

		} else
			holder.drugImage.setVisibility(View.GONE);


	    return convertView;
    }

	@Override
    public Drug getItem(int position) {
		return drugs.get(position);
	}


	@Override
    public int getCount() {
		return drugs.size();
	}

	@Override
    public long getItemId(int position) {
		// The row id is just the position, so ids do not stay with a drug when the list changes.
		return position;
	}

	public static class DrugViewHolder {
		private TextView nameText;
		private TextView dosageText;
		private TextView personText;
		private TextView timeText;
		private TextView lastText;
		private DrugImageView drugImage;
		private LinearLayout container;
	}

}
