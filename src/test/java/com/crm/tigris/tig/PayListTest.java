/*
 * Checks the payments screen opened from customer 1's details. It must show the company name and
 * only that customer's payments, newest first, with amount, mode and the user's full name.
 */
package com.crm.tigris.tig;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PayListTest extends ActionsTestBase {

    private void pay(int customer, String amount, String mode, String when) throws Exception {
        server.store.insert("payments", "paymentid", new JSONObject().put("customerid", customer).put("orgid", 1)
                .put("userid", 1).put("amount", amount).put("modeofpay", mode).put("comments", "")
                .put("createddate", when));
    }

    @Test
    public void listsTheCustomersPaymentsNewestFirst() throws Exception {
        // The seeded payments are removed so that only the three inserted here can be counted.
        server.store.remove("payments", p -> true);
        // Customer 1 gets two payments, the 1500 one dated later, and customer 2 gets one. The
        // list must hold two rows with the later 1500 Cash payment first.
        pay(1, "700", "Cheque", "2026-03-01T10:00:00.000Z");
        pay(1, "1500", "Cash", "2026-04-01T10:00:00.000Z");
        pay(2, "900", "Cash", "2026-04-02T10:00:00.000Z");
        PayList list = open(openCustomer(), R.id.CustomerDetailsTextPuyList, PayList.class);
        assertEquals("Sunrise Hardware", text(list, R.id.companyName));
        ListView rows = (ListView) list.findViewById(R.id.payList);
        // Only the adapter's presence is polled, so the count is read once it exists.
        waitFor("payments", () -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("₹1500", ((TextView) first.findViewById(R.id.payAmount)).getText().toString());
        assertEquals("Cash", ((TextView) first.findViewById(R.id.payMode)).getText().toString());
        assertEquals("Anil Kumar", ((TextView) first.findViewById(R.id.payUser)).getText().toString());
    }
}
