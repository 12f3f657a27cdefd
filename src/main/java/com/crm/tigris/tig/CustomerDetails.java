/*
 * Shows one customer's dashboard. onCreate reads the user, organisation and customer ids from the
 * "User" preferences, builds eight tabs and calls initView, which wires the buttons and starts the
 * first requests. Loadcontent fills the customer record, totals and activity timeline into fields
 * that the tab handler, the list adapters and the detail dialog read later. object2, the customer
 * record, goes as the "data" extra to most screens launched from here. Other requests load stock
 * rows, stage names and a server-described form, and send back stock counts, stage changes and
 * visit timer intervals, whose state lives in shared preferences.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.crm.tigris.tig.Util.Adapter.ItemObject;
import com.crm.tigris.tig.Util.Adapter.RecyclerViewAdapter;
import com.crm.tigris.tig.Util.NetworkFunctions;
import com.crm.tigris.tig.Util.OnNetworkFunctionResponseListener;
import com.crm.tigris.tig.Util.VolleyMultipartRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state sits in package-private fields that the anonymous listeners and the inner adapters
 * read and replace. Volley delivers responses on the main thread, so the callbacks touch views
 * directly.
 */
public class CustomerDetails extends AppCompatActivity{

    /**
     * Action rows and panels looked up in initView. setViewElementsVisibility shows or hides the
     * invoice, balance, create-invoice, payment, expense, event and note panels according to the
     * flags in Constantss. stoplayout holds the visit timer and is shown only when the timer is
     * enabled.
     */
    LinearLayout visits, lastvisits, purcase, heallay, maplyout, stoplayout,
            balenceLayout, invoiceLayout, createInvoice, creatEvent, createNote, createPayment, expenseLayout,callLayout;
    /**
     * The app-wide "User" preferences. onCreate reads the ids from it, and the visit timer keeps
     * its customer_timer_* keys here so a running interval survives leaving the screen. editor is
     * the one editor used for every write.
     */
    private SharedPreferences prefs;
    String userid;
    String orgid;
    TextView textView1, companyName, customerName, brand_details,
            customerDetailsHeadtext1, customerDetailsHeadtext2, customerDetailsHeadtext3,
            customerDetailsSubHeadtext1, customerDetailsSubHeadtext2, customerDetailsSubHeadtext3,
            customerDetailsTabName1, customerDetailsTabName2;
    Typeface Roboto_light;
    Typeface Roboto_Thin;
    Typeface DroidSan;

    /**
     * Summary figures and labels of the header, filled from the customer record, totals and visit
     * summary in the Loadcontent reply.
     */
    TextView followupCount, lastFollowupCount, purchaseAmount, outstandingAmountT,custStageT,customeruidT;
    TextView followupLabel, lastFollowupLabel, purchaseLabel;
    ImageView callbtn, editCustomer, customerIconsAppoinment, bgimage, CustomerIconsPay, Stageofcustomer, addvisiting_image;
    RelativeLayout imagelayout;
    ImageView backarrow;
    RelativeLayout listlayout;
    LinearLayout backlayout;
    ImageView customerIconsBuy;
    LinearLayout paylistLayout;
    ImageView customerIconsFeadback;
    ImageView customerIconsWhish,customerIconExpence;
    LinearLayout linearLayout;
    ScrollView advancedScroll;
    /**
     * Stage stored on the customer record, used to preselect the spinner. customerStage is the
     * stage the user picks and setCustomerstage sends.
     */
    String customerstage;
    TextView CustomerDetailsTextPuyList;
    TextView addvisiting, CustomerDetailsTextPuy;

    ImageView CustomerIconsPayList;
    private ProgressDialog progressDialog;

    TextView customerTextFeadback;

    TextView customerTextAppoinment,customerTextBuy,customerTextWhishList,customerTextExpence;

    /**
     * Tested for null by setUpMapIfNeeded and by the location listener it installs. While it is
     * null, a location update places the customer marker.
     */
    Location currentLocation;
    /**
     * Set by buildAlertMessageNoGps, so the "enable GPS" prompt appears at most once per activity
     * instance even though onResume and Loadcontent both call setUpMapIfNeeded.
     */
    boolean isGPSAlertShown = false;

    SharedPreferences.Editor editor;
    /**
     * _logmessage and _logcode of the latest reply handled by Loadcontent, setCustomerstage or
     * getCustomerStage. Each of these requests overwrites them.
     */
    String message,statusCode;
    /**
     * Loadcontent fills object with the status row, object2 with the customer record, object3 with
     * the purchase totals and object4 with the visit summary. setCustomerstage replaces object2 to
     * object4 with empty objects, and they stay empty until the reload it triggers on success gets
     * its reply.
     */
    JSONObject object,object2,object3,object4,object5;
    /**
     * result is the Response array of the latest reply. arraylistStock holds the stock rows that
     * StokAdapter edits in place, and marraylistStock points at that same array.
     * customerActivityArray is the timeline, and customerInvoiceActivityArray holds only its
     * PURCHASE rows.
     */
    JSONArray result,arraylistStock,marraylistStock,result1,customerActivityArray,customerInvoiceActivityArray;
    LocationManager locationManager;
    View transperentViewCustomer;
    FloatingActionButton fab;
    //Map fragment set up
    private GoogleMap googleMap;
    MapView mMapView;
    GPSTracker gps;
    /**
     * Device position taken by getlatlong and sent with a stage change. Kept apart from lat and
     * lng, which are the customer's stored coordinates.
     */
    double latitude;
    double longitude;
    String currentlatlongaddress;
    JSONObject jsonObj = new JSONObject();
    GoogleMap mMap;
    Marker userMarker;
    /**
     * Customer coordinates from the record's latlong x and y. They are null until the first
     * Loadcontent reply, which is why onResume waits for them before building the map.
     */
    Double lat,lng;

    TabLayout tabLayout;
    String totla_purcase, comapny_name, contact_name, contact_number, total_visit, lastvisit, imagefield1, outstandingAmount;
    String advancedDetails;
    /**
     * Labels read by MyArrayAdapter. initView fills the array with five fixed stage names, and
     * each Spinner entry built by UIgeneretor replaces it with that entry's list items.
     */
    String[] items;
    String[] spinnerItems;
    Spinner spinner;
    JSONObject selectedMarkerObj;
    ImageLoader imageLoader;
    /**
     * Origin passed by the launching Intent as "from". onBackPressed compares it with a set of
     * names to choose between reopening CustomerListNew and the normal back step.
     */
    String from = "customerdetails";
    String productwish=" ";
    String customerStage;

    String customer_id;
    int colour;
    ImageView back,callImage;
    /**
     * Stock flag copied from the record. The value "0" hides the Stock tab.
     */
    String  isstockshow = "0";
    LinearLayout menuLayot,subMenuLayout;
    LinearLayout editProfileLayout, createWish, createreOrderLL;
    ImageView payIconI, reOrderIV;
    TextView reOrderTV, cancelTab, saveTab, tabText;
    Button resetBtn;
    ArrayList<JSONObject> arrayList;
    /**
     * Counts spinner selection callbacks since the last reset. Every path that sets a stage
     * adapter resets it to 0 first, so the selection caused by loading the adapter counts as 1 and
     * does not post a stage change.
     */
    int isfirstLoad = 0;
    ArrayList<String> arrylistCustomerStage = new ArrayList<>();
    /**
     * Widgets created by UIgeneretor. Each build appends to these lists, and the Advanced tab
     * clears only the layout.
     */
    ArrayList<EditText> editTextArray = new ArrayList<>();
    ArrayList<TextView> textViewArray = new ArrayList<>();
    ArrayList<Spinner> spinnerArray = new ArrayList<>();
    ArrayList<CheckBox> checkBoxArray = new ArrayList<>();
    /**
     * Parsed from the getForm reply. The first object of contactDataArray carries the "Contacts"
     * list for the call dialog. Both start as empty arrays, so the dialog and the form code still
     * run before that reply arrives.
     */
    JSONArray formDataArray = new JSONArray();
    JSONArray contactDataArray = new JSONArray();
    Button startBtn,stopBtn;
    Chronometer chronometer;
    /**
     * True only while the Stock tab is selected. The FAB then shows a tick and uploads the stock
     * counts instead of opening the action overlay.
     */
    boolean isStockselected = false;
    TextView startDate,stopDate;
    /**
     * timercustomerid names the customer the running timer belongs to, as stored in preferences,
     * and defaults to this customer. istimerActive is "y" or "n". initView reads it once from
     * preferences, and timerAlert sets it to "y".
     */
    String timercustomerid = "",istimerActive;
    /**
     * Name and number of the record's main contact, shown as the first row of the contact dialog.
     */
    String customer_name_main = "",customer_phone_main = "";

    /**
     * Built by readGalleryData: one entry per timeline row that has gallery data. Each entry holds
     * the gallery type, the gallery JSON text, the activity id and the row's timeline index under
     * "position".
     */
    JSONArray galleryAray = new JSONArray();
    /**
     * Gallery arrays for the row open in the detail dialog, rebuilt by laodRecycleView each time a
     * row is tapped.
     */
    ArrayList<JSONArray>mGalleryArray =  new ArrayList<JSONArray>();
    JSONArray imageArray = new JSONArray();
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details_new);
        Toolbar toolbar =(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Packed colour int that the dialog titles put into an HTML font colour attribute.
        colour = (getResources().getColor(R.color.colorPrimary));
        // Preferences opened through the application context, so the timer keys written here are
        // the ones other screens read under the same name.
        prefs =  this.getApplicationContext().getSharedPreferences("User",MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);

        System.out.println("customer idddddddddddddddddddd   newwwwwwwwwwwwwwwwwww"+customer_id);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        imageLoader = new ImageLoader(this);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor( getResources().getColor(R.color.white));
        tabLayout.setSelectedTabIndicatorColor( getResources().getColor(R.color.colorPrimary));
        // The tab order is fixed. onTabSelected switches on these indexes, and Loadcontent and
        // setViewElementsVisibility hide the tab strip's children 2, 4 and 5 by position.
        // Inserting a tab would shift all of these.
        tabLayout.addTab(tabLayout.newTab().setText("Activity"));
        tabLayout.addTab(tabLayout.newTab().setText("Profile"));
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.PAYMENT_NAME));
        tabLayout.addTab(tabLayout.newTab().setText("Advanced"));
        tabLayout.addTab(tabLayout.newTab().setText("Stock"));
        tabLayout.addTab(tabLayout.newTab().setText("Expenses"));
        tabLayout.addTab(tabLayout.newTab().setText("Gallery"));
        tabLayout.addTab(tabLayout.newTab().setText("Supply History"));

        // Each tab gets an inflated TextView as its custom view so the label is drawn in black.
        // This must run after all tabs are added.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tv.setTextColor( getResources().getColor(R.color.black));
            tabLayout.getTabAt(i).setCustomView(tv);
        }

        // Stage names cached from an earlier getCustomerStage reply. If the list is still empty,
        // Loadcontent fetches it.
        arrylistCustomerStage = Constantss.COUSTOMER_STAGE_ARRAY;
        linearLayout = (LinearLayout)findViewById(R.id.advancedLayout);
        expenseLayout = (LinearLayout)findViewById(R.id.expenseLayout);
        advancedScroll = (ScrollView)findViewById(R.id.advancedScroll);
        // The Advanced form stays hidden until tab 3 is chosen. The timeline list is visible by
        // default.
        advancedScroll.setVisibility(View.GONE);
        listView = (ListView)findViewById(R.id.CustomerDetailsList);
        listView.setVisibility(View.VISIBLE);

        from = "customerdetails";
        Bundle b = getIntent().getExtras();

        // from keeps "customerdetails" when there are no extras, when reading the extra throws,
        // or, through the check below, when the extra is absent and getString returns null.
        if(b != null) {
            try {
                from = b.getString("from");
            } catch (Exception e) {
                from = "customerdetails";
                e.printStackTrace();
            }
        }else from = "customerdetails";
        if(from== null)from="customerdetails";
        try {
            // Maps are initialised before the MapView is used. A failure is only printed, and the
            // map then stays blank.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView = (MapView) findViewById(R.id.map);
        // MapView needs the host's lifecycle calls forwarded. This class forwards onCreate here
        // and onResume, onDestroy and onLowMemory below.
        mMapView.onCreate(savedInstanceState);
        // initView wires the UI and starts the customer, form and stage requests. getlatlong then
        // takes a device position for later stage changes.
        initView();
        getlatlong();
    }

    /**
     * Builds the embedded map around the customer. It first needs GPS on and a location
     * permission, then asks for the map asynchronously. The customer marker is placed when the map
     * reports the device's first position.
     */
    private void setUpMapIfNeeded() {
        locationManager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        // With GPS off, no map is requested. The prompt offers the location settings instead.
        if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            if(isGPSAlertShown == false){
                buildAlertMessageNoGps();
            }
        }else {
            // On Android M and later, with neither fine nor coarse location granted, nothing is
            // built, because the map's my-location layer below requires one of them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission( CustomerDetails.this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission( CustomerDetails.this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
                return;
            }if (mMap == null || currentLocation==null) {
                mMapView.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap map) {
                        mMap = map;
                        if (mMap != null) {
                            mMap.getUiSettings().setZoomControlsEnabled(false);
                            // Checked again inside the callback because setMyLocationEnabled
                            // throws a SecurityException without a location permission, and the
                            // callback runs later than the outer check.
                            if (ActivityCompat.checkSelfPermission(CustomerDetails.this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CustomerDetails.this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }mMap.setMyLocationEnabled(true);
                            mMap.getUiSettings().setMyLocationButtonEnabled(true);
                            mMap.getUiSettings().setMapToolbarEnabled(true);
                            // The customer marker is drawn from the first location update rather
                            // than right away, so it goes on a map that is already showing the
                            // device's position.
                            mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                                @Override
                                public void onMyLocationChange(Location location) {
                                    if (currentLocation==null){
                                        setUpMap();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if(lat != null && lng != null) {
            setUpMapIfNeeded();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Centres the camera on the customer's stored coordinates at zoom 13 and drops one marker
     * titled "user". clear() removes the previous marker, so repeated calls leave a single marker.
     * If lat or lng is still null, unboxing throws and the catch leaves the map as it was.
     */
    private void setUpMap() {
        try {
            mMap.clear(); // clear old markers

            LatLng latLng = new LatLng(lat, lng);
            CameraPosition cp = new CameraPosition.Builder().target(latLng)
                    .zoom(13).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));

            mMap.addMarker(new MarkerOptions().position(latLng)
                    .title("user"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the header, the action icons and the panels, then attaches every listener. It
     * starts the customer and form requests and restores the visit timer from preferences. It runs
     * once from onCreate, after the tabs exist.
     */
    private void initView() {

        visits = (LinearLayout) findViewById(R.id.Linear_visits);
         lastvisits = (LinearLayout) findViewById(R.id.Linear_lastVisits);
         purcase = (LinearLayout) findViewById(R.id.Linear_purcahse);
         heallay = (LinearLayout) findViewById(R.id.heallayout);
         callbtn = (ImageView) findViewById(R.id.callbtn);
         editCustomer = (ImageView) findViewById(R.id.editCustomer);
         customerIconsAppoinment = (ImageView) findViewById(R.id.CustomerIconsAppoinment);
         customerIconsFeadback = (ImageView) findViewById(R.id.CustomerIconsFeadback);
         customerIconsBuy = (ImageView) findViewById(R.id.CustomerIconsBuy);
         addvisiting_image=(ImageView)findViewById(R.id.addvisiting_image);
         CustomerIconsPay = (ImageView) findViewById(R.id.CustomerIconsPay);
         bgimage = (ImageView) findViewById(R.id.bgimage);
        back = (ImageView) findViewById(R.id.back);
        maplyout = (LinearLayout) findViewById(R.id.maplayout);

        customerTextAppoinment = (TextView) findViewById(R.id.CustomerDetailsTextAppoinment);
        customerTextFeadback = (TextView) findViewById(R.id.CustomerDetailsTextFeadback);
        addvisiting = (TextView) findViewById(R.id.addvisiting);
        customerTextBuy = (TextView) findViewById(R.id.CustomerDetailsTextBuy);
        CustomerDetailsTextPuy = (TextView) findViewById(R.id.CustomerDetailsTextPuy);
        outstandingAmountT = (TextView) findViewById(R.id.outstandingAmount);
        customerTextWhishList = (TextView) findViewById(R.id.CustomerDetailsWhishList);
        customerTextExpence = (TextView)findViewById(R.id.CustomerDetailsTextExpence);
        // The payment label follows the configured payment name. With a name of "Receipt", for
        // example, it reads "Add Receipt".
        CustomerDetailsTextPuy.setText("Add "+Constantss.PAYMENT_NAME);
        custStageT = (TextView) findViewById(R.id.custStage);
        customeruidT = (TextView) findViewById(R.id.customeruid);
        CustomerIconsPayList = (ImageView) findViewById(R.id.CustomerIconsPayList);
        customerIconsWhish = (ImageView) findViewById(R.id.CustomerIconsWhish);
        customerIconExpence = (ImageView)findViewById(R.id.CustomerIconsExpence);
        CustomerDetailsTextPuyList = (TextView)findViewById(R.id.CustomerDetailsTextPuyList);

        // With only invoices enabled the label is "Create <invoice name>", with only quotations it
        // is "Create <quotation name>", and with both or neither it shows both names joined by
        // "/".
        if(Constantss.INVOICE_ACTIVE==true && Constantss.QUOTATION_ACTIVE==false){
            customerTextBuy.setText("Create "+Constantss.INVOICE_NAME);
        }else if (Constantss.INVOICE_ACTIVE==false && Constantss.QUOTATION_ACTIVE==true){
            customerTextBuy.setText("Create "+Constantss.QUOTATION_NAME);
        }else customerTextBuy.setText("Create "+Constantss.INVOICE_NAME+"/"+Constantss.QUOTATION_NAME);

        companyName = (TextView) findViewById(R.id.companyName);
        customerName = (TextView) findViewById(R.id.customerName);
        brand_details = (TextView)findViewById(R.id.brand_details);
        followupCount = (TextView) findViewById(R.id.followupCount);
        TextView outstandingLabel = (TextView) findViewById(R.id.outstandingLabel);
        lastFollowupCount = (TextView) findViewById(R.id.lastFollowupCount);
        purchaseAmount = (TextView) findViewById(R.id.purchaseAmount);
        followupLabel= (TextView) findViewById(R.id.followupLabel);
        lastFollowupLabel= (TextView) findViewById(R.id.lastFollowupLabel);
        purchaseLabel= (TextView) findViewById(R.id.purchaseLabel);
        balenceLayout = (LinearLayout)findViewById(R.id.Linear_Balance);
        invoiceLayout = (LinearLayout)findViewById(R.id.Linear_purcahse);
        createInvoice = (LinearLayout)findViewById(R.id.createQutaionInvoiceLayout);
        creatEvent = (LinearLayout)findViewById(R.id.createEventLayout);
        createNote = (LinearLayout)findViewById(R.id.createNoteLayout);
        createPayment = (LinearLayout)findViewById(R.id.createPaymentLayuot);
        callImage = (ImageView)findViewById(R.id.callImage);
        // Must come after the tabs are added, because it hides tab views by their index in the tab
        // strip.
        setViewElementsVisibility();

        spinner = (Spinner)findViewById(R.id.spinner);
        // These five labels back a local adapter that is never attached. The spinner gets its
        // adapter of stage names from Loadcontent or getCustomerStage.
        items = new String[] {"New", "Demo Shown", "Interested", "Hot" , "Not Interested"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isfirstLoad ++ ;

                try{
                    // The spinner position indexes arrylistCustomerStage. A position outside the
                    // list is caught, and the stage label keeps its text.
                    customerStage = arrylistCustomerStage.get(spinner.getSelectedItemPosition());
                    custStageT.setText(customerStage);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // the first selection comes from loading the stages, not from the user
                if(isfirstLoad > 1){
                    setCustomerstage();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Both requests are sent at once. The timeline and the form reply arrive independently and
        // fill separate fields.
        Loadcontent();
        advancedDatageter();
        transperentViewCustomer = (View)findViewById(R.id.transpertViewCustomer);
         fab = (FloatingActionButton)findViewById(R.id.CustomerFAB);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside the Stock tab, the FAB shows the translucent overlay that holds the
                // action icons. On the Stock tab it uploads the edited counts, but only once a
                // stock array has loaded.
                if(!isStockselected){
                    Constantss.flagg=true;
                    transperentViewCustomer.setVisibility(View.VISIBLE);
                }else if(arraylistStock != null){
                    try {
                        // a count is kept when its box loses the focus
                        View focused = getWindow().getDecorView().findFocus();
                        if (focused != null) focused.clearFocus();
                        uploadStockData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The buy icon and the buy text do the same thing. They flag Constantss.buyClick, open the
        // product list with the customer record and close this screen.
        customerIconsBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick =1;
                Intent Intent = new Intent(getApplicationContext(), productListMultipleselectionWithCategory.class);
                Intent.putExtra("from_customer", "from");
                // object2 is set by the Loadcontent reply, so these actions expect the customer
                // record to be loaded.
                Intent.putExtra("data", object2.toString());
                startActivity(Intent);
                finish();
            }
        });

        // Opens the notes screen for this customer. "from" tells it which screen started it.
        customerIconsFeadback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent Intent = new Intent(getApplicationContext(), AddFeadback.class);
                Intent.putExtra("from", "customerdetails");
                Intent.putExtra("data", object2.toString());
                startActivity(Intent);
                finish();
            }
        });

        // Here finish() comes before startActivity. finish() only schedules the teardown, so the
        // launch still happens.
        customerIconsAppoinment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent Intent = new Intent(getApplicationContext(), AddAppoinment.class);
                Intent.putExtra("from", "customerdetails");
                Intent.putExtra("data", object2.toString());
                finish();
                startActivity(Intent);

            }
        });
        customerTextBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick =1;
                Intent Intent = new Intent(getApplicationContext(), productListMultipleselectionWithCategory.class);
                Intent.putExtra("from_customer", "from");
                Intent.putExtra("data", object2.toString());
                startActivity(Intent);
                finish();
            }
        });
        customerTextFeadback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent Intent = new Intent(getApplicationContext(), AddFeadback.class);
                Intent.putExtra("from", "customerdetails");
                Intent.putExtra("data", object2.toString());
                startActivity(Intent);
                finish();
            }
        });
        customerTextAppoinment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent Intent = new Intent(getApplicationContext(), AddAppoinment.class);
                Intent.putExtra("from", "customerdetails");
                Intent.putExtra("data", object2.toString());
                startActivity(Intent);
                finish();
            }
        });
        // The payment text and the payment icon both open AddPayment with the record and the raw
        // outstanding_amount string from the record.
        CustomerDetailsTextPuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent Intent = new Intent(getApplicationContext(), AddPayment.class);
                Intent.putExtra("data", object2.toString());
                Intent.putExtra("from", "customerdetails");
                Intent.putExtra("outstandingamount", outstandingAmount);
                startActivity(Intent);
                finish();
            }
        });
        CustomerIconsPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent Intent = new Intent(getApplicationContext(), AddPayment.class);
                Intent.putExtra("data", object2.toString());
                Intent.putExtra("from", "customerdetails");
                Intent.putExtra("outstandingamount", outstandingAmount);
                startActivity(Intent);
                finish();
            }
        });
        // Tapping the dimmed overlay closes the action menu without running an action.
        transperentViewCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
            }
        });

        // The visit text and the visit icon both open AddVisitActivity for this customer and close
        // this screen.
        addvisiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent Intent = new Intent(getApplicationContext(), AddVisitActivity.class);
                Intent.putExtra("from", "customerdetails");
                Intent.putExtra("data", object2.toString());
                startActivity(Intent);
                finish();
            }
        });
        addvisiting_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent Intent = new Intent(getApplicationContext(), AddVisitActivity.class);
                Intent.putExtra("from", "customerdetails");
                Intent.putExtra("data", object2.toString());
                startActivity(Intent);
                finish();
            }
        });
        // The payment list is opened without finish(), so Back returns here and onRestart reloads
        // the timeline.
        CustomerIconsPayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent Intent = new Intent(getApplicationContext(), PayList.class);
                Intent.putExtra("data", object2.toString());
                startActivity(Intent);
            }
        });
        CustomerDetailsTextPuyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent Intent = new Intent(getApplicationContext(), PayList.class);
                Intent.putExtra("data", object2.toString());
                startActivity(Intent);
            }
        });

        // The expense actions pass "from_customer", not "customerdetails", as their origin.
        customerTextExpence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent Intent = new Intent(getApplicationContext(), AddExpanse.class);
                Intent.putExtra("from", "from_customer");
                Intent.putExtra("data", object2.toString());
                startActivity(Intent);
                finish();
            }
        });
        customerIconExpence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent Intent = new Intent(getApplicationContext(), AddExpanse.class);
                Intent.putExtra("from", "from_customer");
                Intent.putExtra("data", object2.toString());
                startActivity(Intent);
                finish();

            }
        });

        // Uses the same back logic as the hardware key, so an open overlay is closed before
        // leaving.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Go to back
                onBackPressed();
            }
        });

        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // choose a contact to call
                contactListAlert();
            }
        });

        // Tapping the header photo opens a larger preview of it in a dialog.
        bgimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert();
            }
        });
        // Drives the tabs. Tabs 0, 3, 4 and 7 change the content shown in this screen. Tabs 1, 2,
        // 5 and 6 open other screens and leave this one running.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The stock state is cleared on every tab change, and only tab 4 sets it again.
                // This keeps the FAB from uploading after the user leaves the Stock tab.
                isStockselected = false;
                fab.setImageResource(R.drawable.plus);
                switch (tab.getPosition()){
                    case 0 :
                        advancedScroll.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        maplyout.setVisibility(View.VISIBLE);
                        try{
                            // An empty timeline triggers a reload. Before the first reply the
                            // array is null, so length() throws and the catch reloads too.
                            if(customerActivityArray.length()==0){
                                Loadcontent();
                            }else{
                                CustomerDetailsListAdapter adapter = new CustomerDetailsListAdapter(CustomerDetails.this, customerActivityArray);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            Loadcontent();
                        }
                        break;
                    case 1:
                        // Opens the profile editor with the record and customer id. Returning here
                        // goes through onRestart, which selects tab 0 again.
                        Intent Intent = new Intent(CustomerDetails.this, AddCustomerNew2.class);
                        Intent.putExtra("from", "customer");
                        Intent.putExtra("data", object2.toString());
                        Intent.putExtra("customId", customer_id );
                        startActivity(Intent);

                        break;
                    case 2:
                        Intent Intent3 = new Intent(getApplicationContext(), PayList.class);
                        Intent3.putExtra("data", object2.toString());
                        startActivity(Intent3);
                        break;
                    case 7:
                        // Supply History reuses the timeline list but shows only the PURCHASE rows
                        // filtered by invoiceActivityFilter. Tapping a row then indexes that
                        // filtered array.
                        CustomerDetailsListAdapter adapter = new CustomerDetailsListAdapter(CustomerDetails.this, customerInvoiceActivityArray);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;

                    case 6:
                    Intent Intent2 = new Intent(CustomerDetails.this, CustomerGallery.class);
                    Intent2.putExtra("from", "customer");
                    startActivity(Intent2);
                    break;

                    case 5:
                        Intent Intent1 = new Intent(CustomerDetails.this, ExpencesList_New.class);
                        Intent1.putExtra("from", "customer");
                        Intent1.putExtra("customId", customer_id );
                        startActivity(Intent1);
                        break;
                    case 4:
                        // Marks the Stock tab active, switches the FAB to a tick and hides the map
                        // before loading the rows with a progress dialog.
                        isStockselected = true;
                        fab.setImageResource(R.drawable.tick);
                        advancedScroll.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        maplyout.setVisibility(View.GONE);
                        getStock(true);
                        break;
                    case 3 :
                        // Removes the views of the previous build first, so going back to this tab
                        // does not stack a second copy of the form under the first.
                        if(linearLayout.getChildCount()>0)linearLayout.removeAllViews();
                        advancedScroll.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        maplyout.setVisibility(View.GONE);
                        advancedDatageter();
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //timer

        stoplayout = (LinearLayout)findViewById(R.id.stoplayout);
        chronometer = (Chronometer)findViewById(R.id.chronometer);
        chronometer.setFormat(null);
        startBtn = (Button)findViewById(R.id.startBtn);
        stopBtn = (Button)findViewById(R.id.stopBtn);
        startDate = (TextView)findViewById(R.id.startTime);
        stopDate = (TextView)findViewById(R.id.stopTime);

        // The timer panel is shown only when IS_TIMER_ENABLE is 1 or 3. For any other value the
        // timer buttons get no listeners.
        if(Constantss.IS_TIMER_ENABLE ==1 || Constantss.IS_TIMER_ENABLE ==3){
            stoplayout.setVisibility(View.VISIBLE);
            // Get Prefernce data

            if (prefs.getString("customer_timer_uploaded", "y").equals("n")) {
                // A pending interval that was never stopped is closed here. For example, a start
                // 125 minutes ago gives a diff of 7,500,000 ms, so minutes is 125 and hours is 2.
                // Since hours exceeds 1, the stop time is set to now and the interval is uploaded.
                // Shorter intervals close only when minutes exceeds CUSTOMER_TIMER_TIME_LIMIT.
                long starttime = prefs.getLong("customer_timer_start_date", 0);
                long currenttime = Calendar.getInstance().getTimeInMillis();
                long diff = currenttime - starttime;
                long minutes = diff / (60 * 1000);
                long hours = diff / (60 * 60 * 1000);
                long days = diff / (24 * 60 * 60 * 1000);
                if (minutes > Constantss.CUSTOMER_TIMER_TIME_LIMIT || hours > 1) {
                    // the timer was never stopped: it stops now
                    editor.putLong("customer_timer_stop_date", currenttime).commit();
                    uploadElapsedTime(false);
                }
            }

            // Without a stored owner, the timer is taken to belong to the customer on screen.
            timercustomerid = prefs.getString("customer_timer_customer_id", customer_id);

            istimerActive = "n";
            istimerActive = prefs.getString("customer_timer_running", "n");
            //////////////////////////////////////////////////////////IS TIMER ACTIVE CODE/////////////////////////////////////////////////

            if (istimerActive.equals("y")) {
                // The running timer belongs to this customer, so the chronometer resumes from the
                // stored start time instead of from zero.
                if (timercustomerid.equals(customer_id)) {
                    startBtn.setEnabled(false);
                    stopBtn.setEnabled(true);
                    Calendar now = Calendar.getInstance();
                    Log.w("Current time ", "" + now.getTime());
                    try {
                        now.setTimeInMillis(prefs.getLong("customer_timer_start_date", 0));
                        Date d = new Date();
                        d.setTime(now.getTimeInMillis());

                        long time = d.getTime();
                        long sysTime = System.currentTimeMillis();
                        // Chronometer counts against elapsedRealtime, so the wall-clock start is
                        // shifted by the gap between the two clocks. For example, with
                        // currentTimeMillis 1,000,090,000, elapsedRealtime 500,000 and a start at
                        // 1,000,000,000, the offset is 999,590,000 and the base is 410,000. The
                        // display then shows 90,000 ms, which is 01:30.
                        long offset = (sysTime - SystemClock.elapsedRealtime());

                        chronometer.setBase(time - offset);
                        chronometer.start();

                        // Shows the start as a 12-hour clock time, for example 02:05:09 PM.
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                        System.out.println(sdf.format(now.getTime()));
                        startDate.setText(sdf.format(now.getTime()));
                        startBtn.setEnabled(false);
                        stopBtn.setEnabled(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                            stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // Another customer's timer is running. Start stays enabled here, and pressing
                    // it leads to timerAlert, which offers to move the timer.
                    startBtn.setEnabled(true);
                    stopBtn.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                        startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                    }
                }
            } else {
                startBtn.setEnabled(true);
                stopBtn.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                    startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                }
            }

            ///////////////////////////////////////////START BUTTON CODE//////////////////////
            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //start timer
                    latitude=0.0;
                    longitude=0.0;
                    currentlatlongaddress="";
                    getlatlong();
                    Calendar now = Calendar.getInstance();
                    Log.w("Current time ", "" + now.getTime());
                    // A new run starts directly when the timer already belongs to this customer or
                    // nothing is running. Otherwise the user must confirm taking the timer over.
                    if (timercustomerid.equals(customer_id) || istimerActive.equals("n")) {

                        // Timer activeted for current customer
                        editor.putLong("customer_timer_start_date", now.getTimeInMillis());

                        editor.putString("customer_timer_running", "y");
                        editor.putString("customer_timer_customer_id", customer_id);
                        editor.putString("customer_timer_user_id", userid);
                        editor.putString("customer_timer_org_id", orgid);
                        editor.putString("customer_timer_uploaded", "n");
                        editor.commit();
                        timercustomerid = customer_id;


                        Date d = new Date();
                        d.setTime(now.getTimeInMillis());
                        long time = d.getTime();
                        long sysTime = System.currentTimeMillis();
                        long offset = sysTime - SystemClock.elapsedRealtime();

                        // Same clock shift as above, with the start at the current moment, so the
                        // chronometer begins at 00:00.
                        chronometer.setBase(time - offset);
                        chronometer.start();

                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                        System.out.println(sdf.format(now.getTime()));
                        startDate.setText(sdf.format(now.getTime()));
                        startBtn.setEnabled(false);
                        stopBtn.setEnabled(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                            stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                        }

                    } else {

                        timerAlert();
                    }

                }
            });

            stopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //code for stop time
                    Calendar now = Calendar.getInstance();
                    Log.w("Current time ", "" + now.getTime());
                    // Stopping writes the stop moment and the displayed elapsed text, for example
                    // "01:30", then uploads the interval with no progress dialog.
                    chronometer.stop();


                    editor.putLong("customer_timer_stop_date", now.getTimeInMillis());
                    editor.putString("customer_timer_running", "n");
                    editor.putString("customer_timer_elapesd_time", (String) chronometer.getText());
                    editor.commit();
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                    System.out.println(sdf.format(now.getTime()));
                    stopDate.setText(sdf.format(now.getTime()));
                    startBtn.setEnabled(true);
                    stopBtn.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                        startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                    }
                    uploadElapsedTime(false);
                }
            });
        }
    }

    /**
     * Fetches the customer record and fills the header, the map, the timeline and the stage
     * spinner. The Response array must hold the status at [0][0], the record at [1][0], the totals
     * at [3][0], the visit summary at [4][0] and the timeline at [5]. Once the reply is handled,
     * it also asks for branch details through NetworkFunctions. A progress dialog covers the
     * request.
     */
    private void Loadcontent() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Callback for the branch-details query sent at the end of the customer reply. For status
        // "6445" it parses the record's extravalue, itself a JSON string. It then shows Brand,
        // Factory and Distributor joined by dashes, for example "A-F-D". Any other status is
        // ignored.
        final NetworkFunctions nf = new NetworkFunctions(getApplicationContext(), new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject response) {
                String respcode="";
                try {
                    respcode = response.getJSONArray("Response").getJSONArray(0).getJSONObject(0).getString("_logcode").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONArray activity=new JSONArray();

                if(respcode.equals("6445")){

                    JSONObject ob = new JSONObject();
                    JSONObject ob1 = new JSONObject();
                    try {
                        ob = response.getJSONArray("Response").getJSONArray(1).getJSONObject(0);
                        String jsonResult = response.getJSONArray("Response").getJSONArray(1).getJSONObject(0).getString("extravalue");
                        jsonObj =new JSONObject(jsonResult);
                        String brand = jsonObj.get("Brand").toString();
                        String factory = jsonObj.get("Factory").toString();
                        String distributor = jsonObj.get("Distributor").toString();

                        advancedDetails = brand+"-"+factory+"-"+distributor;
                        brand_details.setText(advancedDetails);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            @Override
            public void onDataRecievedError(String error) {
            }
        });

        // The ids are appended unencoded. Only spaces are escaped before sending, so an id "a b"
        // goes out as a%20b.
        String url = "http://203.0.113.10:6600/customer_details?user_id=" + userid + "&org_id=" + orgid
                + "&cust_id=" + customer_id;
        Log.d("URLLL  ",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");
                    object = new JSONObject();
                    object2 = new JSONObject();
                    object3 = new JSONObject();
                    object4 = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    // Only status "6012" fills the screen. Any other code shows the connection
                    // toast and leaves the earlier values in place.
                    if(statusCode.equals("6012")){
                        object2 = result.getJSONArray(1).getJSONObject(0);
                        object3 = result.getJSONArray(3).getJSONObject(0);
                        object4 = result.getJSONArray(4).getJSONObject(0);

                        customerActivityArray = result.getJSONArray(5);

                        // Must follow the assignment above. The filter reads customerActivityArray
                        // to build the PURCHASE-only list used by tab 7.
                        invoiceActivityFilter();

                        result1 = result.getJSONArray(1);
                        //Get Values from JSON
                        outstandingAmount = object2.getString("outstanding_amount");
                        comapny_name = object2.getString("companyname");
                        contact_name = object2.getString("contactname");
                        contact_number = object2.getString("contactnumber");
                        customerstage = object2.getString("customerstage");
                        // The coordinates arrive as strings in the x and y fields of latlong and
                        // are parsed to Double.
                        lat =Double.valueOf(object2.getJSONObject("latlong").getString("x"));
                        lng = Double.valueOf(object2.getJSONObject("latlong").getString("y"));
                        productwish = object2.getString("productwish");
                        // The customer uid label appears only when the record has that key.
                        if (object2.has("customeruid")){
                            customeruidT.setVisibility(View.VISIBLE);
                            customeruidT.setText(object2.getString("customeruid"));
                        }
                        customer_name_main = contact_name;
                        customer_phone_main = contact_number;

                        try{
                            // The tab strip is the first child of TabLayout and holds one view per
                            // tab, so child 4 is the Stock tab. Any failure here leaves the tab
                            // visible.
                            isstockshow  =  object2.getString("isstockshow").toString();
                            if(isstockshow.equals("0")){
                                ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
                                View tvTabName = vg.getChildAt(4);
                                tvTabName.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                        }

                        // The server sends a missing wish as the literal text "null", which
                        // becomes an empty string here.
                        if(object2.getString("productwish").equals(null) || object2.getString("productwish").equals("null")) productwish = "";

                        custStageT.setText(customerstage);

                        // Coordinates of exactly 0,0 count as no location and hide the map.
                        // Otherwise the map panel is shown and built.
                        if(lat==0.0 && lng==0.0){
                            maplyout.setVisibility(View.GONE);
                        }else if(lat!=null && lng!=null){
                            //Google Map function calling
                            maplyout.setVisibility(View.VISIBLE);
                            heallay.setWeightSum(10f);
                            setUpMapIfNeeded();
                        }else {
                            maplyout.setVisibility(View.GONE);
                        }

                        totla_purcase = object3.getString("total_purchase");
                        total_visit = object4.getString("Total Visit");
                        lastvisit = object4.getString("Last Visit");
                        imagefield1 = object2.getString("photo1");

                        companyName.setText(comapny_name);
                        customerName.setText(contact_name);

                        // A missing visit count, sent as "null" or an empty string, is shown as 0.
                        if(total_visit.equals("null") || total_visit.equals("")){
                            followupCount.setText("0");
                        }else {
                            followupCount.setText(total_visit);
                        }

                        // Last visit is a day count. "0" shows as "Today", "3" shows as "3 days",
                        // and a missing value leaves a blank.
                        if(lastvisit.equals("null") || lastvisit.equals("")){
                            lastFollowupCount.setText(" ");
                        }else {
                            if(lastvisit.equals("0")){
                                lastFollowupCount.setText("Today");
                            } else lastFollowupCount.setText(lastvisit+" days");

                        }

                        // The total is rounded to a whole number and grouped with US separators.
                        // For example "1234567.6" becomes 1234568 and is shown as "₹1,234,568". If
                        // the text does not parse, it is shown as received.
                        if(totla_purcase.equals("null") || totla_purcase.equals("")){
                            purchaseAmount.setText("₹ "+ "0");
                        }else {
                            purchaseAmount.setText("₹"+totla_purcase);
                            try{
                                int tot_amount = (int)Math.round(Double.parseDouble(totla_purcase));
                                NumberFormat myFormat = NumberFormat.getNumberInstance(Locale.US);
                                purchaseAmount.setText("₹"+myFormat.format(tot_amount).toString());
                            }catch (Exception e){
                                purchaseAmount.setText("₹"+ totla_purcase);
                            }
                        }
                        outstandingAmountT.setText("₹"+outstandingAmount);

                        if(imagefield1.equals("null") || imagefield1.equals("")){
                            bgimage.setImageResource(R.drawable.defultuser);
                        }else {
                            // Turns an encoded ampersand after "media" back into "&" before
                            // loading. For example "…media%26id=7" becomes "…media&id=7".
                            String ImageUrl = imagefield1.replace("media%26","media&");
                            Log.d("urls",ImageUrl);
                            imageLoader.DisplayImage(CustomerDetails.this,ImageUrl, bgimage,false,512);
                        }

                        // The new adapter always shows the full timeline, and readGalleryData then
                        // indexes its gallery rows for the detail dialog. Gallery failures are
                        // ignored so the list still appears.
                        CustomerDetailsListAdapter adapter = new CustomerDetailsListAdapter(CustomerDetails.this, customerActivityArray);
                        listView.setAdapter(adapter);
                        try{
                            readGalleryData(customerActivityArray);
                        }catch (Exception e){
                        }

                    }else {
                        Toast.makeText(getApplicationContext(), "check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    // Row taps open the detail dialog for that row. The listener is attached even
                    // when the status check failed.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                           customerActivityDetailes(position);

                        }
                    });
                    try{
                        progressDialog.dismiss();
                    }catch (Exception e){}

                    // Customer stage
                    if(arrylistCustomerStage.size() == 0){
                        getCustomerStage(true);
                    }else {
                        Constantss.COUSTOMER_STAGE_ARRAY  = arrylistCustomerStage;

                        CustomerStageList adapter1 = new CustomerStageList(CustomerDetails.this, arrylistCustomerStage);
                        adapter1.notifyDataSetChanged();
                        isfirstLoad = 0;
                        spinner.setAdapter(adapter1);
                        if ((arrylistCustomerStage.indexOf(customerstage)) >= 0 && (arrylistCustomerStage.indexOf(customerstage)) < arrylistCustomerStage.size()) {
                            try {
                                spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));
                            } catch (Exception k) {

                            }
                        }
                    }

                    // The branch lookup is keyed by the record's contact number and sent through
                    // nf. The listener given to nf above handles its reply.
                    JSONObject tempjson = new JSONObject();
                    try {
                        tempjson.put("userid",userid);
                        tempjson.put("orgid",orgid);
                        tempjson.put("phone",contact_number);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    nf.getJsonobjectfromURL("/getbranchdetails", tempjson, "GET");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(CustomerDetails.this, "check your internet connection", Toast.LENGTH_LONG).show();

            }

        });
        // Each request gets its own queue. The retry policy gives a 50 second timeout and no
        // retries.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Loads this customer's stock rows into the shared list. The reply carries them as a JSON
     * string in stockdata. from_show decides whether a progress dialog covers the request.
     */
    private void getStock(final boolean from_show) {
        //showing the progress dialog
       final ProgressDialog progressDialog = new ProgressDialog(this);
        if(from_show){
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String url = "http://203.0.113.10:6600/getStockData?userid=" + userid + "&orgid=" + orgid+"&customerid="+customer_id;
        Log.d("stockurl",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object;
                    JSONArray result;
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");
                    object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    String status_msg = object.getString("_logmessage");
                    String status_code = object.getString("_logcode");
                    // Only status "6422" shows rows. Any other status shows "No Stock found" and
                    // hides the list. Tab 0 and tab 4 make the list visible again.
                    if(status_code.equals("6422")){
                        JSONArray result1 = new JSONArray();
                        result1 = result.getJSONArray(1);
                        try{
                            // If stockdata does not parse, a toast is shown and arraylistStock
                            // keeps whatever it held before. The adapter below is then built on
                            // that.
                            String jsonString =result.getJSONArray(1).getJSONObject(0).getString("stockdata");
                            JSONArray jsonArray = new JSONArray(jsonString);
                            Log.d("My App", jsonArray.toString());
                            arraylistStock = new JSONArray();
                            arraylistStock = jsonArray;
                            // Both fields point at the same array, so edits made through the
                            // adapter are what uploadStockData sends.
                            marraylistStock = arraylistStock;

                        }catch (Throwable t){
                            Toast.makeText(getApplicationContext(), "Sorry there is network problem..!'", Toast.LENGTH_SHORT).show();
                        }
                        StokAdapter adapter = new StokAdapter(CustomerDetails.this, arraylistStock);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                    }else {
                        Toast.makeText(getApplicationContext(), "No Stock found..!", Toast.LENGTH_SHORT).show();
                        listView.setVisibility(View.GONE);
                    }
                    try{
                        progressDialog.dismiss();
                    }catch (Exception e){
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry there is network problem..!'", Toast.LENGTH_SHORT).show();
                    listView.setVisibility(View.GONE);
                    try{
                        progressDialog.dismiss();
                    }catch (Exception k){
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CustomerDetails.this, "check your internet connection", Toast.LENGTH_LONG).show();
                listView.setVisibility(View.GONE);
                try{
                    progressDialog.dismiss();
                }catch (Exception e){}
            }

        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Posts the edited stock rows. The body is JSON holding the ids, with stockjson set to the
     * rows serialised as a string. For example:
     * {"userid":…,"customerid":…,"stockjson":"[{\"productname\":…,\"productstock\":…}]"}.
     */
    public void uploadStockData() throws JSONException {
        progressDialog = new ProgressDialog(CustomerDetails.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", userid);
        jsonObject.put("orgid", orgid);
        jsonObject.put("customerid", customer_id);
        jsonObject.put("stockjson", arraylistStock.toString());

        String url = "http://203.0.113.10:6600/addCustomerStock";

        final String requestBody = jsonObject.toString();
        Log.d("array",requestBody.toString());
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        // The reply bytes are decoded with the platform default charset before
                        // parsing.
                        String resultResponse = new String(response.data);
                        try {
                            try{
                                progressDialog.dismiss();
                            }catch (Throwable t){}
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            JSONArray jsonArray1;
                            jsonArray1 = new JSONArray();
                            jsonArray1 = jsonObject.getJSONArray("Response");
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1 = jsonArray1.getJSONArray(0).getJSONObject(0);
                            String Message = jsonObject1.getString("_logmessage");
                            String Status = jsonObject1.getString("_logcode");

                            // Status "6423" means the counts were accepted. Selecting tab 0 leaves
                            // the Stock tab, which resets the FAB and redisplays the timeline.
                            if (Status.equals("6423")) {
                                Toast.makeText(getApplicationContext(), "Stock updated successfully.", Toast.LENGTH_SHORT).show();
                                tabLayout.getTabAt(0).select();
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ..!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "check your internet connection", Toast.LENGTH_LONG).show();
            }
        }) {
            // JSON headers and getBody are overridden, so the request sends requestBody as UTF-8
            // bytes with a JSON content type. Unlike the GET requests, this one keeps Volley's
            // default retry count.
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
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(CustomerDetails.this);
        requestQueue.add(volleyMultipartRequest);
    }

    /**
     * Uploads the stored timer interval. Start and stop come from preferences and are formatted as
     * "yyyy-MM-dd HH:mm:ss". The owner and ids are those stored when the timer started, so the
     * interval goes to the customer it was started for, even when another customer is on screen.
     * fromShow decides whether a progress dialog is shown.
     */
    private void uploadElapsedTime(final boolean fromShow) {
        //showing the progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if(fromShow){
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        Calendar now = Calendar.getInstance();
        // A missing start or stop key reads as 0, and the formatted text then uses that
        // millisecond value.
        now.setTimeInMillis(prefs.getLong("customer_timer_start_date", 0));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String starttime = sdf.format(now.getTime());
        now.setTimeInMillis(prefs.getLong("customer_timer_stop_date", 0));
        String stoptime = sdf.format(now.getTime());

        timercustomerid = prefs.getString("customer_timer_customer_id", customer_id);


        String userId  = prefs.getString("customer_timer_user_id", userid);
        String orgId  = prefs.getString("customer_timer_org_id", orgid);

        // The interval is marked as uploaded and not running before the request is sent. The
        // open-interval check in initView then treats it as handled, whatever the reply.
        editor.putString("customer_timer_uploaded", "y");
        editor.putString("customer_timer_running", "n");
        editor.commit();

        // The space between date and time is turned into %20 when the request is built.
        String url = "http://203.0.113.10:6600/addCustomerElapsedTime?userid=" + userId  + "&orgid=" + orgId +"&customerid="+timercustomerid+"&starttime="+starttime+"&stoptime="+stoptime;
        Log.d("stockurl",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(fromShow){
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object;
                    JSONArray result;
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");
                    object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    String status_msg = object.getString("_logmessage");
                    String status_code = object.getString("_logcode");
                    // "6440" confirms the upload. Any other status shows the stock toast text.
                    if(status_code.equals("6440")){
                        Toast.makeText(getApplicationContext(), "Elapsed time updated successfully", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getApplicationContext(), "No Stock found..!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry there is network problem..!'", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(CustomerDetails.this, "check your internet connection", Toast.LENGTH_LONG).show();

            }

        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * Shows the header photo enlarged in a dialog titled with the contact name in red. A missing
     * photo, sent as "null" or an empty string, shows the default user image.
     */
    private void alert(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.imagepreview);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>"+contact_name+"</font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        ImageView image = (ImageView)dialog.findViewById(R.id.bgimage);
        if(imagefield1.equals("null") || imagefield1.equals("")){
            image.setImageDrawable( getResources().getDrawable(R.drawable.defultuser));
        }else {
            String ImageUrl = imagefield1.replace("media%26","media&");
            Log.d("urls",ImageUrl);
            imageLoader.DisplayImage(this,ImageUrl, image,false,512);
        }
    }

    /**
     * Asks to turn on GPS. "Yes" opens the location settings and "No" just closes the dialog.
     * Setting the flag first keeps later map attempts from showing the dialog again.
     */
    private void buildAlertMessageNoGps() {
        isGPSAlertShown = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setMessage( "Your GPS seems to be disabled, do you want to enable it?" )
                .setCancelable( false )
                .setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity( new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
                        dialog.cancel();
                    }
                } )
                .setNegativeButton( "No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                } );
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @SuppressLint("RestrictedApi")
    private void customerActivityDetailes(final int position) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        //Textviews declared
        companyName = (TextView) dialog.findViewById(R.id.companyName);

        final String finalActivityid;
        JSONArray shownActivityArray;
        String activity_id = "";

        String activitytype = "";
        String createddatee = "0000-00-00";
        // On tab 0 the position indexes the full timeline. On any other tab, in practice tab 7, it
        // indexes the PURCHASE-only list.
        if(tabLayout.getSelectedTabPosition()==0){
            shownActivityArray=customerActivityArray;
        }else shownActivityArray=customerInvoiceActivityArray;

        FloatingActionButton fabButton = (FloatingActionButton)dialog.findViewById(R.id.fab_button);
        fabButton.setVisibility(View.GONE);
        //TextViews in JSON Values
        TextView textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        TextView textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        EditText textView_title = (EditText) dialog.findViewById(R.id.textView_title);
        EditText textView_subject = (EditText) dialog.findViewById(R.id.textView_subject);
        EditText textView_description = (EditText) dialog.findViewById(R.id.textView_description);
        EditText textView_description3 = (EditText) dialog.findViewById(R.id.textView_contact);

        LinearLayout viewA = (LinearLayout) dialog.findViewById(R.id.viewA);
        LinearLayout LinearLayout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        LinearLayout LinearLayout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        LinearLayout LinearLayout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        ImageView bgImauge = (ImageView) dialog.findViewById(R.id.bgimage);
        viewA.setVisibility(View.GONE);


        TextInputLayout description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        TextInputLayout description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        TextInputLayout description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);

        LinearLayout recyclerviewLayout = (LinearLayout)dialog.findViewById(R.id.recyclerviewLayout);
        recyclerviewLayout.setVisibility(View.GONE);

        description_layout.setHint("Event type");
        description_layout2.setHint("Subject");
        description_layout3.setHint("Description");
        description_layout4.setHint("at");

        RecyclerView mrecyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);

        Button shareDetails = (Button)dialog.findViewById(R.id.shareDetails);

        try {
            JSONObject activityRow = shownActivityArray.getJSONObject(position);
            activitytype = activityRow.getString("activitytype").toString();

            String  subject = shownActivityArray.getJSONObject(position).getString("subject").toString();
            String  description = shownActivityArray.getJSONObject(position).getString("description").toString();
            activity_id  = shownActivityArray.getJSONObject(position).getString("activity_id").toString();
            // Subject and description go through Renaimer.iPWRenamimer before display, as in the
            // list rows.
            subject = Renaimer.iPWRenamimer(subject);
            description = Renaimer.iPWRenamimer(description);

            textView_subject.setText(subject);


            textView_description.setText(description);

            // The header date comes from tempdate for most types. Appointments and visits replace
            // it with createddate further down.
            createddatee = shownActivityArray.getJSONObject(position).getString("tempdate").toString();



        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A final copy, so the share listener can read the activity id.
        finalActivityid =activity_id;
        shareDetails.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "http://203.0.113.20/Services/Output.aspx?OPPID="+finalActivityid);
                startActivity(Intent.createChooser(shareIntent, "Share using"));
                Toast.makeText(getApplicationContext(), "http://203.0.113.20/Services/Output.aspx?OPPID="+finalActivityid,
                        Toast.LENGTH_SHORT).show();

            }
        });

        // The share button is hidden for CREATED, UPDATED and STAGE CHANGE rows, as well as for
        // notes, payments, expenses, appointments and visits. It is shown for quotations
        // (WISHLIST) and invoices (PURCHASE).
        if(activitytype.equals("CREATED")){
            shareDetails.setVisibility(View.GONE);
        }
        if(activitytype.equals("UPDATED")){
            shareDetails.setVisibility(View.GONE);
        }
        if(activitytype.equals("STAGE CHANGE")){
            shareDetails.setVisibility(View.GONE);
        }

        if(activitytype.equals("FEEDBACK")){
            shareDetails.setVisibility(View.GONE);
            textView_title.setText("NOTES");
        }else if(activitytype.equals("WISHLIST")){
            shareDetails.setVisibility(View.VISIBLE);
            textView_title.setText(Constantss.QUOTATION_NAME.toUpperCase());

        }else if(activitytype.equals("PURCHASE")){
            shareDetails.setVisibility(View.VISIBLE);
            textView_title.setText(Constantss.INVOICE_NAME.toUpperCase());
        }else if(activitytype.equals("PAYMENT")){
            shareDetails.setVisibility(View.GONE);
            textView_title.setText(Constantss.PAYMENT_NAME.toUpperCase());
        }else if(activitytype.equals("EXPENSE")){
            shareDetails.setVisibility(View.GONE);
           description_layout2.setHint("Details");
            textView_title.setText(activitytype);
        }
        else {
            textView_title.setText(activitytype);
        }


        String tempdate = "";

        // Appointments and visits show the extra "at" field with the scheduled tempdate. Their
        // title becomes typeofapp when that key exists.
        if(activitytype.equals("APPOINMENT") || activitytype.equals("APPOINTMENT") ||activitytype.equals("VISIT") ){
            shareDetails.setVisibility(View.GONE);
            LinearLayout4.setVisibility(View.VISIBLE);
            try {
                tempdate = shownActivityArray.getJSONObject(position).getString("tempdate").toString();
                try {
                    createddatee = shownActivityArray.getJSONObject(position).getString("createddate").toString();
                    textView_title.setText(shownActivityArray.getJSONObject(position).getString("typeofapp").toString());
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        }else {

            LinearLayout4.setVisibility(View.GONE);
        }
        String createddate = "";
        String formatetime;

        try {
            // Parses an ISO timestamp in UTC and prints it in the device zone as "dd MMM yy , h:mm
            // a". For example, a time of 14:05 shows as "2:05 pm". A value that does not parse,
            // such as the default "0000-00-00", leaves both parts empty, so the text reads " , ".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(createddatee);
            DateFormat dateFormat = new SimpleDateFormat("dd MMM yy");
            SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm:ss");
            createddate = dateFormat.format(date);
            String time = sdf.format(date);
            Date timeOfDay =  new SimpleDateFormat("HH:mm:ss").parse(time);
            formatetime = new SimpleDateFormat("h:mm a").format(timeOfDay).toLowerCase();
        } catch (ParseException e) {
            e.printStackTrace();
            formatetime ="";
        }
        textView_date.setText(createddate+" , "+ formatetime);
        textView_time.setText("");

        try {
            // The "at" field shows the scheduled time as "dd-MM-yyyy h:mma". When tempdate is
            // empty, parsing fails and createddate keeps the header date computed above.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(tempdate);
            createddate = new SimpleDateFormat("dd-MM-yyyy h:mma").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        textView_description3.setText(createddate);

        // Collects the gallery arrays whose stored timeline index equals this position. The strip
        // below shows them only when at least one matched.
        laodRecycleView(position);

        try {
            if(mGalleryArray.size() != 0){
                recyclerviewLayout.setVisibility(View.VISIBLE);
                List<ItemObject> allItems = getAllItemList();
                GridLayoutManager manager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
                mrecyclerView.setHasFixedSize(true);
                mrecyclerView.setLayoutManager(manager);
                RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, allItems);
                mrecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        }catch (Exception e) {

            recyclerviewLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Sends the stage picked in the spinner, together with the device position (0.0 when none was
     * taken). Status "6500" resets the selection counter and reloads the customer. Any other
     * status shows the server's message.
     */
    private void setCustomerstage() {
        progressDialog = new ProgressDialog(CustomerDetails.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);


        String url = "http://203.0.113.10:6600/changecustomerstage?userid="+userid+"&orgid="+orgid+"&customerid="+customer_id+"&customerstage="+customerStage+"&lat="+latitude+"&lon="+longitude;
        Log.d("URLLL  ",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");
                    object = new JSONObject();
                    object2 = new JSONObject();
                    object3 = new JSONObject();
                    object4 = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    // Reloading rebuilds the stage adapter and reselects the stage saved on the
                    // server, so the spinner shows the stored value.
                    if(statusCode.equals("6500")){
                        Toast.makeText(getApplicationContext(), "Customer stage changes successfully", Toast.LENGTH_SHORT).show();
                        transperentViewCustomer.setVisibility(View.GONE);
                        isfirstLoad = 0;
                        Loadcontent();
                    }else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    try{
                        progressDialog.dismiss();
                    }catch (Exception e){}

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(CustomerDetails.this, "check your internet connection", Toast.LENGTH_LONG).show();

            }

        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Fetches the organisation's stage names, caches them in Constantss.COUSTOMER_STAGE_ARRAY, and
     * loads them into the spinner with the customer's stage preselected. Status "6445" carries the
     * names in Response[1]. Any other status shows the message.
     */
    private void getCustomerStage(final boolean from) {
        String url = "http://203.0.113.10:6600/getStage?userid=" + userid + "&orgid=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");
                    object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    if(statusCode.equals("6445")){
                        JSONArray jsonArray = new JSONArray();
                        jsonArray = result.getJSONArray(1);
                        arrylistCustomerStage = new ArrayList<String>();
                        isfirstLoad = 0;
                        // The list keeps server order. The spinner position and the stage sent by
                        // setCustomerstage both rely on that order.
                        for(int i = 0;i<jsonArray.length(); i++){
                            arrylistCustomerStage.add(jsonArray.getJSONObject(i).getString("stagename"));
                        }

                        Constantss.COUSTOMER_STAGE_ARRAY  = arrylistCustomerStage;

                        CustomerStageList adapter1 = new CustomerStageList(CustomerDetails.this, arrylistCustomerStage);
                        adapter1.notifyDataSetChanged();
                        spinner.setAdapter(adapter1);
                        // indexOf returns -1 for a stage that is not in the list. The spinner then
                        // keeps its first entry selected.
                        if ((arrylistCustomerStage.indexOf(customerstage)) >= 0 && (arrylistCustomerStage.indexOf(customerstage)) < arrylistCustomerStage.size()) {
                            try {
                                spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));
                            } catch (Exception k) {
                            }
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CustomerDetails.this, "check your internet connection", Toast.LENGTH_LONG).show();

            }

        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Fetches the customer's form and its contact list. Response[1][0].formdata and
     * Response[2][0].contactdata are JSON text that is parsed again here. The parsed form goes to
     * UIgeneretor, and the contacts feed the call dialog.
     */
    private void advancedDatageter() {
        String url = "http://203.0.113.10:6600/getForm?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customer_id;
        Log.d("urllappnt",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray statusArray = new JSONArray();
                    statusArray = jsonObject.getJSONArray("Response").getJSONArray(0);
                    String formdata = jsonObject.getJSONArray("Response").getJSONArray(1).getJSONObject(0).getString("formdata");
                    String contactdata = "";
                    // Contacts are optional. Without them contactdata stays empty, parsing fails,
                    // and contactDataArray keeps its previous value.
                    try{
                        contactdata = jsonObject.getJSONArray("Response").getJSONArray(2).getJSONObject(0).getString("contactdata");
                    }catch (Exception e){
                    }
                    try{
                        JSONArray jsonArray = new JSONArray(formdata);
                        Log.d("My App", jsonArray.toString());
                        formDataArray = jsonArray;
                        // The form widgets are appended to the Advanced layout even while it is
                        // hidden. The Advanced tab clears and rebuilds them.
                        UIgeneretor(formDataArray);
                    }catch (Throwable t){
                        Log.e("My App", "Could not parse malformed JSON: \"" + formdata + "\"");
                    }
                    try{
                        JSONArray jsonArray = new JSONArray(contactdata);
                        Log.d("My App", jsonArray.toString());
                        contactDataArray = jsonArray;
                    }catch (Throwable t){
                        Log.e("My App", "Could not parse malformed JSON: \"" + formdata + "\"");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "check your internet connection", Toast.LENGTH_LONG).show();

            }

        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Spinner adapter over the stage names. Each row is the styled spinner layout, with a dark
     * title colour right-aligned on a translucent white background.
     */
    public class CustomerStageList extends BaseAdapter {
        Context context;
        ArrayList<String> settings;
        JSONObject object;
        String status;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public CustomerStageList(Context context, ArrayList<String> Settings) {
            this.context = context;
            this.settings = Settings;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the row holder class from AddFeadback, which has the name field this adapter
            // fills.
            AddFeadback.ListContent content = null;

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                content = new AddFeadback.ListContent();

                content.name = (TextView) convertView.findViewById(R.id.spinnertextView);

                convertView.setTag(content);

            } else
                content = (AddFeadback.ListContent) convertView.getTag();

            content.name.setTextColor(getResources().getColor(R.color.TitleText));
            content.name.setGravity(Gravity.RIGHT);

            convertView.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));

            // An empty stage name skips setText, so that row shows whatever text its view already
            // had.
            if (!settings.get(position).isEmpty()) {
                try{
                    content.name.setText("" + settings.get(position));
                }catch (Exception e){
                }
            }
            return convertView;

        }
    }

    /**
     * Adapter over the items array. It reads the field when asked for rows, so a later change to
     * items changes what it shows. The text is right-aligned with a minimum width of 30 pixels.
     */
    private class MyArrayAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyArrayAdapter(CustomerDetails context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AddFeadback.ListContent content = null;

            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.myspinner_layout_graytp,
                        null);
                content = new AddFeadback.ListContent();

                content.name = (TextView) convertView
                        .findViewById(R.id.spinnertextView);

                content.name.setGravity(Gravity.RIGHT);
                content.name.setMinWidth(30);
                convertView.setTag(content);

            } else
                content = (AddFeadback.ListContent) convertView.getTag();

            content.name.setText("" + items[position]);
            return convertView;
        }
    }


    /**
     * Lists stock rows as a product name with an editable count. When a count box loses focus, its
     * text is written back into the row's productstock, so the shared array holds the edited
     * values for uploadStockData.
     */
    public class StokAdapter extends BaseAdapter {
        Context context;
        JSONArray settings;
        JSONObject object;
        String status;
        LayoutInflater inflater;

        public StokAdapter(Context context, JSONArray Settings) {
            this.context = context;
            this.settings = Settings;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This class declares no imageLoader, so this assigns the activity's field.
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ListContent content = null;

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.stock_row, null);
                content = new ListContent();
                content.textView = (TextView) convertView
                        .findViewById(R.id.productName);
                content.editText = (EditText) convertView.findViewById(R.id.stockCount);
                convertView.setTag(content);
            } else
                content = (ListContent) convertView.getTag();
            try {
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // the view id carries the row position for the focus listener
                content.editText.setId(position);

                content.textView.setText(settings.getJSONObject(position).getString("productname"));
                content.editText.setText(settings.getJSONObject(position).getString("productstock"));
                // A listener is attached on each bind. It reads the row index from the view id set
                // just above, so a recycled box writes to the row it shows now.
                content.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            final int position = v.getId();
                            final EditText stockCount = (EditText) v;
                            try {
                                // When getStock builds this adapter, settings and arraylistStock
                                // are the same array, so both writes land in the same row.
                                arraylistStock.getJSONObject(position).put("productstock",stockCount.getText());
                                settings.getJSONObject(position).put("productstock",stockCount.getText());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
    /**
     * Row holder for the stock list, kept as the row view's tag so a recycled view skips its
     * lookups.
     */
    static  class  ListContent {
        TextView textView;
        EditText editText;
    }


    /**
     * Renders timeline rows. Each row gets a type icon, the subject and description, the author's
     * full name, and a date and time taken from createddate in UTC. Appointments also show their
     * scheduled time.
     */
    public  class CustomerDetailsListAdapter extends BaseAdapter {


        Context context;
        JSONArray settings;
        JSONObject object;
        String status;
        LayoutInflater inflater;

        public CustomerDetailsListAdapter(Context context, JSONArray Settings) {
            this.context = context;
            this.settings = Settings;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        /**
         * Any parse or JSON failure in the main block returns the row as filled so far. A recycled
         * view then keeps text from the row it showed before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.timeline_row, null);
            }

            ImageView attach;
            try {

                TextView visitListTitle = (TextView) convertView
                        .findViewById(R.id.visitListVisitDescription);
                TextView visitListDate = (TextView) convertView
                        .findViewById(R.id.visitListDate);
                TextView visitListTime = (TextView) convertView
                        .findViewById(R.id.visitListTime);
                TextView visitListNoOfVisit = (TextView) convertView
                        .findViewById(R.id.visitListNoofVisit);
                visitListNoOfVisit.setTextSize(16);
                TextView visitListname = (TextView) convertView
                        .findViewById(R.id.visitListName);
                TextView visitListon = (TextView) convertView
                        .findViewById(R.id.visitListVisitOn);
                ImageView visitListImage = (ImageView) convertView
                        .findViewById(R.id.visitListImage);
                visitListon.setVisibility(View.GONE);
                attach = (ImageView) convertView
                        .findViewById(R.id.attach);
                attach.setVisibility(View.GONE);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // createddate gives the list date and time. tempdate, when present, is used only
                // for the appointment "on :" text.
                String cd = settings.getJSONObject(position).getString("createddate");
                String createdtime = "";
                try{
                    createdtime = settings.getJSONObject(position).getString("tempdate");
                }catch (Exception e){
                    e.printStackTrace();
                }

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = format.parse(cd);

                DateFormat dateFormat = new SimpleDateFormat("dd MMM yy");
                SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm:ss");
                String onntime = "";
                try {
                    Date cdt = format.parse(createdtime);
                    // Appointment times use "dd-MMM-yy  h:mma", with two spaces between the date
                    // and the time.
                    DateFormat dateFormat1 = new SimpleDateFormat("dd-MMM-yy  h:mma");
                    onntime = dateFormat1.format(cdt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("ontime", onntime);

                String cdate = dateFormat.format(date);
                String time = sdf.format(date);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeeee"+ cdate);
                System.out.println("my timeeeeeeeeee"+ time);
                Date timeOfDay =  new SimpleDateFormat("HH:mm:ss").parse(time);
                // The time is printed as a lowercase 12-hour clock without a space, for example
                // 14:05 becomes "2:05pm".
                String formatetime = new SimpleDateFormat("h:mma").format(timeOfDay).toLowerCase();


                String activitytype = settings.getJSONObject(position).getString("activitytype");
                // Chooses the icon by activity type. Types not listed here keep the icon the view
                // already had, or the layout's image when the row is newly inflated.
                if(activitytype.equals("UPDATED") ||activitytype.equals("STAGE CHANGE")){
                    visitListImage.setImageDrawable( getResources().getDrawable(R.drawable.editcustomer_r));
                }else if(activitytype.equals("CREATED")){
                    visitListImage.setImageDrawable( getResources().getDrawable(R.drawable.addcustomer_r));
                }else if(activitytype.equals("WISHLIST")){
                    visitListImage.setImageDrawable( getResources().getDrawable(R.drawable.quotations_r));
                }else if(activitytype.equals("VISIT")){
                    visitListImage.setImageDrawable( getResources().getDrawable(R.drawable.feedback_r));
                }
                else if(activitytype.equals("APPOINMENT")|| activitytype.equals("APPOINTMENT")){
                    visitListImage.setImageDrawable( getResources().getDrawable(R.drawable.appointment_r));
                    visitListon.setVisibility(View.VISIBLE);
                    try{
                        visitListon.setText("on : "+onntime.toString());
                    }catch (Exception e){}
                }
                else if(activitytype.equals("PURCHASE")){
                    visitListImage.setImageDrawable( getResources().getDrawable(R.drawable.invoice_r));
                }else if(activitytype.equals("FEEDBACK")){
                    visitListImage.setImageDrawable( getResources().getDrawable(R.drawable.feedback_r));
                }else if(activitytype.equals("PAYMENT")){
                    visitListImage.setImageDrawable( getResources().getDrawable(R.drawable.payment_r));
                }else if(activitytype.equals("INTERESTED")){
                    visitListImage.setImageDrawable( getResources().getDrawable(R.drawable.wishlist_r));
                }else if(activitytype.equals("STOCK")){
                    visitListImage.setImageDrawable( getResources().getDrawable(R.drawable.noimage));
                }else if(activitytype.equals("EXPENSE")){
                    visitListImage.setImageDrawable( getResources().getDrawable(R.drawable.payment_r));
                }


                String subject = settings.getJSONObject(position).getString("subject").toString();
                String description = settings.getJSONObject(position).getString("description").toString();
                subject = Renaimer.iPWRenamimer(subject);
                description = Renaimer.iPWRenamimer(description);
                visitListNoOfVisit.setText(subject);
                visitListTitle.setText(description);

                String Listname = settings.getJSONObject(position).getString("fullname");
                visitListname.setText(Listname);


                // Expense rows replace the subject line with "Expense added for " followed by the
                // subject.
                if(activitytype.equals("EXPENSE")){
                    visitListNoOfVisit.setText("Expense added for "+subject);
                }
                visitListDate.setText(cdate);
                visitListTime.setText(formatetime);

            } catch (Exception e) {
                e.printStackTrace();
                return convertView;
            }
            try{
                // The paperclip is shown only when both gallery keys are present and neither holds
                // the literal text "null".
                if(settings.getJSONObject(position).has("galleryactivityType") && settings.getJSONObject(position).has("galleryjson")){
                    if(!settings.getJSONObject(position).getString("galleryactivityType").equals("null")&& !settings.getJSONObject(position).getString("galleryjson").equals("null")){
                        attach.setVisibility(View.VISIBLE);
                    }

                }
            }catch (Exception e){}

            return convertView;
        }

    }

    /**
     * Shows a right-aligned dialog listing the main contact first, then the form's extra contacts.
     * Tapping a row places a call to that number. The call goes through only when the CALL_PHONE
     * permission has been granted; otherwise the tap does nothing.
     */
    private void contactListAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        //Textviews declared
        companyName = (TextView) dialog.findViewById(R.id.companyName);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.RIGHT);
        TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle);
        ListView listview = (ListView) dialog.findViewById(R.id.listview);

        Button cancelB = (Button)dialog.findViewById(R.id.cancelB);
        // The cancel button is hidden, so the dialog closes only by touching outside it or
        // pressing Back.
        cancelB.setVisibility(View.GONE);

        textViewtitle.setText("Choose Contact");
        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        JSONArray contacts = new JSONArray();
        try {
            // When the form had no contacts, contactDataArray is empty, getJSONObject(0) throws,
            // and the list shows only the main contact.
            contacts = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Adapter.ContactListAdapter adapter =new Adapter.ContactListAdapter(getApplicationContext(),contacts,customer_name_main,customer_phone_main);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // the first row is the customer's main contact
                    if(position == 0){
                        contact_number = customer_phone_main;
                    }else {
                        // Row n of the list maps to entry n-1 of Contacts, because row 0 is the
                        // main contact.
                        contact_number = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(position-1).getString("contactnumber").toString();
                    }

                    Uri uri = Uri.parse(contact_number);
                    Intent callIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + contact_number));

                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds a read-only view of the customer's custom form. It takes Values from the first form
     * object, creates one disabled widget per entry with a "type", and appends each widget to the
     * Advanced layout in order. Supported types are EditText, TextView, Spinner and CheckBox; any
     * other type is skipped.
     */
    void UIgeneretor(JSONArray jsonArray){
        try {
            JSONArray jsonArray1 = jsonArray.getJSONObject(0).getJSONArray("Values");
            TextView textView;
            Spinner spinner;
            EditText editText;
            CheckBox checkBox;
            String type = "";
            String label = "";
            String placeholder = "";
            String defaultvalue = "";
            String listitems = "";
            String value = "";

            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                if (jsonObject.has("type")) {
                    type = jsonObject.getString("type");
                    // label is reset only when an entry has one, so an entry without a label keeps
                    // the previous entry's label.
                    if (jsonObject.has("label")) {
                        label = jsonObject.getString("label");
                    }
                    // A missing placeholder, default, item list or value becomes a single space,
                    // not an empty string.
                    if (jsonObject.has("placeholder")) {
                        placeholder = jsonObject.getString("placeholder");
                    } else placeholder = " ";
                    if (jsonObject.has("defaultvalue")) {
                        defaultvalue = jsonObject.getString("defaultvalue");
                    } else defaultvalue = " ";
                    if (jsonObject.has("listitems")) {
                        listitems = jsonObject.getString("listitems");
                    } else listitems = " ";

                    if (jsonObject.has("value")) {
                        value = jsonObject.getString("value");
                    } else value = " ";

                    switch (type) {
                        case "EditText":
                            editText = new EditText(this);
                            // Each widget's tag is its index in Values, so a widget can be matched
                            // back to its form entry.
                            editText.setTag(i);
                            editText.setHint(placeholder);
                            editText.setText(value);
                            editText.setTextColor(getResources().getColor(R.color.black));
                            editText.setEnabled(false);
                            editTextArray.add(editText);
                            linearLayout.addView(editText);
                            break;
                        case "TextView":
                            textView = new TextView(this);
                            textView.setTag(i);
                            textView.setText(label);
                            textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setEnabled(false);
                            textViewArray.add(textView);
                            linearLayout.addView(textView);
                            break;
                        case "Spinner":
                            spinner = new Spinner(this);
                            spinner.setTag(i);
                            // List items are split on commas. For example "Red,Green,Blue" gives
                            // three choices.
                            items = listitems.split(",");
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
                            spinner.setAdapter(adapter);
                            // A non-empty value is matched against the items; otherwise the
                            // default is. The loop does not stop early, so with items "A,B,A" and
                            // value "A" the selection is index 2.
                            if(!value.equals("")){
                                for(int j = 0; j<items.length;j++){
                                    if(items[j].equals(value)){
                                        spinner.setSelection(j);
                                    }
                                }
                            }else {
                                for(int j = 0; j<items.length;j++){
                                    if(items[j].equals(defaultvalue)){
                                        spinner.setSelection(j);
                                    }
                                }
                            }
                            spinner.setEnabled(false);
                            spinnerArray.add(spinner);
                            linearLayout.addView(spinner);

                            break;
                        case "CheckBox":
                            checkBox = new CheckBox(this);
                            checkBox.setTag(i);
                            checkBox.setText(placeholder);
                            checkBox.setTextColor(getResources().getColor(R.color.textcolor));
                            // "1" checks the box and "0" clears it. Any other value defers to the
                            // default using the same rule. If neither is "1" or "0", the box stays
                            // unchecked.
                            if(value.equals("1")){
                                checkBox.setChecked(true);
                            }else if(value.equals("0")){
                                checkBox.setChecked(false);
                            }else {
                                if(defaultvalue.equals("1")){
                                    checkBox.setChecked(true);
                                }else if(defaultvalue.equals("0")){
                                    checkBox.setChecked(false);
                                }
                            }
                            checkBox.setEnabled(false);
                            checkBoxArray.add(checkBox);
                            linearLayout.addView(checkBox);
                            break;
                    }
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Contact adapter with the main contact as an extra first row, so getCount is the contact
     * count plus one. Its rows show "name(number)" with the role beneath.
     */
    public class ContactListAdapter extends BaseAdapter {
        Context context;
        JSONArray settings;
        JSONObject object;
        String status;
        LayoutInflater inflater;

        public ContactListAdapter(Context context, JSONArray Settings) {
            this.context = context;
            this.settings = Settings;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Assigns the activity's imageLoader field, since this class declares none.
            imageLoader = new ImageLoader(context);
            Log.d("Contact array",Settings.toString());
        }

        @Override
        public int getCount() {
            return settings.length()+1;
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

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.contact_row, null);
            }

            LinearLayout imageLayout =(LinearLayout)convertView.findViewById(R.id.imageLayout);
            LinearLayout dateLayout =(LinearLayout)convertView.findViewById(R.id.dateLayout);
            LinearLayout textLayout =(LinearLayout)convertView.findViewById(R.id.textLayout);

            TextView visitListNoOfVisit = (TextView) convertView
                    .findViewById(R.id.visitListNoofVisit);
            TextView visitListTitle = (TextView) convertView
                    .findViewById(R.id.visitListVisitDescription);
            TextView visitListon = (TextView) convertView
                    .findViewById(R.id.visitListVisitOn);
            TextView outline = (TextView)convertView.findViewById(R.id.outline);

            visitListon.setVisibility(View.GONE);
            outline.setVisibility(View.VISIBLE);

            imageLayout.setVisibility(View.VISIBLE);

            String listitemNamne = "";
            String listitemTitle = "";
            String listitemNumber = "";

            try {
                // the first row is the customer's main contact
                if(position == 0){
                    listitemNamne = customer_name_main;
                    listitemNumber = customer_phone_main;
                }else {
                    if(settings.getJSONObject(position-1).has("contactname")){
                        listitemNamne = settings.getJSONObject(position-1).getString("contactname").toString();
                    }
                    if(settings.getJSONObject(position-1).has("role")){
                        listitemTitle = settings.getJSONObject(position-1).getString("role").toString();
                    }
                    if(settings.getJSONObject(position-1).has("contactnumber")){
                        listitemNumber = settings.getJSONObject(position-1).getString("contactnumber").toString();
                    }
                }
                // A contact without a number shows as "Name()". The role line is hidden when it is
                // empty or the literal "null".
                visitListNoOfVisit.setText(listitemNamne+"("+listitemNumber+")");
                visitListTitle.setText(listitemTitle);

                String couple = listitemNamne+listitemNumber;

                if(listitemTitle.equals(null) || listitemTitle.length() < 1 || listitemTitle.equals("null")){
                    visitListTitle.setVisibility(View.GONE);
                }
                if(couple.equals(null) || couple.length() < 1 || couple.equals("null")){
                    visitListNoOfVisit.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Rebuilds mGalleryArray for one timeline index. It keeps the parsed gallery JSON of each
     * matching entry whose type is expense, note or payment. Parsing runs only on Android KitKat
     * and later, and a malformed entry is skipped.
     */
    void laodRecycleView(int position){
        mGalleryArray = new ArrayList<JSONArray>();
        for (int i = 0; i < galleryAray.length(); i++) {
            try {
                if(galleryAray.getJSONObject(i).getString("position").equals("" + position)){
                    try {
                        String galleryactivityType = galleryAray.getJSONObject(i).getString("galleryactivityType");
                        String galleryjson = galleryAray.getJSONObject(i).getString("galleryjson");
                        if(galleryjson != null){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                JSONArray jsonArray = new JSONArray(galleryjson);
                                if(galleryactivityType.equals("expense") || galleryactivityType.equals("note") || galleryactivityType.equals("payment")){
                                    mGalleryArray.add(jsonArray);
                                }
                            }
                        }
                    }catch (Exception e){
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Indexes the timeline's gallery data. Every row that has both galleryactivityType and
     * galleryjson is copied with its activity id and its index in the array, which laodRecycleView
     * matches against the tapped position.
     */
    void readGalleryData(JSONArray jsonArray){
        galleryAray = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {

            try {

                if(jsonArray.getJSONObject(i).has("galleryactivityType") && jsonArray.getJSONObject(i).has("galleryjson")
                        && (!jsonArray.getJSONObject(i).getString("galleryactivityType").equals(null) || !jsonArray.getJSONObject(i).getString("galleryactivityType").equals("null"))
                        && (!jsonArray.getJSONObject(i).getString("galleryjson").equals(null) || !jsonArray.getJSONObject(i).getString("galleryjson").equals("null"))){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("galleryactivityType",jsonArray.getJSONObject(i).getString("galleryactivityType"));
                    jsonObject.put("galleryjson",jsonArray.getJSONObject(i).getString("galleryjson"));
                    jsonObject.put("activity_id",jsonArray.getJSONObject(i).getString("activity_id"));
                    jsonObject.put("position",i);
                    galleryAray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the selected gallery arrays into grid items. It reads the "Image" list of each array's
     * first object and makes one ItemObject per image that has a mainurl, using adduser as the
     * placeholder drawable. An array that has no "Image" list is skipped.
     */
    private List<ItemObject>  getAllItemList(){
        List<ItemObject> allItems = new ArrayList<ItemObject>();
        JSONArray tempArray  = new JSONArray();
        for(int i=0;i<mGalleryArray.size();i++){
            try {
                for(int j=0;j<mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").length();j++){
                    tempArray.put(mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j));
                    try{
                        if(mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j).has("mainurl")){
                            String url = mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j).getString("mainurl");
                            allItems.add(new ItemObject(url, R.drawable.adduser));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return allItems;
    }

    /**
     * Collects the PURCHASE rows of the timeline into a new array for tab 7. It keeps the same row
     * objects, so a timeline with 5 rows, 2 of them purchases, gives an array of 2 shared rows.
     */
    public void invoiceActivityFilter(){
        customerInvoiceActivityArray  = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for(int i=0;i<customerActivityArray.length();i++){
            try {
                jsonObject = customerActivityArray.getJSONObject(i);

                if(jsonObject.has("activitytype") && jsonObject.getString("activitytype").equals("PURCHASE")){
                    customerInvoiceActivityArray.put(jsonObject);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        tabLayout.getTabAt(0).select();
        Loadcontent();
    }
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed(){
        if(transperentViewCustomer.getVisibility() == View.VISIBLE){
            transperentViewCustomer.setVisibility(View.GONE);
        }else {
            if(from.equals("AddCustomerNew") || from.equals("Addcustomer") || from.equals("customer_list") || from.equals("purchase") || from.equals("AddcustomerNew")){
                Intent mainIntent = new Intent(getApplication(), CustomerListNew.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                CustomerDetails.this.startActivity(mainIntent);
                finish();
            }else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Applies the feature flags in Constantss. It hides panels and the Payment (2) and Expenses
     * (5) tab views by their index in the tab strip, so it must run after the tabs are added in
     * onCreate.
     */
    void setViewElementsVisibility(){
        if(Constantss.INVOICE_ACTIVE == true){

            invoiceLayout.setVisibility(View.VISIBLE);
        }else {
            invoiceLayout.setVisibility(View.GONE);
        }
        if(Constantss.OUTSTANDING_ACTIVE == true){
            balenceLayout.setVisibility(View.VISIBLE);
        }else {
            balenceLayout.setVisibility(View.GONE);
        }

       if(Constantss.INVOICE_ACTIVE == false && Constantss.QUOTATION_ACTIVE == false){
            createInvoice.setVisibility(View.GONE);
        }else {
            createInvoice.setVisibility(View.VISIBLE);
        }

        if(Constantss.PAYMENT_ACTIVE == true){
            createPayment.setVisibility(View.VISIBLE);
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
            View tvTabName = vg.getChildAt(2);
            tvTabName.setVisibility(View.VISIBLE);

        }else {
            createPayment.setVisibility(View.GONE);
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
            View tvTabName = vg.getChildAt(2);
            tvTabName.setVisibility(View.GONE);
        }

        if(Constantss.SHOW_EXPENSE == true){
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
            View tvTabName = vg.getChildAt(5);
            tvTabName.setVisibility(View.VISIBLE);

            expenseLayout.setVisibility(View.VISIBLE);
        }else {
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
            View tvTabName = vg.getChildAt(5);
            tvTabName.setVisibility(View.GONE);

            expenseLayout.setVisibility(View.GONE);
        }

        // Event and Notes active checking

        if(Constantss.EVENT_ACTIVE == true){
            creatEvent.setVisibility(View.VISIBLE);
        }else {
            creatEvent.setVisibility(View.GONE);
        }
        if(Constantss.NOTE_ACTIVE == true){
            createNote.setVisibility(View.VISIBLE);
        }else {
            createNote.setVisibility(View.GONE);
        }

    }
    /**
     * Records the device position in latitude and longitude for stage changes. Without both
     * location permissions it asks for them and records nothing this time. When GPSTracker reports
     * no location source, it shows that class's settings prompt.
     */
    void getlatlong(){
        if (isLocationPermissionGranted()) {
            gps = new GPSTracker(CustomerDetails.this);
            // Check if GPS enabled
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            } else {
                // Can't get location.
                // GPS or network is not enabled.
                // Ask user to enable GPS/network in settings.
                gps.showSettingsAlert();
            }
        }
    }

    /**
     * On Android M and later, permission needs both coarse and fine location. A missing one
     * triggers a request with code 2 and returns false. Earlier versions grant permissions at
     * install, so the method returns true.
     */
    public  boolean isLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Asks whether to move the running timer from another customer to this one. "Yes" closes and
     * uploads the other customer's interval, then starts a new run here. "No" only closes the
     * dialog.
     */
    private void timerAlert() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Timer already running</font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);

        TextView message = (TextView)dialog.findViewById(R.id.message);

        message.setText("The timer already running on some another customer. do you want to stop that and continue with this customer?");
        yes_button.setText("Yes");
        cancel_button.setText("No");
        yes_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // the other customer's timer stops now
                editor.putLong("customer_timer_stop_date", Calendar.getInstance().getTimeInMillis()).commit();
                // uploadElapsedTime reads the stored start, stop and owner right away. It must run
                // before the writes below, which replace them with this customer's run.
                uploadElapsedTime(true);


                Calendar now = Calendar.getInstance();
                // It also writes running "n" during the upload. That is why running is set back to
                // "y" here, with a fresh start time and this customer as owner.
                editor.putLong("customer_timer_start_date", now.getTimeInMillis());
                editor.putString("customer_timer_running", "y");
                editor.putString("customer_timer_customer_id", customer_id);
                editor.putString("customer_timer_uploaded", "n");
                editor.commit();
                timercustomerid = customer_id;
                istimerActive = "y";
                Date d = new Date();
                d.setTime(now.getTimeInMillis());
                long time = d.getTime();
                long sysTime = System.currentTimeMillis();
                long offset = sysTime - SystemClock.elapsedRealtime();
                // Same clock shift as in initView, with the start at the current moment, so the
                // chronometer starts from 00:00.
                chronometer.setBase(time - offset);
                chronometer.start();
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                System.out.println(sdf.format(now.getTime()));
                startDate.setText(sdf.format(now.getTime()));
                startBtn.setEnabled(false);
                stopBtn.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                    stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                }
                dialog.dismiss();
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
