/*
 * Checks the quotation list screen against the local test server, with one group per quotation and
 * its products as children. Each test seeds quotation documents, then waits through open until the
 * expected number of groups is bound. It covers paging and its restart after a removal, the detail
 * dialog, calls, opening the customer, removing a line, cancelling and conversion to an invoice.
 * Server state is read back with doc to confirm what each action changed.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WishListMultipleTest extends ProductsTestBase {

    /**
     * Launches the quotation list and waits until exactly the given number of groups is bound.
     */
    private ExpandableListView open(int groups) {
        WishListMultiple screen = launch(WishListMultiple.class);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listview);
        waitFor(groups + " quotations", () -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == groups);
        return list;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pagedListOneGroupPerQuotationAndNoMorePastTheEnd() throws Exception {
        signIn();
        // Eleven quotations, each with a Wall Emulsion and two Flat Brushes, plus one that must
        // not appear. Together with the seed's QTN/1 that makes 12 shown.
        for (int i = 1; i <= 11; i++) document("wishlist", 1, i % 2 == 0 ? 3 : 1, "Q" + i, 1, 1, 3, 2);
        document("wishlist", 1, 2, "not under the user", 1, 1);
        ExpandableListView list = open(10); // and the seed's QTN/1 of a user under them
        assertTrue(lastRequest("/wish_listMultiple").contains("page=0"));
        assertEquals("Q11", text(group(list, 0), R.id.WishListCustomerLocation));
        assertEquals("Sunrise Hardware", text(group(list, 0), R.id.WishListCustomertName));
        // 1595.2 is 1416 for the Wall Emulsion plus 179.2 for the two Flat Brushes.
        assertEquals("Grand total : ₹1595.2", text(group(list, 0), R.id.WishListTimeRate));
        assertEquals("Flat Brush 2in", text(child(list, 0, 1), R.id.WishListCustomertName));
        assertEquals("Qty. :2", text(child(list, 0, 1), R.id.WishListProductqty));

        // Page 1 adds the last two (10 + 2 = 12). Page 2 is empty, and a further scroll only
        // toasts without changing the count.
        scrollToEnd(list);
        waitFor("page 1", () -> list.getExpandableListAdapter().getGroupCount() == 12);
        scrollToEnd(list);
        waitFor("past the last page", () -> lastRequest("/wish_listMultiple").contains("page=2") && settled());
        scrollToEnd(list);
        assertEquals("No more Quote found", lastToast());
        assertEquals(12, list.getExpandableListAdapter().getGroupCount());

        // Removing a product reloads from page 0, so the list drops back to 10 groups and paging
        // starts over.
        child(list, 0, 1).findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitFor("the first page after the removal", () -> lastRequest("/wish_listMultiple").contains("page=0")
                && list.getExpandableListAdapter().getGroupCount() == 10);
        scrollToEnd(list);
        waitFor("page 1 again", () -> list.getExpandableListAdapter().getGroupCount() == 12);
    }

    @Test
    public void callAsksForThePermissionAndAFailedLoadLetsGoOfTheProgressDialog() throws Exception {
        signIn();
        document("wishlist", 1, 1, "Q1", 1, 1);
        ExpandableListView list = open(2);
        WishListMultiple screen = (WishListMultiple) list.getContext();
        assertEquals("tel:9447000001", callOnceAllowed(screen, group(list, 0).findViewById(R.id.callbtn)));
        openOffline(WishListMultiple.class, "check your internet connection");
    }

    @Test
    public void productDialogOpenCustomerAndCallOnFirstTap() throws Exception {
        signIn();
        document("wishlist", 1, 1, "Q1", 1, 1, 3, 2);
        ExpandableListView list = open(2);
        WishListMultiple screen = (WishListMultiple) list.getContext();

        child(list, 0, 1).findViewById(R.id.wishlistLayout).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Flat Brush 2in", ((TextView) detail.findViewById(R.id.companyName)).getText().toString());
        // This is Q1's Flat Brush line: quantity 2 at 12.0% tax.
        assertEquals("2", ((EditText) detail.findViewById(R.id.textView_quantity)).getText().toString());
        assertEquals("12.0%", ((EditText) detail.findViewById(R.id.textView_tax)).getText().toString());

        // With the permission granted, picking the second of the customer's two contacts dials its
        // number directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        group(list, 0).findViewById(R.id.callbtn).performClick();
        ListView contacts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(2, contacts.getAdapter().getCount());
        shadowOf(contacts).performItemClick(1);
        Intent call = nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9447000011", call.getDataString());

        // Another customer_id is stored first, so the image tap is seen replacing it with this
        // quotation's customer, 1.
        prefs("customer_id", "2");
        group(list, 0).findViewById(R.id.WishListImage).performClick();
        assertEquals(CustomerDetails.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("1", context().getSharedPreferences("User", 0).getString("customer_id", null));
    }

    @Test
    public void removeAProductCancelOneQuotationConvertTheOther() throws Exception {
        signIn();
        prefs("customer_id", "1");
        // QA has one Wall Emulsion and six Flat Brushes, and QB is a second quotation. Listed
        // newest first, QB is group 0 and QA is group 1.
        int a = document("wishlist", 1, 1, "QA", 1, 1, 3, 6).getInt("oppurtunity_id");
        int b = document("wishlist", 1, 1, "QB", 2, 1).getInt("oppurtunity_id");
        ExpandableListView list = open(3);

        // Removing QA's first line leaves the Flat Brushes: 6 × 80 = 480, plus 12%, gives 537.6,
        // the new server total.
        child(list, 1, 0).findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitFor("product removed", () -> "Product removed from Quotation".equals(lastToast()));
        JSONObject qa = doc("oppurtunity_id", a);
        assertEquals(1, qa.getJSONArray("products").length());
        assertEquals("537.6", qa.getString("totalamount"));
        // the removal's handler dismisses the reload's progress dialog at once: wait for the reloaded list itself
        waitFor("reloaded", () -> list.getExpandableListAdapter().getChildrenCount(1) == 1);

        // Long press, Cancel, then Yes cancels QB on the server, leaving QA and the seed's
        // quotation.
        group(list, 0).findViewById(R.id.wishlistLayout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitFor("cancelled", () -> "Wish canceled successfully".equals(lastToast()));
        assertTrue(lastRequest("/cancel_wishlist").contains("oppurtunity_id=" + b));
        waitFor("left the list", () -> list.getExpandableListAdapter().getGroupCount() == 2);

        prefs("customer_id", "2"); // another customer opened meanwhile
        // Converting QA takes two confirmations and opens the cart with from=orderlist. Checkout
        // waits for its invoice number field to be filled before proceeding.
        group(list, 0).findViewById(R.id.wishlistLayout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        Intent cart = nextStarted((WishListMultiple) list.getContext());
        assertEquals("orderlist", cart.getStringExtra("from"));
        AddtoBuyWishlistMultiple buy = launch(AddtoBuyWishlistMultiple.class, cart);
        buy.findViewById(R.id.procead).performClick();
        Dialog checkout = dialogWith(R.id.invoiceno);
        EditText number = (EditText) checkout.findViewById(R.id.invoiceno);
        waitFor("invoice number", () -> number.getText().length() > 0);
        checkout.findViewById(R.id.proceed).performClick();
        // The conversion marks QA converted and creates an invoice for QA's customer 1, not the
        // customer_id stored in preferences, with QA's 537.6 total.
        waitFor("converted", () -> "converted".equals(doc("oppurtunity_id", a).optString("status")));
        JSONObject invoice = doc("InvoiceNumber", number.getText().toString());
        assertEquals(1, invoice.getInt("customerid"));
        assertEquals("537.6", invoice.getString("totalamount"));
        assertEquals("537.6", invoice.getJSONArray("products").getJSONObject(0).getString("Amount"));
        // After the conversion only the seed's quotation is listed.
        open(1);
    }

    @Test
    public void cancellingAQuotationThatIsGoneSaysSo() throws Exception {
        signIn();
        int a = document("wishlist", 1, 1, "QA", 1, 1).getInt("oppurtunity_id");
        ExpandableListView list = open(2);
        // The quotation is cancelled on the server after the list has loaded, so the screen's
        // cancel request is refused and the error toast is shown.
        doc("oppurtunity_id", a).put("status", "cancelled");
        group(list, 0).findViewById(R.id.wishlistLayout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitFor("refusal", () -> "Sorry there is an error..!".equals(lastToast()));
    }
}
