package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.android.view.PickListView.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic screen for picking one item, or several with setMultiSelect, from a list. Callers build
 * it with builder(...).setTitle(...)...start() and read the callback data of the picked items with
 * getResultObject, getResultString or getSelection. The items, the selection and the selection
 * message are objects of the caller's screen, so they travel by reference (IntentExtras).
 */
public class PickListActivity extends BaseActivity {
    private static final String BUILDER_KEY = "KEY_PICK_LIST";
    private static final String SELECTION_KEY = "KEY_SELECTION";

    private Builder builder;
    private PickListView listView;
    private TextView messageView;

    /**
     * Describes the current selection of a multi-select list, or returns null when there is nothing
     * to say. While it returns a message, done does not accept the selection.
     */
    public interface SelectionMessage {
        String getMessage(List<Object> selectedItems);
    }

    /**
     * The list to show and how it is picked from.
     */
    public static class Builder {
        private final BaseActivity host;
        private final List<ListItem> items;
        private final int requestCode;
        private CharSequence title;
        private int promptId;
        private int helpTextId;
        private boolean multiSelect;
        private boolean checkable;
        private final List<Object> selection = new ArrayList<>();
        private SelectionMessage selectionMessage;

        private Builder(BaseActivity host, List<ListItem> items, int requestCode) {
            this.host = host;
            this.items = items;
            this.requestCode = requestCode;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The item whose callback data equals this one starts selected.
         */
        public Builder setSelected(Object callbackData) {
            selection.clear();
            selection.add(callbackData);
            return this;
        }

        /**
         * The items whose callback data are in this list start selected.
         */
        public Builder setSelection(List<?> callbackData) {
            selection.clear();
            if (callbackData != null)
                selection.addAll(callbackData);
            return this;
        }

        public Builder setPrompt(int promptId) {
            this.promptId = promptId;
            return this;
        }

        public Builder setHelpTextResource(int helpTextId) {
            this.helpTextId = helpTextId;
            return this;
        }

        /**
         * Several items may be checked; done returns them all.
         */
        public Builder setMultiSelect() {
            multiSelect = true;
            return this;
        }

        /**
         * A tap only checks the item; done returns it. Otherwise a single-select list returns the
         * item at the tap.
         */
        public Builder setCheckable() {
            checkable = true;
            return this;
        }

        public Builder setSelectionMessage(SelectionMessage selectionMessage) {
            this.selectionMessage = selectionMessage;
            return this;
        }

        /**
         * If the list can't be written to the extras, the screen is not started.
         */
        public void start() {
            Intent intent = new Intent(host, PickListActivity.class);
            try {
                host.appContext.fromIntent(host, intent).put(BUILDER_KEY, this);
                host.startActivityForResult(intent, requestCode);
            } catch (IntentExtras.ExtrasException e) {
                // not able to set extras
            }
        }
    }

    public static Builder builder(BaseActivity host, List<ListItem> items, int requestCode) {
        return new Builder(host, items, requestCode);
    }

    /**
     * The callback data of the picked items, in list order; empty when nothing was picked.
     */
    public static List<Object> getSelection(BaseActivity host, Intent data) {
        try {
            List<Object> picked = host.appContext.fromIntent(host, data).getList(SELECTION_KEY);
            if (picked != null)
                return picked;
        } catch (IntentExtras.ExtrasException | NullPointerException e) {
            // no result: nothing picked
        }
        return new ArrayList<>();
    }

    /**
     * The callback data of the picked item; null when nothing was picked.
     */
    public static Object getResultObject(BaseActivity host, Intent data) {
        List<Object> picked = getSelection(host, data);
        return picked.isEmpty() ? null : picked.get(0);
    }

    /**
     * The picked item's callback data as text; null when nothing was picked.
     */
    public static String getResultString(BaseActivity host, Intent data) {
        Object picked = getResultObject(host, data);
        return picked == null ? null : picked.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_list);
        try {
            builder = appContext.fromIntent(this, getIntent()).get(BUILDER_KEY, Builder.class);
        } catch (IntentExtras.ExtrasException e) {
            builder = null;
        }
        // Nothing to show once the process has lost the list.
        if (builder == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.pick_list_title)).setText(builder.title);
        showText(R.id.pick_list_prompt, builder.promptId);
        showText(R.id.pick_list_help, builder.helpTextId);
        messageView = findViewById(R.id.pick_list_message);

        listView = findViewById(R.id.pick_list_view);
        listView.setAlignment(PickListView.ALIGNMENT_LEFT);
        listView.setMode(builder.multiSelect ? PickListView.SelectionMode.CheckBox
                : PickListView.SelectionMode.RadioButton);
        listView.setData(builder.items);
        for (ListItem item : builder.items)
            item.setSelected(builder.selection.contains(item.getCallbackData()));
        listView.setListener(new PickListView.ItemSelectedListener() {
            @Override
            public void onItemSelected(ListItem item) {
                if (builder.multiSelect || builder.checkable)
                    updateMessage();
                else
                    finishWithSelection();
            }
        });
        updateMessage();

        if (builder.multiSelect || builder.checkable) {
            setupButton(0, R.id.pick_list_done, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateMessage() == null)
                        finishWithSelection();
                }
            });
        }
        setupBackButton(R.id.pick_list_cancel);
    }

    private void showText(int viewId, int textId) {
        if (textId == 0)
            return;
        TextView view = findViewById(viewId);
        view.setText(textId);
        view.setVisibility(View.VISIBLE);
    }

    private List<Object> selectedData() {
        List<Object> selected = new ArrayList<>();
        for (ListItem item : builder.items) {
            if (item.isSelected())
                selected.add(item.getCallbackData());
        }
        return selected;
    }

    /**
     * Shows the selection message for the current selection and returns it.
     */
    private String updateMessage() {
        String message = builder.selectionMessage == null ? null
                : builder.selectionMessage.getMessage(selectedData());
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return message;
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        try {
            appContext.fromIntent(this, data).put(SELECTION_KEY, selectedData());
            setResult(RESULT_OK, data);
        } catch (IntentExtras.ExtrasException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
