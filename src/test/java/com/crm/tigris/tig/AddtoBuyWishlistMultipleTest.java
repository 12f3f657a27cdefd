/*
 * Tests the cart screen that turns chosen products into an invoice or a quotation. cart opens it
 * with two products copied from the server store, text reads its labels, and checkout goes through
 * the proceed dialog to a server-numbered document. The tests trace line and GST totals through
 * editing and removing lines, and check that an invoice keeps its mode of pay. They also check
 * that invoices and quotations are numbered separately, how they change the customer's totals, and
 * the message shown when the server refuses a document.
 */
package com.crm.tigris.tig;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddtoBuyWishlistMultipleTest extends ProductsTestBase {

    /** The cart as the catalogue opens it: Wall Emulsion (1200, 18%) and 2 Flat Brushes (80, 12%). */
    private AddtoBuyWishlistMultiple cart() throws Exception {
        // Each row is parsed from the store row's text, so adding qty 2 to the brush row leaves
        // the store untouched.
        JSONArray rows = new JSONArray()
                .put(new JSONObject(server.store.find("products", "productid", 1).toString()))
                .put(new JSONObject(server.store.find("products", "productid", 3).toString()).put("qty", 2));
        return launch(AddtoBuyWishlistMultiple.class, new Intent()
                .putStringArrayListExtra("product", new ArrayList<>(Arrays.asList("1", "3"))).putExtra("arraylist", rows.toString()));
    }

    private static String text(AddtoBuyWishlistMultiple cart, int id) {
        // the rows have a sumtotel of their own: the footer's is the one the screen keeps
        return (id == R.id.sumtotel ? cart.sumtotalT : (TextView) cart.findViewById(id)).getText().toString();
    }

    private String checkout(AddtoBuyWishlistMultiple cart, int button) {
        return checkout(cart, button, 0);
    }

    /** Proceeds to checkout with the Invoice or Quotation button (and mode of pay) and returns the number the server gave. */
    private String checkout(AddtoBuyWishlistMultiple cart, int button, int modeOfPay) {
        cart.findViewById(R.id.procead).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button picks Invoice or Quotation; the spinner then takes the mode of pay, where
        // position 0 is the default and position 1 is stored as 'Credit card' in the invoice test.
        dialog.findViewById(button).performClick();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(modeOfPay);
        EditText number = (EditText) dialog.findViewById(R.id.invoiceno);
        // The number field fills only once the next number has arrived, so proceed is pressed
        // after that.
        waitFor("next number", () -> number.getText().length() > 0);
        dialog.findViewById(R.id.proceed).performClick();
        return number.getText().toString();
    }

    @Test
    public void linesAndGstTotalsEditALineAndRemoveOne() throws Exception {
        signIn();
        AddtoBuyWishlistMultiple cart = cart();
        ListView lines = (ListView) cart.findViewById(R.id.buylist);
        assertEquals(2, lines.getAdapter().getCount());
        // 1200 + 2 × 80 = 1360 before tax; GST is 1200 × 18% = 216 plus 160 × 12% = 19.20, giving
        // 235.20 tax and 1595.20 in all.
        assertEquals("₹1360.00", text(cart, R.id.sumprice));
        assertEquals("₹235.20", text(cart, R.id.sumtax));
        assertEquals("₹1595.20", text(cart, R.id.sumtotel));

        shadowOf(lines).performItemClick(0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.quantity)).setText("2");
        ((EditText) edit.findViewById(R.id.discount)).setText("100");
        // Two emulsions at 1200 with 18% make 2832; less the discount of 100 on each unit, 200 in
        // all, that gives 2632.
        assertEquals("2632.0", ((TextView) edit.findViewById(R.id.total)).getText().toString().trim());
        edit.findViewById(R.id.save).performClick();
        assertEquals("₹200.00", text(cart, R.id.sumdiscount));
        // The brushes' 179.20 plus the edited line's 2632 gives 2811.20.
        assertEquals("₹2811.20", text(cart, R.id.sumtotel));

        lines.getAdapter().getView(1, null, lines).findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        assertEquals(1, lines.getAdapter().getCount());
        // With the brush line removed, only the edited 2632 is left.
        assertEquals("₹2632.00", text(cart, R.id.sumtotel));
    }

    @Test
    public void editTotalFollowsWhileAFieldIsRetyped() throws Exception {
        signIn();
        AddtoBuyWishlistMultiple cart = cart();
        shadowOf((ListView) cart.findViewById(R.id.buylist)).performItemClick(0);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText qty = (EditText) edit.findViewById(R.id.quantity);
        TextView total = (TextView) edit.findViewById(R.id.total);
        ((EditText) edit.findViewById(R.id.tax)).setText("");
        qty.setText("2");
        // With the tax field emptied, quantity 2 gives a plain 2 × 1200 = 2400.
        assertEquals("2400.0", total.getText().toString().trim());
        qty.setText("");
        ((EditText) edit.findViewById(R.id.discount)).setText("100");
        // With the quantity emptied, the line counts as one unit: 1200 − 100 = 1100, and the total
        // radio button leaves that unchanged.
        assertEquals("1100.0", total.getText().toString().trim());
        ((RadioButton) edit.findViewById(R.id.totalRedioB)).setChecked(true);
        assertEquals("1100.0", total.getText().toString().trim());
    }

    @Test
    public void invoiceKeepsTheChosenModeOfPay() throws Exception {
        signIn();
        prefs("customer_id", "1");
        String number = checkout(cart(), R.id.buy_button, 1);
        waitFor("invoice saved", () -> doc("InvoiceNumber", number) != null);
        assertEquals("Credit card", doc("InvoiceNumber", number).getString("modeofpay"));
    }

    @Test
    public void invoiceAndQuotationAreNumberedApartAndStoredForTheCustomer() throws Exception {
        // the seed holds INV/1, INV/2 and QTN/1 of the organisation
        signIn();
        prefs("customer_id", "1");
        // Document numbers read prefix/year/short month name/sequence, with the sequence running
        // separately for each prefix.
        String ym = new SimpleDateFormat("yyyy").format(new Date()) + "/" + new SimpleDateFormat("MMM").format(new Date());
        AddtoBuyWishlistMultiple cart = cart();
        // The seed's INV/1 and INV/2 make this invoice number 3.
        assertEquals("INV/" + ym + "/3", checkout(cart, R.id.buy_button));
        waitFor("invoice saved", () -> String.valueOf(lastToast()).contains("Invoice created successfully"));
        Intent details = nextStarted(cart);
        assertEquals(CustomerDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("purchase", details.getStringExtra("from"));
        JSONObject invoice = doc("InvoiceNumber", "INV/" + ym + "/3");
        assertEquals("1595.2", invoice.getString("totalamount"));
        assertEquals(2, invoice.getJSONArray("products").length());
        assertEquals("2", invoice.getJSONArray("products").getJSONObject(1).getString("qty"));
        assertEquals("PURCHASE", server.store.find("activities", "oppurtunity_id", invoice.get("oppurtunity_id")).getString("activitytype"));

        // Quotations count separately: QTN/1 exists, so this is 2, and the next invoice still
        // takes 4.
        assertEquals("QTN/" + ym + "/2", checkout(cart(), R.id.button_wish));
        waitFor("quotation saved", () -> String.valueOf(lastToast()).contains("Quotation created successfully"));
        assertEquals("INV/" + ym + "/4", checkout(cart(), R.id.buy_button));
        waitFor("second invoice", () -> doc("InvoiceNumber", "INV/" + ym + "/4") != null);

        CustomerDetails customer = launch(CustomerDetails.class, details);
        TextView purchase = (TextView) customer.findViewById(R.id.purchaseAmount);
        // the seed's INV/1 (2832) and a payment of 1000 come with it
        waitFor("customer's purchase total", () -> purchase.getText().toString().contains("6,022"));
        assertTrue(((TextView) customer.findViewById(R.id.outstandingAmount)).getText().toString().contains("5022.4"));
    }

    @Test
    public void refusedDocumentShowsTheNetworkMessage() throws Exception {
        signIn();
        // Customer 999 makes the server refuse the document, so the documents table keeps only the
        // seed's three rows.
        prefs("customer_id", "999");
        checkout(cart(), R.id.buy_button);
        waitFor("refusal", () -> "Sorry there is a network probleam ".equals(lastToast()));
        assertEquals(3, server.store.table("documents").length());
    }
}
