/*
 * Exercises the daily sales report screen against a test server. Rows are put into the server's
 * store, the screen is launched after sign-in, and each test polls until tab titles, amount
 * fields, lists or the last logged request for an endpoint match. Tab titles carry their count
 * after a newline, so open() waits for a newline in the first title before reading anything. The
 * static filters in Constantss are reset before every test because the screen reads them and one
 * test changes them.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import crmserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DSR: counts, lists per tab, user / distributor / time filters, calls, against the server stand-in. */
public class DSRTest extends CrmTestBase {

    /**
     * USER_NAMES_ARRAY and ONLY_SINGLE_USER are static, so values left by one test would carry
     * into the next. The own-data test sets ONLY_SINGLE_USER to 1.
     */
    @Before
    public void reset() {
        Constantss.USER_NAMES_ARRAY = new ArrayList<>();
        Constantss.ONLY_SINGLE_USER = 0;
    }

    /** Today, as the seed has it: invoice INV/1 (2832, Anil), a visit and a payment of 1000; the test adds the rest. */
    private void addToday() throws Exception {
        // One shared timestamp puts every added row inside today's range.
        String now = Store.nowUtc();
        // Quotation QTN/2 of 1500.5 by user 3 in org 1 yields the Quotation count of 1 and the
        // "₹1500.5" quotation amount.
        document("wishlist", 3, 1, now, "QTN/2", "1500.5");
        // A customer created now yields "New Customers\n1", and its address "Pier Road" is what
        // tab 2's row shows.
        server.store.insert("customers", "customerid", new JSONObject().put("orgid", 1).put("userid", 4)
                .put("companyname", "Harbour Tiles").put("contactname", "Sam").put("contactnumber", "9447000003")
                .put("address", "Pier Road").put("customerstage", "Warm").put("photo1", "").put("contactdata", "[]")
                .put("createddate", now));
        // This open appointment yields "Events\n1". Its purposeofvisit is the subject shown on tab
        // 4, and customer 1's contacts feed that row's call dialog.
        server.store.insert("appointments", "appointmentid", new JSONObject().put("customerid", 1).put("orgid", 1)
                .put("userid", 1).put("typeofapp", "Meeting").put("purposeofvisit", "Fix the delivery date")
                .put("comments", "").put("appdatetime", now).put("iscompleted", 0).put("iscancelled", 0));
        // This FEEDBACK activity yields "Notes\n1", and its subject "Wants samples" is the row
        // text on tab 5.
        server.store.insert("activities", "activity_id", new JSONObject().put("customerid", 2).put("orgid", 1)
                .put("userid", 3).put("activitytype", "FEEDBACK").put("subject", "Wants samples")
                .put("description", "Two colours").put("createddate", now));
    }

    /**
     * Writes straight into the "documents" table for customer 2 with two fixed product lines. The
     * number goes under InvoiceNumber for "purchase" and under QuotationNumber for any other type.
     * The total is stored as given and is not summed from the lines.
     */
    private JSONObject document(String type, int userid, int orgid, String created, String number, String total) throws Exception {
        return server.store.insert("documents", "oppurtunity_id", new JSONObject().put("oppurtunitytype", type)
                .put("customerid", 2).put("userid", userid).put("orgid", orgid).put("totalamount", total)
                .put("discount", "0").put("modeofpay", "cash").put("comments", "")
                .put(type.equals("purchase") ? "InvoiceNumber" : "QuotationNumber", number).put("createddate", created)
                .put("iscancelled", 0).put("products", new JSONArray()
                        .put(new JSONObject().put("productid", 2).put("qty", "1").put("price", "450").put("discount", "0").put("Amount", "531"))
                        .put(new JSONObject().put("productid", 3).put("qty", "2").put("price", "80").put("discount", "0").put("Amount", "179.2"))));
    }

    /**
     * Reads the title of tab i, for example "Invoice\n1" once counts have arrived, or just
     * "Invoice" before.
     */
    private static String tab(DSR dsr, int i) {
        return String.valueOf(((TabLayout) dsr.findViewById(R.id.tabLayout)).getTabAt(i).getText());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The Activity overload searches the whole window through its decor view.
     */
    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Volley's network threads alive in this JVM (each request queue starts four). */
    static long volleyThreads() {
        // Counts live NetworkDispatcher threads across the JVM. A test compares the count before
        // and after several loads, so any extra request queue would raise it.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    private DSR open() {
        signIn();
        DSR dsr = launch(DSR.class);
        // The first tab's title gains "\n<count>" only when the counts answer has been handled.
        // Waiting for the newline keeps later reads off the bare titles.
        waitFor("the counts", () -> tab(dsr, 0).contains("\n"));
        return dsr;
    }

    @Test
    public void countsOfTodayFillTheTabsAndAmounts() throws Exception {
        addToday();
        DSR dsr = open();
        // Tab 3 is not checked here. Tabs 0 to 6 map to Invoice, Quotation, New Customers, then
        // Events, Notes and Payment at 4 to 6.
        assertEquals("Invoice\n1", tab(dsr, 0));
        assertEquals("Quotation\n1", tab(dsr, 1));
        assertEquals("New Customers\n1", tab(dsr, 2));
        assertEquals("Events\n1", tab(dsr, 4));
        assertEquals("Notes\n1", tab(dsr, 5));
        assertEquals("Payment\n1", tab(dsr, 6));
        assertEquals("₹2,832", text(dsr, R.id.salesAmount));
        assertEquals("₹1500.5", text(dsr, R.id.wishAmount));
        assertEquals("₹1,000", text(dsr, R.id.payAmount));
        // The local date is formatted the same way the request carries it. The regex needs
        // userid=1, then date_start=today, then distributor=2, in that order within the logged
        // request.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(lastRequest("/activitycountDistributor"), lastRequest("/activitycountDistributor")
                .matches(".*userid=1.*date_start=" + today + ".*distributor=2.*"));
    }

    @Test
    public void eachTabListsItsRowsAndInvoicesGroupTheirProducts() throws Exception {
        addToday();
        DSR dsr = open();
        // The thread count is taken once the screen has loaded. Every later tab and visit load
        // must then leave it unchanged.
        long threads = volleyThreads();
        ExpandableListView groups = dsr.findViewById(R.id.listviewExpandabil);
        // The invoice tab uses the expandable list: one group per document, with its product lines
        // as children.
        waitFor("the invoices", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListAdapter invoices = groups.getExpandableListAdapter();
        View group = invoices.getGroupView(0, false, null, groups);
        assertEquals("Sunrise Hardware", text(group, R.id.customer_name));
        assertEquals("INV/1", text(group, R.id.qty));
        // The group shows the stored total formatted as a double, so 2832 appears as "2832.0".
        assertEquals("Grand total : ₹2832.0", text(group, R.id.price));
        assertEquals("Wall Emulsion 4L", text(invoices.getChildView(0, 0, true, null, groups), R.id.customer_name));

        ((TabLayout) dsr.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor("the quotations", () -> groups.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("QTN/2", text(groups.getExpandableListAdapter().getGroupView(0, false, null, groups), R.id.qty));
        // QTN/2 was stored with two product lines, so its group has two children.
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));

        ListView rows = dsr.findViewById(R.id.listview);
        // Each pair gives a tab index and the subject of its single row: address for new
        // customers, purpose for events, subject for notes, and the paid amount for payments.
        String[][] expected = {{"2", "Pier Road"}, {"4", "Fix the delivery date"}, {"5", "Wants samples"}, {"6", "₹1000"}};
        for (String[] e : expected) {
            ((TabLayout) dsr.findViewById(R.id.tabLayout)).getTabAt(Integer.parseInt(e[0])).select();
            waitFor("tab " + e[0], () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
            assertEquals(e[1], text(rows.getAdapter().getView(0, null, rows), R.id.subject));
        }
        // The follow-up tab reloads the same plain list with visits, so the test waits on the same
        // rows view.
        dsr.findViewById(R.id.followupTab).performClick();
        waitFor("the visits", () -> rows.getAdapter().getCount() == 1);
        assertEquals("Shade card shown", text(rows.getAdapter().getView(0, null, rows), R.id.subject));
        assertEquals("every load uses the screen's one request queue", threads, volleyThreads());
    }

    @Test
    public void chosenDistributorAndUserNarrowTheReport() throws Exception {
        // D/1 is by user 2 in org 3, and R/1 is by user 3 in org 1. With the seeded INV/1 the
        // unfiltered count is 3. Distributor 1 keeps INV/1 and R/1, giving 2, and distributor 3
        // keeps only D/1, giving 1.
        document("purchase", 2, 3, Store.nowUtc(), "D/1", "100");
        document("purchase", 3, 1, Store.nowUtc(), "R/1", "200");
        DSR dsr = open();
        assertEquals("Invoice\n3", tab(dsr, 0));
        Spinner distributors = dsr.findViewById(R.id.distributorSpinner);
        // The spinner is filled only after two organisation lookups have been logged. settle()
        // then lets the last one finish so the three-entry count is final.
        waitFor("the distributors", () -> distributors.getVisibility() == View.VISIBLE && distributors.getAdapter() != null
                && server.log.stream().filter(r -> r.startsWith("/getOrganizationByUserId?")).count() == 2);
        settle();
        assertEquals(3, distributors.getAdapter().getCount());
        distributors.setSelection(1);
        waitFor("Tigris Traders only", () -> lastRequest("/activitycountDistributor").contains("distributor=1")
                && tab(dsr, 0).equals("Invoice\n2"));
        distributors.setSelection(2);
        waitFor("Tigris Distributors only", () -> lastRequest("/activitycountDistributor").contains("distributor=3")
                && tab(dsr, 0).equals("Invoice\n1"));
        // Org 1 is chosen again so the user filter below narrows within it.
        distributors.setSelection(1);

        Spinner users = dsr.findViewById(R.id.spinner);
        assertEquals(4, users.getAdapter().getCount());
        // The filter dialog is opened and cancelled before the user is picked, and choosing a user
        // must still reload the counts.
        dsr.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // Position 2 is expected to be user 3. Only R/1 is theirs in org 1, giving one invoice and
        // "₹200" in sales.
        users.setSelection(2);
        waitFor("Ravi's counts", () -> lastRequest("/activitycountDistributor").contains("userid=3")
                && tab(dsr, 0).equals("Invoice\n1"));
        assertEquals("₹200", text(dsr, R.id.salesAmount));
    }

    @Test
    public void timeFilterLastQuarterAsksForThePreviousQuarter() throws Exception {
        // This works out the first day of the previous quarter. The day is set to 1, the
        // zero-based month is rounded down to a quarter start, and three months are subtracted.
        // August (7) becomes 6, which is July, and then April. February (1) becomes 0 and then
        // October of the year before.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
        c.add(Calendar.MONTH, -3);
        String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        // The document is dated five days into that quarter, so only the last-quarter filter
        // counts it.
        c.add(Calendar.DATE, 5);
        document("purchase", 1, 1, Store.utc(c.getTime()), "OLD/1", "700");
        DSR dsr = open();
        dsr.findViewById(R.id.fab).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.lastQuarterLayout).performClick();
        // Picking a period closes the filter dialog straight away, before any answer arrives.
        assertFalse(filter.isShowing());
        assertTrue(dsr.getSupportActionBar().getTitle().toString().contains("Last Quarter Report"));
        waitFor("last quarter's counts", () -> tab(dsr, 0).equals("Invoice\n1") && text(dsr, R.id.salesAmount).equals("₹700"));
        assertTrue(lastRequest("/getSalesListByTimeDistributor").contains("date_start=" + start));
    }

    @Test
    public void timeFilterThisWeekHoldsTodayWhateverTheLocalesFirstWeekday() {
        Calendar c = Calendar.getInstance();
        // Calendar.SUNDAY is 1, so subtracting the weekday moves back to this week's Sunday in any
        // locale. Wednesday (4) moves back three days, and the end is seven days after that start.
        // The request must log "date_start=S, date_end=E" side by side.
        c.add(Calendar.DATE, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        c.add(Calendar.DATE, 7);
        String end = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        DSR dsr = open();
        dsr.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.thisweek_layout).performClick();
        waitFor("this week's counts", () -> lastRequest("/activitycountDistributor").contains("date_start=" + start + ", date_end=" + end));
    }

    @Test
    public void callButtonOfAnInvoiceDialsTheChosenContactAndAnEventListsItsContacts() throws Exception {
        addToday();
        DSR dsr = open();
        ExpandableListView groups = dsr.findViewById(R.id.listviewExpandabil);
        waitFor("the invoices", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 1);
        // The invoice's call button opens a dialog listing the customer's two contacts, and row 1
        // is the one dialled.
        groups.getExpandableListAdapter().getGroupView(0, false, null, groups).findViewById(R.id.callbtn).performClick();
        ListView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(2, contacts.getAdapter().getCount());
        shadowOf(contacts).performItemClick(1);
        // Without CALL_PHONE the screen asks for it first. The test grants it and passes the
        // result with request code 1, after which the ACTION_CALL intent for the chosen number is
        // started.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(dsr).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dsr.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted(dsr);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9447000011", call.getDataString());

        ((TabLayout) dsr.findViewById(R.id.tabLayout)).getTabAt(4).select();
        ListView rows = dsr.findViewById(R.id.listview);
        waitFor("the events", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.call).performClick();
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void onlyTheUsersOwnDataWhenOnlyUserDataIsSetAndCancelledDocumentsLeftOut() throws Exception {
        // Q/1 belongs to the signed-in user 1 but is cancelled, and Q/2 belongs to user 3. With
        // all users shown, only Q/2 counts, giving 1 and "₹20". With own data only, nothing is
        // left, giving "Quotation\n0".
        document("wishlist", 1, 1, Store.nowUtc(), "Q/1", "10").put("iscancelled", 1);
        document("wishlist", 3, 1, Store.nowUtc(), "Q/2", "20");
        DSR dsr = open();
        assertEquals("Quotation\n1", tab(dsr, 1));
        assertEquals("₹20", text(dsr, R.id.wishAmount));
        // The flag is read at load time, so changing it has no effect until a tab change triggers
        // the next request.
        Constantss.ONLY_SINGLE_USER = 1;
        ((TabLayout) dsr.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor("the user's own counts", () -> lastRequest("/activitycountDistributor").contains("onlyuserdata=1")
                && tab(dsr, 1).equals("Quotation\n0"));
    }

    @Test
    public void unknownUserGetsTheServersMessageAndNoData() {
        // User 99 is unknown to the server. The error check accepts either the server's message or
        // the connection message.
        signIn("99", "1", "Tigris Traders");
        DSR dsr = launch(DSR.class);
        waitFor("the error", () -> "User not found".equals(lastToast()) || "check your internet connection".equals(lastToast()));
        // Both answers must be served and the looper idled before checking that the invoice title
        // has no count and the list has no groups.
        waitFor("both answers", () -> served("/activitycountDistributor") && served("/getSalesListByTimeDistributor"));
        idle();
        assertEquals("Invoice", tab(dsr, 0));
        assertEquals(0, ((ExpandableListView) dsr.findViewById(R.id.listviewExpandabil)).getExpandableListAdapter().getGroupCount());
    }
}
