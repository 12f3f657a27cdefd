/*
 * Tests adding a product. fill opens the add screen, types name, category and price with 9% CGST
 * and SGST, and presses save; sync runs the sync screen until it moves on. The saved product must
 * reach the server store and appear in its category list. After the next sync it must also be in
 * the local PRODUCT table. An empty name or price must be refused without an /add_product request.
 */
package com.crm.tigris.tig;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.crm.tigris.tig.Util.Database.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class AddProductTest extends ProductsTestBase {

    private static AddProduct fill(String name, String category, String price) {
        AddProduct screen = launch(AddProduct.class);
        ((EditText) screen.findViewById(R.id.addProductName)).setText(name);
        ((EditText) screen.findViewById(R.id.addProductCategory)).setText(category);
        ((EditText) screen.findViewById(R.id.addProductPrice)).setText(price);
        ((EditText) screen.findViewById(R.id.addProductCGST)).setText("9");
        ((EditText) screen.findViewById(R.id.addProductSGST)).setText("9");
        screen.findViewById(R.id.addProductSave).performClick();
        return screen;
    }

    private static void sync() {
        SyncActivity sync = launch(SyncActivity.class);
        // Sync counts as finished once SyncActivity has started another screen.
        waitFor("sync done", () -> nextStarted(sync) != null);
    }

    @Test
    public void savedProductIsListedAndComesWithTheNextSync() throws Exception {
        signIn();
        sync();
        // Keeps just over a second between the first sync and the save.
        Thread.sleep(1100);
        // The category is typed in lower case, yet the assertions expect it to resolve to category
        // 1, shown locally as 'Paints'.
        AddProduct screen = fill("Primer 1L", "paints", "300");
        Intent[] next = new Intent[1];
        waitFor("saved", () -> (next[0] = nextStarted(screen)) != null);
        assertEquals("Product added successfully", lastToast());
        assertEquals(productListMultipleselectionWithCategory.class.getName(), next[0].getComponent().getClassName());
        JSONObject p = server.store.find("products", "productname", "Primer 1L");
        assertEquals("1", p.get("categoryid").toString());
        assertEquals("300", p.getString("price"));

        productListMultipleselectionWithCategory list = launch(productListMultipleselectionWithCategory.class, next[0]);
        ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.listview);
        // Group 0 of the category list must grow to three children with the new product.
        waitFor("Paints (3)", () -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getChildrenCount(0) == 3);

        sync();
        try (Cursor c = new DatabaseHelper(context()).getReadableDatabase()
                .rawQuery("select category, price, CGST from PRODUCT where productname = ?", new String[]{"Primer 1L"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Paints", c.getString(0));
        }
    }

    @Test
    public void emptyNameOrPriceIsRefused() {
        signIn();
        // Each fill launches a fresh AddProduct, so each refusal is checked on its own screen.
        assertNotNull(((EditText) fill("", "Paints", "300").findViewById(R.id.addProductName)).getError());
        assertNotNull(((EditText) fill("Primer 1L", "Paints", "").findViewById(R.id.addProductPrice)).getError());
        assertFalse(served("/add_product"));
    }
}
