/*
 * Lists country dialing codes with single selection by tapping and reports changes to a listener.
 * A tapped row is tracked in selectedPosition, and a preset code from setSelectedCountryCode is
 * matched separately. Each tap updates the selection, notifies the listener and redraws every row
 * so the check icons follow the new state.
 */
package com.lannotor.pillpopper.android.adapter;

import com.lannotor.pillpopper.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.model.CountryCodeModel;

import java.util.ArrayList;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder> {

    private Context context;
    private ArrayList<CountryCodeModel> countryCodes;
    private String selectedCountryCode;
    private OnCountryCodeSelectedListener listener;
    /**
     * Index of the row the user last tapped, or NO_POSITION when there is none. The preset code is
     * kept apart in selectedCountryCode.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public CountryCodeAdapter(Context context) {
        this.context = context;
        this.countryCodes = new ArrayList<>();
        this.selectedCountryCode = "";
    }

    @Override
    @NonNull
    public CountryCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.country_code_list_item, parent, false);
        return new CountryCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CountryCodeViewHolder holder, int position) {
        CountryCodeModel country = countryCodes.get(position);
        holder.codeText.setText(country.getmCountryCode());
        holder.nameText.setText(country.getmCountryName());

        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();

                // Tapping the selected row again clears the selection
                if(selectedPosition == adapterPosition){
                    // The listener then receives an empty code and name with isChecked false.
                    selectedPosition = RecyclerView.NO_POSITION;
                    listener.onCountryCodeSelected("", "",false);

                } else {
                    selectedPosition = adapterPosition;
                    // position is the value captured when this row was bound. The listener is told
                    // only when it still equals the current adapter position, so if the row has
                    // moved since binding, the selection changes without a callback.
                    if(selectedPosition == position){
                        listener.onCountryCodeSelected(countryCodes.get(position).getmCountryCode(), countryCodes.get(position).getmCountryName(), true);

                    }
                }

                // All rows are redrawn because the row that was checked before also needs its icon
                // cleared.
                notifyDataSetChanged();
            }
        });


        // A row is checked when it is the tapped row or when its code equals the preset code. Taps
        // never clear the preset, so with a preset of "+1" and a tap on another row, both rows
        // show a check.
        if(selectedPosition == position){
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else if (selectedCountryCode != null && selectedCountryCode.equals(country.getmCountryCode())){
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return countryCodes.size();
    }

    /**
     * Entries are copied into the adapter's own list, so later changes to the argument do not
     * reach it. selectedPosition is left as it is.
     */
    public void setCountryCodes(ArrayList<CountryCodeModel> countryCodes) {
        this.countryCodes.clear();
        this.countryCodes.addAll(countryCodes);
        notifyDataSetChanged();
    }

    /**
     * Only stores the value and requests no redraw, so it shows on the next bind.
     */
    public void setSelectedCountryCode(String oldCountryCode) {
        this.selectedCountryCode = oldCountryCode;
    }

    public void setOnCountryCodeSelectedListener(OnCountryCodeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnCountryCodeSelectedListener {
        void onCountryCodeSelected(String countryCode, String countryName, boolean isChecked);
    }

    public static class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        TextView codeText;
        TextView nameText;
        ImageView checkIcon;
        CardView itemCard;
        String pendingCode, pendingName;

        public CountryCodeViewHolder(View itemView) {
            super(itemView);
            codeText = itemView.findViewById(R.id.country_code_text);
            nameText = itemView.findViewById(R.id.country_name_text);
            checkIcon = itemView.findViewById(R.id.check_icon);
            itemCard = itemView.findViewById(R.id.country_card);

        }

    }
}
