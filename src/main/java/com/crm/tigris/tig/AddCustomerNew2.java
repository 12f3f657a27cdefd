/*
 * Collects a customer or lead record through fixed fields plus sections the server defines, then
 * posts it to the save endpoint. The record is saved as new, or, when the "from" extra is
 * "customer", as an update of the record passed in "data". onCreate reads the user and org ids
 * from the "User" preferences, then loads lead types and the form definition asynchronously,
 * building the advanced, branch and contact sections from them. A chosen photo is compressed into
 * the shared byte buffer, uploaded to Firebase Storage, and its download URL is sent as photo1.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.SearchView;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tig.Util.BaseActivity;
import com.crm.tigris.tig.Util.NetworkFunctions;
import com.crm.tigris.tig.Util.OnNetworkFunctionResponseListener;
import com.crm.tigris.tig.Util.VolleyMultipartRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerNew2 extends BaseActivity implements View.OnClickListener {
    EditText Company, Contact, Phone, Email, Locality, Address, City, State, Pin, Gstn;
    LinearLayout sublayout1, advancedLayout, BranchLayout, linearAddContact, add, addContact;
    /**
     * Widgets generated from the form definition. Each carries an Integer tag holding its index in
     * a "Values" array, and readAdvancedData passes that index to setValue.
     */
    ArrayList<EditText> editTextArray = new ArrayList<EditText>();
    ArrayList<TextView> textViewArray = new ArrayList<TextView>();
    ArrayList<Spinner> spinnerArray = new ArrayList<>();
    ArrayList<CheckBox> checkBoxArray = new ArrayList<>();
    /**
     * Branch-section widgets: the free-text boxes made for "ButtonText" entries, whose text
     * readAdvancedBranch reads, and the factory spinners built from query replies.
     */
    ArrayList<EditText> editTextArrayBranch = new ArrayList<>();
    ArrayList<Spinner> spinnerArrayBranch = new ArrayList<>();
    /**
     * Points to the same JSONArray as formDataArray once setValue has run.
     */
    JSONArray advancedValue = new JSONArray();
    /**
     * Contact data from the third element of the form reply. readDataContact stores the current
     * rows under "Contacts" in its first object, and register sends the whole array as a string.
     */
    JSONArray contactDataArray = new JSONArray();
    /**
     * Parallel arrays filled by UIgeneretorBranch, one slot per entry of the branch "Values" list.
     * loadDistributors reads slot 1 and onClick reads slot 3, so those entries must exist for
     * those paths.
     */
    String[] queryArray, dbtypeArray, idnameArray, labelArray, latebindingidArray, dbfieldArray, placeholderArray, typeArray;
    Spinner spinner, factorySpinner, brandSpinner, distributorSpinner;
    Button Branch_Details, button_Advanced;
    private Button button_Register;
    /**
     * Starts from the "customer_id" preference and is replaced by the id returned after a
     * successful save, which is also written back to that preference.
     */
    String customer_id, orgid, userid;
    TextView centrealTextTab, cancelTab, saveTab;
    /**
     * brand, factory and distributer hold the current branch choices, sent under "Brand",
     * "Factory" and "Distributor". SP1 and sample keep the label and query of the last Spinner and
     * SpinnerStatic entries.
     */
    String SP1, brand, sample, distributer, factory;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * One-element holder for the latest Firebase download URL, set in getFirebaseUrl.
     */
    final String[] url = new String[1];
    ConnectivityManager cm;
    double latitude, longitude;
    NetworkInfo activeNetwork;
    boolean isConnected;
    String statusCode, status;
    int colour;
    /**
     * The "User" preference store holds the user, org and customer ids and the coordinates handed
     * over by LocationFetchActivity; editor writes customer_id after a save.
     */
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private LinearLayout mContainerView;
    JSONArray result;
    /**
     * Set to 1 once a "SpinnerStatic" branch entry has built brandSpinner; UIgeneretorBranch
     * attaches the brand listener only then.
     */
    int countSpinner;
    private Uri filePath;
    FirebaseAuth firebaseAuth;
    FirebaseApp firebaseApp;
    /**
     * Static scratch index shared by several spinner preselections; List.indexOf gives -1 when the
     * saved value is not in the list.
     */
    public static int count;
    ImageView cameraImage, locationImage;
    private static final int GALLERY_REQUEST = 1555;
    private static final int CAMERA_REQUEST = 1557;
    String branchvalues;
    /**
     * Saved branch choices read from the customer's extravalue, matched against spinner lists to
     * preselect items.
     */
    String savebrand, savefactory, savedistributer;
    /**
     * Parsed extravalue of the customer being edited; UIgeneretor looks up prefill values in it by
     * each field's placeholder or defaultvalue.
     */
    JSONObject jsonObj = new JSONObject();
    ArrayList<String> myList = new ArrayList<String>();
    GPSTracker gps;
    FirebaseStorage storage;
    FirebaseUser firebaseUser;
    String[] items;
    StorageReference storageReference;
    /**
     * JPEG bytes of the most recently picked or captured photo; reset before each new picture and
     * uploaded by uploadPercentage.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Random is the UUID naming the current upload under "profile/". getFirebaseUrl reads it
     * again, so it must not change between the upload and the URL lookup.
     */
    String Random, message, from;
    Bitmap compressedImage;
    /**
     * Camera target file of the last successful capture; together with filePath it lets
     * uploadImage start.
     */
    private File imgFile;
    /**
     * Serialized jsonObject sent as "branchdetails"; both readAdvancedData and register rebuild
     * it.
     */
    String branch;
    String[] val;
    /**
     * Accumulates advanced-field values and the Brand, Factory and Distributor choices. It lives
     * for the whole activity, so keys written by one save remain for the next.
     */
    JSONObject jsonObject = new JSONObject();
    /**
     * imageFilePath decides in register whether a multipart upload follows the save. filepath is
     * the download URL with "&" encoded, sent as photo1. mCurrentPhotoPath is the camera target
     * file.
     */
    String imageFilePath = "", filepath = "", mCurrentPhotoPath;
    Uri imageUri;
    ArrayList<Uri> mArrayUri = new ArrayList<>();
    /**
     * Counts distributor replies; each reply removes the previous distributor spinner before
     * building a new one.
     */
    int m = 0;
    /**
     * Form definition from getForm: element 0 holds the advanced "Values", element 1 the branch
     * "Values".
     */
    JSONArray formDataArray = new JSONArray();
    /**
     * Names and ids from the factory and distributor query replies, index-aligned so the spinner
     * row at position p maps to id p-1.
     */
    String[] factoryNames, distributorNames, factoryIds, distributorIds;
    ImageLoader imageLoader;
    /**
     * newDistributorName is set by readAdvancedBranch. selectedFactoryId is set by the factory
     * spinner and used by loadDistributors and onClick.
     */
    String newDistributorName, selectedFactoryId, value;
    String label = "";
    /**
     * Captions built from form entries and laid out above their spinners; loadDistributors gives
     * all three full-width layout params.
     */
    TextView factoryCaption, distributorCaption, brandCaption;
    Typeface TextFontStyle;
    /**
     * 1 on normal saves; 0 after the user accepts a duplicate phone or email in alertPhEmail. It
     * is sent as "ischeck".
     */
    int ischeck = 1;
    String contact_number;
    /**
     * Lead type sent on save. It is a single space until a stage is chosen or loaded, and "" when
     * the loaded record holds "null".
     */
    String leadtype = " ";
    /**
     * Stage names in server order; spinner position p shows entry p-1 because the adapter's row 0
     * is a prompt.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<String>();
    /**
     * Counts lead spinner callbacks so that the first one does not change leadtype.
     */
    int isfirstLoad = 0;
    /**
     * Enabled state given to widgets as they are generated; allowEdit and prieventEdit switch it.
     */
    boolean isEditable = true;
    EditText customeruid;
    /**
     * Phone of the record being edited, used as the key of the branch details request.
     */
    String tempPhone;
    SearchView searchView;
    ListView listview;
    private ProgressDialog progressDialog;
    TabLayout tabLayout;
    Typeface Roboto_Thin, Droid_san;

    @Override
    protected void onResume() {
        super.onResume();

        // LocationFetchActivity is started with startActivity, not for a result, so its
        // coordinates arrive through these preferences and are checked on each resume.
        prefs    = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // A stored 0 in either coordinate counts as no new location, so a point exactly on the
        // equator or the prime meridian is ignored.
        float fetchedLat = prefs.getFloat("_locationfetchlat", 0);
        float fetchedLon = prefs.getFloat("_locationfetchlon", 0);

        // keep the location loaded for an edit unless LocationFetchActivity stored a new one
        if (fetchedLat != 0.0 && fetchedLon != 0.0) {
            latitude = fetchedLat;
            longitude = fetchedLon;
            // Reverse-geocodes the new point; the address fields are overwritten when the reply
            // arrives.
            sendRequest();

            editor = prefs.edit();
            // Both keys are removed so the next resume does not geocode the same point again and
            // overwrite edits made since.
            editor.remove("_locationfetchlat");
            editor.remove("_locationfetchlon");
            editor.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase is initialized before the storage and auth instances are taken from it.
        firebaseApp = FirebaseApp.initializeApp(getApplicationContext());
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        firebaseAuth = FirebaseAuth.getInstance();
        // May be null; uploadImage and firebaseURL then sign in anonymously before touching
        // storage.
        firebaseUser = firebaseAuth.getCurrentUser();
        setContentView(R.layout.content_add_customer_new2);
        // Later code calls equals on this value, so the extra must be present; "customer" selects
        // update mode.
        from = getIntent().getStringExtra("from");
        String albumName = "picFolder";
        imageLoader = new ImageLoader(this);
        //Setting font style
        Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Droid_san = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        centrealTextTab = (TextView) findViewById(R.id.centerText);
        cancelTab = (TextView) findViewById(R.id.cancel);
        saveTab = findViewById(R.id.save);


        mContainerView = (LinearLayout) findViewById(R.id.linearAddContact);
        colour = getResources().getColor(R.color.tabTextColor);

        // getting stored value from mobile
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);
        //create the album if not exits
        String albumPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/" + albumName + "/";
        // mkdirs creates the whole album path when missing and leaves it unchanged otherwise.
        File newdir = new File(albumPath);
        newdir.mkdirs();
        // Installs a VM policy built with no detections enabled, replacing any policy set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        sublayout1 = (LinearLayout) findViewById(R.id.sublayout1);
        Company = (EditText) findViewById(R.id.Compeny);
        Contact = (EditText) findViewById(R.id.Contact);
        Phone = (EditText) findViewById(R.id.phonenumber);
        Email = (EditText) findViewById(R.id.email);
        Locality = (EditText) findViewById(R.id.locality);
        Address = (EditText) findViewById(R.id.address);
        City = (EditText) findViewById(R.id.city);
        State = (EditText) findViewById(R.id.state);
        Pin = findViewById(R.id.pin);
        Gstn = findViewById(R.id.gstn);
        spinner = findViewById(R.id.leadType);

        customeruid = (EditText) findViewById(R.id.customeruid);
        customeruid.setVisibility(View.GONE);
        ischeck = 1;

        cameraImage = findViewById(R.id.cameraImage);
        button_Register = (Button) findViewById(R.id.button_Register);
        button_Advanced = (Button) findViewById(R.id.button_Advanced);
        Branch_Details = (Button) findViewById(R.id.Branch_Details);
        Branch_Details.setVisibility(View.GONE);
        advancedLayout = (LinearLayout) findViewById(R.id.linearMain);
        BranchLayout = (LinearLayout) findViewById(R.id.BranchLayout);


        // Flips the branch section's visibility. When the section was hidden and is still empty,
        // the form is requested here, in addition to the unconditional advancedData call further
        // down.
        if (BranchLayout.getVisibility() == View.VISIBLE)
            BranchLayout.setVisibility(View.GONE);
        else {
            BranchLayout.setVisibility(View.VISIBLE);
            if (BranchLayout.getChildCount() == 0)
                advancedData();
        }

        // Same flip for the advanced section, which may start another form request.
        if (advancedLayout.getVisibility() == View.VISIBLE)
            advancedLayout.setVisibility(View.GONE);
        else {
            advancedLayout.setVisibility(View.VISIBLE);
            if (advancedLayout.getChildCount() == 0)
                advancedData();
        }

        linearAddContact = (LinearLayout) findViewById(R.id.linearAddContact);
        listview = (ListView) findViewById(R.id.listview);
        addContact = (LinearLayout) findViewById(R.id.addContact);


        // Change the UI of buttons and icons
        updteUI();
        button_Register.setTextColor(Color.WHITE);
        if (from.equals("customer")) {
            button_Register.setText("UPDATE");
            centrealTextTab.setText("Update lead");
        }

        //get the handle for image view and store it
        locationImage = findViewById(R.id.LocationImage);
        //delete profile image if exists
        try {
            // Removes a leftover profile_img.jpg under .SalesPad. mkdir creates just that one
            // directory, and any failure is only logged.
            File direct = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
            if (!direct.exists() || !direct.isDirectory()) {
                direct.mkdir();
            }
            String fileName = "profile_img.jpg";
            String filePath = direct.getAbsolutePath() + "/" + fileName;

            File file = new File(filePath);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Runs without a progress dialog; the reply later fills arrylistCustomerStage and sets the
        // lead spinner's adapter.
        getCustomerStage(false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: with stages [Hot, Cold], choosing position 2 after the first callback
                // sets leadtype to "Cold". Position 0 is the prompt and leaves leadtype as it was.
                isfirstLoad++;
                if (position != 0) {
                    try {
                        if (isfirstLoad > 1)
                            leadtype = arrylistCustomerStage.get(spinner.getSelectedItemPosition() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        addContact.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // A null object yields an empty contact row.
                createContactChildLayoutAdapter(null);
            }
        });

        locationImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Coordinates chosen there come back through preferences and are handled in
                // onResume.
                Intent intent = new Intent(getApplicationContext(), LocationFetchActivity.class);
                intent.putExtra("location", "CustomerLocation");
                intent.putExtra("userid", userid);
                intent.putExtra("orgid", orgid);
                startActivity(intent);
            }
        });

        cameraImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Without both storage permissions this requests them with code 3 and shows
                // nothing. onRequestPermissionsResult has no case 3, so the user taps again after
                // granting.
                if (isStoragePermissionGrantedGalleary())
                    showPhotoDialog();
            }
        });

        button_Register.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // Company's enabled state serves as the mode flag: a disabled form is unlocked,
                // and an enabled one is validated and saved.
                if (Company.isEnabled() == false)
                    allowEdit();
                else
                    fieldValidation();

            }
        });
        saveTab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (Company.isEnabled() == false)
                    allowEdit();
                else
                    fieldValidation();

            }
        });


        cancelTab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onBackPressed();

            }
        });

        // Requests the form unconditionally. When the toggles above also ran advancedData, several
        // replies arrive and each one rebuilds the sections.
        advancedData();
        if (from.equals("customer")) {
            // "data" holds the customer as a JSON string with the keys read below.
            String tempData = getIntent().getStringExtra("data");
            try {
                // Handles the /getbranchdetails reply for the customer being edited.
                NetworkFunctions networkFunctions = new NetworkFunctions(this, new OnNetworkFunctionResponseListener() {
                    @Override
                    public void onDataRecievedSuccess(JSONObject responseObj) {
                        String status = "";
                        try {
                            // Reads Response[0][0]._logcode; on a parse failure status stays ""
                            // and the branch values are skipped.
                            JSONArray array1 = responseObj.getJSONArray("Response").getJSONArray(0);
                            JSONObject object1 = array1.getJSONObject(0);
                            status = object1.getString("_logcode").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        final JSONArray responseArray = new JSONArray();
                        if (status.equals("6445")) {
                            JSONObject object2 = new JSONObject();
                            JSONObject object = new JSONObject();

                            try {
                                object = responseObj.getJSONArray("Response").getJSONArray(1).getJSONObject(0);

                                // extravalue is itself a JSON string. Parsing it into jsonObj and
                                // then requesting the form again lets the rebuilt fields prefill
                                // from it.
                                branchvalues = responseObj.getJSONArray("Response").getJSONArray(1).getJSONObject(0).getString("extravalue");
                                jsonObj = new JSONObject(branchvalues);
                                advancedData();
                                try{
                                    // Each key is optional; a missing one leaves the field as it
                                    // was, which is null on first load.
                                    savebrand = jsonObj.get("Brand").toString();
                                }
                                catch (Exception e){
                                }
                                try{
                                    savefactory = jsonObj.get("Factory").toString();
                                }
                                catch (Exception e){
                                }
                                try{
                                    savedistributer = jsonObj.get("Distributor").toString();

                                }
                                catch (Exception e){
                                }
                                // With no Factory but a Distributor, the distributor name becomes
                                // the factory preselection.
                                if(savefactory == null) {
                                    if (savedistributer != null) {
                                        savefactory = savedistributer;
                                    }
                                }
                                try {
                                    ArrayAdapter aa = new ArrayAdapter(AddCustomerNew2.this, android.R.layout.simple_spinner_dropdown_item, myList);
                                    brandSpinner.setAdapter(aa);

                                    // Reselects the saved brand in the rebuilt list; a brand not
                                    // in the list gives -1.
                                    count = myList.indexOf(savebrand);
                                    brandSpinner.setSelection(count);
                                }
                                catch (Exception e){
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        JSONArray array = new JSONArray();
                        try {
                            array = responseArray.getJSONArray(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // a reply without stages keeps the lead types loaded by getCustomerStage
                        if (array.length() > 0) arrylistCustomerStage = new ArrayList<String>();
                        for (int j = 0; j < array.length(); j++) {
                            try {
                                arrylistCustomerStage.add(array.getJSONObject(j).getString("stagename"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onDataRecievedError(String error) {

                    }
                });
                // A missing key makes getString throw. That skips the remaining fields and the
                // branch request, but allowEdit below still runs.
                JSONObject customerData = new JSONObject(tempData);
                Company.setText(customerData.getString("companyname").toString());
                Contact.setText(customerData.getString("contactname").toString());
                Phone.setText(customerData.getString("contactnumber").toString());
                tempPhone = customerData.getString("contactnumber");

                Email.setText(customerData.getString("email").toString());
                Locality.setText(customerData.getString("locality").toString());
                State.setText(customerData.getString("state").toString());
                City.setText(customerData.getString("city").toString());
                Address.setText(customerData.getString("address").toString());
                Pin.setText(customerData.getString("pin").toString());
                String img_url1 = customerData.getString("photo1").toString();
                // latlong.x is read as latitude and latlong.y as longitude.
                latitude = Double.valueOf(customerData.getJSONObject("latlong").getString("x").toString());
                longitude = Double.valueOf(customerData.getJSONObject("latlong").getString("y").toString());
                if (customerData.has("customeruid"))
                    customeruid.setText(customerData.getString("customeruid"));
                String temp_lead = customerData.getString("leadtype").toString();

                String temp_gst = customerData.getString("GSTIN").toString();
                // The literal strings "null" and "Null" from the server are shown as an empty
                // field.
                if (temp_gst.equals("null") || temp_gst.equals("Null") || temp_gst.equals(null))
                    Gstn.setText("");
                else
                    Gstn.setText(customerData.getString("GSTIN").toString());


                if (temp_lead.equals("Null") || temp_lead.equals("null") || temp_lead.equals(null))
                    leadtype = "";
                else
                    leadtype = customerData.getString("leadtype").toString();
                try {
                    // indexOf plus one turns a stage name into a spinner position. A name not in
                    // the list, as when the stages have not arrived yet, gives position 0, the
                    // prompt.
                    spinner.setSelection(arrylistCustomerStage.indexOf(leadtype) + 1);
                } catch (Exception e) {
                }

                // A "null" or empty photo URL shows the default user image.
                if (img_url1.equals("null") || img_url1.equals("")) {
                    cameraImage.setImageResource(R.drawable.defultuser);
                } else {
                    // Undoes the "%26" that getFirebaseUrl wrote, for the "media&" pair only,
                    // before the URL is loaded.
                    String cust_url_temp = img_url1.replace("media%26", "media&");
                    Log.d("urls", cust_url_temp);
                    imageLoader.DisplayImage(this, cust_url_temp, cameraImage, false, 512);
                }
                if (customerData.has("contactnumber")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userid", userid);
                        jsonObject.put("orgid", orgid);
                        jsonObject.put("phone", tempPhone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Requests branch details keyed by the stored phone; the listener above
                    // handles the reply.
                    networkFunctions.getJsonobjectfromURL("/getbranchdetails", jsonObject, "GET");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Update mode opens with the fields enabled and the generated sections rebuilt with
            // editing on.
            allowEdit();
        }

    }

    /**
     * Returns true when both location permissions are held, or below API 23. Otherwise it requests
     * them with code 2 and returns false; the outcome arrives in onRequestPermissionsResult case
     * 2, which reads GPS and geocodes.
     */
    public boolean isLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;

            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else {

            return true;
        }
    }


    /**
     * Same pattern for both storage permissions, using request code 3.
     */
    public boolean isStoragePermissionGrantedGalleary() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;

            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;

            }
        } else {

            return true;

        }
    }

    /**
     * Reverse-geocodes latitude and longitude through the Google Geocoding API and passes the text
     * reply to showJSON. Each call makes a new request queue. The policy gives a 10-second timeout
     * and one retry, and only a timeout shows a message.
     */
    private void sendRequest() {
        String uri = "https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_API_KEY&latlng=" + latitude + "," + longitude;
        Log.d("URLLL ", "latlng=" + latitude + "," + longitude);
        StringRequest req = new StringRequest(uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response", response);

                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Other errors, such as no network or a server error, pass without a message.
                if (error instanceof TimeoutError) {
                    Toast.makeText(AddCustomerNew2.this, "check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        DefaultRetryPolicy policy = new DefaultRetryPolicy(10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        //Creating request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        req.setRetryPolicy(policy);
        //Adding request to the queue
        requestQueue.add(req);
    }

    /**
     * ParseJSON fills its static location array from the reply; slots 0, 1, 3, 5 and 7 go to
     * locality, address, city, state and PIN. A shorter array stops at the first missing slot:
     * with four entries, locality, address and city change while state and PIN keep their text.
     */
    private void showJSON(String response) {
        ParseJSON pj = new ParseJSON(response);
        pj.parseJSON();

        final String[] str = new String[]{"Locality", "Address", "City", "State", "PIN"};

        final String[] loc = ParseJSON.location;

        try {

            Locality.setText(loc[0]);
            Address.setText(loc[1]);
            City.setText(loc[3]);
            State.setText(loc[5]);
            Pin.setText(loc[7]);


        } catch (ArrayIndexOutOfBoundsException e) {

        }

    }

    /**
     * Offers gallery or camera. The gallery choice dismisses the dialog after starting the picker;
     * the camera choice dismisses it before the permission check.
     */
    public void showPhotoDialog() {
        final Dialog dialog = new Dialog(AddCustomerNew2.this);
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_options);

        dialog.show();
        LinearLayout selectFromGallery, camera;
        selectFromGallery = (LinearLayout) dialog.findViewById(R.id.gallery);
        camera = (LinearLayout) dialog.findViewById(R.id.camera);

        selectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImage();
                dialog.dismiss();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callCameraIntent();
            }
        });


    }

    /**
     * The chosen image comes back in onActivityResult under GALLERY_REQUEST.
     */
    private void chooseImage() {
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);
    }

    private void callCameraIntent() {
        // below API 23 the camera permission is granted at install: the camera starts at once
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(AddCustomerNew2.this,
                android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // first time
            ActivityCompat.requestPermissions(AddCustomerNew2.this,
                    new String[]{android.Manifest.permission.CAMERA},
                    1);
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    // createImageFile also sets mCurrentPhotoPath, which onActivityResult reads
                    // for CAMERA_REQUEST.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    System.out.println("error");
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority string must match a FileProvider declared in the manifest, or
                    // getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(AddCustomerNew2.this,
                            "com.crm.tigris.tig",
                            photoFile);

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                }
            }
        }
    }

    /**
     * Names the file "JPEG_" plus a yyyyMMdd_HHmmss stamp plus "_"; createTempFile adds unique
     * digits and ".jpg" inside the app's own pictures directory. Only the latest path is kept, so
     * a second capture replaces the earlier target.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Both branches shrink the image to at most 300 by 500 pixels, re-encode it into out and start
     * the upload. The gallery branch needs a returned Uri but does not check resultCode; the
     * camera branch needs RESULT_OK and an existing target file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        {
            if (requestCode == GALLERY_REQUEST && data != null && data.getData() != null) {

                filePath = data.getData();
                try {
                    Bitmap origimage = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    // The gallery bitmap is saved into MediaStore so getRealPathFromURI can give
                    // Compressor a file path; this adds a copy to the device gallery on each pick.
                    Uri imageUri = getImageUri(getApplicationContext(), origimage);
                    File compressedImageFile = new File(getRealPathFromURI(imageUri));
                    compressedImage = new Compressor(this)
                            .setMaxWidth(300)
                            .setMaxHeight(500)
                            .setQuality(30)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .compressToBitmap(compressedImageFile);
                    // Clears the bytes of any earlier picture; without this the buffer would hold
                    // both images.
                    out.reset();
                    // Gallery images are re-encoded at quality 50.
                    compressedImage.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    uploadImage();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

                imgFile = new File(mCurrentPhotoPath);
                if (imgFile.exists()) {
                    try {
                        compressedImage = new Compressor(this)
                                .setMaxWidth(300)
                                .setMaxHeight(500)
                                .setQuality(30)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                .compressToBitmap(imgFile);


                        out.reset();
                        // Camera images are re-encoded at quality 100 after Compressor's
                        // quality-30 pass.
                        compressedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);


                        uploadImage();


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }


        }


    }


    /**
     * Returns the content Uri of a new MediaStore image titled "Title".
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row, the file path behind a MediaStore Uri.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }


    /**
     * Starts only once a gallery Uri or camera file has been set. With no signed-in Firebase user
     * it signs in anonymously first, and a failed sign-in is only logged.
     */
    private void uploadImage() {

        if (filePath != null || imgFile != null) {
            if (firebaseUser != null) {
                uploadPercentage();

            } else {
                firebaseAuth.signInAnonymously().addOnSuccessListener(AddCustomerNew2.this, new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {

                        uploadPercentage();

                    }
                }).addOnFailureListener(AddCustomerNew2.this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.d("Tag", "Failed due to auth");
                    }
                });
            }
        }
    }

    /**
     * Uploads out under "profile/" plus a new UUID, which is also saved in the "random"
     * preference, then resolves the download URL through firebaseURL. Progress example: 25,000 of
     * 100,000 bytes sent shows "Uploaded 25%".
     */
    public void uploadPercentage() {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(AddCustomerNew2.this);
        progressDialog.setTitle("Uploading...");
        progressDialog.show();
        Random = UUID.randomUUID().toString();
        SharedPreferences.Editor randomEditor = prefs.edit();
        randomEditor.putString("random", Random);
        randomEditor.commit();


        storageReference.child("profile/" + Random).putBytes(out.toByteArray()).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Uploaded ", Toast.LENGTH_SHORT).show();
                firebaseURL();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressDialog.dismiss();
                progressDialog.cancel();
                Toast.makeText(getApplicationContext(), "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                @SuppressWarnings("VisibleForTests")
                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                        .getTotalByteCount();
                progressDialog.setMessage("Uploaded " + (int) progress + "%");
            }
        });

    }

    /**
     * Makes sure a Firebase session exists before asking for the download URL, the same way
     * uploadImage does.
     */
    public void firebaseURL() {
        if (firebaseUser != null)
            getFirebaseUrl();

        else {
            firebaseAuth.signInAnonymously().addOnSuccessListener(AddCustomerNew2.this, new OnSuccessListener<AuthResult>() {
                @Override
                public void onSuccess(AuthResult authResult) {
                    getFirebaseUrl();
                }

            }).addOnFailureListener(AddCustomerNew2.this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Log.d("Tag", "Failed due to auth");
                }
            });
        }
    }

    /**
     * Stores the URL in url[0], mArrayUri and filepath. Every "&" in filepath becomes "%26", so
     * "a&b" becomes "a%26b". The thumbnail is then refreshed from a copy with "media%26" turned
     * back; a URL without "&" is stored but not displayed.
     */
    private void getFirebaseUrl() {

        StorageReference storage = storageReference.child("profile/" + Random);
        storage.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                url[0] = uri.toString();
                mArrayUri.add(uri);
                filepath = url[0];
                if (filepath.contains("&")) {
                    filepath = filepath.replace("&", "%26");
                    String cust_url_temp = filepath.replace("media%26", "media&");
                    Log.d("urls", cust_url_temp);
                    imageLoader.DisplayImage(AddCustomerNew2.this, cust_url_temp, cameraImage, false, 512);
                }
                Log.d("Tag", url[0]);
                Log.d("filePath", filepath);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                exception.printStackTrace();
            }
        });

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, marking that field and
     * moving focus to it; email is not checked. Phone must have 9 to 13 characters: "12345678"
     * fails, "+911234567890" passes.
     */
    private void fieldValidation() {
        String company = Company.getText().toString();
        String email = Email.getText().toString();

        if (Company.getText().toString().length() <= 0) {
            Company.setError("Mandatory");
            Company.requestFocus();

        } else if (Contact.getText().toString().length() <= 0) {
            Contact.setError("Mandatory");
            Contact.requestFocus();

        } else if (Phone.getText().toString().equals("")) {
            Phone.setError("Mandatory");
            Phone.requestFocus();

        } else if (Phone.getText().toString().length() < 9 || Phone.getText().toString().length() > 13) {
            Phone.setError("invalid phone number");
            Phone.requestFocus();

        } else if (Locality.getText().toString().equals("")) {
            Locality.setError("Mandatory");
            Locality.requestFocus();

        } else if (Address.getText().toString().equals("")) {
            Address.setError("Mandatory");
            Address.requestFocus();

        } else {
            register();
        }

    }


    /**
     * readAdvancedData runs first so jsonObject holds the generated fields before the branch
     * choices are added and serialized. readDataContact then stores the contact rows; both modes
     * post to the same endpoint.
     */
    private void register() {
        readAdvancedData();
        String company = Company.getText().toString();
        String contact = Contact.getText().toString();
        contact_number = Phone.getText().toString();
        String email = Email.getText().toString();
        String locality = Locality.getText().toString();
        String address = Address.getText().toString();
        String city = City.getText().toString();
        String state = State.getText().toString();
        String pin = Pin.getText().toString();
        String gstin = Gstn.getText().toString();
        String uidd = customeruid.getText().toString();


        // send data to server
        try {
            // org.json put with a null value removes the key, so an unchosen brand, distributor or
            // factory is left out rather than sent as null.
            jsonObject.put("Brand", brand);
        } catch (JSONException e) {

        }
        try {
            jsonObject.put("Distributor", distributer);
        } catch (Exception e) {
        }
        try {
            jsonObject.put("Factory", factory);
        } catch (Exception e) {
        }
        branch = jsonObject.toString();
        readDataContact();
        NetworkFunctions networkFunctions = new NetworkFunctions(this, new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject response) {

                // This dismisses the progress dialog field, which is set at the end of register
                // after the request is handed over.
                progressDialog.dismiss();
                JSONObject res_array = new JSONObject();
                JSONObject message_array = new JSONObject();

                try {
                    result = new JSONArray();
                    result = response.getJSONArray("Response");
                    JSONArray array = result.getJSONArray(0);
                    JSONObject result1 = array.getJSONObject(0);
                    message = result1.getString("_logmessage");
                    statusCode = result1.getString("_logcode");

                    // On 6020 the new id is stored in preferences and CustomerDetails opens on a
                    // cleared task, keyed by phone. When an image path is set, the multipart
                    // upload is started first.
                    if (statusCode.equals("6020")) {
                        JSONArray array1 = result.getJSONArray(1);
                        JSONObject result4 = array1.getJSONObject(0);
                        Toast.makeText(getApplicationContext(), "Customer added sucessfully...", Toast.LENGTH_SHORT).show();
                        customer_id = result4.getString("customerid");
                        editor.putString("customer_id", customer_id);
                        editor.commit();
                        if(!imageFilePath.equals("")) {
                            UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            intent.putExtra("phone", contact_number);
                            intent.putExtra("from", "AddCustomerNew");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            intent.putExtra("phone", contact_number);
                            intent.putExtra("from", "AddCustomerNew");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        }
                    } else if (statusCode.equals("6021")) {
                        // On 6021 the id is read from the reply only when an image is to be
                        // uploaded; in that case the upload's success opens CustomerDetails.
                        JSONArray array1 = result.getJSONArray(1);
                        JSONObject result4 = array1.getJSONObject(0);
                        Toast.makeText(getApplicationContext(), "Customer updated sucessfully", Toast.LENGTH_SHORT).show();
                        if(!imageFilePath.equals("")) {
                            customer_id = result4.getString("customerid");
                            UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);
                            // Contact rows are read into contactDataArray again after the update.
                            readDataContact();
                        }else{
                            readDataContact();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            intent.putExtra("phone", contact_number);
                            intent.putExtra("from", "AddCustomerNew");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } else if (statusCode.equals("6022")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else if (statusCode.equals("6023") || statusCode.equals("6024")) {
                        // 6023 and 6024 ask whether to save despite a duplicate phone or email;
                        // "Yes" resubmits with ischeck 0.
                        alertPhEmail();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataRecievedError(String error) {
                progressDialog.dismiss();
            }
        });
        JSONObject req_obj = new JSONObject();
        JSONObject req_obj1 = new JSONObject();
        String api = "";
        if (from.equals("customer")) {
            api = "/save_customer_v2";
            // Update mode also sends the record id from the "customId" extra, which the new-record
            // payload does not carry.
            String customId = getIntent().getStringExtra("customId");
            try {
                req_obj.put("user_id", userid);
                req_obj.put("org_id", orgid);
                req_obj.put("companyname", company);
                req_obj.put("contactname", contact);
                req_obj.put("contactnumber", contact_number);
                req_obj.put("email", email);
                req_obj.put("locality", locality);
                req_obj.put("address", address);
                req_obj.put("city", city);
                req_obj.put("state", state);
                req_obj.put("pin", pin);
                // Country is fixed to "India" in both payloads.
                req_obj.put("country", "India");
                req_obj.put("lat", latitude);
                req_obj.put("lon", longitude);
                req_obj.put("photo1", filepath);
                req_obj.put("customerid", customId);
                req_obj.put("gstin", gstin);
                req_obj.put("ischeck", ischeck);
                req_obj.put("leadtype", leadtype);
                req_obj.put("branchdetails", branch);
                req_obj.put("customeruid", uidd);
                req_obj.put("contactdata", contactDataArray.toString());

                networkFunctions.getJsonobjectfromURL(api, req_obj, "POST");
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else {
            api = "/save_customer_v2";
            try {
                req_obj1.put("user_id", userid);
                req_obj1.put("org_id", orgid);
                req_obj1.put("companyname", company);
                req_obj1.put("contactname", contact);
                req_obj1.put("contactnumber", contact_number);
                req_obj1.put("email", email);

                req_obj1.put("locality", locality);
                req_obj1.put("address", address);

                req_obj1.put("city", city);
                req_obj1.put("state", state);
                req_obj1.put("pin", pin);
                req_obj1.put("country", "India");

                req_obj1.put("lat", latitude);
                req_obj1.put("lon", longitude);
                req_obj1.put("photo1", filepath);
                req_obj1.put("gstin", gstin);


                req_obj1.put("ischeck", ischeck);
                req_obj1.put("leadtype", leadtype);
                req_obj1.put("customeruid", uidd);
                req_obj1.put("branchdetails", branch);
                req_obj1.put("contactdata", contactDataArray.toString());

                networkFunctions.getJsonobjectfromURL(api, req_obj1, "POST");
            } catch (Exception err) {
                err.printStackTrace();
            }
        }


        // The dialog is shown after the request is queued and is dismissed by either listener.
        progressDialog = new ProgressDialog(AddCustomerNew2.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Sends the file as multipart part "image", with the ids in the query string and a 50-second
     * timeout. The part follows the extension, compared case-sensitively: "a.png" goes as .png
     * typed image/jpeg, "a.pdf" goes as .pdf, and "a.PNG" or "a.jpeg" go as .jpg.
     */
    public void UpdatecustomerImage(final String filePath, final String userid, final String orgid, String AssociateID) {
        progressDialog = new ProgressDialog(AddCustomerNew2.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String REQUEST_URL = "http://203.0.113.10:6600/uploadfile?user_id=" + userid + "&org_id=" + orgid + "&associate_id=" + AssociateID + "&imagetype=customerimage";
        System.out.println("Url is" + REQUEST_URL);
        VolleyMultipartRequest multipartRequest = new
                VolleyMultipartRequest(Request.Method.POST, REQUEST_URL, new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        String resultResponse = new String(response.data);
                        // parse success output
                        try {
                            JSONObject jobj = new JSONObject(resultResponse);
                            result = new JSONArray();
                            result = jobj.getJSONArray("Response");
                            JSONObject jsonObject1 = new JSONObject();
                            JSONObject jsonObject2 = new JSONObject();
                            JSONArray jsonArray = result.getJSONArray(0);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            message = jsonObject.getString("_logmessage");
                            statusCode = jsonObject.getString("_logcode");
                            Log.d("abceded", resultResponse);
                            // On 6072 the advanced data is read again and CustomerDetails opens on
                            // a cleared task; other codes show the server message.
                            if (statusCode.equals("6072")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                readAdvancedData();
                                Intent intent = new Intent(getApplication(), CustomerDetails.class);
                                intent.putExtra("phone", contact_number);
                                intent.putExtra("from", "AddCustomerNew");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(AddCustomerNew2.this, message, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // No text fields are sent; the ids travel in the URL.
                Map<String, String> params = new HashMap<>();

                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                try {
                    String imageType = filePath.substring(filePath.lastIndexOf(".") + 1);
                    if (imageType.equals("png")) {
                        params.put("image", new VolleyMultipartRequest.DataPart(System.currentTimeMillis() + ".png", getByteArrayImage(filePath), "image/jpeg"));
                    } else if (imageType.equals("pdf")) {
                        params.put("image", new VolleyMultipartRequest.DataPart(System.currentTimeMillis() + ".pdf", getByteArrayImage(filePath), "pdf"));
                    } else {
                        params.put("image", new VolleyMultipartRequest.DataPart(System.currentTimeMillis() + ".jpg", getByteArrayImage(filePath), "image/jpeg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return params;
            }
        };
        // Volley's default retry count applies here, unlike the no-retry policies elsewhere in
        // this activity.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //adding the request to volley
        Volley.newRequestQueue(this).add(multipartRequest);
        progressDialog.show();

    }


    /**
     * Asks whether to keep a duplicate. "Yes" sets ischeck to 0 and calls register again before
     * closing; "No" restores 1.
     */
    private void alertPhEmail() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Alert</font>"));
        dialog.show();

        System.out.println("adapter");
        Button yes = (Button) dialog.findViewById(R.id.yes_button);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
        TextView count_text = (TextView) dialog.findViewById(R.id.message);

        yes.setText("Yes");
        cancel.setText("No");


        count_text.setText("This Phone no. / Email already exist.Do you want to continue..?");

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ischeck = 0;
                register();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ischeck = 1;
                dialog.dismiss();
            }
        });
    }


    /**
     * Case 1 retries the camera once granted. Case 2 reads GPS when fine location is granted and
     * geocodes if a network is up; otherwise it shows a retry dialog whose buttons only close it.
     * Storage requests, code 3, have no case here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // the camera now starts as on a later tap, with the file for the photo made first
                    callCameraIntent();

                }
                return;

            }
            case 2: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Fine location starts as granted in the map, and each reported permission
                // overwrites its own entry.
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // grantResults is indexed in step with permissions.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    if ((perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            ) {
                        gps = new GPSTracker(AddCustomerNew2.this);
                        if (gps.canGetLocation()) {
                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();

                            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            activeNetwork = cm.getActiveNetworkInfo();
                            // A connection still being set up counts as online.
                            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                            if (isConnected) {
                                sendRequest();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomerNew2.this);
                                builder.setMessage("Do you Want to Retry ?").setTitle("No Internet Connection!");

                                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }

                        } else {
                            // With location off, the tracker's own settings prompt is shown.
                            gps.showSettingsAlert();
                        }
                    }
                }
            }

            break;

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns the EXIF rotation in degrees: 90, 180 or 270. Normal or any other orientation gives
     * 0, and so does any error.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Fetches lead types. On status 6445 it rebuilds arrylistCustomerStage and sets a new adapter
     * with a prompt row; otherwise it shows the server message. The dismiss calls are wrapped
     * because progressDialog may be null.
     */
    private void getCustomerStage(boolean showProgress) {
        if (showProgress) {
            ProgressDialog dialog = new ProgressDialog(AddCustomerNew2.this);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
        }

        String url = "http://203.0.113.10:6600/geleadtype?userid=" + userid + "&orgid=" + orgid;

        // Only spaces in the URL are encoded, as %20.
        String url1 = url.replace(" ", "%20");
        StringRequest leadTypeRequest = new StringRequest(com.android.volley.Request.Method.GET, url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray respArray = new JSONArray();
                    respArray = jsonObject.getJSONArray("Response");
                    JSONObject message_Array = new JSONObject();
                    message_Array = respArray.getJSONArray(0).getJSONObject(0);
                    String result = message_Array.getString("_logmessage");
                    String status = message_Array.getString("_logcode");
                    if (status.equals("6445")) {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray = respArray.getJSONArray(1);
                        arrylistCustomerStage = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrylistCustomerStage.add(jsonArray.getJSONObject(i).getString("stagename"));

                        }

                        CustomerStageList adapter = new CustomerStageList(AddCustomerNew2.this, arrylistCustomerStage);
                        adapter.notifyDataSetChanged();
                        spinner.setAdapter(adapter);

                    } else {
                        Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                    }
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ee) {
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddCustomerNew2.this, "check your internet connection", Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception ee) {
                }
            }
        });
        com.android.volley.RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(AddCustomerNew2.this);
        requestQueue.add(leadTypeRequest);
        // The retry policy gives a 50-second timeout and no retries.
        leadTypeRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Requests the form definition, adding the customer id in update mode. The advanced and branch
     * sections are built from Response[1][0].formdata and the contact rows from
     * Response[2][0].contactdata, both JSON strings. A missing formdata aborts the whole reply; a
     * malformed one, or a missing or malformed contactdata, is only logged.
     */
    private void advancedData() {
        String formUrl;
        if (from.equals("customer")) {
            // the customer's own contacts come with the form: they are sent again on save
            formUrl = "http://203.0.113.10:6600/getForm?userid=" + userid + "&orgid=" + orgid + "&customerid=" + getIntent().getStringExtra("customId");
        } else {
            formUrl = "http://203.0.113.10:6600/getForm?userid=" + userid + "&orgid=" + orgid;
        }
        Log.d("urllappnt", formUrl);
        StringRequest formRequest = new StringRequest(com.android.volley.Request.Method.GET, formUrl.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    Log.w("response", "" + response);
                    JSONArray respArray = new JSONArray();
                    respArray = responseObj.getJSONArray("Response");
                    // Throws, and so abandons the reply, when Response has no first element.
                    respArray.getJSONArray(0);
                    String formData = responseObj.getJSONArray("Response").getJSONArray(1).getJSONObject(0).getString("formdata");
                    String contactData = "";
                    try {
                        contactData = responseObj.getJSONArray("Response").getJSONArray(2).getJSONObject(0).getString("contactdata");
                    } catch (Exception e) {
                    }
                    try {
                        JSONArray formArray = new JSONArray(formData);
                        Log.d("My App", formArray.toString());
                        formDataArray = formArray;
                        UIgeneretor(formDataArray);
                        UIgeneretorBranch(formDataArray);
                    } catch (Throwable t) {
                        Log.e("My App", "Could not parse malformed JSON: \"" + formData + "\"");
                    }
                    try {
                        JSONArray contactArray = new JSONArray(contactData);
                        Log.d("My App", contactArray.toString());
                        contactDataArray = contactArray;
                        UIgeneretorContact(contactDataArray);
                    } catch (Throwable t) {
                        Log.e("My App", "Could not parse malformed JSON: \"" + formData + "\"");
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
        Volley.newRequestQueue(AddCustomerNew2.this).add(formRequest);
        formRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Adapter for the lead spinner with one extra row, at position 0, for the "Choose lead type"
     * prompt; row p shows settings[p-1]. getItem returns null, so selections are read by position,
     * not by item.
     */
    public class CustomerStageList extends BaseAdapter {
        Context context;
        String status;
        JSONObject jobj;
        ImageLoader imageLoader;
        ArrayList<String> settings;
        LayoutInflater inflater;

        public CustomerStageList(Context context, ArrayList<String> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // Three stages give four rows.
            return settings.size() + 1;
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
            // Reuses AddFeadback's ListContent class as the view holder.
            final AddFeadback.ListContent holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                convertView.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) convertView.getTag();
            }
            holder.name.setTextSize(18);
            holder.name.setPadding(5, 10, 10, 0);
            holder.border = (TextView) convertView.findViewById(R.id.border);

            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            convertView.setBackgroundColor(getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));

            holder.name.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            convertView.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));
            // An empty stage name leaves whatever text a recycled row view held.
            if (position == 0) {
                holder.name.setText("Choose lead type");
            } else if (!settings.get(position - 1).isEmpty()) {
                try {
                    holder.name.setText("" + settings.get(position - 1));
                } catch (Exception ignored) {
                }
            }
            return convertView;
        }
    }

    /**
     * Inflates one contact row into mContainerView, prefilled from contactname, role,
     * contactnumber and contactemail when present. Only the first row shows the otherContactT
     * heading. The close icon removes its direct parent, so it must sit directly inside the row's
     * root view.
     */
    private void createContactChildLayoutAdapter(JSONObject contactObj) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.add_contact_row, null);

        EditText personName = (EditText) rowView.findViewById(R.id.contactName);
        EditText designation = (EditText) rowView.findViewById(R.id.contactTag);
        EditText phoneNumber = (EditText) rowView.findViewById(R.id.phoneNumber);
        EditText emails = (EditText) rowView.findViewById(R.id.subEmail);
        ImageView closeSubcontact = rowView.findViewById(R.id.closeSubcontact);
        TextView otherContactT = rowView.findViewById(R.id.otherContactT);

        if (mContainerView.getChildCount() == 0)
            otherContactT.setVisibility(View.VISIBLE);
        else
            otherContactT.setVisibility(View.GONE);

        try {
            if (contactObj != null && contactObj.length() > 0) {
                if (contactObj.has("contactname"))
                    personName.setText(contactObj.getString("contactname"));
                if (contactObj.has("role"))
                    designation.setText(contactObj.getString("role"));
                if (contactObj.has("contactnumber"))
                    phoneNumber.setText(contactObj.getString("contactnumber"));
                if (contactObj.has("contactemail"))
                    emails.setText(contactObj.getString("contactemail"));
            }
            personName.setEnabled(isEditable);
            designation.setEnabled(isEditable);
            phoneNumber.setEnabled(isEditable);
            emails.setEnabled(isEditable);
            closeSubcontact.setEnabled(isEditable);
        } catch (JSONException err) {
            err.printStackTrace();
        }

        closeSubcontact.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                mContainerView.removeView((View) v.getParent());
            }
        });

        // add the inflated view to the layout
        mContainerView.addView(rowView);
    }

    /**
     * Builds one object per contact row with contactname, role, contactnumber and contactemail.
     * The array is stored under "Contacts" in contactDataArray's first object, which is created
     * when the array is empty. Example: two rows replace any earlier Contacts with a two-element
     * array.
     */
    void readDataContact(){
        int count = mContainerView.getChildCount();
        ArrayList<View> allContacts = new ArrayList<View>();

        for (int i = 0; i < count; i++) {
            View v = mContainerView.getChildAt(i);
            allContacts.add(v);
        }

        JSONArray tempArray = new JSONArray();
        JSONObject tempObj = new JSONObject();
        String cBPersonName = "", cBDesignation = "", cBPhoneNumber = "", cBEmail = "";
        for (View v1 : allContacts) {
            try {
                EditText firstname = (EditText) v1.findViewById(R.id.contactName);
                EditText tag = (EditText) v1.findViewById(R.id.contactTag);
                EditText phoneNumber = (EditText) v1.findViewById(R.id.phoneNumber);
                EditText email = (EditText) v1.findViewById(R.id.subEmail);
                cBPersonName = firstname.getText().toString();
                cBDesignation = firstname.getText().toString();
                cBPhoneNumber = firstname.getText().toString();
                cBEmail = firstname.getText().toString();
                try {
                    cBPersonName = firstname.getText().toString();
                    cBDesignation = tag.getText().toString();
                } catch (Exception e) {
                }
                try {
                    cBPersonName = firstname.getText().toString();
                    cBDesignation = tag.getText().toString();
                    cBPhoneNumber = phoneNumber.getText().toString();
                    cBEmail = email.getText().toString();
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
            JSONObject tempObjOneContact = new JSONObject();
            try {
                tempObjOneContact.put("contactname", cBPersonName);
                tempObjOneContact.put("role", cBDesignation);
                tempObjOneContact.put("contactnumber", cBPhoneNumber);
                tempObjOneContact.put("contactemail", cBEmail);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            tempArray.put(tempObjOneContact);

        }
        try {
            if(contactDataArray.length() >= 1){
               contactDataArray.getJSONObject(0).put("Contacts", tempArray);
            }
            else{
                JSONObject t = new JSONObject();
                t.put("Contacts", tempArray);
                contactDataArray.put(t);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the branch section from element 1 of the form, choosing the widget by each entry's
     * type. "EditText" adds a box, "Spinner" runs its query through /runQuery and builds the
     * factory spinner from the reply, "SpinnerStatic" makes the brand spinner from a comma list,
     * and "ButtonText" adds a name box with a button. Values missing from an entry carry over from
     * the previous one; an entry without dbtype is skipped, leaving its slots null.
     */
    void UIgeneretorBranch(JSONArray resultArray) {
        NetworkFunctions networkFunctions = new NetworkFunctions(getApplicationContext(), new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("Response");
                    System.out.println("response" + array);
                    if (array.length() != 0) {
                        // Reply rows need "id" and "value"; names and ids stay index-aligned.
                        factoryIds = new String[array.length()];
                        factoryNames = new String[array.length()];
                        String val = "", id = "";
                        boolean statuss = false;
                        for (int i = 0; i < array.length(); i++) {
                            id = array.getJSONObject(i).getString("id");
                            val = array.getJSONObject(i).getString("value");
                            factoryNames[i] = val;
                            factoryIds[i] = id;
                            statuss = true;
                        }
                        ArrayList<String> spinList = new ArrayList<>();
                        String[] items = factoryNames;
                        // Row 0 is "Select " plus the caption, so factoryNames[i] sits at spinner
                        // position i+1.
                        spinList.add("Select " + factoryCaption.getText().toString());

                        for (int i = 0; i < items.length; i++) {
                            spinList.add(items[i]);
                        }

                        if (statuss == true) {
                            factorySpinner = new Spinner(AddCustomerNew2.this);


                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddCustomerNew2.this, android.R.layout.simple_spinner_dropdown_item, spinList);
                            factorySpinner.setAdapter(adapter);

                            // Preselects the saved factory; one not in the list gives -1.
                            count = spinList.indexOf(savefactory);


                            factorySpinner.setSelection(count);
                            factorySpinner.setEnabled(isEditable);
                            spinnerArrayBranch.add(factorySpinner);
                            // Rebuilds the section as brand caption, brand spinner, factory
                            // caption, factory spinner and the add box. Each add is wrapped
                            // because any of these views may be null when its form entry was
                            // absent.
                            BranchLayout.removeAllViews();
                            try {
                                BranchLayout.addView(brandCaption);
                            } catch (Exception e) {
                            }

                            try {
                                BranchLayout.addView(brandSpinner);
                            } catch (Exception e) {
                            }
                            try {
                                BranchLayout.addView(factoryCaption);
                            } catch (Exception e) {
                            }
                            try {
                                BranchLayout.addView(factorySpinner);
                            } catch (Exception e) {
                            }
                            try {
                                BranchLayout.addView(add);
                            } catch (Exception e) {
                            }

                        }

                        // Position p maps to factoryIds[p-1]. A caption of "Distributor" stores
                        // the choice as distributer, otherwise as factory, and the distributor
                        // list for that id is then loaded.
                        factorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position != 0) {

                                    selectedFactoryId = factoryIds[position - 1];
                                    if (factoryCaption.getText().toString().equals("Distributor")) {
                                        Toast.makeText(AddCustomerNew2.this, "dis", Toast.LENGTH_SHORT).show();
                                        distributer = factorySpinner.getSelectedItem().toString();
                                    } else {
                                        Toast.makeText(AddCustomerNew2.this, "not dis", Toast.LENGTH_SHORT).show();
                                        factory = factorySpinner.getSelectedItem().toString();
                                    }

                                    try {
                                        loadDistributors();

                                    } catch (Exception e) {
                                    }
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataRecievedError(String error) {

            }
        });
        // Clears the section before regeneration; spinners built from replies are added back when
        // their queries answer.
        BranchLayout.removeAllViews();
        String typeId = "", idname = "", type = "", placeholder = "", query = "", latebindingid = "";
        try {
            Log.w("values array", "" + resultArray);
            JSONArray values = resultArray.getJSONObject(1).getJSONArray("Values");
            Branch_Details.setVisibility(View.GONE);

            dbtypeArray = new String[values.length()];
            idnameArray = new String[values.length()];
            labelArray = new String[values.length()];
            latebindingidArray = new String[values.length()];
            dbfieldArray = new String[values.length()];
            placeholderArray = new String[values.length()];
            queryArray = new String[values.length()];
            typeArray = new String[values.length()];

            for (int i = 0; i < values.length(); i++) {
                JSONObject object = values.getJSONObject(i);
                if (object.has("dbtype")) {
                    typeId = object.getString("dbtype");
                    dbtypeArray[i] = typeId;
                    if (object.has("idname")) {
                        idname = object.getString("idname");

                    }
                    idnameArray[i] = idname;
                    // dbfield shares the idname variable, so a missing dbfield falls back to it
                    if (object.has("dbfield")) {
                        idname = object.getString("dbfield");
                    }
                    dbfieldArray[i] = idname;
                    if (object.has("label")) {
                        // label is the activity field, so the last entry's label stays set after
                        // this method.
                        this.label = object.getString("label");
                    }
                    labelArray[i] = this.label;

                    // latebindingid is the one value that does not carry over: a missing key gives
                    // "".
                    if (object.has("latebindingid")) {
                        latebindingid = object.getString("latebindingid");
                        latebindingidArray[i] = latebindingid;
                    } else
                        latebindingidArray[i] = "";

                    if (object.has("placeholder")) {
                        placeholder = object.getString("placeholder");
                    }
                    placeholderArray[i] = placeholder;
                    if (object.has("query")) {
                        query = object.getString("query");
                    }
                    queryArray[i] = query;

                    if (object.has("type")) {
                        type = object.getString("type");
                    }
                    typeArray[i] = type;

                    switch (type) {
                        case "EditText": {
                            EditText editText = new EditText(AddCustomerNew2.this);
                            editText.setTag(i);

                            editText.setHint(placeholder);
                            editText.setTextColor(getResources().getColor(R.color.black));
                            editText.setEnabled(isEditable);
                            editTextArray.add(editText);
                            BranchLayout.addView(editText);
                            break;

                        }
                        case "Spinner": {
                            JSONObject jsopPost = new JSONObject();
                            try {
                                // {orgid} and {userid} in the query text are replaced by the ids,
                                // so "... org={orgid}" becomes "... org=12" for orgid "12".
                                jsopPost.put("query", query.replace("{orgid}", orgid).replace(this.label, this.label).replace("{userid}", userid));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            factoryCaption = new TextView(AddCustomerNew2.this);
                            // The caption is the first entry's dbfield, whichever entry the
                            // spinner came from.
                            factoryCaption.setText(dbfieldArray[0]);
                            SP1 = this.label;

                            networkFunctions.getJsonobjectfromURL("/runQuery", jsopPost, "GET");
                            break;
                        }
                        case "SpinnerStatic": {
                            countSpinner = 1;
                            brandCaption = new TextView(AddCustomerNew2.this);
                            brandCaption.setText(idname);
                            brandSpinner = new Spinner(AddCustomerNew2.this);
                            sample = query;
                            // Example: query "A,B" gives the list "Select Brand", "A", "B". myList
                            // is shared with the branch-details reply, which rebuilds the brand
                            // adapter from it.
                            String[] items = query.split(",");
                            ArrayList<String> list = new ArrayList<>();
                            myList.clear();
                            myList.add("Select Brand");
                            for (int j = 0; j < items.length; j++) {
                                myList.add(items[j]);
                            }

                            ArrayAdapter aa = new ArrayAdapter(AddCustomerNew2.this, android.R.layout.simple_spinner_dropdown_item, myList);
                            brandSpinner.setAdapter(aa);
                            count = myList.indexOf(savebrand);
                            brandSpinner.setSelection(count);

                            BranchLayout.addView(brandSpinner);
                            break;
                        }
                        case "ButtonText": {
                            Button btn = new Button(AddCustomerNew2.this);
                            btn.setText(this.label);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorSecondary));
                            btn.setTextColor(getResources().getColor(R.color.white));
                            btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            btn.setGravity(Gravity.CENTER);
                            // The activity itself handles this button through onClick, which adds
                            // a distributor.
                            btn.setOnClickListener(this);

                            final EditText editText = new EditText(AddCustomerNew2.this);

                            editText.setHint("Enter Distributor If Not");
                            editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            editText.setTextColor(getResources().getColor(R.color.black));
                            editText.setEnabled(isEditable);
                            // Read at creation, so value holds the box's initial empty text;
                            // readAdvancedBranch reads the typed name later.
                            value = editText.getText().toString();
                            editTextArrayBranch.add(editText);
                            add = new LinearLayout(AddCustomerNew2.this);
                            add.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            add.setOrientation(LinearLayout.VERTICAL);
                            add.setGravity(Gravity.CENTER);
                            add.addView(editText);
                            add.addView(btn);

                            BranchLayout.addView(add);

                            break;

                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // UI for Contact Information adding in advance data layout

        try {
            // Contact rows come from element 0 of the form when it has a "Contacts" list,
            // replacing the current rows.
            if (resultArray.getJSONObject(0).has("Contacts")) {
                int size = resultArray.getJSONObject(0).getJSONArray("Contacts").length();
                mContainerView.removeAllViews();
                for (int i = 0; i < size; i++) {
                    JSONObject object1 = resultArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(i);
                    createContactChildLayoutAdapter(object1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Attached only after a SpinnerStatic entry was seen; choices other than the prompt are
        // stored in brand.
        if (countSpinner == 1) {
            brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0) {


                        brand = brandSpinner.getSelectedItem().toString();
                        Toast.makeText(AddCustomerNew2.this, brand, Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }


    }

    /**
     * Loads distributors for selectedFactoryId through branch entry 1's query, with "factory_id"
     * replaced by the id; parseInt throws NumberFormatException for a non-numeric id. The reply
     * replaces the distributor spinner and preselects savedistributer. It then lays out seven
     * views: brand caption and spinner, factory caption and spinner, distributor caption and
     * spinner, and the add box.
     */
    private void loadDistributors() {
        int sendId = Integer.parseInt(selectedFactoryId);
        NetworkFunctions networkFunctions = new NetworkFunctions(getApplicationContext(), new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject response) {
                m++;
                if (m != 0) {
                    spinnerArrayBranch.remove(distributorSpinner);
                    BranchLayout.removeView(distributorSpinner);
                }
                try {
                    JSONArray array = response.getJSONArray("Response");
                    System.out.println("response" + array);
                    distributorIds = new String[array.length()];
                    distributorNames = new String[array.length()];
                    String val = "", id = "";
                    boolean statuss = false;
                    for (int i = 0; i < array.length(); i++) {
                        id = array.getJSONObject(i).getString("id");
                        val = array.getJSONObject(i).getString("value");
                        distributorNames[i] = val;
                        distributorIds[i] = id;
                        statuss = true;
                    }
                    ArrayList<String> spinList = new ArrayList<>();
                    String[] items = distributorNames;
                    // The prompt sits at row 0, so distributorNames[i] is at position i+1.
                    spinList.add("Select Distributor");

                    for (int i = 0; i < items.length; i++) {
                        spinList.add(items[i]);
                    }

                    if (statuss == true) {
                        distributorSpinner = new Spinner(AddCustomerNew2.this);


                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddCustomerNew2.this, android.R.layout.simple_spinner_dropdown_item, spinList);
                        distributorSpinner.setAdapter(adapter);

                        count = spinList.indexOf(savedistributer);
                        distributorSpinner.setSelection(count);

                        factoryCaption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        distributorCaption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        brandCaption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        distributorSpinner.setEnabled(isEditable);
                        BranchLayout.removeAllViews();
                        BranchLayout.addView(brandCaption);
                        BranchLayout.addView(brandSpinner);
                        BranchLayout.addView(factoryCaption);
                        BranchLayout.addView(factorySpinner);
                        BranchLayout.addView(distributorCaption);
                        BranchLayout.addView(distributorSpinner);
                        BranchLayout.addView(add);

                        distributorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position != 0) {
                                    String spinnerText = distributorSpinner.getSelectedItem().toString();

                                    Toast.makeText(AddCustomerNew2.this, spinnerText, Toast.LENGTH_SHORT).show();
                                    distributer = distributorSpinner.getSelectedItem().toString();
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onDataRecievedError(String error) {

            }
        });
        String value = factorySpinner.getSelectedItem().toString();
        Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();

        if (queryArray[1] != null) {
            JSONObject jsopPost = new JSONObject();
            try {
                // Example: "... ref=factory_id" with id "7" becomes "... ref=7"; {orgid} is filled
                // the same way.
                jsopPost.put("query", queryArray[1].replace("{orgid}", orgid).replace(labelArray[1], labelArray[1]).replace("factory_id", selectedFactoryId));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The caption is made before the request, from entry 1's dbfield, and used when the
            // reply lays out the section.
            distributorCaption = new TextView(AddCustomerNew2.this);
            distributorCaption.setText(dbfieldArray[1]);

            networkFunctions.getJsonobjectfromURL("/runQuery", jsopPost, "GET");
        }


    }

    /**
     * Builds the advanced section from element 0 of the form: one widget per entry that has a
     * "type", tagged with the entry's index. EditText, TextView and CheckBox are prefilled from
     * jsonObj by placeholder, Spinner by defaultvalue. Entries of other types add no widget but
     * still use up an index.
     */
    void UIgeneretor(JSONArray resultArray) {
        advancedLayout.removeAllViews();
        String typeId = "", label, placeholder = "", defaultValue, listitems = "", value;
        try {
            Log.w("values array", "" + resultArray);
            JSONArray values = resultArray.getJSONObject(0).getJSONArray("Values");
            for (int i = 0; i < values.length(); i++) {
                JSONObject object = values.getJSONObject(i);
                if (object.has("type")) {
                    typeId = object.getString("type");
                    if (object.has("label"))
                        label = object.getString("label");
                    if (object.has("placeholder"))
                        placeholder = object.getString("placeholder");
                    else
                        placeholder = "";
                    if (object.has("defaultvalue"))
                        defaultValue = object.getString("defaultvalue");
                    else
                        defaultValue = "";
                    // listitems keeps the previous value when missing
                    if (object.has("listitems"))
                        listitems = object.getString("listitems");
                    if (object.has("value"))
                        value = object.getString("value");
                    else
                        value = "";
                    switch (typeId) {

                        case "EditText": {
                            EditText editText = new EditText(AddCustomerNew2.this);
                            editText.setTag(i);
                            if (jsonObj.has(placeholder)) {
                                editText.setText(jsonObj.get(placeholder).toString());

                            }

                            editText.setHint(placeholder);
                            editText.setTextColor(getResources().getColor(R.color.black));
                            editText.setEnabled(isEditable);
                            editTextArray.add(editText);
                            advancedLayout.addView(editText);
                            break;

                        }
                        case "TextView": {
                            TextView tempTextView = new TextView(AddCustomerNew2.this);
                            tempTextView.setTag(i);
                            if (jsonObj.has(placeholder)) {
                                tempTextView.setText(jsonObj.get(placeholder).toString());
                            }

                            tempTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            tempTextView.setTextColor(getResources().getColor(R.color.black));
                            tempTextView.setEnabled(isEditable);
                            textViewArray.add(tempTextView);
                            advancedLayout.addView(tempTextView);
                            break;

                        }
                        // The selection is set in steps, and the last one wins. First comes an
                        // item equal to value, else one equal to defaultvalue, then the saved
                        // jsonObj answer stored under the defaultvalue key. Example: listitems
                        // "Small,Large", defaultvalue "Size" and jsonObj {"Size":"Large"} end at
                        // position 1; a saved answer not in the list gives -1.
                        case "Spinner": {
                            Spinner spinner = new Spinner(AddCustomerNew2.this);
                            spinner.setTag(i);
                            int position = 0;
                            items = listitems.split(",");
                            if (jsonObj.has(defaultValue)) {
                                ArrayList<String> lstValues = new ArrayList<String>();
                                String selectedValue = jsonObj.get(defaultValue).toString();
                                for (int j = 0; j < items.length; j++) {
                                    lstValues.add(items[j]);
                                }
                                position = lstValues.indexOf(selectedValue);
                            }
                            spinner.setAdapter(new ArrayAdapter(AddCustomerNew2.this, android.R.layout.simple_spinner_dropdown_item, items));
                            if (!value.equals("")) {
                                for (int j = 0; j < items.length; j++) {
                                    if (items[j].equals(value))
                                        spinner.setSelection(j);
                                }
                            } else {
                                for (int j = 0; j < items.length; j++) {
                                    if (items[j].equals(defaultValue))
                                        spinner.setSelection(j);
                                }
                            }


                            spinner.setEnabled(isEditable);
                            if (jsonObj.has(defaultValue))
                                spinner.setSelection(position);
                            spinnerArray.add(spinner);
                            advancedLayout.addView(spinner);
                            break;
                        }

                        // The box is set only when jsonObj has the placeholder key. There, "1" or
                        // "0" decides directly, and any other stored text falls back to
                        // defaultvalue; without the key it stays unchecked whatever defaultvalue
                        // says.
                        case "CheckBox": {
                            CheckBox checkBox = new CheckBox(AddCustomerNew2.this);

                            checkBox.setTag(i);
                            if (jsonObj.has(placeholder)) {
                                String state = jsonObj.get(placeholder).toString();


                                if (state.equals("1")) {
                                    checkBox.setChecked(true);
                                } else if (state.equals("0"))
                                    checkBox.setChecked(false);
                                else if (defaultValue.equals("1"))
                                    checkBox.setChecked(true);
                                else if (defaultValue.equals("0"))
                                    checkBox.setChecked(false);
                            }
                            checkBox.setText(placeholder);
                            checkBox.setTextColor(getResources().getColor(R.color.black));
                            checkBox.setEnabled(isEditable);
                            checkBoxArray.add(checkBox);
                            advancedLayout.addView(checkBox);
                            break;
                        }
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // UI for Contact Information adding in advance data layout

        try {
            if (resultArray.getJSONObject(0).has("Contacts")) {
                int size = resultArray.getJSONObject(0).getJSONArray("Contacts").length();
                mContainerView.removeAllViews();
                for (int i = 0; i < size; i++) {
                    JSONObject object1 = resultArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(i);
                    createContactChildLayoutAdapter(object1);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Rebuilds contact rows from element 0's "Contacts". The current rows stay when the key is
     * absent; an empty array throws inside the try and is logged.
     */
    void UIgeneretorContact(JSONArray resultArray) {
        try {
            if (resultArray.getJSONObject(0).has("Contacts")) {
                int size = resultArray.getJSONObject(0).getJSONArray("Contacts").length();
                mContainerView.removeAllViews();
                for (int i = 0; i < size; i++) {
                    JSONObject object1 = resultArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(i);
                    createContactChildLayoutAdapter(object1);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Writes the entered value into Values[i] of form element 0, so a later UIgeneretor run
     * selects it for spinners; a bad index is logged.
     */
    void setValue(int i, String value) {
        try {
            formDataArray.getJSONObject(0).getJSONArray("Values").getJSONObject(i).put("value", value);
            advancedValue = formDataArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With several boxes, the last one's text wins.
     */
    public void readAdvancedBranch() {

        if (editTextArrayBranch.size() != 0) {
            for (EditText editText : editTextArrayBranch) {
                newDistributorName = editText.getText().toString();

            }
        }
    }

    /**
     * Copies each generated widget into formDataArray through setValue and into jsonObject under a
     * key: an EditText's hint, a spinner's first item, a checkbox's text. Checkboxes give "1" or
     * "0", and tags must be Integers as the generators set them. jsonObject is then serialized
     * into branch.
     */
    public void readAdvancedData() {
        for (EditText editText : editTextArray) {
            String value = editText.getText().toString();
            int i = (int) editText.getTag();
            setValue(i, value);
            String tagName = (String) editText.getHint();
            try {
                jsonObject.put(tagName, value);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
        for (Spinner spinner : spinnerArray) {
            String value = spinner.getSelectedItem().toString();
            int i = (int) spinner.getTag();
            setValue(i, value);
            String tagName = (String) spinner.getItemAtPosition(0);
            try {
                jsonObject.put(tagName, value);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }

        for (CheckBox checkBox : checkBoxArray) {
            String value;
            if (checkBox.isChecked())
                value = "1";
            else
                value = "0";
            int i = (int) checkBox.getTag();
            setValue(i, value);
            String tagName = (String) checkBox.getText();
            try {
                jsonObject.put(tagName, value);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
        branch = jsonObject.toString();
    }

    /**
     * Read-only mode disables the fixed fields and contact rows, hides the add-contact control,
     * and relabels the buttons to Edit and Back. The next tap on the save button then calls
     * allowEdit.
     */
    void prieventEdit() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        isEditable = false;
        Company.setEnabled(false);
        Contact.setEnabled(false);
        Phone.setEnabled(false);
        Email.setEnabled(false);
        Locality.setEnabled(false);
        Address.setEnabled(false);
        City.setEnabled(false);
        State.setEnabled(false);
        Pin.setEnabled(false);
        Gstn.setEnabled(false);
        spinner.setEnabled(false);
        customeruid.setEnabled(false);
        // Focus moves to the location image so that no field keeps it.
        locationImage.requestFocus();
        cameraImage.setEnabled(false);
        button_Register.setText("Edit");
        saveTab.setText("Edit");
        linearAddContact.setEnabled(false);
        locationImage.setEnabled(false);
        addContact.setVisibility(View.GONE);
        cancelTab.setText("Back");

        priventContactEditable();
    }

    /**
     * Turns editing on, relabels the buttons, and regenerates the contact, advanced and branch
     * sections so the new widgets are enabled. The advanced and branch layouts are cleared first,
     * so an empty formDataArray leaves them empty.
     */
    void allowEdit() {
        isEditable = true;
        Company.setEnabled(true);
        Contact.setEnabled(true);
        Phone.setEnabled(true);
        Email.setEnabled(true);
        Locality.setEnabled(true);
        Address.setEnabled(true);
        City.setEnabled(true);
        State.setEnabled(true);
        Pin.setEnabled(true);
        Gstn.setEnabled(true);
        spinner.setEnabled(true);
        customeruid.setEnabled(true);
        cameraImage.setEnabled(true);
        button_Register.setText("Update");
        saveTab.setText("Update");
        linearAddContact.setEnabled(true);
        locationImage.setEnabled(true);
        addContact.setVisibility(View.VISIBLE);
        cancelTab.setText("Cancel");
        UIgeneretorContact(contactDataArray);
        UIgeneretor(formDataArray);
        UIgeneretorBranch(formDataArray);
    }

    /**
     * Disables the four fields of every contact row; a row lacking them is skipped through the
     * catch.
     */
    void priventContactEditable() {
        int count = mContainerView.getChildCount();
        ArrayList<View> allContacts = new ArrayList<View>();

        // Loop adds all linear layout view child into allcontact
        for (int i = 0; i < count; i++) {
            View v = mContainerView.getChildAt(i);
            allContacts.add(v);
        }

        for (View v1 : allContacts) {
            try {
                EditText contactname = (EditText) v1.findViewById(R.id.contactName);
                EditText contacttag = (EditText) v1.findViewById(R.id.contactTag);
                EditText contactnumber = (EditText) v1.findViewById(R.id.phoneNumber);
                EditText contactemail = (EditText) v1.findViewById(R.id.subEmail);

                contactname.setEnabled(false);
                contacttag.setEnabled(false);
                contactnumber.setEnabled(false);
                contactemail.setEnabled(false);
            } catch (Exception e) {
            }
            // notifyAll needs the container's monitor, hence the synchronized block; it wakes any
            // thread waiting on that object.
            synchronized (mContainerView) {
                mContainerView.notifyAll();
            }
        }

    }

    /**
     * Mirror of priventContactEditable that re-enables the four fields.
     */
    void allowContactEditable() {
        int count = mContainerView.getChildCount();
        ArrayList<View> allContacts = new ArrayList<View>();

        // Loop adds all linear layout view child into allcontact
        for (int i = 0; i < count; i++) {
            View v = mContainerView.getChildAt(i);
            allContacts.add(v);
        }

        for (View v1 : allContacts) {
            try {
                EditText contactname = (EditText) v1.findViewById(R.id.contactName);
                EditText contacttag = (EditText) v1.findViewById(R.id.contactTag);
                EditText contactnumber = (EditText) v1.findViewById(R.id.phoneNumber);
                EditText contactemail = (EditText) v1.findViewById(R.id.subEmail);

                contactname.setEnabled(true);
                contacttag.setEnabled(true);
                contactnumber.setEnabled(true);
                contactemail.setEnabled(true);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Disables every generated advanced widget.
     */
    public void priventAdvancedDataEdita() {
        try {
            for (EditText editText : editTextArray) {
                editText.setEnabled(false);
            }
            for (Spinner spinner : spinnerArray) {
                spinner.setEnabled(false);
            }
            for (CheckBox checkBox : checkBoxArray) {
                checkBox.setEnabled(false);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Shows the customer UID and GST fields with hints from Constantss when their flags are on,
     * and hides them otherwise.
     */
    void updteUI() {
        if (Constantss.CUSTOMER_UID_ACTIVE) {
            customeruid.setVisibility(View.VISIBLE);
            customeruid.setHint(Constantss.CUSTOMER_UID_NAME);
        } else
            customeruid.setVisibility(View.GONE);

        if (Constantss.CUSTOMER_GST_ACTIVE) {
            Gstn.setVisibility(View.VISIBLE);
            Gstn.setHint(Constantss.CUSTOMER_GST_NAME);
        } else
            Gstn.setVisibility(View.GONE);
    }

    /**
     * Handles the ButtonText button. It takes the typed distributor name, sends branch entry 3's
     * query with the name and ids as parameters, and on success reloads the distributor list.
     * Branch entries 0 to 3 must exist, or the array reads throw.
     */
    @Override
    public void onClick(View view) {
        readAdvancedBranch();
        NetworkFunctions networkFunctions = new NetworkFunctions(getApplicationContext(), new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject responseObject) {
                loadDistributors();
                Toast.makeText(AddCustomerNew2.this, "Distributer Added successful", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDataRecievedError(String error) {

            }
        });

        JSONObject jsopPost = new JSONObject();
        // the typed name and the ids go as the query's parameters, never into its text
        try {
            jsopPost.put("query", queryArray[3]);
            // Example: with latebindingid "name1", params become {"name1": typed name, "refid1":
            // factory id, "orgid1": org id}.
            jsopPost.put("params", new JSONObject().put(latebindingidArray[3], newDistributorName).put("refid1", selectedFactoryId).put("orgid1", orgid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        networkFunctions.getJsonobjectfromURL("/runQuery", jsopPost, "GET");

    }
}
