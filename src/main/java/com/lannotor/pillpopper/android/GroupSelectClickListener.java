/*
 * Opens a list of the user's group display names when the picker's group button is tapped. The
 * chosen entry is handled by a GroupSelectDialogListener, which writes back through the button and
 * the two shared arrays held here.
 */
package com.lannotor.pillpopper.android;

import android.view.View;

import com.lannotor.pillpopper.model.Group;

import java.util.ArrayList;
import java.util.List;

import com.lannotor.pillpopper.R;

@SuppressWarnings({"unused", "SameParameterValue", "FieldCanBeLocal"})
class GroupSelectClickListener implements View.OnClickListener {
    final MoreTechnicalSupportActivity owner;
    final android.widget.Button button;
    final boolean[] isGroupSelected;
    final String[] selectedGroupId;
    public void onClick(View v) {

        // show dialog
        List<String> listItems = new ArrayList<>();
        for(Group groupList : owner.getState().getGroupMembership()){
            listItems.add(groupList.getDescriptionSet().getLocalDescription().getDisplayName());
        }

        // Item positions follow getGroupMembership() order, the same order onCreate used for
        // owner.groupList, so a picked index maps straight into that list.
        final String[] items = listItems.toArray(new String[0]);
        owner.showChoiceDialog(owner.activityContext, owner.getResources().getString(R.string.select_group_title), items, new GroupSelectDialogListener(this, items));
    }

    GroupSelectClickListener(final MoreTechnicalSupportActivity owner, final android.widget.Button button, final boolean[] isGroupSelected, final String[] selectedGroupId) {
        super();
        this.owner = owner;
        this.button = button;
        this.isGroupSelected = isGroupSelected;
        this.selectedGroupId = selectedGroupId;
    }
}
