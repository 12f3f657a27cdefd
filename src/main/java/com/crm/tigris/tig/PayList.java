package com.crm.tigris.tig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tig.Util.SupportUI.SupportUI;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The customer's payments (URLs.PAYMENT_LIST_URL); opened from CustomerDetails' overlay and Payment tab. */
public class PayList extends AppCompatActivity {
    ListView listView;
    String userid, orgid, customer_id, data = "{}";
    JSONObject customerObject = new JSONObject();
    JSONArray payArray = new JSONArray();
    int colour;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_list);
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>" + Constantss.PAYMENT_NAME + " List</font>"));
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
        try {
            customerObject = new JSONObject(data);
            new SupportUI(this, findViewById(R.id.customerHeader), customerObject.optString("photo1"), customerObject.optString("customerstage"), customerObject.optString("companyname"), customerObject.optString("contactname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listView = (ListView) findViewById(R.id.payList);
        payList();
    }

    private void payList() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String url = URLs.PAYMENT_LIST_URL + "userid=" + userid + "&orgid=" + orgid + "&customerid=" + customer_id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONArray result = new JSONObject(response).getJSONArray("Response");
                    JSONObject status = result.getJSONArray(0).getJSONObject(0);
                    if (status.getString("_logcode").equals("6073")) {
                        payArray = result.getJSONArray(1);
                        listView.setAdapter(new PayListAdapter(PayList.this, payArray));
                        if (payArray.length() == 0) {
                            Toast.makeText(getApplicationContext(), "No " + Constantss.PAYMENT_NAME + " found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), status.getString("_logmessage"), Toast.LENGTH_SHORT).show();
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

    public class PayListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        JSONArray settings;

        public PayListAdapter(Context context, JSONArray settings) {
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return settings.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.paylist_row, null);
            }
            try {
                JSONObject row = settings.getJSONObject(i);
                ((TextView) view.findViewById(R.id.payAmount)).setText("₹" + row.getString("amount"));
                ((TextView) view.findViewById(R.id.payMode)).setText(row.getString("modeofpay"));
                ((TextView) view.findViewById(R.id.payComments)).setText(row.getString("comments"));
                ((TextView) view.findViewById(R.id.payUser)).setText(row.getString("fullname"));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                ((TextView) view.findViewById(R.id.payDate)).setText(new SimpleDateFormat("dd MMM yy , h:mm a").format(sdf.parse(row.getString("createddate"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
