/*
 * Static helpers that build and show the app's dialogs: alert and confirm boxes, yes/no questions,
 * a custom-layout dialog, a one-button layout dialog, a toast fallback and a progress dialog that
 * closes itself. Most builders route button clicks through cancelDialog and then call an optional
 * ConfirmedListener, so the dialog is closed before the caller's code runs. The short helpers at
 * the end resolve string resources and hand off to showConfirmDialog, showAlert or showQuestion.
 * No state is kept between calls.
 */
package com.lannotor.pillpopper.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;


import com.lannotor.pillpopper.R;

public class DialogHelper {

    /**
     * Callback for the affirmative button. Most methods here treat a null listener as no callback,
     * but showQuestion and showQuestionWithTitle call it without checking.
     */
    static public interface ConfirmedListener {
        public void onConfirmed();
    }

    /**
     * Shows the custom_dialog layout with the title argument in the header view and msg in the
     * message view, while the window title gets a fixed string. Only the close button dismisses
     * it, and nothing is reported back to the caller.
     */
    public static void showCustomDialog(Context context, final String title, String msg) {
        final Dialog dialog = new Dialog(context, R.style.dialog_theme);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle("Custom Dialog");
        ImageButton closeButton = dialog.findViewById(R.id.close_button);
        TextView header = dialog.findViewById(R.id.dialog_header);
        TextView message = dialog.findViewById(R.id.dialog_message);
        header.setText(title);
        message.setText(msg);
        closeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Single-button message box on dialog_theme. The *ById, *Text and suffix helpers below all
     * route through it. It is made non-cancelable, so back or outside taps cannot close it and the
     * positive button is the only way out. That click cancels the dialog first and then calls the
     * listener, if one was given.
     */
    static public void showConfirmDialog(Context context, CharSequence msg, final ConfirmedListener confirmedListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_theme);
        builder.setMessage(msg).setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelDialog(dialog);
                if (confirmedListener != null) {
                    confirmedListener.onConfirmed();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        // Any exception from show is caught and dropped, so the call returns normally with no
        // dialog on screen.
        try {
            alert.show();
        } catch (Exception exception) {

        }
    }

    /**
     * With no activity, a long toast on the given context replaces the dialog; otherwise the text
     * goes to a confirm dialog owned by the activity.
     */
    static public void showMessage(Context context, Activity activity, CharSequence msg) {
        if (activity == null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {
            showMessageText(activity, msg);
        }
    }

    /**
     * A null context makes this a silent no-op. The resource id is resolved here, and the
     * non-cancelable dialog uses the builder's default theme, an "Alert!" title and a single OK
     * button.
     */
    static public void showAlertById(Context context, int stringId, final ConfirmedListener confirmedListener) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setTitle("Alert!");
        dialogBuilder.setMessage(context.getString(stringId));
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelDialog(dialog);
                if (confirmedListener != null) {
                    confirmedListener.onConfirmed();
                }
            }
        }).setCancelable(false).show();
    }

    /**
     * Same flow as showAlertById but takes the text directly; showAlertText delegates here with no
     * listener.
     */
    static public void showAlert(Context context, CharSequence str, final ConfirmedListener confirmedListener) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setTitle("Alert!");
        dialogBuilder.setMessage(str);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelDialog(dialog);
                if (confirmedListener != null) {
                    confirmedListener.onConfirmed();
                }
            }
        }).setCancelable(false).show();
    }

    /**
     * Title-less form of showAlert; a null context returns without showing anything.
     */
    static public void showAlertWithoutTitle(Context context, CharSequence str, final ConfirmedListener confirmedListener) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(str);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelDialog(dialog);
                if (confirmedListener != null) {
                    confirmedListener.onConfirmed();
                }
            }
        }).setCancelable(false).show();
    }

    // Function to show question dialog with a title and negative/positive buttons.
    static public void showQuestionWithTitle(Context context, String title, String questionString, final ConfirmedListener confirmedListener) {
        // The negative button only cancels. The positive one cancels and then calls the listener
        // unchecked, so callers must pass a non-null listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_theme);
        builder.setTitle(title);
        builder.setMessage(questionString).setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelDialog(dialog);
            }
        }).setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelDialog(dialog);
                confirmedListener.onConfirmed();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Untitled form of showQuestionWithTitle with the same two buttons. The dialog stays
     * cancelable, so back can close it with no callback. The listener must be non-null because the
     * positive click calls it directly.
     */
    static public void showQuestion(Context context, String questionString, final ConfirmedListener confirmedListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_theme);
        builder.setMessage(questionString).setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelDialog(dialog);
            }
        }).setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelDialog(dialog);
                confirmedListener.onConfirmed();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Two-button alert with caller-chosen labels that returns silently on a null context. Only the
     * positive button reports to the listener, and setCancelable(false) leaves the negative button
     * as the only way to decline.
     */
    static public void showTwoButtonAlert(Context context, CharSequence title, CharSequence str, CharSequence posBtnLabel,
                                          CharSequence negBtnLabel, final ConfirmedListener confirmedListener) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setTitle(title);
        dialogBuilder.setMessage(str);
        dialogBuilder.setPositiveButton(posBtnLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelDialog(dialog);
                if (confirmedListener != null) {
                    confirmedListener.onConfirmed();
                }
            }
        });

        dialogBuilder.setNegativeButton(negBtnLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelDialog(dialog);
            }
        });

        dialogBuilder.setCancelable(false).show();
    }

    /**
     * Like showAlert, with an extra Cancel button that closes the dialog without calling the
     * listener.
     */
    static public void showAlertWithCancel(Context context, CharSequence str, final ConfirmedListener confirmedListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setTitle("Alert!");
        dialogBuilder.setMessage(str);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelDialog(dialog);
                if (confirmedListener != null) {
                    confirmedListener.onConfirmed();
                }
            }
        });

        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelDialog(dialog);
            }
        }).setCancelable(false).show();
    }

    /**
     * header is a string resource id and goes through setText(int). The single button dismisses,
     * then calls any listener.
     */
    static public void showButtonDialog(Context context, int header, String message, final ConfirmedListener confirmedListener) {
        // The inflated button_dialog view becomes the builder's custom view, while the message
        // text is set on the builder rather than placed in that layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.button_dialog_theme);
        View inflate = View.inflate(context, R.layout.button_dialog, null);
        Button button = inflate.findViewById(R.id.button_dialog_button);
        builder.setView(inflate);
        builder.setMessage(message);
        TextView view = inflate.findViewById(R.id.button_dialog_header);
        view.setText(header);
        final AlertDialog alert = builder.create();
        // Requested on the created dialog before show, because window features have to be set
        // before the dialog installs its content.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
                if (confirmedListener != null) {
                    confirmedListener.onConfirmed();
                }
            }
        });
        alert.show();
    }

    /**
     * Shows the given progress dialog, canceling it first if it is already visible, and posts a
     * cancel 10000 ms later on a Handler bound to the calling thread's Looper. Each call posts its
     * own timer and none is ever removed. For example, calls at 0 s and 8 s both schedule cancels,
     * and the one at 10 s closes the dialog only 2 s after the second show. A null dialog is
     * allowed; the timer then cancels nothing.
     */
    public static void showProgressDialog(final ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            cancelDialog(progressDialog);
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                cancelDialog(progressDialog);
            }
        };

        handler.postDelayed(r, 10000);
    }

    /**
     * Null-safe cancel used by most button handlers in this class. Any exception thrown by cancel
     * is caught and ignored, so callers never see one.
     */
    public static void cancelDialog(DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.cancel();
            } catch (Exception e) {

            }
        }

    }

    /**
     * This wrapper and the next three resolve text on context, which therefore must be non-null,
     * and show it through showConfirmDialog.
     */
    public static void showMessageById(Context context, int stringId) {
        showConfirmDialog(context, context.getString(stringId), null);
    }

    public static void showConfirmById(Context context, int stringId, ConfirmedListener confirmedListener) {
        showConfirmDialog(context, context.getString(stringId), confirmedListener);
    }

    /**
     * The suffix is appended after resolving, so resource text "Saved" with suffix " (2)" shows
     * "Saved (2)".
     */
    public static void showMessageWithSuffix(Context context, int stringId, String suffix) {
        showConfirmDialog(context, context.getString(stringId) + suffix, null);
    }

    public static void showMessageText(Context context, CharSequence msg) {
        showConfirmDialog(context, msg, null);
    }

    public static void showAlertText(Context context, CharSequence str) {
        showAlert(context, str, null);
    }

    /**
     * Resolves the question text and defers to showQuestion, so the listener must be non-null here
     * too.
     */
    public static void showQuestionById(Context context, int stringId, final ConfirmedListener confirmedListener) {
        showQuestion(context, context.getString(stringId), confirmedListener);
    }

}
