/*
 * Drives the purchase-invoice list screen against the local test server using the ProductsTestBase
 * helpers. Each test signs in, seeds invoice documents and launches the screen through open, which
 * blocks until the expandable list holds the expected number of groups. It then taps rows, dialogs
 * and buttons and checks the recorded requests, toasts, dialogs and started intents. Groups are
 * invoices and children are their product lines, so group counts include the seed's invoices.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseListActivityMultipleTest extends ProductsTestBase {

    /**
     * Launches the screen with the given intent and waits until the adapter exists and reports
     * exactly the given number of invoice groups. Callers pass the count including the seeded
     * invoices, so the wait only ends once that page has been bound.
     */
    private ExpandableListView open(Intent intent, int groups) {
        PurchaseListActivityMultiple screen = launch(PurchaseListActivityMultiple.class, intent);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listview);
        waitFor(groups + " invoices", () -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == groups);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pagedListOfInvoicesAndNoMorePastTheEnd() throws Exception {
        signIn();
        for (int i = 1; i <= 11; i++) document("purchase", i % 2 + 1, 1, "INV" + i, 3, i);
        // Only ten groups arrive on the first load, although thirteen invoices exist: the eleven
        // added above plus the seed's two.
        ExpandableListView list = open(new Intent(), 10); // and the seed's INV/1 and INV/2
        // INV11, the newest, comes first with Qty 11 and a grand total of 985.6, which is 11 × 80
        // = 880 plus 12% tax (the Flat Brush's price and rate).
        assertEquals("INV11", text(group(list, 0), R.id.ProductListProductDescription));
        assertEquals("Grand total : 985.6", text(group(list, 0), R.id.price));
        assertEquals("Qty. :11", text(child(list, 0, 0), R.id.qty));

        // The long press is checked to leave the screen settled, with no load started by it.
        group(list, 0).findViewById(R.id.purchaselistLayout).performLongClick();
        assertTrue(settled());

        // The first scroll loads page 1 and adds the remaining three invoices (10 + 3 = 13). The
        // second asks for page 2, which lies past the data, and one more scroll only reports that
        // nothing more is found.
        scrollToEnd(list);
        waitFor("page 1", () -> list.getExpandableListAdapter().getGroupCount() == 13);
        scrollToEnd(list);
        waitFor("past the last page", () -> lastRequest("/sales_listMultiple").contains("page=2") && settled());
        scrollToEnd(list);
        assertEquals("No more Invoice found", lastToast());
    }

    @Test
    public void failedLoadLetsGoOfTheProgressDialog() {
        signIn();
        // openOffline launches the screen with the server unreachable and expects the given
        // message, with the progress dialog released on the failure.
        openOffline(PurchaseListActivityMultiple.class, "check your internet connection");
    }

    @Test
    public void decimalQuantityLineOpensAndACallAsksForThePermission() throws Exception {
        signIn();
        // The invoice's id is read back so its first product line can be given the fractional
        // quantity 1.5 on the server before the list loads.
        int id = document("purchase", 1, 1, "INV1", 1, 1).getInt("oppurtunity_id");
        doc("oppurtunity_id", id).getJSONArray("products").getJSONObject(0).put("qty", "1.5");
        // Three groups: this invoice plus the seed's two.
        ExpandableListView list = open(new Intent(), 3);
        PurchaseListActivityMultiple screen = (PurchaseListActivityMultiple) list.getContext();
        // Tapping the product line opens the detail dialog, whose quantity field must keep the
        // fraction as sent.
        child(list, 0, 0).findViewById(R.id.purchaselistLayout).performClick();
        assertEquals("1.5", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.textView_quantity)).getText().toString());
        assertEquals("tel:9447000001", callOnceAllowed(screen, group(list, 0).findViewById(R.id.callbtn)));
    }

    @Test
    public void customersInvoicesDialogCustomerCallAndReorder() throws Exception {
        signIn();
        document("purchase", 1, 1, "INV1", 1, 1, 3, 2);
        document("purchase", 2, 3, "INV2", 2, 1);
        // The from_customer extra narrows the list to customer 1: two groups load, and the request
        // must carry customerid=1.
        ExpandableListView list = open(new Intent().putExtra("from", "from_customer").putExtra("customerid", "1"), 2);
        PurchaseListActivityMultiple screen = (PurchaseListActivityMultiple) list.getContext();
        assertTrue(lastRequest("/sales_listMultiple").contains("customerid=1"));

        // Child 1 of the first invoice is its Flat Brush line: 2 × 80 = 160, plus 12% tax, gives
        // 179.2.
        child(list, 0, 1).findViewById(R.id.purchaselistLayout).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Flat Brush 2in", ((TextView) detail.findViewById(R.id.companyName)).getText().toString());
        assertEquals("₹179.2", ((EditText) detail.findViewById(R.id.textView_total)).getText().toString());

        // With CALL_PHONE already granted, picking the first contact dials at once, with no
        // permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        group(list, 0).findViewById(R.id.callbtn).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(0);
        assertEquals("tel:9447000001", nextStarted(screen).getDataString());

        // The customer image opens CustomerDetails and stores that customer's id under customer_id
        // in the User preferences.
        group(list, 0).findViewById(R.id.ProductListImage).performClick();
        Intent customer = nextStarted(screen);
        assertEquals(CustomerDetails.class.getName(), customer.getComponent().getClassName());
        assertEquals("1", context().getSharedPreferences("User", 0).getString("customer_id", null));

        // Confirming the long-press reorder opens AddtoBuyWishlistMultiple with the invoice's
        // product ids and no from extra. Launched, it totals 1416 + 179.2 = 1595.20: the Wall
        // Emulsion line, 1200 plus 18%, and the two Flat Brushes.
        group(list, 0).findViewById(R.id.purchaselistLayout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        Intent cart = nextStarted(screen);
        assertEquals(AddtoBuyWishlistMultiple.class.getName(), cart.getComponent().getClassName());
        assertEquals("[1, 3]", cart.getStringArrayListExtra("product").toString());
        assertNull(cart.getStringExtra("from"));
        AddtoBuyWishlistMultiple reorder = launch(AddtoBuyWishlistMultiple.class, cart);
        assertEquals("₹1595.20", reorder.sumtotalT.getText().toString());
        assertEquals(2, new JSONArray(cart.getStringExtra("arraylist")).length());
    }
}
