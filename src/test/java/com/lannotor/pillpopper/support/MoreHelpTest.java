/*
 * Exercises the More menu and nearby screens under Robolectric with the server from TestApp.setUp.
 * Screens are reached the way the app reaches them: a click starts an intent, and Support.open
 * picks that intent out and builds the activity from it. The tests cover sharing, About, Help and
 * Feedback from the dashboard's More screen, and emailing the drug list and starting sign-up as a
 * guest. They also check that HomeActivity opened with FromSplash keeps the drug list, and that a
 * medical-records document is downloaded into the cache rather than public Downloads. Finally,
 * they check the review prompt's schedule, which is kept in its own SharedPreferences.
 */
package com.lannotor.pillpopper.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.AboutActivity;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.DrugListFragment;
import com.lannotor.pillpopper.android.DrugListNotificationFragment;
import com.lannotor.pillpopper.android.FileViewerActivity;
import com.lannotor.pillpopper.android.HelpSupport;
import com.lannotor.pillpopper.android.HomeActivity;
import com.lannotor.pillpopper.android.MedicalRecordsActivity;
import com.lannotor.pillpopper.android.MoreActivity;
import com.lannotor.pillpopper.android.SignupActivity;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.view.ReviewPrompt;
import com.lannotor.pillpopper.model.PillpopperTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import io.branch.referral.Branch;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

/** The More menu (share the app link, about, help, feedback, email the list) and medical records. */
@RunWith(RobolectricTestRunner.class)
public class MoreHelpTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
    }

    @Test
    public void moreMenuSharesTheLinkAndOpensAboutHelpAndFeedback() throws Exception {
        // The registered guest supplies the account id that About and Help must show.
        String guest = Support.guest();
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.more_button).performClick();
        Activity more = Support.open(dashboard, MoreActivity.class);

        more.findViewById(R.id.shareCard).performClick();
        // The share is wrapped in a chooser; the actual ACTION_SEND is its EXTRA_INTENT.
        Intent chooser = TestApp.waitFor(() -> shadowOf(more).getNextStartedActivity());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must hold the link base followed by the feature=Share query.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Branch.LINK_BASE + "?feature=Share"));

        more.findViewById(R.id.aboutCard).performClick();
        Activity about = Support.open(more, AboutActivity.class);
        // Both sides go through AppUtils.formatGuid, so the check does not depend on how the id is
        // laid out.
        assertTrue(((TextView) about.findViewById(R.id.about_account_id)).getText().toString().contains(AppUtils.formatGuid(guest)));
        // The version line is the app's format string filled with 1.0.
        assertEquals(about.getString(R.string.about_version_format, "1.0"),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        // The same More activity is reused for each card. Support.open consumes started intents
        // until it meets the wanted screen, so intents left over from earlier cards do not
        // interfere.
        more.findViewById(R.id.helpCard).performClick();
        Activity help = Support.open(more, HelpSupport.class);
        help.findViewById(R.id.contact_button).performClick();
        // The contact button starts its mail intent directly, with no chooser, and the body must
        // include the formatted account id.
        Intent mail = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(AppUtils.formatGuid(guest)));

        more.findViewById(R.id.feedbackCard).performClick();
        Activity feedback = Support.open(more, FileViewerActivity.class);
        // The viewer's text must equal what readContentText produces from the raw feedback
        // document, so the test follows any change to that formatting.
        assertEquals(FileViewerActivity.readContentText(feedback, R.raw.feedbackDocument, true, null).toString(),
                ((TextView) feedback.findViewById(R.id.fvm_text)).getText().toString());
    }

    @Test
    public void theDrugListsMoreMenuEmailsTheList() throws Exception {
        // The returned intent is the one the dashboard is then built with, so it starts in the
        // state a fresh registration leaves.
        Intent start = TestApp.registerGuest();
        // The drug is added before the dashboard is built, so both the list and the email include
        // it.
        Support.addDrugDueInAnHour("Aspirin");
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, start).setup().get();
        Activity drugs = Support.open(dashboard, DrugListFragment.class);
        drugs.findViewById(R.id.more_icon).performClick();
        Activity more = Support.open(drugs, MoreActivity.class);
        more.findViewById(R.id.emailListCard).performClick();
        // As with sharing, the email intent sits inside a chooser.
        Intent email = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The list is sent as HTML, with each drug name in its own table cell.
        assertTrue(email.getStringExtra(Intent.EXTRA_HTML_TEXT).contains("<td>Aspirin</td>"));

        // the guest creates an account: sign-up opens and the medications stay
        more.findViewById(R.id.createAccountCard).performClick();
        // Sign-up starts only after the dialog's button is pressed. Afterwards the active list
        // must still begin with the drug added above.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton).performClick();
        assertEquals(SignupActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Aspirin", AppContext.getInstance(more).getState().getDrugList().getActive().get(0).getName());
    }

    @Test
    public void theOlderHubLeavesTheMedicationsAsTheyWere() throws Exception {
        TestApp.registerGuest();
        Support.addDrugDueInAnHour("Aspirin");
        Context app = RuntimeEnvironment.getApplication();
        // HomeActivity is built with the FromSplash extra set. Afterwards the drug added above
        // must still be the first active one.
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("FromSplash", true)).setup();
        assertEquals("Aspirin", AppContext.getInstance(app).getState().getDrugList().getActive().get(0).getName());
    }

    @Test
    public void medicalRecordsListDownloadsAndViewsADocument() throws Exception {
        String guest = Support.guest();
        Support.join(server, guest, "grp-riverside", "river2024");
        // Write permission is granted up front, so the download is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device, the public Download folder lies in the external storage root
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // visible() is needed so the RecyclerView lays out its rows and findViewByPosition can
        // return them.
        Activity records = Robolectric.buildActivity(MedicalRecordsActivity.class).setup().visible().get();
        RecyclerView list = records.findViewById(R.id.documentList);
        TestApp.waitFor(() -> list.getAdapter() != null);
        // The server lists two documents; row 1 is the care plan checked below.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Riverside care plan", ((TextView) row.findViewById(R.id.document_title_text)).getText().toString());

        row.findViewById(R.id.document_click_area).performClick();
        Intent view = TestApp.waitFor(() -> shadowOf(records).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed over through the app's FileProvider authority, not as a plain file
        // path.
        assertEquals("com.lannotor.pillpopper.fileprovider", view.getData().getAuthority());
        // The opened file is located by the URI's last segment inside that subfolder of the cache.
        File shown = new File(records.getCacheDir(), "Dosecast/" + view.getData().getLastPathSegment());
        // No copy may appear in the same-named folder under public Downloads.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Dosecast").exists());
        // Only the first 26 characters are compared, exactly the length of the expected title, so
        // any content after it may differ.
        assertEquals("Riverside Clinic care plan", new String(Files.readAllBytes(shown.toPath()), StandardCharsets.UTF_8).substring(0, 26));
    }

    @Test
    public void reviewPromptWaitsAWeekThenAsksUntilToldNever() throws Exception {
        Support.guest();
        Support.addDrugDueInAnHour("Aspirin");
        // ReviewPrompt keeps its schedule in this SharedPreferences file, which the test reads and
        // rewrites directly.
        SharedPreferences review = RuntimeEnvironment.getApplication().getSharedPreferences(ReviewPrompt.PREFS_NAME, 0);
        // Taken before the first build, so it is the reference point for the one-week check.
        long now = PillpopperTime.now().getGmtSeconds();
        Robolectric.buildActivity(DrugListNotificationFragment.class).setup();
        assertEquals(0, reviewDialogs());
        // The first build sets ask-after to about now plus 7 × 86400 = 604800 seconds. The
        // 60-second margin allows for time passing during setup.
        assertTrue(Math.abs(review.getLong(ReviewPrompt.KEY_ASK_AFTER, 0) - (now + 7 * 86400)) < 60);

        // Moving ask-after one second into the past makes the next build show the prompt.
        review.edit().putLong(ReviewPrompt.KEY_ASK_AFTER, now - 1).commit();
        Robolectric.buildActivity(DrugListNotificationFragment.class).setup();
        assertEquals(1, reviewDialogs());
        // Prompts are told apart by their never button. Tapping it must set the do-not-ask flag.
        ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.review_never_button) != null)
                .findFirst().get().findViewById(R.id.review_never_button).performClick();
        assertTrue(review.getBoolean(ReviewPrompt.KEY_DONT_ASK_AGAIN, false));

        // Ask-after is moved back again, yet the count stays 1: getShownDialogs still holds the
        // earlier prompt, and no new one is added.
        review.edit().putLong(ReviewPrompt.KEY_ASK_AFTER, now - 1).commit();
        Robolectric.buildActivity(DrugListNotificationFragment.class).setup();
        assertEquals(1, reviewDialogs());
    }

    /**
     * Counts the review prompts shown so far in this test, identified by the never button they
     * contain.
     */
    private static long reviewDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.review_never_button) != null).count();
    }
}
