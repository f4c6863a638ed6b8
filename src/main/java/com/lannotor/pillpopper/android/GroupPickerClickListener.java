/*
 * Opens the group list dialog when the group picker button is tapped. It collects each membership
 * group's display name, in membership order, into an array and passes it to
 * NotificationsActivity.showOptionsDialog together with a GroupOptionClickListener. The button and
 * the two one-element arrays belong to the dialog that created this listener, so a pick made
 * through GroupOptionClickListener is visible to that dialog's Save handler.
 */
package com.lannotor.pillpopper.android;

import android.view.View;
import android.widget.Button;

import com.lannotor.pillpopper.model.Group;

import java.util.ArrayList;
import java.util.List;

import com.lannotor.pillpopper.R;

// prepare popup

    class GroupPickerClickListener implements View.OnClickListener  {
         final NotificationsActivity activity;

        @Override
        public void onClick(View v) {
            List<String> groupsList=new ArrayList<>();
            for (Group g:activity.getState().getGroupMembership()
                    ) {
                String groupName = g.getDescriptionSet().getLocalDescription().getDisplayName();
                groupsList.add(groupName);
            }
            String[] groupsChoicesString = groupsList.toArray(new String[0]);
            activity.showOptionsDialog(activity.activityContext,activity.getResources().getString(
                    R.string.select_group_title),groupsChoicesString,new GroupOptionClickListener(this,groupsChoicesString));
        }

        final Button button;
         /**
          * These single-slot arrays act as mutable holders. The caller keeps the same array
          * objects, so writing index 0 through this listener changes what the caller reads.
          */
         final boolean[] isGroupSelected;
         final String[] selectedGroupId;
        GroupPickerClickListener(final NotificationsActivity notificationsActivity,
                                 final Button groupPickerButton, final boolean[] isGroupSelected, final String[] selectedGroupId) {
            this.activity = notificationsActivity;
            this.button=groupPickerButton;
            this.isGroupSelected=isGroupSelected;
            this.selectedGroupId=selectedGroupId;
        }
    }
