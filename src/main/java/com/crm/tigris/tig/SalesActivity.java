/*
 * Shows a sales report screen with an invoice total, a quotation total, visit and new-customer
 * counts, a two-slice pie chart and an expandable, paged list of sale groups for a date range.
 * onCreate sets a default range and loads page 0 through customerlist. customerlist sends a GET
 * with user, org, range, type and page, appends the returned groups to the shared arry and then
 * rebuilds the list adapter over all of arry. The filter dialog, the two type labels and the
 * scroll listener change date_start, date_end, type or currentpage and call customerlist again; a
 * new range or type first clears arry and resets currentpage. Header rows open a contact chooser
 * that places calls, asking for the call permission when needed, and child rows open a product
 * detail dialog.
 */
package com.crm.tigris.tig;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.crm.tigris.tig.Util.Adapter.Adapter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesActivity extends AppCompatActivity {


    /**
     * Holds the parsed "Response" array of the latest reply and is replaced on every reply that
     * parses.
     */
    JSONArray response;
    JSONObject header;
    ArrayList<JSONObject> arrayList;
    /**
     * Sections of the latest reply. customerRows is only the first group of that page, and the
     * list's item-click handler reads it; arry holds every group loaded so far.
     */
    JSONArray customerRows,visitRows,newCustomerRows,amountRows;
    SharedPreferences.Editor editor;
    /**
     * userid and orgid are read from the "User" preferences in onCreate and sent with every
     * request. message and statusCode come from the first row of the reply's status section.
     */
    String userid,orgid,message,statusCode;
    ExpandableListView  productList;
    String imagefield,sales_amount,wishlist_amount,customer_id,productname,userfullname,customername,
            price,quantity,createddate,new_customer="0",visit;
    /**
     * The adapters reassign these view fields each time they bind a row, so after a pass they
     * point at the views of the last row bound.
     */
    TextView  NameT,user_name,product_name,amount,hourago,saleslabel,wishlabel,listlabel,sales_amountT,wishlist_amountT,visitT,new_customerT;
    TextView listofsales,visitsTextView,wishlistTextView;
    ImageView ImageidT;
    FloatingActionButton fab;
    ImageLoader imageLoader;
    SearchView searchView;
    TextView  today_textview,thisweek_textview,thismonth_textview,daterange_textview;
    LinearLayout today_layout,thisweek_layout,thismonth_layout,date_layout,dateranglayuout,button_layout,invoiceLabel;
    private ProgressDialog progressDialog;
    String date_start,date_end;
    Button button_submit;
    LinearLayout wishLabel;
    TextView starting_date,ending_date;
    Intent callIntent;
    /**
     * Picker values captured each time the filter dialog opens.
     */
    private int mYear, mMonth, mDay,mHour, mMinute,mAm;
    private int mYear1, mMonth1, mDay1;
    private SharedPreferences prefs;
    private DatePicker datePicker;
    private Calendar calendar;
    /**
     * These seed the DatePickerDialog built in onCreateDialog; month is zero-based, as Calendar
     * returns it.
     */
    private int year, month, day;
    Dialog dialog;
    Typeface Roboto_light,Roboto_Thin,DroidSan;
    int colour;
    /**
     * Sent as the type query parameter. The code only ever sets "purchase" or "wishlist", the same
     * two strings the amount parsing matches.
     */
    String type = "purchase";
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;
    String xval = "0";
    String yval = "0";
    /**
     * Created at the start of onCreate and stopped in onDestroy; every report request goes through
     * it.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthly_report_layout);
        // The queue must exist before customerlist runs at the end of this method.
        requestQueue = Volley.newRequestQueue(this);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Roboto_light  = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");

        // colour is an int, so each title that concatenates it puts its decimal value into the
        // font tag's color attribute.
        colour=getResources().getColor(R.color.tabTextColor);


        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+"> Monthly Report</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // These values become the initial date of the date picker dialog.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        productList = (ExpandableListView) findViewById(R.id.listview_with_fab);

        imageLoader = new ImageLoader(SalesActivity.this);

        saleslabel = (TextView) findViewById(R.id.saleslabel);
        wishlabel = (TextView) findViewById(R.id.wishlabel);
        listlabel = (TextView) findViewById(R.id.listlabel);
        new_customerT = (TextView) findViewById(R.id.customer_no);
        sales_amountT = (TextView) findViewById(R.id.sales_amount);
        wishlist_amountT = (TextView)findViewById(R.id.wishlist_amount);
        visitT = (TextView)findViewById(R.id.visit_no);
        TextView customer_no_text = (TextView)findViewById(R.id.customer_no_text);
        TextView visit_no_text = (TextView)findViewById(R.id.visit_no_text);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setBackgroundColor(getResources().getColor(R.color.colorSecondary));

        wishLabel = (LinearLayout) findViewById(R.id.wishLabel);
        invoiceLabel = (LinearLayout) findViewById(R.id.invoiceLabel);

        // The label texts come from Constantss, so the same screen serves both the invoice and the
        // quotation naming.
        saleslabel.setText(Constantss.INVOICE_NAME);
        wishlabel.setText(Constantss.QUOTATION_NAME);
        listlabel.setText("List of " + Constantss.INVOICE_NAME);


        // The chart has to be looked up before the setPichart call below, because setPichart
        // clears and fills this field.
        pieChart = (PieChart) findViewById(R.id.piechart) ;

        // With percent values on, each slice is measured as a share of the two-slice total rather
        // than as the raw amount.
        pieChart.setUsePercentValues(true);

        // Either id is null if it was never stored, and string concatenation then puts the text
        // "null" into the request URL.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        System.out.println("myuseriddddddd" +userid);
        System.out.println("myorgid"+orgid);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter();
            }
        });
        // Replaces the background color that was set just after the button was looked up.
        fab.setBackgroundColor(Color.parseColor("#ff0000"));

        // Draws the two equal placeholder halves until the first reply brings real totals.
        setPichart(0, 0);

        // Switching to invoices clears the accumulated groups and the page, so the next load
        // starts a fresh list rather than appending to rows of the other type.
        saleslabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "purchase";
                currentpage = 0;
                arry = new JSONArray();
                customerlist(true);
                listlabel.setText("List of " + Constantss.INVOICE_NAME);

            }
        });

        // Same reset as the invoice label, but with type "wishlist" and the quotation list title.
        wishlabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "wishlist";
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);
                listlabel.setText("List of " + Constantss.QUOTATION_NAME);
            }
        });

        // Default range: from one month before tomorrow up to tomorrow
        Calendar c = Calendar.getInstance();
        // Starts from tomorrow and steps back one calendar month; if tomorrow is the 15th, the
        // start is the 15th of the previous month. Calendar clamps the day, so the 31st steps back
        // to the last day of a shorter month.
        c.add(Calendar.DATE, 1);
        // Uses the device's default locale; the server receives yyyy-MM-dd text.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date_end1 = df.format(c.getTime());
        c.add(Calendar.MONTH, -1);
        String date_start1 = df.format(c.getTime());


        date_end = date_end1;
        date_start = date_start1;

        // Must run before the first load: with invoices turned off it switches type to "wishlist",
        // and the first request then uses that value.
        setUIelemntsVisibility();
        // First load for the default range, page 0, with the progress dialog shown.
        customerlist(true);


        // Paging: when the list comes to rest with its last row visible, the next page is
        // requested and appended.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int currentFirstVisibleItem;
            private int totalItem;
            private LinearLayout lBelow;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll only records the positions; the end check runs when the scroll state
                // changes.
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            private void isScrollCompleted() {
                // The end is reached when the rows after the first visible one all fit on screen.
                // For example, 20 rows in total, first visible 14 and 6 visible gives 20 - 14 = 6,
                // so the check passes once scrolling is idle.
                if (((this.totalItem - this.currentFirstVisibleItem) == this.currentVisibleItemCount)
                        && (this.currentScrollState == SCROLL_STATE_IDLE)) {
                    // loadState 0 means the last reply may have more data, so the page advances; 1
                    // means the reply signalled the end, so only a toast is shown.
                    if (loadState == 0) {
                        currentpage = currentpage + 1;
                        customerlist(true);
                    } else if (loadState == 1) {
                        Toast.makeText(getApplicationContext(), "No more Sales found", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }


    /**
     * Date picker callback. The month arrives zero-based, so one is added before formatting, and
     * datePickerIndex, set by the tapped field, decides whether the start or the end is updated.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {

            // arg1 = year
            // arg2 = month
            // arg3 = day
            showDate(arg1, arg2 + 1, arg3);

        }
    };
    /**
     * All groups loaded so far across pages. Each reply appends to it, and every range or type
     * change replaces it with an empty array.
     */
    JSONArray arry = new JSONArray();
    /**
     * Page number sent to the server. It starts at 0, each scroll-triggered load adds one, and
     * every reset sets it back to 0.
     */
    int currentpage = 0;
    /**
     * 0 while more pages may exist; 1 after a reply with no further groups or a null first row.
     */
    int loadState = 0;

    /**
     * Fetches one page of the report and refreshes the totals, counts, chart and list from it.
     * When show is true, a progress dialog stays up until the reply or the error arrives.
     */
    private void customerlist(boolean show) {
        boolean isshow = false;
        if (show) {
            isshow = true;
            // Stored in a field so the response and error listeners can dismiss it.
            progressDialog = new ProgressDialog(SalesActivity.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Reset to "more may follow" for every request; the reply handler sets it to 1 when no
        // further groups come back.
        loadState = 0;
        // The query carries the user, the org, the start and end dates as yyyy-MM-dd, type, page
        // and the single-user flag from Constantss.
        String path = "http://203.0.113.10:6600/monthly_sales_report_multiple?" + "user_id=" + userid + "&org_id=" + orgid+"&date_start="+date_start+
                "&date_end="+date_end+"&type="+type+"&page="+currentpage+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER;
        Log.d("URLLL  ", path);
        // Copied to a final local so the anonymous listeners can tell whether a dialog was shown.
        final boolean finalIsshow = isshow;
        // Only spaces are percent-encoded; no other character in the URL is escaped.
        StringRequest salesRequest = new StringRequest(Request.Method.GET, path.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a parse failure does not
                        // leave it on screen.
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            // A missing section or key throws JSONException. The exception is
                            // caught at the end and only printed, so the totals, chart and list
                            // keep what the previous reply showed.
                            JSONObject json = new JSONObject(response);
                            SalesActivity.this.response = new JSONArray();
                            SalesActivity.this.response=json.getJSONArray("Response");
                             header = new JSONObject();
                             arrayList = new ArrayList<JSONObject>();
                            // [0] status row, [1] amounts, [2] new customers, [3] visits, [4..] sale groups
                            header = SalesActivity.this.response.getJSONArray(0).getJSONObject(0);
                            amountRows = SalesActivity.this.response.getJSONArray(1);
                            newCustomerRows = SalesActivity.this.response.getJSONArray(2);
                            visitRows = SalesActivity.this.response.getJSONArray(3);

                            message = header.getString("_logmessage");
                            statusCode = header.getString("_logcode");

                            // Only this status code loads data. Any other code shows the server's
                            // log message as a toast and leaves the screen unchanged.
                            if (statusCode.equals("6120")) {
                                customerRows = new JSONArray();
                                // Groups are copied only when the reply has at least six entries:
                                // the four fixed sections, at least one group, and a final entry
                                // that the copy loop leaves out. With 8 entries, indices 4, 5 and
                                // 6 are copied.
                                if (SalesActivity.this.response.length() > 5) {
                                    SalesActivity.this.customerRows = SalesActivity.this.response.getJSONArray(4);
                                    // isNull also returns true for an empty first group, so both a
                                    // null row and an empty group mark the end of the data.
                                    if (SalesActivity.this.customerRows.isNull(0)) {
                                        loadState = 1;
                                    }
                                    // Appends instead of replacing, so the pages build up in arry
                                    // until a reset clears it.
                                    for (int k = 4; k < SalesActivity.this.response.length() - 1; k++) {
                                        arry.put(SalesActivity.this.response.getJSONArray(k));
                                    }
                                } else {
                                    loadState = 1;
                                }
                                // A new adapter over all of arry is set on every reply, which
                                // scrolls the list back to the top; for later pages, setSelection
                                // below moves it forward again.
                                ExpandableListAdapter adapter = new ExpandableListAdapter(SalesActivity.this, arry);
                                productList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                                if (currentpage != 0) {
                                    // For example, a reply with 8 entries gives an offset of (8 -
                                    // 5) - 1 = 2, so with 25 groups the list selects group 23.
                                    productList.setSelection(adapter.getGroupCount() - ((SalesActivity.this.response.length() - 5) - 1));
                                }
                                // Both totals default to "0". The amount section holds up to two
                                // rows, each tagged purchase or wishlist, and the second row
                                // overrides the first when both have the same tag.
                                sales_amount = "0";
                                wishlist_amount = "0";
                                if(!amountRows.isNull(0)) {
                                   String oppType = amountRows.getJSONObject(0).getString("oppurtunitytype");
                                    if ( oppType.equals("purchase")) {
                                        sales_amount = amountRows.getJSONObject(0).getString("Amount");
                                    } else if ( oppType.equals("wishlist")) {
                                        wishlist_amount = amountRows.getJSONObject(0).getString("Amount");
                                        sales_amount = "0";
                                    }
                                } else {
                                    sales_amount = "0";
                                    wishlist_amount = "0";
                                }
                                // isNull(1) is also true when the section has only one row, so a
                                // one-row section skips this block.
                                if(!amountRows.isNull(1)) {
                                    String oppType = amountRows.getJSONObject(1).getString("oppurtunitytype");
                                    if (oppType.equals("purchase")) {
                                        sales_amount = amountRows.getJSONObject(1).getString("Amount");
                                    } else if (oppType.equals("wishlist")) {
                                        wishlist_amount = amountRows.getJSONObject(1).getString("Amount");
                                    }
                                }
                                // An empty amount string would fail Float.parseFloat, so it is
                                // turned into "0" first.
                                if(sales_amount.isEmpty()){
                                    sales_amount= "0";
                                }
                                if(wishlist_amount.isEmpty()){
                                    wishlist_amount= "0";
                                }
                                Float sa = Float.parseFloat(sales_amount);
                                Float wa = Float.parseFloat(wishlist_amount);
                                // US grouping with the default of at most three fraction digits,
                                // so 1234567.5 shows as "₹1,234,567.5". If formatting throws, the
                                // Float's own text is used instead.
                                try {
                                    sales_amountT.setText("₹" + NumberFormat.getNumberInstance(Locale.US).format(sa).toString());
                                }catch (Exception e){
                                    sales_amountT.setText("₹" +sa.toString());
                                }
                                try {
                                    wishlist_amountT.setText("₹"+NumberFormat.getNumberInstance(Locale.US).format(wa).toString());
                                } catch (Exception e) {
                                    wishlist_amountT.setText("₹" +wa.toString());
                                }

                                // A missing visit row or new-customer row shows "0" instead of the
                                // server count.
                                if (!visitRows.isNull(0)) {
                                    visit = visitRows.getJSONObject(0).getString("visitcount");
                                } else {
                                    visit = "0";
                                }
                                visitT.setText(visit);
                                if (!newCustomerRows.isNull(0)) {
                                    new_customer = newCustomerRows.getJSONObject(0).getString("new_customer_count");
                                } else {
                                    new_customer = "0";
                                }
                                new_customerT.setText(new_customer);
                                System.out.print("VVVVVVVVVVVVVVVVVVVVVVVVV  "+sa +"   "+wa );
                                // The quotation total is passed first, so it becomes slice 0 with
                                // the first chart color and label, and the invoice total becomes
                                // slice 1.
                                setPichart(wa, sa);

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            // Registered again on every reply. position indexes customerRows, the
                            // first group of the latest page; the customer id found there is saved
                            // to preferences and CustomerDetails is opened with an empty phone
                            // extra.
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    try {
                                        String customer_id = customerRows.getJSONObject(position).getString("customerid");
                                        System.out.println("customer_id" + customer_id);
                                        editor.putString("customer_id", customer_id);
                                        editor.commit();
                                        Intent intent = new Intent(getApplication(), CustomerDetails.class);
                                        String ph = "";
                                        intent.putExtra("phone", ph);
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                            System.out.println("arraylist" + arrayList);

                        } catch (JSONException e1) {

                            e1.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError Volleyerror) {
                // On a network or server error, the dialog is dismissed if one was shown and the
                // Volley error text is shown as a toast; arry and the totals stay as they were.
                if (finalIsshow) {
                    progressDialog.dismiss();
                }
                Toast.makeText(SalesActivity.this, Volleyerror.toString(), Toast.LENGTH_LONG).show();

            }
        });
        requestQueue.add(salesRequest);
        // Sets a 50-second timeout with zero retries, so a slow request fails once instead of
        // being sent again.
        salesRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }



    /**
     * Handles request code 1, which contactListAlert uses. If the permission is granted, the call
     * intent stored before the request is started; a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);

                }
                return;
            }
        }
    }

    /**
     * Builds the period chooser. Each preset row asks TimeSetter for its period's start and end,
     * stores them in date_start and date_end, sets the action bar title, clears arry and
     * currentpage and reloads. The custom range row only reveals the two date fields and the
     * submit button.
     */
    private void filter() {
        dialog = new Dialog(SalesActivity.this);

        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);

        TextView today_textview = (TextView) dialog.findViewById(R.id.today_textview);
        TextView thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
        TextView thismonth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);

        TextView yesterday_textview = (TextView) dialog.findViewById(R.id.yesterday_textview);
        TextView lastWeek_textview = (TextView) dialog.findViewById(R.id.lastweek_textview);
        TextView lastMonth_textview = (TextView) dialog.findViewById(R.id.lastmoth_textview);
        TextView thisQuarter_textview = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
        TextView lastQuater_textview = (TextView) dialog.findViewById(R.id.lastQuarter_textview);

        TextView today_date = (TextView) dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate = (TextView) dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate = (TextView) dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate = (TextView) dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate = (TextView) dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate = (TextView) dialog.findViewById(R.id.lastMonthDate);
        TextView thisQuarterDate = (TextView) dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuater_Date = (TextView) dialog.findViewById(R.id.lastQuarterDate);

        TextView daterange_textview = (TextView) dialog.findViewById(R.id.daterange);
        TextView DatePicker = (TextView) dialog.findViewById(R.id.DatePicker);
        TextView addAppoinmentDatePicker2 = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        // The picked start/end dates are shown in the views that open the pickers
        starting_date = DatePicker;
        ending_date = addAppoinmentDatePicker2;
        date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        dateranglayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        button_submit = (Button) dialog.findViewById(R.id.button_submit);
        LinearLayout yesterdaylayout = (LinearLayout) dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout lastWeekLayout = (LinearLayout) dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout lastMonth_layout = (LinearLayout) dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout thisQuaterLayout = (LinearLayout) dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout lastQuarterLayout = (LinearLayout) dialog.findViewById(R.id.lastQuarterLayout);
        // Only year is refreshed here; the month and day given to the picker keep the values set
        // in onCreate.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // c is moved back three months after the current values are read, so the second set of
        // fields holds the date three months earlier, with the day clamped for a shorter month.
        c.add(Calendar.MONTH,-3);

        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);

        new TimeSetter();
        // Each call fills the caption beside a preset with the range TimeSetter gives for that
        // code, so the user sees the dates before choosing.
        setFilterDispaly("Today", "Today", today_date);
        setFilterDispaly("Yesterday", "Yesterday", yesterdayDate);
        setFilterDispaly("ThisWeek", "This Week", thisWeekDate);
        setFilterDispaly("LastWeek", "Last Week", lastWeekDate);
        setFilterDispaly("ThisMonth", "This Month", thisMonthDate);
        setFilterDispaly("LastMonth", "Last Month", lastMonthDate);
        setFilterDispaly("ThisQuarter", "This Quarter", thisQuarterDate);
        setFilterDispaly("LastQuarter", "Last Quarter", lastQuater_Date);



        today_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The request is queued before the dialog closes; because the reply arrives later,
                // the order of dismiss and load does not matter.
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+">"+"Today's Report" +"</font>"));
                TimeSetter t = new TimeSetter();
                t.setDate("Today");
                date_start = t.startDate;
                date_end = t.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);
                dialog.dismiss();

            }
        });
        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+">"+"Yesterday" +" Report</font>"));
                TimeSetter t = new TimeSetter();
                t.setDate("Yesterday");
                date_start = t.startDate;
                date_end = t.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);

            }
        });
        thisweek_layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+">"+"Weekly Report" +"</font>"));
                TimeSetter t = new TimeSetter();
                t.setDate("ThisWeek");
                date_start = t.startDate;
                date_end = t.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);


            }
        });

        lastWeekLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+">"+"Last Week Report" +"</font>"));
                TimeSetter t = new TimeSetter();
                t.setDate("LastWeek");
                date_start = t.startDate;
                date_end = t.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);


            }
        });
        thismonth_layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+">"+"Monthly Report" +"</font>"));
                TimeSetter t = new TimeSetter();
                t.setDate("ThisMonth");
                date_start = t.startDate;
                date_end = t.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);


            }
        });
        lastMonth_layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+">"+"Last Month Report" +"</font>"));
                TimeSetter t = new TimeSetter();
                t.setDate("LastMonth");
                date_start = t.startDate;
                date_end = t.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);


            }
        });
        thisQuaterLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+">"+"This Quarter Report" +"</font>"));

                TimeSetter t = new TimeSetter();
                t.setDate("ThisQuarter");
                date_start = t.startDate;
                date_end = t.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);



            }
        });
        lastQuarterLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+">"+"Last Quarter Report" +"</font>"));
                TimeSetter t = new TimeSetter();
                t.setDate("LastQuarter");
                date_start = t.startDate;
                date_end = t.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);



            }
        });

        // The date fields and the submit button stay hidden until this row is tapped.
        dateranglayuout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                date_layout.setVisibility(View.VISIBLE);

                button_layout.setVisibility(View.VISIBLE);

            }
        });
        // Loads with whatever date_start and date_end hold: the dates picked in the fields, or the
        // previous range for any field that was left untouched.
        button_submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);
                dialog.dismiss();

            }
        });
        // The index is set after showDialog returns. This still works because the date listener
        // only runs once the user confirms a date.
        DatePicker.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                setDate_starting(arg0);
                datePickerIndex = 0;
            }
        });
        addAppoinmentDatePicker2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                setDate_starting(arg0);
                datePickerIndex = 1;
            }
        });
        dialog.show();

    }
    /**
     * Set by the date field that was tapped: 0 makes the next picked date the start, 1 makes it
     * the end.
     */
    int datePickerIndex;

    /**
     * Writes "( MMM-dd )" for the single-day codes and "( MMM-dd - MMM-dd )" for the other codes.
     * The end shown is one day before the end TimeSetter returns, so an end on the 10th reads as
     * the 9th; if a date fails to parse, its text stays null and shows as "null".
     */
    void setFilterDispaly(String filterCode,String intervalValue, TextView textview) {
        TimeSetter t = new TimeSetter();
        t.setDate(filterCode);
        String date_start = t.startDate;
        String date_end = t.enddate;
        String startText = null;
        String endText = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMM-dd");
        Calendar cal = Calendar.getInstance();
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sdf.parse(date_start);
            startText = sdf2.format(startDate);
            sdf2.parse(startText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            cal.setTime(sdf.parse(date_end));
            cal.add(Calendar.DATE, -1);

            endDate = cal.getTime();
            endText = sdf2.format(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (filterCode.equals("Today") || filterCode.equals("Yesterday")) {
            textview.setText("( " + startText + " )");
        } else {
            textview.setText("( " + startText + " - " + endText+" )");
        }
    }

    /**
     * showDialog(999) goes through onCreateDialog. The Activity keeps the dialog it built for an
     * id and shows it again on later calls, so the initial date is fixed when it is first created.
     */
    private void setDate_starting(View view) {
        // Show the DatePickerDialog
        showDialog(999);
    }

    /**
     * Only id 999 builds a dialog; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;


    }

    /**
     * Builds year-month-day text with the month padded to two digits and the day left as it is:
     * month 3, day 5 gives "-03-5" and month 11, day 25 gives "-11-25". The text is both stored
     * for the next request and shown in the tapped field.
     */
    private void showDate(int year, int month, int day) {

        if (datePickerIndex == 0) {
            String d = year + "-" + month + "-" + day;
            if (month < 10)
                date_start = year + "-0" + month + "-" + day;
            else
                date_start = year + "-" + month + "-" + day;
            starting_date.setText(date_start);
        } else {
            String d = year + "-" + month + "-" + day;
            if (month < 10)
                date_end = year + "-0" + month + "-" + day;
            else
                date_end = year + "-" + month + "-" + day;
            ending_date.setText(date_end);
        }
    }

    /**
     * Looked up in onCreate before the first setPichart call.
     */
    PieChart pieChart;

    /**
     * Rebuilds the two-slice chart from scratch. The first argument is slice 0 with
     * PICHART_COLOR_1 and the first label; the second argument is slice 1.
     */
    void setPichart(float purchageAmount, float wishlistAmount) {
        pieChart.clear();

        ArrayList<Entry> entries = new ArrayList<>();
        // Two zero slices would draw nothing, so equal halves of 50 stand in for them, while the
        // labels still show the real zeros as "₹0".
        if (purchageAmount == 0 && wishlistAmount == 0) {
            entries.add(new Entry(50f, 0));
            entries.add(new Entry(50f, 1));
        } else {
            entries.add(new Entry(purchageAmount, 0));
            entries.add(new Entry(wishlistAmount, 1));
        }

        PieDataSet dataset = new PieDataSet(entries, "");
        ArrayList<String> labels = new ArrayList<String>();
        try {
            // In this PieData constructor the labels are the x-values, one per entry and in the
            // same order as the entries.
            labels.add("₹"+NumberFormat.getNumberInstance(Locale.US).format(purchageAmount));
            labels.add("₹"+NumberFormat.getNumberInstance(Locale.US).format(wishlistAmount));
        }catch (Exception e){
            labels.add(String.valueOf(purchageAmount));
            labels.add(String.valueOf(wishlistAmount));
        }

        PieData data = new PieData(labels, dataset); // initialize Piedata
        pieChart.setData(data);


        pieChart.setDrawHoleEnabled(true);

        pieChart.setTransparentCircleRadius(25f);

        // A hole radius of 0 with a 25 percent transparent circle leaves only a faint ring over a
        // full pie.
        pieChart.setHoleRadius(0f);

        pieChart.setDescription("");



        pieChart.setDrawSlicesUnderHole(false);

        pieChart.setDescription("");
        pieChart.getLegend().setEnabled(false);

        dataset.setColors(new int[]{Constantss.PICHART_COLOR_1, Constantss.PICHART_COLOR_2});


        data.setValueTextSize(14f);
        // Slice values are not drawn; the text size and color only take effect if value drawing is
        // turned back on.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        pieChart.refreshDrawableState();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatch threads when the screen is destroyed.
        requestQueue.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }


    /**
     * Shows each array in settings as a header row built from its first object, and every object
     * of that array, including the first, as a child row. Both row types inflate the purchaselist
     * layout but map its views to different fields.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        Context context;

        JSONObject sale;
        String status;
        JSONArray settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public ExpandableListAdapter(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children, groups and ids are not used for lookup: both getters return null, all ids
            // are 0 and hasStableIds is false.
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getGroupCount() {
            // One group for each array held in settings, the activity's arry.
            return settings.length();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            try {
                // An entry that is not an array counts as having no children.
                return settings.getJSONArray(groupPosition).length();
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }


        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        /**
         * Binds a header row from the group's first object: user name, company, customer name,
         * total amount, grand total, image, relative creation time and the call button.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.purchaselist, null);
            }
            try {
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                // In the header, the description view shows the user's full name, the amount view
                // shows the total amount and the price view shows the grand total; the tax view is
                // filled but hidden.
                NameT = (TextView) view.findViewById(R.id.ProductListProductDescription);
                TextView amount1 = (TextView) view.findViewById(R.id.tax);
                TextView companyNameT = (TextView) view.findViewById(R.id.customer_name);
                product_name = (TextView) view.findViewById(R.id.amount);
                amount = (TextView) view.findViewById(R.id.price);
                hourago = (TextView) view.findViewById(R.id.amount);
                ImageidT = (ImageView) view.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                user_name = (TextView) view.findViewById(R.id.textView4);
                final ImageView call = (ImageView) view.findViewById(R.id.callbtn);
                // The tag carries the group position to the call button's click handler.
                call.setTag(groupPosition);
                customer_id = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("productname");
                String companyname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("companyname");
                // This field holds the group's totalamount text, which is shown as the total
                // amount below.
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                customername = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(0).getString("createddate");
                if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount").equals(null)) {
                    price = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                } else {
                    price = "0";
                }
                Double cgst=0.0,sgst=0.0,totalTax=0.0;
                try{
                    if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").equals(null)){
                        sgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").toString().trim());
                    }else {
                        sgst = 0.0;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    sgst = 0.0;
                }
                try{
                    if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST").equals(null)){
                        cgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST"));
                    }else {
                        cgst = 0.0;
                    }
                }catch (Exception e){
                    cgst = 0.0;
                }
                totalTax = cgst+sgst;
                quantity = settings.getJSONArray(groupPosition).getJSONObject(0).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(0).getString("photo1");


                NameT.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("userfullname"));
                companyNameT.setText(companyname);
                user_name.setText(customername);
                product_name.setText("Total amount :" +userfullname );
                try {
                    // Printed as a Double, so "1200" shows as "1200.0"; a value that is not a
                    // number leaves the view's previous text.
                    amount.setText("Grand total :₹" + Double.parseDouble(price.toString().trim()));
                }catch (Exception e){}
                amount1.setText("Tax   : " + totalTax + "%");
                amount1.setVisibility(View.GONE);

                // The stored path has "media%26" turned back into "media&" before loading. When
                // there is no image, group 0 loads a remote placeholder and the other groups use a
                // local drawable.
                if (!imagefield.equals("null") && !imagefield.trim().equals("")) {
                    String imageurl = imagefield.replace("media%26", "media&");
                    imageLoader.DisplayImage(SalesActivity.this, imageurl, ImageidT, false, 512);
                } else {
                    if (groupPosition == 0) {
                        String imageurl = "http://203.0.113.20/catalog//images/noimage.jpg";
                        imageLoader.DisplayImage(SalesActivity.this, imageurl, ImageidT, false, 512);
                    } else {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                    }

                }
                // createddate must be ISO text with milliseconds and a literal Z, read as UTC. Any
                // other shape throws, the outer catch stops binding, and the relative time shows
                // something like "3 hours ago" only when parsing succeeds.
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                java.util.Date time = sdf2.parse(createddate);
                Long createdMillis = time.getTime();
                CharSequence result = DateUtils.getRelativeTimeSpanString(createdMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                hourago.setText(result);

                 // Stores the group's first contact number and customer name in the activity
                 // fields that contactListAlert passes to the contact adapter, then opens the
                 // chooser for this group.
                 call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (Integer) call.getTag();
                        String customer_phone="";
                        String customer_name ="";

                        try {
                            customer_phone = settings.getJSONArray(pos).getJSONObject(0).getString("contactnumber");
                            customer_name = settings.getJSONArray(pos).getJSONObject(0).getString("customername");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        customer_phone_main = customer_phone;
                        customer_name_main = customer_name;

                        contactListAlert(pos);

                    }
                });

            } catch (Exception e) {
                // A missing key ends binding at that point, and any views not yet set keep what
                // the reused row showed before.
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Binds one sale object as a child row: product name, price, discount, tax percentage,
         * total, quantity and product image, on a grey background with the user name and call
         * button hidden.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.purchaselist, null);
            } else {
                convertView = convertView;
            }
            try {
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                NameT = (TextView) convertView.findViewById(R.id.customer_name);
                TextView amount1 = (TextView) convertView.findViewById(R.id.tax);
                TextView qty  = (TextView) convertView.findViewById(R.id.qty);
                product_name = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                amount = (TextView) convertView.findViewById(R.id.amount);
                hourago = (TextView) convertView.findViewById(R.id.price);
                ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                user_name = (TextView) convertView.findViewById(R.id.textView4);
                user_name.setVisibility(View.GONE);
                LinearLayout list = (LinearLayout)convertView.findViewById(R.id.purchaselistLayout);
                // The grey background and the hidden user name and call button set child rows
                // apart from headers that share the same layout.
                list.setBackgroundColor(getResources().getColor(R.color.litegray));
                final ImageView call = (ImageView) convertView.findViewById(R.id.callbtn);
                call.setVisibility(View.GONE);
                call.setTag(groupPosition);
                customer_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                // userfullname holds the product name here, and it is shown in the customer name
                // view.
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                customername = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("createddate");
                String discount  = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("discount");
                String       qty3     = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                String       totalAmount     = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("Amount");
                 if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price").equals(null)) {
                    price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                } else {
                    price = "0";
                }
                Double cgst=0.0,sgst=0.0,totalTax=0.0;
                try{
                    if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null)){
                        sgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").toString().trim());
                    }else {
                        sgst = 0.0;
                    }
                }catch (Exception e){
                    sgst = 0.0;
                }
                try{
                    if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null)){
                        cgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST"));
                    }else {
                        cgst = 0.0;
                    }
                }catch (Exception e){
                    cgst = 0.0;
                }
                totalTax = cgst+sgst;
                try {
                    Double.parseDouble(price.toString().trim());
                    Double.parseDouble(qty3.toString().trim());
                    Double.parseDouble(discount.toString().trim());
                }catch (Exception e){}
                quantity = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");
                user_name.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("userfullname"));
                NameT.setText(userfullname);
                try {
                    product_name.setText("Price : ₹" + Double.parseDouble(price.toString().trim()));
                    amount.setText("Discount: ₹" + discount);
                    // The tax shown is CGST plus SGST, so 9 and 9 display as "Tax   : 18.0%"; any
                    // view after a failed parse keeps its old text.
                    amount1.setText("Tax   : " + totalTax + "%");
                    hourago.setText("Total :₹" + Double.parseDouble(totalAmount.toString().trim()));
                }catch (Exception e){}
                qty.setText("Qty. :" + quantity);

                // Same image rule as the header, except that the local fallback is the noimage
                // drawable.
                if (!imagefield.equals("null") && !imagefield.trim().equals("")) {

                    String imageurl = imagefield.replace("media%26", "media&");
                    imageLoader.DisplayImage(SalesActivity.this, imageurl, ImageidT, false, 512);
                } else {
                    if (groupPosition == 0) {
                        String imageurl = "http://203.0.113.20/catalog//images/noimage.jpg";
                        imageLoader.DisplayImage(SalesActivity.this, imageurl, ImageidT, false, 512);
                    } else {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }

                }
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                java.util.Date time = sdf2.parse(createddate);
                Long createdMillis = time.getTime();
                CharSequence result = DateUtils.getRelativeTimeSpanString(createdMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                // Tapping the image saves that row's customer id to preferences and opens
                // CustomerDetails with an empty phone extra.
                ImageidT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            String customer_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customerid");
                            System.out.println("customer_id" + customer_id);
                            editor.putString("customer_id", customer_id);
                            editor.commit();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            String ph = "";
                            intent.putExtra("phone", ph);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Tapping the row opens the product detail dialog for that child's object.
                list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            showProductDetails(settings.getJSONArray(groupPosition).getJSONObject(childPosition));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Flat adapter over an array of sale objects that binds one purchaselist row per object, with
     * the customer name, product name, price, photo, customer number and relative creation time.
     */
    public class CustomerListAdapter extends BaseAdapter {

        Context context;

        JSONObject sale;
        String status;
        JSONArray settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public CustomerListAdapter(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }


        @Override
        public int getCount() {
            return settings.length();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when there is one, so each field set below must overwrite what
            // that row held.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.purchaselist, null);
            }
            try {
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                NameT = (TextView) convertView.findViewById(R.id.customer_name);
                TextView customer_id_no = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                product_name = (TextView) convertView.findViewById(R.id.amount);
                TextView amount1 = (TextView) convertView.findViewById(R.id.tax);
                hourago = (TextView) convertView.findViewById(R.id.price);
                user_name = (TextView) convertView.findViewById(R.id.textView4);
                amount1.setVisibility(View.GONE);
                ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                final ImageView call = (ImageView) convertView.findViewById(R.id.callbtn);
                call.setTag(position);
                // Each key read here must exist; a missing one ends binding through the outer
                // catch.
                customer_id = settings.getJSONObject(position).getString("customerid");
                productname = settings.getJSONObject(position).getString("productname");
                userfullname = settings.getJSONObject(position).getString("productname");
                customername = settings.getJSONObject(position).getString("customername");
                createddate = settings.getJSONObject(position).getString("createddate");
                price = settings.getJSONObject(position).getString("price");
                quantity = settings.getJSONObject(position).getString("qty");


                imagefield = settings.getJSONObject(position).getString("photo1");

                user_name.setText(settings.getJSONObject(position).getString("fullname"));
                NameT.setText(customername);
                product_name.setText(userfullname);
                amount.setText("₹" + price);

                // Without a usable photo path, the local noimage drawable is shown.
                if (!imagefield.equals("null") && !imagefield.equals("")) {
                    String imageurl = imagefield.replace("media%26", "media&");
                    imageLoader.DisplayImage(SalesActivity.this, imageurl, ImageidT, false, 512);
                } else {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                }
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                java.util.Date time = sdf2.parse(createddate);
                Long createdMillis = time.getTime();

                // The number is cleared and hidden first so a reused row does not keep the
                // previous customer's number. It is shown only when customeruid exists and is not
                // the text "null".
                customer_id_no.setText("");
                customer_id_no.setVisibility(View.GONE);
                if(settings.getJSONObject(position).has("customeruid") && !settings.getJSONObject(position).getString("customeruid").equals("null")){
                    customer_id_no.setText(settings.getJSONObject(position).getString("customeruid"));
                    customer_id_no.setVisibility(View.VISIBLE);
                }

                CharSequence result = DateUtils.getRelativeTimeSpanString(createdMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                hourago.setText(result);
                // Reads the contact number and name for the tagged position into the activity
                // fields, leaving them empty if the read throws, then opens the contact chooser
                // for that position.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (Integer) call.getTag();
                        String customer_phone="";
                        String customer_name ="";

                        try {
                            customer_phone = settings.getJSONArray(pos).getJSONObject(0).getString("contactnumber");
                            customer_name = settings.getJSONArray(pos).getJSONObject(0).getString("customername");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        customer_phone_main = customer_phone;
                        customer_name_main = customer_name;

                        contactListAlert(pos);

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }


    /**
     * Opens a dialog showing one child sale object: product name, date and time, price, mode of
     * payment, order total, quantity, tax, discount, contact number, comments and image. The fab,
     * the button row and the mode-of-payment row are hidden, and the comments row is shown.
     */
    private void showProductDetails(JSONObject obj) {
        final Dialog dialog = new Dialog(SalesActivity.this);


        dialog.setContentView(R.layout.preview_screen_3);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Product details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        FloatingActionButton fab_button = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab_button.setVisibility(View.GONE);
        TextView companyName = (TextView) dialog.findViewById(R.id.companyName);
        TextView date = (TextView) dialog.findViewById(R.id.textView_date);
        TextView time = (TextView) dialog.findViewById(R.id.textView_time);
        EditText modeofpayE = (EditText) dialog.findViewById(R.id.textView_modeofpay);
        EditText opportunitytype = (EditText) dialog.findViewById(R.id.textView_opportunity_type);
        EditText order_total = (EditText) dialog.findViewById(R.id.textView_total);
        EditText total_amount = (EditText) dialog.findViewById(R.id.textView_total_amount);
        EditText quantity = (EditText) dialog.findViewById(R.id.textView_quantity);
        EditText tax = (EditText) dialog.findViewById(R.id.textView_tax);
        EditText discount = (EditText) dialog.findViewById(R.id.textView_discount);
        EditText contact_number = (EditText) dialog.findViewById(R.id.textView_contact_number);
        EditText comment = (EditText) dialog.findViewById(R.id.textView_comment);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button buy = (Button) dialog.findViewById(R.id.buy);
        ImageView bgimageView1 = (ImageView) dialog.findViewById(R.id.bgimage);
        LinearLayout layoutDialogbuttons = (LinearLayout) dialog.findViewById(R.id.buttonLayout);
        LinearLayout layoutComment = (LinearLayout) dialog.findViewById(R.id.commentsLayout);
        layoutComment.setVisibility(View.VISIBLE);
        layoutDialogbuttons.setVisibility(View.GONE);

        LinearLayout taxLayout = (LinearLayout)dialog.findViewById(R.id.taxLayout);

        // The tax row is shown only when the GST flag equals 1.
        if (Constantss.IS_GST_ENABLE==1){
            taxLayout.setVisibility(View.VISIBLE);
        }else {
            taxLayout.setVisibility(View.GONE);
        }

        final TextInputLayout description_layout1 = (TextInputLayout) dialog.findViewById(R.id.description_layout1);
        TextInputLayout description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        TextInputLayout description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        TextInputLayout description_layout5 = (TextInputLayout) dialog.findViewById(R.id.description_layout5);
        TextInputLayout description_layout16 = (TextInputLayout) dialog.findViewById(R.id.description_layout16);
        TextInputLayout description_layout6 = (TextInputLayout) dialog.findViewById(R.id.description_layout6);
        TextInputLayout description_layout7 = (TextInputLayout) dialog.findViewById(R.id.description_layout7);
        LinearLayout layoutModeofPay = (LinearLayout) dialog.findViewById(R.id.layoutModeofPay);
        layoutModeofPay.setVisibility(View.GONE);

        // Hints label the reused input fields for this sale view.
        description_layout1.setHint("customer name");
        description_layout2.setHint("Product name");
        description_layout3.setHint("Price ");
        description_layout4.setHint("Quantity");
        description_layout5.setHint("Mode of payment");
        description_layout16.setHint("Total");
        description_layout6.setHint("Discount");
        description_layout7.setHint("Contact number");


        fab_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Values read before a missing key or a value that is no number keep what was read; the rest stay empty
        String orderTotal = "", modeofpay1 = "", qty = "", contactnumber = "", productname = "", discountText = "",
                createddate1 = "", imagefield2 = "", comments = "";
        String ngay = "", timeText = "";
        // price and totalTax start at 0.0, so if a read fails before they are set the dialog shows
        // "₹0.0" and "0.0%".
        Double price = 0.0, totalTax = 0.0;

        try {
            orderTotal = obj.getString("Amount");
            modeofpay1 = obj.getString("modeofpay");
            obj.getString("customername");
            obj.getString("userfullname");
            qty = obj.getString("qty");
            contactnumber = obj.getString("contactnumber");
            productname = obj.getString("productname");
            discountText = obj.getString("discount");
            createddate1 = obj.getString("createddate");
            imagefield2 = obj.getString("productimage1");
            comments = obj.getString("comments").toString();

            // A value here that is not a number throws NumberFormatException and ends the reads
            // early, the same as a missing key.
            Double.parseDouble(obj.getString("Amount"));
            price = Double.parseDouble(obj.getString("price"));
            Log.w("price",price + "");
            Double.parseDouble(obj.getString("totaldiscount"));
            Double.parseDouble(obj.getString("tax"));

            // The tax percentage is SGST plus CGST, so 6 and 6 give 12.0.
            totalTax = Double.parseDouble(obj.getString("SGST"))+ Double.parseDouble(obj.getString("CGST"));

            try {
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Converted to dd-MM-yyyy and a lowercase 12-hour time, so 14:05:00 becomes "2:05
                // pm". These formatters use the device's default time zone.
                java.util.Date time1 = sdf2.parse(createddate1);
                SimpleDateFormat sdfngay = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat sdfgio = new SimpleDateFormat("HH:mm:ss");
                ngay = sdfngay.format(time1);
                String gio = sdfgio.format(time1);
                System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + ngay);
                System.out.println("my timeeeeeeeeee" + gio);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    Date dateObj = sdf.parse(gio);
                    timeText = new SimpleDateFormat("h:mm a").format(dateObj).toLowerCase();

                } catch (final ParseException e) {
                    e.printStackTrace();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        companyName.setText(productname);
        date.setText(ngay);
        time.setText(timeText);
        total_amount.setText("₹" + price);
        modeofpayE.setText(modeofpay1);
        opportunitytype.setText(productname);
        order_total.setText("₹" + orderTotal);
        quantity.setText(qty);
        tax.setText(totalTax+"%");
        discount.setText(discountText);
        contact_number.setText(contactnumber);
        comment.setText(comments);

        // The text "null" or an empty path shows the noimage drawable; any other path is loaded
        // after the same "media%26" replacement used in the list.
        if (imagefield2.equals("null") || imagefield2.equals("")) {
            bgimageView1.setImageResource(R.drawable.noimage);
        } else {
            String imageurl = imagefield2.replace("media%26", "media&");
            imageLoader.DisplayImage(SalesActivity.this, imageurl, bgimageView1, false, 512);
        }
    }
    /**
     * Shows or hides the quotation and invoice labels according to the Constantss flags. When
     * invoices are turned off, it also switches the screen to quotations and resets the paging
     * state before any load.
     */
    void setUIelemntsVisibility(){
        if(Constantss.QUOTATION_ACTIVE){
            wishLabel.setVisibility(View.VISIBLE);
        }else{
            wishLabel.setVisibility(View.GONE);
        }
        if(Constantss.INVOICE_ACTIVE){
            invoiceLabel.setVisibility(View.VISIBLE);
        }else{
            invoiceLabel.setVisibility(View.GONE);
            type = "wishlist";
            arry = new JSONArray();
            currentpage = 0;
            listlabel.setText("List of "+Constantss.QUOTATION_NAME);
        }
    }
    /**
     * Set by a row's call button just before contactListAlert runs, and passed to the contact
     * adapter.
     */
    String customer_phone_main = "" ;
    String customer_name_main = "";
    /**
     * Opens a contact chooser for group pos. The group's first object holds a contactdata string,
     * which is a JSON array whose first object has a Contacts array; the list gets those contacts
     * together with the customer's name and phone, and tapping a row calls that number.
     */
    private void contactListAlert(final int pos){
        final Dialog dialog1 = new Dialog(SalesActivity.this);
        dialog1.setContentView(R.layout.preview_with_list_view);
        dialog1.setTitle(Html.fromHtml("<font color= '"+colour+"'>Choose Contact</font>"));
        dialog1.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        TextView companyName = (TextView) dialog1.findViewById(R.id.companyName);
        TextView textViewtitle = (TextView) dialog1.findViewById(R.id.textViewtitle);
        ListView listview = (ListView) dialog1.findViewById(R.id.listview);
        Button cancelB = (Button) dialog1.findViewById(R.id.cancelB);
        textViewtitle.setText("Choose Contact");
        cancelB.setVisibility(View.GONE);

        contactDataArray = new JSONArray();

        String contractData = "" ;

        try {
            // Reads from arry, the list's data, so pos must be a group position there. If this
            // fails, contractData stays empty and the parse below fails too.
            contractData=arry.getJSONArray(pos).getJSONObject(0).getString("contactdata");
        }catch (Exception e){

        }
        try {

            // If the text does not parse, the error is logged and contactDataArray keeps the empty
            // array set above.
            JSONArray contractDataArrayNew = new JSONArray(contractData);
            Log.d("My App", contractDataArrayNew.toString());
            contactDataArray = contractDataArrayNew;
        } catch (Throwable tx) {
            Log.e("My App", "Could not parse malformed JSON: \"" + contractData + "\"");

        }


        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        JSONArray contacts = new JSONArray();


        try {
            // With an empty array or a missing key, contacts stays empty.
            contacts = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The customer's name and phone are passed along with the extra contacts to the adapter.
        Adapter.ContactListAdapter my_adapter = new Adapter.ContactListAdapter(getApplicationContext(), contacts, customer_name_main,
                customer_phone_main);


        listview .setAdapter(my_adapter);
        my_adapter.notifyDataSetChanged();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    String number = "";
                    // Row 0 is the customer's own number, the rest are the extra contacts
                    if(i==0){
                        number = customer_phone_main;
                    }else{
                        number = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(i-1).getString("contactnumber").toString();
                    }

                    Uri call = Uri.parse(number);
                    final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    // Without the call permission, the intent is kept in callIntent and the
                    // permission is requested with code 1; onRequestPermissionsResult starts the
                    // call if it is granted.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        callIntent = intent;
                        ActivityCompat.requestPermissions(SalesActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                        return;
                    }

                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
    /**
     * Parsed contactdata of the chooser opened last; its item click handler reads the extra
     * contacts from here.
     */
    JSONArray contactDataArray = new JSONArray();

}
