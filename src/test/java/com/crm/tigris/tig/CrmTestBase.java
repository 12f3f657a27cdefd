package com.crm.tigris.tig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import crmserver.CrmServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in with a fresh seed for each test and points the app's addresses at it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrmTestBase.DeviceSpinner.class)
public abstract class CrmTestBase {

    /**
     * Robolectric's own AbsSpinner shadow calls the selection listener at once on setSelection, and the
     * real layout then calls it again; a device calls it once. Screens count these calls (CustomerDetails' stages).
     */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner extends ShadowAdapterView {
    }

    protected CrmServer server;

    @Before
    public void startServer() throws Exception {
        // each test is a fresh start of the app: no lists kept in Constantss by an earlier screen
        Constantss.COUSTOMER_STAGE_ARRAY = new ArrayList<>();
        Constantss.USER_NAMES_ARRAY = new ArrayList<>();
        Constantss.SHOW_DASHBOARD = true;
        server = new CrmServer();
        String port = String.valueOf(server.start(0));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyPort", port);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** What Login and ChangeOrganization store for the seeded user of the first organisation. */
    protected static void signIn() {
        signIn("1", "1", "Tigris Traders");
    }

    protected static void signIn(String userid, String orgid, String orgName) {
        context().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putString("userid", userid).putString("parentuserid", userid)
                .putString("orgid", orgid).putString("organization_name", orgName)
                .putString("parentorgid", "0").commit();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(context(), screen)).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server answers arrive on Volley's threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets answers still on their way reach the screen. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    /** True once the app has called the path (requests are logged as "path?{params}"). */
    protected boolean served(String path) {
        for (String r : server.log) if (r.startsWith(path + "?")) return true;
        return false;
    }

    /** How many times the app has called the path. */
    protected int count(String path) {
        int n = 0;
        for (String r : server.log) if (r.startsWith(path + "?")) n++;
        return n;
    }

    /** The latest request to the path, as "path?{params}", or null. */
    protected String lastRequest(String path) {
        String last = null;
        for (String r : server.log) if (r.startsWith(path + "?")) last = r;
        return last;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the app started from the given one (or from the application). */
    protected static Intent nextStarted(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
