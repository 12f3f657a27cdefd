/*
 * Collects a subject and optional description as a note on the customer held in preferences, with
 * an optional picture. Saving sends /add_feadback. On success the new note's id goes to uploadCall
 * with the picture under the "note" kind, or the screen returns to CustomerDetails when none was
 * picked.
 */
package com.crm.tigris.tig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.tigris.tig.Util.EnvelopeListener;
import com.crm.tigris.tig.Util.NetworkFunctions;
import com.crm.tigris.tig.Util.SupportUI.CustomerHeader;

import org.json.JSONArray;
import org.json.JSONException;

/** Adds a note (FEEDBACK) to the customer, with an optional picture; opened from CustomerDetails. */
public class AddFeadback extends AttachPictureActivity {
    EditText subjectT, descriptionT;
    Button saveButton;
    String userid, orgid, customer_id;
    /**
     * The header's JSON text; an empty object when the caller passes no "data" extra.
     */
    String data = "{}";
    int colour;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feadback);
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Add Note</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // Preference value set for the current customer; sent as customerid and passed to
        // uploadCall as its last argument.
        customer_id = prefs.getString("customer_id", null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data = extras.getString("data", "{}");
        }
        CustomerHeader.show(this, data);

        subjectT = (EditText) findViewById(R.id.feedbackSubject);
        descriptionT = (EditText) findViewById(R.id.feedbackDescription);
        saveButton = (Button) findViewById(R.id.saveButton);
        // Placed after setContentView so the attach views exist; a picked picture then fills the
        // inherited fileuri.
        attachPicture();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the subject is required, and a whitespace-only subject is rejected; an
                // empty description is sent as an empty string.
                if (subjectT.getText().toString().trim().length() <= 0) {
                    subjectT.setError("Mandatory");
                } else {
                    addFeadback();
                }
            }
        });
    }

    private void addFeadback() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        new NetworkFunctions(this, new EnvelopeListener(this, progressDialog, "6031") {
            @Override
            protected void onSuccess(JSONArray result) throws JSONException {
                // The "id" of the first row of the response's second array names the new note for
                // the upload.
                String id = result.getJSONArray(1).getJSONObject(0).getString("id");
                Toast.makeText(getApplicationContext(), "Note added successfully", Toast.LENGTH_SHORT).show();
                // With no picture, onBackPressed rebuilds CustomerDetails at once.
                if (fileuri.size() > 0) {
                    // the upload ends with /save_gallery, which goes back to the customer
                    uploadCall(id, "note", fileuri, customer_id);
                } else {
                    onBackPressed();
                }
            }
        }).getJsonobjectfromURL("/add_feadback", EnvelopeListener.params("userid", userid, "orgid", orgid, "customerid", customer_id,
                "subject", subjectT.getText().toString().trim(), "description", descriptionT.getText().toString().trim()), "GET");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // CustomerDetails finished itself before opening this screen
        startActivity(new Intent(AddFeadback.this, CustomerDetails.class));
        // Finishing after the start leaves the new CustomerDetails where this screen was, so Back
        // there does not reopen the form.
        finish();
    }

    /** View holder of the spinner rows (my_spinner_style) that several screens use. */
    static class ListContent {
        TextView name, border;
    }
}
