/*
 * Checks the product sync screen against the local test server by reading the app's SQLite PRODUCT
 * table and the User preferences afterwards. Each sync goes through syncToHome, which requires the
 * screen to move on to Salespad_navigation whether the sync worked or not. The tests change the
 * server's products or replace the products route between syncs to cover incremental changes, an
 * empty change list, a refusal, a malformed reply and a throwing route.
 */
package com.crm.tigris.tig;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crm.tigris.tig.Util.Database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import crmserver.CrmServer;
import crmserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SyncActivityTest extends CrmTestBase {

    /**
     * Launches SyncActivity and waits until it starts its next screen, which must be
     * Salespad_navigation. The one-element array lets the lambda keep the intent it found.
     */
    private void syncToHome() {
        SyncActivity sync = launch(SyncActivity.class);
        Intent[] home = new Intent[1];
        waitFor("sync done", () -> (home[0] = nextStarted(sync)) != null);
        assertEquals(Salespad_navigation.class.getName(), home[0].getComponent().getClassName());
    }

    /**
     * Counts rows in the local PRODUCT table matching the given SQL condition; passing "1" counts
     * every row.
     */
    private static int products(String where) {
        SQLiteDatabase db = new DatabaseHelper(context()).getReadableDatabase();
        try (Cursor c = db.rawQuery("select count(*) from PRODUCT where " + where, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void productsAreStoredThenOnlyChangesComeAndAnUnchangedSyncStillGoesHome() throws Exception {
        signIn();
        syncToHome();
        assertEquals(3, products("1"));
        assertEquals(1, products("productname = 'Flat Brush 2in' and category = 'Brushes' and price = '80'"));
        // The first sync stores its time under 1updateddate, so a later sync can ask for changes
        // only.
        assertNotNull(context().getSharedPreferences("User", Context.MODE_PRIVATE).getString("1updateddate", null));

        // A second sync with nothing changed keeps three rows, with no duplicates added.
        syncToHome();
        assertEquals(3, products("1"));

        // The pause puts the edits below after the stored sync time, so the next sync receives the
        // repriced Flat Brush and the new Roller as changes.
        Thread.sleep(1100);
        server.store.find("products", "productid", 3).put("price", "95").put("updateddate", Store.nowUtc());
        server.store.insert("products", "productid", new JSONObject().put("organizationid", 1).put("categoryid", 2)
                .put("productname", "Roller 9in").put("description", "").put("price", "150").put("CGST", "6")
                .put("SGST", "6").put("HST", "9603").put("productimage1", "").put("isactive", 1)
                .put("createddate", Store.nowUtc()).put("updateddate", Store.nowUtc()));
        syncToHome();
        assertEquals(4, products("1"));
        // Product 3 is updated in place: one Flat Brush row, now at 95, and four rows in all.
        assertEquals(1, products("productname = 'Flat Brush 2in' and price = '95'"));
    }

    @Test
    public void anEmptyListOfChangesStoresTheSyncTimeAndGoesHome() {
        signIn();
        // An empty product array with a synctime in its header: the time must still be stored.
        server.route("/getproductswithcategory_v3", req -> CrmServer.reply("6120", "Products",
                new JSONObject().put("synctime", "2030-01-02T03:04:05.000Z"), new JSONArray(), CrmServer.trailer()));
        syncToHome();
        assertEquals("2030-01-02T03:04:05.000Z", context().getSharedPreferences("User", Context.MODE_PRIVATE).getString("1updateddate", null));
    }

    @Test
    public void aRefusedBrokenOrFailedSyncSaysSoAndGoesHome() {
        signIn();
        // A refusal's message is shown as the toast, and a reply without the expected fields gives
        // the generic network message. A throwing route still gives a toast, so three syncs make
        // three toasts, and each sync still goes home.
        server.route("/getproductswithcategory_v3", req -> CrmServer.reply("6121", "No products for this organisation"));
        syncToHome();
        assertEquals("No products for this organisation", lastToast());

        server.route("/getproductswithcategory_v3", req -> "{\"Response\":{}}");
        syncToHome();
        assertEquals("Sorry there is a network problem", lastToast());

        server.route("/getproductswithcategory_v3", req -> {
            throw new IllegalStateException("down");
        });
        syncToHome();
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
