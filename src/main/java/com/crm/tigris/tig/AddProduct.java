/*
 * Collects a product's name, category, description, price and two tax fields and sends them to
 * /add_product for the organisation in preferences. Only name and price are required; the other
 * fields go as trimmed text, empty when left blank. On success the server's message is shown and
 * the product list screen is started with flags that bring it to the top, and then this screen
 * finishes.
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

import org.json.JSONArray;
import org.json.JSONException;

/** Adds a product to the catalogue (name, category, price, taxes); opened from the product list's button. */
public class AddProduct extends AppCompatActivity {
    /**
     * No numeric checks are made here: the price and both tax fields are sent as whatever text was
     * typed.
     */
    EditText nameE, categoryE, descriptionE, priceE, cgstE, sgstE;
    Button saveButton;
    String userid, orgid;
    int colour;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Add Product</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // Both ids come from the "User" preferences; a missing entry leaves the value null.
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        nameE = (EditText) findViewById(R.id.addProductName);
        categoryE = (EditText) findViewById(R.id.addProductCategory);
        descriptionE = (EditText) findViewById(R.id.addProductDescription);
        priceE = (EditText) findViewById(R.id.addProductPrice);
        cgstE = (EditText) findViewById(R.id.addProductCGST);
        sgstE = (EditText) findViewById(R.id.addProductSGST);
        saveButton = (Button) findViewById(R.id.addProductSave);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name is checked first, so with both blank only the name shows the error.
                if (nameE.getText().toString().trim().length() <= 0) {
                    nameE.setError("Mandatory");
                } else if (priceE.getText().toString().trim().length() <= 0) {
                    priceE.setError("Mandatory");
                } else {
                    addProduct();
                }
            }
        });
    }

    private void addProduct() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        new NetworkFunctions(this, new EnvelopeListener(this, progressDialog, "6124") {
            @Override
            protected void onSuccess(JSONArray result) throws JSONException {
                // the server's message on success too ("Product added successfully")
                Toast.makeText(getApplicationContext(), result.getJSONArray(0).getJSONObject(0).getString("_logmessage"), Toast.LENGTH_SHORT).show();
                // back to a freshly loaded catalogue, which now lists the product
                Intent intent = new Intent(getApplicationContext(), productListMultipleselectionWithCategory.class);
                // With CLEAR_TOP, if the list screen is already in the task, the screens above it,
                // this one included, are closed and the intent goes to that instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Also closes this screen for the case where the list was not already below it.
                finish();
            }
        }).getJsonobjectfromURL("/add_product", EnvelopeListener.params("userid", userid, "orgid", orgid,
                "productname", nameE.getText().toString().trim(),
                "category", categoryE.getText().toString().trim(),
                "description", descriptionE.getText().toString().trim(),
                "price", priceE.getText().toString().trim(),
                "CGST", cgstE.getText().toString().trim(),
                "SGST", sgstE.getText().toString().trim()), "GET");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // There is no onBackPressed override here, so Up uses the default Back behaviour and just
        // closes this screen without starting another.
        onBackPressed();
        return true;
    }
}
