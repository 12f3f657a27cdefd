package com.crm.tigris.tig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;

/** The customer actions opened the way CustomerDetails opens them, for the seeded customer 1. */
public abstract class ActionsTestBase extends CrmTestBase {

    /** CustomerDetails of customer 1, loaded. */
    protected CustomerDetails openCustomer() {
        signIn();
        context().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("customer_id", "1").commit();
        return loaded(launch(CustomerDetails.class));
    }

    /** Clicks the view of the screen and returns the screen it opens, started with the intent it was given. */
    protected <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    /** The first timeline row of the type, or null. */
    protected static JSONObject timelineRow(CustomerDetails details, String type) throws Exception {
        JSONArray rows = details.customerActivityArray;
        for (int i = 0; i < rows.length(); i++) {
            if (type.equals(rows.getJSONObject(i).optString("activitytype"))) return rows.getJSONObject(i);
        }
        return null;
    }

    /** CustomerDetails as the action screen reopens it on leaving, loaded. */
    protected CustomerDetails back(Activity from) {
        Intent next = nextStarted(from);
        assertEquals(CustomerDetails.class.getName(), next.getComponent().getClassName());
        return loaded(launch(CustomerDetails.class, next));
    }

    /** Waits until the customer is shown. */
    private static CustomerDetails loaded(CustomerDetails details) {
        waitFor("customer details", () -> details.object2 != null && details.object2.has("companyname"));
        return details;
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A small PNG file, as the picture picker returns it. */
    protected static Uri picture() throws Exception {
        File f = new File(context().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        }
        return Uri.fromFile(f);
    }
}
