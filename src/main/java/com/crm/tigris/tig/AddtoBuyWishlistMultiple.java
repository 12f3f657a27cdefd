/*
 * Lets the user review a batch of products passed in as a JSON string and edit each product's
 * price, tax, quantity, discount and comment. The user can also remove products, then submit the
 * batch as an invoice (sent as type "purchase") or a quotation (sent as "wishlist"). The JSON
 * array is the working copy of the order: each save or removal writes into it and then builds a
 * new ProductListAdapter, whose constructor runs totalCalk to refresh the ₹ summary totals.
 * Checkout first asks the server for the next invoice or quotation number, then posts the
 * customer, location, dates and per-product amounts built by getOppurtunityObject. Rows and
 * summary carry their values as display text, so several methods strip ₹ or % before parsing.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tig.Util.VolleyMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its state in activity fields shared by the list adapter, the edit dialog, the checkout
 * dialog, the date picker and the network callbacks, so a method often depends on a field another
 * one set earlier.
 */
public class AddtoBuyWishlistMultiple  extends AppCompatActivity {

    EditText priceE,taxE,qtyE,discountE;
    TextView nameT,totalT;
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    /**
     * Products being ordered, parsed from the "arraylist" extra. Keys read include productname,
     * price, productimage1, CGST, SGST and productid, plus qty, discount, isperunit and Comment
     * once a product has been edited. If the extra doesn't parse, it stays the empty array it
     * starts as.
     */
    JSONArray array = new JSONArray();
    ListView listView;
    /**
     * Product names from the "product" extra; each adapter built here receives it, and nothing in
     * this class changes it.
     */
    ArrayList<String> list = new ArrayList<String>();
    TextView totalpriceT,totaldiscountT,sumtotalT,taxText;
    EditText commentsE;
    TextView totaltaxT;
    String id_customer;
    Button procead;
    ImageLoader imageLoader;
    EditText invoice,dueDateDatePicker,deliveryDateDatePicker,createdDateDateDatePicker;
    NetworkInfo activeNetwork;
    ConnectivityManager cm;
    boolean isConnected;
    String product_price,name_of_produc,userid,orgid;
    String imagefield = "",imagefield1 = "";
    private SharedPreferences prefs;
    String selected_val = "cash";
    Spinner modofpaySP;
    String[] items;
    /**
     * Seed values for the date picker dialog; each date field's click handler sets them before the
     * picker opens.
     */
    private int year,year2;
    private int month,month2;
    private int day,day2;
    /**
     * Date parts written into the date fields by updateDisplay_2 when the checkout dialog opens.
     */
    private int mYear,mMonth,mDay,mHour,mMinute,mAm;
    GPSTracker gps;
    double latitude,longitude,product_qty=1,price;
    double product_tax,product_discount=0,product_sumtotel;
    /**
     * Loaded from the summary texts when a row is tapped and zeroed before every adapter rebuild.
     */
    double olddiscount=0,newdiscount=0,oldtotel=0,newtotel=0,oldprice=0,newprice=0,oldtax=0;
    double totaltax=0,sumtotelMain = 0;
    String QuotationFormat = "",InvoiceFormat = "";
    int InvoiceNum=0,QuotationNum=0;
    /**
     * 0 until the user picks a document type in checkout, 1 for an invoice (posted as "purchase"),
     * 2 for a quotation (posted as "wishlist"); getinvoiceno, the proceed button and the success
     * toast all branch on it.
     */
    int isBuyorWish = 0;
    /**
     * Generated document number: getinvoiceno fills the one matching isBuyorWish and blanks the
     * other, and buyWish sends both.
     */
    String InvoiceNumm = "",QuotationNumm = "";
    int colour;
    private ProgressDialog progressDialog;
    boolean isGPSAlertShown = false;
    /**
     * Discount mode of the edit dialog, where true means the discount field is per unit and is
     * multiplied by quantity. Being an activity field, the mode left in one edit dialog is the
     * starting mode of the next, whatever that product's stored isperunit is.
     */
    boolean isperunitR = true;
    Typeface Roboto_Thin;
    String comments = "";
    String from = "";
    String commentProduct = "";
    /**
     * Which field the shared date picker writes: 1 is delivery, 2 is due, any other value is the
     * created date.
     */
    int selectedDatePicker = 1;
    /**
     * Dates in yyyy-MM-dd form, filled by getDateValue just before posting; a field whose text
     * can't be parsed gives an empty string.
     */
    String deliveryDateS ="",dueDateS="",createdDateS="";
    /**
     * Set by getOppurtunityObject in orderlist mode and read by buyWish, so the products must be
     * built before the post, as the proceed handler does.
     */
    String oppurtunityId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addto_buy_wishlist_multiple);

        Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        colour = getResources().getColor(R.color.tabTextColor);

        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+">Product List</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // The "User" preferences supply userid, orgid and customer_id; absent keys give null,
        // which is passed on as-is into URLs and the posted body.
        prefs = this.getApplicationContext().getSharedPreferences("User",
                Context.MODE_PRIVATE);

        userid = prefs.getString("userid",null);
        orgid = prefs.getString("orgid",null);

        id_customer = prefs.getString("customer_id",null);

        Intent iin= getIntent();

        list = iin.getStringArrayListExtra("product");
        String obj_string = iin.getStringExtra("arraylist");

        // A malformed extra only prints its exception, leaving array empty, so the list and totals
        // show nothing.
        try
        {
            array =  new JSONArray (obj_string);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // "orderlist" makes the checkout dialog skip straight to the invoice stage and makes
        // buyWish add the opportunity id and a partial-completion flag.
        if(iin.hasExtra("from")){
            from = iin.getStringExtra("from");
        }

        listView = (ListView) findViewById(R.id.buylist);

        imageLoader=new ImageLoader(AddtoBuyWishlistMultiple.this);

        totalpriceT = (TextView) findViewById(R.id.sumprice);
        totaldiscountT = (TextView) findViewById(R.id.sumdiscount);
        sumtotalT = (TextView) findViewById(R.id.sumtotel);
        taxText = (TextView) findViewById(R.id.textView16);
        commentsE = (EditText) findViewById(R.id.comments);

        totaltaxT = (TextView) findViewById(R.id.sumtax);
        procead = (Button) findViewById(R.id.procead);
        procead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The comment text is captured here, at the moment checkout starts, and buyWish
                // later sends this captured value.
                comments = commentsE.getText().toString();
                proceedtoCheckoutAlert();
            }
        });

        // Cleared before the adapter is built; the adapter constructor clears them again and then
        // recomputes the summary.
        oldprice = 0;
        totaltax = 0;
        olddiscount = 0;
        oldtotel = 0;
        sumtotelMain = 0;

        // Building the adapter is what fills the summary texts, because its constructor runs
        // totalCalk over array.
        ProductListAdapter adapter=new ProductListAdapter(AddtoBuyWishlistMultiple.this,array,list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Title shows the product count, e.g. three products give "Product List (3)".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+">Product List ("+array.length()+")</font>"));

        // Location is read once when the screen opens; the values found here are the ones buyWish
        // posts.
        getlatlong();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                try {
                    // Name and image are kept in fields the edit dialog reads; a missing key stops
                    // the block, leaving the previous product's values in place.
                    name_of_produc = array.getJSONObject(position).getString("productname");
                    product_price = array.getJSONObject(position).getString("price");
                    price = Double.parseDouble(product_price);
                    imagefield = array.getJSONObject(position).getString("productimage1");
                    imagefield1 = array.getJSONObject(position).getString("productimage1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // totalCalk writes these as ₹ followed by two decimals, so removing ₹ is enough to
                // parse them, e.g. "₹226.00" gives 226.0.
                oldprice = Double.parseDouble(totalpriceT.getText().toString().replace("₹","").trim());
                olddiscount = Double.parseDouble(totaldiscountT.getText().toString().replace("₹","").trim());
                oldtotel = Double.parseDouble(sumtotalT.getText().toString().replace("₹","").trim());

                productListonclickAlert(position);

            }
        });
    }

    /**********************************************************************************************/

    private void productListonclickAlert(final int position) {

        // Opens the edit dialog for one row. Its fields are seeded from the row's displayed texts,
        // not from array. Text watchers recompute the live total through priceCalk, and Save
        // writes the values into array and rebuilds the adapter so every total refreshes.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen_edit_buy);
        dialog.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.colorSecondary) + "'>Product Details</font>"));
        dialog.show();

        System.out.println("adapter");

        Typeface Roboto_Lite = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface Droid_Sans = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        nameT = (TextView) dialog.findViewById(R.id.companyName);

        priceE = (EditText) dialog.findViewById(R.id.price);
        taxE = (EditText) dialog.findViewById(R.id.tax);
        qtyE = (EditText) dialog.findViewById(R.id.quantity);
        discountE = (EditText) dialog.findViewById(R.id.discount);

        totalT = (TextView) dialog.findViewById(R.id.total);
        final EditText commentE = (EditText) dialog.findViewById(R.id.comment);
        final ImageView[] imageView = new ImageView[1];

        imageView[0] = (ImageView) dialog.findViewById(R.id.bgimage);

        final TextInputLayout discountIN = (TextInputLayout) dialog.findViewById(R.id.input_layout_discount);

        Button save = (Button) dialog.findViewById(R.id.save);

        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        RadioButton perunitR = (RadioButton) dialog.findViewById(R.id.perunitRedioB);
        RadioButton totalR = (RadioButton) dialog.findViewById(R.id.totalRedioB);

        LinearLayout taxLauout = (LinearLayout) dialog.findViewById(R.id.taxLayout);

        // Tax input appears only when IS_GST_ENABLE is 1, matching priceCalk and totalCalk, which
        // add tax only in that case.
        if (Constantss.IS_GST_ENABLE == 1){
            taxLauout.setVisibility(View.VISIBLE);

        }else{
            taxLauout.setVisibility(View.GONE);
        }

        // Radios start from the shared isperunitR flag rather than from the product's own
        // isperunit value.
        if (isperunitR){
            perunitR.setChecked(true);
            totalR.setChecked(false);
        }else {
            perunitR.setChecked(false);
            totalR.setChecked(true);
        }


        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        // Switching mode updates the flag and hint, then discountCalk recomputes from the current
        // fields, so one typed number counts as a per-unit amount in one mode and as the
        // whole-line amount in the other.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.perunitRedioB:

                        isperunitR = true;
                        discountIN.setHint("Discount per unit");


                        discountCalk();

                        break;
                    default:

                        isperunitR = false;
                        discountIN.setHint("Total discount");

                        discountCalk();

                        break;

                }
            }
        });


        // Values come from the row's TextViews, which getView fills from array, so they show what
        // the list currently shows.
        final View inflated_view = getViewByPosition(position, listView);

        TextView priceT = (TextView) inflated_view.findViewById(R.id.price);
        TextView taxT = (TextView) inflated_view.findViewById(R.id.tax);
        TextView qtyT = (TextView) inflated_view.findViewById(R.id.qty);

        TextView discountT = (TextView) inflated_view.findViewById(R.id.discount);

        TextView sumtotlT = (TextView) inflated_view.findViewById(R.id.sumtotel);

        TextView commentT = (TextView) inflated_view.findViewById(R.id.textViewCommentPreview);

        nameT.setText(name_of_produc);

        priceE.setText(""+priceT.getText());
        // The row's tax text is CGST plus SGST, so the dialog edits the combined rate.
        taxE.setText(""+taxT.getText());


        qtyE.setText(""+qtyT.getText());

        commentE.setText(""+commentT.getText());

        // The row total carries a ₹ prefix; it is removed so the save handler can parse totalT.
        totalT.setText(sumtotlT.getText().toString().replace("₹","").trim());


        if (isperunitR){
            try {
                // The row shows the line discount; e.g. a row showing 10.0 with quantity 2 puts
                // 5.0 into the per-unit field. If the row text doesn't parse, the catch leaves the
                // discount field empty.
                double discount = Double.parseDouble(discountT.getText().toString().replace("₹","").trim());

                int qty = 0;
                try {
                    qty = (int) Double.parseDouble(qtyT.getText().toString().replace("₹", "").trim());

                }catch (Exception f){

                }

                // stored discount is the line total, shown here per unit
                discount = discount / qty;

                try {
                    discountE.setText("" + discount);
                } catch (Exception f) {

                }
            }catch (Exception e){

            }
        }else {
            // In total mode the row text is used unchanged, which for a per-unit product is
            // already its whole-line discount.
            discountE.setText(discountT.getText());
        }


        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Price and both totals must parse or the catch cancels the whole save with a
                // toast; tax, discount and quantity fall back to 0 when they don't parse.
                try {
                    double price_v = Double.parseDouble(priceE.getText().toString().replace("₹","").trim());
                    double tax_v = 0;
                    try {
                        tax_v = Double.parseDouble(taxE.getText().toString().replace("%","").trim());

                    } catch (Exception f) {

                    }
                    double discount_v = 0;
                    try {
                        discount_v = Double.parseDouble(discountE.getText().toString().trim());
                    } catch (Exception e) {

                    }
                    int qty_v = 0;
                    try {
                        double qty_vf = Double.parseDouble(qtyE.getText().toString().trim());

                        // Quantity is stored as a whole number, rounded to the nearest, so 2.6
                        // becomes 3.
                        qty_v = (int) Math.round(qty_vf);

                    } catch (Exception f) {

                    }

                    // totalT holds priceCalk's result followed by a space; trimming makes it
                    // parseable.
                    double total_v = Double.parseDouble(totalT.getText().toString().trim());

                    String comment = "";

                    try {
                        comment = commentE.getText().toString();
                    }catch (Exception e){

                    }

                    // If the row total can't be parsed this throws, and the catch below cancels
                    // the save before array is touched.
                    double sumtel_v = Double.parseDouble(sumtotlT.getText().toString().replace("₹", "").trim());


                    String price_vS = priceE.getText().toString().replace("₹","");
                    String tax_vS = taxE.getText().toString();
                    String qty_vS = qtyE.getText().toString();
                    String discount_vS = "" + discount_v;
                    String sumtel_vS = "₹" + totalT.getText().toString();

                    // Row texts change at once, but the rebuild below renders every row again from
                    // array.
                    priceT.setText(price_vS);
                    taxT.setText(tax_vS);
                    qtyT.setText(qty_vS);
                    discountT.setText(discount_vS);
                    sumtotlT.setText(sumtel_vS);

                    // tax is split evenly between SGST and CGST
                    double tax_v_sub = tax_v / 2;



                    // The flag is stored as 1 or 0 because getView, totalCalk and
                    // getOppurtunityObject parse isperunit as an integer.
                    boolean isperunit = true;
                    if (isperunitR){
                        isperunit = true;
                    }else {
                        isperunit = false;
                    }

                    int isperunitB = 1;
                    if (isperunit){
                        isperunitB = 1;
                    }else {
                        isperunitB = 0;
                    }


                    JSONObject jsonobject = null;
                    try {
                        // The object is changed in place inside array. Discount is stored as
                        // typed, per unit or whole line according to isperunit. E.g. price 100,
                        // tax 18, quantity 2 and per-unit discount 5 store price 100, SGST 9, CGST
                        // 9, qty 2, discount 5 and isperunit 1.
                        jsonobject = array.getJSONObject(position);
                        jsonobject.put("price", price_v);
                        jsonobject.put("SGST", tax_v_sub);
                        jsonobject.put("CGST", tax_v_sub);
                        jsonobject.put("qty", qty_v);
                        jsonobject.put("discount", discount_v);
                        jsonobject.put("isperunit",isperunitB);
                        jsonobject.put("Comment",comment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                    // Cleared before the rebuild; the new adapter's constructor reruns totalCalk,
                    // so the summary reflects the saved values.
                    oldprice = 0;
                    totaltax = 0;
                    olddiscount = 0;
                    oldtotel = 0;
                    sumtotelMain = 0;

                    ProductListAdapter adapter = new ProductListAdapter(AddtoBuyWishlistMultiple.this, array, list);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Product List (" + array.length() + ")</font>"));


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error last transaction canceled..!", Toast.LENGTH_LONG).show();
                }

                // Reached after both success and failure, so the dialog closes either way.
                dialog.dismiss();

            }
        });

        // filter of Price

        priceE.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {



                // Each watcher reads the other three fields through fieldValue, with quantity
                // defaulting to 1 and truncated to an integer, parses its own field and shows
                // priceCalk's result.
                double tax = fieldValue(taxE, 0);
                Integer qty = (int) fieldValue(qtyE, 1);
                double discount = fieldValue(discountE, 0);

                String pricetext = priceE.getText().toString().trim();

                // While the price field is empty or holds only ₹, the total is left as it was.
                if (!pricetext.equals("")&&!pricetext.equals("₹")) {

                    pricetext = pricetext.replace("₹","");

                    // A price that still fails to parse counts as 1.
                    double pricevalue = 1;
                    try {
                        pricevalue = Double.parseDouble(pricetext.replace(" ", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    boolean isperunit = true;
                    if (isperunitR){
                        isperunit = true;
                    }else {
                        isperunit = false;
                    }


                    int isperunitB = 1;
                    if (isperunit){
                        isperunitB = 1;
                    }else {
                        isperunitB = 0;
                    }

                    double total = priceCalk(pricevalue,tax,discount,qty,isperunitB);

                    // The trailing space is trimmed when Save parses totalT.
                    totalT.setText(total +" ");

                }

            }
        });

        //filter of tax


        taxE.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {


            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {


                double pricevalue = fieldValue(priceE, 0);
                Integer qty = (int) fieldValue(qtyE, 1);
                double discount = fieldValue(discountE, 0);

                String taxStr = taxE.getText().toString().replace("%", "").trim();

                if (!taxStr.equals("%")) {

                    taxStr = taxStr.replace("%","");


                    // A tax that fails to parse counts as 0, e.g. a field holding "." gives 0.
                    double tax = 0;

                    try {
                        tax = Double.parseDouble(taxStr.replace(" ", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    boolean isperunit = true;
                    if (isperunitR){
                        isperunit = true;
                    }else {
                        isperunit = false;
                    }

                    int isperunitB = 1;
                    if (isperunit){
                        isperunitB = 1;
                    }else {
                        isperunitB = 0;
                    }

                    double total = priceCalk(pricevalue, tax, discount, qty, isperunitB);

                    totalT.setText(total + " ");

                } else if (taxStr.equals("")) {


                    taxE.setText( "0.0% " );
                }

            }
        });


        //qty
        qtyE.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Quantity must be a plain integer here: "2.5" fails Integer.parseInt and counts
                // as 1, while the other watchers truncate it to 2 through fieldValue.
                Integer qty = 1;

                double tax = fieldValue(taxE, 0);
                double pricevalue = fieldValue(priceE, 0);
                double discount = fieldValue(discountE, 0);


                try {
                    qty = Integer.parseInt(qtyE.getText().toString().trim());
                }catch (Exception f){
                    f.printStackTrace();
                }


                boolean isperunit = true;
                if (isperunitR){
                    isperunit = true;
                }else {
                    isperunit = false;
                }

                int isperunitB = 1;
                if (isperunit){
                    isperunitB = 1;
                }else {
                    isperunitB = 0;
                }

                double total = priceCalk(pricevalue,tax,discount,qty,isperunitB);


                totalT.setText(total +" ");


            }
        });


        discountE.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                Integer qty = 1;

                double tax = fieldValue(taxE, 0);
                double pricevalue = fieldValue(priceE, 0);

                double discount = 0;
                try {
                    // Discount is parsed without stripping symbols, so text such as "₹5" counts as
                    // 0.
                    discount = Double.parseDouble(discountE.getText().toString().trim());
                }catch (Exception e){
                    e.printStackTrace();
                }

                qty = (int) fieldValue(qtyE, 1);


                boolean isperunit = true;
                if (isperunitR){
                    isperunit = true;
                }else {
                    isperunit = false;
                }

                int isperunitB = 1;
                if (isperunit){
                    isperunitB = 1;
                }else {
                    isperunitB = 0;
                }

                double total = priceCalk(pricevalue,tax,discount,qty,isperunitB);


                totalT.setText(total +" ");

            }
        });

        // The image key arrives as the text "null" when the product has none; only a real file
        // name is loaded, at size 512.
        if ((!imagefield1.equals("null")) && (!imagefield1.equals("")) ) {
            String urlimage="http://203.0.113.10/Salespad//images/"+imagefield1;
            imageLoader.DisplayImage(AddtoBuyWishlistMultiple.this, urlimage, imageView[0],false,512);

        } else {
            imageView[0].setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        }
    }
    /***********************************************************************************************************************************/


    //alert purchase / wishlist
    private void proceedtoCheckoutAlert() {


        // Builds the checkout dialog in two stages. First come the invoice and quotation buttons.
        // Picking one, or opening from orderlist, shows the number field, the dates allowed for
        // that type, the payment spinner for invoices and the proceed button; it also sets
        // isBuyorWish and fetches the next number.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_add_to_buy);
        dialog.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.colorSecondary) + "'>Proceed to checkout </font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        Typeface Roboto_Lite = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Lite_Th = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface Droid_Sans = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        TextView totelT = (TextView) dialog.findViewById(R.id.totel);
        // Shows the summary total without ₹, read from the text totalCalk last wrote.
        totelT.setText(sumtotalT.getText().toString().replace("₹","").trim());

        invoice = (EditText) dialog.findViewById(R.id.invoiceno);

        Button buy = (Button) dialog.findViewById(R.id.buy_button);
        Button wish = (Button) dialog.findViewById(R.id.button_wish);

        buy.setText(Constantss.INVOICE_NAME);
        wish.setText(Constantss.QUOTATION_NAME);

        Button proceed = (Button) dialog.findViewById(R.id.proceed);

        Button cancel = (Button) dialog.findViewById(R.id.cancelfinel);

        final TextInputLayout input_layout_invoiceno = (TextInputLayout) dialog.findViewById(R.id.input_layout_invoiceno);

        final LinearLayout buy_wish_buttons = (LinearLayout) dialog.findViewById(R.id.linearLayoutBuyWish);

        final LinearLayout proceed_buttons = (LinearLayout) dialog.findViewById(R.id.linearLayoutProceed);

        final LinearLayout invoice_id = (LinearLayout) dialog.findViewById(R.id.linearLayoutInvoice);

        final LinearLayout modeofpay = (LinearLayout) dialog.findViewById(R.id.spinnerLayout);

        final TextInputLayout deliveryLayoutHint = (TextInputLayout) dialog.findViewById(R.id.deliveryLayoutHint);
        final TextInputLayout dueDateHintLayout = (TextInputLayout) dialog.findViewById(R.id.dueDateHint);
        final TextInputLayout createdDateHintLayout = (TextInputLayout) dialog.findViewById(R.id.createdDateLayoutHint);

        // Starting stage: only the document-type buttons are visible.
        modeofpay.setVisibility(View.GONE);
        invoice_id.setVisibility(View.GONE);
        buy_wish_buttons.setVisibility(View.VISIBLE);
        proceed_buttons.setVisibility(View.GONE);

        deliveryDateDatePicker = (EditText) dialog.findViewById(R.id.deliveryDateDatePicker);
        dueDateDatePicker = (EditText) dialog.findViewById(R.id.dueDateDatePicker);
        createdDateDateDatePicker = (EditText) dialog.findViewById(R.id.createdDateDateDatePicker);

        LinearLayout deliveryLayout = (LinearLayout) dialog.findViewById(R.id.deliveryLayout);
        LinearLayout dueDateLayout = (LinearLayout) dialog.findViewById(R.id.dueDateLayout);
        LinearLayout createdDateLayout = (LinearLayout) dialog.findViewById(R.id.createdDateLayout);

        dueDateLayout.setVisibility(View.GONE);
        deliveryLayout.setVisibility(View.GONE);
        createdDateLayout.setVisibility(View.GONE);

        deliveryDateDatePicker.setHint(Constantss.INVOICE_DELIVERYDATE_NAME);
        dueDateDatePicker.setHint(Constantss.INVOICE_DUEDATE_NAME);

        // Today's date seeds the created-date field through updateDisplay_2(3).
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        updateDisplay_2(3);

        // Tomorrow seeds the delivery-date field.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);

        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        String hours = mHour + ":" + mMinute;

        updateDisplay_2(1);

        // Added on top of tomorrow, so the due date starts 16 days from today.
        calendar.add(Calendar.DATE, 15);

        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        updateDisplay_2(2);

        deliveryDateDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The delivery picker opens on tomorrow, whatever the field currently shows.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 1);

                month=cal.get(Calendar.MONTH);
                day= cal.get(Calendar.DAY_OF_MONTH);
                year=cal.get(Calendar.YEAR);

                selectedDatePicker = 1;

                setDate(v);

            }
        });

        dueDateDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The due picker opens 15 days from today.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 15);

                month=cal.get(Calendar.MONTH);
                day= cal.get(Calendar.DAY_OF_MONTH);
                year=cal.get(Calendar.YEAR);
                selectedDatePicker = 2;
                setDate(v);

            }
        });

        createdDateDateDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The created-date picker opens on today.
                Calendar cal = Calendar.getInstance();

                month=cal.get(Calendar.MONTH);
                day= cal.get(Calendar.DAY_OF_MONTH);
                year=cal.get(Calendar.YEAR);
                selectedDatePicker = 3;
                setDate(v);


            }
        });

        // With both flags false, no branch runs and both buttons keep the visibility set in the
        // layout.
        if (Constantss.INVOICE_ACTIVE && Constantss.QUOTATION_ACTIVE) {
            buy.setVisibility(View.VISIBLE);
            wish.setVisibility(View.VISIBLE);
        } else if (Constantss.INVOICE_ACTIVE && !Constantss.QUOTATION_ACTIVE){
            buy.setVisibility(View.VISIBLE);
            wish.setVisibility(View.GONE);
        }else if (!Constantss.INVOICE_ACTIVE && Constantss.QUOTATION_ACTIVE) {
            buy.setVisibility(View.GONE);
            wish.setVisibility(View.VISIBLE);
        }

        items =  Constantss.MODE_OF_PAY_ITEMS;

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, items);

        modofpaySP = (Spinner) dialog.findViewById(R.id.spinner);

        modofpaySP.setVisibility(View.GONE);

        // MyArrayAdapter reads items, so items must be assigned first, as the line above does.
        final MyArrayAdapter dataAdapterTest = new MyArrayAdapter(this);
        modofpaySP.setAdapter(dataAdapterTest);


        if (from.equals("orderlist")){

            // The number request is asynchronous and its response reads isBuyorWish; Volley
            // delivers responses on the main thread after this code returns, so the value set
            // below is the one used.
            getinvoiceno(true);

            input_layout_invoiceno.setHint(Constantss.INVOICE_NAME+" number");
            invoice.setHint(Constantss.INVOICE_NAME+" number");
            invoice_id.setVisibility(View.VISIBLE);
            proceed_buttons.setVisibility(View.VISIBLE);
            buy_wish_buttons.setVisibility(View.GONE);
            modofpaySP.setVisibility(View.VISIBLE);
            isBuyorWish = 1;

            deliveryLayout.setVisibility(View.GONE);
            dueDateLayout.setVisibility(View.GONE);
            createdDateLayout.setVisibility(View.GONE);

            deliveryLayoutHint.setHint(Constantss.INVOICE_DELIVERYDATE_NAME);
            dueDateHintLayout.setHint(Constantss.INVOICE_DUEDATE_NAME);

            if (Constantss.SHOW_INVOICE_DELIVERYDATE){
                deliveryLayout.setVisibility(View.VISIBLE);
            }else{
                deliveryLayout.setVisibility(View.GONE);
            }

            if (Constantss.SHOW_INVOICE_DUEDATE){
                dueDateLayout.setVisibility(View.VISIBLE);
            }else{
                dueDateLayout.setVisibility(View.GONE);
            }

            if (Constantss.SHOW_INVOICE_CREATEDDATE){
                createdDateLayout.setVisibility(View.VISIBLE);
            }else{
                createdDateLayout.setVisibility(View.GONE);
            }

        }

        modofpaySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                // Position 0 is always sent as "cash", whatever text items holds there.
                selected_val = items[modofpaySP.getSelectedItemPosition()];

               if (modofpaySP.getSelectedItemPosition() == 0){
                    selected_val = "cash" ;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // isBuyorWish is 1 or 2 here because the proceed button stays hidden until a stage
                // is chosen. Products are built first because that also sets oppurtunityId for
                // buyWish. An empty product list sends nothing, though the dialog still closes.
                if(isBuyorWish == 1) {

                    JSONArray products = getOppurtunityObject();
                    if (products.length() > 0) {
                        // buyWish shows this dialog again and its callbacks dismiss it, so it must
                        // exist before the call.
                        progressDialog = new ProgressDialog(AddtoBuyWishlistMultiple.this);
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.progress_dialog);
                        try {
                            buyWish("purchase", products);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        }
                    }

                    dialog.dismiss();

                }else if(isBuyorWish == 2){

                    JSONArray products = getOppurtunityObject();
                    if (products.length() > 0) {
                        progressDialog = new ProgressDialog(AddtoBuyWishlistMultiple.this);
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.progress_dialog);
                        try {
                            buyWish("wishlist", products);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        }
                    }

                    dialog.dismiss();

                }
            }

        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same invoice stage as the orderlist path above; the number request goes out
                // before isBuyorWish is set, which works because the response runs later.
                getinvoiceno(true);

                input_layout_invoiceno.setHint(Constantss.INVOICE_NAME+" number");
                invoice.setHint(Constantss.INVOICE_NAME+" number");
                invoice_id.setVisibility(View.VISIBLE);
                proceed_buttons.setVisibility(View.VISIBLE);
                buy_wish_buttons.setVisibility(View.GONE);
                modofpaySP.setVisibility(View.VISIBLE);
                isBuyorWish = 1;
                deliveryLayout.setVisibility(View.GONE);
                dueDateLayout.setVisibility(View.GONE);
                createdDateLayout.setVisibility(View.GONE);

                deliveryLayoutHint.setHint(Constantss.INVOICE_DELIVERYDATE_NAME);
                dueDateHintLayout.setHint(Constantss.INVOICE_DUEDATE_NAME);

                if (Constantss.SHOW_INVOICE_DELIVERYDATE){
                    deliveryLayout.setVisibility(View.VISIBLE);
                }else{
                    deliveryLayout.setVisibility(View.GONE);
                }

                if (Constantss.SHOW_INVOICE_DUEDATE){
                    dueDateLayout.setVisibility(View.VISIBLE);
                }else{
                    dueDateLayout.setVisibility(View.GONE);
                }

                if (Constantss.SHOW_INVOICE_CREATEDDATE){
                    createdDateLayout.setVisibility(View.VISIBLE);
                }else{
                    createdDateLayout.setVisibility(View.GONE);
                }

            }
        });

        wish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Quotation stage: the spinner is hidden, so selected_val keeps its last value,
                // "cash" unless a payment mode was picked earlier.
                getinvoiceno(true);

                input_layout_invoiceno.setHint(Constantss.QUOTATION_NAME+" number");
                invoice.setHint(Constantss.QUOTATION_NAME+" number");
                invoice_id.setVisibility(View.VISIBLE);
                proceed_buttons.setVisibility(View.VISIBLE);
                buy_wish_buttons.setVisibility(View.GONE);
                modofpaySP.setVisibility(View.GONE);
                isBuyorWish = 2;

                deliveryLayout.setVisibility(View.GONE);
                dueDateLayout.setVisibility(View.GONE);
                createdDateLayout.setVisibility(View.GONE);

                deliveryLayoutHint.setHint(Constantss.QUATION_DELIVERYDATE_NAME);
                dueDateHintLayout.setHint(Constantss.QUATION_DUEDATE_NAME);

                if (Constantss.SHOW_QUATION_DELIVERYDATE){
                    deliveryLayout.setVisibility(View.VISIBLE);
                }else{
                    deliveryLayout.setVisibility(View.GONE);
                }

                if (Constantss.SHOW_QUATION_DUEDATE){
                    dueDateLayout.setVisibility(View.VISIBLE);
                }else{
                    dueDateLayout.setVisibility(View.GONE);
                }

                if (Constantss.SHOW_QUATION_CREATEDDATE){
                    createdDateLayout.setVisibility(View.VISIBLE);
                }else{
                    createdDateLayout.setVisibility(View.GONE);
                }

            }
        });


    }


    /****************************** Getinvoiceno ***********************************/


    private void getinvoiceno(final boolean isShow) {

        // Asks the server for the organisation's number formats and counters and writes the next
        // invoice or quotation number into the invoice field; when isShow is true a progress
        // dialog covers the wait.
        if (isShow) {
            progressDialog = new ProgressDialog(AddtoBuyWishlistMultiple.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // User and organisation ids are concatenated into the query; spaces are turned into %20
        // below.
        String url = "http://203.0.113.20:6600/getEstimateInvoice?userid="+userid+"&orgid="+orgid;


        StringRequest invoiceNoReq = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // The dialog is dismissed again on the later paths, so every outcome
                        // closes it.
                        if (isShow) {
                            progressDialog.dismiss();
                        }

                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray inobject = new JSONArray();
                            inobject = jsonObject.getJSONArray("Response");

                            JSONObject statusObject = new JSONObject();
                            JSONObject formatObject = new JSONObject();
                            JSONObject invoiceNumObject = new JSONObject();
                            JSONObject quotationNumObject = new JSONObject();

                            // "Response" is an array of arrays: [0][0] holds the status, [1][0]
                            // the formats, [2][0] the last invoice number and [3][0] the last
                            // quotation number.
                            statusObject = inobject.getJSONArray(0).getJSONObject(0);
                            String logmessage = statusObject.getString("_logmessage");
                            String logCode = statusObject.getString("_logcode");

                            // Only status code "6093" continues; any other code shows the server's
                            // log message.
                            if (logCode.equals("6093")) {

                                JSONArray formatArray = new JSONArray();
                                formatArray = inobject.getJSONArray(1);

                                // An empty format list leaves the invoice field unchanged.
                                if(formatArray.length()!=0){
                                    formatObject = inobject.getJSONArray(1).getJSONObject(0);
                                    invoiceNumObject = inobject.getJSONArray(2).getJSONObject(0);
                                    quotationNumObject = inobject.getJSONArray(3).getJSONObject(0);

                                    QuotationFormat = formatObject.getString("QuotationFormat");
                                    InvoiceFormat = formatObject.getString("InvoiceFormat");

                                    // Counters arrive as strings; a non-numeric one throws
                                    // NumberFormatException, which the JSONException catch below
                                    // does not handle.
                                    InvoiceNum = Integer.parseInt(invoiceNumObject.getString("InvoiceNum"));
                                    QuotationNum = Integer.parseInt(quotationNumObject.getString("QuotationNum"));


                                    progressDialog.dismiss();

                                    String invoice_name_2 = "";

                                    // Next number = counter + 1 put in place of every "num", then
                                    // the short month name (default locale) replaces "mm" and the
                                    // four-digit year replaces "yy". E.g. format "INV-num" with
                                    // InvoiceNum 41 gives "INV-42".
                                    if (isBuyorWish == 1){

                                        String finalInNum = Integer.toString(InvoiceNum+1);
                                        String invoice_name_2_Temp = InvoiceFormat.replace("num", finalInNum);

                                        Calendar c = Calendar.getInstance();
                                        final SimpleDateFormat sdf = new SimpleDateFormat("MMM");
                                        String strMonth = sdf.format(c.getTime());

                                        Calendar calendar = Calendar.getInstance();
                                        int year = calendar.get(Calendar.YEAR);

                                        invoice_name_2 = invoice_name_2_Temp.replace("mm", strMonth).replace("yy", Integer.toString(year));

                                        InvoiceNumm = invoice_name_2;
                                        QuotationNumm = "";

                                    }else if (isBuyorWish == 2){

                                        String finalQUNum = Integer.toString(QuotationNum+1);
                                        String invoice_name_2_Temp = QuotationFormat.replace("num", finalQUNum);

                                        Calendar c = Calendar.getInstance();
                                        final SimpleDateFormat sdf = new SimpleDateFormat("MMM");
                                        String strMonth = sdf.format(c.getTime());

                                        Calendar calendar = Calendar.getInstance();
                                        int year = calendar.get(Calendar.YEAR);

                                        invoice_name_2 = invoice_name_2_Temp.replace("mm", strMonth).replace("yy", Integer.toString(year));

                                        QuotationNumm = invoice_name_2;
                                        InvoiceNumm = "";
                                    }

                                    // The field shows the generated number; buyWish posts
                                    // InvoiceNumm or QuotationNumm.
                                    invoice.setText("" + invoice_name_2);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), logmessage, Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();

                        }catch (JSONException e){
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(AddtoBuyWishlistMultiple.this, error.toString(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
        // A new queue is made for each request; the policy asks for a 50-second timeout and no
        // retries.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(invoiceNoReq);
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        invoiceNoReq.setRetryPolicy(policy);
    }
    /***********************************************************************************************************************************/


    private class MyArrayAdapter extends BaseAdapter
    {
        /**
         * Spinner adapter over the activity's items array, read at call time; getItem and
         * getItemId both return the position.
         */
        private LayoutInflater mInflater;

        public MyArrayAdapter(AddtoBuyWishlistMultiple context)
        {

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return items.length;
        }

        @Override
        public Object getItem(int i)
        {
            return i;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup)
        {
            // Views are recycled through a ListContent holder kept in the view's tag, so
            // findViewById and the colour setup run only when a view is first inflated.
            ListContent holder;
            if(view == null)
            {
                view = mInflater.inflate(R.layout.my_spinner_style, null);

                holder = new ListContent();

                holder.name = (TextView) view.findViewById(R.id.spinnertextView);
                holder.border = (TextView) view.findViewById(R.id.border);

                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border.setBackgroundColor(getResources().getColor(R.color.blue));

                view.setTag(holder);

            }
            else
            {
                holder = (ListContent) view.getTag();
            }

            holder.name.setText("" + items[i]);

            return view;
        }

    }

    /**
     * View holder for one spinner entry: the label and a coloured border line.
     */
    static class ListContent
    {
        TextView name;
        TextView border;

    }


    /**
     * Returns the on-screen row for pos when it is visible, otherwise a new row built by the
     * adapter with no recycled view. E.g. with rows 3 to 8 visible, pos 5 gives child 2, while pos
     * 10 gives a fresh view whose changes never appear on screen.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /*********************************************************************************************/

    public void buyWish(final String type, final JSONArray products) throws JSONException {


        // progressDialog must already exist; the proceed handler creates it just before calling.
        progressDialog.show();

        // Converts the three date fields to yyyy-MM-dd into the fields posted below.
        getDateValue();

        String total = "0";
        String discount = "0";
        // Order amount and discount come from the summary texts, so they match the totals shown;
        // if a read fails they stay "0".
        try {
             total = sumtotalT.getText().toString().replace("₹","").trim();
             discount = totaldiscountT.getText().toString().replace("₹","").trim();

        }catch (Exception e){
            e.printStackTrace();
        }

        // Lat and long are the values getlatlong found when the screen opened, 0 if no fix was
        // taken.
        JSONObject postparams = new JSONObject();
        postparams.put("Customerid", id_customer);
        postparams.put("ModeOfPayment", selected_val);
        postparams.put("OppurtunityType", type);
        postparams.put("Amount", total);
        postparams.put("Discount", discount);
        postparams.put("Organizationid", orgid);
        postparams.put("Userid", userid);
        postparams.put("InvoiceNum", InvoiceNumm);
        postparams.put("QuotationNum", QuotationNumm);
        postparams.put("Products", products);
        postparams.put("lat", latitude);
        postparams.put("long", longitude);

        postparams.put("Comments", comments);
        postparams.put("deliveryDate", deliveryDateS);
        // oppurtunityId was set while getOppurtunityObject built the products list.
        if (from.equals("orderlist")){
            postparams.put("oppurtunityid", oppurtunityId);
            postparams.put("ispartialComplition", 1);
        }

        postparams.put("createdDate", createdDateS);

        // Due date goes under a key that depends on the document type.
        if (type.equals("wishlist")){
            postparams.put("QuotationDueDate", dueDateS);
        }else {
            postparams.put("InvoiceDueDate", dueDateS);
        }


        final String requestBody = postparams.toString();

        Log.d("array", requestBody.toString());


        // The multipart request has its headers and body overridden, so it sends the JSON text as
        // the whole body.
        VolleyMultipartRequest multipartRequestdb = new VolleyMultipartRequest(Request.Method.POST, "http://203.0.113.20:6600/addOppurtunity",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        String resultResponse = new String(response.data);

                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            JSONObject status = new JSONObject();
                            String error = result.getString("error").toString();

                            // org.json's getString turns a JSON null into the string "null", so
                            // that value means success; any other error value shows the network
                            // toast.
                            if ("null".equals(error)) {

                                if (isBuyorWish == 1){
                                    Toast.makeText(getApplicationContext(), "  " +Constantss.INVOICE_NAME+" created successfully  ", Toast.LENGTH_LONG).show();
                                }else if (isBuyorWish == 2){
                                    Toast.makeText(getApplicationContext(), "  " +Constantss.QUOTATION_NAME+" created successfully", Toast.LENGTH_LONG).show();
                                 }

                                // On success the activity finishes and CustomerDetails starts in a
                                // cleared task, so back does not return here.
                                finish();
                                Intent in = new Intent(getApplicationContext(), CustomerDetails.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                in.putExtra("from","purchase");
                                startActivity(in);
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
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();

                    }

                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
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

        // 50-second timeout, one retry, backoff multiplier 1.0.
        multipartRequestdb.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));


        Volley.newRequestQueue(this).add(multipartRequestdb);



    }

    /**
     * Builds the per-product payload from array, applying the same amount rules as totalCalk.
     * Missing discount counts as 0, missing qty as 1 and missing or unreadable isperunit as 1. A
     * product whose CGST, SGST or price key is missing is left out. E.g. price 100, tax 18, qty 2,
     * per-unit discount 5 gives Discount 10 and Amount 118 × 2 − 10 = 226.
     */
    JSONArray getOppurtunityObject() {

        JSONArray oppurtunityArray = new JSONArray();

        for (int i = 0; i < array.length(); i++) {

            try {

                String CGST = array.getJSONObject(i).getString("CGST").toString().trim();

                String SGST = array.getJSONObject(i).getString("SGST").toString().trim();
                double cgst = Double.parseDouble(CGST);
                double sgst = Double.parseDouble(SGST);

                double tax = cgst + sgst;
                double price = Double.parseDouble(array.getJSONObject(i).getString("price"));
                double discount = 0;

                if (array.getJSONObject(i).has("discount")){
                    discount = Double.parseDouble(array.getJSONObject(i).getString("discount"));
                }

                double qty = 1;
                if (array.getJSONObject(i).has("qty")){
                    qty = Double.parseDouble(array.getJSONObject(i).getString("qty"));
                }

                int isperUnit = 1;

                try {
                    if (array.getJSONObject(i).has("isperunit")) {
                        isperUnit = Integer.parseInt(array.getJSONObject(i).getString("isperunit").toString().trim());
                    }
                }catch (Exception f){
                }

                // Per-unit discounts become a line discount here, so Discount in the payload is
                // always the whole-line amount.
                if (isperUnit == 1){
                    discount = qty * discount;
                }


                double amount = 0 ;
                // Tax raises the unit price before quantity and discount apply; without GST the
                // tax keys are read but unused.
                if (Constantss.IS_GST_ENABLE == 1) {
                    amount = price + ((price * tax) / 100);
                    amount = amount * qty;

                    amount = amount - discount;

                }else {
                    amount = price * qty;
                    amount = amount - discount;


                    }


                String product_id = "";
                String Comment = "";

                try {
                    product_id = array.getJSONObject(i).getString("productid").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    Comment = array.getJSONObject(i).getString("Comment").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ProductID", product_id);
                    jsonObject.put("Quantity", qty);
                    jsonObject.put("Price", price);
                    jsonObject.put("Amount", amount);
                    jsonObject.put("Discount", discount);
                    jsonObject.put("Comment", Comment);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Each product carrying an opportunity id gets it in its own object; the shared
                // field keeps the last one found, which buyWish sends at the top level.
                if (from.equals("orderlist")){

                    if(array.getJSONObject(i).has("oppurtunity_id")){
                        try {
                            oppurtunityId = array.getJSONObject(i).getString("oppurtunity_id").toString();
                            jsonObject.put("oppurtunityid", oppurtunityId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                oppurtunityArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return oppurtunityArray;
    }

    /*********************************GPS********************************************************************************/

    private void buildAlertMessageNoGps() {

        // Marks the alert as shown, then offers to open the system location settings; either
        // button only closes the dialog.
        isGPSAlertShown = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads a location fix only when permission is already granted; otherwise latitude and
     * longitude keep their current values, 0 at start.
     */
    void getlatlong(){

        if (isLocationPermissionGranted()) {

            gps = new GPSTracker(this);

            if(gps.canGetLocation()){
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

            }else{
                gps.showSettingsAlert();
            }

        }

    }

    /**
     * On Android 6.0 and later both coarse and fine location must be granted; pre-6.0 permissions
     * come from installation, so true is returned.
     */
    public boolean isLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Both permissions are requested with request code 2, and false is returned at
                // once without waiting for the answer.
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},2);
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /*********************************Calculation****************************************************************/

    /** An edit dialog field's number without its ₹ or %; while the field is empty it counts as orElse. */
    private double fieldValue(EditText field, double orElse) {
        try {
            return Double.parseDouble(field.getText().toString().replace("₹", "").replace("%", "").trim());
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    /**
     * Recomputes the dialog total after the discount mode changes. Tax is always applied here and
     * the result is not rounded, unlike priceCalk. E.g. price 100, tax 0, quantity 3, discount 5:
     * per-unit gives 300 − 15 = 285, total mode gives 295.
     */
    protected void discountCalk(){

        Integer qty = 1;

        double tax = fieldValue(taxE, 0);
        double pricevalue = fieldValue(priceE, 0);
        double discount = 0;
        try {
            // Discount is parsed without stripping symbols; a failure counts as 0.
            discount = Double.parseDouble(discountE.getText().toString().trim());
        }catch (Exception e){
            e.printStackTrace();
        }


        qty = (int) fieldValue(qtyE, 1);

        double total = 0 ;
        if (isperunitR){


            discount = qty * discount;
            total = ((pricevalue + ((pricevalue * tax) / 100))*qty) -  discount ;

        }else{

            total = ((pricevalue + ((pricevalue * tax) / 100))*qty) -  discount ;
        }

        totalT.setText(total +" ");
    }

    /**
     * Line total for one product: with GST the unit price is raised by tax percent before
     * multiplying by quantity, and the discount is multiplied by quantity when isperunitB is 1.
     * E.g. price 100, tax 18, qty 2, discount 5 gives 236 − 10 = 226 per unit, or 231 as a total
     * discount.
     */
    double priceCalk(double pricevalue,double tax,double discount,int qty,int isperunitB){

        double total = 0 ;
        if (Constantss.IS_GST_ENABLE == 1) {
            if (isperunitB == 1) {
                total = ((pricevalue + ((pricevalue * tax) / 100)) * qty) - ( qty * discount);
            } else {
                total = ((pricevalue + ((pricevalue * tax) / 100)) * qty) - discount;
            }

        }else {
            if (isperunitB == 1) {
                total = pricevalue * qty - ( qty * discount);
            } else {
                total = pricevalue * qty - discount;
            }
        }

        try {
            // Rounds to two decimals through text; where the locale formats decimals with a comma,
            // parsing fails and the unrounded total is kept.
            total = Double.parseDouble(String.format("%.2f", total));
        }catch (Exception e){

        }

        return total;
    }

    /**
     * Sums every product into the four summary texts. Price is price × qty before tax and
     * discount, tax is tax percent of that amount, discount is the line discount and total is the
     * sum of line totals. E.g. one product at 100, 18% tax, qty 2, per-unit discount 5 shows
     * ₹200.00, ₹36.00, ₹10.00 and ₹226.00.
     */
    void totalCalk(){


        double totprice = 0;
        double totTax = 0;
        double totDiscount = 0;
        double totTotal = 0;

        for(int i=0;i<array.length();i++){
            try {
                // A product whose CGST, SGST or price key is missing throws JSONException and is
                // left out of all four sums.
                String CGST = array.getJSONObject(i).getString("CGST").toString().trim();

                String SGST = array.getJSONObject(i).getString("SGST").toString().trim();
                double cgst = Double.parseDouble(CGST);
                double sgst = Double.parseDouble(SGST);

                double tax = cgst + sgst;
                double price = Double.parseDouble(array.getJSONObject(i).getString("price"));
                double discount = 0;

                if (array.getJSONObject(i).has("discount")){
                    discount = Double.parseDouble(array.getJSONObject(i).getString("discount"));
                }


                double qty = 1;
                if (array.getJSONObject(i).has("qty")){
                    qty = Double.parseDouble(array.getJSONObject(i).getString("qty"));
                }

                int isperUnit = 1;

                try {
                    if (array.getJSONObject(i).has("isperunit")) {
                        isperUnit = Integer.parseInt(array.getJSONObject(i).getString("isperunit").toString().trim());
                    }
                }catch (Exception f){
                }


                double sum = 0;

                double principalAmount = price * qty;
                totprice = totprice + principalAmount;


                if (isperUnit == 1){
                    discount = qty * discount;
                }

                totDiscount = totDiscount + discount;


                if (Constantss.IS_GST_ENABLE == 1) {

                    double gstTax = tax * principalAmount/100 ;

                    double sumprice = price + ((price * tax) / 100);
                    sum = sumprice * qty;

                    sum = sum - discount;

                    totTax = totTax + gstTax;

                }else {
                    sum = price * qty;
                    sum = sum - discount;

                    // Without GST the tax sum stays 0 and its row is hidden below.
                    totTax = 0;
                }

                totTotal = totTotal + sum;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Written with ₹ and two decimals; the item-click handler, the checkout dialog and buyWish
        // parse these texts back after removing ₹.
        totalpriceT.setText("₹" + String.format("%.2f", totprice));
        totaltaxT.setText("₹" + String.format("%.2f", totTax));
        totaldiscountT.setText("₹" + String.format("%.2f", totDiscount));
        sumtotalT.setText("₹" + String.format("%.2f", totTotal));

        if (Constantss.IS_GST_ENABLE == 1) {
            totaltaxT.setVisibility(View.VISIBLE);
            taxText.setVisibility(View.VISIBLE);
        }else {
            totaltaxT.setVisibility(View.GONE);
            taxText.setVisibility(View.GONE);
        }
    }

    /****************************** arrow in appbar ***********************************/

    @Override
    public boolean onSupportNavigateUp() {
        // The back arrow in the action bar behaves like the system back button.
        onBackPressed();
        return true;
    }
    /***********************************************************************************************************************************/



    public class ProductListAdapter extends BaseAdapter {


        /**
         * The adapter keeps a reference to array rather than a copy, so changes to array show on
         * the next render.
         */
        Context context;
        JSONArray settings;
        JSONObject object;
        ArrayList<String> productnames;
        String status;
        LayoutInflater inflater;
        ImageLoader imageLoader;


        public ProductListAdapter(Context context, JSONArray settings, ArrayList<String> productnames) {
            this.context = context;
            this.settings = settings;

            this.productnames = productnames;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Constructing the adapter resets the running fields and recomputes the summary, which
            // is why the code builds a new adapter after every change instead of only notifying.
            oldprice = 0;
            totaltax = 0;
            olddiscount = 0;
            oldtotel = 0;
            sumtotelMain = 0;

            totalCalk();

            imageLoader = new ImageLoader(this.context);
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
            // Fills one row from array: tax as CGST + SGST, discount as the line amount and total
            // through priceCalk. Writes to shared activity fields such as name_of_produc,
            // product_price and imagefield along the way.
            View vi = convertView;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.buy_wishlist_row, null);
            }

            try{
                TextView productName = (TextView) vi.findViewById(R.id.productName);
                TextView price = (TextView) vi.findViewById(R.id.price);
                TextView tax = (TextView) vi.findViewById(R.id.tax);
                TextView sumtotel = (TextView) vi.findViewById(R.id.sumtotel);
                TextView price_T = (TextView) vi.findViewById(R.id.textViewprice);
                TextView tax_T = (TextView) vi.findViewById(R.id.textViewtax);
                TextView qty = (TextView) vi.findViewById(R.id.qty);
                TextView qty_T = (TextView) vi.findViewById(R.id.textViewqty);
                TextView discount = (TextView) vi.findViewById(R.id.discount);
                TextView discount_T = (TextView) vi.findViewById(R.id.textViewdiscount);

                TextView textViewComment = (TextView) vi.findViewById(R.id.textViewCommentPreview);

                ImageView productImage = (ImageView) vi.findViewById(R.id.productImage);
                final ImageView close = (ImageView) vi.findViewById(R.id.close);

                // Position is stored on the close button so the click handler knows which product
                // to remove.
                close.setTag(position);
                vi.setTag(position);

                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                if (Constantss.IS_GST_ENABLE == 1) {
                    tax_T.setVisibility(View.VISIBLE);
                    tax.setVisibility(View.VISIBLE);
                }else {
                    tax_T.setVisibility(View.GONE);
                    tax.setVisibility(View.GONE);
                }

                // Both tax keys are required: if either is missing, getString throws and the catch
                // below returns the row with whatever it showed before.
                String CGST = settings.getJSONObject(position).getString("CGST").toString().trim();
                String SGST = settings.getJSONObject(position).getString("SGST").toString().trim();

                try {
                    Double.parseDouble(CGST);
                    Double.parseDouble(SGST);
                } catch (Exception e) {
                }

                name_of_produc = settings.getJSONObject(position).getString("productname");
                productName.setText(name_of_produc);
                price.setText(settings.getJSONObject(position).getString("price"));
                product_price = settings.getJSONObject(position).getString("price");
                // Sets the activity's price field, not the row's price TextView declared above.
                AddtoBuyWishlistMultiple.this.price = Double.parseDouble(product_price.trim());
                imagefield = settings.getJSONObject(position).getString("productimage1");

                String CGSTval = settings.getJSONObject(position).getString("CGST");

                String SGSTval = settings.getJSONObject(position).getString("SGST");

                String qtyS = "1";
                String discountS = "0";

                if (settings.getJSONObject(position).has("qty")){
                    qtyS = settings.getJSONObject(position).getString("qty");
                }

                if (settings.getJSONObject(position).has("discount")) {
                    discountS = settings.getJSONObject(position).getString("discount");
                }

                int qty1 = 1;
                try {
                    // Quantity must be an integer string; a value such as "2.0" fails and shows as
                    // 1.
                    qty1 = Integer.parseInt(qtyS);

                }catch (Exception e){
                    e.printStackTrace();
                }

                double discountValue = 0;
                try {
                    discountValue = Double.parseDouble(discountS);
                }catch (Exception e){
                    e.printStackTrace();
                }

               qty.setText(""+qty1);

               String comment = "";

                try {
                    if(settings.getJSONObject(position).has("Comment")){
                        comment = settings.getJSONObject(position).getString("Comment").toString().trim();
                    }
                }catch (Exception f){

                }

               textViewComment.setText(comment);


                int isperunit = 1;


                try{

                    if (settings.getJSONObject(position).has("isperunit")){
                    isperunit = Integer.parseInt(settings.getJSONObject(position).getString("isperunit").toString().trim());
                  }

                }catch (Exception f){

                }


                // the row shows the line discount; per-unit discounts are multiplied by quantity
                if (isperunit == 1){
                    discount.setText("" + (qty1 * discountValue));
                }else {
                    discount.setText("" + discountValue);
                }

                close.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // The tag is read at click time, so it names the row this view showed when
                        // last bound.
                        int pos = (int) close.getTag();

                        removeWaningAlert(pos);



                    }
                });

                double alltax = 0;

                try {
                    alltax = Double.parseDouble(CGSTval.trim()) + Double.parseDouble(SGSTval.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tax.setText("" + alltax);

                product_tax = alltax;

                // Same rule as the dialog total, so a saved product's row total matches what the
                // dialog showed.
                double total = priceCalk(Double.parseDouble(product_price.trim()), alltax, discountValue, qty1, isperunit);

                sumtotel.setText("₹" + String.format("%.2f", total));

               sumtotelMain = sumtotelMain+total;

                // Thumbnail loaded at size 64; a "null" or empty name shows the placeholder
                // drawable.
                if ((!imagefield.equals("null")) && (!imagefield.equals("")) ) {
                    String urlimage="http://203.0.113.10/Salespad//images/"+imagefield;
                    imageLoader.DisplayImage(AddtoBuyWishlistMultiple.this, urlimage, productImage,false,64);

                } else {

                    productImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                }

            } catch (Exception e) {



                e.printStackTrace();
            }
            return vi;
        }

    }


    /**
     * Opens the managed dialog with id 999; callers set year, month, day and selectedDatePicker
     * first.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The picker starts on the year, month and day fields set by the date field's click
            // handler.
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            // The picker's month starts at 0, so 1 is added before formatting.
            showDate(year, month + 1, day);
        }
    };

    /**
     * Writes d/MM/yyyy into the field selectedDatePicker names: months below 10 get a leading zero
     * and days do not, e.g. day 5 of month 3 gives "5/03/" followed by the year.
     */
    private void showDate(int year, int month, int day) {

        if (selectedDatePicker == 1){

            if (month < 10) {
                deliveryDateDatePicker.setText(new StringBuilder().append(day).append("/0")
                        .append(month).append("/").append(year));

            } else {
                deliveryDateDatePicker.setText(new StringBuilder().append(day).append("/")
                        .append(month).append("/").append(year));

            }
        }else if (selectedDatePicker == 2){

            if (month < 10) {
                dueDateDatePicker.setText(new StringBuilder().append(day).append("/0")
                        .append(month).append("/").append(year));

            } else {
                dueDateDatePicker.setText(new StringBuilder().append(day).append("/")
                        .append(month).append("/").append(year));

            }

        }else {

            if (month < 10) {
                createdDateDateDatePicker.setText(new StringBuilder().append(day).append("/0")
                        .append(month).append("/").append(year));

            } else {
                createdDateDateDatePicker.setText(new StringBuilder().append(day).append("/")
                        .append(month).append("/").append(year));

            }

        }
    }

    /**
     * Fills a date field from mDay, mMonth and mYear without zero padding, adding 1 to the month,
     * which Calendar counts from 0; 1 is delivery, 2 is due, any other value is the created date.
     */
    private void updateDisplay_2(int i) {

        if (i == 1){
            deliveryDateDatePicker.setText(
                    new StringBuilder()
                            .append(mDay).append("/")
                            .append(mMonth + 1).append("/")
                            .append(mYear));
        }else if (i == 2){
            dueDateDatePicker.setText(
                    new StringBuilder()
                            .append(mDay).append("/")
                            .append(mMonth + 1).append("/")
                            .append(mYear));
        }else {
            createdDateDateDatePicker.setText(
                    new StringBuilder()
                            .append(mDay).append("/")
                            .append(mMonth + 1).append("/")
                            .append(mYear));
        }

    }


    /**
     * Converts each date field from day/month/year text to yyyy-MM-dd, e.g. day 5 of month 3
     * becomes the year followed by "-03-05". The parse accepts one-digit day and month, as written
     * by updateDisplay_2, and text that doesn't parse gives an empty string.
     */
    void getDateValue(){

        /*******Delivery date*******/
        String dateSelected=deliveryDateDatePicker.getText().toString();

        SimpleDateFormat date_in=new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat date_out=new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try{
            Date d=date_in.parse(dateSelected);
            Log.d("Date","Value = "+d);
            dateSelected=date_out.format(d);
        }
        catch (Exception e){
            e.printStackTrace();
            dateSelected="";
        }


        deliveryDateS = dateSelected;

        /*******Due date*******/
         dateSelected=dueDateDatePicker.getText().toString();

        date_in=new SimpleDateFormat("dd/MM/yyyy");
        date_out=new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try{
            Date d=date_in.parse(dateSelected);
            Log.d("Date","Value = "+d);
            dateSelected=date_out.format(d);
        }
        catch (Exception e){
            e.printStackTrace();
            dateSelected="";
        }


        dueDateS = dateSelected;

        /*******Created date*******/
        dateSelected=createdDateDateDatePicker.getText().toString();

        date_in=new SimpleDateFormat("dd/MM/yyyy");
        date_out=new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try{
            Date d=date_in.parse(dateSelected);
            Log.d("Date","Value = "+d);
            dateSelected=date_out.format(d);
        }
        catch (Exception e){
            e.printStackTrace();
            dateSelected="";
        }

        createdDateS = dateSelected;

    }


    /**
     * Asks for confirmation, then removes the product at pos from array and rebuilds the adapter,
     * which recomputes the totals and, with the title, the product count.
     */
    private void removeWaningAlert(final  int pos){

        final Dialog dialog = new Dialog(AddtoBuyWishlistMultiple.this);
        dialog.setContentView(R.layout.waning);
        dialog.show();

        final Button yes = (Button) dialog.findViewById(R.id.yes_button);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_button);

        TextView warningMessage = (TextView) dialog.findViewById(R.id.warning_mesage_textview);

        warningMessage.setText("Want to remove this product...?");

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    // JSONArray.remove exists only from Android 4.4, hence the version check; the
                    // name list passed to the adapter is not changed here.
                    array.remove(pos);

                }

                Log.e("list", list.toString() + "size" + list.size() + "pos" + pos);

                oldprice = 0;
                totaltax = 0;
                olddiscount = 0;
                oldtotel = 0;
                sumtotelMain = 0;


                ProductListAdapter adapter = new ProductListAdapter(AddtoBuyWishlistMultiple.this, array, list);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Product List (" + array.length() + ")</font>"));

                oldprice = 0;
                olddiscount = 0;

                adapter.notifyDataSetChanged();

                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }






}
