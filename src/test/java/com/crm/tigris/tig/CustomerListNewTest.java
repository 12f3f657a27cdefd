/*
 * Drives the customer list from sign-in. It waits for two customers, reads the second row's
 * company name, and taps that row. It then checks the saved customer id and the details intent,
 * and finally presses the add button and expects the add-customer screen to start.
 */
package com.crm.tigris.tig;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CustomerListNewTest extends CrmTestBase {

    @Test
    public void customersAreListedATapOpensDetailsAndTheButtonAddsALead() {
        signIn();
        CustomerListNew screen = launch(CustomerListNew.class);
        ListView list = (ListView) screen.findViewById(R.id.customerList);
        // The adapter is filled from the server's answer after launch, so the test polls both that
        // it exists and that it holds two rows.
        waitFor("customers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TextView company = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.companyName);
        assertEquals("Coastal Paints", company.getText().toString());

        // Tapping row 1 must store customer id "2" in the "User" preferences before details opens.
        // The intent must name CustomerDetails and carry "from" = "customer_list".
        shadowOf(list).performItemClick(1);
        assertEquals("2", context().getSharedPreferences("User", Context.MODE_PRIVATE).getString("customer_id", null));
        Intent details = nextStarted(screen);
        assertEquals(CustomerDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("customer_list", details.getStringExtra("from"));

        // Each nextStarted call here reads a start made after the previous check, so the details
        // intent and the add-customer intent are told apart by order.
        screen.findViewById(R.id.addCustomer).performClick();
        assertEquals(AddCustomerNew2.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
