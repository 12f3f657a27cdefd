/*
 * Records a payment by the customer held in preferences, showing the outstanding amount passed in
 * by the caller. It offers the fixed modes from Constantss.MODE_OF_PAY_ITEMS. The save handler
 * requires an amount and a mode other than the first before addPayment sends /add_payment. On
 * success the new row's id goes to uploadCall with any picked picture under the "payment" kind;
 * otherwise the screen rebuilds CustomerDetails and finishes. The title and success message take
 * their wording from Constantss.PAYMENT_NAME.
 */
package com.crm.tigris.tig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.tigris.tig.Util.EnvelopeListener;
import com.crm.tigris.tig.Util.NetworkFunctions;
import com.crm.tigris.tig.Util.SupportUI.CustomerHeader;

import org.json.JSONArray;
import org.json.JSONException;

/** Adds a payment of the customer (PAYMENT), with an optional picture; opened from CustomerDetails. */
public class AddPayment extends AttachPictureActivity {
    EditText amountT, commentsT;
    Spinner modeOfPaySpinner;
    TextView outstandingT;
    Button saveButton;
    String userid, orgid, customer_id;
    /**
     * outstandingamount is display text only and never sent; an absent extra leaves it empty, so
     * the label ends at the rupee sign.
     */
    String data = "{}", outstandingamount = "";
    int colour;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment);
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Add " + Constantss.PAYMENT_NAME + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data = extras.getString("data", "{}");
            outstandingamount = extras.getString("outstandingamount", "");
        }
        CustomerHeader.show(this, data);

        outstandingT = (TextView) findViewById(R.id.outstandingText);
        amountT = (EditText) findViewById(R.id.paymentAmount);
        commentsT = (EditText) findViewById(R.id.paymentComments);
        modeOfPaySpinner = (Spinner) findViewById(R.id.modeOfPaySpinner);
        saveButton = (Button) findViewById(R.id.saveButton);
        // Placed after setContentView, since attachPicture looks up the attach views in this
        // layout.
        attachPicture();

        // Shown as given with no formatting: an extra of "1500" reads "Outstanding amount :
        // ₹1500".
        outstandingT.setText("Outstanding amount : ₹" + outstandingamount);
        modeOfPaySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constantss.MODE_OF_PAY_ITEMS));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (amountT.getText().toString().trim().length() <= 0) {
                    amountT.setError("Mandatory");
                } else if (modeOfPaySpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select mode of pay", Toast.LENGTH_SHORT).show();
                } else {
                    addPayment();
                }
            }
        });
    }

    private void addPayment() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        new NetworkFunctions(this, new EnvelopeListener(this, progressDialog, "6071") {
            @Override
            protected void onSuccess(JSONArray result) throws JSONException {
                // The new payment's id is the "id" of the first row in the response's second
                // array.
                String id = result.getJSONArray(1).getJSONObject(0).getString("id");
                Toast.makeText(getApplicationContext(), Constantss.PAYMENT_NAME + " added successfully", Toast.LENGTH_SHORT).show();
                // uploadCall receives the single picked picture; with none, the screen goes back
                // at once.
                if (fileuri.size() > 0) {
                    // the upload ends with /save_gallery, which goes back to the customer
                    uploadCall(id, "payment", fileuri, customer_id);
                } else {
                    onBackPressed();
                }
            }
        }).getJsonobjectfromURL("/add_payment", EnvelopeListener.params("userid", userid, "orgid", orgid, "customerid", customer_id,
                "amount", amountT.getText().toString().trim(), "modeofpay", modeOfPaySpinner.getSelectedItem().toString(),
                "comments", commentsT.getText().toString().trim()), "GET");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // CustomerDetails finished itself before opening this screen
        startActivity(new Intent(AddPayment.this, CustomerDetails.class));
        // Finishing removes this form, so Back from the new CustomerDetails does not return to it.
        finish();
    }
}
