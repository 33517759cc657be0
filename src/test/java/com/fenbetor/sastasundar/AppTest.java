package com.fenbetor.sastasundar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.base.SplashActivity;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.appindexing.AppIndex;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ShopServer;

/** Runs the app under Robolectric with the shop server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ShopServer.start(0);
        System.setProperty("sastasundar.server", server.url());
    }

    @Before
    public void pointAppAtServer() {
        System.setProperty("sastasundar.server", server.url());
    }

    /** The app's crash handler ends the process: it must not outlive the test that started it. */
    @After
    public void removeCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("sastasundar.server");
    }

    /** Starts the app from its launcher and waits until the splash (device authenticated) opens the next screen. */
    public static SplashActivity startFromLauncher() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /** Starts the app from its launcher, takes the hub it opens, and signs this user in. */
    public static void startSignedIn(String userId, String firstName, String mobile, String email) {
        SplashActivity splash = startFromLauncher();
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // the hub the launch opened
        }
        signIn(userId, firstName, mobile, email);
    }

    /** Signs this user in, as the login screens keep a signed-in user in the session. */
    public static User signIn(String userId, String firstName, String mobile, String email) {
        User user = new User();
        user.setUserID(userId);
        user.setFirstName(firstName);
        user.setMobileNumber(mobile);
        user.setEmailID(email);
        ((SastaSundar) RuntimeEnvironment.getApplication()).saveCurrentUserToSession(user);
        return user;
    }

    /** The links that screens have reported to the app-indexing stand-in and not yet ended. */
    @SuppressWarnings("unchecked")
    public static List<String> appIndexed() throws ReflectiveOperationException {
        Field started = AppIndex.AppIndexApi.class.getDeclaredField("started");
        started.setAccessible(true);
        return (List<String>) started.get(AppIndex.AppIndexApi);
    }

    /** API replies come from worker threads and are posted to the main looper: run it until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper this long, so that replies to requests already sent arrive. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Adds the screen to the host's body and takes it away before its request can be answered. */
    public static void openAndLeave(FragmentActivity host, Fragment screen) {
        host.getSupportFragmentManager().beginTransaction().add(R.id.container_body, screen).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
    }
}
