/*
 * Walks the launch chain. It builds the splash, then, for up to ten screens, prints each one's
 * action-bar title and visible text, takes the intent that screen started and builds that activity
 * from it. All waiting is by polling: the main looper is idled in 100 ms steps with short real
 * sleeps, so replies from worker threads can be posted, and each wait is capped. The hub gets an
 * extra settle before printing, so its home sections are on screen.
 */
package com.fenbetor.sastasundar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (see README): starts the app from its launcher under Robolectric, with the
 * shop server stand-in running, and prints what each screen it reaches shows.
 */
public class StartProgram extends AppTest {

    @Test
    public void start() throws InterruptedException {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The chain stops after ten screens, or as soon as a screen starts nothing within its
        // wait, so a launch loop cannot run forever.
        for (int i = 0; i < 10 && screen != null; i++) {
            if (screen instanceof MainActivity) {
                settleHome((MainActivity) screen);
            }
            print(screen);
            Intent next = nextStarted(screen);
            // The next activity is built with the started intent itself, so its extras reach it.
            screen = next == null ? null : Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
    }

    /** The hub prints once its home screen has loaded its sections (bounded wait). */
    private static void settleHome(MainActivity hub) throws InterruptedException {
        // Up to 100 rounds of 100 ms looper time plus 20 ms real sleep (about 10 s on the looper,
        // 2 s of wall time) until either home data set is present; on timeout it goes on anyway.
        for (int i = 0; i < 100 && hub.getHomeScreenData() == null && hub.getPanIndiaHomeScreenData() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Ten more rounds after the data arrives let the views built from it be laid out before
        // printing.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Intent nextStarted(Activity screen) throws InterruptedException {
        // Peeking leaves the intent queued; getNextStartedActivity then takes it, and answers null
        // if the screen started nothing within the 100 rounds.
        for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class comes from the intent's component name; an unknown name fails the run with
            // an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        if (screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null) {
            System.out.println("[title] " + ((AppCompatActivity) screen).getSupportActionBar().getTitle());
        }
        print(screen.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Returning here also skips every child of a hidden view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass with text is printed, buttons and edit fields included. The indent
        // is passed on unchanged, so all lines print at one level.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
