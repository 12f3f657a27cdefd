/*
 * Lists a customer's payments fetched from /getpaymentlistbyorganization. onCreate reads the user,
 * organisation and customer ids from the "User" preferences, shows the customer header from the
 * "data" extra, then calls payList once. On success, element 1 of the result becomes payArray. It
 * is handed to the inner PayListAdapter, which renders each payment's amount, mode, comments, user
 * and creation time.
 */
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

import com.crm.tigris.tig.Util.EnvelopeListener;
import com.crm.tigris.tig.Util.NetworkFunctions;
import com.crm.tigris.tig.Util.SupportUI.CustomerHeader;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The customer's payments (URLs.PAYMENT_LIST_URL); opened from CustomerDetails' overlay and Payment tab. */
public class PayList extends AppCompatActivity {
    ListView listView;
    /**
     * data is "{}" by default, and also when the extras hold no "data" string, so
     * CustomerHeader.show never receives null from here.
     */
    String userid, orgid, customer_id, data = "{}";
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
        CustomerHeader.show(this, data);
        listView = (ListView) findViewById(R.id.payList);
        payList();
    }

    private void payList() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // the path of URLs.PAYMENT_LIST_URL
        new NetworkFunctions(this, new EnvelopeListener(this, progressDialog, "6073") {
            @Override
            protected void onSuccess(JSONArray result) throws JSONException {
                // The list is replaced on each response rather than merged. An empty list still
                // gets an adapter, followed by the toast.
                payArray = result.getJSONArray(1);
                listView.setAdapter(new PayListAdapter(PayList.this, payArray));
                if (payArray.length() == 0) {
                    Toast.makeText(getApplicationContext(), "No " + Constantss.PAYMENT_NAME + " found", Toast.LENGTH_SHORT).show();
                }
            }
        }).getJsonobjectfromURL("/getpaymentlistbyorganization", EnvelopeListener.params("userid", userid, "orgid", orgid,
                "customerid", customer_id), "GET");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public class PayListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        /**
         * Holds the array it was given, so a later replacement of payArray needs a new adapter.
         */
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
            // Recycled rows are filled again below. A missing key throws, and the rest of this row
            // keeps its previous text.
            if (view == null) {
                view = inflater.inflate(R.layout.paylist_row, null);
            }
            try {
                JSONObject row = settings.getJSONObject(i);
                ((TextView) view.findViewById(R.id.payAmount)).setText("₹" + row.getString("amount"));
                ((TextView) view.findViewById(R.id.payMode)).setText(row.getString("modeofpay"));
                ((TextView) view.findViewById(R.id.payComments)).setText(row.getString("comments"));
                ((TextView) view.findViewById(R.id.payUser)).setText(row.getString("fullname"));
                // Creation times are parsed as UTC with milliseconds. Setting UTC is needed
                // because 'Z' in the pattern is a literal, not a zone. The display formatter uses
                // the device's zone, so 06:30 UTC shows as 12:00 PM on a device at UTC+5:30.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                ((TextView) view.findViewById(R.id.payDate)).setText(new SimpleDateFormat("dd MMM yy , h:mm a").format(sdf.parse(row.getString("createddate"))));
            } catch (Exception e) {
                // Any failure, including an unparsable date, is only logged, and the row is still
                // returned.
                e.printStackTrace();
            }
            return view;
        }
    }
}
