/*
 * Shows the signed-in user's upcoming, delayed or all events as a paged list loaded over HTTP with
 * Volley, narrowed by an event-type spinner and a filter dialog. onCreate reads userid and orgid
 * from the "User" preferences, sets a window from now to a year and a day ahead, and starts two
 * requests: one for the event types and one for the first page of that window. Each response
 * appends its rows to arrylist and rebinds the ListView. Scrolling to the bottom loads the next
 * page through whichever loader urlFinder names. Tapping a row opens a details dialog, whose
 * complete and cancel actions pass through a confirmation dialog keyed by confirmAction and, on
 * success, reload from page 0.
 */
package com.crm.tigris.tig;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DateFormat;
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

public class AppoinmentList extends AppCompatActivity {

    /**
     * Shared by every request that shows a spinner: the request puts a new dialog here, and its
     * callbacks dismiss through this field when they run.
     */
    private ProgressDialog progressDialog;
    /**
     * The "User" preferences file. userid and orgid are read from it once, and the tapped row's
     * customer_id is written back through editor.
     */
    private SharedPreferences prefs;
    /**
     * Read in onCreate and concatenated into every request URL; a missing key gives null, which
     * becomes the text "null" in the query string.
     */
    String userid,orgid;
    SharedPreferences.Editor editor;
    ListView productList;
    TextView CustomerDetailsTabName1, CustomerDetailsTabName2;
    SearchView searchView;
    /**
     * result is the first inner array of the "Response" array, whose first object carries
     * _logmessage and _logcode; result1 is the second inner array, holding the data rows.
     */
    JSONArray result,result1;
    String statusCode;
    String message;
    /**
     * Holds only the rows of the latest response; the ListView in the paged loaders is bound to
     * arrylist instead.
     */
    ArrayList<JSONObject> arrayList;
    LinearLayout LayoutVisitTime;
    Button complete, cancel,yes_button,no_button;
    TextView starting_date;
    private TextView timePicker;
    LinearLayout button_layout;
    LinearLayout LinearLayout4;
    TextInputLayout description_layout,description_layout2,description_layout3,description_layout4;
    private DatePicker datePicker;
    private Calendar calendar;
    private int year;
    Spinner spinner;
    LinearLayout spinnerLayout;
    private int month;
    private int day;
    TextView ending_date;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    /**
     * urlFinder is 0 after appoinmentList and 1 after appoinmentListByTime, and tells paging and
     * reloadFirstPage which loader to call. i is the two-tap state of the complete button and is
     * also set by the filter's date fields. confirmAction is 1 for complete and 2 for cancel.
     * loadState is set to 1 when a page comes back empty, which turns further scroll loading into
     * a toast.
     */
    int urlFinder = 0, i = 0 ,confirmAction =0,loadState =0;
    Dialog dialog;
    int colour;
    /**
     * Filled from the current time each time alert opens.
     */
    private int mHour, mAm, mMinute, mYear, mMonth, mDay;
    /**
     * Zero-based page number sent as page=; set back to 0 whenever a new filter, type or reload
     * starts.
     */
    int currentpage = 0;
    FloatingActionButton fab;
    TextView textView_date, textView_time, warning_message, listofsales, visitsTextView, wishlistTextView;
    EditText textView_title, textView_subject, textView_user, textView_description;
    LinearLayout layout1, layout2, layout3;

    String username, time_new, companyname, contactname, date_news, localTime, mahesh2, newTimeData;
    String appioinment_id, customr_id;
    String appoinment_id,address_new,description,purpouse,searchText;
    String date_start, date_end, currentData,currentDatas,currenttime,Customername,visit_time;
    /**
     * Rows accumulated across pages and bound to the ListView. Item clicks index into it, so its
     * order must match the adapter's. It is cleared or replaced before page 0 of a new filter,
     * because the loaders only append to it.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    /**
     * The "from" extra of the starting intent; onBackPressed starts no other screen when it equals
     * "Report".
     */
    String from = "";
    /**
     * The event type picked in the spinner, sent as type= by both list loaders; it is the empty
     * string until a type is chosen or when the lookup fails.
     */
    String evevtType = "";
    /**
     * One Volley queue for every request of this activity; onDestroy stops it.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout provides the list view, the spinner with its layout, and the floating button
        // looked up below.
        setContentView(R.layout.activity_customer_list);
        requestQueue = Volley.newRequestQueue(this);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        /** Setting tool bar Title */

        colour = getResources().getColor(R.color.tabTextColor); /** Setting the colour for tool bar title */
        // The title is built as HTML with the resource colour and the Roboto_Thin typeface
        // concatenated into the font tags; the filter dialog rebuilds it in the same way for each
        // choice.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Upcoming Events</font>")); /** Setting tool bar title */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); /** Enabling the up button */
        getSupportActionBar().setDisplayShowHomeEnabled(true); /** Showing the home icon */
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        /** Initializing Image loader */

        imageLoader = new ImageLoader(AppoinmentList.this);
        // userid and orgid must be read before any request is built, since every URL embeds them.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        System.out.println("user idddddddddddddddddddddd" + userid);

        System.out.println("user orgiidddddddddddddddddd" + orgid);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If reading the extra throws, from falls back to the empty string, which
            // onBackPressed treats as a normal return.
            try {
                from = bundle.getString("from");

            } catch (Exception e) {
                from = "";
                e.printStackTrace();

            }
        }
        productList = (ListView) findViewById(R.id.listview);
        spinnerLayout = (LinearLayout) findViewById(R.id.spinnerLayout);
        spinnerLayout.setVisibility(View.VISIBLE);
        // Default "upcoming" window. date_start is the current instant in UTC, formatted as
        // yyyy-MM-dd'T'HH:mm:ss.SSS with a literal Z. The calendar then moves one day and then one
        // year before date_end is formatted, so for a start time T the window runs from T to T
        // plus one year and one day.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = df.format(c.getTime());
        c.add(Calendar.DATE, 1);
        String date_1 = df.format(c.getTime());
        date_start = date;
        c.add(Calendar.YEAR, 1);
        String date_2 = df.format(c.getTime());
        date_end = date_2;

        // Paging state is reset before the first load so the response starts the list at page 0
        // with scroll loading enabled.
        arrylist.clear();
        currentpage = 0;
        loadState = 0;
        // Both requests go on the same queue and their responses can arrive in either order.
        // spinner is looked up only after this call, which works because Volley delivers responses
        // on the main thread, and that happens only after onCreate returns.
        getEventType(true);
        appoinmentListByTime(true);

        spinner = (Spinner) findViewById(R.id.spinner);
        fab = (FloatingActionButton)findViewById(R.id.fab);


        // The floating button opens the filter dialog, which sets a new window and reloads the
        // list.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filter();

            }
        });

        // Pagination: onScroll only records positions, and the check runs when the scroll state
        // changes, so a new page is asked for only once the list comes to rest at its end.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentFirstVisibleItem;
            private int currentScrollState;
            private int currentVisibleItemCount;
            private int totalItem;
            private LinearLayout lBelow;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;


            }

            private void isScrollCompleted() {

                // The last row is on screen when total minus first visible equals the visible
                // count: with 20 rows, first visible 12 and 8 visible, 20 - 12 = 8, so the next
                // page loads once the scroll state is idle.
                if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {

                    // While loadState is 0 the page number goes up by one and the loader of the
                    // current mode is called; after an empty page it is 1 and the user only gets a
                    // toast.
                    if (loadState ==0) {
                        currentpage = currentpage + 1;
                        if (urlFinder == 0) {
                            appoinmentList(true);
                        } else {
                            appoinmentListByTime(true);
                        }

                    }else if (loadState ==1){
                        Toast.makeText(getApplicationContext(), "No more Event found", Toast.LENGTH_LONG).show();
                    }
                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                }
            }
        });
        // Picking a type looks up its name by position in arryListEvent, which getEventType fills
        // in the same order as the spinner adapter. An out-of-range position or empty list falls
        // back to "". The rows are then replaced by a fresh list and page 0 is loaded again in the
        // current mode.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    evevtType = arryListEvent.get(spinner.getSelectedItemPosition());
                } catch(Exception ErrorType) {
                    evevtType = "";
                }

                arrylist = new ArrayList<>();
                reloadFirstPage(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Sets up the search box: a submitted non-empty query runs search(), and submitting or
     * clearing to empty text loads appoinmentList without a progress dialog. Both handlers return
     * false, so the SearchView still does its default handling.
     */
    private void setupSearchView() {


        searchView.setIconifiedByDefault(true);

        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != manager) {
            manager.getSearchablesInGlobalSearch();
        }
        SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String query) {


                searchText = query;
                if (searchText.equals("")) {
                    appoinmentList(false);
                } else {
                    search();
                }

                return false;
            }


            @Override
            public boolean onQueryTextChange(String newText) {


                if (newText.equals("")) {
                    appoinmentList(false);
                }
                return false;
            }
        };
        searchView.setOnQueryTextListener(listener);


    }

    /**
     * Runs one search request. Matching rows are bound from a new arrayList, and the list is not
     * paged, so arrylist and currentpage are left as they were.
     */
    private void search() {

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);


        // Only the search string goes through Uri.encode; the other values are concatenated as
        // they are, and the replace below turns any remaining spaces into %20.
        String myUrl = "http://203.0.113.10:6600/search_appoinment?user_id=" + userid + "&org_id=" + orgid + "&dashboard_id=&search_string=" + Uri.encode(searchText);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {


                            // Expected shape:
                            // {"Response":[[{"_logmessage":..,"_logcode":..}],[row,row,..]]}. A
                            // missing part throws JSONException, which is only printed, so the
                            // list stays as it was.
                            JSONObject jsonObj = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObj.getJSONArray("Response").getJSONArray(0);
                            message = result.getJSONObject(0).getString("_logmessage");
                            statusCode = result.getJSONObject(0).getString("_logcode");
                            // Rows are read only when _logcode equals "6013"; any other code shows
                            // the server's _logmessage as a toast.
                            if (statusCode.equals("6013")) {

                                result1 = new JSONArray();
                                result1 = jsonObj.getJSONArray("Response").getJSONArray(1);
                                System.out.println("my resultttttttttttttttttttttt" + result1);
                                arrayList = new ArrayList<JSONObject>();
                                for (int i = 0; i < result1.length(); i++) {
                                    arrayList.add(result1.getJSONObject(i));
                                }
                                AppoinmentListAdapter adapter = new AppoinmentListAdapter(AppoinmentList.this, arrayList);
                                productList = (ListView) findViewById(R.id.listview);
                                productList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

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

                        progressDialog.dismiss();
                        Toast.makeText(AppoinmentList.this, "check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
        );

        requestQueue.add(stringRequest);
        // A 50000 ms socket timeout with 0 retries, so a slow or failed call ends in the error
        // toast rather than being sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Loads one page of all open events (iscompleted=0) for the current type and appends it to
     * arrylist. a controls only whether a progress dialog is shown. urlFinder is set to 0 first so
     * later scrolling and reloads keep using this loader.
     */
    private void appoinmentList(boolean a) {

        urlFinder = 0;
        boolean isShow = false;
        if (a) {
            isShow = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }



           // page= is currentpage, type= is evevtType, and onlyuserdata comes from
           // Constantss.ONLY_SINGLE_USER.
           String myUrl = "http://203.0.113.10:6600/appoinment_list_v3?user_id=" + userid + "&org_id=" + orgid + "&dashboard_id=&page=" + currentpage + "&iscompleted=0&onlyuserdata=" + Constantss.ONLY_SINGLE_USER + "&type=" + evevtType;
        Log.d("urllappnt", myUrl);

        // An effectively final copy so the response and error listeners know whether they have a
        // dialog to close.
        boolean finalIsshow = isShow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {


                            JSONObject jsonObj = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObj.getJSONArray("Response").getJSONArray(0);
                            message = result.getJSONObject(0).getString("_logmessage");
                            statusCode = result.getJSONObject(0).getString("_logcode");
                            // number of rows on this page, or 1 on an error response; used for the scroll position
                            int i;
                            if (statusCode.equals("6013")) {

                                result1 = new JSONArray();
                                result1 = jsonObj.getJSONArray("Response").getJSONArray(1);
                                // JSONArray.isNull(0) is true both for an empty data array and for
                                // a null first element, so a page with no rows sets loadState to 1
                                // and stops further loading.
                                if (result1.isNull(0)) {

                                    loadState =1;

                                }
                                // The loop leaves i equal to the number of rows on this page; for
                                // a page of 10 rows, i ends at 10.
                                for (i = 0; i < result1.length(); i++) {
                                    arrylist.add(result1.getJSONObject(i));

                                }

                                System.out.println("my resultttttttttttttttttttttt" + result1);
                                arrayList = new ArrayList<JSONObject>();

                                for (int j = 0; j < result1.length(); j++) {
                                    arrayList.add(result1.getJSONObject(j));
                                }


                                // arrylist is empty only when no page has returned any rows since
                                // the last reset.
                                if (arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();

                                }
                                // A new adapter over the same arrylist is set for every page, so
                                // the list holds all pages so far.
                                AppoinmentListAdapter adapter = new AppoinmentListAdapter(AppoinmentList.this,arrylist);
                                productList.setAdapter(adapter);

                                adapter.notifyDataSetChanged();

                                productList.setSelection(adapter.getCount()-1);

                                productList.setSelection(0);

                                // For a later page the list jumps near the start of the new rows:
                                // with 10 old rows and 10 new ones, getCount is 20 and i is 10, so
                                // the position is 20 - 9 = 11.
                                if (currentpage != 0){

                                    productList.setSelection(adapter.getCount()-((i-1)));
                                }

                                adapter.notifyDataSetChanged();

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                // On a non-success code, i = 1 makes the later jump land on
                                // getCount() - 0.
                                i = 1;
                            }
                            // The click handler's own i is the clicked position and hides the
                            // field i. The row's customer id is written with commit(), which saves
                            // synchronously before the details dialog opens.
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    try {
                                        customr_id = arrylist.get(i).getString("customerid");
                                        appoinment_id = arrylist.get(i).getString("appointmentid");


                                        System.out.println("customer_id"+customr_id);
                                        editor.putString("customer_id",customr_id);
                                        editor.commit();
                                        alert(arrylist.get(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            // This second binding runs for any code, so a failed page still shows
                            // the rows already in arrylist.
                            AppoinmentListAdapter adapter = new AppoinmentListAdapter(AppoinmentList.this, arrylist);
                            productList.setAdapter(adapter);

                            adapter.notifyDataSetChanged();

                            if (currentpage != 0) {
                                productList.setSelection(adapter.getCount()-((i-1)));
                            }

                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },


                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(AppoinmentList.this, "check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
        );

        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /** Loads the list again from its first page, with the filter in use (all events or a time range). */
    private void reloadFirstPage(boolean a) {
        currentpage = 0;
        loadState = 0;
        if (urlFinder == 0) {
            appoinmentList(a);
        } else {
            appoinmentListByTime(a);
        }
    }

    /**
     * Same paging and appending as appoinmentList, but limited to the date_start and date_end
     * window; it sets urlFinder to 1 so later scrolling, type changes and reloads keep this
     * window.
     */
    private void appoinmentListByTime(final boolean a) {

        urlFinder = 1;

        boolean isShow = true;
        if (a) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        } else {
            isShow = false;
        }
        String date_times;

            // The dates go into the query as they are; the filter sets them either to yyyy-MM-dd
            // or to the UTC timestamp form, and the replace on the URL only changes spaces.
            date_times = "date_start=" + date_start + "&date_end=" + date_end +  "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER;



        date_times =date_times +  "&type=" + evevtType;
        String myUrl = "http://203.0.113.10:6600/getappoinment_by_time_v3?user_id=" + userid + "&org_id=" + orgid + "&dashboard_id=&page=" + currentpage + "&iscompleted=0&" + date_times;
        Log.i("URLLL",myUrl);
        boolean finalIsshow = isShow;
        // The type is captured when the request is built so the response can compare it with the
        // current selection; the progress dialog is dismissed before that check.
        final String type = evevtType;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        // the list of a type no longer selected has been replaced
                        if (!type.equals(evevtType)) return;


                        try {

                            JSONObject jsonObj = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObj.getJSONArray("Response").getJSONArray(0);
                            message = result.getJSONObject(0).getString("_logmessage");
                            statusCode = result.getJSONObject(0).getString("_logcode");
                            if (statusCode.equals("6013")) {

                                result1 = new JSONArray();
                                result1 = jsonObj.getJSONArray("Response").getJSONArray(1);

                                // An empty or null-first data page sets loadState to 1, as in
                                // appoinmentList.
                                if (result1.isNull(0)) {

                                    loadState =1;

                                }

                                // i ends as this page's row count and sets where the list jumps
                                // for pages after the first.
                                int i;
                                for (i = 0; i < result1.length(); i++) {
                                    arrylist.add(result1.getJSONObject(i));

                                }
                                System.out.println("my resultttttttttttttttttttttt" + result1);
                                arrayList = new ArrayList<JSONObject>();
                                for (int j = 0; j < result1.length(); j++) {
                                    arrayList.add(result1.getJSONObject(j));
                                }

                                if (arrylist.isEmpty()) {

                                    Toast.makeText(getApplicationContext(), "No Appoinment found", Toast.LENGTH_LONG).show();
                                }
                                AppoinmentListAdapter adapter = new AppoinmentListAdapter(AppoinmentList.this, arrylist);
                                productList.setAdapter(adapter);

                                adapter.notifyDataSetChanged();
                                // Page 0 shows from the top; later pages then move to getCount() -
                                // (i - 1), the second row of the new page.
                                productList.setSelection(0);

                                if (currentpage != 0){

                                    productList.setSelection(adapter.getCount()-((i-1)));
                                }
                                adapter.notifyDataSetChanged();

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }


                            // The click listener is set only on a parsed response; positions index
                            // into arrylist, which the adapter also shows.
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    try {
                                        customr_id = arrylist.get(i).getString("customerid");
                                        appoinment_id = arrylist.get(i).getString("appointmentid");

                                        System.out.println("customer_id"+customr_id);
                                        editor.putString("customer_id",customr_id);
                                        editor.commit();
                                        alert(arrylist.get(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },


                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(AppoinmentList.this, "check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
        );

        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Opens the details dialog for one row. It shows the row's date, time, type, purpose,
     * comments, user, company, contact and photo, sets the visit date and time fields to now, and
     * wires the edit, complete and cancel actions. The row's id is kept in appioinment_id, while
     * the complete and cancel requests send appoinment_id, which the row click sets.
     */
    private void alert(final JSONObject jsonObject) {
        final Dialog dialog = new Dialog(AppoinmentList.this);
        dialog.setContentView(R.layout.preview_screen);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Appoinment Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        String appointmentType = "Visit";


        // fab now points at the dialog's button; the activity button keeps the listener set in
        // onCreate.
        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        CustomerDetailsTabName1 = (TextView)dialog.findViewById(R.id.companyName);
        CustomerDetailsTabName2= (TextView)dialog.findViewById(R.id.userName);
        CustomerDetailsTabName2.setVisibility(View.VISIBLE);
        textView_date = (TextView) (dialog).findViewById(R.id.textView_date);
        textView_time = ((TextView) dialog.findViewById(R.id.textView_time));
        textView_title = ((EditText) dialog.findViewById(R.id.textView_title));
        textView_subject = ((EditText) dialog.findViewById(R.id.textView_subject));
        textView_user = ((EditText) dialog.findViewById(R.id.textView_contact));
        textView_description = ((EditText) dialog.findViewById(R.id.textView_description));
        layout1 = (LinearLayout)dialog.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout)dialog.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout)dialog.findViewById(R.id.LinearLayout3);
        LinearLayout4 = (LinearLayout)dialog.findViewById(R.id.LinearLayout4);
        description_layout = (TextInputLayout)dialog.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout)dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout)dialog.findViewById(R.id.description_layout3);
        description_layout4 = (TextInputLayout)dialog.findViewById(R.id.description_layout4);
        final ImageView view = (ImageView)dialog.findViewById(R.id.bgimage);
        LayoutVisitTime = (LinearLayout) dialog.findViewById(R.id.LayoutVisitTime);
        starting_date = (TextView) dialog.findViewById(R.id.AppoinmentDatePicker);
        timePicker = (TextView) dialog.findViewById(R.id.AppoinmentTimePicker);
        complete = (Button) dialog.findViewById(R.id.complete);
        cancel = (Button) dialog.findViewById(R.id.cancel);
        // year, month and day also seed the date picker created in onCreateDialog.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar c= Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // myTime is not zero-padded, for example 9:5. HH:mm still parses it, and "hh:mm a" turns
        // it into "09:05 AM", the form gettime expects.
        String myTime = mHour + ":"+mMinute;//hour is in 24h format

        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        // dd/MM/yyyy is the date form that gettime parses.
        String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("HH:mm");

        try {

            Date d = df.parse(myTime);

            Log.d("Date", "Value = " + d);

            DateFormat df2 = new SimpleDateFormat("hh:mm a", Locale.US);

            String da = df2.format(d);

            timePicker.setText(da);
            starting_date.setText(currentDate);



        } catch (Exception e) {
            e.printStackTrace();
        }
        description_layout2.setHint("Purpose of Visit");
        description_layout.setHint("Event type");
        description_layout3.setHint("Description");
        description_layout4.setHint("Assigned user");
        // A missing key throws here, so the keys after it are not read and their fields keep the
        // values from an earlier row.
        try {
            newtitle = jsonObject.getString("purposeofvisit");
            newdescriotion = jsonObject.getString("comments");
            newdate = jsonObject.getString("appdatetime");
            appioinment_id = jsonObject.getString("appointmentid");
            CustomerDetailsTabName1.setText(jsonObject.getString("companyname"));
            username = jsonObject.getString("user_name");
            appointmentType = jsonObject.getString("typeofapp");
            CustomerDetailsTabName2.setText(jsonObject.getString("contactname"));
            imagefield1 = jsonObject.getString("photo1");


            // iscompleted is read as an object with a "data" array; when its first value reads
            // "1", the complete button is hidden.
            if (String.valueOf(jsonObject.getJSONObject("iscompleted").getJSONArray("data").get(0)).equals("1")) {

                complete.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Edit sends the whole row as JSON with from = "appointmentlist", and finishes this screen
        // before starting the next one.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddAppoinment.class);
                intent.putExtra("data", jsonObject.toString());
                intent.putExtra("from", "appointmentlist");
                finish();
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // Opens the shared date dialog (id 999), whose callback writes the chosen date back into
        // starting_date.
        starting_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate_starting(v);
            }
        });
        // The 12-hour text built here must match the "hh:mm a" pattern that gettime parses.
        timePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                final String[] formatt = new String[1];
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                int currentHour = c.get(Calendar.HOUR_OF_DAY);
                int currentMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(AppoinmentList.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                String inTime = "";
                                // 24-hour to 12-hour: 0 becomes 12 AM, 12 stays 12 PM, 15 becomes
                                // 3 PM, and 1 to 11 stay AM.
                                if(hourOfDay == 0){
                                    hourOfDay +=12;
                                    formatt[0] = "AM";
                                }else if(hourOfDay == 12){
                                    formatt[0] = "PM";
                                }else if(hourOfDay > 12){
                                    hourOfDay = hourOfDay - 12;
                                    formatt[0] = "PM";
                                }

                                else{
                                    formatt[0] = "AM";
                                }
                                if(hourOfDay < 10){
                                    inTime = "0" + hourOfDay + ":" + minute + formatt[0];
                                }else{
                                    inTime = hourOfDay + ":" + minute + formatt[0];
                                }

                                String s = Integer.toString(minute);
                                // Minutes are padded to two digits, so 15:05 shows as "3:05 PM".
                                if (minute <10){
                                    s = "0" + minute;

                                }

                                timePicker.setText(hourOfDay + ":" + s+ " "+
                                        formatt[0]);
                            }
                        }, currentHour, currentMinute, false);


                timePickerDialog.show();
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // first tap shows the visit time fields, second tap asks for confirmation
                if (i == 0) {
                    // i lives on the activity, so after the first tap even a newly opened details
                    // dialog goes straight to confirmation on its next complete tap.
                    LayoutVisitTime.setVisibility(View.VISIBLE);
                    i = 1;

                }
                else if (i == 1){
                    i =0;
                    dialog.dismiss();
                    // alert2 reads confirmAction to choose its message and request, so it must be
                    // set before the call.
                    confirmAction =1;
                    alert2();
                }

            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // confirmAction 2 makes alert2 ask about cancelling and, on yes, run
                // cancelappointment.
                confirmAction=2;
                alert2();

            }
        });
        try {
            // appdatetime is parsed as UTC and then shown in the device's zone as dd-MM-yyyy and a
            // lower-case 12-hour time. If parsing fails, currentDatas and mahesh2 keep earlier
            // values.
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df1.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = df1.parse(newdate);
            SimpleDateFormat formating = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            currentDatas = formating.format(date);
            String newTime = formatter.format(date);
            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + currentDatas);
            System.out.println("my timeeeeeeeeee" + newTime);
            // The time takes a second round: 15:05:00 is parsed with HH:mm:ss and shown with h:mma
            // as "3:05pm".
            Date date1 = new SimpleDateFormat("HH:mm:ss").parse(newTime);
            mahesh2 = new SimpleDateFormat("h:mma").format(date1).toLowerCase();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        textView_date.setText(currentDatas);

        textView_time.setText(mahesh2);
        textView_title.setText(appointmentType);
        textView_description.setText(newdescriotion);
        textView_subject.setText(newtitle);
        textView_user.setText(username);
        layout2.setVisibility(View.VISIBLE);
        // getString turns a JSON null into the text "null", so both that and "" show the default
        // picture; otherwise "media%26" in the URL becomes "media&" before the image is loaded at
        // size 512.
        if (imagefield1.equals("null")||imagefield1.equals("")) {
            view.setImageResource(R.drawable.defultuser);
        } else {
            String imageurl = imagefield1.replace("media%26","media&");

            imageLoader.DisplayImage(AppoinmentList.this,imageurl, view, false, 512);
        }



    }

    /**
     * Confirmation step for both actions; confirmAction picks the message and, on yes, the
     * request.
     */
    private void alert2() {
        final Dialog dialog = new Dialog(AppoinmentList.this);
        dialog.setContentView(R.layout.waning);
        dialog.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.colorSecondary) + "'>Event</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button = (Button)dialog.findViewById(R.id.yes_button);
        no_button = (Button)dialog.findViewById(R.id.cancel_button);
        warning_message = (TextView)dialog.findViewById(R.id.warning_mesage_textview);

        if (confirmAction == 1){
            warning_message.setText("Want to complete this  event...?");
        }
        else {
            warning_message.setText("Want to cancel this event...?");
        }

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmAction ==1) {
                    // gettime must run first, because appointment_visit sends the visit_time field
                    // it sets; i is reset so the next complete tap starts from the first step.
                    gettime();
                    appointment_visit(true);
                    i = 0;
                    dialog.dismiss();
                }else if (confirmAction == 2){
                    cancelappointment(true);
                    dialog.dismiss();

                }
            }
        });


        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });



    }

    // Navigation

    TextView today_textview, thisweek_textview, thismonth_textview, daterange_textview;
    LinearLayout today_layout, thisweek_layout, thismonth_layout, dateranglayuout, date_layout;


    /**
     * Builds the filter dialog. Each choice sets the title, resets arrylist and paging, and loads
     * page 0: three of them through appoinmentListByTime with a new window, and "All Events"
     * through appoinmentList.
     */
    private void filter() {


        dialog = new Dialog(AppoinmentList.this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.alertdialog_task);

        today_textview = (TextView) dialog.findViewById(R.id.today_textview);
        thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
        thismonth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);
        daterange_textview = (TextView) dialog.findViewById(R.id.daterange);
        starting_date = (TextView) dialog.findViewById(R.id.DatePicker);
        ending_date = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        dateranglayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);

        // The layouts named for today, this week, this month and a date range are labelled
        // "Today", "Upcoming", "Delayed" and "All Events".
        daterange_textview.setText("All Events");
        today_textview.setText("Today");
        thisweek_textview.setText("Upcoming");
        thismonth_textview.setText("Delayed");

        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Today's Event</font>"));

                // Today: dates in yyyy-MM-dd in the device zone, from today's date to tomorrow's.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String date = df.format(c.getTime());
                c.add(Calendar.DATE, 1);
                String date_1 = df.format(c.getTime());
                date_start = date;
                date_end = date_1;
                arrylist.clear();
                currentpage = 0;
                loadState = 0;
                appoinmentListByTime(true);
            }
        });
        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> Upcoming Event</font>"));
                // Upcoming: the same UTC window as onCreate, from now to one year and one day
                // ahead.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                String date = df.format(c.getTime());
                c.add(Calendar.DATE, 1);
                String date_1 = df.format(c.getTime());
                date_start =date;
                c.add(Calendar.YEAR, 1);
                String date_2 = df.format(c.getTime());
                date_end =date_2;
                arrylist.clear();
                currentpage = 0;
                loadState = 0;
                appoinmentListByTime(true);


            }
        });
        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> Delayed Event</font>"));

                // Delayed: date_end is today's date, taken before the calendar moves, and
                // date_start is the same day one year earlier, so the window runs from a year ago
                // to today.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                String date_2 = sdf.format(c.getTime());
                c.add(Calendar.YEAR, -1);
                String date_1 = sdf.format(c.getTime());
                date_start = date_1;
                c.add(Calendar.YEAR, 1);
                String  date = sdf.format(c.getTime());
                date_end = date_2;
                arrylist.clear();
                currentpage = 0;
                loadState = 0;
                appoinmentListByTime(true);
                System.out.println("Current time => " + c.getTime());
            }
        });
        dateranglayuout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> All Events</font>"));

                dialog.dismiss();
                arrylist.clear();
                currentpage = 0;
                loadState = 0;
                // appoinmentList sets urlFinder to 0, so scrolling afterwards pages through all
                // events rather than the last time window.
                appoinmentList(true);
            }
        });

        // Both date fields open dialog 999, whose callback writes into starting_date; i records
        // which field was tapped, 0 for the start and 1 for the end.
        starting_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate_starting(v);
                i = 0;
            }
        });
        ending_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate_starting(v);
                i = 1;

            }
        });

        dialog.show();

    }

    ImageLoader imageLoader;
    String newdescriotion,newdate,newtitle,imagefield1;


    /**
     * Sends the completion request for appoinment_id with the visit time that gettime built.
     */
    private void appointment_visit(final boolean a) {
        boolean isShow = false;
        if (a) {
            isShow = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // visit_time has the form yyyy-MM-dd HH:mm:ss; the replace below turns its space into %20.
        String myUrl = "http://203.0.113.10:6600/appoinment_to_visit?user_id=" + userid + "&org_id=" + orgid + "&appoinment_id=" + appoinment_id + "&visit_time=" + visit_time;
        boolean finalIsshow = isShow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }

                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObj.getJSONArray("Response").getJSONArray(0);
                            message = result.getJSONObject(0).getString("_logmessage");
                            statusCode = result.getJSONObject(0).getString("_logcode");


                            // On "6082" the rows are dropped and page 0 is loaded again in the
                            // current mode without a dialog; any other code shows a generic error
                            // toast.
                            if (statusCode.equals("6082")) {


                                Toast.makeText(getApplicationContext(), "Event Completed successfully", Toast.LENGTH_SHORT).show();
                                arrylist.clear();
                                reloadFirstPage(false);

                            } else {

                                Toast.makeText(getApplicationContext(), "Sorry there is an error..!", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },


                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(AppoinmentList.this, "check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
        );

        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Sends the cancel request for appoinment_id; on "8084" the list is cleared and reloaded from
     * page 0 in the current mode.
     */
    private void cancelappointment(final boolean a) {
        boolean isShow = false;
        if (a) {
            isShow = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String myUrl = "http://203.0.113.10:6600/cancel_appointment?user_id=" + userid + "&org_id=" + orgid + "&appointment_id=" + appoinment_id;
        boolean finalIsshow = isShow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }

                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObj.getJSONArray("Response").getJSONArray(0);
                            message = result.getJSONObject(0).getString("_logmessage");
                            statusCode = result.getJSONObject(0).getString("_logcode");


                            if (statusCode.equals("8084")) {


                                Toast.makeText(getApplicationContext(), "Event canceld successfully", Toast.LENGTH_SHORT).show();
                                arrylist.clear();
                                reloadFirstPage(false);

                            } else {

                                Toast.makeText(getApplicationContext(), "Sorry there is an error..!", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },


                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(AppoinmentList.this, "check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
        );

        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * showDialog keeps managed dialogs per id, so onCreateDialog builds the date picker once and
     * later calls show the same dialog with its last picked date.
     */
    private void setDate_starting(View v) {
        {
            showDialog(999);
        }
    }

    /**
     * DatePicker months are zero-based, so the picker's 2 (March) is passed on as 3.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        // the callback received when the user "sets" the Date in the DatePickerDialog
        @Override
        public void onDateSet(DatePicker view, int arg1, int arg2, int arg3) {
            showDate(arg1, arg2 + 1, arg3);
        }
    };


    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The first date shown comes from the year, month and day fields that alert sets to
            // today.
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private void showDate(int year, int month, int day) {

        // Written as day/month/year without padding, for example 5/3/ followed by the year;
        // gettime's dd/MM/yyyy still parses single digits.
        starting_date.setText(new StringBuilder().append(day).append("/")
                .append(month).append("/").append(year));
    }


    String time;

    /**
     * Joins the visit date and time text, for example "05/03/<year> 03:05 PM", parses it with
     * "dd/MM/yyyy hh:mm a" and rewrites it as "<year>-03-05 15:05:00" for the completion request.
     * If parsing fails, visit_time keeps its previous value.
     */
    private void gettime(){
        String time_1 = starting_date.getText().toString();
        time =timePicker.getText().toString();
        String time_new = time_1 +" "+time;
        System.out.println("snilhgiusls glwf"+time_new);
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        try {
            Date d = df.parse(time_new);
            Log.d("Date", "Value = " + d);
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            visit_time = df2.format(d);
            System.out.println("Parsed Time "+visit_time);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends request dispatch when the activity is destroyed.
        requestQueue.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public  void onBackPressed() {
        // super.onBackPressed finishes this screen first. Unless the caller was "Report",
        // Constantss.SHOW_DASHBOARD then decides between CustomerListNew and Salespad_navigation,
        // and the latter starts in a cleared task.
        super.onBackPressed();
        if (!from.equals("Report")) {
            if(!Constantss.SHOW_DASHBOARD){
                finish();
                startActivity(new Intent(getApplicationContext(),CustomerListNew.class));
            }else {
                finish();
                Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Shows the rows of the list it is given, one appoinmentlist_row per row. getItem returns null
     * and getItemId returns 0, so click handlers must read rows from the list by position.
     */
    public class AppoinmentListAdapter extends BaseAdapter {

        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        Context context;

        JSONObject object;
        String status;
        ImageLoader imageLoader;

        public AppoinmentListAdapter( Context context, ArrayList<JSONObject> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }


        @Override
        public int getCount() {
            return settings.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {


            // Rows are reused without a holder, so the views are looked up again on every call,
            // and any field not set for a row keeps the reused view's earlier value.
            if (view == null) {

                view = inflater.inflate(R.layout.appoinmentlist_row, null);

            }
            try {

                TextView AppoinmentTimePickerTextView1, AppoinmentTimePickerTextView2,customerNametextView,ContactNammeTextView, AppoinmentlistDiscription,currentTimeTextView, currentDateTextView, typeTextView, textView_user, uidtext;
                Boolean  isCreatedByUser = false, isContactEqualsCreator = false;
                Boolean isCreatedByOwner = false;
                AppoinmentTimePickerTextView1  = (TextView)view.findViewById(R.id.AppoinmentListDate1);
                AppoinmentTimePickerTextView2  = (TextView)view.findViewById(R.id.AppoinmentListDate2);
                customerNametextView= (TextView)view.findViewById(R.id.textView1);
                ContactNammeTextView = (TextView)view.findViewById(R.id.textView2);
                AppoinmentlistDiscription= (TextView)view.findViewById(R.id.textView31);
                currentTimeTextView = (TextView) view.findViewById(R.id.textView5);
                textView_user = (TextView) view.findViewById(R.id.textView4);
                ImageView	imageView = (ImageView) view.findViewById(R.id.appoinmentListCustomersteIcon);
                LinearLayout typeLayout = (LinearLayout) view.findViewById(R.id.apptypeLayout);
                typeTextView = (TextView) view.findViewById(R.id.apptypetextView);
                uidtext = (TextView) view.findViewById(R.id.textView);
                TextView borderTextView =(TextView)view.findViewById(R.id.typeView);
                uidtext.setVisibility(View.VISIBLE);
                Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                ContactNammeTextView.setText(settings.get(position).getString("contactname"));
                customerNametextView.setText(settings.get(position).getString("companyname"));
                AppoinmentlistDiscription.setText(settings.get(position).getString("purposeofvisit"));
                textView_user.setText(settings.get(position).getString("user_name"));
                // The uid line is hidden unless the row has a customeruid key whose text is not
                // "null".
                uidtext.setText("");
                uidtext.setVisibility(View.GONE);
                if (settings.get(position).has("customeruid")) {
                if (!settings.get(position).getString("customeruid").equals("null")) {
                    uidtext.setText(settings.get(position).getString("customeruid"));
                    uidtext.setVisibility(View.VISIBLE);
                }
            }
                String date = settings.get(position).getString("appdatetime");
                try {
                        // The side strip is green when iscompleted's first data value is "1" and
                        // red otherwise; if the key is missing, the exception is only printed.
                        if (settings.get(position).getJSONObject("iscompleted").getJSONArray("data").get(0).toString().equals("1")) {
                            borderTextView.setBackgroundResource(R.color.Green);
                        }else{
                            borderTextView.setBackgroundResource(R.color.Redd);
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The stage is matched in upper case; NEW and WARM share one drawable, and an
                // unmatched stage keeps the reused view's image.
                String stage1="";
                if (settings.get(position).has("customerstage")) {
                    stage1 = settings.get(position).getString("customerstage").toUpperCase();
                }else {
                    stage1 = " ";
                }
                if (stage1.equals("NEW")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.neww));
                }
                if (stage1.equals("COLD")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.cold));
                }
                if (stage1.equals("WARM")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.neww));
                }
                if (stage1.equals("HOT")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.hot));
                }
                if(stage1.equals("PURCHASED")){
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.purchase));
                }
                // appdatetime is parsed as UTC and every value below is formatted in the device's
                // zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date1 = df.parse(date);
                SimpleDateFormat date_13 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat time_11 = new SimpleDateFormat("HH:mm:ss");
                currentData = date_13.format(date1);
                currenttime = time_11.format(date1);
                // With Locale.US the date reads like 05-Mar-<year>, so the split gives the day at
                // [0], the month name at [1] and the year at [2]; day and month go into the two
                // date labels.
                String Date = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(date1);
                System.out.println("asdlkfhasjfsdahfsadgf.kjsa"+Date);
                String[] arr = Date.split("-");
                String year = arr[2];
                String day = arr[0];
                String month = arr[1];
                System.out.println("Year = " + arr[2]);
                System.out.println("Month = " + arr[0]);
                System.out.println("Day = " + arr[1]);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + currentData);
                System.out.println("my timeeeeeeeeee" + currenttime);
                Date date13 = new SimpleDateFormat("HH:mm:ss").parse(currenttime);
                String newTime = new SimpleDateFormat("h:mma").format(date13).toLowerCase();
                currentTimeTextView.setText(newTime);

                AppoinmentTimePickerTextView1.setText(day);
                AppoinmentTimePickerTextView2 .setText(month);
                // today is taken before the calendar moves, so it is the current moment. A past
                // event is shown in red, one within the next 24 hours in the primary colour, and
                // later ones in black.
                Calendar cal = Calendar.getInstance(); // creates calendar
                Date today = cal.getTime();
                cal.add(Calendar.DAY_OF_YEAR, 1);
                Date tomorrow = cal.getTime();
                Date now = new Date();
                if (now.after(date1)) {
                    isCreatedByOwner = true;
                    currentTimeTextView.setTextColor(getResources().getColor(R.color.Redd));
                }else if (today.before(date1) && tomorrow.after(date1)) {
                    isCreatedByOwner = true;
                    currentTimeTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    isCreatedByOwner = true;
                    currentTimeTextView.setTextColor(getResources().getColor(R.color.black));
                }



            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }
    String newtime;
    ArrayList<String> arryListEvent = new ArrayList<>();

    /**
     * Spinner adapter over the event type names, using a holder kept in the view tag with name and
     * border text views.
     */
    public  class  CustomerStageList extends BaseAdapter {

        ArrayList<String> settings;
        LayoutInflater inflater;
        Context context;
        ImageLoader imageLoader;
        JSONObject object;
        String status;

        public  CustomerStageList(Context context, ArrayList<String> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }


        @Override
        public int getCount() {
            return settings.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {

            AddFeadback.ListContent holder = null;

            if (view == null) {

                view = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) view.findViewById(R.id.spinnertextView);
                view.setTag(holder);

            } else {

                holder = (AddFeadback.ListContent) view.getTag();
            }
            holder.name.setTextSize(18);
            holder.name.setPadding(5, 10, 10, 0);
            holder.border = (TextView) view.findViewById(R.id.border);
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            view.setBackgroundColor(getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));
            holder.name.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            // This background colour is set after the first one and is the one that stays; the
            // border strip is hidden.
            view.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));
            holder.border.setVisibility(View.GONE);
            // An empty name leaves the reused view's earlier text in place.
            if (!settings.get(position).isEmpty()){
                try {
                    holder.name.setText(""+ settings.get(position));
                }catch (Exception ErrorType){
                }
            }


            return view;
        }
    }
    /**
     * Fetches the organisation's event types. On "6447" each row's stagename is collected into
     * arryListEvent, in the same order that the spinner adapter shows, so a spinner position maps
     * straight to its type.
     */
    private void getEventType(final boolean a) {



        if (a) {
            new ProgressDialog(this).setContentView(R.layout.progress_dialog);
        }

        // This request uses userid and orgid as parameter names, unlike the user_id and org_id of
        // the list requests.
        String myUrl = "http://203.0.113.10:6600/getEventType?userid=" +userid+ "&orgid=" +orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Every dismiss here is wrapped in try/catch, so a null or already closed
                        // progressDialog does not stop the response handling.
                        try {
                            progressDialog.dismiss();
                        }catch (Exception e){

                        }
                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            JSONArray resultCustomer = new JSONArray();
                            resultCustomer = jsonObj.getJSONArray("Response");
                            JSONObject jsonObjectStatus = new JSONObject();

                            jsonObjectStatus = resultCustomer.getJSONArray(0).getJSONObject(0);
                            String messageStatus = jsonObjectStatus.getString("_logmessage");
                            String status_code = jsonObjectStatus.getString("_logcode");
                            if (status_code.equals("6447")) {


                                JSONArray eventTypeRows = new JSONArray();

                                eventTypeRows = resultCustomer.getJSONArray(1);

                                try {
                                    progressDialog.dismiss();
                                }catch (Exception e){


                                }



                                // A new list is built for each response rather than appended to,
                                // so repeated calls do not duplicate types.
                                arryListEvent  = new ArrayList<>();
                                for (int i =0; i < eventTypeRows.length(); i++){
                                    arryListEvent.add(eventTypeRows.getJSONObject(i).getString("stagename"));
                                }




                                CustomerStageList adapter = new CustomerStageList(AppoinmentList.this, arryListEvent);
                                adapter.notifyDataSetChanged();
                                spinner.setAdapter(adapter);





                            } else {
                                Toast.makeText(getApplicationContext(), messageStatus, Toast.LENGTH_SHORT).show();
                                try {
                                    progressDialog.dismiss();
                                }catch (Exception e){

                                }

                            }



                            try {
                                progressDialog.dismiss();
                            }catch (Exception e){

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                progressDialog.dismiss();
                            }catch (Exception e1){

                            }
                        }
                    }

                },


                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(AppoinmentList.this, "check your internet connection", Toast.LENGTH_LONG).show();
                        try {
                            progressDialog.dismiss();
                        }catch (Exception e){
                        }
                    }
                }
        );

        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }


}
