/*
 * Shows the signed-in user's quotations as an expandable list, one group per opportunity with its
 * product rows as children, and lets the user page through them, filter them, call contacts,
 * convert or cancel a quotation, or remove single products. Pages come from GET requests built
 * from the user and org ids in the "User" preferences, the page counter and an optional
 * delivery-date range, and each successful page is appended to arry, which the adapter reads
 * directly. Row handlers copy the chosen opportunity id, product id or product list into fields
 * before a dialog fires the matching request. A successful change clears arry, resets paging and
 * reloads from page zero. Most server replies are a "Response" array whose first inner array holds
 * a _logcode and _logmessage that decide the outcome.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tig.Util.Adapter.Adapter;
import com.crm.tigris.tig.Util.VolleyMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the list, its dialogs and every network call; state is kept in fields that
 * the listeners and Volley callbacks read and overwrite, so the order in which a handler sets a
 * field and then calls a request method matters.
 */
public class WishListMultiple extends AppCompatActivity
{
    /**
     * Initial date handed to the DatePickerDialog by onCreateDialog; the start and stop field
     * click handlers set it to tomorrow or to fifteen days ahead just before calling setDate.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Sent as the modeofpay query parameter by buyProduct; set to "cash" by waningAlert and by the
     * spinner in modeOfPayAlert when position 0 is chosen, otherwise to the chosen item text.
     */
    String modeofPay;
    /**
     * Holds the "Response" array of whichever request answered last; each response handler
     * replaces it, so it is only meaningful inside the callback that just set it.
     */
    JSONArray result;
    JSONObject logObject;
    JSONArray itemsArray;
    JSONArray extraArray;
    String orgid, userid;
    Integer qty;
    Button no_button;
    TextView warning_message;
    EditText textView_discount;
    String imagefield1;
    /**
     * Chooses what waningAlert's Yes button does: 1 starts AddtoBuyWishlistMultiple with the
     * selected products, 2 calls cancelWishlist. alert and buyOrCancelAlert set it before opening
     * waningAlert.
     */
    int action = 0;
    String[] items;
    /**
     * Call intent parked here while the CALL_PHONE permission is requested, so
     * onRequestPermissionsResult can start it once the user grants request code 1.
     */
    Intent callIntent;
    Double totalamount;
    Double tax;
    Double SGST;
    Double price;
    Double totaldiscount;
    Button cancel;
    Button buy;
    Button yes_button;
    /**
     * Paging flag: 0 lets the scroll listener request the next page, 1 is set when a page reply
     * has no item array or its first entry is null, after which reaching the bottom only shows a
     * toast.
     */
    int endOfList = 0;
    /**
     * Zero-based page index sent as the page parameter; the scroll listener increments it and
     * every reload path sets it back to 0.
     */
    int currentpage = 0;
    Typeface Roboto_Thin, Roboto_light, DroidSan;
    String string_total, new_date, string_mode_of_pay, string_oppurtunity_type, string_user_full_name, string_quaantity, string_contact, product_name, string_discount, modeofpay;
    private FloatingActionButton fab;
    FloatingActionButton fab2;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ArrayList<JSONObject> arrayList;
    private ProgressDialog progressDialog;
    ExpandableListView productList;
    /**
     * Flat list of the item objects from element 1 of each page reply; only its emptiness is
     * checked, to show the "No Quote found" toast.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    JSONArray jsonArrayMain = new JSONArray();
    JSONArray jsonArraySub = new JSONArray();
    JSONObject jsonObjectOppurtunity = new JSONObject();
    JSONObject jsonObjectProduct = new JSONObject();
    ArrayList<String> oppurtunitylist = new ArrayList<>();
    ArrayList<Integer> oppurtunityChange = new ArrayList<>();
    /**
     * Groups loaded so far, one JSONArray of product rows per opportunity, appended page by page;
     * the adapter receives this same object as settings, and it is replaced with a new empty array
     * whenever the list is reloaded from page zero.
     */
    JSONArray arry = new JSONArray();
    JSONArray ids = new JSONArray();
    /**
     * Opportunity-product id of the row whose close icon was tapped; removeWishProduct(boolean)
     * sends it as the id parameter.
     */
    String wishProductid = "";
    /**
     * oppurtunity_id is set by a group long-press or by alert and is sent by buyProduct and
     * cancelWishlist; InvoiceNumm starts empty and is filled by getinvoiceno just before
     * buyProduct runs.
     */
    String id_customer, currentDatas, mahesh2, message, message_waning, localTime, statusCode, InvoiceNumm = "", customr_id, unusedString, unusedString2, comment, oppurtunity_id;
    ImageLoader imageLoader;
    SearchView searchView;
    int idflag = 0;
    int colour;
    /**
     * Intent extra naming the screen that opened this activity; onBackPressed compares it with
     * "FCM".
     */
    String from = "";

    EditText startDate, stopDate;
    private int year2;
    private int month2;
    private int day2;
    /**
     * Tells showDate which field the picked date goes to: 1 for startDate, 2 for stopDate.
     */
    int selectedDatePicker = 1;
    /**
     * Delivery-date filter in yyyy-MM-dd form as written by getDateValue; an empty string is sent
     * as an empty parameter, which the request makes with no range chosen.
     */
    String startDateS = "", stopDateS = "";
    /**
     * Scratch date and time used only by filterOnClick to prefill the two date fields through
     * updateDisplay_2; mMonth is zero-based like Calendar.MONTH.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private int mAm;

    TextView CustomerDetailsTabName1;
    TextView textView_date, textView_time;
    EditText textView_mode_of_pay, textView_opportunity_type, textView_total_amount,
            textView_total_price, textView_quantity, textView_tax, textView_contact_number;

    TextInputLayout description_layout1, description_layout2, description_layout3, description_layout4, description_layout5, description_layout16, description_layout6, description_layout7;
    Double CGST;
    Double HST;
    /**
     * Name and phone of the group whose call button was tapped; passed to the contact adapter and
     * used as the number for the first contact row.
     */
    String customer_name_main = "", customer_phone_main = "";
    /**
     * Parsed "contactdata" of the group being called; its first object's "Contacts" array supplies
     * the rows after the first in contactListAlert.
     */
    JSONArray contactDataArray = new JSONArray();
    /**
     * Product ids of the long-pressed group, rebuilt on every long-press and passed to
     * AddtoBuyWishlistMultiple as the "product" extra.
     */
    ArrayList<String> mProductid = new ArrayList<>();

    /**
     * Full row objects of the long-pressed group, in the same order as mProductid; sent as a JSON
     * text extra named "arraylist".
     */
    ArrayList<JSONObject> mArray = new ArrayList<>();

    /**
     * Loads fonts and action bar styling, reads user, org and customer ids from the "User"
     * preferences, wires the filter button and scroll paging, and requests page 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list_multiple);

        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">"+ Constantss.QUOTATION_NAME + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        productList = (ExpandableListView) findViewById(R.id.listview);
        imageLoader = new ImageLoader(this);
        // The ids read here are concatenated into every request URL, so a missing key becomes the
        // text "null" in the query string.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);

        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        // The filter button is shown only when Constantss.SHOW_QUATION_DELIVERYDATE is true, so
        // without it the delivery-date parameters stay empty.
        if (Constantss.SHOW_QUATION_DELIVERYDATE) {
            fab2.setVisibility(View.VISIBLE);
        } else {
            fab2.setVisibility(View.GONE);
        }
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterOnClick();
            }
        });
        // Reading "from" is wrapped in a try so any failure while reading the extra falls back to
        // an empty string.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try
            {
                from = extras.getString("from");
            } catch (Exception e)
            {
                from = "";
                e.printStackTrace();
            }
        }
        // First page request; later pages come from the scroll listener below.
        WishListMultiple(true);

        // Fetches the next page when the user stops scrolling with the last row in view; onScroll
        // only records positions and onScrollStateChanged does the check.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentScrollState;
            private int currentFirstVisibleItem;
            private int currentVisibleItemCount;
            private int totalItem;
            private LinearLayout lBelow;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            // The bottom is reached when the rows from the first visible one to the end all fit on
            // screen: with 20 rows, first visible 15 and 5 visible, 20 - 15 == 5, so once the
            // state is SCROLL_STATE_IDLE the next page is requested.
            private void isScrollCompleted() {
                if (totalItem - currentFirstVisibleItem == currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {
                    // Guarded by endOfList so a reply with no items stops further page requests
                    // until a reload path sets it back to 0.
                    if (endOfList == 0) {
                        currentpage = currentpage + 1;
                        WishListMultiple(true);
                    }else if(endOfList==1){
                        Toast.makeText(getApplicationContext(), "No more Quote found", Toast.LENGTH_LONG).show();
                    }

                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);

                }
            }
        });
    }

    /**
     * Requests one page of quotations and appends its groups to arry, then rebuilds the adapter;
     * the progress dialog is created only when showProgress is true, and every call site passes
     * true except the reload after a cancel.
     */
    private void WishListMultiple(boolean showProgress) {
        final boolean finalShowProgress;
        if (showProgress) {
            finalShowProgress = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        } else {
            finalShowProgress = false;
        }
        // Page, single-user flag and both delivery-date strings all go in the query; empty date
        // strings send empty values.
        String url = "http://203.0.113.10:6600/wish_listMultiple?user_id="+userid+"&org_id="+orgid+"&page="+currentpage+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER+"&startDeliveryDate="+startDateS+"&stopDeliveryDate="+stopDateS;
        Log.d("urllll", url);
        // Only spaces are escaped before sending; other characters in the ids or dates are sent as
        // they are.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (finalShowProgress) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    result = new JSONArray();
                    result = json.getJSONArray("Response");

                    logObject = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();

                    // The status object is the first entry of the first inner array; a reply
                    // without it throws JSONException and lands in the catch below.
                    logObject = result.getJSONArray(0).getJSONObject(0);
                    message = logObject.getString("_logmessage");
                    statusCode = logObject.getString("_logcode");
                    // Only code 6021 changes the list; 5111, 6022 and any other code only show a
                    // toast.
                    if (statusCode.equals("6021")) {

                        itemsArray = new JSONArray();
                        // Element 1 holds this page's items; when it is missing, itemsArray stays
                        // the empty array created above, so the loop adds nothing and paging
                        // stops.
                        try {
                            itemsArray = result.getJSONArray(1);
                        } catch (Exception e) {
                            endOfList=1;
                        }
                        // An empty array also makes isNull(0) true, so a page with no rows ends
                        // paging as well.
                        if(itemsArray.isNull(0)){
                            endOfList=1;
                        }
                        for (int i = 0; i < itemsArray.length(); i++)
                        {
                            arrylist.add(itemsArray.getJSONObject(i));
                        }
                        int i1;
                        // Elements 1 through length-2 are appended to arry as groups, so element 1
                        // is both the item list above and the first group, and the last element is
                        // not added; after the loop i1 equals length-1, for example 6 when the
                        // reply has 7 elements.
                        for (i1 = 1; i1 < result.length() - 1; i1++)
                        {
                            arry.put(result.getJSONArray(i1));
                        }

                        if (arrylist.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "No Quote found", Toast.LENGTH_LONG).show();

                        }
                        // A new adapter over the whole arry is set each time, which returns the
                        // list to the top; the selection below puts it back.
                        ExpandableListAdapterWishlist adapterWishlist = new ExpandableListAdapterWishlist(WishListMultiple.this, arry);
                        productList.setAdapter(adapterWishlist);
                        adapterWishlist.notifyDataSetChanged();
                        // Scrolls to the first group of this page: groups added is i1-1, so with
                        // 10 groups before and a 7-element reply, 5 are added, the count becomes
                        // 15 and the selection is 15 - 5 = 10.
                        if(currentpage!=0) {
                            productList.setSelection(adapterWishlist.getGroupCount() - (i1 - 1));
                        }

                    }
                    else if (statusCode.equals("5111")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    else if (statusCode.equals("6022")) {
                        Toast.makeText(getApplicationContext(), "No Quote found", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    System.out.println("arraylist" + arrayList);
                    // The dialog is dismissed again inside a try so the handler does not throw
                    // when progressDialog was never created.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e1) {

                    }
                }
            }
        }, new Response.ErrorListener() {
            // Any Volley failure, including the timeout set below, only shows a toast; paging
            // fields are left unchanged, so the same page is requested again on the next scroll to
            // the bottom.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (finalShowProgress) {
                    progressDialog.dismiss();
                }
                Toast.makeText(WishListMultiple.this, "check your internet connection", Toast.LENGTH_LONG).show();

            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // Gives the request a 50 second timeout with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Sends the chosen opportunity with the invoice number and mode of payment to the sales
     * endpoint; reached only from getinvoiceno, which fills InvoiceNumm first.
     */
    private void buyProduct(boolean showProgress) {
        final boolean finalShowProgress;
        if (showProgress) {
            finalShowProgress = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        } else {
            finalShowProgress = false;
        }
        // oppurtunity_id, InvoiceNumm and modeofPay must already be set by the long-press,
        // getinvoiceno and the payment dialog respectively; they are read from fields at this
        // moment.
        String url = "http://203.0.113.10:6600/Wishlist_to_sales_multiple?user_id=" + userid + "&org_id=" + orgid+"&oppurtunity_id="+oppurtunity_id+"&invoicenum="+InvoiceNumm+"&modeofpay="+modeofPay;
        System.out.print("OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOPPPPPPPPPPPPPPPPP"+oppurtunity_id);
        System.out.print("ASSDFGGHJJKLKSDFGHJKLDFCGVHBJSDFGHJ"+url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (finalShowProgress) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    result = new JSONArray();
                    result = json.getJSONArray("Response");

                    logObject = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();

                    logObject = result.getJSONArray(0).getJSONObject(0);
                    message = logObject.getString("_logmessage");
                    statusCode = logObject.getString("_logcode");


                    // On 6130 the list is emptied and reloaded from page 0 so the converted
                    // quotation drops out; 6131 only shows the message and other codes do nothing
                    // visible.
                    if (statusCode.equals("6130")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        arry=new JSONArray();
                        arrylist=new ArrayList<>();
                        currentpage=0;
                        endOfList=0;
                        WishListMultiple(true);

                    } else if (statusCode.equals("6131")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(WishListMultiple.this, "check your internet connection", Toast.LENGTH_LONG).show();

            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Cancels the opportunity held in oppurtunity_id and, when the server reports success, reloads
     * the list from page 0.
     */
    private void cancelWishlist(boolean showProgress) {
        final boolean finalShowProgress;
        if (showProgress) {
            finalShowProgress = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        } else {
            finalShowProgress = false;
        }
        String url = "http://203.0.113.10:6600/cancel_wishlist?user_id=" + userid + "&org_id=" + orgid+"&oppurtunity_id="+oppurtunity_id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (finalShowProgress) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    result = new JSONArray();
                    result = json.getJSONArray("Response");

                    logObject = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();

                    logObject = result.getJSONArray(0).getJSONObject(0);
                    message = logObject.getString("_logmessage");
                    statusCode = logObject.getString("_logcode");


                    // Both 6140 and 6171 count as success and show the same toast.
                    if (statusCode.equals("6140") || statusCode.equals("6171")) {
                        Toast.makeText(getApplicationContext(), "Wish canceled successfully", Toast.LENGTH_SHORT).show();
                        arry=new JSONArray();
                        currentpage=0;
                        endOfList=0;
                        // Reloads without a progress dialog, so the onResponse of that load skips
                        // its first dismiss.
                        WishListMultiple(false);
                    } else if (statusCode.equals("6141")) {
                        Toast.makeText(getApplicationContext(), "Sorry there is an error..!", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (finalShowProgress) {
                    progressDialog.dismiss();
                }
                Toast.makeText(WishListMultiple.this, "check your internet connection", Toast.LENGTH_LONG).show();

            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Posts a JSON body of userid, orgid and the given id array to the remove endpoint and closes
     * the activity when the reply's "error" field reads "null".
     */
    public void removeWishProduct(JSONArray jsonArray) throws JSONException {
        // Shows the existing progressDialog field instead of creating one, so an earlier request
        // method must already have created it.
        progressDialog.show();
        JSONObject json = new JSONObject();
        json.put("userid", userid);
        json.put("orgid", orgid);
        json.put("id", jsonArray);

        final String requestBody = json.toString();
        Log.d("array", requestBody.toString());
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "http://203.0.113.10:6600/removeWishProduct",
                new Response.Listener<NetworkResponse>() {

                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            JSONObject resultJs = new JSONObject();
                            // getString turns a JSON null into the text "null", so that text is
                            // the success test; any other value or a reply without "error" shows
                            // the network toast.
                            if (result.getString("error").toString().equals("null")) {
                                Toast.makeText(getApplicationContext(), "Product removed from  wishlist successfully", Toast.LENGTH_LONG).show();

                                // finish() leaves the screen instead of reloading the list.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();

                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "check your internet connection", Toast.LENGTH_LONG).show();

                progressDialog.dismiss();
            }
        }) {
            // Declares the body as JSON because getBody below sends the serialized object rather
            // than multipart data.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // Unlike the GET requests here, this one keeps Volley's default retry count with a 50
        // second timeout.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(volleyMultipartRequest);
    }
    /**
     * Deletes the single product whose id is in wishProductid and, on code 6303, reloads the list
     * from page 0; any other code just shows the server message.
     */
    private void removeWishProduct(boolean showProgress) {
        final boolean finalShowProgress;
        if (showProgress) {
            finalShowProgress = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        } else {
            finalShowProgress = false;
        }
        // wishProductid must be set by the close icon handler before removeWishProductAlert calls
        // this.
        String url = "http://203.0.113.10:6600/remove_wish_product?user_id=" + userid + "&org_id=" + orgid+"&id="+wishProductid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (finalShowProgress) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    result = new JSONArray();
                    result = json.getJSONArray("Response");

                    logObject = new JSONObject();

                    logObject = result.getJSONArray(0).getJSONObject(0);
                    message = logObject.getString("_logmessage");
                    statusCode = logObject.getString("_logcode");


                    if (statusCode.equals("6303")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        arry=new JSONArray();
                        arrylist=new ArrayList<>();
                        currentpage=0;
                        endOfList=0;
                        WishListMultiple(true);
                    } else  {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e1) {

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(WishListMultiple.this, "check your internet connection", Toast.LENGTH_LONG).show();

            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        try {
            progressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Expandable adapter over an array of groups, each a JSONArray of product rows; group headers
     * read the first row, children read row childPosition.
     */
    public class ExpandableListAdapterWishlist extends BaseExpandableListAdapter {

        Context context;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject wishObject;
        /**
         * Same array object as the activity's arry when constructed, so rows appended to arry by
         * later pages are visible here until arry is replaced.
         */
        JSONArray settings;
        String status;

        public ExpandableListAdapterWishlist(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);
        }

        /**
         * One group per inner array of settings.
         */
        @Override
        public int getGroupCount() {
            return settings.length();
        }

        /**
         * Returns 0 when the group index is not an inner array, so a malformed group shows no
         * children instead of throwing.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int size = 0;
            try {
                size = settings.getJSONArray(groupPosition).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return size;
        }

        /**
         * Returns null and, below, id 0 because rows are read straight from settings inside the
         * view methods, not through these lookups.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * hasStableIds is false because the ids returned above are all 0.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Builds a header from the group's first row: company, customer, grand total, salesperson,
         * optional quotation number and supply date, and a relative created date; it also attaches
         * the image, call, long-press and tap handlers.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // A recycled convertView is refilled, not inflated again; the optional quotation
            // number and supply date are set only when present, so a reused view can keep the text
            // from its earlier group.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.wishlist_row, null);
            }
            ids = new JSONArray();
            try {
                TextView customerLocation = (TextView) rowView.findViewById(R.id.WishListCustomerLocation);
                TextView customerName = (TextView) rowView.findViewById(R.id.WishListCustomertName);
                TextView customerTotalPrice = (TextView) rowView.findViewById(R.id.WishListTimeRate);
                TextView customerStatus = (TextView) rowView.findViewById(R.id.WishListProductAmount);
                TextView customerLastLogin = (TextView) rowView.findViewById(R.id.WishListProductTax);
                TextView customerbp = (TextView) rowView.findViewById(R.id.WishListProductqty);
                LinearLayout wishlistLayout = (LinearLayout) rowView.findViewById(R.id.wishlistLayout);
                TextView textView4 = (TextView) rowView.findViewById(R.id.textView4);
                textView4.setVisibility(View.VISIBLE);

                final ImageView wishImage = (ImageView) rowView.findViewById(R.id.WishListImage);
                // The group position is stored as a tag so click handlers read the position of the
                // row currently bound to the view.
                wishImage.setTag(groupPosition);
                wishImage.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));

                final ImageView callBtn = (ImageView) rowView.findViewById(R.id.callbtn);
                callBtn.setTag(groupPosition);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                String imageFieldUrl, TotalRate, datefield;
                // Header fields come only from row 0 of the group; a group with no rows throws
                // here and the catch leaves the view unfilled.
                imageFieldUrl = (settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerimage"));
                datefield = settings.getJSONArray(groupPosition).getJSONObject(0).getString("createddate");
                String deliveryDateString = null;


                // A JSON null arrives as the text "null", so it and a blank URL both show the
                // default user picture.
                if (imageFieldUrl.equals("null") || imageFieldUrl.trim().equals("")) {

                    wishImage.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                } else {
                    // Turns the encoded "media%26" back into "media&" before the URL is handed to
                    // ImageLoader.
                    imageFieldUrl = imageFieldUrl.replace("media%26", "media&");
                    imageLoader.DisplayImage(WishListMultiple.this, imageFieldUrl, wishImage, false, 512);
                }


                Double cgst = 0.0;
                Double sgst = 0.0;
                Double tax = 0.0;

                try {
                    sgst = (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").equals(null))
                            ? Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").toString().trim()) : 0;
                    cgst = (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST").equals(null))
                            ? Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST")) : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    sgst = 0.0;
                    cgst = 0.0;
                }
                tax = sgst + cgst;


                customerName.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("companyname"));

                textView4.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("customername"));
                // The grand total is parsed as a double before display, so a value of 1250 shows
                // as 1250.0 after the rupee sign; a non-numeric total throws and skips the rest of
                // the header.
                TotalRate = "Grand total : \u20B9" + Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount").toString().trim());
                customerTotalPrice.setText(TotalRate);
                customerStatus.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("userfullname"));
                // Quotation number and delivery date are optional keys and are read only when
                // present.
                if (settings.getJSONArray(groupPosition).getJSONObject(0).has("QuotationNumber")) {
                    customerLocation.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("QuotationNumber"));
                }
                if (settings.getJSONArray(groupPosition).getJSONObject(0).has("deliveryDate")) {
                    deliveryDateString = settings.getJSONArray(groupPosition).getJSONObject(0).getString("deliveryDate");
                }


                // The parse reads just the leading yyyy-MM-dd, so a created date with a trailing
                // time part still parses; the result is used for the relative span below.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = simpleDateFormat.parse(datefield);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Long time = date.getTime();
                if (deliveryDateString != null) {
                    try {
                        Date deliveryDate = simpleDateFormat.parse(deliveryDateString);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String st = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(deliveryDate);
                        customerbp.setText("Supply Date: " + st);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shows the created date relative to now at second granularity, for example "2
                // days ago".
                customerLastLogin.setText("Created Date: " + DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));

                // Stores the group's customer id under "customer_id" in the "User" preferences
                // before opening CustomerDetails, which is where that screen's id is read from.
                wishImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            int pos_nwo = (Integer) wishImage.getTag();
                            String customer_id = settings.getJSONArray(pos_nwo).getJSONObject(0).getString("customerid");
                            editor.putString("customer_id", customer_id);
                            editor.commit();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


                        // Copies the group's first contact number and customer name into the
                        // shared fields before contactListAlert reads them.
                        callBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int pos_num = (Integer) callBtn.getTag();
                                String customer_phone_1 = "";
                                String customer_name = "";
                                try {
                                    customer_phone_1 = settings.getJSONArray(pos_num).getJSONObject(0).getString("contactnumber");
                                    customer_name = settings.getJSONArray(pos_num).getJSONObject(0).getString("customername");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                customer_phone_main = customer_phone_1;
                                customer_name_main = customer_name;
                                contactListAlert(pos_num);
                            }
                        });

                // A long press collects the opportunity id, product ids and rows of this group
                // into fields, then opens the buy-or-cancel choice; returning true stops the press
                // from also counting as a tap.
                wishlistLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        int pos_num = (Integer) callBtn.getTag();

                        try {
                            oppurtunity_id=settings.getJSONArray(pos_num).getJSONObject(0).getString("oppurtunity_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        int size=0;
                        try {
                            size = settings.getJSONArray(pos_num).length();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // New lists on each long press so products from a previously pressed group
                        // do not remain.
                        mProductid=new ArrayList<>();
                        mArray=new ArrayList<>();
                        for(int i=0;i<size;i++) {

                            try {
                                mProductid.add(settings.getJSONArray(pos_num).getJSONObject(i).getString("productid"));
                                mArray.add(settings.getJSONArray(pos_num).getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        buyOrCancelAlert();

                        return true;
                    }
                });

                // Tapping toggles the group using the isExpanded value passed when this header was
                // last bound.
                wishlistLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos_num = (Integer) callBtn.getTag();
                        if (isExpanded) {
                            productList.collapseGroup(pos_num);
                        } else {

                            productList.expandGroup(pos_num);
                        }


                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }

        /**
         * Builds one product row: name, description, category, quantity, unit price, discount,
         * line total and combined tax; the tap opens alert for the row and the close icon starts
         * removal.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.wishlist_sub_row, null);
            }
            try {
                TextView customerName = (TextView) rowView.findViewById(R.id.WishListCustomertName);
                TextView quantity = (TextView) rowView.findViewById(R.id.WishListCustomerLocation);
                TextView customerLocation = (TextView) rowView.findViewById(R.id.WishListProductAmount);
                TextView customerTotalPrice = (TextView) rowView.findViewById(R.id.WishListTimeRate);
                TextView tax = (TextView) rowView.findViewById(R.id.WishListProductTax);
                TextView customerbp = (TextView) rowView.findViewById(R.id.WishListProductqty);
                TextView prodDescription = (TextView) rowView.findViewById(R.id.WishListProductDescription);
                TextView prodCategory = (TextView) rowView.findViewById(R.id.WishListProductCategory);
                prodDescription.setVisibility(View.VISIBLE);
                prodCategory.setVisibility(View.VISIBLE);

                LinearLayout wishlistLayout = (LinearLayout) rowView.findViewById(R.id.wishlistLayout);

                final ImageView close = (ImageView) rowView.findViewById(R.id.close);
                // Tags hold the group position; the click handlers use the captured groupPosition
                // and childPosition directly.
                close.setTag(groupPosition);
                close.setVisibility(View.VISIBLE);

                wishlistLayout.setBackgroundColor(getResources().getColor(R.color.litegray));
                final ImageView wishImage = (ImageView) rowView.findViewById(R.id.WishListImage);
                wishImage.setTag(groupPosition);
                wishImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                final ImageView callBtn = (ImageView) rowView.findViewById(R.id.callbtn);
                callBtn.setTag(groupPosition);
                callBtn.setVisibility(View.GONE);
                TextView textView4 = (TextView) rowView.findViewById(R.id.textView4);
                textView4.setVisibility(View.GONE);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                String imageFieldUrl, amount, qty, discount;
                // These reads throw for a row missing any of these keys, and the catch at the end
                // returns the view partly filled.
                imageFieldUrl = (settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1"));


                discount = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("discount");
                qty = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                amount = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("Amount");
                if (imageFieldUrl.equals("null") || imageFieldUrl.trim().equals("")) {
                    if ((groupPosition + 1) == 0) {
                        imageLoader.DisplayImage(WishListMultiple.this, "http://203.0.113.20/Salespad//images/noimage.jpg", wishImage, false, 512);
                    } else {
                        wishImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

                    }
                } else {
                    imageFieldUrl = imageFieldUrl.replace("media%26", "media&");
                    imageLoader.DisplayImage(WishListMultiple.this, imageFieldUrl, wishImage, false, 512);
                }


                // Combined tax is SGST plus CGST; any parse failure sets both to 0, so a row with
                // SGST 9 and CGST 9 shows 18.0%, while a bad value shows 0.0%.
                Double cgst = 0.0;
                Double sgst = 0.0;
                Double tax1 = 0.0;
                try {
                    sgst = (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null))
                            ? Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").toString().trim()) : 0;
                    cgst = (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null))
                            ? Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST")) : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    sgst = 0.0;
                    cgst = 0.0;
                }
                tax1 = cgst + sgst;

                // Each numeric field that arrives as the text "null" is replaced by "0" so the
                // parseDouble calls below get a number.
                String price = "";
                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price").equals("null")) {
                    price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                } else {
                    price = "0";
                }

                if (price.equals("null")) {
                    price = "0";
                }
                if (qty.equals("null")) {
                    qty = "0";
                }
                if (discount.equals("null")) {
                    discount = "0";
                }
                if (amount.equals("null")) {
                    amount = "0";
                }
                Double price_1 = Double.parseDouble(price.toString().trim());
                Double quantity_1 = Double.parseDouble(qty.toString().trim());
                Double discount_1 = Double.parseDouble(discount.toString().trim());

                Double tax_1 = tax1;


                customerName.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname"));
                quantity.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname"));

                prodDescription.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("description"));

                prodCategory.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("category"));

                customerbp.setText("Qty. :" + qty.toString().trim());
                customerbp.setVisibility(View.VISIBLE);

                // "Amount" shows the discount in rupees; any other DiscountType value shows it as
                // a percentage.
                String discountType = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("DiscountType").toString();

                String wishListLoc = "Price : \u20B9" + Double.parseDouble(price.toString().trim());
                quantity.setText(wishListLoc);
                if (discountType.equals("Amount")) {
                    customerLocation.setText("Discount (\u20B9): " + discount);
                } else {
                    customerLocation.setText("Discount (%): " + discount);
                }


                String TotalRate = "Total :\u20B9" + Double.parseDouble(amount.toString().trim());
                customerTotalPrice.setText(TotalRate);
                tax.setText("Tax    : " + tax1 + "%");
                // The tax line is visible only when Constantss.IS_GST_ENABLE is 1.
                if (Constantss.IS_GST_ENABLE==1) {
                    tax.setVisibility(View.VISIBLE);
                }
                else
                    tax.setVisibility(View.GONE);

                // isChildSelectable is false, so the tap is caught by this layout listener, which
                // opens the product detail dialog.
                wishlistLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            alert(settings.getJSONArray(groupPosition).getJSONObject(childPosition));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

// function to remove product from wishlist
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos_number = (Integer) close.getTag();
                        idflag = 1;
                        try {
                            // Sets idflag and stores the product's opportunity-product id before
                            // the confirmation dialog, which sends the removal with that id.
                            wishProductid = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("oppurtunityproducts_id");
                            removeWishProductAlert(groupPosition,childPosition);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }

        /**
         * Children are not selectable through the list; the row's own listeners handle taps.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

    }
    /**
     * Asks to confirm removing one product; on Yes it drops the row from arry locally, removes the
     * group if it became empty, then sends the removal, whose success reply reloads the list
     * anyway.
     */
    private void removeWishProductAlert(int pos_number,int childPosition) {
        Dialog deleteDialog = new Dialog(WishListMultiple.this);
        deleteDialog.setContentView(R.layout.wishtpbuyclick);

        deleteDialog.setTitle(Html.fromHtml("<font color='#f44336'>Remove product </font>"));
        deleteDialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        TextView warning_message = (TextView) deleteDialog.findViewById(R.id.message);
        yes_button = (Button) deleteDialog.findViewById(R.id.yes_button);
        no_button = (Button) deleteDialog.findViewById(R.id.cancel_button);
        warning_message.setText("Do you want to remove this product from "+Constantss.QUOTATION_NAME+" ?");
        warning_message.setVisibility(View.VISIBLE);
        yes_button.setText("Yes");
        no_button.setText("No");
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // JSONArray.remove exists from API 19 (KITKAT), so on older devices the local
                    // row stays and only the server request removes it.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                        arry.getJSONArray(pos_number).remove(childPosition);
                    }
                    // A group left with no rows is dropped as well, because getGroupView reads row
                    // 0 of every group.
                    if(arry.getJSONArray(pos_number).length()==0){
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                            arry.remove(pos_number);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                removeWishProduct(true);
                deleteDialog.dismiss();
            }
        });

        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the invoice format and last number, builds the next invoice number into InvoiceNumm,
     * and then calls buyProduct, so the sale is only sent after this reply arrives.
     */
    private void getinvoiceno(boolean showProgress) {
        final boolean finalShowProgress;
        if (showProgress) {
            finalShowProgress = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        } else {
            finalShowProgress = false;
        }
        final String url = "http://203.0.113.10:6600/getEstimateInvoice?userid=" + userid + "&orgid=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (finalShowProgress) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject resultResponse = new JSONObject(response);
                    JSONArray resultsArray = new JSONArray();
                    resultsArray = resultResponse.getJSONArray("Response");
                    JSONObject LogObj = new JSONObject();
                    JSONObject InvoiceFormatObj = new JSONObject();
                    JSONObject InvoicenumObj = new JSONObject();
                    JSONObject InvoiceDetailsObj = new JSONObject();
                    LogObj = resultsArray.getJSONArray(0).getJSONObject(0);
                    String logMessage = LogObj.getString("_logmessage");
                    String logcode = LogObj.getString("_logcode");

                    // Only code 6093 with a non-empty element 1 continues to the sale; other codes
                    // show the server message.
                    if (logcode.equals("6093")) {
                        JSONArray extraArray = new JSONArray();

                        // Element 1 holds the format, element 2 the last number and element 3
                        // details; missing elements 2 or 3 throw JSONException into the catch.
                        if (resultsArray.getJSONArray(1).length() != 0) {

                            InvoiceFormatObj = resultsArray.getJSONArray(1).getJSONObject(0);
                            InvoicenumObj = resultsArray.getJSONArray(2).getJSONObject(0);
                            InvoiceDetailsObj = resultsArray.getJSONArray(3).getJSONObject(0);

                            String InvoiceFormat = InvoiceFormatObj.getString("InvoiceFormat");

                            int Invoicenum = Integer.parseInt(InvoicenumObj.getString("InvoiceNum"));
                            progressDialog.dismiss();

                            // Every "num" in the format becomes the last number plus one, so
                            // format "INV-num" with InvoiceNum 41 gives "INV-42"; a non-numeric
                            // InvoiceNum throws NumberFormatException, which this catch does not
                            // handle.
                            String num = InvoiceFormat.replace("num", Integer.toString(Invoicenum + 1));


                            Calendar cal = Calendar.getInstance();

                            SimpleDateFormat month_date = new SimpleDateFormat("MMM");

                            String month_name = month_date.format(cal.getTime());
                            int year = cal.get(Calendar.YEAR);

                            // Then every "mm" becomes the current short month name and every "yy"
                            // the four-digit year; "num" is replaced first, so the inserted number
                            // is not touched by these two.
                            String yy = num.replace("mm", month_name).replace("yy", Integer.toString(year));

                            InvoiceNumm=yy;
                            buyProduct(true);
                        }
                    }
                    else {
                        Toast.makeText(getApplicationContext(), logMessage, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(WishListMultiple.this, "check your internet connection", Toast.LENGTH_LONG).show();

            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Fills the read-only product detail dialog from one product row and sets the shared fields
     * used by the buy and cancel buttons, including oppurtunity_id.
     */
    private void alert(JSONObject jsonObject) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen_3);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>"+ Constantss.QUOTATION_NAME+" Product details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);

        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        textView_mode_of_pay = (EditText) dialog.findViewById(R.id.textView_modeofpay);
        textView_opportunity_type = (EditText) dialog.findViewById(R.id.textView_opportunity_type);
        textView_total_amount = (EditText) dialog.findViewById(R.id.textView_total);
        textView_total_price = (EditText) dialog.findViewById(R.id.textView_total_amount);
        textView_quantity = (EditText) dialog.findViewById(R.id.textView_quantity);
        textView_tax = (EditText) dialog.findViewById(R.id.textView_tax);
        textView_discount = (EditText) dialog.findViewById(R.id.textView_discount);
        textView_contact_number = (EditText) dialog.findViewById(R.id.textView_contact_number);
        EditText textView_comment = (EditText) dialog.findViewById(R.id.textView_comment);

        cancel = (Button) dialog.findViewById(R.id.cancel);
        buy = (Button) dialog.findViewById(R.id.buy);
        ImageView bgImage = (ImageView) dialog.findViewById(R.id.bgimage);

        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.buttonLayout);
        LinearLayout commentLayout = (LinearLayout) dialog.findViewById(R.id.commentsLayout);
        LinearLayout layoutModePayLay = (LinearLayout) dialog.findViewById(R.id.layoutModeofPay);
        commentLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        LinearLayout taxLayout= (LinearLayout) dialog.findViewById(R.id.taxLayout);
        // The tax block is visible only when Constantss.IS_GST_ENABLE is 1.
        if (Constantss.IS_GST_ENABLE==1) {
            taxLayout.setVisibility(View.VISIBLE);
        }
        else
            taxLayout.setVisibility(View.GONE);

        description_layout1 = (TextInputLayout) dialog.findViewById(R.id.description_layout1);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        description_layout5 = (TextInputLayout) dialog.findViewById(R.id.description_layout5);
        description_layout16 = (TextInputLayout) dialog.findViewById(R.id.description_layout16);
        description_layout6 = (TextInputLayout) dialog.findViewById(R.id.description_layout6);
        description_layout7 = (TextInputLayout) dialog.findViewById(R.id.description_layout7);
        layoutModePayLay.setVisibility(View.GONE);
        description_layout1.setHint("customer name");
        description_layout2.setHint("Product name");
        description_layout3.setHint("Price ");
        description_layout4.setHint("Quantity");
        description_layout5.setHint("Mode of payment");
        description_layout16.setHint("Total");
        description_layout6.setHint("Discount");
        description_layout7.setHint("Contact number");


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Buy and cancel only set action and open waningAlert, which performs the chosen step.
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                action = 1;
                waningAlert();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                action = 2;
                waningAlert();
            }
        });
        Double tax1 = 0.0;
        try {
            string_total = jsonObject.getString("Amount");
            string_mode_of_pay = jsonObject.getString("modeofpay");
            string_oppurtunity_type = jsonObject.getString("customername");
            string_user_full_name = jsonObject.getString("userfullname");
            string_quaantity = jsonObject.getString("qty");
            string_contact = jsonObject.getString("contactnumber");
            product_name = jsonObject.getString("productname");
            string_discount = jsonObject.getString("discount");
            new_date = jsonObject.getString("createddate");
            imagefield1 = jsonObject.getString("productimage1");
            comment = jsonObject.getString("comments").toString();
            oppurtunity_id = jsonObject.getString("oppurtunity_id");
            modeofpay = jsonObject.getString("modeofpay");
            // Numeric fields are parsed here; parse errors throw NumberFormatException, which the
            // JSONException catch below does not cover.
            qty = Integer.parseInt(jsonObject.getString("qty"));
            totalamount = Double.parseDouble(jsonObject.getString("Amount"));
            price = Double.parseDouble(jsonObject.getString("price"));
            totaldiscount = Double.parseDouble(jsonObject.getString("totaldiscount"));
            tax = Double.parseDouble(jsonObject.getString("tax"));
            SGST = Double.parseDouble(jsonObject.getString("SGST"));
            CGST = Double.parseDouble(jsonObject.getString("CGST"));

            try {
                // Shown tax is SGST plus CGST, so 9 and 9 show 18.0%.
                tax1 = SGST + CGST;
            } catch (Exception e) {
            }
            try {
                // createddate is read as a UTC ISO timestamp ending in Z and then formatted as
                // date and time in the device's default zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = dateFormat.parse(new_date);

                SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat simpleDateformat2 = new SimpleDateFormat("HH:mm:ss");
                currentDatas = simpleDateformat.format(date);
                String currentTime = simpleDateformat2.format(date);
                System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + currentDatas);
                System.out.println("my timeeeeeeeeee" + currentTime);

                // The time text is parsed again to print it in 12-hour form, so "14:05:00" becomes
                // "2:05 pm".
                final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                final Date dateObj = sdf.parse(currentTime);
                mahesh2 = new SimpleDateFormat("h:mm a").format(dateObj).toLowerCase();


            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomerDetailsTabName1.setText(product_name);
        textView_date.setText(currentDatas);
        textView_time.setText(mahesh2);
        textView_total_price.setText("\u20B9" + price);
        textView_mode_of_pay.setText(string_mode_of_pay);
        textView_opportunity_type.setText(product_name);
        textView_total_amount.setText("\u20B9" + string_total);
        textView_quantity.setText(string_quaantity);
        textView_tax.setText(tax1 + "%");
        textView_discount.setText(string_discount);
        textView_contact_number.setText(string_contact);
        textView_comment.setText(comment);

        // A JSON null reaches here as "null" and, like an empty value, shows the bundled no-image
        // picture.
        if (imagefield1.equals("null") || imagefield1.equals("")) {
            bgImage.setImageResource(R.drawable.noimage);
        } else {
            String imageUrl = imagefield1.replace("media%26", "media&");
            imageLoader.DisplayImage(this, imageUrl, bgImage, false, 512);
        }

    }


    /**
     * Confirmation dialog whose text and Yes action depend on action: 1 opens
     * AddtoBuyWishlistMultiple, 2 cancels the quotation; No only closes it.
     */
    private void waningAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.waning);
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button = (Button) dialog.findViewById(R.id.yes_button);
        no_button = (Button) dialog.findViewById(R.id.cancel_button);
        warning_message = (TextView) dialog.findViewById(R.id.warning_mesage_textview);

        // Any value other than 1 shows the cancel text; the Yes handler acts only on 1 or 2.
        if (action == 1) {
            warning_message.setText("Want to convert this "+Constantss.QUOTATION_NAME+" to "+Constantss.INVOICE_NAME+" ...?");
        } else {
            warning_message.setText("Want to cancel this "+Constantss.QUOTATION_NAME+"...?");
        }

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Passes the long-pressed group's product ids and rows to the next screen with
                // from set to "orderlist"; mProductid and mArray must be filled by the long-press
                // first.
                if (action == 1) {
                    modeofPay="cash";
                    Intent intent2=new Intent(getApplicationContext(),AddtoBuyWishlistMultiple.class);
                    intent2.putStringArrayListExtra("product",mProductid);
                    intent2.putExtra("arraylist",mArray.toString());
                    intent2.putExtra("from","orderlist");
                    startActivity(intent2);
                    dialog.dismiss();
                } else if (action == 2) {
                    cancelWishlist(true);
                    dialog.dismiss();
                }
            }
        });

        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Choice dialog for the long-pressed group: Yes leads to conversion and the second button,
     * labelled as cancelling the quotation, leads to cancellation; both go through waningAlert.
     */
    private void buyOrCancelAlert() {
        Dialog deleteDialog = new Dialog(WishListMultiple.this);
        deleteDialog.setContentView(R.layout.wishtpbuyclick);

        deleteDialog.setTitle(Html.fromHtml("<font color='#f44336'>Buy or Cancel " + Constantss.QUOTATION_NAME + " </font>"));
        deleteDialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button = (Button) deleteDialog.findViewById(R.id.yes_button);
        no_button = (Button) deleteDialog.findViewById(R.id.cancel_button);
        TextView warning_message = (TextView) deleteDialog.findViewById(R.id.message);
        warning_message.setText("Buy or Cancel");
        yes_button.setText(Constantss.INVOICE_NAME);
        no_button.setText("Cancel "+ Constantss.QUOTATION_NAME);

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action = 1;
                waningAlert();
                deleteDialog.dismiss();
            }
        });

        // This button does not just close the dialog; it sets action 2 so the next confirmation
        // cancels the quotation.
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action = 2;
                waningAlert();
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Asks for a mode of payment from Constantss.MODE_OF_PAY_ITEMS, then starts the invoice-number
     * request that leads to buyProduct.
     */
    private void modeOfPayAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.waning);
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button = (Button) dialog.findViewById(R.id.yes_button);
        no_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView warning_message = (TextView) dialog.findViewById(R.id.warning_mesage_textview);
        final Spinner dropdown = (Spinner) dialog.findViewById(R.id.spinner);

        items = Constantss.MODE_OF_PAY_ITEMS;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);

        // The spinner is backed by MyArrayAdapter, which reads the same items array assigned
        // above.
        MyArrayAdapter myArrayAdapter = new MyArrayAdapter(this);
        dropdown.setAdapter(myArrayAdapter);
        dropdown.setVisibility(View.VISIBLE);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // modeofPay follows the selection, except position 0, which is forced to "cash".
                modeofPay = items[dropdown.getSelectedItemPosition()];
                if (dropdown.getSelectedItemPosition() == 0) {
                    modeofPay="cash";

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        warning_message.setText("Select mode of pay .");
        yes_button.setText("Proceed");
        no_button.setText("Cancel");

            yes_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Position 0 counts as no choice: the dialog stays open with a prompt, and any
                    // other position fetches the invoice number and closes the dialog.
                    if (dropdown.getSelectedItemPosition() == 0) {
                        modeofPay = "cash";
                        Toast.makeText(getApplicationContext(), "Please select mode of pay", Toast.LENGTH_LONG).show();

                    } else {
                        getinvoiceno(true);
                        dialog.dismiss();
                    }
                }
            });

        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Handles request code 1, sent by contactListAlert when asking for CALL_PHONE; if granted, the
     * parked callIntent is started, otherwise nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                return;
            }
        }
    }

    /**
     * Spinner adapter over the activity's items array; it reuses the ListContent holder from
     * AddFeadback to keep the text view found once per inflated row.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(WishListMultiple context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is its own position; the selection handler reads items by position instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            AddFeadback.ListContent holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) view.findViewById(R.id.spinnertextView);

                view.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) view.getTag();
            }
            holder.name.setText("" + items[position]);


            return view;
        }
    }

    /**
     * The action-bar up arrow behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }

    /**
     * Finishes as usual and, when opened with from "FCM", starts Salespad_navigation as a fresh
     * task so the user does not leave the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (from.equals("FCM")) {
            Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    /**
     * Opens the delivery-date filter: two date fields prefilled with tomorrow and fifteen days
     * ahead, a Filter button that applies them, an "All" entry that clears them, and Cancel.
     */
    private void filterOnClick() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_time_filter);
        dialog.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.colorSecondary) + "'>Proceed to checkout </font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        Typeface Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");


        startDate = (EditText) dialog.findViewById(R.id.startdate);
        stopDate = (EditText) dialog.findViewById(R.id.stopdate);

        LinearLayout deliveryLayout, dueDateLayout;
        deliveryLayout = (LinearLayout) dialog.findViewById(R.id.deliveryLayout);
        dueDateLayout = (LinearLayout) dialog.findViewById(R.id.dueDateLayout);

        deliveryLayout.setVisibility(View.VISIBLE);
        dueDateLayout.setVisibility(View.VISIBLE);


        Button filterButton = (Button) dialog.findViewById(R.id.filter);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
        TextView allTextView = (TextView) dialog.findViewById(R.id.allT);
        allTextView.setText("All "+Constantss.QUOTATION_NAME);
        TextInputLayout deliveDate, dueDate;

        deliveDate = (TextInputLayout) dialog.findViewById(R.id.deliveryLayoutHint);
        dueDate = (TextInputLayout) dialog.findViewById(R.id.dueDateHint);
        deliveDate.setHint("Start "+Constantss.QUATION_DELIVERYDATE_NAME);
        dueDate.setHint("End "+Constantss.QUATION_DELIVERYDATE_NAME);


        // Start field default is tomorrow; updateDisplay_2 reads the m* fields set just before it,
        // so each pair of assignments must come before its call.
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        String time = mHour + ":" + mMinute;
        updateDisplay_2(1);

        // Stop field default is fifteen days from today.
        final Calendar c2 = Calendar.getInstance();
        c2.add(Calendar.DATE, 15);
        mYear = c2.get(Calendar.YEAR);
        mMonth = c2.get(Calendar.MONTH);
        mDay = c2.get(Calendar.DAY_OF_MONTH);
        mHour = c2.get(Calendar.HOUR_OF_DAY);
        mMinute = c2.get(Calendar.MINUTE);
        updateDisplay_2(2);

        // Each date field picks a default date, records which field is being edited, then opens
        // the shared date picker.
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c1 = Calendar.getInstance();
                c1.add(Calendar.DATE, 1);
                month = c1.get(Calendar.MONTH);
                day = c1.get(Calendar.DAY_OF_MONTH);
                year = c1.get(Calendar.YEAR);

                selectedDatePicker = 1;
                setDate(view);
            }
        });

        stopDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c1 = Calendar.getInstance();
                c1.add(Calendar.DATE, 15);
                month = c1.get(Calendar.MONTH);
                day = c1.get(Calendar.DAY_OF_MONTH);
                year = c1.get(Calendar.YEAR);
                selectedDatePicker = 2;
                setDate(view);

            }
        });
        // Applies the range: converts both fields, empties arry and the list, resets the page and
        // requests page 0 with the new dates.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDateValue();
                dialog.dismiss();
                arry=new JSONArray();
                arrylist=new ArrayList<>();
                currentpage=0;
                ExpandableListAdapterWishlist adapterWishlist = new ExpandableListAdapterWishlist(WishListMultiple.this, arry);
                productList.setAdapter(adapterWishlist);
                adapterWishlist.notifyDataSetChanged();

                WishListMultiple(true);

            }
        });
        // Clears both date strings so the next request carries no range, then reloads from page 0.
        allTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                arry=new JSONArray();
                arrylist=new ArrayList<>();
                currentpage=0;
                startDateS="";
                stopDateS="";
                ExpandableListAdapterWishlist adapterWishlist = new ExpandableListAdapterWishlist(WishListMultiple.this, arry);
                productList.setAdapter(adapterWishlist);
                adapterWishlist.notifyDataSetChanged();
                WishListMultiple(true);

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Writes day/month/year without zero padding; mMonth is zero-based, so day 5 with month index
     * 2 shows as 5/3/ followed by the year.
     */
    private void updateDisplay_2(int num) {
        // Month is 0 based so add 1
        if (num == 1) {
            startDate.setText(
                    new StringBuilder().append(mDay)
                            .append("/").append(mMonth + 1).append("/")
                            .append(mYear));
        } else {
            stopDate.setText(
                    new StringBuilder().append(mDay)
                            .append("/").append(mMonth + 1).append("/")
                            .append(mYear));
        }

    }

    /**
     * DatePicker months are zero-based, so one is added before showDate formats the date.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                    showDate(selectedYear, selectedMonth + 1, selectedDay);
                }
            };

    /**
     * Opens managed dialog 999; Activity.showDialog builds it through onCreateDialog only the
     * first time and reuses it afterwards.
     */
    public void setDate(View view) {
        showDialog(999);

    }

    /**
     * The picker starts at the year, month and day fields set by the field click handlers; any
     * other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Writes the picked date into the field chosen by selectedDatePicker; months below 10 get a
     * leading zero, so month 3 is written as /03/, while the day is not padded.
     */
    private void showDate(int year, int month, int day) {
        if (selectedDatePicker == 1) {
            if (month < 10) {
                startDate.setText(new StringBuilder().append(day)
                        .append("/0").append(month).append("/").append(year));
            } else {
                startDate.setText(new StringBuilder().append(day)
                        .append("/").append(month).append("/").append(year));
            }
        } else {
            if (month < 10) {
                stopDate.setText(new StringBuilder().append(day)
                        .append("/0").append(month).append("/").append(year));
            } else {
                stopDate.setText(new StringBuilder().append(day)
                        .append("/").append(month).append("/").append(year));
            }
        }
    }

    /**
     * Converts both fields from dd/MM/yyyy to the yyyy-MM-dd form sent to the server; the numeric
     * parse also accepts unpadded values such as 5/3, and a field that fails to parse becomes an
     * empty string.
     */
    void getDateValue() {
        String start = startDate.getText().toString();
        String stop = stopDate.getText().toString();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date date = format.parse(start);

            Log.d("Date", "Value = " + date);
            startDateS = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        } catch (Exception e) {
            startDateS = "";
            e.printStackTrace();
        }
        try {

            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
            Date date = format1.parse(stop);

            Log.d("Date", "Value = " + date);
            stopDateS = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        } catch (Exception e) {
            stopDateS = "";
            e.printStackTrace();


        }

    }
    /**
     * Lists the group's contacts for calling: the first row is the group's main customer, later
     * rows come from the "Contacts" array inside the group's contactdata text.
     */
    private void contactListAlert(final int pos_major) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        TextView CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        TextView textView_time = (TextView) dialog.findViewById(R.id.textViewtitle);
        ListView listView = (ListView) dialog.findViewById(R.id.listview);
        Button cancel = (Button) dialog.findViewById(R.id.cancelB);
        cancel.setVisibility(View.GONE);
        textView_time.setText("Choose Contact");
        contactDataArray = new JSONArray();
        String contactdata = "";
        // contactdata is a JSON text inside the row; a missing key leaves it empty, which fails
        // the parse below and leaves contactDataArray empty.
        try {
            contactdata = arry.getJSONArray(pos_major).getJSONObject(0).getString("contactdata");

        } catch (Exception e) {

        }
        try {
            JSONArray jsonArray = new JSONArray(contactdata);
            Log.d("My App", jsonArray.toString());
            contactDataArray = jsonArray;
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + contactdata + "\"");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        JSONArray contactSubData = new JSONArray();

        // With no contact data the adapter gets an empty array and shows only the main customer
        // passed in.
        try {
            contactSubData = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Adapter.ContactListAdapter adapter = new Adapter.ContactListAdapter(getApplicationContext(), contactSubData, customer_name_main, customer_phone_main);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    String mobile_number = "";
                    // Row 0 is the main customer, so row i maps to Contacts[i - 1]; tapping the
                    // third row dials the second contact.
                    if (i == 0) {
                        mobile_number = customer_phone_main;
                    } else {
                        mobile_number = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(i-1).getString("contactnumber").toString();
                    }
                    Uri number = Uri.parse(mobile_number);
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_number));
                    // Without CALL_PHONE the call is stored in callIntent and permission is
                    // requested with code 1; the call starts later in onRequestPermissionsResult
                    // if granted.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        callIntent = phoneIntent;
                        ActivityCompat.requestPermissions(WishListMultiple.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        startActivity(phoneIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
