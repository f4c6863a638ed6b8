/*
 * Binds friend records to card rows in one of two modes, chosen by the type string passed to
 * setFriends. In "MedFriend" mode only records whose requested permissions equal "notify" are
 * shown; in any other mode only the non-"notify" records are shown. A record that does not fit the
 * mode keeps its slot, but its card is set to GONE. Callers fill the list with setFriends and
 * register a listener with setListener. Taps then report the record at the holder's current
 * adapter position with an action string ("itemclick", "Edit" or "Delete"), and a profile link
 * opens CareCircleActivity.
 */
package com.lannotor.pillpopper.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.android.CareCircleActivity;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.GetMedFriends;

import java.util.ArrayList;
import java.util.List;

import com.lannotor.pillpopper.R;

public class MedFriendAdapter extends RecyclerView.Adapter<MedFriendAdapter.MedFriendViewHolder> {

    private Context context;
    private OnMedFriendActionListener listener;
    /**
     * Backing list owned by the adapter; setFriends replaces its contents instead of its
     * reference, so later changes to the caller's list do not reach the rows.
     */
    private List<GetMedFriends.MedFriend> friends;
    /**
     * Compared with "MedFriend" when binding; it starts empty, so binding before setFriends would
     * take the non-"MedFriend" branch.
     */
    private String listType;
    /**
     * Holds whichever record was bound last and is overwritten on every bind; the click handlers
     * look their record up again by adapter position instead of reading this field.
     */
    private GetMedFriends.MedFriend selectedFriend;

    public MedFriendAdapter(Context context) {
        this.context = context;
        friends = new ArrayList<>();
        listType = "";
    }

    public interface OnMedFriendActionListener {
        /**
         * The action is one of "itemclick", "Edit" or "Delete", as passed by the click handlers in
         * onBindViewHolder.
         */
        void onMedFriendAction(GetMedFriends.MedFriend medFriend, String action);
    }

    /**
     * Clears, copies, stores the mode and rebinds every row; ArrayList.addAll throws on a null
     * list, and by then the old contents have already been cleared.
     */
    public void setFriends(List<GetMedFriends.MedFriend> medFriends, String type) {
        friends.clear();
        friends.addAll(medFriends);
        listType = type;
        notifyDataSetChanged();
    }

    public void setListener(OnMedFriendActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MedFriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_med_friend, parent, false);
        return new MedFriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MedFriendViewHolder holder, final int i) {
        selectedFriend = friends.get(i);
        // Holders are recycled, so the card is made visible first; otherwise a holder hidden for
        // an out-of-mode record would stay GONE when reused for a shown one.
        holder.itemCard.setVisibility(View.VISIBLE);

        if (listType.equals("MedFriend")) {
            holder.accessLayout.setVisibility(View.GONE);

            // In this mode only "notify" requests are displayed; every other record falls to the
            // else branch and is hidden.
            if (selectedFriend.getRequestedPermissions().equals("notify")) {
                String encryptEmail = AppUtils.decryptAes(selectedFriend.getInviteeEmail());
                String encryptPhno = AppUtils.decryptAes(selectedFriend.getPhone());
                holder.nameText.setText(selectedFriend.getNickname());
                // The email takes priority; for example, if the email comes back empty or null,
                // the phone value is shown instead.
                if ((encryptEmail != null) && (!encryptEmail.isEmpty())) {
                    holder.contactText.setText(encryptEmail);
                } else {
                    holder.contactText.setText(encryptPhno);
                }

                // The status label resource is joined with the raw status text, e.g. the label
                // followed by "Pending".
                holder.statusText.setText(String.format(context.getString(R.string.status_label)
                        + selectedFriend.getStatus()));
                // Exact, case-sensitive match: "Accepted" and "Expired" get their own colors, and
                // any other status (including different casing) gets the pending color.
                if (selectedFriend.getStatus().equals("Accepted")) {
                    holder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.status_accepted));
                } else if (selectedFriend.getStatus().equals("Expired")) {
                    holder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.status_expired));
                } else {
                    holder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.status_pending));
                }
                // Glide loads the profile image circle-cropped into the holder's image view,
                // showing the placeholder drawable while it loads.
                com.bumptech.glide.Glide.with(context)
                        .load(selectedFriend.getProfileImage())
                        .circleCrop()
                        .placeholder(R.drawable.profile_placeholder)
                        .into(holder.profileImage);
            } else {
                holder.itemCard.setVisibility(View.GONE);
            }
        } else {
            // This mode is the inverse of the "MedFriend" branch: only non-"notify" records are
            // displayed.
            if (!selectedFriend.getRequestedPermissions().equals("notify")) {
                String name = selectedFriend.getFirstName();

                new StringBuilder().append("onBindViewHolder: ").append(AppUtils.decryptAes(selectedFriend.getFirstName()));

                // A null or empty first name hides the name view entirely; otherwise the name goes
                // through AppUtils.decryptAes before display.
                if ((name == null) || (name.equalsIgnoreCase(""))) {
                    holder.nameText.setVisibility(View.GONE);
                } else {
                    holder.nameText.setVisibility(View.VISIBLE);
                    String decNickName = AppUtils.decryptAes(name);
                    holder.nameText.setText(decNickName);
                }
                // The access layout is shown only when permission is "Full" and status is
                // "Accepted", both compared ignoring case; read access or any other status hides
                // it.
                if (selectedFriend.getCurrentPermissions().equalsIgnoreCase("Full") && selectedFriend.getStatus().equalsIgnoreCase("Accepted")) {
                    holder.accessLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.accessLayout.setVisibility(View.GONE);
                }
                holder.contactText.setText(AppUtils.decryptAes(selectedFriend.getInviteeEmail()));

                // The status line is built as the access label, a space, and the status, e.g.
                // "Full-Access Accepted".
                String access = "Read-Access";
                if (selectedFriend.getCurrentPermissions().equalsIgnoreCase("Full")) {
                    access = "Full-Access";
                }

                holder.statusText.setText(String.format(access + " " + selectedFriend.getStatus()));
                // Background priority: "Expired" wins over the permission, so a Full record that
                // has expired gets the expired background, not the full-access one.
                if (selectedFriend.getStatus().equals("Expired")) {
                    holder.statusText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_status_expired));
                } else if (selectedFriend.getCurrentPermissions().equalsIgnoreCase("Full")) {
                    holder.statusText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_full_access));
                } else {
                    holder.statusText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_read_access));
                }

                com.bumptech.glide.Glide.with(context)
                        .load(selectedFriend.getProfileImage())
                        .circleCrop()
                        .placeholder(R.drawable.profile_placeholder)
                        .into(holder.profileImage);

                // Position is read at tap time from the holder rather than the bound index, so a
                // row that has moved since binding reports the record now at its position;
                // NO_POSITION (row being removed) is ignored.
                holder.itemCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            if (listener != null) {
                                listener.onMedFriendAction(friends.get(holder.getAdapterPosition()),
                                        "itemclick");
                            }
                        }
                    }
                });

                // The edit area reports the same "itemclick" action as a tap on the whole card, so
                // the listener cannot tell the two apart.
                holder.inviteEditArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            if (listener != null) {
                                listener.onMedFriendAction(friends.get(holder.getAdapterPosition()),
                                        "itemclick");
                            }
                        }
                    }
                });

                holder.profileLinkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Opens CareCircleActivity with a "URL" extra built from the user id of
                        // the record now at this position, plus a "title" extra taken from a
                        // string resource.
                        Intent profileIntent = new Intent(context, CareCircleActivity.class);
                        String profileUrl = "http://care.example/#/user/" +friends.get(holder.getAdapterPosition()).getUserId() + "?ismobileView=true";
                        profileIntent.putExtra("URL", profileUrl);
                        profileIntent.putExtra("title", context.getResources().getString(R.string.care_circle_title));
                        context.startActivity(profileIntent);

                    }
                });
            } else {
                holder.itemCard.setVisibility(View.GONE);
            }
        }


        // Edit and delete handlers are attached after both mode branches, so every bound holder
        // gets them, including ones whose card was hidden.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (listener != null) {
                        listener.onMedFriendAction(friends.get(position), "Edit");
                    }
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (listener != null) {
                        listener.onMedFriendAction(friends.get(position), "Delete");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public class MedFriendViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView profileLinkView;
        private TextView contactText;
        private TextView statusText;
        private TextView inviteEditArea;
        private CardView rootCard;
        private CardView itemCard;
        private ImageView profileImage;
        private ImageView deleteButton;
        private ImageView editButton;
        private ConstraintLayout accessLayout;

        public MedFriendViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_text);
            contactText = itemView.findViewById(R.id.contact_text);
            statusText = itemView.findViewById(R.id.status_text);
            inviteEditArea = itemView.findViewById(R.id.invite_edit_area);
            profileLinkView = itemView.findViewById(R.id.profile_link);
            itemCard = itemView.findViewById(R.id.item_card);
            profileImage = itemView.findViewById(R.id.profile_image);
            deleteButton = itemView.findViewById(R.id.delete_button);
            editButton = itemView.findViewById(R.id.edit_button);
            accessLayout = itemView.findViewById(R.id.access_layout);
        }
    }
}
