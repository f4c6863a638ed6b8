/*
 * Receives internal broadcasts from notification bar buttons and acts on overdue drugs directly,
 * except in the GNC and KP editions, where every broadcast is ignored. For other editions it reads
 * the button type and an optional nonce, skips a nonce that was already handled, and then opens
 * the drug list, takes every listed drug's dose, or postpones them. State update notifications are
 * deferred while this runs and resumed before the method returns.
 */
package com.lannotor.pillpopper.android;

import com.lannotor.pillpopper.android.view.PillActionMenu;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.model.State;

import java.util.Arrays;
import java.util.List;

// Handles a notification bar button press
public class NotificationBarInternalBroadcastHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.log("Got internal broadcast from notification bar; sending ordered broadcast");

        AppContext appContext = AppContext.getInstance(context);
        // These two editions leave the switch without reading the intent or touching state.
        switch (appContext.getEdition()) {
            case GNC:
            case KP:
                // notification bar actions are ignored for these variants
                break;
                default:
                    String sType = intent.getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");
                    Intent tapIntent = intent;

                    AppContext myAppContext = AppContext.getInstance(context);

                    State state = myAppContext.getState();
                    // Deferred before the nonce check and the dose changes; both the early return
                    // and the normal end resume it.
                    state.getStateNotifier().deferUpdates();

                    // A missing extra reads as -1 and is never de-duplicated; a nonce equal to the
                    // last stored one, such as a second 7 after 7, ends handling, while a new one
                    // like 8 is saved first so its own repeat is dropped.
                    long nonce = tapIntent.getLongExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_NONCE", -1);
                    if (nonce >= 0) {
                        if (state.getNotificationNonce() == nonce) {
                            // the deferral above ends here too, or later updates would never be heard
                            state.getStateNotifier().resumeUpdates();
                            return;
                        }
                        state.setNotificationNonce(nonce);
                    }

                    if ("com.lannotor.pillpopper.OVERDUE_DRUG_TAPPED".equals(sType)) {
                        AppLog.log("Got ordered broadcast from notification bar - launching drug list");
                        // The tap's extras are copied on, and FLAG_ACTIVITY_NEW_TASK is added
                        // because the start comes from a receiver context rather than an activity.
                        Intent intent2 = new Intent(context, DrugListFragment.class);
                        intent2.putExtras(tapIntent);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                    } else if ("com.lannotor.pillpopper.OVERDUE_DRUG_TAKE_ALL".equals(sType)) {
                        AppLog.log("Got ordered broadcast from notification bar - taking all");
                        // Take-all and postpone both read the drug guids from the same
                        // OVERDUE_DRUG_LIST extra and pass them on as a fixed-size list.
                        String[] drugGuids = tapIntent.getStringArrayExtra("com.lannotor.pillpopper.OVERDUE_DRUG_LIST");
                        List<String> drugGuidList = Arrays.asList(drugGuids);
                        state.getDrugList().takeDoses(drugGuidList, null, myAppContext, null, "", null);
                    } else if ("com.lannotor.pillpopper.OVERDUE_DRUG_POSTPONE_ALL".equals(sType)) {
                        AppLog.log("Got ordered broadcast from notification bar - postponing all");
                        String[] drugGuids = tapIntent.getStringArrayExtra("com.lannotor.pillpopper.OVERDUE_DRUG_LIST");
                        List<String> drugGuidList = Arrays.asList(drugGuids);
                        // The postpone span is DEFAULT_INTERVAL = 600; with a seconds unit that is ten
                        // minutes.
                        state.getDrugList().postponeDoses(drugGuidList, PillActionMenu.DEFAULT_INTERVAL, "", null);
                    } else {
                        AppLog.log("Got ordered broadcast from notification bar -- unknown content '%s'!", sType);
                    }
                    // Ends the deferral begun before the nonce check.
                    state.getStateNotifier().resumeUpdates();
                    break;
            }
        }
    }
