/*
 * Shows a three-column grid of pictures fetched from the /customer_gallery endpoint, for the
 * customer or for the user's expenses depending on the "from" extra. onCreate reads the user,
 * organisation and customer ids from the "User" preferences, sets up the grid and then calls
 * gallery once. gallery sends one GET request. When the result arrives, it flattens the embedded
 * galleryjson of every row into a list of picture URLs, which a RecyclerViewAdapter displays.
 */
package com.crm.tigris.tig;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.Toast;

import com.crm.tigris.tig.Util.EnvelopeListener;
import com.crm.tigris.tig.Util.NetworkFunctions;
import com.crm.tigris.tig.Util.Adapter.ItemObject;
import com.crm.tigris.tig.Util.Adapter.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** Pictures of the customer (from "customer") or of the user's expenses (from "expense"). */
public class CustomerGallery extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * from defaults to "customer" and is replaced only by a non-null "from" extra. It is sent as
     * the request type and decides whether customer_id is sent at all.
     */
    String userid, orgid, customer_id, from = "customer";
    List<ItemObject> allItems = new ArrayList<>();
    int colour;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_gallery);
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Gallery</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("from") != null) {
            from = extras.getString("from");
        }
        recyclerView = (RecyclerView) findViewById(R.id.galleryRecycler);
        recyclerView.setHasFixedSize(true);
        // setHasFixedSize lets the RecyclerView skip re-measuring itself when its content changes.
        // The GridLayoutManager puts three pictures in each row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        gallery();
    }

    private void gallery() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // customerid is sent empty for any type other than "customer". For example, from =
        // "expense" sends customerid "" with type "expense".
        new NetworkFunctions(this, new EnvelopeListener(this, progressDialog, "6215") {
            @Override
            protected void onSuccess(JSONArray result) throws JSONException {
                // each row's galleryjson is a string: [{"Image":[{"mainurl":...},...]}]
                allItems = new ArrayList<>();
                // Element 1 of the result holds the rows. allItems is rebuilt from scratch on each
                // response, so a repeated call does not duplicate pictures.
                JSONArray rows = result.getJSONArray(1);
                for (int i = 0; i < rows.length(); i++) {
                    // A row whose galleryjson is missing or malformed ends in this catch. Pictures
                    // added before the failure stay, and the remaining rows are still read.
                    try {
                        JSONArray images = new JSONArray(rows.getJSONObject(i).getString("galleryjson")).getJSONObject(0).getJSONArray("Image");
                        for (int j = 0; j < images.length(); j++) {
                            // Entries without mainurl are dropped. Each kept URL is paired with
                            // R.drawable.adduser.
                            if (images.getJSONObject(j).has("mainurl")) {
                                allItems.add(new ItemObject(images.getJSONObject(j).getString("mainurl"), R.drawable.adduser));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is set even when the list is empty, which replaces any earlier grid
                // before the toast appears.
                recyclerView.setAdapter(new RecyclerViewAdapter(CustomerGallery.this, allItems));
                if (allItems.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No image found", Toast.LENGTH_SHORT).show();
                }
            }
        }).getJsonobjectfromURL("/customer_gallery", EnvelopeListener.params("userid", userid, "orgid", orgid,
                "customerid", "customer".equals(from) ? customer_id : "", "type", from), "GET");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like the back button.
        onBackPressed();
        return true;
    }
}
