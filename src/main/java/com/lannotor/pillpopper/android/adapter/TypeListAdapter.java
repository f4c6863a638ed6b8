package com.lannotor.pillpopper.android.adapter;

import com.lannotor.pillpopper.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lannotor.pillpopper.model.Types;

import java.util.List;

/**
 * This class shows the list of TypeData on a ListView.
 */
public class TypeListAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;
    private Context context;
    private List<Types> types;

    /**
     * Constructor to initialize the variable
     *
     * @param types
     */
    public TypeListAdapter(Context mContext, List<Types> types) {
        context = mContext;
        this.types = types;
        // The inflater is static, so each new adapter replaces the one shared by all instances.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @param position    contain Types item number to show there Views
     * @param convertView Old view to reuse if possible. Note: You should check that this view is non-null and of an appropriate type before using. the View generated or recycled for this position
     * @param parent      The parent that this view will eventually be attached to
     * @return the view for the item at the specified position of List.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TypeViewHolder typeView;
        // A row is inflated only when no view is offered for reuse. Its holder is cached in the
        // tag so recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.typeListItem, null);

            typeView = new TypeViewHolder();
            typeView.nameView = convertView.findViewById(R.id.typeName);
            typeView.selectedIcon = convertView.findViewById(R.id.typeSelectedIcon);
            typeView.colorIcon = convertView.findViewById(R.id.typeColorIcon);
            convertView.setTag(typeView);
        } else {
            typeView = (TypeViewHolder) convertView.getTag();
        }

        typeView.nameView.setText(types.get(position).getTypeName());
        // Both branches set visibility because a recycled row may still show the previous item's
        // state.
        if (types.get(position).isSelect()) {
            typeView.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            typeView.selectedIcon.setVisibility(View.GONE);
        }
        // getColorId must return a color resource id, which ContextCompat resolves against this
        // adapter's context.
        typeView.colorIcon.setColorFilter(ContextCompat.getColor(context, types.get(position).getColorId()));


        return convertView;
    }

    @Override
    public Types getItem(int position) {
        return types.get(position);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public long getItemId(int index) {
        // The id is the position itself, so ids shift when the list changes.
        return index;
    }


    /***
     * ViewHolder
     */
    public static class TypeViewHolder {
        // item Text
        private TextView nameView;
        //select icon
        private ImageView selectedIcon;
        //color
        private ImageView colorIcon;

    }

}
