/*
 * Shows a vertical list of tappable rows, one per ListItem. A selection mode decides what a tap
 * does: radio mode selects the tapped item and clears all others, checkbox mode toggles the tapped
 * item, and menu mode leaves selection alone. setData stores the list, inflates one row per item
 * and binds each item to its row's check image, so that setSelected can show or hide it. Every tap
 * applies the mode's rule and then reports the item to the listener. Mode and alignment are read
 * while rows are built, so they need to be set before setData.
 */
package com.lannotor.pillpopper.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.lannotor.pillpopper.R;

public class PickListView extends LinearLayout {
    public enum SelectionMode {
        RadioButton, CheckBox, Menu
    }

    public static final int ALIGNMENT_LEFT = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    public static final int ALIGNMENT_CENTER = Gravity.CENTER;
    public static final int ALIGNMENT_RIGHT = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

    private SelectionMode mode = SelectionMode.Menu;

    private int alignment = ALIGNMENT_CENTER;

    private List<ListItem> items;
    private ItemSelectedListener listener;
    private LayoutInflater inflater;

    /**
     * Holds the text to show, an opaque callbackData used to find an item by value, the selected
     * flag, and the row's check image once setData has bound it.
     */
    public static class ListItem {
        private CharSequence displayItem;
        private Object callbackData;
        private boolean selected = false;
        private ImageView checkView;
        private int index;

        public ListItem(CharSequence displayItem, Object callbackData) {
            this.displayItem = displayItem;
            this.callbackData = callbackData;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            updateCheckView();
        }

        /**
         * Before a row is bound, only the flag changes; setData syncs the image when it builds the
         * row.
         */
        public void updateCheckView() {
            if (checkView != null) {
                checkView.setVisibility(selected ? VISIBLE : INVISIBLE);
            }
        }

        public Object getCallbackData() {
            return callbackData;
        }

        public CharSequence getDisplayItem() {
            return displayItem;
        }

        public int getIndex() {
            return index;
        }

        public ImageView getCheckView() {
            return checkView;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setCheckView(ImageView checkView) {
            this.checkView = checkView;
        }
    }

    public interface ItemSelectedListener {
        public void onItemSelected(ListItem item);
    }

    public PickListView(Context context) {
        super(context);
        init(context, null);
    }

    public PickListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * An XML menuitem attribute yields a single-item list whose text doubles as its callback data.
     */
    public void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.PickListView);

            String menuitem = a.getString(R.styleable.PickListView_menuitem);
            if (menuitem != null) {
                List<ListItem> menuItems = new ArrayList<>();
                menuItems.add(new ListItem(menuitem, menuitem));
                setData(menuItems);
            }

            a.recycle();
        }
    }

    /**
     * Radio mode compares items by identity, so the tapped instance must belong to the current
     * list; checkbox mode flips only the tapped item; menu mode changes nothing.
     */
    private void applySelection(ListItem item) {
        switch (mode) {
            case RadioButton:
                for (ListItem i : items) {
                    if (item == i) {
                        i.setSelected(true);
                    } else {
                        i.setSelected(false);
                    }
                }
                break;
            case CheckBox:
                item.setSelected(!item.isSelected());
                break;
            case Menu:
                break;
        }
    }

    /**
     * Each string serves as both the displayed text and the callback data.
     */
    public static List<ListItem> fromStrings(List<? extends CharSequence> strings) {
        List<ListItem> items = new ArrayList<>();

        for (CharSequence s : strings) {
            items.add(new ListItem(s, s));
        }

        return items;
    }

    /**
     * Iterates the current list, so setData must have run before this is called.
     */
    public void clearSelection() {
        for (ListItem v : items) {
            v.setSelected(false);
        }
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Clears selection on the incoming list before any row exists, so selected flags carried in
     * are reset and every row starts unselected.
     */
    public void setData(List<ListItem> menuItems) {
        items = menuItems;
        removeAllViews();
        clearSelection();

        // An empty list leaves the view with no rows.
        if (menuItems.size() == 0) {
            return;
        }

        int i = 0;
        for (final ListItem item : menuItems) {
            // The index is the item's position in this list only.
            item.setIndex(i++);
            View root = inflater.inflate(R.layout.pick_list_item, null);
            root.findViewById(R.id.root).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    applySelection(item);

                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            });

            TextView label = root.findViewById(R.id.pick_list_label);
            // Alignment is read at build time; a later setAlignment affects only rows built by a
            // later setData.
            label.setGravity(alignment);
            label.setText(item.getDisplayItem());

            ImageView checkImage = root.findViewById(R.id.check_image);
            item.setCheckView(checkImage);
            // In menu mode no checkmark is set on the image and its visibility is left as the
            // layout defines it.
            if (mode == SelectionMode.CheckBox || mode == SelectionMode.RadioButton) {
                checkImage.setImageResource(R.drawable.checkmark);
                item.updateCheckView();
            }

            addView(root);
        }
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setMode(SelectionMode mode) {
        this.mode = mode;
    }

    /**
     * Picks the first item whose callbackData equals data and applies the mode's rule to it, so in
     * checkbox mode a second call with the same data deselects it. In menu mode nothing changes,
     * no match changes nothing, and null clears every item.
     */
    public void setSelectionByCallbackData(Object data) {
        if (data != null) {
            for (ListItem item : items) {
                if (data.equals(item.getCallbackData())) {
                    applySelection(item);
                    break;
                }
            }
        } else {
            clearSelection();
        }
    }
}
