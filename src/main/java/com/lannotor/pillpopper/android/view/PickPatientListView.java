/*
 * Shows a vertical list of patient rows, each built from a PatientListItem that carries a name,
 * birth date, image string, callback data, an untyped mixin and a Person. setData builds rows in
 * one of two forms chosen by its type argument. Dependent rows show only the name and a key icon,
 * which opens an edit/delete dialog. Other rows show name and birthday, and the static
 * SelectPatientActivity.displayMode string decides whether a radio button, edit and menu buttons,
 * or neither are visible. Row taps apply the selection mode (skipped in menu mode) and are
 * reported to the click listener, which setListeners installs together with the others.
 */
package com.lannotor.pillpopper.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.SelectPatientActivity;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.EditableStringItemIfc;
import com.lannotor.pillpopper.model.EditableStringItemMixin;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.State;

import java.util.ArrayList;
import java.util.List;

import com.lannotor.pillpopper.R;

public class PickPatientListView extends LinearLayout {
    public enum PatientSelectionMode {
        RadioButton, CheckBox, Menu
    }

    public static final int ALIGNMENT_LEFT = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    public static final int ALIGNMENT_CENTER = Gravity.CENTER;
    public static final int ALIGNMENT_RIGHT = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

    private PatientSelectionMode mode = PatientSelectionMode.Menu;

    private int alignment = ALIGNMENT_CENTER;

    private List<PatientListItem> items;
    private ItemClickListener itemClickListener;
    private ItemDeletedListener itemDeletedListener;
    private ItemEditListener itemEditListener;
    private ItemCheckedListener itemCheckedListener;
    private PremiumViewController medFriendAccessListener;
    private LayoutInflater inflater;
    /**
     * Overwritten for every row setData builds, so it ends up referring to the last row's button;
     * each item keeps its own reference for selection updates.
     */
    private RadioButton radioButton;

    /**
     * The mixin is kept as a plain Object: the dialog casts it straight to
     * EditableStringItemMixin, while a row tap passes it on only when it is one and passes null
     * otherwise.
     */
    public static class PatientListItem {
        private CharSequence dob;
        private CharSequence displayItem;
        private CharSequence profileImage;
        private Object callbackData;
        private boolean selected = false;
        private ImageView checkView;
        private int index;
        private Object mixin;
        private RadioButton radioButton;
        private Person person;

        public PatientListItem(CharSequence dob, CharSequence displayItem, CharSequence profileImageBase64, Object callbackData, Object mixin, Person person) {
            this.displayItem = displayItem;
            this.dob = dob;
            this.profileImage = profileImageBase64;
            this.callbackData = callbackData;
            this.mixin = mixin;
            this.person = person;

        }

        public void setSelected(boolean selected1) {
            selected = selected1;

            updateCheckView();
        }

        /**
         * displayMode is read on every call: when it equals "true", selection is shown through the
         * radio button's checked state; otherwise it is shown by making the check image visible or
         * invisible.
         */
        public void updateCheckView() {
            if (checkView != null && !SelectPatientActivity.displayMode.equals("true")) {
                checkView.setVisibility(selected ? VISIBLE : INVISIBLE);
            }
            if (SelectPatientActivity.displayMode.equals("true")) {
                if (radioButton != null) {
                    radioButton.setChecked(selected?true:false);
                }
            }
        }

        public Object getCallbackData() {
            return callbackData;
        }

        public CharSequence getDob() {
            return dob;
        }

        public CharSequence getDisplayItem() {
            return displayItem;
        }

        public int getIndex() {
            return index;
        }

        public CharSequence getProfileImage() {
            return profileImage;
        }

        public RadioButton getRadioButton() {
            return radioButton;
        }

        public ImageView getCheckView() {
            return checkView;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setIndex(int index1) {
            index = index1;
        }

        public void setRadioButton(RadioButton radioButton1) {
            radioButton = radioButton1;
        }

        public void setCheckView(ImageView checkView1) {
            checkView = checkView1;
        }
    }

    public interface ItemClickListener {
        public void onItemClick(PatientListItem patientListItem, EditableStringItemIfc who, EditableStringItemMixin mixins);
    }

    public interface ItemDeletedListener {
        public void onItemDeleted(PatientListItem patientListItem, EditableStringItemIfc editableStringItem, EditableStringItemMixin mixins);
    }

    public interface ItemEditListener {
        public void onItemEdit(PatientListItem patientListItem, EditableStringItemIfc who, EditableStringItemMixin mixins);
    }

    public interface ItemCheckedListener {
        public void onItemChecked(PatientListItem patientListItem, EditableStringItemIfc who, EditableStringItemMixin mixins);
    }

    public PickPatientListView(Context context) {
        super(context);
        init(context, null);
    }

    public PickPatientListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads the same styleable attributes as PickListView; a menuitem attribute becomes one item
     * whose text fields, callback data and mixin are all that string, with a null person, built
     * with type "" so it takes the non-dependent form.
     */
    public void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.PickListView);

            String menuitem = a.getString(R.styleable.PickListView_menuitem);
            if (menuitem != null) {
                List<PatientListItem> menuItems = new ArrayList<>();
                menuItems.add(new PatientListItem(menuitem, menuitem, menuitem, menuitem, menuitem, null));
                setData(menuItems, "");
            }

            a.recycle();
        }
    }

    /**
     * Same rules as in PickListView: radio mode selects by identity and clears the rest, checkbox
     * mode toggles, menu mode does nothing.
     */
    private void applySelection(PatientListItem item) {
        switch (mode) {
            case RadioButton:
                for (PatientListItem i : items) {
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
     * Each string fills the birth date, name, image, callback data and mixin alike, and the person
     * is null.
     */
    public static List<PatientListItem> fromStrings(List<? extends CharSequence> strings) {
        List<PatientListItem> items = new ArrayList<>();

        for (CharSequence s : strings) {
            items.add(new PatientListItem(s, s, s, s, s, null));
        }

        return items;
    }

    public void clearSelection() {
        for (PatientListItem v : items) {
            v.setSelected(false);
        }
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * The chosen dialog entry is recognised by comparing its text against the same edit and delete
     * string resources used to build the list.
     */
    private void showItemMenu(final PatientListItem item) {
        final CharSequence[] items = {getResources().getString(R.string.edit),
                getResources().getString(R.string.delete)};

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.dialog_theme);
        dialog.setTitle(getResources().getString(R.string.choose_action));
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item1) {
                // Selection is applied for either choice, before the matching listener is called.
                applySelection(item);

                if (items[item1].equals(getResources().getString(R.string.edit))) {
                    if (itemEditListener != null) {
                        itemEditListener.onItemEdit(item, new EditableStringItemIfc() {
                            public EditableStringItemMixin getMixin() {
                                return ((EditableStringItemMixin) item.mixin);
                            }

                            public String canBeDeleted(BaseActivity act) {
                                return null;
                            }
                        }, (EditableStringItemMixin) item.mixin);
                    }
                } else if (items[item1].equals(getResources().getString(R.string.delete))) {
                    if (itemDeletedListener != null) {
                        itemDeletedListener.onItemDeleted(item, new EditableStringItemIfc() {
                            public EditableStringItemMixin getMixin() {
                                return ((EditableStringItemMixin) item.mixin);
                            }

                            // Collects the upper-cased names of every drug in the state whose
                            // person equals this item's person, with "\n " placed only between
                            // names; e.g. two drugs give "ASPIRIN\n IBUPROFEN". It returns a
                            // formatted message naming the patient and those drugs, or null when
                            // no drug matches.
                            public String canBeDeleted(BaseActivity act) {
                                State state = act.getState();
                                StringBuilder scheduledDrugs = new StringBuilder();

                                for (Drug drug : state.getDrugList().getAll()) {
                                    if (item.person.equals(drug.getPerson())) {
                                        if (scheduledDrugs.length() > 0) {
                                            scheduledDrugs.append("\n ");
                                        }
                                        scheduledDrugs.append(drug.getName().toUpperCase());
                                    }
                                }

                                if (scheduledDrugs.length() > 0) {
                                    return String.format(act.getString(R.string.cannot_delete_person_with_drugs),
                                            item.displayItem.toString(), scheduledDrugs.toString());
                                }
                                return null;
                            }

                        }, (EditableStringItemMixin) item.mixin);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * type is compared with equals, so it must not be null; only "dependent" selects the reduced
     * row form.
     */
    public void setData(final List<PatientListItem> menuItems, String type) {
        items = menuItems;
        removeAllViews();
        clearSelection();

        if (menuItems.size() == 0) {
            return;
        }

        int i = 0;
        for (final PatientListItem item : menuItems) {
            item.setIndex(i++);
            final View root = inflater.inflate(R.layout.pick_patient_list_item, null);
            root.findViewById(R.id.patient_row).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap reports the item even in menu mode; only the selection step is skipped
                    // there.
                    if (mode != PatientSelectionMode.Menu)
                        applySelection(item);

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, new EditableStringItemIfc() {
                            public EditableStringItemMixin getMixin() {
                                return item.mixin instanceof EditableStringItemMixin ? (EditableStringItemMixin) item.mixin : null;
                            }

                            public String canBeDeleted(BaseActivity act) {
                                return null;
                            }
                        }, item.mixin instanceof EditableStringItemMixin ? (EditableStringItemMixin) item.mixin : null);
                    }
                }
            });

            ImageButton buttonEdit = root.findViewById(R.id.edit_button);
            radioButton = root.findViewById(R.id.radio_button);
            ImageButton buttonMenu = root.findViewById(R.id.menu_button);

            TextView name = root.findViewById(R.id.patient_name);
            TextView tv_bday = root.findViewById(R.id.patient_birthday);
            // Full row form: name, birthday, and the item bound to both this row's check image and
            // its radio button.
            if (!type.equals("dependent")) {
                name.setGravity(alignment);
                name.setText(item.getDisplayItem());
                tv_bday.setText(item.getDob());
                ImageView checkImage = root.findViewById(R.id.check_image);
                // Hidden at first; in checkbox or radio mode updateCheckView later makes it
                // invisible or visible, unless displayMode is "true".
                checkImage.setVisibility(GONE);

                item.setCheckView(checkImage);
                item.setRadioButton(radioButton);

                // Three layouts keyed on displayMode: "true" shows only the radio button, "true1"
                // hides all row controls, and any other value shows the edit and menu buttons.
                if (SelectPatientActivity.displayMode.equals("true")) {
                    buttonEdit.setVisibility(GONE);
                    buttonMenu.setVisibility(GONE);
                    checkImage.setVisibility(GONE);
                    radioButton.setVisibility(VISIBLE);
                } else if (SelectPatientActivity.displayMode.equals("true1")) {
                    buttonEdit.setVisibility(GONE);
                    buttonMenu.setVisibility(GONE);
                    checkImage.setVisibility(GONE);
                    radioButton.setVisibility(GONE);
                } else {
                    if (item.getIndex() == 0) {
                        buttonEdit.setVisibility(View.VISIBLE);
                        buttonMenu.setVisibility(View.VISIBLE);
                    } else {
                        buttonEdit.setVisibility(View.VISIBLE);
                        buttonMenu.setVisibility(View.VISIBLE);
                    }
                }

                // Syncs the new row with the item's flag, which clearSelection has already set to
                // false, so with displayMode not "true" the image turns from GONE to INVISIBLE.
                if (mode == PatientSelectionMode.CheckBox || mode == PatientSelectionMode.RadioButton) {
                    checkImage.setImageResource(R.drawable.checkmark);
                    item.updateCheckView();
                }

                buttonEdit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                buttonMenu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                // Forwards to the row's click handler so selection and the listener follow the
                // same path as a row tap, then resets this radio button to the item's flag, since
                // the button may have checked itself even where menu mode left the item
                // unselected.
                radioButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        root.findViewById(R.id.patient_row).performClick();
                        item.updateCheckView();
                    }
                });

            } else {

                // Dependent rows bind neither a check image nor a radio button to the item in this
                // branch, so selection changes do not show in the row.
                buttonEdit.setVisibility(GONE);
                buttonMenu.setVisibility(GONE);
                name.setText(item.getDisplayItem());

                ImageView premiumKey = root.findViewById(R.id.premium_key);
                premiumKey.setVisibility(VISIBLE);

                // The key icon opens the edit/delete dialog for this row's item.
                premiumKey.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showItemMenu(item);
                    }
                });
            }
            addView(root);
        }
    }

    /**
     * Replaces all five listeners at once; the click, delete and edit callbacks are skipped while
     * their listener is null.
     */
    public void setListeners(ItemClickListener itemClickListener1, ItemDeletedListener itemDeletedListener1,
                             ItemEditListener itemEditListener1, ItemCheckedListener itemCheckedListener1,
                             PremiumViewController medFriendAccessListener1) {
        this.itemClickListener = itemClickListener1;
        this.itemDeletedListener = itemDeletedListener1;
        this.itemEditListener = itemEditListener1;
        this.itemCheckedListener = itemCheckedListener1;
        this.medFriendAccessListener = medFriendAccessListener1;
    }

    /**
     * Swaps in a new item list and clears its selection without rebuilding rows, so the rows on
     * screen keep their handlers bound to the items they were built from.
     */
    public void updateItems(final List<PatientListItem> menuItems) {
        items = menuItems;
        clearSelection();

        for (int i = 0; i < items.size(); i++) {
            PatientListItem eachItem = items.get(i);
            boolean isRow = getChildAt(i) instanceof RelativeLayout;
        }
    }

    /**
     * Selects the first item whose callbackData equals data through the mode's rule (a toggle in
     * checkbox mode, nothing in menu mode); null clears every item.
     */
    public void setSelectionByCallbackData(Object data) {
        if (data != null) {
            for (PatientListItem item : items) {
                if (data.equals(item.getCallbackData())) {
                    applySelection(item);
                    break;
                }
            }
        } else {
            clearSelection();
        }
    }

    public void setMode(PatientSelectionMode mode) {
        this.mode = mode;
    }
}
