/*
 * Shows a list of address strings, one row per entry, splitting each entry at the literal "DOS"
 * separator into an address part and a distance part. Rows are inflated once and then reused
 * through an AddressViewHolder kept as the view tag, so each bind only updates the two text views.
 */
package com.lannotor.pillpopper.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import com.lannotor.pillpopper.R;

/** NOTE:-
 * Adapter to show pharmacy address list.
 * */
public class AddressAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<String> addresses;

    /**
     * Static, so every instance shares it and each constructor call replaces it; getView uses it
     * to inflate new rows.
     */
    private static LayoutInflater inflater = null;

    public Resources resources;
    private String selectedDrug, drugName, drugType, strength, qtyLabel;

    public AddressAdapter(Context mContext, ArrayList<String> rxSaverAddressList) {
        context = mContext;
        addresses = rxSaverAddressList;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public String getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_list_item, null);
            holder = new AddressViewHolder();
            holder.distanceText = convertView.findViewById(R.id.distance_text);
            holder.addressText = convertView.findViewById(R.id.address_text);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        // Each entry is the address and the distance joined by "DOS".
        String AddressArr[] = addresses.get(position).toString().split("DOS");
        // Index 1 is read without a check, so every entry must contain the separator; for "12 Main
        // St, TownDOS0.75 miles" the distance shows "0.75 miles" and the address "12 Main St,
        // Town".
        holder.distanceText.setText(AddressArr[1]);
        holder.addressText.setText(AddressArr[0]);
        return convertView;
    }

    public static class AddressViewHolder {
        private TextView distanceText, addressText;
    }
}
