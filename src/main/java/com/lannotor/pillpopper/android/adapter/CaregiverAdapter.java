/*
 * Shows caregiver invitations as cards in a RecyclerView and passes Accept or Delete taps to a
 * registered listener. setCaregivers installs the list and redraws it. onBindViewHolder runs the
 * stored email and first name through AppUtils.decryptAes, picks which buttons to show from the
 * status string, and loads the profile picture with Glide. The click handlers read the holder's
 * adapter position when the tap happens, so they report the caregiver now at that row, not the one
 * that was there at bind time.
 */
package com.lannotor.pillpopper.android.adapter;

import com.lannotor.pillpopper.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.GetMedFriends;

import java.util.ArrayList;
import java.util.List;

public class CaregiverAdapter extends RecyclerView.Adapter<CaregiverAdapter.CaregiverViewHolder> {

    /**
     * After setCaregivers this is the caller's list held by reference, not a copy.
     */
    private List<GetMedFriends.Caregiver> caregivers;
    private Context context;
    private CaregiverActionListener listener;
    private String filterText;
    /**
     * Reassigned on every bind, so it only names the row currently being bound, not a user
     * selection.
     */
    private GetMedFriends.Caregiver currentCaregiver;

    public CaregiverAdapter(Context context) {
        this.context = context;
        this.caregivers = new ArrayList<>();
        this.filterText = "";
    }

    @Override
    @NonNull
    public CaregiverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.caregiver_list_item, parent, false);
        return new CaregiverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CaregiverViewHolder a, int position) {
        currentCaregiver = caregivers.get(position);

        String email = AppUtils.decryptAes(currentCaregiver.getEmail());
        String name = AppUtils.decryptAes(currentCaregiver.getFirstName());

        a.nameText.setText(name);
        // A null or empty email clears the field explicitly, so a recycled row does not keep the
        // previous caregiver's address.
        if (email != null && !email.isEmpty()) {
            a.emailText.setText(email);
        } else {
            a.emailText.setText("");
        }
        // The label is the status_prefix string followed directly by the raw status value.
        a.statusText.setText(String.format(context.getString(R.string.status_prefix) + currentCaregiver.getStatus()));

        // The comparison is case-sensitive. Only "Accepted" and "Expired" hide Accept; any other
        // status shows both buttons with the pending color.
        if(currentCaregiver.getStatus().equals("Accepted")){
            a.acceptButton.setVisibility(View.GONE);
            a.deleteButton.setVisibility(View.VISIBLE);
            a.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.status_accepted));
        }else if(currentCaregiver.getStatus().equals("Expired")){
            a.acceptButton.setVisibility(View.GONE);
            a.deleteButton.setVisibility(View.VISIBLE);
            a.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.status_expired));
        }else {
            a.acceptButton.setVisibility(View.VISIBLE);
            a.deleteButton.setVisibility(View.VISIBLE);
            a.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.status_pending));
        }


        Glide.with(context)
                .load(currentCaregiver.getProfileImage())
                .circleCrop()
                .placeholder(R.drawable.profile_placeholder)
                .into(a.profileImage);

        a.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION occurs while a row is being removed or the data is changing. The tap
                // is then dropped, and it is also dropped when no listener is set.
                int adapterPosition = a.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && listener != null) {
                    listener.onCaregiverAction(caregivers.get(adapterPosition), "Delete");
                }
            }
        });

        a.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = a.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && listener != null) {
                    listener.onCaregiverAction(caregivers.get(adapterPosition), "Accept");
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return caregivers.size();
    }

    /**
     * When a different list object arrives, the list held until now is emptied first, and because
     * it is the earlier caller's list, that caller sees it empty too. The new list is then kept by
     * reference and every row is redrawn.
     */
    public void setCaregivers(List<GetMedFriends.Caregiver> caregivers) {
        if (this.caregivers != caregivers) {
            this.caregivers.clear();
        }
        this.caregivers = caregivers;
        notifyDataSetChanged();
    }

    public void setOnCaregiverActionListener(CaregiverActionListener listener) {
        this.listener = listener;
    }

    /**
     * The action argument is the literal string "Delete" or "Accept".
     */
    public interface CaregiverActionListener {
        void onCaregiverAction(GetMedFriends.Caregiver caregiver, String action);
    }

    public class CaregiverViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView emailText;
        private TextView statusText;
        private CardView cardView;
        private CardView headerCard;
        private ImageView profileImage;
        private ImageView hiddenImageOne;
        private ImageView hiddenImageTwo;
        private TextView acceptButton;
        private TextView deleteButton;
        private LinearLayout actionLayout;



        /**
         * Sets the row's fixed layout once. The remove and select icons and the status label start
         * hidden, and the action button row is shown. Binding never changes these visibilities,
         * though it still sets the status label's text and color.
         */
        public CaregiverViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.caregiver_name);
            emailText = itemView.findViewById(R.id.caregiver_email);
            statusText = itemView.findViewById(R.id.caregiver_status);
            cardView = itemView.findViewById(R.id.caregiver_card);
            profileImage = itemView.findViewById(R.id.profile_image);
            hiddenImageOne = itemView.findViewById(R.id.remove_icon);
            hiddenImageOne.setVisibility(View.GONE);
            hiddenImageTwo = itemView.findViewById(R.id.select_icon);
            hiddenImageTwo.setVisibility(View.GONE);
            actionLayout = itemView.findViewById(R.id.action_layout);
            actionLayout.setVisibility(View.VISIBLE);


            acceptButton = itemView.findViewById(R.id.accept_button);
            deleteButton = itemView.findViewById(R.id.delete_button);

            statusText.setVisibility(View.GONE);

        }
    }


}
