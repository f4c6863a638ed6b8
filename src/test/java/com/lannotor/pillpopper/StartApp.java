package com.lannotor.pillpopper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: launches the app as a launcher does (the manifest's MAIN/LAUNCHER
 * activity, in the Application class the manifest names) with the stand-in server running, runs
 * the main looper while each screen hands on to the next, and prints the screen it lands on and
 * the texts it shows. Its name keeps it out of the normal test run; run it alone with
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestApp.setUp();
        Activity shown = launch(launcherIntent());
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String text : shownTexts(shown))
            System.out.println("  " + text);
    }

    /** The intent a launcher sends: the package's MAIN/LAUNCHER activity. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Starts the intent's activity and each activity it starts in turn, running the main looper
     * (clock and real time, for replies from other threads) until no screen hands on for five
     * seconds of looper time; returns the activity on top.
     */
    public static Activity launch(Intent intent) throws Exception {
        ActivityController<? extends Activity> top = start(intent);
        int quiet = 0;
        for (int round = 0; round < 60 && quiet < 5; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
            // Robolectric hands out the newest start first; these are put back in the order
            // started. Only this app's screens are followed; a system screen (a permission
            // request) is not.
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(top.get()).getNextStartedActivity()) != null; )
                if (next.getComponent() != null)
                    started.add(0, next);
            quiet = started.isEmpty() ? quiet + 1 : 0;
            for (Intent next : started) {
                ActivityController<? extends Activity> previous = top.pause();
                top = start(next);
                previous.stop();
                if (previous.get().isFinishing())
                    previous.destroy();
            }
        }
        return top.get();
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The texts of the text views and buttons on screen, in the order of the view tree. */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
