/*
 * Exercises the customer details screen end to end. Each test signs in, stores a customer id in
 * the "User" preferences and launches the screen. It then waits on the main looper until the
 * server's answers have reached public fields such as customerActivityArray, contactDataArray and
 * arraylistStock. Assertions compare what is shown or started with the rows in server.store, and
 * one test removes a row mid-test to steer the server's next answer. Tabs are switched by index,
 * started screens are read once each through nextStarted, and the Constantss timer switch is reset
 * in a finally block.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomerDetailsTest extends CrmTestBase {

    /**
     * The customer id goes into preferences, not the intent. The wait on customerActivityArray
     * marks the first details answer arriving, because that field is null until then.
     */
    private CustomerDetails open(String customerId) {
        signIn();
        context().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("customer_id", customerId).commit();
        CustomerDetails d = launch(CustomerDetails.class, new Intent().putExtra("from", "customer_list"));
        waitFor("customer details", () -> d.customerActivityArray != null);
        return d;
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView timeline(CustomerDetails d) {
        return (ListView) d.findViewById(R.id.CustomerDetailsList);
    }

    /**
     * Counts the customer's activity rows directly in the store. Using opt plus string
     * concatenation matches ids stored as numbers or strings, and a missing id becomes "null",
     * which never matches.
     */
    private int activities(String customerId) throws Exception {
        return server.store.rows("activities", a -> customerId.equals(a.opt("customerid") + "")).size();
    }

    @Test
    public void headerAndTimelineComeFromTheStoredRows() throws Exception {
        CustomerDetails d = open("1");
        assertEquals("Sunrise Hardware", text(d, R.id.companyName));
        assertEquals("Joseph Mathew", text(d, R.id.customerName));
        assertEquals("Hot", text(d, R.id.custStage));
        assertEquals("1", text(d, R.id.followupCount));
        assertEquals("Today", text(d, R.id.lastFollowupCount));
        // The purchase total is shown with a currency sign and thousands grouping, while the
        // outstanding amount below has the sign but no grouping.
        assertEquals("₹2,832", text(d, R.id.purchaseAmount));
        assertEquals("₹1832", text(d, R.id.outstandingAmount));
        assertEquals(R.drawable.defultuser, shadowOf(((ImageView) d.findViewById(R.id.bgimage)).getDrawable()).getCreatedFromResId());
        // one request for both location permissions: a second one made while the first is pending is dropped
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(d).getLastRequestedPermission().requestedPermissions));

        ListView list = timeline(d);
        // The timeline holds one row per stored activity of the customer, so adding seed rows
        // changes this count.
        assertEquals(activities("1"), list.getAdapter().getCount());
        // Scans for the PURCHASE activity; if several exist, the last index found is used.
        int invoice = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (d.customerActivityArray.getJSONObject(i).getString("activitytype").equals("PURCHASE")) invoice = i;
        }
        View row = list.getAdapter().getView(invoice, null, list);
        assertEquals("Invoice INV/1", text(row, R.id.visitListNoofVisit));
        assertEquals("Anil Kumar", text(row, R.id.visitListName));
        assertEquals(R.drawable.invoice_r, shadowOf(((ImageView) row.findViewById(R.id.visitListImage)).getDrawable()).getCreatedFromResId());

        // Clicking the invoice row opens a dialog with the invoice title and its line items.
        shadowOf(list).performItemClick(invoice);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("INVOICE", text(details.getWindow().getDecorView(), R.id.textView_title));
        assertEquals("Wall Emulsion 4L x 2", text(details.getWindow().getDecorView(), R.id.textView_description));
    }

    @Test
    public void brandLineComesFromTheBranchDetails() {
        CustomerDetails d = open("1");
        // open only waits for the activity list, so the brand line, which is filled in later,
        // needs its own wait.
        waitFor("branch details", () -> text(d, R.id.brand_details).length() > 0);
        assertEquals("Asian-Kochi Works-Malabar Agencies", text(d, R.id.brand_details));
    }

    @Test
    public void choosingAStageRecordsItAndTheReloadShowsIt() throws Exception {
        CustomerDetails d = open("1");
        Spinner spinner = (Spinner) d.findViewById(R.id.spinner);
        waitFor("stages", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        JSONArray shown = d.customerActivityArray;
        // onRestart simulates returning to the screen. The reload replaces the activity array, and
        // settle then gives any selection callbacks from refilling the spinner time to send a
        // stage change, which must not happen.
        d.onRestart();
        waitFor("the reload on return", () -> d.customerActivityArray != shown);
        settle();
        assertFalse(served("/changecustomerstage"));
        int before = activities("1");
        // Only this user selection should send a change. The spinner shadow in the base class
        // keeps it to a single listener call, so exactly one request is expected.
        spinner.setSelection(2);
        waitFor("stage change", () -> served("/changecustomerstage"));
        // One stage change adds exactly one activity, so the reload is recognised by the length
        // rising by one.
        waitFor("reload", () -> d.customerActivityArray.length() == before + 1);
        // read once the app had the answer: a request is logged as it comes in, before the stand-in stores it
        assertEquals("Cold", server.store.find("customers", "customerid", 1).getString("customerstage"));
        assertEquals("Cold", text(d, R.id.custStage));
        // The new activity sits at index 0, so the list runs newest first, and its description
        // reads old stage to new stage.
        JSONObject newest = d.customerActivityArray.getJSONObject(0);
        assertEquals("STAGE CHANGE", newest.getString("activitytype"));
        assertEquals("Hot to Cold", newest.getString("description"));
    }

    @Test
    public void advancedTabBuildsTheFormWithTheCustomersAnswers() throws Exception {
        CustomerDetails d = open("1");
        ((TabLayout) d.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Tab index 3 loads the advanced form. Four children are expected: a heading, then one
        // text field, one dropdown and one checkbox, each filled from the customer's stored
        // answers.
        LinearLayout form = (LinearLayout) d.findViewById(R.id.advancedLayout);
        waitFor("form", () -> form.getChildCount() == 4);
        assertEquals("Shop details", ((TextView) form.getChildAt(0)).getText().toString());
        assertEquals("Large", ((EditText) form.getChildAt(1)).getText().toString());
        assertEquals("Wholesale", ((Spinner) form.getChildAt(2)).getSelectedItem());
        assertTrue(((CheckBox) form.getChildAt(3)).isChecked());
        assertEquals("Liya", d.contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(0).getString("contactname"));
    }

    @Test
    public void stockTabListsProductsAndTheTickStoresAnEditedCount() throws Exception {
        CustomerDetails d = open("1");
        ((TabLayout) d.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // The stock tab reuses the timeline ListView and fills it with product rows.
        ListView list = timeline(d);
        waitFor("stock", () -> d.arraylistStock != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Wall Emulsion 4L", text(row, R.id.productName));
        // Count fields take their row position as their view id, so row 0's field is found with id
        // 0 and row 1's with id 1.
        EditText count = (EditText) row.findViewById(0);
        count.setText("7");
        // The focus-loss callback is called by hand to commit the typed value, as leaving the
        // field would on a device.
        count.getOnFocusChangeListener().onFocusChange(count, false);
        // On the stock tab the floating button uploads the counts, and the success toast confirms
        // the answer came back.
        d.findViewById(R.id.CustomerFAB).performClick();
        waitFor("stock upload", () -> "Stock updated successfully.".equals(lastToast()));
        assertEquals("7", server.store.first("customerstock", r -> r.get("productid").toString().equals("1")).getString("productstock"));

        JSONArray sent = d.arraylistStock;
        ((TabLayout) d.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // Selecting tab 4 again fetches stock anew. The reference comparison proves a new array
        // arrived, and the first row then shows the stored 7.
        waitFor("stock again", () -> d.arraylistStock != sent && list.getAdapter().getCount() == 3);
        assertEquals("7", ((EditText) list.getAdapter().getView(0, null, list).findViewById(0)).getText().toString());
        // This time the value is typed into a laid-out row that keeps focus, so the upload has to
        // pick up the field still being edited.
        EditText typed = (EditText) list.getChildAt(1).findViewById(1);
        typed.requestFocus();
        typed.setText("9");
        d.findViewById(R.id.CustomerFAB).performClick();
        // Requiring two upload requests stops the earlier success toast from satisfying this wait.
        waitFor("stock upload again", () -> count("/addCustomerStock") == 2 && "Stock updated successfully.".equals(lastToast()));
        assertEquals("9", server.store.first("customerstock", r -> r.get("productid").toString().equals("2")).getString("productstock"));
    }

    @Test
    public void callingAContactStartsTheCallWhenPermitted() {
        CustomerDetails d = open("1");
        waitFor("contacts", () -> d.contactDataArray.length() > 0);
        // Granting CALL_PHONE before the click lets the call start at once instead of a permission
        // request.
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.callImage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView contacts = (ListView) dialog.findViewById(R.id.listview);
        // Two contacts are listed, and clicking index 1 dials the second number as a tel: URI
        // through ACTION_CALL.
        assertEquals(2, contacts.getAdapter().getCount());
        shadowOf(contacts).performItemClick(1);
        Intent call = nextStarted(d);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9447000011", call.getDataString());
    }

    @Test
    public void invoiceRowIsSharedPhotoPreviewsAndMapShowsTheCustomer() throws Exception {
        // Location permission and a simulated GPS fix are set before opening, so the map section
        // is shown and the customer marker is placed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(10.0);
        here.setLongitude(76.3);
        shadowOf(lm).simulateLocation(here);
        CustomerDetails d = open("1");
        assertEquals(View.VISIBLE, d.findViewById(R.id.maplayout).getVisibility());
        List<GoogleMap> map = new ArrayList<>();
        ((MapView) d.findViewById(R.id.map)).getMapAsync(map::add);
        waitFor("customer marker", () -> !map.isEmpty() && !map.get(0).getMarkers().isEmpty());
        // The marker sits at the customer's stored latitude, not at the simulated device position
        // of 10.0.
        assertEquals(9.9312, map.get(0).getMarkers().get(0).getPosition().latitude, 1e-6);

        ListView list = timeline(d);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (d.customerActivityArray.getJSONObject(i).getString("activitytype").equals("PURCHASE")) shadowOf(list).performItemClick(i);
        }
        // The share button wraps an ACTION_SEND intent in a chooser, and the inner intent carries
        // the invoice output link for opportunity id 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.shareDetails).performClick();
        Intent chooser = nextStarted(d);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://203.0.113.20/Services/Output.aspx?OPPID=1", send.getStringExtra(Intent.EXTRA_TEXT));

        // Clicking the header photo shows it in a dialog, here still the default drawable.
        d.findViewById(R.id.bgimage).performClick();
        ImageView photo = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.bgimage);
        assertEquals(R.drawable.defultuser, shadowOf(photo.getDrawable()).getCreatedFromResId());

    }

    @Test
    public void actionOverlayAndProfileTabOpenTheirScreensWithTheCustomer() throws Exception {
        CustomerDetails d = open("1");
        // The floating button opens an overlay of actions, and each action must hide the overlay
        // again and start its screen.
        d.findViewById(R.id.CustomerFAB).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.transpertViewCustomer).getVisibility());
        // Each row holds the button id, the screen it must start, and an extra name with its
        // expected value, or nulls where no extra is checked.
        Object[][] actions = {
                {R.id.CustomerIconsBuy, productListMultipleselectionWithCategory.class, "from_customer", "from"},
                {R.id.CustomerIconsFeadback, AddFeadback.class, "from", "customerdetails"},
                {R.id.CustomerIconsAppoinment, AddAppoinment.class, "from", "customerdetails"},
                {R.id.CustomerIconsPay, AddPayment.class, "from", "customerdetails"},
                {R.id.addvisiting_image, AddVisitActivity.class, "from", "customerdetails"},
                {R.id.CustomerIconsPayList, PayList.class, null, null},
                {R.id.CustomerIconsExpence, AddExpanse.class, "from", "from_customer"}};
        for (Object[] a : actions) {
            d.findViewById((Integer) a[0]).performClick();
            assertEquals(View.GONE, d.findViewById(R.id.transpertViewCustomer).getVisibility());
            Intent next = nextStarted(d);
            assertEquals(((Class<?>) a[1]).getName(), next.getComponent().getClassName());
            if (a[2] != null) assertEquals(a[3], next.getStringExtra((String) a[2]));
            // Every started screen also receives the customer's JSON under "data".
            assertEquals("Sunrise Hardware", new JSONObject(next.getStringExtra("data")).getString("companyname"));
        }
        // The payment text passes the outstanding amount as a plain number, without the currency
        // sign shown in the header.
        assertEquals("1832", nextStartedExtra(d, R.id.CustomerDetailsTextPuy, "outstandingamount"));

        ((TabLayout) d.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab index 1 opens the profile editor rather than a panel, passing the customer id as
        // "customId".
        Intent profile = nextStarted(d);
        assertEquals(AddCustomerNew2.class.getName(), profile.getComponent().getClassName());
        assertEquals("customer", profile.getStringExtra("from"));
        assertEquals("1", profile.getStringExtra("customId"));
    }

    private static String nextStartedExtra(CustomerDetails d, int viewId, String extra) {
        d.findViewById(viewId).performClick();
        return nextStarted(d).getStringExtra(extra);
    }

    /** A visit timer running for customer 2 since the given minutes ago, never stopped (no stop time stored). */
    private static void timerRunning(int minutes) {
        // Writes the timer keys directly, and removing the stop date marks the timer as never
        // stopped. The start is the current time minus minutes times 60000, so 40 minutes means
        // 2,400,000 ms ago.
        context().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putLong("customer_timer_start_date", System.currentTimeMillis() - minutes * 60000L)
                .putString("customer_timer_running", "y").putString("customer_timer_customer_id", "2")
                .putString("customer_timer_user_id", "1").putString("customer_timer_org_id", "1")
                .putString("customer_timer_uploaded", "n").remove("customer_timer_stop_date").commit();
    }

    @Test
    public void aTimerNeverStoppedIsStoppedNowWhenItIsClosed() throws Exception {
        // Timer handling only runs with this flag at 1, and the finally block puts it back to 0
        // for the other tests.
        Constantss.IS_TIMER_ENABLE = 1;
        try {
            // past the limit: closed when a customer is opened
            timerRunning(40);
            // A 40-minute timer is past the limit, so opening any customer closes it and uploads
            // one elapsed-time row.
            open("1");
            waitFor("closed", () -> count("/addCustomerElapsedTime") == 1);
            // settle gives the store time to write the row before it is counted, because requests
            // are logged as they arrive.
            settle();
            assertEquals(1, server.store.table("customertimes").length());
            // another customer's timer is stopped for this one
            timerRunning(5);
            CustomerDetails d = open("1");
            // A 5-minute timer is still within the limit and survives opening. Pressing start for
            // customer 1 asks to stop customer 2's timer, and answering yes uploads it.
            d.findViewById(R.id.startBtn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
            waitFor("stopped", () -> count("/addCustomerElapsedTime") == 2);
            settle();
            assertEquals(2, server.store.table("customertimes").length());
            // The second stored row belongs to customer 2, the timer that was stopped.
            assertEquals("2", server.store.table("customertimes").getJSONObject(1).get("customerid").toString());
        } finally {
            Constantss.IS_TIMER_ENABLE = 0;
        }
    }

    @Test
    public void unknownCustomerAndRefusedStageChangeShowTheirToasts() throws Exception {
        signIn();
        context().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("customer_id", "99").commit();
        // Customer 99 is not in the store, so the details request is refused, a connection toast
        // is shown and the header stays empty.
        CustomerDetails unknown = launch(CustomerDetails.class);
        waitFor("refusal", () -> "check your internet connection".equals(lastToast()));
        assertEquals("", text(unknown, R.id.companyName));
        ((TabLayout) unknown.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // With no customer the stock tab finds no products, and pressing the button then sends no
        // upload.
        waitFor("no stock", () -> "No Stock found..!".equals(lastToast()));
        unknown.findViewById(R.id.CustomerFAB).performClick();
        settle();
        assertFalse(served("/addCustomerStock"));

        CustomerDetails d = open("2");
        Spinner spinner = (Spinner) d.findViewById(R.id.spinner);
        waitFor("stages", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        // Removing customer 2 after the screen has loaded makes the server refuse the next stage
        // change, and selecting index 0 sends it.
        server.store.remove("customers", c -> c.get("customerid").toString().equals("2"));
        spinner.setSelection(0);
        waitFor("refusal", () -> "Customer not found".equals(lastToast()));
    }
}
