/*
 * Creates a new user in the signed-in user's organization. onCreate reads userid and orgid from
 * the "User" preferences, loads the users under the current user into the parent spinner, and
 * requests the form definition; the spinner listener keeps parentUser in step with the chosen row.
 * The location icon checks permissions, reads GPS coordinates and reverse-geocodes them to fill
 * the address fields, while the photo icon records a picked or captured image path in
 * imageFilePath. Register validates, posts /save_user_v2, and on success either uploads the image
 * for the new user id or goes straight to the user list.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tig.Util.BaseActivity;
import com.crm.tigris.tig.Util.NetworkFunctions;
import com.crm.tigris.tig.Util.OnNetworkFunctionResponseListener;
import com.crm.tigris.tig.Util.VolleyMultipartRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between click handlers and network callbacks, all of which run on the main
 * thread, so the last callback to run decides values such as result, message and statusCode.
 */
public class AddUser extends BaseActivity {

    EditText name,phone1,Phone2,Email,Locality,Address,City,State,Pin;
    ImageLoader imageLoader;
    Button button_Register;
    /**
     * roleid is sent as "1" in the save body because nothing in this class reassigns it.
     */
    String userid,orgid,roleid = "1",parentid,permission,createduser,role;
    JSONArray result;
    String message,statusCode;
    private ProgressDialog progressDialog;

    TextInputLayout layout_name,layout_phone1,layout_phone2,
            layout_email,layout_locality,layout_address,layout_city,layout_state,layout_pin,input_layout_assigned_user;
    JSONObject object ;
    JSONArray object2;
    ArrayList<JSONObject> arrayList;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Spinner spinner;
    SearchView searchView;
    Typeface TextFontStyle,Roboto_Thin;
    int colour;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * GALLERY_REQUEST and CAMERA_REQUEST must stay distinct so the two result branches don't
     * collide.
     */
    private static int GALLERY_REQUEST = 1555;
    private static int CAMERA_REQUEST = 1557;
    private static int LOCATION_RESULT = 1559;

    /**
     * advanced is serialized into the advanceddata field of the save request.
     */
    JSONObject advanced = new JSONObject();
    /**
     * jsonObj supplies stored values for the generated form views, keyed by each field's
     * placeholder or defaultvalue; it starts empty, so nothing is prefilled unless it is filled
     * first.
     */
    JSONObject jsonObj = new JSONObject();
    /**
     * Each generated view is appended to the list for its type in creation order, and its tag
     * holds the field's index in the Values array.
     */
    ArrayList<EditText> editTextArray = new ArrayList<>();
    ArrayList<TextView> textViewArray = new ArrayList<>();
    ArrayList<Spinner> spinnerArray = new ArrayList<>();
    ArrayList<CheckBox> checkBoxArray = new ArrayList<>();

    /**
     * isEditable is applied as setEnabled on every generated view.
     */
    boolean isEditable =true;
    /**
     * formDataArray holds the parsed extravaluesettings from /getForm_user; it stays an empty
     * array if the response lacks them or the text is not valid JSON.
     */
    JSONArray formDataArray = new JSONArray();
    LinearLayout advancedLayout;
    String Base64string = "";

    /**
     * Requests the user form definition for this user and organization and stores its field
     * settings in formDataArray. The Response array is read by position: element 0 holds the form
     * fields, element 1 an object whose extravaluesettings string is itself JSON text, and element
     * 2 optional contact data. A JSONException while reading elements 0 or 1 aborts parsing and
     * leaves formDataArray unchanged, and the error callback does nothing.
     */
    private void advancedData() {

            NetworkFunctions NetworkFunction_getData_user = new NetworkFunctions(getApplicationContext(), new OnNetworkFunctionResponseListener() {
                @Override
                public void onDataRecievedSuccess(JSONObject response) {
                    try {
                        JSONObject result = new JSONObject(String.valueOf(response));
                        JSONArray responseData_featurepermissions = new JSONArray();

                        responseData_featurepermissions = result.getJSONArray("Response");
                        JSONArray responseData_formfields = new JSONArray();

                        responseData_formfields = result.getJSONArray("Response").getJSONArray(0);

                        JSONArray responseData_extravaluesettings = new JSONArray();

                        responseData_extravaluesettings = result.getJSONArray("Response").getJSONArray(1);
                        JSONObject extraValueInfo = new JSONObject();

                        extraValueInfo = responseData_extravaluesettings.getJSONObject(0);
                        String extravalueInfoDetails = extraValueInfo.getString("extravaluesettings");

                        JSONArray responseData_contactData = new JSONArray();
                        JSONObject DcontactData = new JSONObject();

                        // Element 2 is optional; any failure reading it is swallowed so a missing
                        // contact block does not stop the form settings from being parsed.
                        try {
                            responseData_contactData = result.getJSONArray("Response").getJSONArray(2);
                            DcontactData = responseData_contactData.getJSONObject(0);
                            String contactData = DcontactData.getString("contactdata");
                        }catch (Exception e){

                        }


                        // extravaluesettings arrives as a string, so it is parsed a second time;
                        // catching Throwable keeps a malformed string from crashing the callback
                        // and leaves the previous formDataArray in place.
                        try {
                            formDataArray = new JSONArray(extravalueInfoDetails);
                        } catch (Throwable t) {
                            Log.e("My App", "Could not parse malformed JSON: \"" + extravalueInfoDetails + "\"");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onDataRecievedError(String error) {
                }
            });
        JSONObject jsonBody1 = new JSONObject();
        try {
            jsonBody1.put("userid", userid);
            jsonBody1.put("orgid", orgid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response arrives later through the listener above, so formDataArray stays empty
        // until then.
        NetworkFunction_getData_user.getJsonobjectfromURL("/getForm_user", jsonBody1, "GET");

    }

    /**
     * Rebuilds advancedLayout from the field list in data[0].Values, creating one view per entry
     * whose type is EditText, TextView, Spinner or CheckBox; entries without a type or with
     * another type add nothing. Each view is tagged with its index k and added to the matching
     * type list. advancedLayout is cleared first, but the type lists are only appended to here. A
     * JSONException stops generation at the failing entry.
     */
    void UIgeneretor(JSONArray data){
        advancedLayout.removeAllViews();
        try {
            JSONObject dataFileds = null;

            Log.w("values array", "" + data);
            // Only the first object of data is read; a missing Values key throws and no views are
            // built.
            JSONArray jsonValuesFileds = data.getJSONObject(0).getJSONArray("Values");
            // list items carry over to later fields that have none of their own
            String listItemsItems = "";
            for (int k = 0; k < jsonValuesFileds.length(); k++) {
                dataFileds = null;
                dataFileds = jsonValuesFileds.getJSONObject(k);
                if (dataFileds.has("type")) {
                    String type = dataFileds.getString("type");
                    String label = "";
                    if (dataFileds.has("label")) {
                        label = dataFileds.getString("label");
                    }

                    String placeholder = "";
                    if (dataFileds.has("placeholder")) {
                        placeholder = dataFileds.getString("placeholder");
                    }

                    String defaultvalue = "";
                    if (dataFileds.has("defaultvalue")) {
                        defaultvalue = dataFileds.getString("defaultvalue");
                    }
                    // listitems is read as one comma-separated string that the Spinner case
                    // splits.
                    if (dataFileds.has("listitems")) {
                        if (dataFileds.has("listitems")) {
                            listItemsItems = dataFileds.getString("listitems");
                        }
                    }
                    String selected = "";
                    if (dataFileds.has("value")) {
                        selected = dataFileds.getString("value");
                    }
                    switch (type) {
                        case "EditText": {

                            EditText textView = new EditText(this);
                            textView.setTag(k);
                            // The value is looked up in jsonObj by the placeholder text, so two
                            // fields with the same placeholder show the same stored value.
                            if (jsonObj.has(placeholder)) {
                                textView.setText((jsonObj.get(placeholder)).toString());
                            }
                            textView.setHint(placeholder);
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setEnabled(isEditable);
                            editTextArray.add(textView);
                            advancedLayout.addView(textView);
                        }
                        break;
                        case "TextView": {

                            TextView textView = new TextView(this);
                            textView.setTag(k);
                            if (jsonObj.has(placeholder)) {
                                textView.setText((jsonObj.get(placeholder)).toString());
                            }
                            textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setEnabled(isEditable);
                            textViewArray.add(textView);
                            advancedLayout.addView(textView);
                        }
                        break;
                        case "Spinner": {

                            int firstElement = 0;
                            Spinner spinner = new Spinner(this);
                            spinner.setTag(k);
                            // Splitting replaces the class-level items array; for example
                            // listitems "Low,Medium,High" gives three options, and an empty string
                            // gives a single empty option.
                            String[] val = listItemsItems.split(",");
                            items = val;

                            // When jsonObj has a stored value under the defaultvalue key,
                            // firstElement becomes that value's index among the options, or -1
                            // when it is not one of them.
                            if (jsonObj.has(defaultvalue)) {
                                List<String> list = new ArrayList<String>();
                                String storedValue = (jsonObj.get(defaultvalue)).toString();
                                for (int counter = 0; counter < items.length; counter++) {

                                    list.add(counter, items[counter]);
                                }

                                firstElement = list.indexOf(storedValue);
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
                            spinner.setAdapter(adapter);
                            // A non-empty value picks the matching option, otherwise the option
                            // equal to defaultvalue; with options "Low,Medium,High" and value
                            // "Medium" the loop selects index 1.
                            if (!selected.equals("")) {
                                for (int count = 0; count < items.length; count++) {
                                    if (items[count].equals(selected)) {
                                        spinner.setSelection(count);
                                    }
                                }
                            } else {
                                for (int count = 0; count < items.length; count++) {
                                    if (items[count].equals(defaultvalue)) {
                                        spinner.setSelection(count);
                                    }
                                }
                            }
                            spinner.setEnabled(isEditable);
                            // This call runs after the loops above, so the shown selection ends at
                            // firstElement, which is 0 unless the jsonObj lookup set it.
                            spinner.setSelection(firstElement);

                            spinnerArray.add(spinner);
                            advancedLayout.addView(spinner);
                        }
                        break;
                        case "CheckBox": {

                            CheckBox checkBox = new CheckBox(this);
                            checkBox.setTag(k);
                            // The box state comes from a stored "1" or "0" under the placeholder
                            // key; defaultvalue is consulted only when a stored value exists and
                            // is neither, and with no stored value the box stays unchecked.
                            if (jsonObj.has(placeholder)) {
                                String s = (jsonObj.get(placeholder)).toString();
                                if(s.equals("1"))
                                {
                                    checkBox.setChecked(true);
                                }
                                else if(s.equals("0"))
                                {
                                    checkBox.setChecked(false);
                                }
                                else if(defaultvalue.equals("1"))
                                {
                                    checkBox.setChecked(true);
                                }
                                else if(defaultvalue.equals("0")){
                                    checkBox.setChecked(false);
                                }
                            }
                            // The placeholder doubles as the checkbox's visible label.
                            checkBox.setText(placeholder);
                            checkBox.setTextColor(getResources().getColor(R.color.black));
                            checkBox.setEnabled(isEditable);
                            checkBoxArray.add(checkBox);
                            advancedLayout.addView(checkBox);
                        }
                        break;
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    GPSTracker gps;
    /**
     * Coordinates from the last GPS reading; they stay 0.0 until the location icon succeeds and
     * are sent as lat and long in the save request either way.
     */
    double latitude;
    double longitude;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    boolean isConnected;
    String latlng;

    ImageView cameraImage,locationImage;
    /**
     * items is reused: onCreate sets a one-entry list and UIgeneretor overwrites it with each
     * spinner field's options.
     */
    String[] items ,items1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before anything else because userid and orgid feed the user list
        // request, the form request and parentUser's default.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adduser);
        advancedLayout = (LinearLayout) findViewById(R.id.advancedLayoutUser);
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor=prefs.edit();

        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        imageLoader = new ImageLoader(this);
        // The parent defaults to the signed-in user until the spinner selects someone else.
        parentUser = userid;
        Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface Roboto = Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        colour = getResources().getColor(R.color.tabTextColor);

        getSupportActionBar().setTitle( Html.fromHtml("<font color='"+colour+"'> <<font face=" + Roboto_Thin + ">Profile</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        name = (EditText)findViewById(R.id.updateProfileName);
        phone1 = (EditText)findViewById(R.id.updateProfilePhone1);
        Phone2 = (EditText)findViewById(R.id.updateProfilePhone2);
        Email = (EditText)findViewById(R.id.updateProfileEmail);
        Locality = (EditText)findViewById(R.id.updateProfilelocality);
        Address = (EditText)findViewById(R.id.updateProfileaddress);
        City = (EditText)findViewById(R.id.updateProfilecity);
        State = (EditText)findViewById(R.id.updateProfilestate);
        Pin = (EditText)findViewById(R.id.updateProfilepin);

        button_Register = (Button)findViewById(R.id.button_Register);
        layout_name = (TextInputLayout)findViewById(R.id.input_layout_name);
        layout_phone1 = (TextInputLayout)findViewById(R.id.input_layout_phone1);
        layout_phone2 = (TextInputLayout)findViewById(R.id.input_layout_phone2);
        layout_email = (TextInputLayout)findViewById(R.id.input_layout_email);
        layout_locality = (TextInputLayout)findViewById(R.id.input_layout_locality);
        layout_address = (TextInputLayout)findViewById(R.id.input_layout_address);
        layout_city = (TextInputLayout)findViewById(R.id.input_layout_city);
        layout_state = (TextInputLayout)findViewById(R.id.input_layout_state);
        layout_pin = (TextInputLayout)findViewById(R.id.input_layout_pin);
        cameraImage=(ImageView)findViewById(R.id.updateProfilePerson);
        locationImage=(ImageView)findViewById(R.id.updateProfileLocationImage);
        spinner = (Spinner) findViewById(R.id.adduserspinner);

        items=new String[]{"Assigned user"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);

        // false means no progress dialog; the spinner has no rows until the response attaches the
        // UserrList adapter.
        get_user_under(false);
        ////taking value from spinner
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner rows are offset by two: row 0 is the "Assigned User" header, row 1 is
                // "ME", and row n maps to arrylist[n-2]. For example row 3 sets parentUser to
                // arrylist[1]'s userid; row 0 and out-of-range rows reset it to the signed-in
                // user, and an entry with an empty userid leaves the previous choice in place.
                int spinner_position = spinner.getSelectedItemPosition();
                ///position 0 default  one position 1 me
                try {
                    if (spinner_position == 1) {
                        parentUser = userid;
                    } else if (spinner_position - 2 < arrylist.size() && spinner_position - 2 >= 0) {
                        if (!arrylist.get(spinner_position - 2).getString("userid").isEmpty()) {
                            parentUser = arrylist.get(spinner_position - 2).getString("userid");
                        }
                    } else {
                        parentUser = userid;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoDialog();
            }
        });

        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When permission is missing the check starts the request and returns false, so
                // this tap does nothing more; the outcome is handled in onRequestPermissionsResult
                // under code 2.
                boolean Permission = isLocationPermissionGranted() ;
                if (Permission){
                    gps = new GPSTracker(AddUser.this);

                // gps.canGetLocation decides between reading coordinates and prompting for
                // location settings.
                if (gps.canGetLocation()) {

                    latitude = gps.getLatitude();
                    longitude = gps.getLongitude();
                    cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                    activeNetwork = cm.getActiveNetworkInfo();
                    // Reverse geocoding needs a network; without an active connection the user
                    // sees the retry dialog, whose buttons only close it, so retrying means
                    // tapping the icon again.
                    isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (isConnected) {
                        sendRequest();

                    } else {
                        final AlertDialog.Builder alert = new AlertDialog.Builder(AddUser.this);
                        alert.setMessage("Do you Want to Retry ?").setTitle("No Internet Connection!")
                                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                        AlertDialog alert11 = alert.create();
                        alert11.show();

                    }

                } else {
                    gps.showSettingsAlert();
                }

            }}
        });

        button_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration runs only after fieldValidation passes.
                fieldValidation();
            }
        });
        // The form request starts last; its result is stored in formDataArray, not rendered here.
        advancedData();
    }

    /**
     * Reverse-geocodes the current latitude and longitude through the Google Geocoding web service
     * and hands the raw JSON to showJSON. A 10000 ms socket timeout with default retries applies;
     * only a TimeoutError shows a message, other errors are dropped. Each call creates a new
     * request queue.
     */
    private void sendRequest() {

        String url = "https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_API_KEY&latlng=" + latitude + "," + longitude + "";

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response",response);
                        showJSON(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof TimeoutError) {
                            Toast.makeText(AddUser.this, "SORRY THERE IS A NETWORK PROBLEM.... ", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Copies parsed address parts into the address fields from fixed positions 0, 1, 3, 5 and 7 of
     * ParseJSON's location array. If the array is shorter, the ArrayIndexOutOfBoundsException
     * stops the copy at the first missing position, so earlier fields get the new text and later
     * ones keep their old text.
     */
    private void showJSON(String response){

        ParseJSON pj = new ParseJSON(response);
        pj.parseJSON();
        String[] tags = {"Locality","Address","City","State","PIN"};
        String[] values = pj.location;
        try {
            Locality.setText(values[0]);
            Address.setText(values[1]);
            City.setText(values[3]);
            State.setText(values[5]);
            Pin.setText(values[7]);
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
        }
    }

    /**
     * Shows a two-option dialog that either option dismisses. Gallery launches a pick from
     * external images with GALLERY_REQUEST, Camera defers to callCameraIntent, and both results
     * come back through onActivityResult.
     */
    public void showPhotoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_options);
        dialog.show();
        LinearLayout gallery = (LinearLayout) dialog.findViewById(R.id.gallery);
        LinearLayout camera = (LinearLayout) dialog.findViewById(R.id.camera);
        TextView gallerytext = (TextView) dialog.findViewById(R.id.gallerytv);
        TextView cameraTv = (TextView) dialog.findViewById(R.id.cameraTv);
        TextView tvDialog = (TextView) dialog.findViewById(R.id.tvDialog);


        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, GALLERY_REQUEST);
                dialog.dismiss();

            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                callCameraIntent(CAMERA_REQUEST);

            }
        });

    }
    /**
     * Creates the capture folder on external storage if needed and sets imageFilePath to
     * profile_img.jpg inside it before any permission check, so the path is set even if the camera
     * never opens. On Android M and later without camera permission it requests it with code 1 and
     * returns; onRequestPermissionsResult then repeats the launch with the same imageFilePath.
     * Otherwise the capture is launched with EXTRA_OUTPUT so the photo is written to that file,
     * and the Uri is kept in imageUri.
     */
    private void callCameraIntent(int REQUEST)
    {
        File captureFolder = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if(!captureFolder.exists()|| !captureFolder.isDirectory()) {
            captureFolder.mkdir();
        }
        imageFilePath = captureFolder.getAbsolutePath() + "/profile_img.jpg";
        Log.d("File path is ",imageFilePath);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(imageFilePath);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                imageUri = Uri.fromFile(file);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(imageFilePath);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            imageUri = Uri.fromFile(file);
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }

    }
    /**
     * imageUri and imageFilePath carry the camera target across the activity result; an empty
     * imageFilePath means no photo is uploaded after registration.
     */
    Uri imageUri;
    String imageFilePath = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
                try {
                    Uri galleryUri = data.getData();
                   Bitmap bmp = galleryOrientationChange(galleryUri,"profile_img.jpg",256);

                    imageFilePath = saveImage(bmp,"profile_img.jpg");
                    Log.d("File path from gallery ", imageFilePath);
                    cameraImage.setImageBitmap(bmp);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    }
            } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

                Uri selectedImage = imageUri;
                // notifyChange announces the written file to observers of that Uri before it is
                // read back.
                getContentResolver().notifyChange(selectedImage, null);
                ContentResolver cr = getContentResolver();
                Bitmap bitmap;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
                    Bitmap bits = getByteArrayImage(bitmap,imageFilePath);
                    cameraImage.setImageBitmap(bits);

                } catch (Exception e) {
                    Toast.makeText(this, "failed to load", Toast.LENGTH_SHORT).show();
                    Log.e("Camera", e.toString());
                }
            }
        } catch (Exception ex) {
            Log.e("excep", "Exception in onActivityResult : " + ex.getMessage());
        }
    }

    /**
     * Returns true only when both coarse and fine location are granted, or unconditionally below
     * Android M. On M and later a missing grant triggers two separate requests sharing code 2 and
     * returns false, so callers must wait for onRequestPermissionsResult.
     */
    public  boolean isLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED&&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(imageFilePath);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    imageUri = Uri.fromFile(file);
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                }
                return;
            }
            case 2:{
                //List of permissions
                Map<String, Integer> perm = new HashMap<>();
                // Initializing as granted
                perm.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perm.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Filling the permissions list with the results of this request
                if (grantResults.length > 0) {
                    // Because the two permissions are requested separately, each callback may
                    // carry only one of them; the other keeps its default of granted, so the final
                    // isLocationPermissionGranted call is what confirms both.
                    for (int i = 0; i < permissions.length; i++)
                        perm.put(permissions[i], grantResults[i]);
                    // Check for ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION permissions
                    if (perm.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perm.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && isLocationPermissionGranted()) {

                        gps = new GPSTracker(AddUser.this);

                        if (gps.canGetLocation()) {

                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();
                            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                            if (isConnected) {
                                sendRequest();

                            } else {
                                final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(AddUser.this);
                                alert.setMessage("Do you Want to Retry ?").setTitle("No Internet Connection!")
                                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        })
                                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        });
                                android.app.AlertDialog alert11 = alert.create();
                                alert11.show();

                            }

                        } else {
                            gps.showSettingsAlert();
                        }

                    }
                }
            }
        }
    }

    /**
     * Reads the form fields, shows a progress dialog and posts the new user to /save_user_v2. The
     * body carries parentUser from the spinner, the last GPS coordinates and advanced as a JSON
     * string. The dialog is dismissed on either outcome.
     */
    private void register(){

        String Name = name.getText().toString();
        String Phone = phone1.getText().toString();
        String Email_id = Email.getText().toString();
        String locality = Locality.getText().toString();
        String address = Address.getText().toString();
        String city = City.getText().toString();
        String state = State.getText().toString();
        String pin = Pin.getText().toString();
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        NetworkFunctions NetworkFunction_adduser = new NetworkFunctions(getApplicationContext(), new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject response) {
                progressDialog.dismiss();

                try {
                    JSONObject object = new JSONObject(String.valueOf(response));
                    result = new JSONArray();
                    result = object.getJSONArray("Response");
                    JSONObject obj = new JSONObject();
                    JSONObject jsonObj_Str = new JSONObject();
                    obj = result.getJSONArray(0).getJSONObject(0);
                    message = obj.getString("_logmessage");
                    statusCode = obj.getString("_logcode");

                    // 6160 is the success code checked here; any other code shows the server's
                    // message and keeps the screen open.
                    if(statusCode.equals("6160"))
                    {
                        // The created user's id comes from Response[1][0].user_id; when absent,
                        // newUserId becomes a single space, which is then used as associate_id for
                        // the upload.
                        if(!result.getJSONArray(1).isNull(0)) {
                            jsonObj_Str = result.getJSONArray(1).getJSONObject(0);
                        }

                            if (!jsonObj_Str.optString("user_id").isEmpty()) {
                                newUserId = jsonObj_Str.getString("user_id");
                            }
                            else{
                           newUserId = " ";
                            }

                        Toast.makeText(getApplicationContext(),"User created Successfully",Toast.LENGTH_SHORT).show();

                        // The shared user name list is replaced with an empty one after a
                        // successful creation.
                        Constantss.USER_NAMES_ARRAY = new ArrayList<>();
                        // With a photo path set, navigation to Userlist waits for the upload;
                        // otherwise the activity finishes and opens Userlist right away.
                        if(!imageFilePath.equals("")) {
                            uploadUserImage(imageFilePath, newUserId, orgid);
                        }
                        else {
                            Intent intent = new Intent(AddUser.this, Userlist.class);
                            finish();
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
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

        try {
            // The "test" key with an empty value means advanceddata is sent as {"test":""} rather
            // than an empty object.
            advanced.put("test","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonBody1 = new JSONObject();

        try {
            jsonBody1.put("fullname", Name);
            jsonBody1.put("phone", Phone);
            jsonBody1.put("email", Email_id);
            jsonBody1.put("password", "");
            jsonBody1.put("photourl", "");
            jsonBody1.put("role", role);
            jsonBody1.put("roleid", roleid);
            jsonBody1.put("parentid", parentUser);
            jsonBody1.put("permission", permission);
            jsonBody1.put("organizationid", orgid);
            jsonBody1.put("locality", locality);
            jsonBody1.put("address", address);
            jsonBody1.put("city", city);
            jsonBody1.put("state", state);
            jsonBody1.put("pin", pin);
            jsonBody1.put("lat", latitude);
            jsonBody1.put("long", longitude);
            jsonBody1.put("created_user", userid);
            jsonBody1.put("advanceddata", advanced.toString());

            NetworkFunction_adduser.getJsonobjectfromURL("/save_user_v2", jsonBody1, "POST");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the image at filename as a multipart part named "image" for the user given by
     * associate_id, with the creator's userid and org_id in the query string. The file extension
     * chooses a .png or .jpg part name built from the current time in milliseconds, and the
     * declared content type is image/jpeg in both branches. On code 6070 the activity finishes and
     * opens Userlist; any other code shows the server's message and stays. Errors only dismiss the
     * progress dialog, and a 50000 ms timeout applies.
     */
    public void uploadUserImage(final String filename, final String associate_id, final String org_id){

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String Url ="http://203.0.113.10:6600/uploadfile?user_id="+userid+"&org_id="+org_id+"&associate_id="+associate_id+"&imagetype=userimage";
        Log.d("Url is",Url);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, Url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        String resultResponse = new String(response.data);

                        try {
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            JSONObject logObject = new JSONObject();
                            JSONObject jsonObj_Str = new JSONObject();
                            logObject = result.getJSONArray(0).getJSONObject(0);
                            message = logObject.getString("_logmessage");
                            statusCode = logObject.getString("_logcode");
                            String img = "";

                            Log.d("abceded",resultResponse);
                            if(statusCode.equals("6070"))
                            {
                                jsonObj_Str = result.getJSONArray(1).getJSONObject(0);
                                img = jsonObj_Str.getString("imagename");
                                Intent intent = new Intent(AddUser.this,Userlist.class);
                                finish();
                                startActivity(intent);
                                Toast.makeText(AddUser.this, message,  Toast.LENGTH_LONG).show();
                            }
                            else
                            {

                                Toast.makeText(AddUser.this, message,  Toast.LENGTH_LONG).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                    }   }) {

            // No form fields are sent; all data travels in the query string and the image part.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {

                    // For a name without a dot, lastIndexOf gives -1, so the whole name is
                    // compared as the extension and the .jpg branch runs.
                    String extenstion = filename.substring(filename.lastIndexOf(".") + 1);
                    if(extenstion.equals("png")){
                        params.put("image", new DataPart(System.currentTimeMillis() + ".png", getByteArrayImage(filename), "image/jpeg"));
                    }
                   else {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".jpg", getByteArrayImage(filename), "image/jpeg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
        progressDialog.show();



    }

    ////get user under
    List<String[]> user_names_array = new ArrayList<String[]>();
    /**
     * parentUser is the parentid sent on save; newUserId holds the id returned for the created
     * user.
     */
    String parentUser=" ";
    String newUserId = " ";

    /**
     * arrylist is appended to on each successful user list response and indexed by the spinner
     * with an offset of two.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();

    /**
     * Loads the users under the current user and shows them in the parent spinner through
     * UserrList. isshow controls whether a progress dialog is shown, and finalIsshow copies it for
     * the callback. On code 6160, Response[1] entries are appended to arrylist and their full
     * names to user_names_array; other codes show the server message, and network errors show the
     * Volley error text.
     */
    private void get_user_under(boolean isshow) {
        final boolean finalIsshow;
        if(isshow){
            finalIsshow=true;
            progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);}
        else{finalIsshow=false;}

        String Url = "http://203.0.113.10:6600/users_under_me"+"?user_id="+userid+"&org_id="+orgid;
        // Spaces in the URL are encoded as %20 before sending.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url.replace(" ","%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                       if(finalIsshow){ progressDialog.dismiss();}

                        try {
                            JSONObject object = new JSONObject(response);
                            result = new JSONArray();
                            result = object.getJSONArray("Response");
                            AddUser.this.object = new JSONObject();
                            arrayList = new ArrayList<>();
                            AddUser.this.object = result.getJSONArray(0).getJSONObject(0);
                            message = AddUser.this.object.getString("_logmessage");
                            statusCode = AddUser.this.object.getString("_logcode");

                            if(statusCode.equals("6160"))
                            {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);

                                for(int i = 0; i < object2.length(); i++) {
                                    arrylist.add(object2.getJSONObject(i));
                                    user_names_array.add(new String[]{object2.getJSONObject(i).getString("fullname")});
                                }
                                UserrList Myadapter = new UserrList(AddUser.this,arrylist);
                                Myadapter.notifyDataSetChanged();
                                spinner.setAdapter(Myadapter);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(AddUser.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

        int socketTimeout = 50000;
        // Zero retries with a 50000 ms timeout; the policy is set on the same request object
        // already added to the queue.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);
    }

    /**
     * Checks name, then phone1, showing an error on the first failing field and stopping there.
     * phone1 must be 9 to 13 characters long: "12345678" (8) gets "invalid phone number",
     * "9876543210" (10) proceeds to register. Email and the address fields are not checked.
     */
    private void fieldValidation() {
        String Email_id = Email.getText().toString();

        if (name.getText().toString().length() <= 0) {
            name.setError("Mandatory");
        } else if (phone1.getText().toString().length() <= 0) {
            phone1.setError("Mandatory");
        } else if (!phone1.getText().toString().equals("")) {
            if (phone1.getText().toString().length() < 9 || phone1.getText().toString().length() > 13) {
                phone1.setError("invalid phone number");
            } else {
                register();
            }
        } else {
            register();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back key.
        onBackPressed();
        return true;
    }

    /**
     * Adapter for the parent spinner, presenting two fixed rows before the users in settings.
     * getCount is settings.size()+2: with three users it reports five rows, row 0 "Assigned User",
     * row 1 "ME", rows 2 to 4 the users' full names. getItem returns null and every id is 0, so a
     * selection is read by position only, as onItemSelected does.
     */
    public class UserrList extends BaseAdapter {
        String status;
        JSONObject object;

        Context context;
        LayoutInflater inflater;
        ArrayList<JSONObject> settings;
        ImageLoader imageLoader;

        public UserrList(Context context,
                         ArrayList<JSONObject> items) {
            this.context = context;
            settings = items;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // Reuses AddFeadback.ListContent as a view holder; convertView's tag keeps it so
            // recycled rows skip the inflate and lookup.
            AddFeadback.ListContent hold;
            if (convertView == null) {

                hold = new AddFeadback.ListContent();
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                hold.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                convertView.setTag(hold);
            } else {

                hold = (AddFeadback.ListContent) convertView.getTag();
            }

            try {if(position == 0)
            {
                hold.name.setText("Assigned User");
            }
            else if(position == 1)
            {
                hold.name.setText("ME");
            }
             else if (position < position+2) {
            // A user with an empty fullname leaves the recycled row's previous text in place.
            if (!(settings.get(position-2).getString("fullname")).isEmpty()) {

                hold.name.setText("" + settings.get(position-2).getString("fullname"));
            }

        }
            }
         catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
