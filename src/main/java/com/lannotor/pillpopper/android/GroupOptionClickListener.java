/*
 * Handles a tap on one entry of the group list dialog. It toasts the chosen group's guid, writes
 * the entry's label onto the picker button, and stores the selection in the one-element arrays
 * held by GroupPickerClickListener, which the enclosing dialog's Save handler reads later. Index i
 * picks both the label from options and the guid from groupChoices, so the two must be in the same
 * order.
 */
package com.lannotor.pillpopper.android;

import android.content.DialogInterface;
import android.widget.Toast;

class GroupOptionClickListener implements DialogInterface.OnClickListener {
         final GroupPickerClickListener listener;

        public void onClick(DialogInterface dialog, int i) {
            Toast.makeText(listener.activity.activityContext, listener.activity.groupChoices.get(i).getGroupGuid(),
                    Toast.LENGTH_SHORT).show();
            String entry = options[i];
            listener.button.setText(entry);
            listener.isGroupSelected[0] =true;
            listener.selectedGroupId[0] = listener.activity.groupChoices.get(i).getGroupGuid();
        }

        /**
         * The Options.
         */
        final String[] options;

        /**
         * Instantiates a new Group option click listener.
         *
         * @param groupPickerClickListener the group picker click listener
         * @param options                  the options
         */
        GroupOptionClickListener(final GroupPickerClickListener groupPickerClickListener, final String[] options) {
            this.listener =groupPickerClickListener;
            this.options = options;
        }
    }
