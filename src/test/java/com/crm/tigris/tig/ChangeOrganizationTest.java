/*
 * Drives the organisation-picking screen under Robolectric against the local server started by the
 * base class. Each test checks what the screen lists, what it writes to the "User" preferences and
 * which screen it opens next. signIn runs before launch so the stored user is in place when the
 * screen is created. waitFor then runs the main looper until the server's answer has filled the
 * list or started a screen. The static multiple-login flag in Constantss is shared state that the
 * tests both set and check.
 */
package com.crm.tigris.tig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChangeOrganizationTest extends CrmTestBase {

    /**
     * Same preferences file that signIn writes, so a test reads back exactly what the screen
     * stored.
     */
    private static SharedPreferences prefs() {
        return context().getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    @Test
    public void severalOrganisationsAreListedAndTheChosenOneIsStored() {
        signIn();
        ChangeOrganization screen = launch(ChangeOrganization.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Waiting for a count of two, not just a non-null adapter, ensures the server's list has
        // actually been applied.
        waitFor("organisations", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // With more than one organisation nothing is started on its own, so the user has to
        // choose.
        assertNull(nextStarted(screen));
        assertTrue(Constantss.HAVE_MULTIPLE_LOGIN);

        // Clicks the radio button of the second row (index 1) as a user would, and the values
        // checked below are the ones stored for that row.
        list.getAdapter().getView(1, null, list).findViewById(R.id.radiobutton).performClick();
        assertEquals("3", prefs().getString("orgid", null));
        assertEquals("2", prefs().getString("userid", null));
        assertEquals("Tigris Distributors", prefs().getString("organization_name", null));
        assertEquals("1", prefs().getString("parentorgid", null));
        assertEquals(SyncActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void fromTheHomeASingleOrganisationIsListedNotPicked() {
        signIn("3", "1", "Tigris Traders");
        // The "from" extra set to "dashboard" keeps the single organisation on screen; the next
        // test launches without it and the organisation is picked automatically.
        ChangeOrganization screen = launch(ChangeOrganization.class, new Intent().putExtra("from", "dashboard"));
        ListView list = (ListView) screen.findViewById(R.id.listView);
        waitFor("organisations", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertNull(nextStarted(screen));
    }

    @Test
    public void aSingleOrganisationIsPickedAsTheOnlyLoginAndWithoutDashboardTheCustomerListOpens() throws Exception {
        // Set beforehand so the check at the end shows that the automatic pick cleared it.
        Constantss.HAVE_MULTIPLE_LOGIN = true;
        // Turning off the dashboard flag on organisation 1 in the server's store steers the next
        // screen to the customer list.
        server.store.find("orgs", "orgid", 1).put("showdashboard", 0);
        // An empty organisation name means the name stored afterwards can only have come from the
        // server's row.
        signIn("3", "1", "");
        ChangeOrganization screen = launch(ChangeOrganization.class);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes each intent from the queue once it is returned.
        waitFor("auto pick", () -> (next[0] = nextStarted(screen)) != null);
        assertEquals(CustomerListNew.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Tigris Traders", prefs().getString("organization_name", null));
        assertFalse(Constantss.HAVE_MULTIPLE_LOGIN);
    }

    @Test
    public void aFailedRequestTakesTheSpinnerDownAndSaysSo() {
        signIn();
        // Throwing inside the route makes the request fail, which exercises the screen's error
        // path.
        server.route("/getOrganizationByUserId", req -> {
            throw new IllegalStateException("down");
        });
        launch(ChangeOrganization.class);
        waitFor("the error", () -> lastToast() != null);
        assertTrue(lastToast().contains("ServerError"));
        // The progress dialog shown for the request must be dismissed on failure as well as on
        // success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
