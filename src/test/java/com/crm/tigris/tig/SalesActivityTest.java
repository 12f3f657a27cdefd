/*
 * Checks the sales report screen against the local test server and its seeded month of invoices, a
 * quotation and a visit. Each test signs in and opens the report, waiting until the report request
 * has been served and an amount is bound. It then drives the time-filter dialog, the
 * sales/quotations switch, list rows, the call flow and paging. Some tests first replace or stop
 * server routes to check how the screen handles blank tax fields, failures and unknown users.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import crmserver.CrmServer;
import crmserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sales report (SalesActivity) against the server stand-in and its seed. */
public class SalesActivityTest extends CrmTestBase {

    /**
     * Constantss holds static flags that outlive a single test. Each test starts from
     * ONLY_SINGLE_USER 0 with invoices and quotations active, so a test that changed them cannot
     * leak into the next.
     */
    @Before
    public void reset() {
        Constantss.ONLY_SINGLE_USER = 0;
        Constantss.INVOICE_ACTIVE = true;
        Constantss.QUOTATION_ACTIVE = true;
    }

    /**
     * These overloads read a TextView's text from a row view, an activity's window or a dialog's
     * window, so the same id lookup works on all three.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /**
     * Waits for both the served report request and a non-empty sales amount, so the tests start
     * from a bound report.
     */
    private SalesActivity open() {
        signIn();
        SalesActivity report = launch(SalesActivity.class);
        waitFor("the report", () -> served("/monthly_sales_report_multiple") && !text(report, R.id.sales_amount).isEmpty());
        return report;
    }

    /** The seed's last month: invoices INV/1 (2832, today) and INV/2 (448, 20 days ago), quotation QTN/1 (2920), one visit. */
    @Test
    public void reportOfTheMonthShowsAmountsCountsChartAndSalesThenQuotations() throws Exception {
        // A customer created now counts toward this month, giving the report's customer count of
        // 1.
        server.store.insert("customers", "customerid", new JSONObject().put("orgid", 1).put("userid", 3)
                .put("companyname", "Harbour Tiles").put("contactname", "Sam").put("createddate", Store.nowUtc()));
        SalesActivity report = open();
        // 3,280 is INV/1's 2832 plus INV/2's 448, shown with a grouping separator. The chart's
        // second slice carries the same total.
        assertEquals("₹3,280", text(report, R.id.sales_amount));
        assertEquals("₹2,920", text(report, R.id.wishlist_amount));
        assertEquals("1", text(report, R.id.customer_no));
        assertEquals("1", text(report, R.id.visit_no));
        PieChart pie = report.findViewById(R.id.piechart);
        assertEquals(2, pie.getData().getDataSet().getEntryCount());
        assertEquals(3280f, pie.getData().getDataSet().getYVals().get(1).getVal(), 0.01f);
        ExpandableListView sales = report.findViewById(R.id.listview_with_fab);
        assertEquals(2, sales.getExpandableListAdapter().getGroupCount());
        assertEquals("Sunrise Hardware", text(sales.getExpandableListAdapter().getGroupView(0, false, null, sales), R.id.customer_name));

        // Keeps the date_start/date_end pair of the last request, so the switch to quotations can
        // be checked to reuse the same period.
        String range = lastRequest("/monthly_sales_report_multiple").replaceAll(".*(date_start=[^,]*, date_end=[^,]*).*", "$1");
        // Opening the time filter and cancelling it must leave the period unchanged.
        report.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().cancel();
        report.findViewById(R.id.wishlabel).performClick();
        waitFor("the quotations", () -> lastRequest("/monthly_sales_report_multiple").contains("type=wishlist")
                && sales.getExpandableListAdapter().getGroupCount() == 1);
        assertTrue(lastRequest("/monthly_sales_report_multiple").contains(range));
        assertEquals("List of Quotation", text(report, R.id.listlabel));
        ExpandableListAdapter quotations = sales.getExpandableListAdapter();
        assertEquals(2, quotations.getChildrenCount(0));
        assertEquals("Flat Brush 2in", text(quotations.getChildView(0, 1, true, null, sales), R.id.customer_name));
    }

    @Test
    public void timeFilterReloadsTheChosenPeriod() {
        SalesActivity report = open();
        report.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesterdaylayout).performClick();
        // Yesterday is now minus 24 hours, in the request's yyyy-MM-dd form. No seeded invoice
        // falls on that day, so the amount is ₹0 and the list is empty.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime().getTime() - 86400000L);
        waitFor("yesterday's report", () -> lastRequest("/monthly_sales_report_multiple").contains("date_start=" + yesterday)
                && text(report, R.id.sales_amount).equals("₹0"));
        assertTrue(report.getSupportActionBar().getTitle().toString().contains("Yesterday Report"));
        assertEquals(0, ((ExpandableListView) report.findViewById(R.id.listview_with_fab)).getExpandableListAdapter().getGroupCount());

        // This Quarter's date_end is the first day of the next quarter. The month becomes the
        // quarter's first month plus 3; May (index 4) gives 4 / 3 * 3 + 3 = 6, so July 1. For
        // October to December the index 12 rolls over into January of the next year.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3 + 3);
        String nextQuarter = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        report.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.thisQuarterLayout).performClick();
        waitFor("this quarter to its last day", () -> lastRequest("/monthly_sales_report_multiple").contains("date_end=" + nextQuarter));
    }

    @Test
    public void aLineShowsItsProductOpensItsCustomerAndTheGroupCalls() {
        SalesActivity report = open();
        ExpandableListView sales = report.findViewById(R.id.listview_with_fab);
        // The first line of the first sale is INV/1's Wall Emulsion, with a total of 2832 at 18%
        // tax.
        View line = sales.getExpandableListAdapter().getChildView(0, 0, true, null, sales);

        line.findViewById(R.id.purchaselistLayout).performClick();
        Dialog product = ShadowDialog.getLatestDialog();
        assertEquals("Wall Emulsion 4L", text(product, R.id.companyName));
        assertEquals("₹2832", ((EditText) product.findViewById(R.id.textView_total)).getText().toString());
        assertEquals("18.0%", ((EditText) product.findViewById(R.id.textView_tax)).getText().toString());
        product.dismiss();

        line.findViewById(R.id.ProductListImage).performClick();
        Intent details = nextStarted(report);
        assertEquals(CustomerDetails.class.getName(), details.getComponent().getClassName());
        // This customer's phone is passed on as an empty string.
        assertEquals("", details.getStringExtra("phone"));
        assertEquals("1", context().getSharedPreferences("User", Context.MODE_PRIVATE).getString("customer_id", null));

        // Without the permission, picking a contact first requests CALL_PHONE. The call starts
        // only once the grant is delivered through onRequestPermissionsResult with request code 1.
        sales.getExpandableListAdapter().getGroupView(0, false, null, sales).findViewById(R.id.callbtn).performClick();
        ListView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        shadowOf(contacts).performItemClick(0);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(report).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        report.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted(report);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9447000001", call.getDataString());
    }

    @Test
    public void aLineWithoutTaxOpensItsDetails() throws Exception {
        CrmServer.Route report = server.routes.get("/monthly_sales_report_multiple");
        // Wraps the existing route so every SGST, CGST and tax value in its JSON reply comes back
        // empty. The detail dialog must still open without a rate.
        server.route("/monthly_sales_report_multiple", req -> report.handle(req).replaceAll("\"(SGST|CGST|tax)\":\"[^\"]*\"", "\"$1\":\"\""));
        SalesActivity sales = open();
        ExpandableListView lines = sales.findViewById(R.id.listview_with_fab);
        lines.getExpandableListAdapter().getChildView(0, 0, true, null, lines).findViewById(R.id.purchaselistLayout).performClick();
        assertEquals("Wall Emulsion 4L", text(ShadowDialog.getLatestDialog(), R.id.companyName));
    }

    @Test
    public void theNextPageKeepsThePlaceAndAFailedLoadFreesTheScreen() throws Exception {
        // Eighteen copies of document 1 plus the seed's two make 20 sales, two pages of 10.
        for (int i = 0; i < 18; i++)
            server.store.insert("documents", "oppurtunity_id", new JSONObject(server.store.find("documents", "oppurtunity_id", 1).toString()));
        SalesActivity report = open();
        ExpandableListView sales = report.findViewById(R.id.listview_with_fab);
        // Drives the list's scroll listener by hand: ten rows seen out of ten in total, then idle,
        // which asks for the next page.
        AbsListView.OnScrollListener l = shadowOf((ListView) sales).getOnScrollListener();
        l.onScroll(sales, 0, 10, 10);
        l.onScrollStateChanged(sales, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("page 1", () -> sales.getExpandableListAdapter().getGroupCount() == 20);
        // After a second the list must stay at position 11, near where it was, instead of jumping
        // back to the top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(11, sales.getFirstVisiblePosition());

        // With the server stopped, switching to quotations fails. An error toast must appear and
        // the progress dialog must be dismissed.
        server.stop();
        report.findViewById(R.id.wishlabel).performClick();
        waitFor("the failure", () -> lastToast() != null && lastToast().contains("Error"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownUserGetsTheServersMessageWithoutACrash() {
        // User 99 is unknown to the server, which answers with a message. The screen shows that
        // message and never builds an adapter.
        signIn("99", "1", "Tigris Traders");
        SalesActivity report = launch(SalesActivity.class);
        waitFor("the message", () -> "User not found".equals(lastToast()));
        assertNull(((ExpandableListView) report.findViewById(R.id.listview_with_fab)).getExpandableListAdapter());
    }
}
