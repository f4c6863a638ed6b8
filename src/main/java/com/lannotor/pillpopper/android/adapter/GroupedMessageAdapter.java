/*
 * Shows each group of support messages as one RecyclerView row: row N maps to the N-th key of the
 * map, and that key's message list fills the row. onBindViewHolder takes the date and status from
 * the last message in a group and fills the row views. Taps on the whole row go through
 * MessageViewHolder.onClick to ItemClickListener.onPharmacyItemClick. Taps on the med friend
 * button go through the PremiumViewController to onSupportItemClick. setMessageData swaps the
 * whole map and redraws every row, and both binding and row clicks overwrite the shared
 * currentMessages field.
 */
package com.lannotor.pillpopper.android.adapter;

import com.lannotor.pillpopper.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ActionButtonListener;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.model.MessageSupportData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Adapter showing support messages grouped by conversation.
 */
public class GroupedMessageAdapter extends RecyclerView.Adapter<GroupedMessageAdapter.MessageViewHolder> {

    private static LayoutInflater inflater = null;
    public Resources resources;
    /**
     * Row N maps to the N-th key in iteration order, which a LinkedHashMap keeps as insertion
     * order. Each value list needs at least one element, because binding reads its last element
     * and row clicks read its first. The lists are cast to ArrayList when read.
     */
    private LinkedHashMap<String, List<MessageSupportData>> messageGroups;
    private Context context;
    /**
     * Holds the group most recently bound or row-clicked. Every bind overwrites it, so it reflects
     * only the last row touched, not any particular visible row.
     */
    ArrayList<MessageSupportData> currentMessages = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private PremiumViewController medFriendAccessListener;


    public GroupedMessageAdapter(Context mContext, LinkedHashMap<String, List<MessageSupportData>> messageDataObject, ItemClickListener itemClickListener, PremiumViewController medFriendAccessListener) {
        this.context = mContext;
        this.messageGroups = messageDataObject;
        this.medFriendAccessListener = medFriendAccessListener;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = itemClickListener;
    }

    /**
     * Converts a GMT date time string to local date and time text.
     */

    private String formatUpdatedOn(String dateTime) {

        // Both parts start empty, so a parse failure still returns a string, a single space,
        // instead of throwing.
        String dateString = "";
        String timeString = "";

        try {

            TimeZone tz = Calendar.getInstance().getTimeZone();
            // The input text carries no zone and is read as GMT, then printed in the device's
            // default zone. For example, 14:30 in GMT printed at UTC-5 becomes 09:30 AM in the
            // time part.
            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = dateFormatGmt.parse(dateTime);

            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            dateFormat.setTimeZone(tz);
            dateString = dateFormat.format(date);
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
            timeFormat.setTimeZone(tz);
            timeString = timeFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString + " " + timeString;
    }

    /**
     * To set message data to adapter
     */
    public void setMessageData(LinkedHashMap<String, List<MessageSupportData>> messageGroups) {
        // Keeps the passed map reference, and notifyDataSetChanged rebinds every row because any
        // group's position may have shifted.
        this.messageGroups = messageGroups;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull final MessageViewHolder holder, int position) {

        // Uses the holder's absolute position rather than the passed position, and rebuilds the
        // key array on every bind, one pass over the keys per row.
        Object key = messageGroups.keySet().toArray()[holder.getAbsoluteAdapterPosition()];

        this.currentMessages = (ArrayList<MessageSupportData>) messageGroups.get(key);

        // The action button is hidden on every bind, so a recycled row never shows it.
        holder.actionButton.setVisibility(View.GONE);
        // The last message in the group supplies the updated date and the status; which group name
        // is shown depends on the status branch below.
        holder.dateView.setText(formatUpdatedOn(currentMessages.get(currentMessages.size() - 1).getUpdatedOn()));
        int groupNamePosition = currentMessages.size() - 1;
        holder.groupNameView.setText(currentMessages.get(groupNamePosition).getGroupName());

        String status = currentMessages.get(groupNamePosition).getSupportStatus();
        if (status != null) {

            // Status strings are matched case-insensitively to pick a localized label and
            // background. For any non-null status the name is then replaced with the first
            // message's group name, so a group whose first and last messages carry different names
            // shows the first one.
            if (status.equalsIgnoreCase("Work In Progress")) {
                holder.statusView.setText(context.getString(R.string.statusWorkInProgress));
                holder.statusView.setBackgroundResource(R.drawable.statusBackgroundDefault);
                holder.groupNameView.setText(currentMessages.get(0).getGroupName());
            } else if (status.equalsIgnoreCase("Closed Complete")) {
                holder.statusView.setText(context.getString(R.string.statusClosedComplete));
                holder.statusView.setBackgroundResource(R.drawable.statusBackgroundClosedComplete);
                holder.groupNameView.setText(currentMessages.get(0).getGroupName());
            } else if (status.equalsIgnoreCase("Closed by Client")) {
                holder.statusView.setText(context.getString(R.string.statusClosedByClient));
                holder.statusView.setBackgroundResource(R.drawable.statusBackgroundClosedByClient);
                holder.groupNameView.setText(currentMessages.get(0).getGroupName());
            } else if (status.equalsIgnoreCase("Waiting")) {
                holder.statusView.setText(context.getString(R.string.statusWaiting));
                holder.statusView.setBackgroundResource(R.drawable.statusBackgroundWaiting);
                holder.groupNameView.setText(currentMessages.get(0).getGroupName());
            } else {
                holder.statusView.setText(context.getString(R.string.statusDefault));
                holder.statusView.setBackgroundResource(R.drawable.statusBackgroundDefault);
                holder.groupNameView.setText(currentMessages.get(0).getGroupName());
            }
        } else {

            // With a null status the default label is used, and the name taken from the last
            // message above stays.
            holder.statusView.setText(context.getString(R.string.statusDefault));
            holder.statusView.setBackgroundResource(R.drawable.statusBackgroundDefault);

        }

        // A new listener is attached on every bind, replacing the recycled row's previous one. The
        // context is cast to BaseActivity for ActionButtonListener, so the adapter must be created
        // with such an activity.
        medFriendAccessListener.setTapListener(holder.medFriendButton, new ActionButtonListener((BaseActivity) context, ActionButtonListener.MedFriendRestriction.ShouldNotBeMedFriend) {
            @Override
            public void onAction(View view) {
                // The position is read again at tap time because the row may have been recycled,
                // moved or removed since it was bound; NO_POSITION means it is no longer tied to a
                // group.
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Looks the group up again into a local list, so this path leaves the shared
                // currentMessages field untouched.
                Object key = messageGroups.keySet().toArray()[holder.getAbsoluteAdapterPosition()];
                ArrayList<MessageSupportData> currentMessages = new ArrayList<>();
                currentMessages = (ArrayList<MessageSupportData>) messageGroups.get(key);
                itemClickListener.onSupportItemClick(view, holder.getAbsoluteAdapterPosition(), currentMessages);

            }
        });


    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supportMessageItem, parent, false);

        return new MessageViewHolder(itemView);
    }


    @Override
    public int getItemCount() {

        // Zero groups gives zero rows; the count is the number of map entries, not the number of
        // messages.
        if (messageGroups.size() == 0)
            return 0;

        return messageGroups.size();
    }

    /**
     * Row taps call onPharmacyItemClick with a flag; med friend button taps call
     * onSupportItemClick.
     */
    public interface ItemClickListener {
        public void onPharmacyItemClick(View view, int position, ArrayList<MessageSupportData> messageData, Boolean isPharmacyGroup);

        public void onSupportItemClick(View view, int position, ArrayList<MessageSupportData> messageData);

    }

    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView dateView;
        ImageView iconView;
        TextView statusView;
        TextView groupNameView;
        ImageButton actionButton;
        ImageView medFriendButton;


        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);

            dateView = itemView.findViewById(R.id.supportDate);
            iconView = itemView.findViewById(R.id.supportIcon);
            statusView = itemView.findViewById(R.id.supportStatus);
            groupNameView = itemView.findViewById(R.id.supportGroupName);
            actionButton = itemView.findViewById(R.id.supportActionButton);
            medFriendButton = itemView.findViewById(R.id.supportMedFriendButton);
            // The holder handles taps on the whole row view; it registers once at creation, so
            // recycled rows keep the handler.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;


            Object key = messageGroups.keySet().toArray()[getAbsoluteAdapterPosition()];
            currentMessages = null;
            currentMessages = (ArrayList<MessageSupportData>) messageGroups.get(key);
            // The first message of the group decides the flag, by a case-insensitive comparison
            // with "Pharmacy Support".
            boolean isPharamcyGroup = currentMessages.get(0).getSupportType().equalsIgnoreCase("Pharmacy Support");


            // Every row tap goes to onPharmacyItemClick whether or not the group is a pharmacy
            // one; the flag lets the listener tell the two apart.
            itemClickListener.onPharmacyItemClick(view, getAbsoluteAdapterPosition(), currentMessages, isPharamcyGroup);

        }
    }

}
