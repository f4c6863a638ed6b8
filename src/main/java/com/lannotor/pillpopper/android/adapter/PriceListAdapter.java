/*
 * Builds the pharmacy price rows of a list from PriceListItem objects, giving each row one of
 * three layouts: a see-more row, a priority row, or a standard row with name, discounted price,
 * distance or coupon text, and a call-to-action. Taps on a standard row's buttons start other
 * screens directly, passing the drug details given to the constructor along with the row's
 * provider, name and price. A tap on the select button goes to the PriceClickListener set through
 * setClickListener. Views are reused through a PriceViewHolder kept as the view tag, so each
 * branch sets the visibility of the layouts and texts it controls.
 */
package com.lannotor.pillpopper.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.pillpopper.android.CareCircleActivity;
import com.lannotor.pillpopper.android.RxSaverCoupon;
import com.lannotor.pillpopper.android.RxSaverPharmacyAddressList;
import com.lannotor.pillpopper.android.util.networkUtilities.NetworkUtils;
import com.lannotor.pillpopper.model.RxSaver.PriceListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.lannotor.pillpopper.R;

public class PriceListAdapter extends BaseAdapter {
    private Context context;
    private List<PriceListItem> priceList;

    /**
     * Static and reassigned by every constructor call, so all instances share the most recently
     * created inflater.
     */
    private static LayoutInflater inflater = null;

    public Resources resources;
    PriceClickListener clickListener;
    /**
     * Drug details that are passed unchanged into the extras of the coupon and address-list
     * screens.
     */
    private String selectedDrug, drugName, drugType, strength, qtyLabel;

    public PriceListAdapter(Context mContext, List<PriceListItem> rxSaverPharmacyList, String strSelectedDrug,
                            String strDrugName,String strDrugType,String strStrength, String strQtyLabel) {
        context = mContext;
        priceList = rxSaverPharmacyList;
        selectedDrug = strSelectedDrug;
        drugName = strDrugName;
        drugType = strDrugType;
        strength = strStrength;
        qtyLabel = strQtyLabel;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return priceList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public PriceListItem getItem(int position) {
        return priceList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PriceViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.price_list_item, null);
            holder = new PriceViewHolder();
            holder.ctaButton = convertView.findViewById(R.id.cta_button);
            holder.addressListButton = convertView.findViewById(R.id.address_list_button);
            holder.selectButton = convertView.findViewById(R.id.select_button);
            holder.nameText = convertView.findViewById(R.id.pharmacy_name_text);
            holder.minDistanceText = convertView.findViewById(R.id.distance_text);
            holder.couponText = convertView.findViewById(R.id.coupon_text);
            holder.addressText = convertView.findViewById(R.id.address_text);
            holder.priceText = convertView.findViewById(R.id.price_text);
            holder.priorityLayout = convertView.findViewById(R.id.priority_layout);
            holder.standardLayout = convertView.findViewById(R.id.standard_layout);
            holder.seeMoreLayout = convertView.findViewById(R.id.see_more_layout);
            convertView.setTag(holder);
        } else {
            holder = (PriceViewHolder) convertView.getTag();
        }
        // Priority rows never show the standard layout. Among them, only the type "SeeMore" (exact
        // case) shows the see-more layout and the rest show the priority layout. None of the
        // standard texts, nor the CTA and address listeners, are set for them.
        if (priceList.get(position).isPriority()) {
            if (priceList.get(position).getType().equals("SeeMore")){
                holder.seeMoreLayout.setVisibility(View.VISIBLE);
                holder.priorityLayout.setVisibility(View.GONE);
            }else{
                holder.seeMoreLayout.setVisibility(View.GONE);
                holder.priorityLayout.setVisibility(View.VISIBLE);
            }
            holder.standardLayout.setVisibility(View.GONE);
        } else {
            holder.priorityLayout.setVisibility(View.GONE);
            holder.seeMoreLayout.setVisibility(View.GONE);
            holder.standardLayout.setVisibility(View.VISIBLE);
            holder.nameText.setText(priceList.get(position).getName());
            // The discounted price is rounded to two decimals with US formatting, so 4.5 shows as
            // "$4.50" whatever the device locale.
            holder.priceText.setText("$" + (String.format(Locale.US,"%.2f", priceList.get(position).getPrice().getDiscounted())));
            // A blank or whitespace-only label leaves the button with the text it already has,
            // either from the layout or from an earlier bind.
            if (!priceList.get(position).getCta().getLabel().trim().equalsIgnoreCase("")) {
                holder.ctaButton.setText(priceList.get(position).getCta().getLabel());
            }
            // Online coupons have no location, so distance, address and the address list are
            // hidden and the coupon text is shown. This type check ignores case, unlike the
            // "SeeMore" check above.
            if (priceList.get(position).getType().equalsIgnoreCase("ONLINE_COUPON")) {
                holder.minDistanceText.setVisibility(View.GONE);
                holder.addressText.setVisibility(View.GONE);
                holder.couponText.setVisibility(View.VISIBLE);
                holder.ctaButton.setBackgroundResource(R.drawable.online_coupon_button_background);
                holder.addressListButton.setVisibility(View.GONE);
            } else {
                holder.minDistanceText.setVisibility(View.VISIBLE);
                holder.addressText.setVisibility(View.VISIBLE);
                holder.couponText.setVisibility(View.GONE);
                // The distance is formatted to two decimals and followed by the distance_unit
                // string, so 1.234 becomes "1.23" plus that unit.
                holder.minDistanceText.setText(String.format(Locale.US,"%.2f", (priceList.get(position).getMinimumDistance())) + context.getString(R.string.distance_unit));
                if (priceList.get(position).getPharmacyLocations() != null
                        && !priceList.get(position).getPharmacyLocations().isEmpty()) {
                    // Only the first location is shown, as street and city joined by a comma with
                    // no space.
                    holder.addressText.setText(priceList.get(position).getPharmacyLocations().get(0).getAddress().getStreetOne() + ","
                            + priceList.get(position).getPharmacyLocations().get(0).getAddress().getCity());
                } else {
                    holder.addressText.setText("");
                }
                holder.ctaButton.setBackgroundResource(R.drawable.pharmacy_button_background);
                // With more than one location, the address list button replaces the single address
                // line, and its handler below lists every location. This also means
                // getPharmacyLocations is non-null whenever that button is visible.
                if (priceList.get(position).getPharmacyLocations() != null &&
                        priceList.get(position).getPharmacyLocations().size() > 1) {
                    holder.addressListButton.setVisibility(View.VISIBLE);
                    holder.addressText.setVisibility(View.GONE);
                } else {
                    holder.addressListButton.setVisibility(View.GONE);
                    holder.addressText.setVisibility(View.VISIBLE);
                }
            }
            // Listeners are reattached on every bind, replacing those left on a recycled view, and
            // they capture this row's position so the item is read at tap time.
            holder.ctaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing starts unless NetworkUtils.isNetworkAvailable returns true.
                    if (NetworkUtils.isNetworkAvailable(context, true)) {
                        if (priceList.get(position).getType().equalsIgnoreCase("ONLINE_COUPON")) {
                            // Online coupons open CareCircleActivity with the CTA link as "URL"
                            // and the pharmacy name as "title".
                            Intent intent = new Intent(context, CareCircleActivity.class);
                            intent.putExtra("URL", priceList.get(position).getCta().getHref());
                            intent.putExtra("title", priceList.get(position).getName());
                            context.startActivity(intent);
                        } else {
                            // Other types open RxSaverCoupon; the price is sent as the same
                            // two-decimal string shown in the row, not as a number.
                            Intent intent = new Intent(context, RxSaverCoupon.class);
                            intent.putExtra("KEY_PROVIDER_ID", priceList.get(position).getProviderId());
                            intent.putExtra("KEY_PHARMACY_NAME", priceList.get(position).getName());
                            intent.putExtra("KEY_PRICE", String.format(Locale.US,"%.2f", priceList.get(position).getPrice().getDiscounted()));
                            intent.putExtra("KEY_SELECTED_DRUG", selectedDrug);
                            intent.putExtra("KEY_DRUG_NAME", drugName);
                            intent.putExtra("KEY_DRUG_TYPE", drugType);
                            intent.putExtra("KEY_STRENGTH", strength);
                            intent.putExtra("KEY_QTY_LABEL", qtyLabel);
                            context.startActivity(intent);
                        }
                    }
                }
            });
            holder.addressListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> addressList = new ArrayList<>();
                    // Each location becomes "street, city", then "DOS", then its distance to two
                    // decimals and " miles", for example "12 Main St, TownDOS0.75 miles". This is
                    // the format AddressAdapter splits back into address and distance.
                    for (int i = 0; i < priceList.get(position).getPharmacyLocations().size(); i++) {
                        addressList.add(priceList.get(position).getPharmacyLocations().get(i).getAddress().getStreetOne() + ", " +
                                priceList.get(position).getPharmacyLocations().get(i).getAddress().getCity() +
                                "DOS" + String.format(Locale.US,"%.2f", priceList.get(position).getPharmacyLocations().get(i).getDistance()) + " miles");
                    }
                    // Opens RxSaverPharmacyAddressList with the same extras as the coupon screen
                    // plus the built list under "Address"; unlike the CTA, no network check is
                    // made first.
                    Intent intent = new Intent(context, RxSaverPharmacyAddressList.class);
                    intent.putExtra("KEY_PROVIDER_ID", priceList.get(position).getProviderId());
                    intent.putExtra("KEY_PHARMACY_NAME", priceList.get(position).getName());
                    intent.putExtra("KEY_PRICE", String.format(Locale.US,"%.2f", priceList.get(position).getPrice().getDiscounted()));
                    intent.putExtra("KEY_SELECTED_DRUG", selectedDrug);
                    intent.putExtra("KEY_DRUG_NAME", drugName);
                    intent.putExtra("KEY_DRUG_TYPE", drugType);
                    intent.putExtra("KEY_STRENGTH", strength);
                    intent.putExtra("KEY_QTY_LABEL", qtyLabel);
                    intent.putExtra("Address", addressList);
                    context.startActivity(intent);
                }
            });
        }
        // Set for every row type, priority rows included. clickListener is used without a null
        // check, so setClickListener must be called before the list can be tapped.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickListener.onItemSelected(position);
            }
        });
        return convertView;
    }

    public void setClickListener(PriceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives only the row position; the caller looks up the item itself, for example through
     * getItem.
     */
    public interface PriceClickListener {
        void onItemSelected(int position);
    }

    public static class PriceViewHolder {
        private TextView selectButton, ctaButton, addressListButton, nameText, minDistanceText, addressText, priceText, couponText;
        private RelativeLayout priorityLayout, standardLayout, seeMoreLayout;
    }
}
