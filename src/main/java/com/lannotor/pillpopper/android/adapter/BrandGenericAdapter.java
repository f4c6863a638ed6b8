/*
 * Backs a spinner of brand and generic prescription entries, some of which are section headers.
 * The closed spinner shows the chosen entry's name, while the open dropdown uses one row layout
 * for both kinds of entry and switches between its two text views. isEnabled stops header rows
 * from being picked.
 */
package com.lannotor.pillpopper.android.adapter;

import com.lannotor.pillpopper.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lannotor.pillpopper.model.RxSaver.BrandGenericPrescriptionModel;

import java.util.ArrayList;

public class BrandGenericAdapter extends ArrayAdapter<BrandGenericPrescriptionModel> {

    /**
     * This is the same list object given to the ArrayAdapter superclass, and positions here index
     * it directly.
     */
    ArrayList<BrandGenericPrescriptionModel> items;

    public BrandGenericAdapter(@NonNull Context context, int resource, @NonNull ArrayList<BrandGenericPrescriptionModel> objects) {
        super(context, resource, objects);
        items = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.brand_generic_dropdown_item, null);
        }
        TextView headerTv = convertView.findViewById(R.id.header_text);
        TextView headerItem = convertView.findViewById(R.id.item_text);

        BrandGenericPrescriptionModel item = items.get(position);
        // Both text views get a visibility on every call because a recycled row may last have
        // shown the other kind of entry. Without this, a header row reused for an item would keep
        // its header text showing.
        if (item.isHeader()) {
            headerTv.setText(item.getName());
            headerTv.setVisibility(View.VISIBLE);
            headerItem.setVisibility(View.GONE);
        } else {
            headerItem.setText(item.getName());
            headerTv.setVisibility(View.GONE);
            headerItem.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @NonNull
    @Override
    public View getView(int pos, View v, @NonNull ViewGroup parent) {

        View view = v;

        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(
                    R.layout.brand_generic_spinner_item, null);
        }

        TextView itemName = view.findViewById(R.id.item_name);
        itemName.setText(items.get(pos).getName());

        return view;
    }

    /**
     * Returning false makes the list ask isEnabled for each row instead of treating every row as
     * selectable.
     */
    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Header entries return false, so they cannot be chosen. For example, with [header, item,
        // header, item] only positions 1 and 3 are enabled.
        return !items.get(position).isHeader();
    }

}
