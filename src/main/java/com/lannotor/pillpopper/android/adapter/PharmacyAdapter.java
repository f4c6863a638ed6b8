/*
 * Shows pharmacy search results with a name, an address when there is exactly one branch, and a
 * selected icon for the pharmacy the activity has stored as selected. getFilter narrows the list
 * by a case-insensitive substring match on name or first branch address. The match runs in
 * performFiltering, and publishResults then swaps the displayed list. Row taps report the pharmacy
 * at the current position of the displayed list to the listener given at construction.
 */
package com.lannotor.pillpopper.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.PharmacySearchActivity;
import com.lannotor.pillpopper.model.getInsuranceResponse.PharmacyResult;

import java.util.ArrayList;
import java.util.List;

import com.lannotor.pillpopper.R;

public class PharmacyAdapter extends RecyclerView.Adapter<PharmacyAdapter.PharmacyViewHolder> implements Filterable {

    /**
     * Full result list, never changed by filtering; filteredPharmacies starts as this same
     * reference.
     */
    private List<PharmacyResult> allPharmacies;
    private List<PharmacyResult> filteredPharmacies;
    private OnPharmacySelectedListener listener;
    private PharmacySearchActivity activity;

    public class PharmacyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView addressText;
        public ImageView selectedIcon;

        public PharmacyViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.pharmacy_name);
            addressText = view.findViewById(R.id.pharmacy_address);
            selectedIcon = view.findViewById(R.id.pharmacy_selected_icon);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The position indexes filteredPharmacies, the list on screen, so after
                        // filtering the tapped row maps to the right pharmacy; the listener is
                        // called without a null check.
                        listener.onPharmacySelected(filteredPharmacies.get(position));
                    }
                }
            });
        }
    }

    public interface OnPharmacySelectedListener {
        void onPharmacySelected(PharmacyResult pharmacy);
    }

    public PharmacyAdapter(PharmacySearchActivity activity, List<PharmacyResult> contactList,
                           OnPharmacySelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
        allPharmacies = contactList;
        filteredPharmacies = contactList;
    }

    @Override
    public PharmacyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pharmacy, parent, false);
        return new PharmacyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PharmacyViewHolder holder, final int position) {
        PharmacyResult pharmacy = filteredPharmacies.get(position);
        holder.nameText.setText(pharmacy.getName());
        // The address is shown only for exactly one branch; zero or several branches hide it.
        if(pharmacy.getBranches().size()==1) {
            holder.addressText.setText(pharmacy.getBranches().get(0).getAddress());
            holder.addressText.setVisibility(View.VISIBLE);
        }else{
            holder.addressText.setVisibility(View.GONE);
        }
        // The selection is matched by serializing this pharmacy with Gson and comparing the text,
        // ignoring case, with the JSON the activity holds, so every serialized field must match.
        if((activity.getSelectedPharmacyJson() != null) && ( (new Gson()).toJson(pharmacy).equalsIgnoreCase(activity.getSelectedPharmacyJson()))){
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return filteredPharmacies.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<PharmacyResult> results;
                // An empty query restores the full list reference instead of copying it.
                if (charString.isEmpty()) {
                    results = allPharmacies;
                } else {
                    List<PharmacyResult> filteredList = new ArrayList<>();
                    for (PharmacyResult pharmacy : allPharmacies) {
                        // Case-insensitive substring match on the name or on the first branch's
                        // address only; for example, the query "main" keeps a pharmacy whose first
                        // branch address contains "Main".
                        if ((pharmacy.getName().toLowerCase().contains(charString.toLowerCase())) ||
                                (pharmacy.getBranches().get(0).getAddress().toLowerCase().contains(charString.toLowerCase()))) {
                            filteredList.add(pharmacy);
                        }
                    }
                    // Filter runs performFiltering on a worker thread, so the displayed list is
                    // set only in publishResults on the UI thread.
                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed list on the UI thread and rebinds every row; the full
                // list is left untouched.
                filteredPharmacies = (ArrayList<PharmacyResult>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
