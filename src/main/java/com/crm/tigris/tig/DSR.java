/*
 * Shows a sales report screen in seven categories: invoices, quotations, new customers, a hidden
 * fourth list, events, notes and payments. Each category is fetched over HTTP with Volley for a
 * chosen date range, user and distributor. onCreate wires the tabs, the two spinners and the
 * date-filter button. A change of tab, user, distributor or date range lands in chechIsNull, which
 * either redraws a cached JSONArray or calls saleawishList to fetch it again; each fetch also
 * refreshes the tab counts through activityCount. The fields date_start, date_end, parentUser,
 * distributor, nowfilter, tabCount and the m*Array caches are shared by the listeners, adapters
 * and dialogs. Tapping a row opens alert, and a phone icon opens contactListAlert, which places a
 * call once CALL_PHONE is granted.
 */
package com.crm.tigris.tig;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tig.Util.Adapter.Adapter;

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

public class DSR extends AppCompatActivity{
    Typeface Roboto_light;
    Typeface Roboto_Thin ;
    Typeface DroidSan;
    ExpandableListView listViewExpandabil;
    ListView listView;
    /**
     * Icons that jump straight to one category; each click handler in onCreate passes a fixed tab
     * number from 1 to 7 to chechIsNull.
     */
    ImageView saleTabT,wishTabT,newCustomerTabT,followupTabT,appoinmentTabT,feedbackTsabT,payTabT;
    TabLayout tabLayout;
    TextView saleCountT,wishCountT,customerCountT,followupCountT,appointmentCountT,feedbackCountT,saleAmountT,wishAmountT,payCountT,payAmountT;
    /**
     * Seven indicator views, one per category; setVisibility keeps only the one matching the
     * current tabCount visible.
     */
    TextView tabU1,tabU2,tabU3,tabU4,tabU5,tabU6,tabU7;
    Spinner spinner,distributorSpinner;
    /**
     * Resolved colour int, concatenated as a number into the HTML font tag of every action bar and
     * dialog title.
     */
    int colour;
    TextView starting_date, ending_date;
    Intent callIntent;
    private  SharedPreferences prefs;
    String userid,orgid;
    /**
     * Range sent as date_start and date_end query parameters to every report request, in
     * yyyy-MM-dd form when set by onCreate or a filter row; onCreate starts with today and
     * tomorrow.
     */
    String date_start,date_end;
    /**
     * User id whose data is requested; starts as the logged-in user and is replaced by the user
     * spinner's choice.
     */
    String parentUser;
    /**
     * Distributor query parameter; "2" is what the "All Distributors" row at spinner position 0
     * sends, otherwise it holds the chosen row's org_orgid.
     */
    String distributor = "2";
    LinearLayout invoiceLayout;
    LinearLayout paymentLayout;
    LinearLayout quotationLayout;
    ImageLoader imageLoader;
    /**
     * Per-category caches. mSaleArray and mWishArray hold groups, each a JSONArray of line-item
     * objects, while the other five hold flat JSONObjects, one per row.
     */
    JSONArray mSaleArray = new JSONArray();
    JSONArray mWishArray = new JSONArray();
    JSONArray mCustomerArray = new JSONArray();
    JSONArray mFollowupArray= new JSONArray();
    JSONArray mAppoinmentArray= new JSONArray();
    JSONArray mFeedbackArray= new JSONArray();
    JSONArray mPayArray= new JSONArray();
    /**
     * Points at whichever flat cache is on screen, so the row click handler and contactListAlert
     * for tab 3 read the same array the ListView shows.
     */
    JSONArray mtempArray = new JSONArray();
    /**
     * tabCount is the current category, 1 to 7. nowfilter is the id (1 to 8) of the last chosen
     * date filter. Each filterCountX remembers the nowfilter its cache was loaded under;
     * chechIsNull reloads when they differ. isstartdate tells showDate which end of the range to
     * write.
     */
    int tabCount = 1,isstartdate = 0,filterCount=1,nowfilter = 1,filterCountSales = 1,filterCountWish = 1,filterCountCustomer=1,filterCountFollowup = 1,filterCountAppoinment = 1,filterCountFeedback = 1,filterCountPay = 1;
    /**
     * Users shown in the user spinner; spinner position p maps to index p-2, because rows 0 and 1
     * are the "Assigned User" header and "ME".
     */
    ArrayList<JSONObject> userNameArray = new ArrayList<>();
    /**
     * Organizations shown in the distributor spinner; position p maps to index p-1, because row 0
     * is "All Distributors".
     */
    ArrayList<JSONObject> org_names_array = new ArrayList<>();
    /**
     * DatePicker months are zero-based, so one is added before showDate builds its string; a March
     * pick arrives as 2 and is written as 3.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth,int selectedDay) {
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };
    /**
     * Seed date for the picker dialog created in onCreateDialog; set to today in onCreate, and
     * year is refreshed again in filter1.
     */
    private int year;
    private int month;
    private int day;
    /**
     * mYear/mMonth/mDay hold today and mYear1/mMonth1/mDay1 hold the date three months earlier;
     * filter1 sets them and updateDisplay prints them.
     */
    private int mYear, mMonth, mDay, mYear1, mMonth1, mDay1;
    RelativeLayout invoicelayoutTab,quotationLayoutTab,addLeadLayoutTab,followupLayoutTab,appointmentLayoutTab,paymentLayoutTab,noteLayoutTab;
    /**
     * The distributor spinner reports a selection as soon as an adapter is set; this flag swallows
     * that first report so it does not clear the caches and fetch again.
     */
    boolean isfirtloadSP1=true,isfirtloadSP2=true;
    /**
     * Parsed contact list of the row whose phone icon was tapped; the dialog's item click reads it
     * again to find the number to dial.
     */
    JSONArray contactDataArray = new JSONArray();
    /**
     * Name and phone of the tapped row's customer, set by the phone icon handlers just before
     * contactListAlert; contact row 0 dials customer_phone_main.
     */
    String customer_name_main="",customer_phone_main  ="";
    /**
     * Single Volley queue shared by all six request methods and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_tab);
        // The queue must exist before the spinner callbacks and getDistributerCount below start
        // sending requests.
        requestQueue = Volley.newRequestQueue(this);

        // getColor yields an ARGB int; it is written into the title HTML as a decimal number, not
        // as a #RRGGBB string.
        colour = getResources().getColor(R.color.tabTextColor);
        Roboto_light = Typeface.createFromAsset(getAssets(),  "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "DSR" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        imageLoader =new ImageLoader(this);
        listViewExpandabil = (ExpandableListView)findViewById(R.id.listviewExpandabil);
        listView = (ListView)findViewById(R.id.listview);
        saleTabT = (ImageView) findViewById(R.id.saleTab);
        wishTabT = (ImageView) findViewById(R.id.wishTab);
        newCustomerTabT = (ImageView) findViewById(R.id.newCustomerTab);
        followupTabT = (ImageView) findViewById(R.id.followupTab);
        appoinmentTabT = (ImageView) findViewById(R.id.appoinmentTab);
        feedbackTsabT = (ImageView) findViewById(R.id.feedbackTab);
        payTabT = (ImageView) findViewById(R.id.paymentTab);
        spinner = (Spinner) findViewById(R.id.spinner);
        distributorSpinner = (Spinner) findViewById(R.id.distributorSpinner);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        saleCountT=(TextView) findViewById(R.id.saleCount);
        wishCountT=(TextView) findViewById(R.id.wishCount);
        customerCountT=(TextView) findViewById(R.id.customerCount);
        followupCountT=(TextView) findViewById(R.id.followupCount);
        appointmentCountT=(TextView) findViewById(R.id.appointmentCount);
        feedbackCountT=(TextView) findViewById(R.id.feedbackCount);
        saleAmountT=(TextView) findViewById(R.id.salesAmount);
        wishAmountT=(TextView) findViewById(R.id.wishAmount);
        payCountT=(TextView) findViewById(R.id.payCount);
        payAmountT=(TextView) findViewById(R.id.payAmount);
        TextView payLabel = (TextView) findViewById(R.id.paylabel);
        TextView saleLabel = (TextView) findViewById(R.id.salelabel);
        TextView wishLabel = (TextView) findViewById(R.id.wishlabel);
        payLabel.setText(Constantss.PAYMENT_NAME);
        wishLabel.setText(Constantss.QUOTATION_NAME);
        saleLabel.setText(Constantss.INVOICE_NAME);
        invoicelayoutTab = (RelativeLayout)findViewById(R.id.invoicelayoutTab);
        quotationLayoutTab=(RelativeLayout) findViewById(R.id.quotationLayoutTab);
        addLeadLayoutTab=(RelativeLayout) findViewById(R.id.addLeadLayoutTab);
        followupLayoutTab=(RelativeLayout) findViewById(R.id.followupLayoutTab);
        appointmentLayoutTab=(RelativeLayout) findViewById(R.id.appointmentLayoutTab);
        noteLayoutTab=(RelativeLayout) findViewById(R.id.noteLayoutTab);
        paymentLayoutTab=(RelativeLayout) findViewById(R.id.paymentLayoutTab);
        invoiceLayout=(LinearLayout)findViewById(R.id.invoiceLayout);
        quotationLayout=(LinearLayout)findViewById(R.id.quotationLayout);
        paymentLayout=(LinearLayout)findViewById(R.id.paymentLayout);
        tabU1=(TextView) findViewById(R.id.tabU1);
        tabU2=(TextView) findViewById(R.id.tabU2);
        tabU3=(TextView) findViewById(R.id.tabU3);
        tabU4=(TextView) findViewById(R.id.tabU4);
        tabU5=(TextView) findViewById(R.id.tabU5);
        tabU6=(TextView) findViewById(R.id.tabU6);
        tabU7=(TextView) findViewById(R.id.tabU7);
        // Login data comes from the private "User" preferences; if a key is absent getString
        // returns null, and that null is concatenated into the request URLs.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid=prefs.getString("orgid", null);
        // Until a user is picked, reports are requested for the logged-in user.
        parentUser=userid;
        System.out.println("myuseriddddddd"+userid);
        System.out.println("myorgid"+orgid);
        final FloatingActionButton calendar_view = (FloatingActionButton) findViewById(R.id.fab);
        calendar_view.setVisibility(View.VISIBLE);
        // Tab 1 is selected first, and tabs 1 and 2 use the grouped ExpandableListView, so it
        // starts visible and the flat list starts hidden.
        listViewExpandabil.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        // Default range: date_start is today and date_end is the next day, both yyyy-MM-dd. A
        // report opened on day D therefore asks for D up to D+1.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        final Calendar dateC = Calendar.getInstance();

        dateC.add(Calendar.DATE, 1);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        date_end=df.format(dateC.getTime());
        date_start=df.format(c.getTime());
        // Tab order is a contract: position+1 is the tabCount used by chechIsNull, saleawishList,
        // setVisibility, alert and the adapters, and setViewElementsVisibility hides tab views by
        // these same indexes. Reordering these calls breaks all of them.
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.INVOICE_NAME));
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.QUOTATION_NAME));
        tabLayout.addTab(tabLayout.newTab().setText("New Customers"));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText("Events"));
        tabLayout.addTab(tabLayout.newTab().setText("Notes"));
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.PAYMENT_NAME));
        // The fourth tab is an empty placeholder and stays hidden
        ViewGroup tabStrip = ((ViewGroup)tabLayout.getChildAt(0));tabStrip.getChildAt(3).setVisibility(View.GONE);
        // Hides the tabs and summary blocks whose module flags in Constantss are off.
        setViewElementsVisibility();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions 0 to 6 become tab numbers 1 to 7; re-selecting the same tab does
                // nothing, because onTabReselected is empty.
                int pos = tab.getPosition();
                tabCount = pos+1;
                chechIsNull(tabCount);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        RelativeLayout listlayout = (RelativeLayout)findViewById(R.id.listlayout);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent1, View view1, int position1, long id) {
                // Reads the spinner's own selected position, which equals position1 here.
                int position = spinner.getSelectedItemPosition();
                try {
                    // Position 0 (the header row) and position 1 ("ME") both resolve to the
                    // logged-in user. For p ≥ 2 the user at index p-2 is taken, so position 3
                    // picks userNameArray[1]. If that entry's userid is empty, parentUser keeps
                    // its previous value.
                    if (position == 1) {
                        parentUser = userid;
                    } else if (position - 2 < userNameArray.size() && position - 2 >= 0) {
                        if (!userNameArray.get(position - 2).getString("userid").isEmpty()) {
                            parentUser = userNameArray.get(position - 2).getString("userid");
                        }
                    }else{
                        parentUser = userid;
                    }
                    // Emptying every cache makes chechIsNull fetch the current tab, because an
                    // empty array counts as "not loaded" whatever nowfilter holds; other tabs
                    // reload when next opened. The date range itself is left as it was.
                    mSaleArray = new JSONArray();
                    mWishArray = new JSONArray();
                    mCustomerArray = new JSONArray();
                    mFollowupArray = new JSONArray();
                    mAppoinmentArray = new JSONArray();
                    mFeedbackArray = new JSONArray();
                    mtempArray = new JSONArray();
                    mPayArray = new JSONArray();
                    nowfilter=1;
                    // Distributors depend on the chosen user, so the org list is fetched again;
                    // its response replaces the distributor spinner adapter. The spinner also
                    // reports its initial selection through this listener, which is where the
                    // first report load of the screen starts.
                    loadOrgName();
                    chechIsNull(tabCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        distributorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent1, View view1, int position1, long id) {
                // Same position-to-id mapping pattern as the user spinner, offset by one.
                int position = distributorSpinner.getSelectedItemPosition();
                try {
                    // Position 0 sends "2". Position p ≥ 1 takes org_orgid from
                    // org_names_array[p-1] when that key exists, and otherwise keeps the previous
                    // distributor. A position outside the list falls back to the user's own orgid.
                    if (position == 0) {
                        distributor = "2";
                    } else if (position-1 < org_names_array.size() && position-1 >= 0) {
                        if (org_names_array.get(position-1).has("org_orgid")) {
                            distributor = org_names_array.get(position-1).getString("org_orgid");
                        }
                    }else{
                        distributor = orgid;
                    }
                    // The first callback comes from setting the adapter, not from the user, so it
                    // only clears the flag and does not reload.
                    if(isfirtloadSP1){
                        isfirtloadSP1=false;
                    }else {
                        mSaleArray = new JSONArray();
                        mWishArray = new JSONArray();
                        mCustomerArray = new JSONArray();
                        mFollowupArray = new JSONArray();
                        mAppoinmentArray = new JSONArray();
                        mFeedbackArray = new JSONArray();
                        mtempArray = new JSONArray();
                        mPayArray = new JSONArray();
                        nowfilter = 1;
                        chechIsNull(tabCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The floating button opens the date-range chooser.
        calendar_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filter1();
            }
        });
        // Reuses a user list already held in Constantss when there is one. Otherwise
        // get_user_under fetches it; that fetched list is stored only in this activity's field.
        userNameArray=Constantss.USER_NAMES_ARRAY;
        if(userNameArray.size()==0){
            get_user_under(false);

        }else {
            // Setting the adapter triggers the spinner's selection callback, which calls
            // loadOrgName and chechIsNull; loadOrgName is also called directly on the next line.
            UserrList adapter = new UserrList(DSR.this, userNameArray);
            adapter.notifyDataSetChanged();
            spinner.setAdapter(adapter);
            loadOrgName();
        }
        saleTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chechIsNull(1);

            }
        });
        wishTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chechIsNull(2);
            }
        });
        newCustomerTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chechIsNull(3);

            }
        });
        followupTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chechIsNull(4);
            }
        });
        appoinmentTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chechIsNull(5);
            }
        });
        feedbackTsabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chechIsNull(6);
            }
        });
        payTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chechIsNull(7);
            }
        });
        // Decides from the server whether the distributor spinner is shown at all.
        getDistributerCount(false);
    }

    void setUIelementesVisibility(){
    }

    /**
     * Fetches the list for tab fromChild under the current parentUser, orgid, date range and
     * distributor. Tab 1 and tab 2 each have their own endpoint. Tabs 3 to 7 share one activity
     * endpoint whose response fills all five flat caches at once. Only the body's _logcode decides
     * which cache is filled.
     */
    private void saleawishList(boolean isDeatilsShow, final int fromChild) {
        // The adapters and alert read tabCount while drawing, so it must name the tab being
        // fetched before the response arrives.
        tabCount=fromChild;
        final ProgressDialog dialog = new ProgressDialog(this);
        // The spinner dialog is shown only on request; setContentView comes after show() so the
        // custom layout replaces the built dialog content.
        if(isDeatilsShow) {
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
        }
        // Every list fetch also fires a separate count request; its response updates the tab
        // titles and amount labels on its own schedule.
        activityCount(false);
        String url;
        if(fromChild==1){
            // Query values are concatenated without URL encoding.
            url = "http://203.0.113.10:6600/getSalesListByTimeDistributor?userid=" + parentUser + "&orgid=" + orgid + "&date_start="+date_start+"&date_end="+date_end+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER+"&distributor="+distributor;
        }else if(fromChild==2){
            url = "http://203.0.113.10:6600/getwishlistbytimeDistributor?userid=" + parentUser + "&orgid=" + orgid + "&date_start="+date_start+"&date_end="+date_end+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER+"&distributor="+distributor;
        }else{
            url = "http://203.0.113.10:6600/getactivitybytimemobileDistributor?userid=" + parentUser + "&orgid=" + orgid + "&date_start="+date_start+"&date_end="+date_end+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER+"&distributor="+distributor;
        }
        Log.i("urlsales_listMultiple", url);

        // Only spaces are escaped before sending; any other special character in the values goes
        // out as is.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response1) {
                // Dismiss is wrapped because the dialog may never have been shown or the window
                // may be gone; any exception is ignored.
                try {
                    dialog.dismiss();
                } catch (final Exception e) {

                }
                try {
                    final JSONObject jobj1 = new JSONObject(response1);
                    JSONArray jarray = new JSONArray();
                    // Expected body: {"Response":[[{_logmessage,_logcode}], data...]}. Element 0
                    // carries the status and the later elements carry data.
                    jarray = jobj1.getJSONArray("Response");
                    JSONObject msg = new JSONObject();
                    // A body without this shape throws JSONException, which the outer catch turns
                    // into a silent dismiss.
                    msg = jarray.getJSONArray(0).getJSONObject(0);
                    String logmessage = msg.getString("_logmessage");
                    String logStauts = msg.getString("_logcode");
                    try {
                        dialog.dismiss();
                    } catch (final Exception e) {

                    }
                    // For code 6060, elements 1 through length-2 are copied as groups, skipping
                    // the status at 0 and the last element. A Response of length 5 yields groups
                    // from indexes 1, 2 and 3. Each group is a JSONArray of an invoice's line
                    // items.
                    if (logStauts.equals("6060")) {
                        JSONArray header=new JSONArray();
                        header =jarray.getJSONArray(1);
                        mSaleArray = new JSONArray();
                        for(int i = 1; i<jarray.length()-1;i++){
                            JSONArray a = new JSONArray();
                            a=jarray.getJSONArray(i);
                            mSaleArray.put(a);
                        }
                        // A new adapter replaces any previous one; the group views read tabCount
                        // to choose between invoice and quotation numbers.
                        final ExpandableListAdapter adapter = new ExpandableListAdapter(DSR.this, mSaleArray);
                        listViewExpandabil.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else if(logStauts.equals("6070")){
                        JSONArray header=new JSONArray();
                        header =jarray.getJSONArray(1);
                        mWishArray = new JSONArray();
                        for(int i = 1; i<jarray.length()-1;i++){
                            JSONArray a = new JSONArray();
                            a=jarray.getJSONArray(i);
                            mWishArray.put(a);
                        }
                        final ExpandableListAdapter adapter = new ExpandableListAdapter(DSR.this, mWishArray);
                        listViewExpandabil.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else if(logStauts.equals("6410")){
                        JSONArray header=new JSONArray();
                        header =jarray.getJSONArray(1);
                        mCustomerArray = new JSONArray();
                        mFollowupArray = new JSONArray();
                        mAppoinmentArray = new JSONArray();
                        mFeedbackArray = new JSONArray();
                        mtempArray = new JSONArray();
                        mPayArray = new JSONArray();

                        // Each element must be an array of objects; a missing element or a
                        // non-object entry throws and stops filling the later caches.
                        JSONArray ja = new JSONArray();
                        ja=jarray.getJSONArray(1);
                        for(int i=0;i<ja.length();i++){
                            mCustomerArray.put(ja.getJSONObject(i));
                        }
                        ja=jarray.getJSONArray(2);
                        for(int i=0;i<ja.length();i++){
                            mFollowupArray.put(ja.getJSONObject(i));
                        }
                        ja=jarray.getJSONArray(3);
                        for(int i=0;i<ja.length();i++){
                            mAppoinmentArray.put(ja.getJSONObject(i));
                        }
                        ja=jarray.getJSONArray(4);
                        for(int i=0;i<ja.length();i++){
                            mFeedbackArray.put(ja.getJSONObject(i));
                        }
                        ja=jarray.getJSONArray(5);
                        for(int i=0;i<ja.length();i++){
                            mPayArray.put(ja.getJSONObject(i));
                        }
                        // Points the shared row array at the requested tab's list so clicks and
                        // contact lookups index into what is shown.
                        if(fromChild==3){
                            mtempArray=mCustomerArray;
                        }else if(fromChild==4){
                            mtempArray=mFollowupArray;
                        }else if(fromChild==5){
                            mtempArray=mAppoinmentArray;
                        }else if(fromChild==6){
                            mtempArray=mFeedbackArray;
                        }else if(fromChild==7){
                            mtempArray=mPayArray;
                        }
                        // An empty result is still installed, so the list clears, and the toast
                        // explains the blank screen.
                        if (mtempArray.length() == 0) {
                            Toast.makeText(DSR.this.getApplicationContext(), "No activity found", Toast.LENGTH_LONG).show();
                        }
                        ListAdapter adapter = new ListAdapter(DSR.this, mtempArray);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                        try {
                            dialog.dismiss();
                        } catch (final Exception e) {

                        }

                    }else{
                        // Any other _logcode, including a success code for a different list, shows
                        // this toast instead of data.
                        Toast.makeText(DSR.this.getApplicationContext(), "check your internet connection", Toast.LENGTH_SHORT).show();
                        try {
                            dialog.dismiss();
                        } catch (final Exception e) {

                        }
                    }

                    // Registered again on every response, replacing the earlier listener. It reads
                    // mtempArray at click time, so row i of the visible flat list opens the
                    // matching object. Tabs 1 and 2 use the expandable list, which has no such
                    // listener.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                            try {
                                alert(mtempArray.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        dialog.dismiss();
                    } catch (final Exception e1) {

                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and HTTP errors land here; the list keeps the empty adapter chechIsNull
                // installed.
                Toast.makeText(DSR.this, "check your internet connection", Toast.LENGTH_LONG).show();
                try {
                    dialog.dismiss();
                } catch (final Exception e) {

                }
            }
        });
        // One attempt with a 50-second timeout: zero retries and a backoff multiplier of 1.
        requestQueue.add(stringRequest);
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,  //no retry
                1f);
        stringRequest.setRetryPolicy(policy);
    }
    /**
     * Central tab switch. It records the tab, shows the matching list and indicator, and blanks
     * both lists so stale rows vanish. It then reloads the cache if it is empty or was loaded
     * under another nowfilter, and otherwise redraws from the cache. Example: with Yesterday
     * chosen (nowfilter 2), tab 1 loads and sets filterCountSales to 2; opening tab 2 loads
     * quotations; back on tab 1, the cache is non-empty and 2 equals 2, so no request is made.
     */
    void chechIsNull(int tabCount){
        this.tabCount=tabCount;
        setVisibility(tabCount);
        // The same empty array backs both placeholder adapters; it is never filled.
        JSONArray jarray1 = new JSONArray();
        final ExpandableListAdapter adapter1 = new ExpandableListAdapter(DSR.this, jarray1);
        listViewExpandabil.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();
        ListAdapter adapter = new ListAdapter(DSR.this, jarray1);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        if(tabCount==1){
            // An empty response leaves the cache empty, so opening this tab again always fetches
            // again.
            if(mSaleArray.length()==0 || nowfilter!=filterCountSales){
                filterCountSales =  nowfilter;
                saleawishList(true,1);
            }else{
                final ExpandableListAdapter adapter2 = new ExpandableListAdapter(DSR.this, mSaleArray);
                listViewExpandabil.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
            }
        }else if(tabCount==2){
            if(mWishArray.length()==0 || nowfilter!=filterCountWish){
                filterCountWish =  nowfilter;
                saleawishList(true,2);
            }else {
                final ExpandableListAdapter adapter2 = new ExpandableListAdapter(DSR.this, mWishArray);
                listViewExpandabil.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
            }
        }else if(tabCount==3){
            if(mCustomerArray.length()==0 || nowfilter!=filterCountCustomer){
                filterCountCustomer =  nowfilter;
                saleawishList(true,3);
            }else{
                // The shared row array must point at the reused cache too, or row clicks would
                // open objects from a different tab.
                mtempArray=mCustomerArray;
                ListAdapter adapter2 = new ListAdapter(DSR.this, mtempArray);
                adapter2.notifyDataSetChanged();
                listView.setAdapter(adapter2);
            }
        }else if(tabCount==4){
            if(mFollowupArray.length()==0 || nowfilter!=filterCountFollowup){
                filterCountFollowup =  nowfilter;
                saleawishList(true,4);
            }else{
                mtempArray=mFollowupArray;
                ListAdapter adapter2 = new ListAdapter(DSR.this, mFollowupArray);
                adapter2.notifyDataSetChanged();
                listView.setAdapter(adapter2);
            }
        }else if(tabCount==5){
            if(mAppoinmentArray.length()==0 || nowfilter!=filterCountAppoinment){
                filterCountAppoinment =  nowfilter;
                saleawishList(true,5);
            }else{
                mtempArray=mAppoinmentArray;
                ListAdapter adapter2 = new ListAdapter(DSR.this, mAppoinmentArray);
                adapter2.notifyDataSetChanged();
                listView.setAdapter(adapter2);
            }
        }else if(tabCount==6){
            if(mFeedbackArray.length()==0 || nowfilter!=filterCountFeedback){
                filterCountFeedback =  nowfilter;
                saleawishList(true,6);
            }else{
                mtempArray=mFeedbackArray;
                ListAdapter adapter2 = new ListAdapter(DSR.this, mFeedbackArray);
                adapter2.notifyDataSetChanged();
                listView.setAdapter(adapter2);
            }
        }else if(tabCount==7){
            if(mPayArray.length()==0 || nowfilter!=filterCountPay){
                filterCountPay =  nowfilter;
                saleawishList(true,7);
            }else{
                mtempArray=mPayArray;
                ListAdapter adapter2 = new ListAdapter(DSR.this, mPayArray);
                adapter2.notifyDataSetChanged();
                listView.setAdapter(adapter2);
            }
        }
    }
    /**
     * Tabs 1 and 2 show the grouped ExpandableListView and tabs 3 to 7 the flat ListView, with
     * exactly one indicator visible. Any other number changes nothing.
     */
    void setVisibility(int tabCount){
        // The branches differ only in which list is visible and which indicator is on.
        if(tabCount==1){
            listViewExpandabil.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tabU1.setVisibility(View.VISIBLE);
            tabU2.setVisibility(View.GONE);
            tabU3.setVisibility(View.GONE);
            tabU4.setVisibility(View.GONE);
            tabU5.setVisibility(View.GONE);
            tabU6.setVisibility(View.GONE);
            tabU7.setVisibility(View.GONE);
        }else if(tabCount==2){
            listViewExpandabil.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.VISIBLE);
            tabU3.setVisibility(View.GONE);
            tabU4.setVisibility(View.GONE);
            tabU5.setVisibility(View.GONE);
            tabU6.setVisibility(View.GONE);
            tabU7.setVisibility(View.GONE);
        }else if(tabCount==3){
            // From tab 3 on, the rows are single objects, so the flat list is used.
            listViewExpandabil.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.GONE);
            tabU3.setVisibility(View.VISIBLE);
            tabU4.setVisibility(View.GONE);
            tabU5.setVisibility(View.GONE);
            tabU6.setVisibility(View.GONE);
            tabU7.setVisibility(View.GONE);
        }else if(tabCount==4){
            listViewExpandabil.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.GONE);
            tabU3.setVisibility(View.GONE);
            tabU4.setVisibility(View.VISIBLE);
            tabU5.setVisibility(View.GONE);
            tabU6.setVisibility(View.GONE);
            tabU7.setVisibility(View.GONE);
        }else if(tabCount==5){
            listViewExpandabil.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.GONE);
            tabU3.setVisibility(View.GONE);
            tabU4.setVisibility(View.GONE);
            tabU5.setVisibility(View.VISIBLE);
            tabU6.setVisibility(View.GONE);
            tabU7.setVisibility(View.GONE);
        }else if(tabCount==6){
            listViewExpandabil.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.GONE);
            tabU3.setVisibility(View.GONE);
            tabU4.setVisibility(View.GONE);
            tabU5.setVisibility(View.GONE);
            tabU6.setVisibility(View.VISIBLE);
            tabU7.setVisibility(View.GONE);
        }else if(tabCount==7){
            listViewExpandabil.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.GONE);
            tabU3.setVisibility(View.GONE);
            tabU4.setVisibility(View.GONE);
            tabU5.setVisibility(View.GONE);
            tabU6.setVisibility(View.GONE);
            tabU7.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the time-range chooser. Each of its eight rows asks TimeSetter for a range, stores it
     * in date_start and date_end, retitles the action bar, empties every cache, sets a distinct
     * nowfilter from 1 to 8 and reloads the current tab. Those distinct ids are what chechIsNull
     * compares against each tab's filterCount.
     */
    private void filter1() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        TextView today_text_view = (TextView) dialog.findViewById(R.id.today_textview);
        TextView thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
        TextView thisMoth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);
        TextView yesterday_textview = (TextView) dialog.findViewById(R.id.yesterday_textview);
        TextView lastWeek_textview = (TextView) dialog.findViewById(R.id.lastweek_textview);
        TextView lastMoth_textview = (TextView) dialog.findViewById(R.id.lastmoth_textview);
        TextView thisQuater_textview = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
        TextView lastQuater_textview = (TextView) dialog.findViewById(R.id.lastQuarter_textview);
        TextView todayDate = (TextView) dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate = (TextView) dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate = (TextView) dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate = (TextView) dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate = (TextView) dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate = (TextView) dialog.findViewById(R.id.lastMonthDate);
        TextView thisQuarterDate = (TextView) dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuaterDate = (TextView) dialog.findViewById(R.id.lastQuarterDate);
        TextView daterange_TextView = (TextView) dialog.findViewById(R.id.daterange);
        TextView startingdate = (TextView) dialog.findViewById(R.id.DatePicker);
        TextView enddate = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        LinearLayout date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        LinearLayout today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        LinearLayout thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        LinearLayout thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        LinearLayout daterangLayout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        LinearLayout button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        Button button_submit = (Button) dialog.findViewById(R.id.button_submit);
        LinearLayout yesterday = (LinearLayout) dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout lastWeek = (LinearLayout) dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout lastMoth = (LinearLayout) dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout thisQUater = (LinearLayout) dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout lastQuater = (LinearLayout) dialog.findViewById(R.id.lastQuarterLayout);
        // Calendar.add rolls months across year boundaries and clamps the day, so the day three
        // months before a 31st of May becomes the 28th or 29th of February; before a date in
        // February, it is a date in November of the previous year.
        final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Offset in months between the two remembered dates that updateDisplay prints.
        int count = 3;
        c.add(Calendar.MONTH, -count);
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);
        final TimeSetter timeSetter = new TimeSetter();

        // Each row is labelled with the range it will apply, computed by the same TimeSetter call
        // its click handler makes.
        setFilterDispaly("Today","Today",todayDate);
        setFilterDispaly("Yesterday","Yesterday",yesterdayDate);
        setFilterDispaly("ThisWeek","This Week",thisWeekDate);
        setFilterDispaly("LastWeek","Last Week",lastWeekDate);
        setFilterDispaly("ThisMonth","This Month",thisMonthDate);
        setFilterDispaly("LastMonth","Last Month",lastMonthDate);
        setFilterDispaly("ThisQuarter","This Quarter",thisQuarterDate);
        setFilterDispaly("LastQuarter","Last Quarter",lastQuaterDate);
        // Today closes the dialog after reloading; the other rows close it first. The resulting
        // state is the same either way.
        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Today's Report" + "</font>"));
                final TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("Today");
                date_start = timeSetter1.startDate;
                date_end = timeSetter1.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                // 1 is also the initial nowfilter, but the caches were just emptied, so the
                // current tab still reloads.
                nowfilter=1;
                chechIsNull(tabCount);
                dialog.dismiss();
            }
        });
        yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Yesterday's Report" + "</font>"));
                final TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("Yesterday");
                date_start = timeSetter1.startDate;
                date_end = timeSetter1.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                // Each row's id must differ from every other row's, or a tab loaded under one
                // range could be reused under another.
                nowfilter=2;
                chechIsNull(tabCount);
            }
        });
        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Weekly Report" + "</font>"));
                TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("ThisWeek");
                date_start = timeSetter1.startDate;
                date_end = timeSetter1.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=3;
                chechIsNull(tabCount);
            }
        });
        lastWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Last Week Report" + "</font>"));
                final TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("LastWeek");
                date_start = timeSetter1.startDate;
                date_end = timeSetter1.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=4;
                chechIsNull(tabCount);
            }
        });
        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Monthly Report" + "</font>"));
                final TimeSetter timeSetter2 = new TimeSetter();
                timeSetter2.setDate("ThisMonth");
                date_start = timeSetter2.startDate;
                date_end = timeSetter2.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=5;
                chechIsNull(tabCount);
            }
        });
        lastMoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Last Month Report" + "</font>"));
                final TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("LastMonth");
                date_start = timeSetter1.startDate;
                date_end = timeSetter1.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=6;
                chechIsNull(tabCount);
            }
        });
        thisQUater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "This Quarter Report" + "</font>"));
                final TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("ThisQuarter");
                date_start = timeSetter1.startDate;
                date_end = timeSetter1.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=7;
                chechIsNull(tabCount);
            }
        });
        lastQuater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Last Quarter Report" + "</font>"));
                final TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("LastQuarter");
                date_start = timeSetter1.startDate;
                date_end = timeSetter1.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=8;
                chechIsNull(tabCount);
            }
        });
        dialog.show();
    }
    /**
     * Writes the human label of a filter range into dateText without touching the active filter;
     * the local date_start and date_end shadow the fields. Dates are shown as "MMM-dd" in the
     * default locale. Today and Yesterday show only the start date, and the other filters show
     * start and end.
     */
    void setFilterDispaly(String filterMethod,String name,TextView dateText){
        TimeSetter t = new TimeSetter();
        // TimeSetter fills startDate and enddate as yyyy-MM-dd strings, the format parsed below.
        t.setDate(filterMethod);
        String date_start = t.startDate;
        String date_end = t.enddate;
        // Parses with the server format and reformats for display; if either parse fails, that
        // side of the label is shown as the text "null".
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat s = new SimpleDateFormat("MMM-dd");
        Calendar cal=Calendar.getInstance();
        Date startd=null;
        String starting=null,ending=null;
        try{
            startd=(simpleDateFormat.parse(date_start));
            starting=s.format(startd);
            s.parse(starting);
        }catch (ParseException e1){
            e1.printStackTrace();
        }
        // The end date is exclusive, so the shown range ends one day earlier
        try{
            cal.setTime(simpleDateFormat.parse(date_end));
            cal.add(Calendar.DATE,-1);
            ending=s.format(cal.getTime());
        }catch(ParseException e1){
            e1.printStackTrace();
        }
        // Single-day ranges show only their start.
        if(filterMethod.equals("Today") || filterMethod.equals("Yesterday")){
            dateText.setText("( " + starting + " )");
        }else {
            dateText.setText("( " + starting + " - " + ending + " )");
        }
    }
    /**
     * Prints the two remembered dates without zero padding, end into ending_date and start into
     * starting_date. Month index 2 and day 5 print as "-3-5", unlike the yyyy-MM-dd strings used
     * elsewhere.
     */
    private void updateDisplay() {
        ending_date.setText(
                new StringBuilder()
                        .append(mYear).append("-")
                        .append((mMonth + 1)).append("-")
                        .append(mDay));
        starting_date.setText(
                new StringBuilder()
                        .append(mYear1).append("-")
                        .append((mMonth1 + 1)).append("-")
                        .append(mDay1));

    }
    /**
     * Loads the users below the logged-in user for the user spinner. It always queries with the
     * logged-in userid, whatever parentUser holds.
     */
    private void get_user_under(boolean isDeatilsShow) {
        final ProgressDialog dialog = new ProgressDialog(this);
        if(isDeatilsShow) {
            dialog.setContentView(R.layout.progress_dialog);
        }
        // No spinner dialog is shown for this request; show() is never called on it.
        String url = "http://203.0.113.10:6600/users_under_me?user_id=" + userid + "&org_id="+orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response1) {
                try {
                    dialog.dismiss();
                } catch (final Exception e) {

                }
                try {
                    final JSONObject jobj1 = new JSONObject(response1);
                    JSONArray jarray = new JSONArray();
                    jarray = jobj1.getJSONArray("Response");
                    JSONObject msg = new JSONObject();
                    ArrayList<JSONObject> blogList = new ArrayList<>();
                    msg = jarray.getJSONArray(0).getJSONObject(0);
                    String logmessage = msg.getString("_logmessage");
                    String logStauts = msg.getString("_logcode");
                    // Code 6160 means element 1 holds the user objects; any other code shows the
                    // server's _logmessage.
                    if (logStauts.equals("6160")) {
                        JSONArray header=new JSONArray();
                        header =jarray.getJSONArray(1);
                        // A fresh list replaces the field; the spinner adapter below gets this
                        // same list.
                        userNameArray=new ArrayList<>();
                        for(int i = 0; i<header.length();i++){
                            userNameArray.add(header.getJSONObject(i));
                        }
                        UserrList adapter = new UserrList(DSR.this, userNameArray);
                        adapter.notifyDataSetChanged();
                        // Setting the adapter fires the spinner's selection callback, which picks
                        // the report user and starts the first load.
                        spinner.setAdapter(adapter);
                        loadOrgName();
                    } else {
                        Toast.makeText(DSR.this.getApplicationContext(), logmessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DSR.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(stringRequest);
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,  //no retry
                1f);
        stringRequest.setRetryPolicy(policy);
    }
    /**
     * Fetches the per-category counts and money totals for the current filters, then writes them
     * into the tab titles and the summary labels. It runs alongside every list fetch.
     */
    private void activityCount(boolean isDeatilsShow) {
        if(isDeatilsShow) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setContentView(R.layout.progress_dialog);
        }
        String url = "http://203.0.113.10:6600/activitycountDistributor?userid=" + parentUser + "&orgid=" + orgid + "&date_start="+date_start+"&date_end="+date_end+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER+"&distributor="+distributor;
        Log.d("URLLL",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response1) {
                // Every value defaults to "0", so a missing section shows zero rather than failing
                // the whole update.
                String salescount = "0",wishcount = "0",customercount = "0",followupcount = "0",appoinmentcount = "0",feedbackcount = "0",payamount="0",payCount="0";
                String saleAmount="0", wishAmount="0";
                try {
                    final JSONObject jobj1 = new JSONObject(response1);
                    JSONArray jarray = new JSONArray();
                    ArrayList<JSONObject> blogList = new ArrayList<>();
                    jarray = jobj1.getJSONArray("Response");
                    JSONObject msg = new JSONObject();
                    msg = jarray.getJSONArray(0).getJSONObject(0);
                    String logmessage = msg.getString("_logmessage");
                    String logStauts = msg.getString("_logcode");
                    // Only code 6411 is treated as count data; any other code shows the server
                    // message and leaves the titles as they were.
                    if (logStauts.equals("6411")) {
                        JSONObject jobj = new JSONObject();
                        try{
                            // Element 1 holds up to two rows of oppurtunitytype with
                            // sale_wish_count. The first row goes to invoices when its type is
                            // "purchase" and to quotations otherwise; a second row is always read
                            // as quotations. [{purchase,5},{x,3}] gives 5 and 3; [{x,4}] gives 0
                            // and 4.
                            if(jarray.getJSONArray(1).length()>0){
                                jobj = jarray.getJSONArray(1).getJSONObject(0);
                                if(jobj.getString("oppurtunitytype").toString().equals("purchase")){
                                    salescount = jobj.getString("sale_wish_count").toString();
                                }else{
                                    wishcount = jobj.getString("sale_wish_count").toString();
                                }
                            }
                            // Applies the second-row rule; a second row overwrites any quotation
                            // count taken from the first row.
                            if(jarray.getJSONArray(1).length()>1){
                                jobj = jarray.getJSONArray(1).getJSONObject(1);
                                wishcount = jobj.getString("sale_wish_count").toString();
                            }
                            // Elements 2 to 5 each hold one row carrying the count of one activity
                            // list.
                            customercount = jarray.getJSONArray(2).getJSONObject(0).getString("customer_count").toString();
                            followupcount = jarray.getJSONArray(3).getJSONObject(0).getString("visit_count").toString();
                            appoinmentcount = jarray.getJSONArray(4).getJSONObject(0).getString("appointment_count").toString();
                            feedbackcount = jarray.getJSONArray(5).getJSONObject(0).getString("feedback_count").toString();
                            // Element 6 repeats the first/second-row rule for the money totals,
                            // using sale_wish_amount.
                            if(jarray.getJSONArray(6).length()>0){
                                jobj = jarray.getJSONArray(6).getJSONObject(0);
                                if(jobj.getString("oppurtunitytype").toString().equals("purchase")){
                                    saleAmount = jobj.getString("sale_wish_amount").toString();
                                }else{
                                    wishAmount = jobj.getString("sale_wish_amount").toString();
                                }
                            }
                            if(jarray.getJSONArray(6).length()>1){
                                jobj = jarray.getJSONArray(6).getJSONObject(1);
                                wishAmount = jobj.getString("sale_wish_amount").toString();
                            }
                            // Element 7 holds payments; each of its two values is read only when
                            // its key is present.
                            if(jarray.getJSONArray(7).length()>=0){
                                jobj = jarray.getJSONArray(7).getJSONObject(0);
                                if(jobj.has("payment_count")){
                                    payCount = jobj.getString("payment_count").toString();
                                }
                                if(jobj.has("payment_amount")){
                                    payamount = jobj.getString("payment_amount").toString();
                                }
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        // Titles become "name" + newline + count. Index 3, the hidden fourth tab,
                        // is skipped, so followupcount is never shown.
                        tabLayout.getTabAt(0).setText(""+Constantss.INVOICE_NAME+"\n"+salescount);
                        tabLayout.getTabAt(1).setText(""+Constantss.QUOTATION_NAME+"\n"+wishcount);
                        tabLayout.getTabAt(2).setText("New Customers"+"\n"+customercount);
                        tabLayout.getTabAt(4).setText("Events"+"\n"+appoinmentcount);
                        tabLayout.getTabAt(5).setText("Notes"+"\n"+feedbackcount);
                        tabLayout.getTabAt(6).setText(""+Constantss.PAYMENT_NAME+"\n"+payCount);
                        // Module visibility is applied again once the titles have been rewritten.
                        setViewElementsVisibility();
                        try {
                            // Whole amounts get US digit grouping, so "1234567" shows as
                            // "₹1,234,567". A value Integer.parseInt rejects, such as "1500.50" or
                            // one beyond int range, is shown raw after the rupee sign.
                            saleAmountT.setText("\u20B9" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(saleAmount)));
                        }catch(Exception e){
                            saleAmountT.setText("\u20B9" +saleAmount);
                        }
                        try {
                            wishAmountT.setText("\u20B9" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(wishAmount)));
                        }catch(Exception e){
                            wishAmountT.setText("\u20B9" +wishAmount);
                        }
                        try {
                            payAmountT.setText("\u20B9" + NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(payamount)));
                        }catch(Exception e){
                            payAmountT.setText("\u20B9" +payamount);
                        }
                    } else {
                        Toast.makeText(DSR.this.getApplicationContext(), logmessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DSR.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(stringRequest);
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,  //no retry
                1f);
        stringRequest.setRetryPolicy(policy);
    }
    /**
     * Loads the organizations linked to parentUser into the distributor spinner; it is called
     * whenever the report user changes.
     */
    private void loadOrgName() {
        String url = "http://203.0.113.10:6600/getOrganizationByUserId?userid=" + parentUser + "&orgid=" + orgid;
        Log.d("fdddback", url.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response1) {
                try {
                    final JSONObject jobj1 = new JSONObject(response1);
                    JSONArray jarray = new JSONArray();
                    jarray = jobj1.getJSONArray("Response");
                    JSONObject msg = new JSONObject();
                    msg = jarray.getJSONArray(0).getJSONObject(0);
                    String logstatus = msg.getString("_logmessage");
                    String logstatuscode = msg.getString("_logcode");
                    // Code 6774 is the accepted code; anything else shows a generic network
                    // message.
                    if (logstatuscode.equals("6774")) {
                        // An empty list leaves the previous array and adapter in place.
                        if (jarray.getJSONArray(1).length() > 0) {
                            org_names_array = new ArrayList<>();
                            for (int i = 0; i < jarray.getJSONArray(1).length(); i++) {
                                    org_names_array.add(jarray.getJSONArray(1).getJSONObject(i));
                            }
                            OrgListAdapter adapter = new OrgListAdapter(DSR.this, org_names_array);
                            adapter.notifyDataSetChanged();
                            distributorSpinner.setAdapter(adapter);
                        }
                    } else {
                        Toast.makeText(DSR.this.getApplicationContext(), "Sorry there is a network problem", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DSR.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(stringRequest);
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,  //no retry
                1f);
        stringRequest.setRetryPolicy(policy);
    }

    /**
     * Spinner adapter listing organizations after a leading "All Distributors" row. Its row
     * numbering must match the position-1 lookup in the distributor listener.
     */
    public class OrgListAdapter extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        JSONObject object;
        ImageLoader imageLoader;
        String status;

        public OrgListAdapter(Context context, ArrayList<JSONObject> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
            // One extra row for "All Distributors"; an empty list still gives one row.
            return settings.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Always returns null; the listeners read getSelectedItemPosition and index the arrays
            // themselves.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the view tag, so the styling is applied only when
            // a row is first inflated.
            View vi = convertView;
            final ListContent holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) vi.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                vi.setBackgroundColor(getResources().getColor(R.color.Background));
                vi.setTag(holder);
            } else {
                holder = (ListContent) vi.getTag();
            }
            try {
                // Row 0 is fixed text; row p ≥ 1 shows the org_orgname of settings[p-1]. An empty
                // name leaves whatever text the recycled view already had.
                if (position == 0) {
                    holder.name.setText(""+"All Distributors ");
                } else if (position < (position + 1)) {
                    if (!settings.get(position - 1).getString("org_orgname").isEmpty()) {
                        holder.name.setText("" + settings.get(position - 1).getString("org_orgname"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return vi;
        }

    }

    /**
     * Spinner adapter listing sub-users after two fixed rows, "Assigned User" and "ME". Row p ≥ 2
     * shows settings[p-2], matching the user listener's mapping.
     */
    public class UserrList extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        JSONObject object;
        ImageLoader imageLoader;
        String status;

        public UserrList(Context context, ArrayList<JSONObject> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
            // Two fixed rows come before the users, so an empty list still yields two rows.
            return settings.size() + 2;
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
            View vi = convertView;
            final ListContent holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) vi.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                vi.setBackgroundColor(getResources().getColor(R.color.Background));
                vi.setTag(holder);
            } else {
                holder = (ListContent) vi.getTag();
            }
            try {
                if (position == 0) {
                    holder.name.setText(""+"Assigned User");
                } else if (position == 1) {
                    holder.name.setText(""+"ME");
                } else if (position < (position + 2)) {
                    // Row 2 shows the first user's fullname; an empty name leaves the recycled
                    // row's text unchanged.
                    if (!settings.get(position - 2).getString("fullname").isEmpty()) {
                        holder.name.setText("" + settings.get(position - 2).getString("fullname"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return vi;
        }

    }


    /**
     * Asks how many distributors the logged-in user has and shows the distributor spinner only
     * when there is more than one.
     */
    private void getDistributerCount(boolean isDeatilsShow) {
        final ProgressDialog dialog = new ProgressDialog(this);
        if(isDeatilsShow) {
            dialog.setContentView(R.layout.progress_dialog);
        }
        // Uses the logged-in userid, not parentUser, so picking another user does not change the
        // spinner's visibility.
        String url = "http://203.0.113.10:6600/getDistributerCount?userid=" + userid + "&orgid=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response1) {
                try {
                    final JSONObject jobj1 = new JSONObject(response1);
                    JSONArray jarray = new JSONArray();
                    jarray = jobj1.getJSONArray("Response");
                    JSONObject msg = new JSONObject();
                    msg = jarray.getJSONArray(0).getJSONObject(0);
                    String logmessage = msg.getString("_logmessage");
                    String logStauts = msg.getString("_logcode");
                    if (logStauts.equals("6446")) {
                        JSONObject jobj = new JSONObject();
                        jarray.getJSONArray(1);
                        // Element 1 with zero or one entries hides the spinner, and two or more
                        // show it; so one distributor gives GONE and two give VISIBLE.
                        if(jarray.getJSONArray(1).length()<=1){
                            distributorSpinner.setVisibility(View.GONE);
                        }else{
                            distributorSpinner.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Toast.makeText(DSR.this.getApplicationContext(), logmessage, Toast.LENGTH_SHORT).show();
                    }
                    try {
                        dialog.dismiss();
                    } catch (final Exception e) {

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        dialog.dismiss();
                    } catch (final Exception e1) {

                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DSR.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                try {
                    dialog.dismiss();
                } catch (final Exception e) {

                }
            }
        });
        requestQueue.add(stringRequest);
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,  //no retry
                1f);
        stringRequest.setRetryPolicy(policy);
    }

    private void setDate_starting(View v) {
        showDialog(999);
    }

    /**
     * Managed dialog for id 999, seeded with the year, month and day fields. The activity creates
     * it once per id and reuses it, so later changes to those fields do not reseed an existing
     * picker.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id has no dialog.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Writes the picked date into the start or end of the range, as chosen by isstartdate, and
     * shows it. The string is not zero-padded: year, 3 and 5 become "year-3-5".
     */
    private void showDate(int year, int month, int day) {
        // 0 means the start date is being picked; any other value writes the end date.
        if (isstartdate == 0) {
            date_start = String.valueOf(new StringBuilder().append(year)
                    .append("-").append(month).append("-").append(day));
            starting_date.setText(date_start);
        } else {
            date_end = String.valueOf(new StringBuilder().append(year)
                    .append("-").append(+month).append("-").append(day));
            ending_date.setText(date_end);
        }
    }

    /**
     * Finishes the call flow of contactListAlert. When CALL_PHONE is granted for request code 1,
     * the stored callIntent is started; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        // Only request code 1 is handled; the code must match the one passed to
        // requestPermissions.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivity(callIntent);

                } else {

                }
                return;
            }
        }
    }
    /**
     * Shows or hides tab views and summary blocks from the module flags in Constantss. It indexes
     * the tab strip's children by tab position, so it depends on the tab order set in onCreate.
     */
    void setViewElementsVisibility(){
        // Child 0 is the invoice tab; its summary block follows the same flag.
        if(!Constantss.INVOICE_ACTIVE){
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
            invoiceLayout.setVisibility(View.GONE);
        }else {
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0).setVisibility(View.VISIBLE);
            invoiceLayout.setVisibility(View.VISIBLE);
        }
        if(!Constantss.QUOTATION_ACTIVE){
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            quotationLayout.setVisibility(View.GONE);
        }else {
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setVisibility(View.VISIBLE);
            quotationLayout.setVisibility(View.VISIBLE);
        }
        // Child 4 is Events and child 5 is Notes; neither has a summary block. Child 2, New
        // Customers, is never hidden here.
        if(!Constantss.EVENT_ACTIVE){
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(4).setVisibility(View.GONE);
        }else {
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(4).setVisibility(View.VISIBLE);
        }
        if(!Constantss.NOTE_ACTIVE){
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(5).setVisibility(View.GONE);
        }else {
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(5).setVisibility(View.VISIBLE);
        }
        // Child 6 is payments, toggled together with the payment summary block.
        if(!Constantss.PAYMENT_ACTIVE){
            paymentLayout.setVisibility(View.GONE);
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(6).setVisibility(View.GONE);
        }else {
            paymentLayout.setVisibility(View.VISIBLE);
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(6).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detail dialog for one flat-list row, shaped by tabCount. Payments (7) relabel the fields as
     * mode of pay and amount, and new customers (3) as address and customer stage. The action
     * buttons and the fab are hidden, so the dialog is read-only.
     */
    private void alert(final JSONObject msrModal) {
        final Dialog dialog = new Dialog(DSR.this);
        dialog.setContentView(R.layout.preview_screen);
        dialog.setTitle(Html.fromHtml("<font color= '" + getResources().getColor(R.color.colorSecondary) + "'></font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        FloatingActionButton fab_button=(FloatingActionButton)dialog.findViewById(R.id.fab_button);
        fab_button.setVisibility(View.GONE);
        final TextView companyName=(TextView)dialog.findViewById(R.id.companyName);
        TextView mDate=(TextView)dialog.findViewById(R.id.textView_date);
        TextView mTime=(TextView)dialog.findViewById(R.id.textView_time);
        TextView mName=(TextView)dialog.findViewById(R.id.userName);
        mName.setVisibility(View.VISIBLE);
        EditText mtitle=(EditText)dialog.findViewById(R.id.textView_title);
        final EditText mSubject=(EditText)dialog.findViewById(R.id.textView_subject);
        EditText mContact=(EditText)dialog.findViewById(R.id.textView_contact);
        EditText mDesc=(EditText)dialog.findViewById(R.id.textView_description);
        LinearLayout layout=(LinearLayout)dialog.findViewById(R.id.LinearLayout1);
        LinearLayout layout1=(LinearLayout)dialog.findViewById(R.id.LinearLayout2);
        LinearLayout layout2=(LinearLayout)dialog.findViewById(R.id.LinearLayout3);
        LinearLayout layout3=(LinearLayout)dialog.findViewById(R.id.LinearLayout4);
        TextInputLayout descrip=(TextInputLayout)dialog.findViewById(R.id.description_layout);
        TextInputLayout contact=(TextInputLayout)dialog.findViewById(R.id.description_layout2);
        TextInputLayout title2=(TextInputLayout)dialog.findViewById(R.id.description_layout3);
        TextInputLayout subject=(TextInputLayout)dialog.findViewById(R.id.description_layout4);
        ImageView image=(ImageView)dialog.findViewById(R.id.bgimage);
        LinearLayout visitTimeLayout=(LinearLayout)dialog.findViewById(R.id.LayoutVisitTime);
        LinearLayout invisible = (LinearLayout) dialog.findViewById(R.id.buttonset);invisible.setVisibility(View.GONE);
        // Default hints, overridden below for payments and new customers.
        descrip.setHint("Purpose");
        title2.setHint("Description");
        subject.setHint("User");
        // Only the hints change here; the values are picked by tabCount again in the try block
        // below.
        if(tabCount ==7){subject.setHint("Mode of pay");
            descrip.setHint("Amount");
        }else if(tabCount ==3){
            descrip.setHint("Address");
            title2.setHint("Customer Stage");
        }
        String time = "";
        String customerphoto = "";
        // One try covers every key. A missing key stops the fields after it from being filled, and
        // if "time" itself is missing it stays "", the date parse fails and date and time stay
        // blank.
        try {
            time = msrModal.getString("time");
            companyName.setText(msrModal.getString("companyname").toString());
            mName.setText(msrModal.getString("customer_name"));
            mContact.setText(msrModal.getString("user_name"));
            if(tabCount ==7) {
                mtitle.setText("\u20B9"+msrModal.getString("modeofpay"));
            }else{
                mtitle.setText(msrModal.getString("subject"));
            }
            if (tabCount == 3) {
                mDesc.setText(msrModal.getString("customerstage"));
            }else{
                mDesc.setText(msrModal.getString("comments").toString());
            }
            customerphoto = msrModal.getString("customer_photo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dateString = "";
        String displayTime = "";
        try{
            SimpleDateFormat parserSDF;
            // New-customer times come as "yyyy-MM-dd HH:mm:ss" in device time. The others are ISO
            // strings with a literal Z, parsed as UTC and shown in device time; "…T10:30:00.000Z"
            // on a UTC+5:30 device shows 4:00pm.
            if(tabCount ==3){
                parserSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }else{
                parserSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            }
            if(tabCount !=3) {
                parserSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            // On a parse failure dateString and displayTime stay "", so blank text is shown
            // instead of an error.
            Date date1 = parserSDF.parse(time);
            SimpleDateFormat df2=new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat dn2=new SimpleDateFormat("HH:mm:ss");
            String formattedDate=df2.format(date1);
            dateString = formattedDate;
            String formattedTime=dn2.format(date1);
            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii"+formattedDate);
            System.out.println("my timeeeeeeeeee"+formattedTime);
            // Round-trips the 24-hour text to produce "h:mma" in lower case, so "16:00:00" becomes
            // "4:00pm".
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date dt = sdf.parse(formattedTime);
            SimpleDateFormat sdfs = new SimpleDateFormat("h:mma");
            displayTime = sdfs.format(dt).toLowerCase();
        }catch (ParseException e){
            e.printStackTrace();
        }

        mDate.setText(dateString);
        // Payment rows show no time.
        if(tabCount !=7) {
            mTime.setText(displayTime);
        }else{
            mTime.setText(" ");
        }
        layout1.setVisibility(View.GONE);
        // A literal "null" string or an empty value falls back to the bundled default picture.
        if (customerphoto.equals("null") || customerphoto.equals("")) {
            image.setImageResource(R.drawable.defultuser);
        }else {
            // An encoded ampersand after "media" is decoded before the URL is loaded.
            customerphoto = customerphoto.replace("media%26", "media&");
            imageLoader.DisplayImage(DSR.this, customerphoto, image, false, 512);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so requests still waiting are not processed after the
        // activity is gone.
        requestQueue.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * View holder for the two spinner adapters, stored in each row's tag.
     */
    static class ListContent {
        TextView name,border;
    }
    /**
     * Flat row adapter for tabs 3 to 7, backed by one of the JSONObject caches. Each row's phone
     * icon opens contactListAlert with the row index.
     */
    public class ListAdapter extends BaseAdapter {
        Context context;
        JSONArray settings;
        LayoutInflater inflater;
        JSONObject object;
        ImageLoader imageLoader;
        String status;

        public ListAdapter(Context context, JSONArray settings) {

            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
            // One row per object; the placeholder adapters in chechIsNull give zero rows.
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

        /**
         * Binds one activity row; the time format depends on tabCount, in the same way as alert.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View vi;

            // Rows are recycled without a holder, so the child views are looked up on every bind.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.custom_feedback_lis, null);
            } else {
                vi = convertView;
            }
            // Everything sits in one try. A missing key or an unparsable time stops binding at
            // that point, and a recycled view then keeps the earlier row's text for the fields not
            // reached.
            try {
                final TextView CustomerFeadbackListFeedback = (TextView) vi.findViewById(R.id.CustomerFeadbackListFeedback);
                final TextView descrption = (TextView) vi.findViewById(R.id.descrption);
                final TextView date = (TextView) vi.findViewById(R.id.date);
                final TextView time = (TextView) vi.findViewById(R.id.time);
                final TextView customerName = (TextView) vi.findViewById(R.id.customerName);
                final TextView subject = (TextView) vi.findViewById(R.id.subject);
                final TextView organization = (TextView) vi.findViewById(R.id.CustomerFeadbackListSubject);
                subject.setVisibility(View.VISIBLE);
                customerName.setVisibility(View.VISIBLE);
                organization.setVisibility(View.VISIBLE);
                final ImageView customerPhoto = (ImageView) vi.findViewById(R.id.CustomerFeadbackListImage);
                final ImageView call=(ImageView)vi.findViewById(R.id.call);
                // The phone icon carries the row index, which the click handler below reads back.
                call.setTag(position);
                Typeface DroidSan;
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                // The time is parsed before any text is set, so a bad time leaves the row entirely
                // unbound.
                String TimeAt = settings.getJSONObject(position).getString("time");
                SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                // Tab 3 uses the plain local format, and the other tabs parse ISO UTC, the same
                // rule alert applies.
                if(tabCount == 3){
                    parserSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }
                if(tabCount !=3) {
                    parserSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                Date date1 = parserSDF.parse(TimeAt);
                SimpleDateFormat df2=new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat dn2=new SimpleDateFormat("HH:mm:ss");
                String formattedDate=df2.format(date1);
                String formattedTime=dn2.format(date1);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee"+formattedDate);
                System.out.println("my timeeeeeeeeee"+formattedTime);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                Date dt = sdf.parse(formattedTime);
                SimpleDateFormat sdfs = new SimpleDateFormat("h:mma");
                String displayTime = sdfs.format(dt).toLowerCase();
                CustomerFeadbackListFeedback.setText(settings.getJSONObject(position).getString("companyname"));
                customerName.setText(settings.getJSONObject(position).getString("customer_name"));
                descrption.setText(settings.getJSONObject(position).getString("user_name"));
                subject.setText(settings.getJSONObject(position).getString("subject"));
                if(settings.getJSONObject(position).has("organization_name")){
                    organization.setText(settings.getJSONObject(position).getString("organization_name"));
                }
                // Payment rows prefix the subject value with the rupee sign.
                if(tabCount ==7){
                    subject.setText("\u20B9"+""+settings.getJSONObject(position).getString("subject").toString());
                }
                String customerPhot = settings.getJSONObject(position).getString("customer_photo");

                date.setText(formattedDate);
                if(tabCount !=7) {
                    time.setText(displayTime);
                }else{
                    time.setText("");
                }

                // A literal "null" or an empty photo value falls back to the bundled picture;
                // otherwise the encoded ampersand is decoded before loading.
                if (customerPhot.equals("null") || customerPhot.equals("")) {
                customerPhoto.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                } else {
                customerPhot = customerPhot.replace("media%26", "media&");
                imageLoader.DisplayImage(DSR.this, customerPhot, customerPhoto, false, 512);
            }
                // Stores the customer's name and phone for the dialog, then opens the contact
                // chooser. The row index also selects the same row inside contactListAlert,
                // because this adapter's array is the tab's cache.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i_pos=(Integer) call.getTag();
                        String phone="",name="";
                        try {
                            phone=settings.getJSONObject(i_pos).getString("customer_phone");
                            name=settings.getJSONObject(i_pos).getString("customer_name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These fields must be set before contactListAlert builds its adapter,
                        // which receives them.
                        customer_phone_main = phone;customer_name_main = name;
                        contactListAlert(i_pos);
                        return;
                    }
                });

            } catch (Exception e){
                e.printStackTrace();
            }


            return vi;
        }

    }

    /**
     * Two-level adapter for invoices and quotations. Each group is a JSONArray of line items; the
     * group row summarises item 0, and the children are all items, item 0 included.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        Context context;
        JSONArray settings;
        LayoutInflater inflater;
        JSONObject object;
        ImageLoader imageLoader;
        String status;

        public ExpandableListAdapter(Context context, JSONArray settings) {

            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getGroupCount() {
            // One group per element copied from the response.
            return settings.length();
        }


        @Override
        public int getChildrenCount(int groupPosition) {
            try {
                // A group that is not an array reports zero children instead of failing.
                return settings.getJSONArray(groupPosition).length();
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        }



        @Override
        public Object getGroup(int groupPosition) {
            // Always returns null; views are bound from settings by position.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int itemPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int itemPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Group row summarising an invoice or quotation from its first line item: customer,
         * company, user, document number, totals, image and a relative creation time.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final View vi;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = layoutInflater.inflate(R.layout.purchaselist, null);
            } else {
                vi = convertView;
            }
            try {
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                final TextView customer = (TextView) vi.findViewById(R.id.textView4);
                final TextView createdDate = (TextView) vi.findViewById(R.id.tax);
                final TextView description = (TextView) vi.findViewById(R.id.ProductListProductDescription);
                final TextView price = (TextView) vi.findViewById(R.id.amount);
                final TextView code = (TextView) vi.findViewById(R.id.price);
                final TextView organization = (TextView) vi.findViewById(R.id.amount);
                final TextView customername = (TextView) vi.findViewById(R.id.customer_name);
                final TextView qty = (TextView) vi.findViewById(R.id.qty);
                final ImageView particularImageView = (ImageView) vi.findViewById(R.id.ProductListImage);
                particularImageView.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                final ImageView call = (ImageView) vi.findViewById(R.id.callbtn);
                call.setTag(groupPosition);
                // Every field comes from item 0 of the group; a missing key stops the binding at
                // that point.
                String customerid = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                String productName = settings.getJSONArray(groupPosition).getJSONObject(0).getString("productname");
                String companyName = settings.getJSONArray(groupPosition).getJSONObject(0).getString("companyname");
                String totalamount = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                String customerName = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customername");
                String createddate = settings.getJSONArray(groupPosition).getJSONObject(0).getString("createddate");
                String organizationName = settings.getJSONArray(groupPosition).getJSONObject(0).getString("organization_name");
                String grandTotalprice = "0";
                if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount").equals(null)) {
                    grandTotalprice = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                }
                Double sgst = 0.0;
                Double cgst = 0.0;
                Double tax = 0.0;
                // Each tax part is parsed in its own try, so a non-numeric value counts as 0
                // without affecting the other part.
                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").equals(null)) {
                        sgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sgst = 0.0;
                }

                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST").equals(null)) {
                        cgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cgst = 0.0;
                }
                // The combined tax is computed here.
                tax=cgst+sgst;
                String qtys = settings.getJSONArray(groupPosition).getJSONObject(0).getString("qty");
                String productimage = settings.getJSONArray(groupPosition).getJSONObject(0).getString("photo1");

                description.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("userfullname"));
                int mymodule = tabCount;
                qty.setVisibility(View.VISIBLE);
                // Tab 1 shows the invoice number, and any other tab the quotation number.
                if (tabCount == 1) {
                    qty.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("InvoiceNumber"));
                } else {
                    qty.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("QuotationNumber"));
                }
                customername.setText(companyName);
                customer.setText(customerName);
                price.setText("Total amount :" + totalamount);
                // Shown through Double's toString, so "1500" appears as "1500.0"; a non-numeric
                // total throws and stops the binding.
                code.setText("Grand total : \u20B9" + Double.parseDouble(grandTotalprice.toString().trim()));
                // With no product image, group 0 loads a remote placeholder and the other groups
                // use the bundled default picture.
                if (productimage.equals("null") || productimage.trim().equals("")) {
                    if (groupPosition == 0) {
                        imageLoader.DisplayImage(DSR.this, "http://203.0.113.20/Salespad//images/noimage.jpg", particularImageView, false, 512);
                    } else {
                        particularImageView.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                    }
                } else {
                    productimage = productimage.replace("media%26", "media&");
                    imageLoader.DisplayImage(DSR.this, productimage, particularImageView, false, 512);
                }
                // createddate is ISO text in UTC and is shown relative to now with second
                // resolution, for example "5 minutes ago".
                SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                parserSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = parserSDF.parse(createddate);
                // getRelativeTimeSpanString picks the unit from the gap between the creation time
                // and now.
                String time1 = DateUtils.getRelativeTimeSpanString(
                        Long.valueOf(date.getTime()),
                        System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
                organization.setText(organizationName);
                createdDate.setText(time1);
                // The phone icon takes the number and name from the group's first item and opens
                // the contact chooser for that group index.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i_pos=(Integer) call.getTag();
                        String phone="",name="";
                        try {
                            phone=settings.getJSONArray(i_pos).getJSONObject(0).getString("contactnumber");
                            name=settings.getJSONArray(i_pos).getJSONObject(0).getString("customername");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        customer_phone_main = phone;customer_name_main = name;
                        contactListAlert(i_pos);
                        return;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;

        }

        @Override
        public View getChildView(final int groupPosition, final int itemPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final View vi;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = layoutInflater.inflate(R.layout.purchase_list_sub_row, null);
            } else {
                vi = convertView;
            }
            try {
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                final TextView customername = (TextView) vi.findViewById(R.id.customer_name);
                final TextView code = (TextView) vi.findViewById(R.id.tax);
                final TextView qty = (TextView) vi.findViewById(R.id.qty);
                qty.setVisibility(View.VISIBLE);
                final TextView description = (TextView) vi.findViewById(R.id.ProductListProductDescription);
                final TextView discount = (TextView) vi.findViewById(R.id.amount);
                final TextView price = (TextView) vi.findViewById(R.id.price);
                final TextView productCatregory = (TextView) vi.findViewById(R.id.ProductCategory);
                final TextView productDescription = (TextView) vi.findViewById(R.id.ProductDescription);
                final ImageView particularImageView = (ImageView) vi.findViewById(R.id.ProductListImage);
                particularImageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                final TextView salespersonname = (TextView) vi.findViewById(R.id.textView4);
                salespersonname.setVisibility(View.GONE);
                LinearLayout layout = (LinearLayout) vi.findViewById(R.id.purchaselistLayout);
                layout.setBackgroundColor(getResources().getColor(R.color.litegray));
                final ImageView call = (ImageView) vi.findViewById(R.id.callbtn);
                call.setVisibility(View.GONE);
                call.setTag(groupPosition);
                // Reads from the item at itemPosition in its group; a missing key stops the
                // binding at that point.
                String customerid = settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("customerid");
                String productName = settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("productname");
                String companyName = settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("productname");
                String productcategory = settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("customername");
                String createddate = settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("createddate");
                String Discount = settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("discount");
                String qtys = settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("qty");
                String grandTotalprice = settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("Amount");
                String Pricee = "0";
                if (!settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("price").equals(null)) {
                    Pricee = settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("price");
                }
                Double sgst = 0.0;
                Double cgst = 0.0;
                Double tax = 0.0;
                // The same per-part tax parsing as the group row, with 0 for a non-numeric part.
                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("SGST").equals(null)) {
                        sgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("SGST").toString().trim());
                    }
                } catch (Exception e) {
                    sgst = 0.0;
                }

                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("CGST").equals(null)) {
                        cgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("CGST"));
                    }
                } catch (Exception e) {
                    cgst = 0.0;
                }
                tax=cgst+sgst;
                // Price, quantity and discount must be numeric, otherwise the row is left unfilled
                Double.parseDouble(Pricee.toString().trim());
                Double.parseDouble(qtys.toString().trim());
                Double.parseDouble(Discount.toString().trim());
                String qtysss = settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("qty");
                final String productimage = settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("productimage1");

                salespersonname.setText(settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("userfullname"));
                productCatregory.setText(settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("category"));
                productDescription.setText(settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("description"));
                customername.setText(productName);
                // Price and total go through Double's toString, so "250" shows as "250.0"; the
                // discount is shown as received.
                description.setText("Price : " + "\u20B9" + Double.parseDouble(Pricee.toString().trim()));
                discount.setText("Discount: " + "\u20B9" + Discount);
                code.setText("Tax   : " + tax + "%");
                // A non-numeric Amount throws here, leaving the image and click handler unset.
                price.setText("Total :" + "\u20B9" + Double.parseDouble(grandTotalprice.toString().trim()));
                qty.setText("Qty. :" + qtysss);
                // Same image fallback as the group row, but using the bundled noimage drawable.
                if (productimage.equals("null") || productimage.trim().equals("")) {
                    if (groupPosition == 0) {
                        imageLoader.DisplayImage(DSR.this, "http://203.0.113.20/Salespad//images/noimage.jpg", particularImageView, false, 512);
                    } else {
                        particularImageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }

                } else {
                    String s = productimage.replace("media%26", "media&");
                    imageLoader.DisplayImage(DSR.this, s, particularImageView, false, 512);
                }
                // Parsed without a UTC zone; an unparsable value throws here and skips the click
                // handler below.
                SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date date = parserSDF.parse(createddate);
                String time1 = DateUtils.getRelativeTimeSpanString(
                        Long.valueOf(date.getTime()),
                        System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();

                // Clicking a child row only logs the item's customer id.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String string = settings.getJSONArray(groupPosition).getJSONObject(itemPosition).getString("customerid");
                            System.out.println("customer_id"+string);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int itemPosition) {
            // Children cannot be selected as list items.
            return false;
        }


    }
    /**
     * Shows the contacts for a row of the current tab and dials the one tapped. Row 0 of the list
     * dials the customer's own number, and row p ≥ 1 dials entry p-1 of the first element's
     * "Contacts".
     */
    private void contactListAlert(int index) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        TextView companyName = (TextView) dialog.findViewById(R.id.companyName);
        TextView title = (TextView) dialog.findViewById(R.id.textViewtitle);
        ListView listview = (ListView) dialog.findViewById(R.id.listview);
        Button cancel = (Button) dialog.findViewById(R.id.cancelB);
        title.setText("Choose Contact");
        // The cancel button is hidden, so the dialog is closed with back or an outside tap.
        cancel.setVisibility(View.GONE);
        // Cleared first, so a row with no contact data does not show the previous row's contacts.
        contactDataArray = new JSONArray();
        String string = "";
        try {
            // Picks the row by tabCount. Tab 2 reads the first item of a group, and tab 3 reads
            // the shared row array. For tab 1 the object lookup fails because the sales cache
            // holds groups, so the catch below runs.
            if (tabCount == 1) {
                string = mSaleArray.getJSONObject(index).getString("contactdata");
            } else if (tabCount == 2) {
                string = mWishArray.getJSONArray(index).getJSONObject(0).getString("contactdata");
            } else if (tabCount == 3) {
                string = mtempArray.getJSONObject(index).getString("contactdata");
            } else if (tabCount == 4) {
                string = mFollowupArray.getJSONObject(index).getString("contactdata");
            } else if (tabCount == 5) {
                string = mAppoinmentArray.getJSONObject(index).getString("contactdata");
            } else if (tabCount == 6) {
                string = mFeedbackArray.getJSONObject(index).getString("contactdata");
            } else if (tabCount == 7) {
                string = mPayArray.getJSONObject(index).getString("contactdata");
            }
        } catch (Exception e) {
            // Sales rows are grouped arrays, so read the first item of the group
            if (tabCount == 1) {
                try {
                    string = mSaleArray.getJSONArray(index).getJSONObject(0).getString("contactdata");
                } catch (Exception e1) {

                }
            }
        }
        // "contactdata" is JSON text inside a string; if it is empty or malformed the error is
        // logged and contactDataArray stays empty.
        try {
            JSONArray jsonArray = new JSONArray(string);
            Log.d("My App", jsonArray.toString());
            contactDataArray = jsonArray;
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + string + "\"");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // If there is no first element or no "Contacts" key, an empty array is used, and the list
        // holds only what the adapter adds.
        JSONArray jarray = new JSONArray();
        try {
            jarray = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter receives the customer's name and phone with the contacts; the click mapping
        // below treats list row 0 as the customer.
        Adapter.ContactListAdapter adapter1 = new Adapter.ContactListAdapter(getApplicationContext(), jarray, customer_name_main, customer_phone_main);
        listview.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mymobile = "";
                try {
                    // Position 0 dials the stored customer phone, and position p ≥ 1 dials
                    // Contacts[p-1].contactnumber.
                    if (position == 0) {
                        mymobile = customer_phone_main;
                    } else {
                        mymobile = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(position - 1).getString("contactnumber").toString();
                    }
                    Uri call = Uri.parse(mymobile);
                    // ACTION_CALL dials at once and needs CALL_PHONE; the number is prefixed with
                    // "tel:".
                    Intent phoneCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mymobile));
                    // Without the permission, the intent is kept in callIntent and the permission
                    // is requested with code 1, and onRequestPermissionsResult places the call
                    // once it is granted.
                    if (ActivityCompat.checkSelfPermission(DSR.this.getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        callIntent = phoneCall;
                        ActivityCompat.requestPermissions(DSR.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                        return;
                    }
                    startActivity(phoneCall);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
