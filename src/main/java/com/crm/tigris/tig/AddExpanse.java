package com.crm.tigris.tig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tig.Util.FirebaseUploads.FirebaseUploads;
import com.crm.tigris.tig.Util.SupportUI.SupportUI;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Adds an expense (EXPENSE when made for a customer), with an optional picture; opened from CustomerDetails. */
public class AddExpanse extends FirebaseUploads {
    EditText categoryT, amountT, descriptionT;
    Button saveButton, attachButton;
    ImageView attachImage;
    String userid, orgid, customer_id;
    String from = "", data = "{}";
    JSONObject customerObject = new JSONObject();
    ArrayList<Uri> fileuri = new ArrayList<>();
    int colour;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    static final int PICK_IMAGE = 1;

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
        customer_id = prefs.getString("customer_id", null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from = extras.getString("from", "");
            data = extras.getString("data", "{}");
        }
        if (!"from_customer".equals(from)) {
            customer_id = "";
        }
        try {
            customerObject = new JSONObject(data);
            new SupportUI(this, findViewById(R.id.customerHeader), customerObject.optString("photo1"), customerObject.optString("customerstage"), customerObject.optString("companyname"), customerObject.optString("contactname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        categoryT = (EditText) findViewById(R.id.expenseCategory);
        amountT = (EditText) findViewById(R.id.expenseAmount);
        descriptionT = (EditText) findViewById(R.id.expenseDescription);
        saveButton = (Button) findViewById(R.id.saveButton);
        attachButton = (Button) findViewById(R.id.attachButton);
        attachImage = (ImageView) findViewById(R.id.attachImage);

        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            fileuri = new ArrayList<>();
            fileuri.add(intent.getData());
            try {
                attachImage.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData()));
                attachImage.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void addExpense() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String url = "http://203.0.113.10:6600/add_expense?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customer_id
                + "&category=" + Uri.encode(categoryT.getText().toString().trim()) + "&amount=" + Uri.encode(amountT.getText().toString().trim())
                + "&description=" + Uri.encode(descriptionT.getText().toString().trim());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONArray result = new JSONObject(response).getJSONArray("Response");
                    JSONObject status = result.getJSONArray(0).getJSONObject(0);
                    String message = status.getString("_logmessage");
                    if (status.getString("_logcode").equals("6091")) {
                        String id = result.getJSONArray(1).getJSONObject(0).getString("id");
                        Toast.makeText(getApplicationContext(), "Expense added successfully", Toast.LENGTH_SHORT).show();
                        if (fileuri.size() > 0) {
                            // the upload ends with /save_gallery, which goes back to the customer
                            uploadCall(id, "expense", fileuri, customer_id);
                        } else {
                            onBackPressed();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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

    @Override
    public void onBackPressed() {
        if ("from_customer".equals(from)) {
            // CustomerDetails finished itself before opening this screen
            startActivity(new Intent(AddExpanse.this, CustomerDetails.class));
        }
        finish();
    }
}
