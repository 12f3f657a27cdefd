/*
 * Collects an expense category, amount and optional description for the customer stored in
 * preferences, with an optional picture from the inherited attach button. Saving sends
 * /add_expense. On success the new row's id goes to uploadCall with the picked picture, or the
 * screen returns to CustomerDetails when none was picked.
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
import android.widget.Toast;

import com.crm.tigris.tig.Util.EnvelopeListener;
import com.crm.tigris.tig.Util.NetworkFunctions;
import com.crm.tigris.tig.Util.SupportUI.CustomerHeader;

import org.json.JSONArray;
import org.json.JSONException;

/** Adds an expense of the customer (EXPENSE), with an optional picture; opened from CustomerDetails. */
public class AddExpanse extends AttachPictureActivity {
    EditText categoryT, amountT, descriptionT;
    Button saveButton;
    String userid, orgid, customer_id;
    /**
     * JSON text handed to CustomerHeader for the customer header; an empty object when no "data"
     * extra is given.
     */
    String data = "{}";
    int colour;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_expanse);
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Add Expense</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // customer_id comes from preferences, not from the data extra, and is both the customerid
        // sent and the id handed to the upload.
        customer_id = prefs.getString("customer_id", null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data = extras.getString("data", "{}");
        }
        CustomerHeader.show(this, data);

        categoryT = (EditText) findViewById(R.id.expenseCategory);
        amountT = (EditText) findViewById(R.id.expenseAmount);
        descriptionT = (EditText) findViewById(R.id.expenseDescription);
        saveButton = (Button) findViewById(R.id.saveButton);
        // Must follow setContentView, because attachPicture finds R.id.attachButton and
        // R.id.attachImage in the inflated layout.
        attachPicture();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Category and amount are required and checked in that order, so only the first
                // missing one gets the error. The amount is sent as trimmed text with no numeric
                // check here.
                if (categoryT.getText().toString().trim().length() <= 0) {
                    categoryT.setError("Mandatory");
                } else if (amountT.getText().toString().trim().length() <= 0) {
                    amountT.setError("Mandatory");
                } else {
                    addExpense();
                }
            }
        });
    }

    private void addExpense() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        new NetworkFunctions(this, new EnvelopeListener(this, progressDialog, "6091") {
            @Override
            protected void onSuccess(JSONArray result) throws JSONException {
                // The new expense's id is the "id" of the first row in the response's second
                // array; a missing row or key throws JSONException out of onSuccess.
                String id = result.getJSONArray(1).getJSONObject(0).getString("id");
                Toast.makeText(getApplicationContext(), "Expense added successfully", Toast.LENGTH_SHORT).show();
                // fileuri holds at most one picture, and only when one was picked; without it the
                // screen returns straight away.
                if (fileuri.size() > 0) {
                    // the upload ends with /save_gallery, which goes back to the customer
                    uploadCall(id, "expense", fileuri, customer_id);
                } else {
                    onBackPressed();
                }
            }
        }).getJsonobjectfromURL("/add_expense", EnvelopeListener.params("userid", userid, "orgid", orgid, "customerid", customer_id,
                "category", categoryT.getText().toString().trim(), "amount", amountT.getText().toString().trim(),
                "description", descriptionT.getText().toString().trim()), "GET");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // CustomerDetails finished itself before opening this screen
        startActivity(new Intent(AddExpanse.this, CustomerDetails.class));
        // Finishing after starting CustomerDetails drops this screen, so Back there does not come
        // back to the form.
        finish();
    }
}
