/*
 * Builds popup dialogs from app layouts: a yes/no prompt, a trial notice, a two-choice rating
 * prompt and two menu dialogs whose rows are inflated from MenuEntry values at call time. Each
 * method creates the dialog, fills in its text, attaches click handlers that forward to optional
 * listener interfaces, shows it and returns it so the caller can close it later. The yes/no and
 * trial dialogs leave closing to the caller, while the rating and menu dialogs cancel themselves
 * before reporting a choice. The two type-name constants decide which cancel button the trial
 * notice shows.
 */
package com.lannotor.pillpopper.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.pillpopper.R;

public class PopupDialogs {

    public static interface ConfirmListener {
        void onConfirm();
    }

    public static interface DeclineListener {
        void onDecline();
    }

    /**
     * Receives the chosen rating as a double; showRatingDialog only ever passes 1 or 2.
     */
    public static interface RatingListener {
        void onRated(double value);
    }

    /**
     * Matched exactly against actionType in showTrialNotice. Any other value leaves both cancel
     * buttons as the layout defines them.
     */
    private static final String EXPIRED_TYPE = "TrialExpired";
    private static final String GOING_TO_EXPIRE_TYPE = "TrialGoingToExpire";

    /**
     * No button closes the dialog: the listeners run while it stays on screen, so the caller must
     * dismiss the returned Dialog. A null listener makes its button do nothing.
     */
    public static Dialog showYesNoDialog(
            Activity act,
            CharSequence titleString,
            final ConfirmListener confirmListener,
            final DeclineListener onSelectNoListener) {
        final Dialog dialog = new Dialog(act, R.style.dialog_theme);
        // A transparent window background means only the layout's own views are drawn, not the
        // theme's window background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.yes_no_dialog);
        TextView text = dialog.findViewById(R.id.popup_title);
        text.setText(titleString);

        Button noButton = dialog.findViewById(R.id.no_button);
        Button yesButton = dialog.findViewById(R.id.yes_button);

        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onSelectNoListener != null) {
                    onSelectNoListener.onDecline();
                }
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * actionType must be non-null because equals is called on it. Both cancel buttons share the
     * decline listener and differ only in which one is visible. As with the yes/no dialog, no
     * button dismisses the dialog itself.
     */
    public static Dialog showTrialNotice(
            Activity act,
            String message,
            String actionType,
            final ConfirmListener confirmListener,
            final DeclineListener onSelectNoListener) {
        final Dialog dialog = new Dialog(act, R.style.dialog_theme);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.trial_dialog);
        TextView header = dialog.findViewById(R.id.dialog_header);
        header.setText(message);

        Button yesButton = dialog.findViewById(R.id.trial_yes_button);
        Button expiredCancelButton = dialog.findViewById(R.id.expired_cancel_button);
        Button noticeCancelButton = dialog.findViewById(R.id.notice_cancel_button);

        // GOING_TO_EXPIRE_TYPE shows notice_cancel_button and hides expired_cancel_button,
        // EXPIRED_TYPE does the reverse, and any other string changes neither.
        if (actionType.equals(GOING_TO_EXPIRE_TYPE)) {
            noticeCancelButton.setVisibility(View.VISIBLE);
            expiredCancelButton.setVisibility(View.GONE);
        } else if (actionType.equals(EXPIRED_TYPE)) {
            expiredCancelButton.setVisibility(View.VISIBLE);
            noticeCancelButton.setVisibility(View.GONE);
        }

        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        expiredCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onSelectNoListener != null) {
                    onSelectNoListener.onDecline();
                }
            }
        });

        noticeCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onSelectNoListener != null) {
                    onSelectNoListener.onDecline();
                }
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * Each rating button cancels the dialog and then reports 1 or 2, and the cancel button closes
     * it without calling the listener. The listener may be null.
     */
    public static Dialog showRatingDialog(
            Activity act,
            String titleString,
            final RatingListener ratingListener) {
        final Dialog dialog = new Dialog(act, R.style.dialog_theme);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rating_dialog);
        TextView text = dialog.findViewById(R.id.popup_title);
        text.setText(titleString);

        Button ratingOneButton = dialog.findViewById(R.id.rating_one_button);
        Button ratingTwoButton = dialog.findViewById(R.id.rating_two_button);
        Button cancelButton = dialog.findViewById(R.id.cancel_button);

        // Canceling before the callback means the dialog is already closing when the listener
        // runs, so the listener may open another dialog.
        ratingOneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                if (ratingListener != null) {
                    ratingListener.onRated(1);
                }
            }
        });

        ratingTwoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                if (ratingListener != null) {
                    ratingListener.onRated(2);
                }
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

        return dialog;
    }


    public static interface SelectListener {
        public void onSelected();
    }

    public static interface ButtonSelectedListener {
        public void onClick2(View layout);
    }

    public static interface DismissListener {
        public void onDismissed();
    }

    /**
     * One row of a menu dialog. A non-null label takes priority over labelResId, and the
     * CharSequence constructor leaves labelResId at 0. The two-argument constructors leave type at
     * 0. showMenuDialog ignores type, but showMenuDialogById shows only types 1 and 2, so those
     * entries are left out there.
     */
    public static class MenuEntry {
        public int labelResId;
        public CharSequence label;
        public SelectListener listener;
        public ButtonSelectedListener buttonListener;
        /**
         * In showMenuDialogById, 1 means a button row, 2 means a text-field row, and any other
         * value skips the entry.
         */
        public int type;

        public MenuEntry(int labelResId, SelectListener listener) {
            this.label = null;
            this.labelResId = labelResId;
            this.listener = listener;
        }

        public MenuEntry(CharSequence label, SelectListener listener) {
            this.label = label;
            this.listener = listener;
        }

        public MenuEntry(int labelResId, SelectListener listener, int type) {
            this.label = null;
            this.labelResId = labelResId;
            this.listener = listener;
            this.type = type;
        }

        public MenuEntry(int labelResId, ButtonSelectedListener listener, int type) {
            this.label = null;
            this.labelResId = labelResId;
            buttonListener = listener;
            this.type = type;
        }
    }

    /**
     * Every menu tap and the cancel button cancel the dialog, and the cancel listener then reports
     * onDismissed, so the dismiss callback fires on a selection as well as on a plain cancel. Only
     * the SelectListener is used here; an entry built with a ButtonSelectedListener just closes
     * the dialog.
     */
    public static Dialog showMenuDialog(
            Activity act,
            CharSequence titleString,
            final DismissListener onDismissedListener,
            MenuEntry... items) {
        final Dialog dialog = new Dialog(act, R.style.dialog_theme);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.menu_dialog);
        TextView text = dialog.findViewById(R.id.popup_title);
        text.setText(titleString);

        LayoutInflater inflator = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout menuPanel = dialog.findViewById(R.id.menu_panel);

        // Starting at 1 keeps child 0 of menu_panel first, so the panel must already hold at least
        // one child or addView at index 1 fails. Null entries are skipped without using a slot, so
        // items {A, null, B} land at positions 1 and 2.
        int index = 1;
        for (final MenuEntry item : items) {
            if (item == null) {
                continue;
            }
            LinearLayout layout = (LinearLayout) inflator.inflate(R.layout.menu_item_button, null);
            menuPanel.addView(layout, index++);
            final Button button = layout.findViewById(R.id.menu_button);
            if (item.label != null) {
                button.setText(item.label);
            } else {
                button.setText(item.labelResId);
            }
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel rather than dismiss, so the cancel listener registered below also
                    // runs for a selection.
                    dialog.cancel();
                    if (item.listener != null) {
                        item.listener.onSelected();
                    }
                }
            });
        }

        Button cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Cancels from any button or from a back press on this default-cancelable dialog all end
        // up here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (onDismissedListener != null) {
                    onDismissedListener.onDismissed();
                }
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * Same row insertion as showMenuDialog, but rows are chosen by type and the dialog uses the
     * platform translucent no-title theme instead of dialog_theme. Type 2 rows hold text fields
     * and register no click handler. They only collect input, which a type 1 button with a
     * ButtonSelectedListener can read from the panel it receives.
     */
    public static Dialog showMenuDialogById(
            Activity act,
            int titleResId,
            final DismissListener onDismissedListener,
            MenuEntry... items) {
        final Dialog dialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.menu_dialog);
        TextView text = dialog.findViewById(R.id.popup_title);
        text.setText(titleResId);

        LayoutInflater inflator = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout menuPanel = dialog.findViewById(R.id.menu_panel);
        int index = 1;

        for (final MenuEntry item : items) {
            if (item == null) {
                continue;
            }

            // Type 1 rows are buttons, and the index only advances for rows actually added, so the
            // mixed rows stay in entry order.
            if (item.type == 1) {
                LinearLayout layout = (LinearLayout) inflator.inflate(R.layout.menu_item_button, null);
                menuPanel.addView(layout, index++);
                final Button button = layout.findViewById(R.id.menu_button);
                if (item.label != null) {
                    button.setText(item.label);
                } else {
                    button.setText(item.labelResId);
                }

                // A ButtonSelectedListener takes precedence over a SelectListener. It receives the
                // whole menu panel rather than the pressed button, so it can find the text-field
                // rows by their tags. The dialog is canceled first, but the panel and its views
                // are still referenced when the listener runs.
                if (item.buttonListener != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();

                            if (item.buttonListener != null) {
                                item.buttonListener.onClick2(menuPanel);
                            }

                        }
                    });
                } else {
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                            if (item.listener != null) {
                                item.listener.onSelected();
                            }
                        }
                    });
                }

            } else if (item.type == 2) {
                LinearLayout layout = (LinearLayout) inflator.inflate(R.layout.menu_item_edit_text, null);
                menuPanel.addView(layout, index++);
                final EditText editText = layout.findViewById(R.id.menu_edit_text);
                // The label must be a String here because it serves as both the row tag and the
                // field hint, so a resource id is resolved through the activity's resources.
                String label = null;
                if (item.label != null) {
                    label = item.label.toString();
                } else {
                    label = act.getResources().getString(item.labelResId);
                }
                // the label doubles as the row's tag so callers can identify the field
                layout.setTag(label);
                editText.setHint(label);
            }
        }

        Button cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (onDismissedListener != null) {
                    onDismissedListener.onDismissed();
                }
            }
        });

        dialog.show();

        return dialog;
    }

}
