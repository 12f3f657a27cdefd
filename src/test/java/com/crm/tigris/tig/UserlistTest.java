/*
 * Checks the screen listing the users under the signed-in user, reading rows from its ListView
 * adapter once the server's reply is bound. One test covers a user with two users under them and
 * the add button; the other covers a user with none.
 */
package com.crm.tigris.tig;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.*;

public class UserlistTest extends CrmTestBase {

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersUnderMeShowWithNamePhoneAndEmailAndTheButtonAddsAUser() {
        signIn();
        Userlist screen = launch(Userlist.class);
        ListView list = screen.findViewById(R.id.userListView);
        waitFor("the users", () -> list.getAdapter() != null);
        // Signed in as user 1, the request carries user_id=1 and two users come back, each row
        // showing name, phone and email.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ravi Shankar", text(row, R.id.userListName));
        assertEquals("9876500002", text(row, R.id.userListPhone));
        assertEquals("ravi@tigris.test", text(row, R.id.userListEmail));
        assertEquals("Meena Joseph", text(list.getAdapter().getView(1, null, list), R.id.userListName));
        assertTrue(lastRequest("/users_under_me").contains("user_id=1"));

        screen.findViewById(R.id.userListAddButton).performClick();
        assertEquals(AddUser.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void aUserWithNobodyUnderThemIsToldSo() {
        // User 4 has nobody under them, so the adapter is still set but empty, and a toast says
        // so.
        signIn("4", "1", "Tigris Traders");
        Userlist screen = launch(Userlist.class);
        ListView list = screen.findViewById(R.id.userListView);
        waitFor("the empty list", () -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No user found", lastToast());
    }
}
