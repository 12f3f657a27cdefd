/*
 * Shows the user's invoices as an expandable list. The list is fetched page by page from a sales
 * endpoint and narrowed to one customer when the activity is started with from set to
 * from_customer. onCreate reads the user and org ids and requests page 0 through customerlist. A
 * scroll listener requests the next page whenever the end of the list comes to rest, until a
 * response marks the last page. Each page's invoice groups are appended to the shared arry, and a
 * new ExpandableListAdapter over the whole array replaces the old one. Rows open a contact picker
 * that places calls, a customer details screen, a line-item dialog and, for a customer's list, a
 * reorder prompt fed by mProductid and mArray.
 */
package com.crm.tigris.tig;

import android.Manifest;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseListActivityMultiple extends AppCompatActivity {
    /**
     * Holds the Response array of the most recent page only; arry keeps the groups of every page.
     */
    JSONArray result;

    JSONObject object;
    JSONArray object2;

    ArrayList<JSONObject> arrayList;

    /**
     * Scratch strings overwritten by each group or child row as it is bound, so they hold
     * whichever row was bound last, not the row being clicked.
     */
    String message,statusCode,orgid,userid,userfullname,productname,price,quantity,customername,createddate,imagefield,customer_id,tax;
    private SharedPreferences prefs;
    /**
     * isLastPage becomes 1 once a response carries no data group, and from then on the scroll
     * listener stops requesting. currentpage is the zero-based page sent as the page query
     * parameter.
     */
    int isLastPage = 0,currentpage = 0;

    /**
     * getChildView reassigns these outer fields to each child row's views, so after binding they
     * point at the last child row laid out.
     */
    TextView NameT,product_name,amount,totalT,taxT,compenynameT,user_name;
    private ProgressDialog progressDialog;
    ExpandableListView productList;
    ImageView ImageidT;
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;
    /**
     * Call intent built in the contact picker and kept here so onRequestPermissionsResult can
     * start it once CALL_PHONE is granted.
     */
    Intent callIntent;
    RequestQueue requestQueue;

    ImageLoader imageLoader;
    Typeface DroidSan,Roboto_Thin;
    SharedPreferences.Editor editor;
    SearchView searchView;
    int colour;
    FloatingActionButton fab2;
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    /**
     * Accumulates every invoice group from every loaded page in order and is never cleared. The
     * adapter's group positions therefore index straight into it, and contactListAlert reads it by
     * the same position.
     */
    JSONArray arry = new JSONArray();
    ArrayList<JSONObject> arrylistMain = new ArrayList<JSONObject>();

    ArrayList<JSONObject> arrylist2 = new ArrayList<JSONObject>();
    JSONArray jsonArrayMain = new JSONArray();
    JSONArray jsonArraySub = new JSONArray();

    JSONObject jsonObjectOppurtunity = new JSONObject();
    JSONObject jsonObjectProduct = new JSONObject();
    ArrayList<String> oppurtunitylist = new ArrayList<String>();
    ArrayList<Integer> oppurtunityChange = new ArrayList<Integer>();
    /**
     * Launch source read from the intent extra. from_customer enables the customer filter and the
     * reorder long press, and FCM makes back navigation start the main navigation screen. It is
     * empty when absent.
     */
    String from = "";

    /**
     * Parsed contactdata of the invoice whose call button was last pressed; the picker's click
     * handler reads this same array to map rows to numbers.
     */
    JSONArray contactDataArray = new JSONArray();

    /**
     * The call button sets the invoice customer's name and phone before contactListAlert opens,
     * and the picker shows them as its first row. customerid is the filter id passed in the
     * intent.
     */
    String customer_name_main = "",customer_phone_main="",customerid="";

    /**
     * Product ids and full line-item objects of the invoice last long-pressed; warningAlert hands
     * both to the reorder screen.
     */
    ArrayList<String> mProductid = new ArrayList<>();
    ArrayList<JSONObject> mArray = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list_multiple);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        // The tab text colour as an int, inserted as is into the HTML font tags of this title and
        // of the contact picker's title.
        colour = getResources().getColor(R.color.tabTextColor);

        getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face=" + Roboto_Thin + ">"+ Constantss.INVOICE_NAME +"</font>"));
        imageLoader = new ImageLoader(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        productList = (ExpandableListView)findViewById(R.id.listview);
        // userid and orgid come from the private User preferences. A missing value is null and
        // goes into the request URL as the text null through string concatenation.
        prefs = this.getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        System.out.println("myuseriddddddd"+ userid);
        System.out.println("myorgid"+ orgid);

        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing from extra makes from null, so the equals call throws and the catch resets
            // from to empty. This keeps every later from.equals check from failing.
            try {
                from = extras.getString("from");
                if (from.equals("from_customer")) {

                    customerid = extras.getString("customerid");

                }

            } catch (Exception e) {
                from = "";
                e.printStackTrace();
            }
        }

        // Loads page 0 before the scroll listener is attached; isScrollCompleted later advances
        // currentpage and repeats the same call.
        customerlist(true);


        // onScroll only records the latest positions. The end-of-list check runs on scroll state
        // changes, so a request fires when a scroll ends at the bottom rather than on every scroll
        // frame.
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
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            // loads the next page once the list is scrolled to its end and comes to rest
            private void isScrollCompleted() {
                // The last row is visible when the rows from the first visible one to the end
                // equal the visible count. For example, 20 rows with row 15 first and 5 visible
                // gives 20 - 15 == 5. Requiring SCROLL_STATE_IDLE makes it fire when motion stops.
                if (((this.totalItem - this.currentFirstVisibleItem) == this.currentVisibleItemCount)
                        && (this.currentScrollState == SCROLL_STATE_IDLE)) {

                    if (isLastPage == 0) {
                        currentpage++;
                        customerlist(true);
                    } else if (isLastPage == 1) {
                        // After the last page, each further stop at the bottom shows this toast
                        // instead of sending a request.
                        Toast.makeText(getApplicationContext(), "No more "+Constantss.INVOICE_NAME+" found", Toast.LENGTH_LONG).show();
                    }

                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                }
            }
        });

    }


    /**
     * Requests the page numbered currentpage, appends its groups to arry and rebuilds the adapter.
     * isshow controls the blocking progress dialog, which is shown and dismissed only when true;
     * every call shown passes true.
     */
    private void customerlist(final boolean isshow) {
        if (isshow)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        }


        // The URL carries user, org, zero-based page and the single-user flag from Constantss.
        // Values are concatenated unencoded, and only spaces are escaped as %20 when the request
        // is built.
        String urlJsonObj = "http://203.0.113.10:6600/sales_listMultiple?user_id="+ userid +"&org_id="+ orgid +"&page=" + currentpage + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER;

        // Only in from_customer mode is the list narrowed to the customer id passed in the intent.
        if (from.equals("from_customer")) {
            urlJsonObj = urlJsonObj +"&customerid="+customerid  ;
        }

        Log.i("urlsales_listMultiple", urlJsonObj);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                urlJsonObj.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes even when the parsing below
                // throws.
                if (isshow)
                    progressDialog.dismiss();
                try {

                    // Response is read as an array. Element 0 is an array whose first object
                    // carries _logmessage and _logcode, and it is followed by one array per
                    // invoice group.
                    JSONObject jsonobject = new JSONObject(response);
                    result = new JSONArray();
                    result = jsonobject.getJSONArray("Response");
                    object = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();


                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    // Only code 6060 counts as success; any other code shows the connection toast
                    // and leaves the list as it was.
                    if (statusCode.equals("6060")) {
                        object2 = new JSONArray();
                        // A missing element 1 leaves object2 as the empty array created just
                        // before, so isNull(0) below also marks the last page. A present group
                        // that is empty or starts with null does the same.
                        try {
                            object2 = result.getJSONArray(1);
                        } catch (Exception e) {
                            isLastPage = 1;
                        }
                        if (object2.isNull(0))
                            isLastPage = 1;
                        int i = 1;
                        // Copies groups from index 1 up to length - 2, so the final element of
                        // Response is never added. For example, a Response of length 5 appends
                        // elements 1, 2 and 3 and ends with i at 4, so i - 1 is the number of
                        // groups added.
                        for (i = 1; i < result.length()-1; i++) {
                            arry.put(result.getJSONArray(i));
                        }

                        // A new adapter over the entire accumulated arry replaces the previous
                        // one, which collapses every group and returns the list to its top.
                        final ExpandableListAdapter adapter = new ExpandableListAdapter(PurchaseListActivityMultiple.this, arry);

                        productList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // For later pages the list jumps to this page's first group. With 13
                        // groups after adding 3, i ends at 4 and the selection is 13 - 3 = 10.
                        // With all groups collapsed, flat positions equal group positions.
                        if(currentpage != 0){
                            productList.setSelection(adapter.getGroupCount() - (i - 1));
                        }

                    }else{
                        Toast.makeText(getApplicationContext(), "check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    System.out.println("arraylist" + arrayList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors, including the timeout set below, end here.
                // currentpage is not rolled back, so the next scroll to the end asks for the page
                // after this one.
                if (isshow)
                    progressDialog.dismiss();
                Toast.makeText(PurchaseListActivityMultiple.this, "check your internet connection", Toast.LENGTH_LONG).show();
            }
        });
        // The queue is created on first use and reused for every later page request.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strReq);
        // Gives the request a 50-second timeout and zero retries, so a slow server produces one
        // error callback rather than repeated attempts.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Request code 1 matches the CALL_PHONE request made from the contact picker. On a grant the
     * stored callIntent is started; on a denial nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                return;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through onBackPressed, so the FCM handling there applies to
        // it too.
        onBackPressed();
        return true;
    }




    /**
     * Adapter over arry in which each group is one invoice's JSONArray of line-item objects. Group
     * rows are bound from the first object, and child rows from each object in turn.
     * getChildrenCount equals the array length, so the first line item appears both in the header
     * and as child 0. getGroup, getChild and the id methods return null or 0, so positions alone
     * identify rows.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        ImageLoader imageLoader;
        Context context;
        JSONArray settings;
        JSONObject object;
        String status;
        LayoutInflater inflater;

        public ExpandableListAdapter(Context context, JSONArray settings) {
            this.context = context;
            // Keeps a reference to the activity's arry rather than a copy; later pages append to
            // that array before a new adapter is built.
            this.settings = settings;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageLoader = new ImageLoader(this.context);


        }

        @Override
        public int getGroupCount() {
            return settings.length();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            try {

                // A group entry that is not an array logs the exception and reports no children.
                return settings.getJSONArray(groupPosition).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return 0;
        }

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

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Binds one invoice header row from the group's first line item. All reads and view work
         * share one try, so a missing key or unparseable value logs the error and skips every
         * later step. That includes attaching the click listeners, and a recycled convertView then
         * keeps the text and listeners it held before.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {


            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.purchaselist, null);
            }
            try {
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                TextView NameT  = (TextView) convertView.findViewById(R.id.textView4);

                TextView taxT = (TextView) convertView.findViewById(R.id.tax);

                TextView product_name = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                TextView totalT = (TextView) convertView.findViewById(R.id.price);
                TextView amount = (TextView) convertView.findViewById(R.id.amount);
                ImageView ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                TextView compenynameT = (TextView) convertView.findViewById(R.id.customer_name);
                LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.purchaselistLayout);
                // Tags carry the group position for the listeners below, which read it back from
                // callbtn's tag.
                linear.setTag(groupPosition);

                ImageView callbtn = (ImageView) convertView.findViewById(R.id.callbtn);
                callbtn.setTag(groupPosition);


                // These assign the activity's shared fields, so NameT below shows the customername
                // read here for this group.
                customer_id = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("productname");


                String companyname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("companyname");
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                customername = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(0).getString("createddate");


                // org.json returns the text null for a JSON null, so that string maps the grand
                // total to 0, not a Java null.
                if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount").equals("null")) {
                    price = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");

                } else {
                    price = "0";
                }
                Double Sgst = 0.0,Cgst = 0.0;
                try{
                    // A missing or non-numeric SGST or CGST lands in the catch and leaves 0.0.
                    Sgst = !settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").equals(null)?Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").toString().trim()):0.0;
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    Cgst = !settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST").equals(null)?Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST")):0.0;
                }catch (Exception e){
                    e.printStackTrace();
                }

                quantity = settings.getJSONArray(groupPosition).getJSONObject(0).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(0).getString("photo1");


                amount.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("userfullname"));

                compenynameT.setText(companyname);
                NameT.setText(PurchaseListActivityMultiple.this.customername);
                // Prints price as a double, so 1500 shows as 1500.0. A non-numeric total throws
                // here and leaves the row's listeners unset.
                totalT.setText("Grand total : " + Double.parseDouble(price.toString().trim()));

                product_name.setVisibility(View.VISIBLE);

                // The invoice number is optional in the data; when it is absent the field keeps
                // the text it already had.
                if(settings.getJSONArray(groupPosition).getJSONObject(0).has("InvoiceNumber")) product_name.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("InvoiceNumber"));
                if (!imagefield.equals("null") && !imagefield.trim().equals("")) {
                    // Turns media%26 back into media& before the image loads at size 512; the
                    // literal text null or a blank value shows the default user drawable.
                    String imgpath = imagefield.replace("media%26", "media&");
                    imageLoader.DisplayImage(PurchaseListActivityMultiple.this, imgpath, ImageidT, false, 512);
                } else {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                }

                // createddate is parsed as UTC in ISO form with milliseconds, and the tax view
                // shows it as relative time, e.g. a value from three hours ago shows as 3 hours
                // ago. Any other format throws and skips the listeners.
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date;

                date = dateFormat.parse(createddate);
                long when = date.getTime();
                taxT.setText(DateUtils.getRelativeTimeSpanString(when,
                        System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));

                callbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the group position from the button's tag. It then stores this
                        // invoice's phone and name in the fields contactListAlert reads, before
                        // opening it.
                        int pos = (int) callbtn.getTag();

                        String phoneNo  = "";
                        String name = "";

                        try {
                            phoneNo  = settings.getJSONArray(pos).getJSONObject(0).getString("contactnumber");
                            name = settings.getJSONArray(pos).getJSONObject(0).getString("customername");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        customer_phone_main = phoneNo;
                        customer_name_main = name;

                        contactListAlert(pos);

                    }
                });

                ImageidT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // The customer id reaches CustomerDetails through the User
                            // preferences, committed synchronously before the activity starts; the
                            // phone extra is sent empty.
                            String customerid= settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                            System.out.println("customer_id" + customerid);
                            editor.putString("customer_id", customerid);
                            editor.commit();

                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            intent.putExtra("phone", "");
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                linear.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The long press acts only in from_customer mode and copies every line
                        // item of the invoice, not just the first. Returning true consumes the
                        // press, so the expand click does not also fire.
                        int pos = (int) linear.getTag();

                        if (from.equals("from_customer")) {

                            int lengthInvoiceDetails = 0;
                            try {
                                lengthInvoiceDetails = settings.getJSONArray(pos).length();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            mProductid = new ArrayList<String>();
                            mArray = new ArrayList<JSONObject>();
                            // A line item without productid throws before either add, so the two
                            // lists stay aligned index by index.
                            for (int i = 0; i < lengthInvoiceDetails; i++) {
                                try {
                                    mProductid.add(settings.getJSONArray(pos).getJSONObject(i).getString("productid"));
                                    mArray.add(settings.getJSONArray(pos).getJSONObject(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // warningAlert must run after both lists are filled, because its Yes
                            // button sends these fields.
                            warningAlert();
                        }

                        return true;
                    }
                });

                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // callbtn's tag holds the same group position as the layout's tag.
                        // isExpanded is the state captured when this row was last bound, and the
                        // click toggles from that state.
                        int pos = (int) callbtn.getTag();

                        if(isExpanded){
                            productList.collapseGroup(pos);
                        }else{
                            productList.expandGroup(pos);
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.purchase_list_sub_row, null);
            }
            try {
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                // These assign the activity's shared view fields rather than locals, so they end
                // up pointing at the last child row bound.
                NameT = (TextView) convertView.findViewById(R.id.customer_name);
                taxT = (TextView) convertView.findViewById(R.id.tax);
                TextView qtyT = (TextView) convertView.findViewById(R.id.qty);
                TextView category = (TextView) convertView.findViewById(R.id.ProductCategory);
                TextView ProductDescription = (TextView) convertView.findViewById(R.id.ProductDescription);
                qtyT.setVisibility(View.VISIBLE);
                product_name = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                amount = (TextView) convertView.findViewById(R.id.amount);
                totalT = (TextView) convertView.findViewById(R.id.price);
                ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                user_name = (TextView) convertView.findViewById(R.id.textView4);
                user_name.setVisibility(View.GONE);

                LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.purchaselistLayout);
                linear.setBackgroundColor(getResources().getColor(R.color.litegray));

                ImageView callbtn = (ImageView) convertView.findViewById(R.id.callbtn);
                callbtn.setVisibility(View.GONE);
                callbtn.setTag(groupPosition);


                customer_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");

                // userfullname here holds the product name, and NameT displays it.
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                customername = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("createddate");

                String Discount = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("discount");
                String Quantity = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                String totalamount = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("Amount");

                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price").equals(null)) {
                    price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");

                } else {
                    price = "0";
                }
                // DiscountType decides the label: exactly Amount shows the discount as currency,
                // and any other value shows it as a percentage.
                String discountType = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("DiscountType").toString();
                Double tax = 0.0,Sgst = 0.0,Cgst = 0.0;


                // A non-numeric SGST or CGST falls back to 0.0, but a missing key throws in the
                // condition itself and ends the binding.
                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null)) {
                    try {
                        Sgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").toString().trim());
                    } catch (Exception e) {
                        Sgst = 0.0;
                    }
                }

                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null)) {
                    try {
                        Cgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST"));
                    } catch (Exception e) {
                        Cgst = 0.0;
                    }
                }
                // The displayed tax is the two rates added, e.g. SGST 9 and CGST 9 give Tax   :
                // 18.0%.
                tax = Sgst+Cgst;
                // price, quantity and discount must be numeric before the row is filled
                Double.parseDouble(price.toString().trim());
                Double.parseDouble(Quantity.toString().trim());
                Double.parseDouble(Discount.toString().trim());
                quantity = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");

                imagefield = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");

                user_name.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("userfullname"));
                category.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("category"));
                ProductDescription.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("description"));
                NameT.setText(userfullname);
                // Prices print as doubles, so a price of 120 shows as 120.0 after the currency
                // sign.
                product_name.setText("Price :\u20B9"  + Double.parseDouble(price.toString().trim()));
                if(discountType.equals("Amount")) {
                    amount.setText("Discount (\u20B9): " + Discount);
                }else {
                    amount.setText("Discount (%) :  " + Discount);
                }
                taxT.setText("Tax   : " + tax+ "%");
                totalT.setText("Total :\u20B9" + Double.parseDouble(totalamount.toString().trim()));
                qtyT.setText("Qty. :" + quantity);
                // Without an image, children of group 0 load a remote placeholder image, while
                // other groups use the local noimage drawable.
                if (!imagefield.equals("null") && !imagefield.trim().equals("")) {
                    String imgpath = imagefield.replace("media%26", "media&");
                    imageLoader.DisplayImage(PurchaseListActivityMultiple.this, imgpath, ImageidT, false, 512);
                } else if(groupPosition == 0){
                    imageLoader.DisplayImage(PurchaseListActivityMultiple.this, "http://203.0.113.20/Salespad//images/noimage.jpg", ImageidT, false, 512);
                }else {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                }

                // Unlike the header, this parse uses the default time zone and its result is
                // discarded. A createddate in another format still throws and leaves the row
                // without its click listener.
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");


                Date date = dateFormat.parse(createddate);
                long when = date.getTime();
                DateUtils.getRelativeTimeSpanString(when,
                        System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

                linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Clicking a line item opens alert with that item's own object.
                                alert(settings.getJSONArray(groupPosition).getJSONObject(childPosition));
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
            // Children report not selectable; their clicks come only from the listener set on each
            // child's layout.
            return false;
        }
    }
    /************************************ Sub row click**********************************************************/
    private void alert(JSONObject invoiceDetails) {
        final Dialog dialog = new Dialog(PurchaseListActivityMultiple.this);
        dialog.setContentView(R.layout.preview_screen_3);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Product details</font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        FloatingActionButton floatingActionButton = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        floatingActionButton.setVisibility(View.GONE);
        TextView customername = (TextView) dialog.findViewById(R.id.companyName);
        TextView textViewDate = (TextView) dialog.findViewById(R.id.textView_date);
        TextView textViewTime = (TextView) dialog.findViewById(R.id.textView_time);
        EditText textModeofpay = (EditText) dialog.findViewById(R.id.textView_modeofpay);
        EditText textViewProductname = (EditText) dialog.findViewById(R.id.textView_opportunity_type);
        EditText textViewTotal = (EditText) dialog.findViewById(R.id.textView_total);
        EditText textViewTotalamount = (EditText) dialog.findViewById(R.id.textView_total_amount);
        EditText textViewquantity = (EditText) dialog.findViewById(R.id.textView_quantity);
        EditText textViewTax = (EditText) dialog.findViewById(R.id.textView_tax);
        EditText textViewDiscount = (EditText) dialog.findViewById(R.id.textView_discount);
        EditText textViewContactnumber = (EditText) dialog.findViewById(R.id.textView_contact_number);
        EditText textViewComment = (EditText) dialog.findViewById(R.id.textView_comment);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
        Button saleBtn = (Button) dialog.findViewById(R.id.buy);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.bgimage);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.buttonLayout);
        LinearLayout commentsLayout = (LinearLayout) dialog.findViewById(R.id.commentsLayout);
        commentsLayout.setVisibility(View.VISIBLE);

        layout.setVisibility(View.GONE);

        LinearLayout taxLayout = (LinearLayout) dialog.findViewById(R.id.taxLayout);
        if(Constantss.IS_GST_ENABLE == 1 ){
            taxLayout.setVisibility(View.VISIBLE);
        }else {
            taxLayout.setVisibility(View.GONE);
        }

        TextInputLayout layout1 = (TextInputLayout) dialog.findViewById(R.id.description_layout1);
        TextInputLayout layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        TextInputLayout layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        TextInputLayout layout8 = (TextInputLayout) dialog.findViewById(R.id.description_layout5);
        TextInputLayout layout7 = (TextInputLayout) dialog.findViewById(R.id.description_layout16);
        TextInputLayout layout5 = (TextInputLayout) dialog.findViewById(R.id.description_layout6);
        TextInputLayout layout6 = (TextInputLayout) dialog.findViewById(R.id.description_layout7);
        LinearLayout layoutModeofPay = (LinearLayout) dialog.findViewById(R.id.layoutModeofPay);
        layoutModeofPay.setVisibility(View.GONE);
        layout1.setHint("customer name");
        layout2.setHint("Product name");
        layout3.setHint("Price ");
        layout4.setHint("Quantity");
        layout8.setHint("Mode of payment");
        layout7.setHint("Total");
        layout5.setHint("Discount");
        layout6.setHint("Contact number");

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Defaults shown when reading stops early: empty strings for text and 0.0 for numbers.
        Double grandTotal = 0.0;

        String PhoneNumber = "", createdDate = "", url = "",camment="", time = "", date = "", Product_name = "", total = "", qty = "", DiscountAmount = "";
        Double Sgst = 0.0, Cgst = 0.0, tax = 0.0;
        // A missing key throws JSONException and a bad number throws NumberFormatException. Both
        // end in the outer catch, so every field after the failure keeps its default.
        try {
            total = invoiceDetails.getString("Amount");
            invoiceDetails.getString("customername");
            invoiceDetails.getString("userfullname");
            qty = invoiceDetails.getString("qty");
            PhoneNumber = invoiceDetails.getString("contactnumber");
            Product_name = invoiceDetails.getString("productname");
            DiscountAmount = invoiceDetails.getString("discount");
            createdDate = invoiceDetails.getString("createddate");
            url = invoiceDetails.getString("productimage1");
            camment = invoiceDetails.getString("comments").toString();
            invoiceDetails.getString("modeofpay");
            // the numeric fields are parsed in turn; one that does not parse leaves those after it and the date unread
            Integer.parseInt(invoiceDetails.getString("qty"));
            Double.parseDouble(invoiceDetails.getString("Amount"));
            // grandTotal comes from price and fills the total amount box, while total comes from
            // Amount and fills the total box.
            grandTotal = Double.parseDouble(invoiceDetails.getString("price"));
            Double.parseDouble(invoiceDetails.getString("totaldiscount"));
            Double.parseDouble(invoiceDetails.getString("tax"));
            Sgst = Double.parseDouble(invoiceDetails.getString("SGST"));
            Cgst = Double.parseDouble(invoiceDetails.getString("CGST"));
            try {
                tax = Sgst + Cgst;
            }catch (Exception e){

            }

            // createdDate is read as UTC and formatted in the device zone as dd-MM-yyyy and
            // HH:mm:ss. The time is then reparsed and printed in 12-hour form, e.g. 14:05:00
            // becomes 2:05 pm after lowercasing.
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date2 = null;
                date2 = dateFormat.parse(createdDate);

                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat formattertime = new SimpleDateFormat("HH:mm:ss");
                date = formatter.format(date2);
                String rawTime = formattertime.format(date2);
                System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + date);
                System.out.println("my timeeeeeeeeee" + rawTime);

                SimpleDateFormat DateformatTime = new SimpleDateFormat("HH:mm:ss");
                Date parsedTime = DateformatTime.parse(rawTime);
                SimpleDateFormat formatterTime = new SimpleDateFormat("h:mm a");
                time = formatterTime.format(parsedTime).toLowerCase();


            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        // The dialog heading shows the product name, not the customer.
        customername.setText(Product_name);
        textViewDate.setText(date);
        textViewTime.setText(time);
        textViewTotalamount.setText("\u20B9" + grandTotal);
        textModeofpay.setText("");
        textViewProductname.setText(Product_name);
        textViewTotal.setText("\u20B9" + total);
        textViewquantity.setText(qty);
        // Tax prints as the SGST and CGST sum with a percent sign, e.g. 18.0%.
        textViewTax.setText((tax)+"%");
        textViewDiscount.setText(DiscountAmount);
        textViewContactnumber.setText(PhoneNumber);
        textViewComment.setText(camment);



        // Applies the same media%26 rewrite as the list rows; the literal text null or an empty
        // url shows the local noimage drawable.
        if (!url.equals("null") && !url.equals("")) {
            String imgpath = url.replace("media%26", "media&");
            imageLoader.DisplayImage(PurchaseListActivityMultiple.this, imgpath, imageView, false, 512);
        } else {
            imageView.setImageResource(R.drawable.noimage);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (from.equals("FCM")) {

            Intent intentMainlayout = new Intent(getApplicationContext(), Salespad_navigation.class);
            intentMainlayout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentMainlayout);
        }

    }

    /**
     * Contact picker for invoice pos. The invoice's contactdata text is parsed as a JSON array
     * whose first object's Contacts array lists extra numbers, which appear after the customer's
     * own number set by the call button.
     */
    private void contactListAlert(final int pos) {

        final Dialog dialog = new Dialog(PurchaseListActivityMultiple.this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        TextView companyName = (TextView) dialog.findViewById(R.id.companyName);
        TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle);
        ListView listview = (ListView) dialog.findViewById(R.id.listview);
        Button cancelB = (Button) dialog.findViewById(R.id.cancelB);

        textViewtitle.setText("Choose Contact");
        cancelB.setVisibility(View.GONE);


        // Reset on each open, so a failed parse never leaves the previous invoice's contacts
        // behind.
        contactDataArray = new JSONArray();
        String str = "";
        try {
           // Any failure leaves str empty, which fails to parse below and leaves contactDataArray
           // empty.
           str = arry.getJSONArray(pos).getJSONObject(0).getString("contactdata");
        }catch (Exception e){

        }

        // JSON string to convert

        try {
            JSONArray jArray = new JSONArray(str);

            Log.d("My App", jArray.toString());
            contactDataArray = jArray;

        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + str + "\"");
        }

        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        // With no parsed data, getJSONObject(0) throws and the adapter receives an empty contacts
        // array.
        JSONArray contacts = new JSONArray();
        try {
            contacts = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Adapter.ContactListAdapter adapter = new Adapter.ContactListAdapter(getApplicationContext(),contacts,customer_name_main,customer_phone_main);

        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String phone = "";
                try {

                    // the first row is the customer's own number, the rest come from the contact data
                    if (position == 0) {
                        phone = customer_phone_main;
                    } else {
                        // position - 1 maps list rows to Contacts entries, because position 0 is
                        // the customer's own row.
                        JSONObject a = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(position - 1);
                        phone = a.getString("contactnumber").toString();
                    }

                    // The intent is kept in the field so a later permission grant can start it.
                    // Without permission, the request uses code 1, which
                    // onRequestPermissionsResult handles.
                    callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        PurchaseListActivityMultiple.this.startActivity(callIntent);
                    } else {
                        ActivityCompat.requestPermissions(PurchaseListActivityMultiple.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Reorder confirmation. Yes opens AddtoBuyWishlistMultiple with the product ids as a string
     * list and the line items as one string, then closes the dialog. ArrayList.toString joins each
     * object's JSON inside brackets, so that string reads as a JSON array.
     */
    private void warningAlert() {

        final Dialog dialog = new Dialog(PurchaseListActivityMultiple.this);
        dialog.setContentView(R.layout.waning);

        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView warning_mesage_textview = (TextView) dialog.findViewById(R.id.warning_mesage_textview);
        warning_mesage_textview.setText("Want to Reorder ?");


        yes_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent in = new Intent(getApplicationContext(), AddtoBuyWishlistMultiple.class);
                in.putStringArrayListExtra("product", mProductid);
                in.putExtra("arraylist",mArray.toString());
                startActivity(in);

                dialog.dismiss();

            }
        });


        cancel_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }
}
