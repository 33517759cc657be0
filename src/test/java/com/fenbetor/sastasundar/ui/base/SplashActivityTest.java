/*
 * Checks where the splash screen sends the app at launch: to the hub when the served cities load,
 * or to the maintenance screen when the server reports an error code in its body, serves no cities
 * or cannot be reached. Each test calls launch, which starts the splash through AppTest and
 * returns the class name of the activity it started next. The empty-city test restores the served
 * list in a finally block, and the error-code test stops its own server the same way.
 */
package com.fenbetor.sastasundar.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class SplashActivityTest extends AppTest {

    /**
     * Reads the intent the splash started; if it started none, this throws a NullPointerException.
     */
    private static String launch() {
        SplashActivity splash = startFromLauncher();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void launchSavesServedCitiesAndStatesThenOpensTheHub() {
        assertEquals(MainActivity.class.getName(), launch());
        Context app = RuntimeEnvironment.getApplication();
        AppGlobalInstance agi = AppGlobalInstance.getInstance();
        assertEquals(server.data().list("cities").size(), agi.getCityData(app).size());
        // The "others" city id is taken from the served city data.
        assertEquals("99", agi.getOthersCityId(app));
        // States are saved after the splash has moved on, so the test waits for them.
        waitFor(() -> agi.getStateMap(app) != null);
        // the parser adds its blank "Select State" entry
        assertEquals(server.data().list("states").size() + 1, agi.getStateMap(app).size());
        // The device's registration reaches the server later, keyed by its device ID.
        waitFor(() -> server.store().map("gcm_registrations").containsKey(Utils.getDeviceID(app)));
    }

    @Test
    public void serverErrorCodeOpensMaintenance() throws Exception {
        // Port 0 takes a free port. Every path answers HTTP 200 with error_no 503 in the body, so
        // the splash must act on the body's error code, not on the status.
        HttpServer maintenance = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        maintenance.createContext("/", exchange -> {
            byte[] body = "{\"error_no\":\"503\",\"message\":\"Under maintenance\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        maintenance.start();
        // The app reads its server address from this property; stopping the server in finally
        // frees the port even when the assertion fails.
        System.setProperty("sastasundar.server", "http://127.0.0.1:" + maintenance.getAddress().getPort());
        try {
            assertEquals(UnderMaintenanceActivity.class.getName(), launch());
        } finally {
            maintenance.stop(0);
        }
    }

    @Test
    public void anEmptyCityListOpensMaintenance() {
        JsonObject root = server.data().root();
        JsonArray cities = root.getAsJsonArray("cities");
        // Swaps in an empty city array, and the finally block puts the original list back for
        // later tests.
        root.add("cities", new JsonArray());
        try {
            assertEquals(UnderMaintenanceActivity.class.getName(), launch());
        } finally {
            root.add("cities", cities);
        }
    }

    @Test
    public void unreachableServerOpensMaintenance() {
        // Port 1 on localhost refuses connections, so the splash gets no data.
        System.setProperty("sastasundar.server", "http://127.0.0.1:1");
        assertEquals(UnderMaintenanceActivity.class.getName(), launch());
    }
}
