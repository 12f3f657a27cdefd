package com.crm.tigris.tig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Adds a product to the catalogue (name, category, price, taxes); opened from the product list's button. */
public class AddProduct extends AppCompatActivity {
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
        String url = "http://203.0.113.10:6600/add_product?userid=" + userid + "&orgid=" + orgid
                + "&productname=" + Uri.encode(nameE.getText().toString().trim())
                + "&category=" + Uri.encode(categoryE.getText().toString().trim())
                + "&description=" + Uri.encode(descriptionE.getText().toString().trim())
                + "&price=" + Uri.encode(priceE.getText().toString().trim())
                + "&CGST=" + Uri.encode(cgstE.getText().toString().trim())
                + "&SGST=" + Uri.encode(sgstE.getText().toString().trim());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONArray result = new JSONObject(response).getJSONArray("Response");
                    JSONObject status = result.getJSONArray(0).getJSONObject(0);
                    String message = status.getString("_logmessage");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status.getString("_logcode").equals("6124")) {
                        // back to a freshly loaded catalogue, which now lists the product
                        Intent intent = new Intent(getApplicationContext(), productListMultipleselectionWithCategory.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "check your internet connection", Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
