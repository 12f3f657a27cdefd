package com.crm.tigris.tig;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the product, cart, quotation and invoice tests: documents made through the stand-in's own path. */
public abstract class ProductsTestBase extends CrmTestBase {

    /** Stores an invoice ("purchase") or quotation ("wishlist") the way the cart does; products as id, qty pairs. */
    protected JSONObject document(String type, int customerid, int userid, String number, int... productQty) throws Exception {
        JSONArray products = new JSONArray();
        double total = 0;
        for (int i = 0; i < productQty.length; i += 2) {
            JSONObject p = server.store.find("products", "productid", productQty[i]);
            double price = Double.parseDouble(p.getString("price"));
            double amount = (price + price * (p.getDouble("CGST") + p.getDouble("SGST")) / 100) * productQty[i + 1];
            total += amount;
            products.put(new JSONObject().put("ProductID", String.valueOf(productQty[i])).put("Quantity", productQty[i + 1])
                    .put("Price", price).put("Amount", amount).put("Discount", 0).put("Comment", ""));
        }
        JSONObject body = new JSONObject().put("Customerid", String.valueOf(customerid)).put("ModeOfPayment", "cash")
                .put("OppurtunityType", type).put("Amount", String.format("%.2f", total)).put("Discount", "0.00")
                .put("Organizationid", "1").put("Userid", String.valueOf(userid))
                .put("InvoiceNum", type.equals("purchase") ? number : "").put("QuotationNum", type.equals("purchase") ? "" : number)
                .put("Products", products).put("Comments", "").put("deliveryDate", "").put("createdDate", "");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort")
                + "/addOppurtunity").openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The stored document whose field has the value, or null. */
    protected JSONObject doc(String key, Object value) {
        try {
            return server.store.find("documents", key, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static View group(ExpandableListView list, int g) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        return a.getGroupView(g, list.isGroupExpanded(g), null, list);
    }

    protected static View child(ExpandableListView list, int g, int c) {
        return list.getExpandableListAdapter().getChildView(g, c, false, null, list);
    }

    /** Scrolls the list to its end and lets it come to rest, as the paged lists wait for. */
    protected static void scrollToEnd(AbsListView list) throws Exception {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        int n = list.getAdapter().getCount();
        l.onScroll(list, 0, n, n);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** True once the latest dialog (a list's progress dialog) is gone, i.e. the answer was handled. */
    protected static boolean settled() {
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    /** The latest dialog shown that holds the view (a progress dialog may have come after it). */
    protected static android.app.Dialog dialogWith(int id) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).findViewById(id) != null) return shown.get(i);
        throw new AssertionError("no dialog with the view");
    }

    /** Calls the first contact of a list's call button while the call permission is not granted; grants it once asked. */
    protected static String callOnceAllowed(Activity screen, View callButton) {
        callButton.performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(0);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        return nextStarted(screen).getDataString();
    }

    /** Opens the screen with the server gone: its error shows and its progress dialog goes. */
    protected void openOffline(Class<? extends Activity> screen, String error) {
        server.stop();
        launch(screen);
        waitFor("the error", () -> String.valueOf(lastToast()).contains(error));
        assertTrue(settled());
    }

    protected static void prefs(String key, String value) {
        context().getSharedPreferences("User", 0).edit().putString(key, value).commit();
    }
}
