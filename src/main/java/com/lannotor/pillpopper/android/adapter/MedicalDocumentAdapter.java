/*
 * Shows medical documents as rows with a title, notes and the creation time split into day, month
 * abbreviation and clock time. formatDateParts parses the creation string as UTC and reformats it
 * in the device's default time zone. Its three-element result feeds the day, month and time views.
 * Taps on a row's click area go to the listener set with setListener, along with the position
 * captured at bind time and the tapped view.
 */
package com.lannotor.pillpopper.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.model.MedicalDocuments;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.lannotor.pillpopper.R;

public class MedicalDocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Resources resources;
    OnDocumentClickListener listener;
    private Context context ;
    private List<MedicalDocuments.Document> documents ;
    private static LayoutInflater inflater = null;


    public interface OnDocumentClickListener {
        void onDocumentClick(int position, View view);
    }


    public MedicalDocumentAdapter(Context context, List<MedicalDocuments.Document> medicalDocumentsList) {
        documents = new ArrayList<>();
        this.context = context;
        // The caller's list reference is kept, replacing the empty list just created, so edits the
        // caller makes to that list appear after a notify call on this adapter.
        documents = medicalDocumentsList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_medical_document, parent, false);
        return new DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder itemViewHolder, final int position) {
        DocumentViewHolder holder = (DocumentViewHolder)itemViewHolder;
        // Index 0 is the day, 1 the month abbreviation and 2 the clock time; if parsing failed,
        // all three are null.
        String[] metaData = formatDateParts(documents.get(position).getCreated());
        holder.titleText.setText(documents.get(position).getDocTitle());
        holder.notesText.setText(documents.get(position).getDocNotes());
        holder.timeText.setText(metaData[2]);
        holder.dayText.setText(metaData[0]);
        holder.monthText.setText(metaData[1]);

        // The listener receives the position captured when this row was bound, not the holder's
        // current adapter position.
        holder.clickTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onDocumentClick(position, arg0);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items before it are inserted
        // or removed.
        return position;
    }


    @Override
    public int getItemCount() {
        return documents.size();
    }

    public MedicalDocuments.Document getItem(int position) {
        return documents.get(position);
    }

    public void setListener(OnDocumentClickListener listener) {
        this.listener = listener;
    }

    //formatting the date
    private String[] formatDateParts(String strCreated) {
        // Stays all-null if parsing throws, so callers always get a three-element array.
        String [] dateParts = new String[3];

        SimpleDateFormat format;
        // Output zone is the device default; only the parse step uses UTC.
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        try {
            // The input must include a fractional-seconds part after a dot; a string without it
            // fails to parse and all three parts stay null.
            String pattern = "yyyy-MM-dd HH:mm:ss.S";
            format = new SimpleDateFormat(pattern);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date createdDate = format.parse(strCreated);

            format = new SimpleDateFormat("dd");
            format.setTimeZone(timeZone);
            dateParts[0] = format.format(createdDate);

            format = new SimpleDateFormat("MMM");
            format.setTimeZone(timeZone);
            dateParts[1] = format.format(createdDate);

            // 12-hour clock with an AM/PM marker; for example, 15:30 UTC on a device at UTC+2
            // gives "05:30 PM".
            format = new SimpleDateFormat("hh:mm aa");
            format.setTimeZone(timeZone);
            dateParts[2] = format.format(createdDate);

        }catch (Exception ex) {
            // Parse failures and a null input are caught here and printed, and the partly filled
            // or empty array is still returned.
            ex.printStackTrace();
        }
       return dateParts;
    }

    public class DocumentViewHolder extends RecyclerView.ViewHolder {
        private TextView dayText;
        private TextView timeText;
        private TextView monthText;
        private TextView titleText;
        private TextView notesText;
        private TextView clickTarget;

        private DocumentViewHolder(View itemView){
            super(itemView);

            dayText = itemView.findViewById(R.id.document_day_text);
            timeText = itemView.findViewById(R.id.document_time_text);
            monthText = itemView.findViewById(R.id.document_month_text);
            titleText = itemView.findViewById(R.id.document_title_text);
            notesText = itemView.findViewById(R.id.document_notes_text);
            clickTarget = itemView.findViewById(R.id.document_click_area);
        }
    }


}
