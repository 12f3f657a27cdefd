/*
 * Follows sign-in from the login form. A successful sign-in saves the user's preferences, then the
 * screens go through organisation choice and sync to the home screen with its tasks and menu.
 * Empty fields are refused without a request, a wrong password shows the server's message, and a
 * stored user skips the form.
 */
package com.crm.tigris.tig;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends CrmTestBase {

    /**
     * Each call launches a fresh Login, so one attempt's field errors do not carry into the next.
     */
    private Login typeAndSubmit(String email, String password) {
        Login login = launch(Login.class);
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /**
     * A key's null means it was never saved, so a non-null "userid" is used as the sign that
     * sign-in was handled.
     */
    private static String pref(String key) {
        return context().getSharedPreferences("User", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void signInPicksOrganisationSyncsAndOpensHome() throws Exception {
        // With user 2 gone from the store, the organisation screen is expected to settle on Tigris
        // Traders without a pick being made.
        server.store.remove("users", u -> u.getInt("userid") == 2);
        Login login = typeAndSubmit("demo@tigris.test", "demo123");
        waitFor("sign-in answer", () -> pref("userid") != null);
        assertEquals("1", pref("parentuserid"));
        assertEquals("1", pref("orgid"));
        Intent next = nextStarted(login);
        assertEquals(ChangeOrganization.class.getName(), next.getComponent().getClassName());

        ChangeOrganization org = launch(ChangeOrganization.class, next);
        waitFor("organisation picked", () -> "Tigris Traders".equals(pref("organization_name")));
        next = nextStarted(org);
        assertEquals(SyncActivity.class.getName(), next.getComponent().getClassName());

        // The lambda cannot assign a local variable, so the one-element array holds the first
        // intent that SyncActivity starts. This intent is only set once sync has finished.
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, next).setup().get();
        Intent[] home = new Intent[1];
        waitFor("sync done", () -> (home[0] = nextStarted(sync)) != null);
        assertEquals(Salespad_navigation.class.getName(), home[0].getComponent().getClassName());

        Salespad_navigation nav = launch(Salespad_navigation.class, home[0]);
        assertEquals("Tigris Traders", nav.getSupportActionBar().getTitle().toString());
        ListView tasks = (ListView) nav.findViewById(R.id.taskList);
        // Two tasks are expected for today, and they arrive after the home screen's own request.
        waitFor("today's tasks", () -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 2);

        ListView menu = (ListView) nav.findViewById(R.id.menuList);
        shadowOf(menu).performItemClick(0);
        assertEquals(CustomerListNew.class.getName(), nextStarted(nav).getComponent().getClassName());
        // The item second from the end reopens organisation choice and marks it with "from" =
        // "dashboard".
        shadowOf(menu).performItemClick(menu.getCount() - 2);
        Intent change = nextStarted(nav);
        assertEquals(ChangeOrganization.class.getName(), change.getComponent().getClassName());
        assertEquals("dashboard", change.getStringExtra("from"));
    }

    @Test
    public void emptyFieldsAreRefusedAndWrongPasswordShowsServerMessage() {
        // Each empty field gets an error, and no /login request is logged for either attempt.
        Login login = typeAndSubmit("", "demo123");
        assertNotNull(((EditText) login.findViewById(R.id.loginEmail)).getError());
        login = typeAndSubmit("demo@tigris.test", "");
        assertNotNull(((EditText) login.findViewById(R.id.loginPassword)).getError());
        assertFalse(served("/login"));

        typeAndSubmit("demo@tigris.test", "wrong");
        waitFor("refusal", () -> "Invalid e-mail or password".equals(lastToast()));
        // A refused sign-in leaves the "userid" preference unset.
        assertNull(pref("userid"));
    }

    @Test
    public void signedInUserGoesStraightHome() {
        // With the user already saved, Login forwards to the home screen at once and never calls
        // /login.
        signIn();
        Login login = launch(Login.class);
        assertEquals(Salespad_navigation.class.getName(), nextStarted(login).getComponent().getClassName());
        assertFalse(served("/login"));
    }
}
