/*
 * Handles a pick from the group list: toasts the group's guid, puts the picked name on the button,
 * and sets the shared flag and guid that the picker's OK button checks.
 */
package com.lannotor.pillpopper.android;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lannotor.pillpopper.model.GroupItem;

@SuppressWarnings("FieldCanBeLocal")
class GroupSelectDialogListener implements DialogInterface.OnClickListener {
    final GroupSelectClickListener listener;
    final String[] items;

    @Override
    public void onClick(DialogInterface dialog, final int item) {
        Toast.makeText(listener.owner.activityContext, listener.owner.groupList.get(item).getGroupGuid(), Toast.LENGTH_SHORT).show();

        final String itemString = items[item];
        listener.button.setText(itemString);
        listener.isGroupSelected[0] = true;
        // The index matches items because both lists follow group membership order.
        listener.selectedGroupId[0] = listener.owner.groupList.get(item).getGroupGuid();
    }

    GroupSelectDialogListener(final GroupSelectClickListener listener, final String[] items) {
        super();
        this.listener = listener;
        this.items = items;
    }
}
