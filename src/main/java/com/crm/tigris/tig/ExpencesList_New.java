/*
 * Shows expenses for a chosen date range, fetched from a server and grouped into one tab per
 * category plus a leading "All" tab, with a running total. list() builds its query from shared
 * fields (parentUser, orgid, date_start, date_end, custID). On a reply it rebuilds the tabs,
 * splits the reply into per-category arrays in mMasterData and their flattened union in mAllData,
 * and hands the array for the current tab to an ExpenseAdapter. The range dialog behind the
 * floating button and the user spinner each change a query input and call list() again, while the
 * tab strip only swaps the adapter's array. Row 0 of every expense list is a total row, so list
 * position i maps to array index i-1 in both the adapter and the details dialog, which reads the
 * selected tab to pick the array.
 */
package com.crm.tigris.tig;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tig.Util.Adapter.ItemObject;
import com.crm.tigris.tig.Util.Adapter.RecyclerViewAdapter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are shared between the UI listeners and the Volley callbacks; Volley's
 * default delivery runs those callbacks on the main thread, so reading and writing these fields
 * needs no locking.
 */
public class ExpencesList_New extends AppCompatActivity {
    ListView listView;
    JSONObject responseItem,newObject;
    JSONArray result;
    /**
     * categories receives element 1 of the server reply: the category objects whose "category"
     * strings become tab labels.
     */
    JSONArray combined,categories;
    /**
     * Shows the sum of every expense amount across all categories, recomputed on each successful
     * list() reply.
     */
    TextView subtotalAmountT;
    String message;
    String statusCode;
    ArrayList<JSONObject> arrayList;
    private ProgressDialog progressDialog;
    TabLayout tabLayout;
    /**
     * searchText and currentpage are sent as the search and page query parameters of every list()
     * request; nothing shown here changes them, so they stay empty and zero.
     */
    String searchText = "";
    int currentpage = 0;
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    int flag = 0;
    int isadmin = 0;
    ArrayList<JSONObject> arrylist2 = new ArrayList<>();
    JSONArray arry = new JSONArray();
    String from = "";
    /**
     * custID stays empty unless the activity was opened with from equal to "customer", in which
     * case it is read from preferences and narrows the list to that customer.
     */
    String userid, orgid, custID = "";
    /**
     * Range bounds sent to the server as yyyy-MM-dd text; they are always filled together from one
     * TimeSetter so both ends describe the same named range.
     */
    String date_start, date_end;
    private int year;
    private int mYear, mMonth, mDay;
    private int mYear1, mMonth1, mDay1;
    ImageLoader imageLoader;

    private SharedPreferences prefs;
    /**
     * Category objects from the last reply; its length decides which tab positions map to
     * mMasterData entries and which open the gallery screen.
     */
    JSONArray expcategoryArray = new JSONArray();
    /**
     * One expense array per category, in tab order: tab position p (p >= 1) shows
     * mMasterData.get(p - 1).
     */
    ArrayList<JSONArray> mMasterData = new ArrayList<>();
    /**
     * Every expense from mMasterData concatenated in category order; shown under the "All" tab and
     * indexed by showExpenseDetails when tab 0 is selected.
     */
    JSONArray mAllData = new JSONArray();
    Spinner spinner;
    /**
     * User id whose expenses list() requests; starts as the stored userid and is replaced by the
     * spinner choice.
     */
    String parentUser;
    TextView CustomerDetailsTabName1;
    /**
     * Users shown in the spinner after its two fixed rows; spinner position n (n >= 2) refers to
     * userNameArray.get(n - 2).
     */
    ArrayList<JSONObject> userNameArray = new ArrayList<>();
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    Spinner distributorSpinner;
    String value;
    String data;
    int colour;
    JSONArray galleryAray=new JSONArray();
    /**
     * Filled by laodRecycleView with at most one parsed gallery array for the expense being shown;
     * an empty list tells showExpenseDetails to keep the image strip hidden.
     */
    ArrayList<JSONArray> mGalleryArray=new ArrayList<>();
    ArrayList<JSONArray> mmgalleryAray=new ArrayList<>();
    FloatingActionButton floatingActionButton;
    /**
     * A single queue serves both the expense and the user requests and is stopped in onDestroy.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_count_tab);
        // The queue must exist before list() and get_user_under() run later in this method, since
        // both add their requests to it.
        requestQueue = Volley.newRequestQueue(this);

       // The colour integer is embedded into the HTML titles built here, in the range dialog and
       // in the details dialog.
       colour = getResources().getColor(R.color.tabTextColor);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");


        // The action bar title is rendered from HTML so it can carry the colour; every range
        // choice in filter1 rewrites it the same way with a different label.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Monthly Expenses" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // userid and orgid come from the private "User" preferences; if they are absent, the
        // literal text null is sent in the request URLs.
        prefs =  getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        imageLoader=new ImageLoader(this);

        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        parentUser = userid;
        listView = (ListView) findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        spinner=(Spinner)findViewById(R.id.spinner);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.Background));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorSecondary));
        distributorSpinner = (Spinner) findViewById(R.id.distributorSpinner);
        distributorSpinner.setVisibility(View.GONE);

        TextView wishLabel=(TextView)findViewById(R.id.wishlabel);
        wishLabel.setText("Total ₹ :");

        subtotalAmountT =(TextView)findViewById(R.id.wishAmount);
        subtotalAmountT.setVisibility(View.VISIBLE);
        wishLabel.setVisibility(View.VISIBLE);

        LinearLayout invoiceLayout=(LinearLayout)findViewById(R.id.invoiceLayout);
        LinearLayout amountLayout=(LinearLayout)findViewById(R.id.amountLayout);
        LinearLayout quotationLayout=(LinearLayout)findViewById(R.id.quotationLayout);
        LinearLayout paymentLayout=(LinearLayout)findViewById(R.id.paymentLayout);
        LinearLayout boarder1=(LinearLayout)findViewById(R.id.boarder1);
        LinearLayout boarder2=(LinearLayout)findViewById(R.id.boarder2);
        LinearLayout boarder3=(LinearLayout)findViewById(R.id.boarder3);

        invoiceLayout.setVisibility(View.GONE);
        quotationLayout.setVisibility(View.VISIBLE);
        paymentLayout.setVisibility(View.GONE);
        boarder1.setVisibility(View.GONE);
        boarder2.setVisibility(View.GONE);
        boarder3.setVisibility(View.GONE);
        amountLayout.setVisibility(View.GONE);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);

        // Without extras, from stays empty so no customer filter applies.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from = extras.getString("from");
            value = extras.getString("from_customer");
            data = extras.getString("data");
            System.out.println("Dataaaaaaaaaaaaaaaaaaaaa"+data);
        } else {
            value = "productlist";
        }
        if ("customer".equals(from)) {
            custID = prefs.getString("customer_id", null);
        }
        // The first load uses the current month, which matches the "Monthly Expenses" title set
        // above.
        TimeSetter setter=new TimeSetter();
        setter.setDate("ThisMonth");
        date_start=setter.startDate;
        date_end=setter.enddate;

        arry = new JSONArray();
        // The first load shows the progress dialog; later loads triggered by the range dialog or
        // the spinner do too.
        list(true);
        System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee"+currentpage);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter1();
            }
        });

        // Switching tabs never contacts the server; it only rebinds the list to data already held
        // from the last reply.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                try {
                    // Tab 0 ("All") shows the flattened list; for example, with three categories,
                    // tab 2 shows mMasterData.get(1), and any position above three would open the
                    // gallery screen instead.
                    if (tab.getPosition() == 0) {
                        ExpenseAdapter mAdapter = new ExpenseAdapter(ExpencesList_New.this, mAllData);
                        mAdapter.notifyDataSetChanged();
                        listView.setAdapter(mAdapter);
                        listView.setSelection(0);
                        mAdapter.notifyDataSetChanged();

                    }

                    else if (tab.getPosition() > expcategoryArray.length()) {

                        Intent intent = new Intent(ExpencesList_New.this, CustomerGallery.class);
                        intent.putExtra("from", "expense");
                        startActivity(intent);

                    } else {
                        ExpenseAdapter mAdapter = new ExpenseAdapter(ExpencesList_New.this, mMasterData.get(tab.getPosition() - 1));
                        mAdapter.notifyDataSetChanged();
                        listView.setAdapter(mAdapter);
                        listView.setSelection(0);
                        mAdapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {

                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Spinner rows are 0 "Assigned User", 1 "ME", then users; for example, position 3
                // selects userNameArray.get(1), while position 0 makes the index -2, fails the
                // range check and falls back to the stored userid.
                int itemPositon = spinner.getSelectedItemPosition();
                try {
                    if (itemPositon==1)
                    {
                        parentUser=userid;
                    }else {
                        if (((itemPositon - 2) < userNameArray.size()) && ((itemPositon - 2) >= 0)) {
                            // A user entry with an empty userid leaves parentUser at its previous
                            // value rather than clearing it.
                            if (!userNameArray.get(itemPositon - 2).getString("userid").isEmpty()) {
                                parentUser = userNameArray.get(itemPositon - 2).getString("userid");
                            }
                        } else {
                            parentUser = userid;
                        }
                    }


                    // Every selection reloads from the server with the new parentUser and the
                    // current date range.
                    list(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Reuses a user list held in Constantss when it has entries; only an empty list triggers a
        // network request, whose reply builds and attaches the spinner adapter.
        userNameArray=Constantss.USER_NAMES_ARRAY;
        if (userNameArray.size()==0) {
            get_user_under(false);
        }else {

            UserrList userrList=new UserrList(this,userNameArray);
            userrList.notifyDataSetChanged();
            spinner.setAdapter(userrList);

        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 is the total row added by ExpenseAdapter and has no expense behind it, so
                // it opens no details.
                if (i!=0)
                {
                    showExpenseDetails(i);
                }
            }
        });

    }

    /**
     * Sends the expense query for the current parentUser, date range and customer, then rebuilds
     * tabs, data arrays, list and total from the reply. The showProgress flag is copied into a
     * final local so the callbacks can tell whether a dialog was shown and needs dismissing.
     */
    private void list(boolean showProgress) {
        boolean isshow=false;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if (showProgress==true) {
            isshow=true;
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Parameters are concatenated without URL encoding; only spaces are escaped, by the
        // replace call below.
        String url = "http://203.0.113.10:6600/expenses_list_with_date?userid=" + parentUser + "&orgid=" + orgid + "&page=" + currentpage + "&search=" + searchText+"&date_start="+date_start+"&date_end="+date_end+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER+"&customerid=" +custID;

        Log.d("Urls", url);
        final boolean finalIsshow = isshow;
        // Both callbacks dismiss the progress dialog only if it was shown, so a silent load never
        // touches an unshown dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url.replace(" ","%20") , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                   if (finalIsshow)
                   {
                       progressDialog.dismiss();
                   }
                } catch (Exception e) { }

                try {
                    // Response[0] holds the status, Response[1] the categories, the following arrays the expenses per category
                    JSONObject jboj = new JSONObject(response);
                    result = new JSONArray();
                    result = jboj.getJSONArray("Response");
                    responseItem = new JSONObject();
                    newObject = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();
                    // The first object of the first array carries _logmessage and _logcode; every
                    // other branch depends on that code.
                    responseItem = result.getJSONArray(0).getJSONObject(0);
                    message = responseItem.getString("_logmessage");
                    statusCode = responseItem.getString("_logcode");
                    // Only this one code leads to rebuilding the screen; any other code shows the
                    // server's _logmessage as a toast and leaves the previous data displayed.
                    if (statusCode.equals("6121")) {

                       categories = new JSONArray();
                       categories = result.getJSONArray(1);
                        expcategoryArray =categories;
                        // Tabs are rebuilt before the custom views are attached, because setTab
                        // removes all tabs and would discard views set earlier.
                        setTab(expcategoryArray);
                        // Each tab gets a freshly inflated TextView in black text; one view cannot
                        // be shared because a view can have only one parent.
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TextView tv=(TextView) LayoutInflater.from(ExpencesList_New.this).inflate(R.layout.custom_tab, null);
                            tv.setTextColor(getResources().getColor(R.color.black));
                            tabLayout.getTabAt(i).setCustomView(tv);

                        }

                       // Arrays from index 2 up to, but not including, the final array of the
                       // reply are taken as the per-category expense lists, in the same order as
                       // the tabs.
                       mMasterData=new ArrayList<>();

                       for(int k=2;k<result.length()-1;k++)
                       {
                           mMasterData.add(result.getJSONArray(k));
                       }
                        // The flattened list is rebuilt from scratch on every reply so it never
                        // keeps expenses from a previous range or user.
                        mAllData=new JSONArray();
                       for (int l=0;l<mMasterData.size();l++)
                       {
                           for (int lk=0;lk<mMasterData.get(l).length();lk++)
                           {
                               mAllData.put(mMasterData.get(l).getJSONObject(lk));
                           }
                       }

                            ExpenseAdapter mAdapter;
                            // The reply keeps the user on the selected tab; if the array lookup
                            // throws, the adapter falls back to the first category's array, and
                            // with no categories at all to an empty array.
                            int pos=tabLayout.getSelectedTabPosition();
                            if (pos==0)
                            {
                                mAdapter = new ExpenseAdapter(ExpencesList_New.this, mAllData);
                            }else
                            {
                                try {
                                    mAdapter = new ExpenseAdapter(ExpencesList_New.this, mMasterData.get(pos));
                                }catch (Exception e){
                                    try {
                                        mAdapter = new ExpenseAdapter(ExpencesList_New.this, mMasterData.get(0));
                                    }catch (Exception ee) {
                                        mAdapter = new ExpenseAdapter(ExpencesList_New.this, new JSONArray());
                                    }
                                }

                            }
                            mAdapter.notifyDataSetChanged();
                            listView.setAdapter(mAdapter);
                            listView.setSelection(0);
                            mAdapter.notifyDataSetChanged();

                        // The total is summed with BigDecimal so decimal text amounts add exactly;
                        // for example "120.50" plus "79.5" gives 200.00 rather than a binary
                        // floating-point approximation.
                        BigDecimal totalamount = BigDecimal.ZERO;
                        try {
                            for (int p=0;p<mMasterData.size();p++) {
                                for (int p1 = 0; p1 < mMasterData.get(p).length(); p1++) {
                                    try {
                                        // An entry without "amount" throws JSONException and is
                                        // skipped, while a non-numeric amount throws
                                        // NumberFormatException, which only the outer catch stops,
                                        // so the total shows the sum of the entries read before
                                        // it.
                                        totalamount = totalamount.add(new BigDecimal(mMasterData.get(p).getJSONObject(p1).getString("amount").toString()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }catch (Exception e)
                        {
                        }
                        subtotalAmountT.setText(totalamount+"");
                    } else {
                        Toast.makeText(ExpencesList_New.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    }

                    System.out.println("arraylist" + arrayList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure or timeout the previous data stays on screen and
                        // only a toast is shown.
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(ExpencesList_New.this, "check your internet connection", Toast.LENGTH_LONG).show();
                    }
                });

        requestQueue.add(stringRequest);

        // Allows 50 seconds for the reply and makes no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers so queued requests are no longer processed once
        // the activity is gone.
        requestQueue.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow goes through the same path as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and explicitly starts the navigation screen instead of relying
        // on the back stack.
        finish();
        Intent i=new Intent(getApplicationContext(),Salespad_navigation.class);
        ExpencesList_New.this.startActivity(i);
    }

    /**
     * Opens the date-range chooser; each row displays its range next to the label, and tapping a
     * row sets the title, recomputes date_start and date_end, reloads through list(true) and
     * closes the dialog.
     */
    private void filter1() {
        final Dialog dialog = new Dialog(ExpencesList_New.this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);

        TextView today_textview = (TextView) dialog.findViewById(R.id.today_textview);
        TextView thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
        TextView thismoth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);
        TextView yesterday_textview=(TextView)dialog.findViewById(R.id.yesterday_textview);
        TextView lastweek_textview=(TextView)dialog.findViewById(R.id.lastweek_textview);
        TextView lastmoth_textview=(TextView)dialog.findViewById(R.id.lastmoth_textview);
        TextView thisQuarter_textview=(TextView)dialog.findViewById(R.id.thisQuarter_textview);
        TextView lastQuarter_textview=(TextView)dialog.findViewById(R.id.lastQuarter_textview);
        TextView todayDate=(TextView)dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate=(TextView)dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate=(TextView)dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate=(TextView)dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate=(TextView)dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate=(TextView)dialog.findViewById(R.id.lastMonthDate);
        TextView ThisQuarterDate=(TextView)dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuarterDate=(TextView)dialog.findViewById(R.id.lastQuarterDate);
        TextView daterange=(TextView)dialog.findViewById(R.id.daterange);
        TextView DatePicker=(TextView)dialog.findViewById(R.id.DatePicker);
        TextView addAppoinmentDatePicker2=(TextView)dialog.findViewById(R.id.addAppoinmentDatePicker2);

        LinearLayout date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        LinearLayout todaylayout=(LinearLayout)dialog.findViewById(R.id.today_layout);
        LinearLayout thisweeklayout=(LinearLayout)dialog.findViewById(R.id.thisweek_layout);
        LinearLayout thismothlayout=(LinearLayout)dialog.findViewById(R.id.thismonth_layout);
        LinearLayout dateranglayuout=(LinearLayout)dialog.findViewById(R.id.dateranglayuout);
        LinearLayout button_layout=(LinearLayout)dialog.findViewById(R.id.button_layout);
        Button button_submit=(Button)dialog.findViewById(R.id.button_submit);
        LinearLayout yesterdaylayout=(LinearLayout)dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout LastWeeklayuot=(LinearLayout)dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout lastMonthlayout=(LinearLayout)dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout thisQuarterLayout=(LinearLayout)dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout lastQuarterLayout=(LinearLayout)dialog.findViewById(R.id.lastQuarterLayout);

        // The current date and the date three months back are stored in fields, but no listener
        // shown in this method reads them.
        year = Calendar.getInstance().get(Calendar.YEAR);
        final Calendar c=Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // three months back
        final Calendar c1=Calendar.getInstance();
        c1.add(Calendar.MONTH,-3);
        mYear1 = c1.get(Calendar.YEAR);
        mMonth1 = c1.get(Calendar.MONTH);
        mDay1 = c1.get(Calendar.DAY_OF_MONTH);
        TimeSetter setter=new TimeSetter();
        // Each call computes one named range and writes its readable span into the matching date
        // label of the dialog.
        setFilterDispaly("Today","Today",todayDate);
        setFilterDispaly("Yesterday","Yesterday",yesterdayDate);
        setFilterDispaly("ThisWeek","This Week",thisWeekDate);
        setFilterDispaly("LastWeek","Last Week",lastWeekDate);
        setFilterDispaly("ThisMonth","This Month",thisMonthDate);
        setFilterDispaly("LastMonth","Last Month",lastMonthDate);
        setFilterDispaly("ThisQuarter","This Quarter",ThisQuarterDate);
        setFilterDispaly("LastQuarter","Last Quarter",lastQuarterDate);

        // Each range row follows the same pattern; only the TimeSetter range name and the title
        // text differ between listeners.
        todaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Today's Expenses" + "</font>"));
                TimeSetter setter=new TimeSetter();
                setter.setDate("Today");
                date_start=setter.startDate;
                date_end=setter.enddate;
                list(true);
                dialog.dismiss();
            }
        });

        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Yesterday Expenses" + "</font>"));
                TimeSetter setter=new TimeSetter();
                setter.setDate("Yesterday");
                date_start=setter.startDate;
                date_end=setter.enddate;
                list(true);
            }
        });

        thisweeklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Weekly Expenses" + "</font>"));
                TimeSetter setter=new TimeSetter();
                setter.setDate("ThisWeek");
                date_start=setter.startDate;
                date_end=setter.enddate;
                list(true);
            }
        });

        LastWeeklayuot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Last Week Expenses" + "</font>"));
                TimeSetter setter=new TimeSetter();
                setter.setDate("LastWeek");
                date_start=setter.startDate;
                date_end=setter.enddate;
                list(true);
            }
        });

        thismothlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Monthly Expenses" + "</font>"));
                TimeSetter setter=new TimeSetter();
                setter.setDate("ThisMonth");
                date_start=setter.startDate;
                date_end=setter.enddate;
                list(true);
            }
        });

        lastMonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Last Month Expenses" + "</font>"));
                TimeSetter setter=new TimeSetter();
                setter.setDate("LastMonth");
                date_start=setter.startDate;
                date_end=setter.enddate;
                list(true);

            }
        });

        thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "This Quarter Expenses" + "</font>"));
                TimeSetter setter=new TimeSetter();
                setter.setDate("ThisQuarter");
                date_start=setter.startDate;
                date_end=setter.enddate;
                list(true);

            }
        });

        lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Last Quarter Expenses" + "</font>"));
                TimeSetter setter=new TimeSetter();
                setter.setDate("LastQuarter");
                date_start=setter.startDate;
                date_end=setter.enddate;
                list(true);
            }
        });

        dialog.show();
    }
    /**
     * Writes "( start - end )" for a named range into dateText, or only "( start )" for the
     * single-day ranges Today and Yesterday. It uses local copies of the dates, so the activity's
     * date_start and date_end are left untouched.
     */
    void setFilterDispaly(String filterName,String name,TextView dateText)
    {
        TimeSetter setter=new TimeSetter();
        setter.setDate(filterName);
        String date_start=setter.startDate;
        String date_end=setter.enddate;
        String sd = null;
        String ed;
        // Dates arrive as yyyy-MM-dd and are shown as a short month name and a two-digit day in
        // MMM-dd form.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("MMM-dd");
        Calendar calendar = Calendar.getInstance();

        try {
            // If parsing fails, sd stays null and the label shows the text null in its place.
            sd=simpleDateFormat1.format(simpleDateFormat.parse(date_start));
            Date d = simpleDateFormat1.parse(sd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // the end date is exclusive, so the shown range ends one day earlier
        try {
            calendar.setTime(simpleDateFormat.parse(date_end));
            calendar.add(Calendar.DATE, -1);
            ed=simpleDateFormat1.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            ed = null;
        }

        if (filterName.equals("Today")||filterName.equals("Yesterday"))
        {
            dateText.setText("( "+sd+" )");
        }else
        {
            dateText.setText("( "+sd+" - "+ed+" )");
        }

    }


    /**
     * Rebuilds the tab strip from the category array: "All" first with tag 0, then one tab per
     * category with tag i + 1, so the tab index is always one more than the category's index in
     * mMasterData.
     */
    void setTab(JSONArray array) {
        if (array.length() >= 0) {
            tabLayout.removeAllTabs();
        }

        tabLayout.addTab(tabLayout.newTab().setText("All"));
        tabLayout.getTabAt(0).setTag(0);
        for (int i = 0; i < array.length(); i++) {
            String Catname="";
            try {
                // A category object without "category" still gets a tab, labelled with the empty
                // string, so tab positions stay aligned with the arrays.
                Catname = array.getJSONObject(i).getString("category").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            tabLayout.addTab(tabLayout.newTab().setText(Catname ));
            tabLayout.getTabAt(i + 1).setTag(i + 1);

        }
    }

    /**
     * View holder for spinner rows, stored in the row's tag so recycled rows skip the findViewById
     * lookup.
     */
    static class ListContent {
        TextView name,border;
    }

    /**
     * Spinner adapter that prepends two fixed rows to the user list; getItem and getItemId are not
     * used for selection, since the listener reads the selected position and indexes userNameArray
     * itself.
     */
    public class UserrList extends BaseAdapter {
        Context context;
        JSONObject object;
        LayoutInflater inflater;
        String status;
        ImageLoader imageLoader;
        ArrayList<JSONObject> settings;

        public UserrList(Context context, ArrayList<JSONObject> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(context);
        }

        // first two rows are "Assigned User" and "ME"
        @Override
        public int getCount() {

            // Two fixed rows come before the users, so three users give five rows.
            return  settings.size()+2;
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
        public View getView(int i,View view,ViewGroup viewGroup) {
            ListContent holder;
            View v = view;
            // A recycled row already has its holder and colours, so inflation and styling happen
            // only for new rows.
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                v.setBackgroundColor(getResources().getColor(R.color.Background));
                v.setTag(holder);
            } else {
                holder = (ListContent) v.getTag();
            }

            try {
                if (i==0)
                {
                    holder.name.setText("Assigned User");
                }else if (i==1) {
                    holder.name.setText("ME");
                }else if (i<i+2) {
                    // Rows from position 2 show settings.get(i - 2); an empty fullname leaves the
                    // text view unchanged.
                    if(!settings.get(i - 2).getString("fullname").isEmpty()) {
                        holder.name.setText(settings.get(i - 2).getString("fullname") + "");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Requests the users under the stored userid and, on the expected reply code, replaces
     * userNameArray and attaches a new spinner adapter. Attaching the adapter makes the spinner
     * rows available for selection.
     */
    private void get_user_under(boolean showdialog) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if (showdialog==true) {
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = "http://203.0.113.10:6600/users_under_me?user_id=" + userid + "&org_id=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissal is wrapped because the dialog may never have been shown; the
                    // exception is ignored.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                try {
                    JSONObject jboj = new JSONObject(response);
                    JSONArray result = new JSONArray();
                    result = jboj.getJSONArray("Response");
                    JSONObject responseItem = new JSONObject();
                    JSONObject newObject = new JSONObject();
                    ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
                    responseItem = result.getJSONArray(0).getJSONObject(0);
                    String message = responseItem.getString("_logmessage");
                    String code = responseItem.getString("_logcode");

                    if (code.equals("6160")) {
                        JSONArray usernameArray = new JSONArray();
                        // Element 1 of the reply holds the user objects, each expected to carry
                        // userid and fullname for the spinner and its listener.
                        usernameArray = result.getJSONArray(1);

                        // A new list replaces the field, so the adapter below and the spinner
                        // listener both work on the fetched users.
                        userNameArray=new ArrayList<>();

                        for (int i=0;i<usernameArray.length();i++)
                        {
                            userNameArray.add(usernameArray.getJSONObject(i));
                        }


                        UserrList userrList=new UserrList(getApplicationContext(),userNameArray);
                        userrList.notifyDataSetChanged();
                        spinner.setAdapter(userrList);


                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "check your internet connection", Toast.LENGTH_LONG).show();
                    }
                });

        requestQueue.add(stringRequest);
        // Same 50-second timeout with no retries as the expense request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Shows a dialog with the details of list row i for the currently selected tab, plus its
     * images when the expense has a gallery. Row i maps to index i - 1 in mAllData for tab 0, or
     * in mMasterData.get(tab - 1) otherwise, matching the arrays the list adapters display.
     */
    private void showExpenseDetails(int i) {
         int pos = 0;
         pos = tabLayout.getSelectedTabPosition();
         Dialog dialog = new Dialog(this);

         dialog.setContentView(R.layout.preview_screen_product_list);
         dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Details</font>"));
         // The dialog is shown before its views are filled; the fields are set on the already
         // visible dialog.
         dialog.show();
         LinearLayout view2 = (LinearLayout) dialog.findViewById(R.id.viewA);
         view2.setVisibility(View.GONE);

         FloatingActionButton fab_button = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
         fab_button.setVisibility(View.GONE);

         TextView companyName = (TextView) dialog.findViewById(R.id.companyName);
         ImageView bgimage = (ImageView) dialog.findViewById(R.id.bgimage);
         TextView textView_date = (TextView) dialog.findViewById(R.id.textView_date);
         TextView textView_time = (TextView) dialog.findViewById(R.id.textView_time);
         EditText textView_title = (EditText) dialog.findViewById(R.id.textView_title);
         EditText textView_subject = (EditText) dialog.findViewById(R.id.textView_subject);
         EditText textView_description = (EditText) dialog.findViewById(R.id.textView_description);
         EditText textView_contact = (EditText) dialog.findViewById(R.id.textView_contact);

         final LinearLayout LinearLayout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
         final LinearLayout LinearLayout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
         final LinearLayout LinearLayout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
         final LinearLayout LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);

         final TextInputLayout description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
         final TextInputLayout description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
         final TextInputLayout description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
         final TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);

         // The image strip starts hidden and is shown only if a gallery is found below.
         LinearLayout recyclerviewLayout = (LinearLayout) dialog.findViewById(R.id.recyclerviewLayout);

         recyclerviewLayout.setVisibility(View.GONE);
         // The layout's generic fields are relabelled for expenses: title for category and amount,
         // subject for customer, description for executive, contact for the description text.
         description_layout.setHint("Expense");
         description_layout2.setHint("Customer");
         description_layout3.setHint("Executive");
         description_layout4.setHint("Description");

         RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);


         // row 0 of the list is the total, so item i maps to index i-1
         String Cname="",amount="",uname="",descriptinon="",expesedate="0000-00-00",customerName="";
         // For example, on tab 2 a tap on list row 3 reads mMasterData.get(1).getJSONObject(2); on
         // tab 0 the same tap reads mAllData.getJSONObject(2).
         if ((pos==0)) {
                 try {
                     Cname = mAllData.getJSONObject(i-1).getString("category").toString();
                     amount = mAllData.getJSONObject(i-1).getString("amount").toString();
                     customerName = mAllData.getJSONObject(i-1).getString("companyname").toString();
                     uname = mAllData.getJSONObject(i-1).getString("fullname").toString();
                     descriptinon = mAllData.getJSONObject(i-1).getString("description").toString();
                     expesedate = mAllData.getJSONObject(i-1).getString("expensedate").toString();

                     textView_title.setText(Cname+" - ₹. "+amount);
                     textView_description.setText(uname);
                     textView_contact.setText(descriptinon);
                     // org.json returns the text "null" from getString for a JSON null, so both
                     // that text and an empty string mean no customer and hide its row.
                     if (customerName.equals("null")||customerName.equals("")) {
                         LinearLayout2.setVisibility(View.GONE);
                     }else {
                         LinearLayout2.setVisibility(View.VISIBLE);
                         textView_subject.setText(customerName);
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
         }
         else {

             try {
                 Cname = mMasterData.get(pos-1).getJSONObject(i-1).getString("category").toString();
                 amount = mMasterData.get(pos-1).getJSONObject(i-1).getString("amount").toString();
                 customerName = mMasterData.get(pos-1).getJSONObject(i-1).getString("companyname").toString();
                 uname = mMasterData.get(pos-1).getJSONObject(i-1).getString("fullname").toString();
                 descriptinon = mMasterData.get(pos-1).getJSONObject(i-1).getString("description").toString();
                 expesedate = mMasterData.get(pos-1).getJSONObject(i-1).getString("expensedate").toString();
                 textView_title.setText(Cname+" - ₹. "+amount);
                 textView_description.setText(uname);
                 textView_contact.setText(descriptinon);

                 if (customerName.equals("null")||customerName.equals("")) {
                     LinearLayout2.setVisibility(View.GONE);
                 }else {
                     LinearLayout2.setVisibility(View.VISIBLE);
                     textView_subject.setText(customerName);
                 }
             } catch (JSONException e) {
                 e.printStackTrace();
             }

         }
         String NewDate="";
         try {

             // The server's timestamp is parsed as UTC and formatted in the device's default time
             // zone, so the shown day can differ from the UTC day near midnight.
             SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
             sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
             Date sDate = sdf.parse(expesedate);
             SimpleDateFormat dff = new SimpleDateFormat("dd MMM yy");
             SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
              NewDate = dff.format(sDate);
             String NewTime = df.format(sDate);
             final SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
             final Date dateObj1 = sdf1.parse(NewTime);
             final SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
             NewTime=sdf2.format(dateObj1).toLowerCase();

         } catch (ParseException e) {
             e.printStackTrace();
         }

         textView_date.setText(NewDate);
         // The time field is always cleared; only the date is displayed.
         textView_time.setText("");
         // Must run before the check below, since it resets and refills mGalleryArray for this
         // row.
         laodRecycleView(i);
         try {
             // Images are laid out in a single horizontal row: span count 1 with a horizontal
             // grid.
             if (mGalleryArray.size()!=0) {
                 recyclerviewLayout.setVisibility(View.VISIBLE);
                 List<ItemObject> allItems = getAllItemList();
                 GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
                 recyclerView.setHasFixedSize(true);
                 recyclerView.setLayoutManager(layoutManager);

                 RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(this, allItems);
                 recyclerView.setAdapter(rcAdapter);
                 rcAdapter.notifyDataSetChanged();
             }
         } catch (Exception e) {
             // Any failure while building the image strip hides it again instead of showing a
             // partial strip.
             recyclerviewLayout.setVisibility(View.GONE);
         }
    }

    /**
     * Resets mGalleryArray and, when the row's galleryjson text parses as a JSON array, adds that
     * array as its only element. The row index follows the same i - 1 and tab mapping as
     * showExpenseDetails.
     */
    void laodRecycleView(int select)
    {
        mGalleryArray=new ArrayList<>();
        int pos = 0;
        pos = tabLayout.getSelectedTabPosition();
        String galleryjson="";
        JSONArray jsonArray=new JSONArray();
        if (pos==0)
        {
            try {
                galleryjson= mAllData.getJSONObject(select-1).getString("galleryjson").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else
        {
            try {
                galleryjson= mMasterData.get(pos-1).getJSONObject(select-1).getString("galleryjson").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A missing key leaves galleryjson empty, and a JSON null arrives as the text "null"; both
        // fail to parse as an array, so mGalleryArray stays empty and no images are shown.
        if (galleryjson!=null)
        {

            try {
                jsonArray = new JSONArray();
                // Parsing is attempted only on KitKat or later; on older versions no gallery is
                // ever added.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    jsonArray = new JSONArray(galleryjson);
                    mGalleryArray.add(jsonArray);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Turns the stored gallery into image items: for each gallery array it reads the first
     * object's "Image" array and makes one ItemObject per entry that has a "mainurl", using the
     * adduser drawable as the second argument.
     */
    private List<ItemObject> getAllItemList()
    {
        List<ItemObject> allItems = new ArrayList<>();
        JSONArray jsonArray=new JSONArray();
        for (int i = 0; i < mGalleryArray.size(); i++)
        {
            try {

                // Only element 0 of each gallery array is read; an array without an "Image" array
                // throws and contributes nothing, and the loop goes on to the next gallery.
                for (int y = 0; y< mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").length(); y++)
                {
                    jsonArray.put( mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(y));
                    try {
                        // Image entries without "mainurl" are skipped, so the item count can be
                        // lower than the "Image" array's length.
                        if ( mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(y).has("mainurl"))
                        {
                            allItems.add(new ItemObject( mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(y).getString("mainurl"), R.drawable.adduser));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return allItems;
    }

    /**
     * List adapter for one expense array with a synthetic total row at position 0; row i (i >= 1)
     * shows settings.getJSONObject(i - 1).
     */
    public class ExpenseAdapter extends BaseAdapter {
        Context context;
        JSONObject object;
        LayoutInflater inflater;
        JSONArray settings;
        String status;
         ImageLoader imageLoader;

        public ExpenseAdapter(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(this.context);
        }

        // one extra row on top for the total
        @Override
        public int getCount() {

            // One extra row for the total, so an empty category still shows a total of zero.
            return settings.length()+1;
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
            View v = view;
            // Rows are recycled without a holder, so each call looks up the text views again and
            // resets every visibility and typeface it changes.
            if (v==null)
            {
                v=inflater.inflate(R.layout.expense_list_row,null);
            }
            try {
                TextView customerNameTV,amountTV,userNameTV,dateTV,descriptionTV;
                    customerNameTV = (TextView) v.findViewById(R.id.customerNameTV);
                    userNameTV = (TextView) v.findViewById(R.id.userNameTV);
                    descriptionTV = (TextView) v.findViewById(R.id.descriptionTV);
                    amountTV = (TextView) v.findViewById(R.id.amountTV);
                    String expesedate="";
                    dateTV = (TextView) v.findViewById(R.id.dateTV);
                    if (i == 0)
                    {
                        // The total is recomputed from the adapter's own array each time row 0 is
                        // drawn, so it reflects only the current tab, unlike the screen-wide total
                        // set in list().
                        BigDecimal total = BigDecimal.ZERO;
                        for (int y=0;y<settings.length();y++)
                        {
                            try {
                                // An entry missing "amount" is skipped, while a non-numeric amount
                                // throws NumberFormatException to the outer catch, leaving the row
                                // with whatever text the recycled view already had.
                                total = total.add(new BigDecimal(settings.getJSONObject(y).getString("amount").toString()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        descriptionTV.setText("Total");
                        descriptionTV.setVisibility(View.VISIBLE);
                        userNameTV.setVisibility(View.GONE);
                        dateTV.setVisibility(View.GONE);

                        customerNameTV.setVisibility(View.GONE);
                        amountTV.setText("₹: "+total);
                        descriptionTV.setTypeface(null, Typeface.BOLD);
                        amountTV.setTypeface(null, Typeface.BOLD);
                    }
                    else
                    {
                        // A recycled view may have been the bold total row with hidden fields, so
                        // normal weight and visibility are restored here for every expense row.
                        descriptionTV.setTypeface(null, Typeface.NORMAL);
                        amountTV.setTypeface(null, Typeface.NORMAL);
                        userNameTV.setVisibility(View.VISIBLE);
                        dateTV.setVisibility(View.VISIBLE);
                        customerNameTV.setVisibility(View.VISIBLE);
                        try {
                            customerNameTV.setText(settings.getJSONObject(i-1).getString("companyname").toString());
                            amountTV.setText("₹: "+settings.getJSONObject(i-1).getString("amount").toString());
                            userNameTV.setText(settings.getJSONObject(i-1).getString("fullname").toString());
                            expesedate = settings.getJSONObject(i-1).getString("expensedate").toString();
                            // The description line is hidden when the value is empty or is the
                            // "null" text that org.json returns for a JSON null.
                            if (!settings.getJSONObject(i-1).getString("description").equals("null")&&!settings.getJSONObject(i-1).getString("description").equals("")) {
                                descriptionTV.setText(settings.getJSONObject(i-1).getString("description").toString());
                                descriptionTV.setVisibility(View.VISIBLE);
                            }else
                            {
                                descriptionTV.setVisibility(View.GONE);
                            }

                            try {
                                // The UTC timestamp is shown as dd-MM-yyyy in the device's time
                                // zone; if parsing fails, the date view keeps whatever text it
                                // already had.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date sDate = sdf.parse(expesedate);
                                SimpleDateFormat dff = new SimpleDateFormat("dd-MM-yyyy");
                                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                                String NewDate = dff.format(sDate);
                                dateTV.setText(NewDate);
                            }catch (Exception e)
                            {

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return v;
        }
    }
}
