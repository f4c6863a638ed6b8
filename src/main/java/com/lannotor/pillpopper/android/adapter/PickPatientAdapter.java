/*
 * Lists patients to choose from and reports a tapped patient through OnPatientClickListener.
 * setPatients installs the list and redraws it, and onBindViewHolder shows each patient's display
 * text. The select icon's handler finds the patient from the holder's position at tap time.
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
import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.android.view.PickPatientListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PickPatientAdapter extends RecyclerView.Adapter<PickPatientAdapter.PatientViewHolder> {


    private Context context;
    /**
     * After setPatients this is the caller's list held by reference.
     */
    private List<PickPatientListView.PatientListItem> patients;
    private OnPatientClickListener listener;

    public PickPatientAdapter(Context context) {
        this.context = context;
        this.patients = new ArrayList<>();
    }

    @Override
    @NonNull
    public PatientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.pick_patient_list_item, parent, false);
        return new PatientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PatientViewHolder holder, int position) {
        PickPatientListView.PatientListItem patient = patients.get(position);
        holder.nameText.setText(patient.getDisplayItem());
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position at tap time keeps the lookup correct after inserts or
                // removals. A tap is dropped when the position is NO_POSITION or no listener is
                // set.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && listener != null) {
                    listener.onPatientClick(patients.get(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return patients.size();
    }

    /**
     * When a new list object arrives, the old one is emptied, which also empties it for whoever
     * passed it in earlier. Passing the same object again keeps its contents and only redraws.
     */
    public void setPatients(List<PickPatientListView.PatientListItem> patients) {
        if (this.patients != patients) {
            this.patients.clear();
        }
        this.patients = patients;
        notifyDataSetChanged();
    }

    public void setOnPatientClickListener(OnPatientClickListener listener) {
        this.listener = listener;
    }

    public interface OnPatientClickListener {
        void onPatientClick(PickPatientListView.PatientListItem patient);
    }

    public class PatientViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarImage;
        TextView nameText;
        ImageView selectButton;

        /**
         * Child views are looked up once per holder so that binding does not search the row again.
         */
        public PatientViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }


        private void bindViews(View view) {
            avatarImage = view.findViewById(R.id.patient_avatar);
            nameText = view.findViewById(R.id.item_name);
            selectButton = view.findViewById(R.id.select_icon);


        }
    }
}
