/*
 * Lists out-patient users with a formatted user id, an optional Base64-encoded name, a last-seen
 * time and a check mark for selected users. Tapping a row reports its position to the listener.
 * Tapping the icon opens a dialog that edits the name, Base64-encodes it and sends it to the
 * server through ServerClient with action "patientName". When the parsed reply reports success,
 * the local record is updated and the list rebound; the server's message is shown either way.
 * Last-seen strings are parsed as UTC and shown in the device's zone.
 */
package com.lannotor.pillpopper.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerTaskRunner;
import com.lannotor.pillpopper.model.OutPatientUsers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import callback.ResponseCallback;
import com.lannotor.pillpopper.R;

public class OutPatientUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    OnPatientSelectedListener listener;
    public Resources resources;
    private BaseActivity activity;
    private Context context ;
    private Dialog dialog ;
    /**
     * The caller's list, used directly for display and updated in place when a name is saved.
     */
    private List<OutPatientUsers.User> patients ;
    /**
     * Separate copy of the list taken at construction, so later changes to the caller's list do
     * not reach it.
     */
    private ArrayList<OutPatientUsers.User> unfilteredPatients ;
    private ServerTaskRunner<OutPatientUsers> pendingCallback = null;

    public interface OnPatientSelectedListener {
        void onPatientSelected(int position);
    }


    public OutPatientUserAdapter(Context context, BaseActivity activity, List<OutPatientUsers.User> sortedPersonList) {
        this.context = context;
        this.activity = activity;
        this.patients = sortedPersonList;
        this.unfilteredPatients = new ArrayList<OutPatientUsers.User>();
        this.unfilteredPatients.addAll(sortedPersonList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_out_patient_user,
                viewGroup, false);
        return (new PatientViewHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder itemViewHolder, final int position) {
        PatientViewHolder holder = (PatientViewHolder) itemViewHolder;
        holder.userIdText.setText((AppUtils.formatGuid(patients.get(position).getUserId())));
        // A non-empty stored name shows the name view and the named icon; a null or empty name
        // hides the name view and shows the add-name icon.
        if ((patients.get(position).getPatientName() != null) && !(patients.get(position).getPatientName().isEmpty())) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.patientIcon.setImageResource(R.drawable.ic_patient_named);
            try {
                byte[] decodeBytes;
                // The stored name is Base64 text; undecodable input throws and is caught below,
                // leaving whatever text a recycled holder showed before.
                decodeBytes = Base64.decode(patients.get(position).getPatientName(), Base64.DEFAULT);
                // Bytes are turned into text with the platform default charset, matching
                // name.getBytes() when saving.
                String decodeString = new String(decodeBytes);
                holder.nameText.setText(decodeString);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            holder.nameText.setVisibility(View.GONE);
            holder.patientIcon.setImageResource(R.drawable.ic_patient_add_name);
        }
        holder.lastSeenText.setText(formatLastSeen(patients.get(position).getLastSeen()));

        // The check mark sits in the end (right) drawable slot; the else branch clears it so a
        // recycled holder does not keep a previous row's mark.
        if (patients.get(position).isSelected()) {
            holder.userIdText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected_check, 0);
        } else {
            holder.userIdText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        holder.patientIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both handlers use the position captured at bind time rather than the holder's
                // current adapter position.
                showEditNameDialog(context, position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Called without a null check, so setListener must run before any row can be
                // tapped.
                listener.onPatientSelected(position);
            }
        });
    }

    public OutPatientUsers.User getItem(int position) {
        return patients.get(position);
    }

    public void setListener(OutPatientUserAdapter.OnPatientSelectedListener listener) {
        this.listener = listener;
    }



    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return this.patients.size();
    }

    public class PatientViewHolder extends RecyclerView.ViewHolder {
        private TextView userIdText;
        private TextView nameText;
        private TextView lastSeenText;
        private ImageView patientIcon;

        private PatientViewHolder(View itemView){
            super(itemView);

            nameText = itemView.findViewById(R.id.patient_name_text);
            userIdText = itemView.findViewById(R.id.user_id_text);
            lastSeenText = itemView.findViewById(R.id.last_seen_text);
            patientIcon = itemView.findViewById(R.id.patient_icon);
        }
    }


    // Dialog to add or rename a patient name
    private void showEditNameDialog(Context contxt, final int position) {
        // Kept in a field so the server callback can close it; each new dialog replaces the stored
        // reference.
        dialog = new Dialog(contxt, R.style.PatientNameDialog);
        dialog.setContentView(R.layout.dialog_patient_name);
        // Back and outside taps do not close the dialog; it closes through the cancel button or
        // when the server reply is parsed.
        dialog.setCancelable(false);
        final TextView titleText;
        final EditText nameInput;
        Button saveButton;
        Button cancelButton;

        titleText = dialog.findViewById(R.id.name_required_text);
        nameInput = dialog.findViewById(R.id.patient_name_input);
        saveButton = dialog.findViewById(R.id.save_button);
        cancelButton = dialog.findViewById(R.id.cancel_button);
        // The input is pre-filled with the current name, decoded from Base64, when one exists.
        if( patients.get(position).getPatientName() != null) {
            byte[] decodeBytes;
            decodeBytes = Base64.decode(patients.get(position).getPatientName(), Base64.DEFAULT);
            String decodeString = new String(decodeBytes);
            nameInput.setText(decodeString);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                // An empty name shows the required-name text and sends nothing; a non-empty name
                // hides that text and is saved.
                if ((name != null) && (!name.isEmpty())) {
                    titleText.setVisibility(View.GONE);
                    byte[] encodeBytes;
                    // The same encoded string is sent to the server and, on success, stored on the
                    // record, so onBindViewHolder can decode it again.
                    encodeBytes = Base64.encode(name.getBytes(), Base64.DEFAULT);
                    String encodeString = new String(encodeBytes);
                    savePatientName(position, encodeString);
                }else{
                    titleText.setVisibility(View.VISIBLE);
                }
            }
        });

        dialog.show();
    }

    private void savePatientName(final int position, final String name){
        try {
            // The request body is built as JSON through the request's writer, one optional string
            // field at a time, and closed before sending.
            final ServerClient client = ServerClient.getInstanceForContext(activity.getAppContext());
            ServerClient.ServerRequest request = client.new ServerRequest();
            AppUtils.writeOptionalString(request.getJsonWriter(), "action", "patientName");
            AppUtils.writeOptionalString(request.getJsonWriter(), "action", "patientName");
            AppUtils.writeOptionalString(request.getJsonWriter(), "hardwareId", patients.get(position).getHardwareId());
            AppUtils.writeOptionalString(request.getJsonWriter(), "userId", patients.get(position).getUserId());
            AppUtils.writeOptionalString(request.getJsonWriter(), "patientName", name);
            request.close();
            client.sendAsyncRequestSafe(request, "patientName",
                    new ResponseCallback() {
                        @Override
                        public Object onSuccess(JSONObject serverResponse) {
                            OutPatientUsers patientResult;
                            Gson gson = new Gson();
                            // The whole reply is mapped onto OutPatientUsers with Gson to read its
                            // success flag and message.
                            patientResult = gson.fromJson(serverResponse.toString(),
                                    OutPatientUsers.class);
                            // The dialog is closed for any parsed reply, whether or not it reports
                            // success.
                            dialog.cancel();
                            if(patientResult != null && patientResult.isSuccess()) {
                                // Only a successful reply updates the local record, and
                                // notifyDataSetChanged rebinds every row to show the new name.
                                patients.get(position).setPatientName(name);
                                notifyDataSetChanged();
                            }
                            DialogHelper.showMessageText(activity, patientResult.getMessage());
                            return null;
                        }
                        @Override
                        public Object onFailure(Throwable e) {
                            // On failure the throwable is returned and the dialog is left open.
                            return e;
                        }
                    }
            );
        }catch (ServerClient.ServerException | IOException ex) {
            // ServerException and IOException are printed only; nothing is shown to the user and
            // the dialog stays open.
            ex.printStackTrace();
        }
    }

    /**
     * Converts a UTC "yyyy-MM-dd HH:mm:ss.S" string into "MM-dd-yyyy HH:mm:ss" in the device's
     * zone; for example, 23:30 UTC on a device at UTC-5 becomes 18:30:00. A null or unparseable
     * input returns an empty string.
     */
    private String formatLastSeen(String strLastSeen) {
        String lastSeen = "";
        SimpleDateFormat format;
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        try {
            String pattern = "yyyy-MM-dd HH:mm:ss.S";
            format = new SimpleDateFormat(pattern);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date lastSeenDate = format.parse(strLastSeen);
            format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            format.setTimeZone(timeZone);
            lastSeen = format.format(lastSeenDate);

        }catch (Exception ex) {
            ex.printStackTrace();
        }
       return lastSeen;
    }

}
