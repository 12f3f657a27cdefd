/*
 * Checks that the gallery reached from a customer's details screen shows only that customer's
 * pictures. Gallery rows are put into the test server's store, the details screen's tab 6 is
 * selected, and the activity it starts is launched and polled until its recycler holds the
 * expected count.
 */
package com.crm.tigris.tig;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;

public class CustomerGalleryTest extends ActionsTestBase {

    /**
     * Builds one galleryjson value whose "Image" array holds one {"mainurl": name} per name. The
     * length check keeps a comma off the first entry, so names a, b give
     * [{"Image":[{"mainurl":"a"},{"mainurl":"b"}]}].
     */
    private void picture(int customer, String type, String... names) throws Exception {
        StringBuilder images = new StringBuilder();
        for (String n : names) images.append(images.length() == 0 ? "" : ",").append("{\"mainurl\":\"").append(n).append("\"}");
        server.store.insert("gallery", "galleryid", new JSONObject().put("customerid", customer).put("orgid", 1)
                .put("userid", 1).put("activitytype", type).put("galleryjson", "[{\"Image\":[" + images + "]}]"));
    }

    @Test
    public void galleryTabListsOnlyThisCustomersPictures() throws Exception {
        // Customer 1 gets three images over two rows and customer 2 gets one. The count of 3 holds
        // only if both images of the first row are counted and customer 2's row is left out.
        picture(1, "note", "note__1__0", "note__1__1");
        picture(1, "payment", "payment__2__0");
        picture(2, "note", "note__3__0");
        CustomerDetails details = openCustomer();
        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(6).select();
        CustomerGallery gallery = launch(CustomerGallery.class, nextStarted(details));
        RecyclerView pictures = (RecyclerView) gallery.findViewById(R.id.galleryRecycler);
        // The adapter is set only after the gallery's load answers, so the count is polled rather
        // than asserted.
        waitFor("three pictures", () -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 3);
    }
}
