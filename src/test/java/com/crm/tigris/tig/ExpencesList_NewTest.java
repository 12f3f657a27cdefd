/*
 * Tests the expenses list for the current month. It covers the total, an all tab followed by one
 * tab per category, the detail dialog of a row, narrowing by user, a total with paise, and row
 * views that stay correct when reused.
 */
package com.crm.tigris.tig;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ExpencesList_NewTest extends CrmTestBase {

    @Test
    public void thisMonthsExpensesByCategoryAndUser() throws Exception {
        signIn();
        // USER_NAMES_ARRAY is static, so it is emptied before launch and the user spinner is built
        // from this run's answer alone.
        Constantss.USER_NAMES_ARRAY = new ArrayList<>();
        ExpencesList_New list = launch(ExpencesList_New.class);
        TabLayout tabs = (TabLayout) list.findViewById(R.id.tabLayout);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // The tab count and the total both depend on the server's answer, so both are polled
        // together: three tabs and a total of 470.
        waitFor("expenses", () -> tabs.getTabCount() == 3 && "470".equals(ActionsTestBase.text(list, R.id.wishAmount)));
        assertEquals("Food", tabs.getTabAt(1).getText().toString());
        // Tab 0 lists all three expenses, and tab 2 lists only the two of its category.
        assertEquals(3, rows.getAdapter().getCount());
        tabs.getTabAt(2).select();
        assertEquals(2, rows.getAdapter().getCount());
        tabs.getTabAt(0).select();
        shadowOf(rows).performItemClick(1);
        Dialog details = ShadowDialog.getLatestDialog();
        // The detail dialog's title joins category and amount, so the tapped Food expense of 120
        // reads "Food - ₹. 120".
        assertEquals("Food - ₹. 120", ((EditText) details.findViewById(R.id.textView_title)).getText().toString());
        details.dismiss();

        Spinner users = (Spinner) list.findViewById(R.id.spinner);
        waitFor("users", () -> users.getAdapter() != null && users.getAdapter().getCount() == 4);
        // A user's spinner position is two more than their index in userNameArray, so the search
        // starts at 2. If Ravi is userNameArray[1], the loop ends at 3.
        int ravi = 2;
        while (!"Ravi Shankar".equals(list.userNameArray.get(ravi - 2).getString("fullname"))) ravi++;
        list.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // The filter dialog is cancelled first, and selecting the user alone must reload the total
        // to Ravi's 500.
        users.setSelection(ravi);
        waitFor("Ravi's expenses", () -> "500".equals(ActionsTestBase.text(list, R.id.wishAmount)));
    }

    @Test
    public void paiseCountInTheTotalsAndARecycledRowShowsAllItsFields() throws Exception {
        signIn();
        // The stored rows are edited before launch. The half rupee on expense 2 must carry into
        // the total as "470.50" rather than be dropped.
        server.store.find("expenses", "expenseid", 2).put("amount", "120.50");
        server.store.find("expenses", "expenseid", 1).put("description", "");
        ExpencesList_New list = launch(ExpencesList_New.class);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        waitFor("expenses", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals("470.50", ActionsTestBase.text(list, R.id.wishAmount));
        // Each getView passes the previous row as convertView. Fields hidden for one expense must
        // be visible again when the view is reused for another, such as the description restored
        // after the empty one.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("₹: 470.50", ((TextView) row.findViewById(R.id.amountTV)).getText().toString());
        row = rows.getAdapter().getView(2, row, rows);
        for (int id : new int[]{R.id.customerNameTV, R.id.userNameTV, R.id.dateTV})
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        row = rows.getAdapter().getView(1, row, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.descriptionTV).getVisibility());
        assertEquals("Lunch with the dealer", ((TextView) row.findViewById(R.id.descriptionTV)).getText().toString());
    }
}
