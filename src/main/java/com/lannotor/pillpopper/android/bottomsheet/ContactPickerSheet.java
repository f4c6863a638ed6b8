package com.lannotor.pillpopper.android.bottomsheet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.AddMedFriendActivity;

/**
 * Bottom sheet that starts adding a med friend: either from a phone number picked in the
 * contacts app, whose name and number then fill the form, or with an empty form.
 */
public class ContactPickerSheet extends BottomSheetDialogFragment {
    private static final int REQUEST_PICK_CONTACT = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.contact_picker_sheet, container, false);
        root.findViewById(R.id.contact_picker_from_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a phone entry returns it with its contact's name, and the pick itself
                // grants access to that entry, so no contacts permission is needed.
                Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                try {
                    startActivityForResult(pick, REQUEST_PICK_CONTACT);
                } catch (ActivityNotFoundException e) {
                    openForm(null, null);
                }
            }
        });
        root.findViewById(R.id.contact_picker_manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForm(null, null);
            }
        });
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null)
            return;
        String name = null;
        String phone = null;
        Uri picked = data.getData();
        Cursor cursor = requireContext().getContentResolver().query(picked, new String[] {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                    phone = cursor.getString(1);
                }
            } finally {
                cursor.close();
            }
        }
        openForm(name, phone);
    }

    /**
     * Opens the add-med-friend form, filled with the contact's name and number when given.
     */
    private void openForm(String name, String phone) {
        Intent intent = new Intent(requireContext(), AddMedFriendActivity.class);
        if (name != null)
            intent.putExtra("contactName", name);
        if (phone != null)
            intent.putExtra("contactPhoneNumber", phone);
        startActivity(intent);
        dismiss();
    }
}
