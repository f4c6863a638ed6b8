/*
 * Edits an EditableStringList that a caller passes in through intent extras. The list shows each
 * item, in sorted order, with edit and delete buttons, and ends with one extra "add new item" row.
 * Adding and editing both open InputTextActivity, and the typed text comes back through
 * onActivityResult, where the request code tells the two cases apart. The item being edited is
 * kept in a field and saved in the instance state, so an edit result still finds its target after
 * the activity is recreated. Every change goes straight into the shared list, and the Done button
 * returns RESULT_OK to the caller.
 */
package com.lannotor.pillpopper.android;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.IntentExtras.ExtrasException;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.EditableStringItemIfc;
import com.lannotor.pillpopper.model.EditableStringList;

import java.util.ArrayList;
import java.util.List;

import com.lannotor.pillpopper.R;

/**
 * This activity will let you edit a list of strings. It both edits the list
 * and allows you to delete items from the list. It also allows you to add
 * new items.
 */
public class EditStringListActivity extends BaseActivity {
  private static final String EDITABLE_LIST_KEY = "KEY_EDITABLE_STRING_LIST";
  private final EditStringListActivity context = this;
  /**
   * Read from the intent in onCreate; every add, edit and delete below changes this object
   * directly rather than a copy held by the adapter.
   */
  private EditableStringList<?> editableList;
  private EditStringAdapter adapter;
  private static final int REQUEST_ADD_ITEM = 1;
  private static final int REQUEST_EDIT_ITEM = 2;
  private static final String ITEM_BEING_EDITED_KEY = "KEY_ITEM_BEING_EDITED";
  /**
   * Set when an edit button is tapped, then read and cleared when the REQUEST_EDIT_ITEM result
   * arrives. It is also saved and restored through the bundle, because the activity can be
   * recreated while InputTextActivity is in front.
   */
  private EditableStringItemIfc itemBeingEdited = null;
  private DoseCastPreferences preferences;


  /**
   * Rebuilds the adapter's rows from the sorted list each time, so rows always match the list
   * after any add, edit or delete.
   */
  private void refreshList() {
    adapter.clear();
    for (EditableStringItemIfc line : editableList.getSortedList()) {
      adapter.add(line);
    }
    // The trailing null is the marker that bind() turns into the "add new item" row. A list of 3
    // items therefore gives 4 rows, and an empty list gives just the add row.
    adapter.add(null);
    adapter.notifyDataSetChanged();
  }


  /**
   * Asks for confirmation, then deletes the person and every drug that
   * belongs to that person.
   */
  private void showDeletePersonDialog(final EditableStringItemIfc item) {
    final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    dialog.setContentView(R.layout.delete_person_dialog);
    dialog.setTitle(getString(R.string.delete_person_title));
    Button deleteButton = dialog.findViewById(R.id.dialog_delete_button);
    Button cancelButton = dialog.findViewById(R.id.dialog_cancel_button);
    ((TextView) dialog.findViewById(R.id.dialog_message))
        .setText(Html.fromHtml("<font color='#EE0000'>WARNING: </font>" + getString(R.string.delete_person_prompt) + " "
            + item.getMixin().getName() + "?"));
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Loops over a copy so that deleteDrug changes the live drug list, not the collection
        // being iterated.
        List<?> drugs = new ArrayList<>(getState().getDrugList().getAll());
        for (int i = 0; i < drugs.size(); i++) {
          Drug drug = (Drug) drugs.get(i);
          // Drugs with no person are skipped; the others match by GUID, not by object identity.
          if (drug.getPerson() != null
              && drug.getPerson().getGuid().equals(item.getMixin().getGuid())) {
            // The drug is flagged as deleted on the object itself and also removed from the
            // state's drug list by GUID.
            drug.setDeleted(true);
            getState().getDrugList().deleteDrug(drug.getGuid());
          }
        }
        // The person is removed only after its drugs are gone, and then the rows are rebuilt.
        editableList.deleteItem(item);
        refreshList();
        dialog.dismiss();
      }
    });
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }


  /**
   * Start this activity.
   * @param callingActivity the activity that starts this one
   * @param editableList the list to edit
   * @param requestCode the request code for when the activity completes
   */
  public static void start(BaseActivity callingActivity, EditableStringList<?> editableList,
      int requestCode) {
    Intent startIntent = new Intent(callingActivity.getApplicationContext(),
        EditStringListActivity.class);
    try {
      // If storing the list in the extras throws ExtrasException, the exception is caught and the
      // activity is not started.
      callingActivity.appContext
          .fromIntent(callingActivity, startIntent)
          .put(EDITABLE_LIST_KEY, editableList);
      callingActivity.startActivityForResult(startIntent, requestCode);
    } catch (ExtrasException e) {}
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK results change the list, but refreshList below runs for every result,
    // including a cancel.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case REQUEST_ADD_ITEM: {
          String name = InputTextActivity.getResultText(data);
          // A null result means no text came back, so no item is created.
          if (name != null) {
            AppLog.log("Adding new %s: %s", getString(editableList.getItemNameStringId()), name);
            editableList.createNewItem(name);
          }
          break;
        }
        case REQUEST_EDIT_ITEM: {
          // Takes the target saved when the edit button was tapped and clears it afterwards, so a
          // later result cannot update the same item again.
          if (itemBeingEdited != null) {
            String name = InputTextActivity.getResultText(data);
            if (name != null)
              itemBeingEdited.getMixin().update(name);
            itemBeingEdited = null;
          }
          break;
        }
      }
    }
    refreshList();
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.edit_string_list);

    preferences = new DoseCastPreferences(context);

    // get the editable list from the intent
    try {
      // Without a list nothing on this screen can work, so the activity finishes and returns
      // before any view touches the null field.
      editableList = appContext.fromIntent(this, getIntent()).get(EDITABLE_LIST_KEY, EditableStringList.class);
    } catch (ExtrasException e) {
      finish();
      return;
    }

    // Restore the instance state IF there is an instance state.
    if (savedInstanceState != null) {
      try {
        // If the stored item cannot be read, the field stays null and the pending edit result is
        // ignored.
        itemBeingEdited = appContext.fromBundle(this, savedInstanceState)
            .get(ITEM_BEING_EDITED_KEY, EditableStringItemIfc.class);
      } catch (ExtrasException e) {}
    }

    adapter = new EditStringAdapter();

    ListView lv = findViewById(R.id.edit_string_list_view);
    lv.setAdapter(adapter);

    TextView title = findViewById(R.id.EditStringListTitle);
    String name = getString(editableList.getPluralNameStringId());
    title.setText(String.format(getString(R.string.edit_item_format), name));

    // Done reports RESULT_OK to whoever started this activity through start().
    initToolbar(R.id.action_bar); setupButton(0, R.id.action_bar_done, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        context.setResult(RESULT_OK);
        finish();
      }
    });

    refreshList();
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    try {
      // Saves the item even when it is null, which restores as "no edit pending".
      appContext.fromBundle(this, outState).put(ITEM_BEING_EDITED_KEY, itemBeingEdited);
    } catch (ExtrasException e) {}
  }


  /**
   * Passes 0 as the layout resource because getView builds its own EditStringItemView rows instead
   * of inflating one.
   */
  private class EditStringAdapter extends ArrayAdapter<EditableStringItemIfc> {
    public EditStringAdapter() {
      super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      EditStringItemView itemView;
      // Recycled rows are reused; bind() resets visibility, background, text and listeners, so a
      // row can switch between the add row and a normal row.
      if (convertView == null) {
        itemView = new EditStringItemView();
      } else {
        itemView = (EditStringItemView)convertView;
      }
      EditableStringItemIfc item = getItem(position);
      itemView.bind(item);
      return itemView;
    }
  }

  private class EditStringItemView extends LinearLayout {
    private TextView label;
    private ImageButton editButton;
    private ImageButton deleteButton;

    public EditStringItemView() {
      super(context);
      inflater.inflate(R.layout.edit_string_list_item, this);
      label = findViewById(R.id.esl_entry_name);
      editButton = findViewById(R.id.esl_entry_edit);
      deleteButton = findViewById(R.id.esl_entry_delete);
    }

    public void bind(final EditableStringItemIfc item) {
      // Null is the marker added last by refreshList: both buttons are hidden and the label itself
      // launches the add dialog.
      if (item == null) {
        // special entry for big "add item" link
        editButton.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
        label.setBackgroundResource(R.drawable.add_item_background);
        label.setText(String.format(getString(R.string.add_new_item_format),
            getString(editableList.getItemNameStringId())));
        label.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            String title = String.format(getString(R.string.add_item_title_format),
                getString(editableList.getItemNameStringId()));
            String okButtonText = String.format(getString(R.string.add_item_button_format),
                getString(editableList.getItemNameStringId()));
            InputTextActivity.start(context, title,
                null, okButtonText, REQUEST_ADD_ITEM);
          }
        });
      } else {
        // normal display, but make sure all style is removed from "add item" which
        // might have been there already before a change
        label.setBackgroundDrawable(null);
        label.setText(item.toString());
        // Removes the add-row click handler a recycled view may still carry.
        label.setOnClickListener(null);
        deleteButton.setVisibility(VISIBLE);
        deleteButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // canBeDeleted returns a message when the item must not be deleted; that message is
            // shown and deletion stops. A null result goes on to the confirmation question.
            String result = item.canBeDeleted(context);
            if (result != null) {
              DialogHelper.showMessageText(context, result);
              return;
            }
            DialogHelper.showQuestion(context,
                String.format(context.getString(R.string.delete_item_confirm_format), item.toString()),
                new DialogHelper.ConfirmedListener() {
                  @Override
                  public void onConfirmed() {
                    editableList.deleteItem(item);
                    refreshList();
                  }
                });
          }
        });
        editButton.setVisibility(VISIBLE);
        editButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // The item is remembered before InputTextActivity opens so onActivityResult knows what
            // to update; the current text is passed in as the starting value.
            itemBeingEdited = item;
            InputTextActivity.start(context,
                String.format(getString(R.string.edit_item_format),
                    getString(editableList.getItemNameStringId())),
                item.toString(),
                "",
                REQUEST_EDIT_ITEM);
          }
        });
      }
    }
  }
}
