/*
 * Drives the upgrade flow under Robolectric against a server set up by TestApp, and checks that
 * paid features stay locked for an unpaid guest. The first test registers a guest, taps a gated
 * sync button on the family-share screen and follows the dialog to the upgrade screen. There it
 * presses both Google purchase buttons and then restore. The second test sets the app's store
 * metadata to amazon and presses that store's buy button. Both tests end by reading the shared
 * PremiumState, asserting it is neither subscribed nor premium, and checking that the free-tier
 * view is shown.
 */
package com.lannotor.pillpopper.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.AccountUpgradeActivity;
import com.lannotor.pillpopper.android.FamilyShareActivity;
import com.lannotor.pillpopper.android.RegistrationActivity;
import com.lannotor.pillpopper.android.amazonbilling.AmazonPurchaseManager;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.model.PremiumState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import standin.server.StandInServer;

/** The upgrade screen, purchases through the store stand-ins, restore, and a gated feature. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server from TestApp, and the lastRequest checks below read the
        // requests recorded on it.
        server = TestApp.setUp();
    }

    @Test
    public void subscriptionFeatureLeadsToUpgradeWherePurchaseAndRestoreStayUnpaid() throws Exception {
        Activity guest = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        guest.findViewById(R.id.registrationContinueButton).performClick();
        // Waits until registration starts its next activity, so the guest account exists before
        // the family-share screen is built.
        TestApp.waitFor(() -> shadowOf(guest).getNextStartedActivity());

        Activity share = Robolectric.buildActivity(FamilyShareActivity.class).setup().get();
        share.findViewById(R.id.family_share_sync_button).findViewById(R.id.labelled_container).performClick();
        // Idling the main looper lets the dialog raised by the click appear before its message is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(share.getString(R.string.subscription_feature_upgrade),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent upgrade = shadowOf(share).getNextStartedActivity();
        assertEquals(AccountUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        // No GetRendezvousCode request reached the server, so the gate stopped the sync before it
        // went out.
        assertNull(server.lastRequest("GetRendezvousCode"));

        Activity screen = Robolectric.buildActivity(AccountUpgradeActivity.class, upgrade).setup().get();
        // Read once before the clicks, so the final assertion sees whatever the purchase and
        // restore attempts did to this same object.
        PremiumState premium = AppContext.getInstance(screen).getPremiumState();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.google_unavailable_card).getVisibility());
        screen.findViewById(R.id.google_monthly_button).performClick();
        screen.findViewById(R.id.google_yearly_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View restore = screen.findViewById(R.id.restore_button);
        restore.performClick();
        // Restore is disabled while its request runs and re-enabled when it ends, so waiting for
        // it ensures GetState was sent before that request is asserted.
        assertFalse(restore.isEnabled());
        TestApp.waitFor(restore::isEnabled);
        assertNotNull(server.lastRequest("GetState"));
        assertFalse(premium.isSubscribed() || premium.isPremium());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.free_tier_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.subscribed_view).getVisibility());
    }

    @Test
    public void amazonStoreOffersItsPurchaseWhichStaysUnpaid() throws Exception {
        // Clears the static field named instance, so the screen built below does not find a
        // manager already set.
        Field manager = AmazonPurchaseManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        // Writes amazon under the store key in the app's manifest metadata, which is what makes
        // the screen show the Amazon card checked below.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(AppContext.STORE_KEY, "amazon");

        Activity screen = Robolectric.buildActivity(AccountUpgradeActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.amazon_available_card).getVisibility());
        screen.findViewById(R.id.amazon_buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PremiumState premium = AppContext.getInstance(screen).getPremiumState();
        assertFalse(premium.isSubscribed() || premium.isPremium());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.free_tier_view).getVisibility());
    }
}
