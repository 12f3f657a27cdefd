/*
 * Records a visit with a required purpose and optional description for the customer held in
 * preferences, then opens a preview of the saved visit. addVisit sends /add_visit, and the first
 * row of the response supplies the creation time and the address. The company and contact names
 * come from the header object that CustomerHeader.show returned in onCreate. The preview is
 * started on top of a fresh CustomerDetails, so leaving the preview lands on the customer screen.
 */
package com.crm.tigris.tig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.crm.tigris.tig.Util.EnvelopeListener;
import com.crm.tigris.tig.Util.NetworkFunctions;
import com.crm.tigris.tig.Util.SupportUI.CustomerHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Adds a visit (VISIT) to the customer and shows it in VisitListDetailsActivity; opened from CustomerDetails. */
public class AddVisitActivity extends AppCompatActivity {
    EditText purposeT, descriptionT;
    Button saveButton;
    String userid, orgid, customer_id;
    String data = "{}";
    /**
     * Parsed customer header, kept so the success handler can copy companyname and contactname
     * into the preview; optString gives "" for either when missing.
     */
    JSONObject customerObject = new JSONObject();
    int colour;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_visit);
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Add Visit</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data = extras.getString("data", "{}");
        }
        customerObject = CustomerHeader.show(this, data);

        purposeT = (EditText) findViewById(R.id.visitPurpose);
        descriptionT = (EditText) findViewById(R.id.visitDescription);
        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (purposeT.getText().toString().trim().length() <= 0) {
                    purposeT.setError("Mandatory");
                } else {
                    addVisit();
                }
            }
        });
    }

    private void addVisit() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Captured once before the request, so the values sent and those shown in the preview are
        // the same even if the fields change meanwhile.
        final String purpose = purposeT.getText().toString().trim();
        final String description = descriptionT.getText().toString().trim();
        new NetworkFunctions(this, new EnvelopeListener(this, progressDialog, "6061") {
            @Override
            protected void onSuccess(JSONArray result) throws JSONException {
                // First row of the response's second array; getJSONObject throws JSONException if
                // it is absent.
                JSONObject visit = result.getJSONArray(1).getJSONObject(0);
                // the visit's time (UTC) in local time: the date, and the time as HH:mm:ss
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Falls back to the current device time when createddate does not parse, so the
                // preview still gets a date and time. A missing createddate instead throws
                // JSONException out of onSuccess.
                Date visitDate = new Date();
                try {
                    visitDate = sdf.parse(visit.getString("createddate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), "Visit added successfully", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(AddVisitActivity.this, VisitListDetailsActivity.class);
                intent.putExtra("purpouse", purpose);
                // Date and time are formatted in the device's zone. For example, a createddate of
                // "…T06:15:00.000Z" at UTC+5:30 gives a 24-hour time of "11:45:00".
                intent.putExtra("date_new", new SimpleDateFormat("dd-MM-yyyy").format(visitDate));
                intent.putExtra("description", description);
                intent.putExtra("companyname", customerObject.optString("companyname"));
                intent.putExtra("contactname", customerObject.optString("contactname"));
                // The address is read from the response, not from the form, and is "" when absent.
                intent.putExtra("address_new", visit.optString("address"));
                intent.putExtra("newTimeData", new SimpleDateFormat("HH:mm:ss").format(visitDate));
                // CustomerDetails finished itself before opening this screen: put it back under the preview
                startActivity(new Intent(AddVisitActivity.this, CustomerDetails.class));
                startActivity(intent);
                // Finishing removes this form, so Back from neither screen returns to it.
                finish();
            }
        }).getJsonobjectfromURL("/add_visit", EnvelopeListener.params("userid", userid, "orgid", orgid, "customerid", customer_id,
                "purpose", purpose, "description", description), "GET");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // CustomerDetails finished itself before opening this screen
        startActivity(new Intent(AddVisitActivity.this, CustomerDetails.class));
        finish();
    }
}
