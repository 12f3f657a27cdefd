/*
 * Tests the product picker grouped by category. Group headers show their product counts and expand
 * or collapse on tap. Rows are ticked or have quantity and price edited, with the total recomputed
 * on focus loss, and the picks go to the cart. The tests also cover a failed load, add-button
 * visibility by user and entry point, and the empty-catalogue message.
 */
package com.crm.tigris.tig;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProductListMultipleselectionWithCategoryTest extends ProductsTestBase {

    /**
     * The adapter appears only after the catalogue answer, so the list is polled before use.
     */
    private ExpandableListView open(Intent intent) {
        productListMultipleselectionWithCategory screen = launch(productListMultipleselectionWithCategory.class, intent);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listview);
        waitFor("catalogue", () -> list.getExpandableListAdapter() != null);
        return list;
    }

    /**
     * Each child view carries its ViewHolder as its tag. The test edits the holder's fields as a
     * user would.
     */
    private static productListMultipleselectionWithCategory.ViewHolder row(ExpandableListView list, int g, int c) {
        return (productListMultipleselectionWithCategory.ViewHolder) child(list, g, c).getTag();
    }

    @Test
    public void groupedCatalogueTicksEditsQtyIntoItsOwnRowAndBuys() throws Exception {
        signIn();
        // Entering with "from_customer" hides the add-product button even for user 1.
        ExpandableListView list = open(new Intent().putExtra("from_customer", "from").putExtra("data", "{}"));
        productListMultipleselectionWithCategory screen = (productListMultipleselectionWithCategory) list.getContext();
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Paints (2)", ((TextView) group(list, 0).findViewById(R.id.ProductListProductName)).getText().toString());
        assertEquals("Brushes (1)", ((TextView) group(list, 1).findViewById(R.id.ProductListProductName)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.productFAB).getVisibility());

        // Tapping a group's main layout toggles it, so a second tap collapses what the first
        // expanded.
        group(list, 1).findViewById(R.id.mainlLayout).performClick();
        assertTrue(list.isGroupExpanded(1));
        group(list, 1).findViewById(R.id.mainlLayout).performClick();
        assertFalse(list.isGroupExpanded(1));

        // The first paint is ticked without edits. The brush row is then changed only through its
        // quantity and price fields.
        row(list, 0, 0).checkBox.performClick();
        productListMultipleselectionWithCategory.ViewHolder brush = row(list, 1, 0);
        brush.QtyT.setText("3");
        // The focus listener is called directly because no real focus change happens. Leaving the
        // field recomputes the total and ticks the row.
        brush.QtyT.getOnFocusChangeListener().onFocusChange(brush.QtyT, false);
        // The total is quantity times price plus tax. 268.8 / 3 = 89.6 and 302.4 / 3 = 100.8, each
        // 1.12 times the prices 80 and 90.
        assertEquals("268.8", brush.TotalT.getText().toString());
        assertTrue(brush.checkBox.isChecked());
        brush.AmountT.setText("90");
        brush.AmountT.getOnFocusChangeListener().onFocusChange(brush.AmountT, false);
        assertEquals("302.4", brush.TotalT.getText().toString());

        screen.findViewById(R.id.buyButton).performClick();
        Intent cart = nextStarted(screen);
        assertEquals(AddtoBuyWishlistMultiple.class.getName(), cart.getComponent().getClassName());
        // The product ids go in tick order. The untouched row carries no "qty" and its catalogue
        // price of 1200, while the edited row carries qty 3 and price 90.
        assertEquals("[1, 3]", cart.getStringArrayListExtra("product").toString());
        JSONArray rows = new JSONArray(cart.getStringExtra("arraylist"));
        assertFalse(rows.getJSONObject(0).has("qty"));
        assertEquals(1200, rows.getJSONObject(0).getInt("price"));
        assertEquals(3, rows.getJSONObject(1).getInt("qty"));
        assertEquals(90, rows.getJSONObject(1).getInt("price"));
    }

    @Test
    public void failedLoadLetsGoOfTheProgressDialog() {
        signIn();
        // With the server stopped, the error message must show and the progress dialog must close.
        openOffline(productListMultipleselectionWithCategory.class, "Error");
    }

    @Test
    public void addButtonOnlyForTopUserFromHomeAndEmptyCatalogueSaysSo() {
        signIn();
        // Opened with no extras as the default user, the add button is visible and starts
        // AddProduct.
        productListMultipleselectionWithCategory screen = (productListMultipleselectionWithCategory) open(new Intent()).getContext();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.productFAB).getVisibility());
        screen.findViewById(R.id.productFAB).performClick();
        assertEquals(AddProduct.class.getName(), nextStarted(screen).getComponent().getClassName());

        // User 3 in the same organisation does not get the add button.
        signIn("3", "1", "Tigris Traders");
        screen = (productListMultipleselectionWithCategory) open(new Intent()).getContext();
        assertEquals(View.GONE, screen.findViewById(R.id.productFAB).getVisibility());

        // Org 3 has no catalogue here, so the screen shows "No Product found".
        signIn("2", "3", "Tigris Distributors");
        launch(productListMultipleselectionWithCategory.class);
        waitFor("no products", () -> "No Product found".equals(lastToast()));
    }
}
