/*
 * Lists the organisation's customers from the /listCustomer endpoint and opens either a customer's
 * details or the add-customer screen. loadCustomers fetches once from onCreate and stores element
 * 1 of the result in customers. The inner CustomerAdapter reads that JSON array directly by
 * position, for both the row count and the row content. A tap maps the row position to the same
 * index in customers, saves that customerid in the "User" preferences and starts CustomerDetails
 * with from = "customer_list". The add button starts AddCustomerNew2 with the same extra.
 */
package com.crm.tigris.tig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.tigris.tig.Util.EnvelopeListener;
import com.crm.tigris.tig.Util.NetworkFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListNew extends AppCompatActivity {

    SharedPreferences prefs;
    ListView customerList;
    /**
     * Starts empty, so the adapter reports zero rows until the first response arrives. Each
     * response replaces it rather than appending to it.
     */
    JSONArray customers = new JSONArray();
    /**
     * One loader per screen. Its memory cache and thread pool are static, so they are shared with
     * every other ImageLoader.
     */
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list_new);
        getSupportActionBar().setTitle("Customers");
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        imageLoader = new ImageLoader(this);
        customerList = (ListView) findViewById(R.id.customerList);
        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // commit writes synchronously, so the chosen customer_id is stored before the
                    // next screen starts. A row without customerid throws here, and the screen
                    // does not open.
                    prefs.edit().putString("customer_id", customers.getJSONObject(position).getString("customerid")).commit();
                    Intent intent = new Intent(CustomerListNew.this, CustomerDetails.class);
                    intent.putExtra("from", "customer_list");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Button addCustomer = (Button) findViewById(R.id.addCustomer);
        addCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerListNew.this, AddCustomerNew2.class);
                intent.putExtra("from", "customer_list");
                startActivity(intent);
            }
        });
        loadCustomers();
    }

    private void loadCustomers() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // the path of URLs.CUSTOMER_LIST_URL
        new NetworkFunctions(this, new EnvelopeListener(this, progressDialog, "6010") {
            @Override
            protected void onSuccess(JSONArray result) throws JSONException {
                // A new adapter is set on each response. The adapter holds no copy of the data and
                // always reads the outer customers field.
                customers = result.getJSONArray(1);
                customerList.setAdapter(new CustomerAdapter(CustomerListNew.this));
            }
        }).getJsonobjectfromURL("/listCustomer", EnvelopeListener.params("userid", prefs.getString("userid", null),
                "orgid", prefs.getString("orgid", null)), "GET");
    }

    public class CustomerAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public CustomerAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return customers.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each text field and the picture below are set again for the
            // new position.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.customer_list_row, null);
            // A missing companyname, contactname or customerstage throws JSONException, which
            // leaves the remaining fields of this row unset.
            try {
                JSONObject customer = customers.getJSONObject(position);
                ((TextView) convertView.findViewById(R.id.companyName)).setText(customer.getString("companyname"));
                ((TextView) convertView.findViewById(R.id.contactName)).setText(customer.getString("contactname"));
                ((TextView) convertView.findViewById(R.id.customerStage)).setText(customer.getString("customerstage"));
                ImageView image = (ImageView) convertView.findViewById(R.id.customerImage);
                // optString returns "" for a missing key and the text "null" for a JSON null,
                // hence the two checks.
                String photo = customer.optString("photo1");
                if (photo.equals("") || photo.equals("null")) {
                    image.setImageResource(R.drawable.defultuser);
                } else {
                    // The stored URL carries "media%26", which is turned back into "media&" before
                    // loading. The picture is decoded at about 512 pixels and comes from the
                    // shared cache when it is already there.
                    imageLoader.DisplayImage(CustomerListNew.this, photo.replace("media%26", "media&"), image, false, 512);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
