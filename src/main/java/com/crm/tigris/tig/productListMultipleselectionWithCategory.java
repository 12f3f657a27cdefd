/*
 * Shows products grouped by category in an expandable list, lets the user tick several of them,
 * adjust quantity and price per row, and hands the ticked products to AddtoBuyWishlistMultiple.
 * onCreate wires the views and calls list(), which fetches a page with a Volley GET, appends each
 * category array from the response to arry and rebuilds ExpandableListAdapterWishlist over it.
 * Ticks live in shared activity state: mProductid and mArray hold the chosen ids and product
 * objects at matching indexes, mData holds row positions and checkCount the tick count, and these
 * decide whether the buy button shows. Row totals come from priceCalk, while a flat ListView path
 * with ProductListAdapter, page-on-scroll and search() sits beside it and that ListView stays
 * hidden.
 */
package com.crm.tigris.tig;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by the network callbacks and both inner adapters. The adapters write
 * product_id, product_name, CGST, SGST and similar fields as a side effect of binding each row, so
 * after a scroll these hold the values of whichever row was bound last.
 */
public class productListMultipleselectionWithCategory extends AppCompatActivity implements Serializable {
    EditText textView_title, textView_subject, textView_description;
    ListView productList;
    FloatingActionButton floatingActionButton;
    private FloatingActionButton fab;
    TextView CustomerDetailsTabName1;
    JSONObject logObject, firstProduct, userObject;
    JSONArray productsArray,object3, result,object6;
    ArrayList<JSONObject> arrayList;
    /**
     * Second product buffer, declared alongside arrylist and not read anywhere in this class.
     */
    ArrayList<JSONObject> arrylist2 = new ArrayList<JSONObject>();
    TextView textView_date, textView_time;
    SearchView searchView;
    ImageLoader imageLoader;
    String name_of_produc, name_desc, name_of_price, organization_id;
    LinearLayout layout1, layout2, layout3, time_date, LinearLayout4;
    TextInputLayout description_layout, description_layout2, description_layout3;
    String imagefield1, my_product_id, currentDatas, mahesh2;
    Integer product_image1, product_image2;
    /**
     * Search term appended to the page URL in list(); it is set on search submit and reset to an
     * empty string after a successful search() so later pages are unfiltered.
     */
    String searchText = "";
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    private ProgressDialog progressDialog;
    RequestQueue requestQueue;
    private SharedPreferences prefs;
    String userid, orgid, message, statusCode, product_name, product_descp, product_price;
    String newtitle, newtime, newdate, newdescriotion, product_id, value;
    int colour;
    /**
     * Zero-based page index sent as the page query parameter; the flat list's scroll listener
     * increments it and a search submit resets it to 0.
     */
    int currentpage = 0;
    /**
     * Flat accumulation of every product from the first category array of each page;
     * ProductListAdapter's quantity and price listeners also write into it by row position, and
     * search paths replace it with a new list.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    ArrayList<JSONObject> arraylistPass = new ArrayList<JSONObject>();
    /**
     * arry holds one JSONArray per category, each an array of product objects; list() appends to
     * it on every successful response and nothing in this class clears it, so the groups of each
     * page are added after those already present.
     */
    JSONArray combined, arry = new JSONArray();
    Button buyButton;
    ExpandableListView expandableListView;
    CheckBox checkBox;
    /**
     * endOfList stays 0 while more pages may exist and becomes 1 once a response's product array
     * has no element at index 1, after which the scroll listener only shows a toast.
     */
    int endOfList = 0, isadmin = 0;
    /**
     * Row positions of ticked rows, taken from each row view's id; a position can appear once per
     * tick because removal searches by value.
     */
    ArrayList<Integer> mData = new ArrayList<>();
    /**
     * Product objects in tick order; the entry at index k belongs to the id at index k of
     * mProductid, and the buy button sends this list serialized as text.
     */
    ArrayList<JSONObject> mArray = new ArrayList<>();
    /**
     * Number of ticks currently counted; when a checkbox untick brings it to 0 the buy button is
     * hidden.
     */
    int checkCount=0;
    /**
     * Product ids in tick order, sent to the next screen and used during binding to restore each
     * row's checkbox state.
     */
    ArrayList<String> mProductid = new ArrayList<>();
    ArrayList<String> m = new ArrayList<>();
    String CGST,SGST,data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // Typefaces are loaded once from assets here; Roboto_Thin is concatenated into the title
        // markup below.
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        // The resolved colour int is placed inside the HTML font tag used for the action bar
        // title.
        colour= getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face=" + Roboto_Thin + ">Product List</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // The "User" preferences supply userid and orgid; a missing key returns null, which string
        // concatenation turns into the text "null" inside the request URL.
        prefs = this.getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);

        imageLoader = new ImageLoader(this);

        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        // The flat ListView is hidden and the expandable list shown, so the category view is what
        // the user sees and ProductListAdapter is not attached here.
        productList = (ListView)findViewById(R.id.ProductList);
        productList.setVisibility(View.GONE);
        expandableListView = (ExpandableListView)findViewById(R.id.listview);
        expandableListView.setVisibility(View.VISIBLE);

        // The add-product button starts hidden; list() makes it visible only for a user whose
        // parentid is "0" when the screen was opened without extras.
        floatingActionButton = (FloatingActionButton) findViewById(R.id.productFAB);
        floatingActionButton.setVisibility(View.GONE);

        buyButton = (Button) findViewById(R.id.buyButton);
        // When extras are present, value comes from "from_customer" and data from "data"; without
        // extras, value is "productlist", which is the value list() checks before showing the add
        // button.
        Bundle extras = getIntent().getExtras();
        if(extras!= null)
        {
            value = extras.getString("from_customer");
            data = extras.getString("data");
            System.out.println("Dataaaaaaaaaaaaaaaaaaaaa"+data);
            floatingActionButton.setVisibility(View.GONE);
        }

        else{
            value = "productlist";

        }
        // Loads the first page immediately with a progress dialog, using currentpage 0 and an
        // empty search term.
        list(true);


        // Opens the multiple buy screen with the ticked product ids and the ticked product
        // objects. ArrayList.toString joins each JSONObject's JSON text with ", " inside brackets,
        // which yields JSON array text.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent buy = new Intent(getApplicationContext(), AddtoBuyWishlistMultiple.class);
                buy.putStringArrayListExtra("product", mProductid);
                buy.putExtra("arraylist", mArray.toString());
                startActivity(buy);
            }
        });

        // Hides the soft keyboard whenever the expandable list's scroll state changes;
        // getCurrentFocus can be null when nothing has focus, and that exception is swallowed.
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    expandableListView.requestFocus();
                } catch (Exception e) {

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Paging for the flat list: positions reported by onScroll are stored here and checked
        // when scrolling stops.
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
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            private void isScrollCompleted() {
                // The bottom is reached when the remaining items equal the visible count. Example:
                // 20 items, first visible 12, 8 visible gives 20 - 12 == 8, so once the scroll
                // state is idle the next page is requested.
                if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {


                    // With endOfList 0 the page index advances before list() runs, so the URL
                    // carries the next page; with 1 no request is made and a toast is shown.
                    if (endOfList == 0) {
                        currentpage = currentpage + 1;

                        list(true);
                    } else if (endOfList == 1) {

                        Toast.makeText(getApplicationContext(), "No more product found", Toast.LENGTH_LONG).show();

                    }
                }
            }
        });
        // Opens the screen for adding a new product; the button is only visible when list() showed
        // it.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent add_product = new Intent(getApplicationContext(), AddProduct.class);
                startActivity(add_product);
            }
        });
    }

    /**
     * Fetches one page of products with categories and rebuilds the expandable list. With isshow
     * true a progress dialog covers the screen until either callback dismisses it.
     */
    private void list(boolean isshow) {
        if (isshow) {
            progressDialog = new ProgressDialog(productListMultipleselectionWithCategory.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Final copy so the anonymous Volley listeners can read the flag.
        final boolean finalIsshow = isshow;
        // The query carries user, organization, page and search term; only spaces are encoded
        // below, so any other reserved character in searchText goes into the URL unencoded.
        String url = "http://203.0.113.10:6600/getproductswithcategory?userid=" + userid + "&orgid=" + orgid + "&page=" + currentpage + "&search=" + searchText;
        Log.d("URlll",url);

        // Spaces are replaced with %20 before the request is built; the success listener parses
        // the body and the error listener reports the failure.
        StringRequest request = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (finalIsshow) {
                    progressDialog.dismiss();
                }
                JSONObject json = null;
                try {

                    // The body must be an object whose "Response" array holds a log object at
                    // [0][0], the user object at [1][0] and product arrays from index 2 onward; a
                    // missing piece throws JSONException, which is printed below.
                    json = new JSONObject(response);
                    result = new JSONArray();
                    result = json.getJSONArray("Response");
                    logObject = new JSONObject();
                    firstProduct = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();
                    logObject = result.getJSONArray(0).getJSONObject(0);

                    // _logmessage is shown in toasts on non-success codes, and _logcode picks the
                    // branch that follows.
                    message = logObject.getString("_logmessage");
                    statusCode = logObject.getString("_logcode");

                    if (statusCode.equals("6120")) {
                        productsArray = new JSONArray();
                        // The product array at index 2 is also the first category group that is
                        // appended to arry below.
                        productsArray = result.getJSONArray(2);
                        userObject = result.getJSONArray(1).getJSONObject(0);

                        // Shows the add button only when the user's parentid is "0" and the screen
                        // was opened without extras.
                        if(userObject.getString("parentid").equals("0") && value.equals("productlist")){
                            floatingActionButton.setVisibility(View.VISIBLE);
                        }
                        // org.json's isNull returns true when there is no value at that index, so
                        // any page with fewer than two products ends paging. Example: one product
                        // on the page sets endOfList to 1.
                        if (productsArray.isNull(1))
                            endOfList = 1;

                        // An empty product array leaves the list, adapter and arry unchanged.
                        if (productsArray.length() != 0) {
                            // Remembers the first product's id from the page.
                            firstProduct = result.getJSONArray(2).getJSONObject(0);
                            my_product_id = firstProduct.getString("productid");

                            // Every product of the first category array is appended to the flat
                            // list, keeping it in step with page loads.
                            for (int i = 0; i < productsArray.length(); i++) {
                                arrylist.add(productsArray.getJSONObject(i));

                            }
                            // Category groups start at index 2; the last entry of the response is skipped
                            for (int i = 2; i<result.length()-1 ;i++)
                            {
                                // Example: a Response array of length 5 appends the arrays at
                                // indexes 2 and 3 to arry.
                                arry.put(result.getJSONArray(i));
                            }
                            if (arrylist.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "No Product found", Toast.LENGTH_LONG).show();
                            }

                       // A new adapter is built over the whole of arry on each response, so expand
                       // and collapse state is reset after every page.
                       ExpandableListAdapterWishlist expandableListAdapterWishlist = new ExpandableListAdapterWishlist(productListMultipleselectionWithCategory.this,arry);
                        expandableListView.setAdapter(expandableListAdapterWishlist);

                            // When there is only one category group it is opened automatically so
                            // its products show without a tap.
                            if(arry.length()==1){
                                expandableListView.expandGroup(0);
                            }
                            expandableListAdapterWishlist.notifyDataSetChanged();

                        }
                    } else if (statusCode.equals("6121")) {
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                if (finalIsshow) {
                    progressDialog.dismiss();
                }
                Toast.makeText(productListMultipleselectionWithCategory.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // The queue is created once and reused by list() and search().
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
        // A 50 second timeout with zero retries, so a slow request fails once instead of being
        // sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Adapter for the flat product list over a list of product JSON objects; each row shows name,
     * price, tax, total and quantity with a checkbox that writes into the activity's shared tick
     * lists.
     */
    public class ProductListAdapter extends BaseAdapter {
        JSONObject object;
        String status;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;


        public ProductListAdapter(Context context, ArrayList<JSONObject> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // One row per product object in the list passed in.
            return settings.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return fixed values, so rows are reached only through settings
            // and the view ids assigned in getView.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder,
            // otherwise the holder is read from the view's tag.
            if (view == null) {

                view = inflater.inflate(R.layout.product_list_row_multiple, null);
                holder = new ViewHolder();
                holder.NameT = (TextView) view.findViewById(R.id.ProductListProductName);
                holder.AmountT = (EditText) view.findViewById(R.id.ProductListProductPrice);
                holder.TaxT = (TextView) view.findViewById(R.id.ProductListProductTax);
                holder.TotalT = (TextView) view.findViewById(R.id.ProductListProductTotal);
                holder.QtyT = (EditText) view.findViewById(R.id.ProductListProductqty);
                holder.ImageidT = (ImageView) view.findViewById(R.id.ProductListImage);
                holder.layout_productlistRow = (LinearLayout) view.findViewById(R.id.layout_productlistRow);
                holder.checkBox = (CheckBox) view.findViewById(R.id.buyCheckbox);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {

                // The placeholder image is set first because a recycled row may still show another
                // product's image while its own loads.
                holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setTag(i);
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_bold = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                // Each field read uses getString, so a product lacking any of these keys throws
                // and the rest of this row's binding is skipped by the outer catch.
                product_id = settings.get(i).getString("productid");
                product_name = settings.get(i).getString("productname");
                product_descp = settings.get(i).getString("description");
                product_price = settings.get(i).getString("price");
                organization_id = settings.get(i).getString("organizationid");
                String Image = settings.get(i).getString("productimage1");
                CGST = settings.get(i).getString("CGST");
                SGST = settings.get(i).getString("SGST");
                // Tax percent is CGST plus SGST; if either fails to parse it stays 0.0. Example:
                // CGST "9" and SGST "9" give 18.0.
                Double CSGST= 0.0;
                int finalprice;
                try {
                    CSGST = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                }
                catch (Exception e)
                {e.printStackTrace();}

                finalprice = (int) (Double.parseDouble(product_price.trim()) +( (CSGST/100.00)*Double.parseDouble(product_price.trim())));
                // The literal text "null" or a blank value means the product has no image.
                if (!Image.equals("null") && !Image.trim().equals("")) {
                    String original_url = Image;

                    // Restores an encoded ampersand after "media" before the URL is handed to the
                    // image loader.
                    original_url = original_url.replace("media%26", "media&");

                    imageLoader.DisplayImage(productListMultipleselectionWithCategory.this, original_url, holder.ImageidT, false, 64);
                } else {
                    // Rows without an image: the first row loads the placeholder from the server,
                    // every other row uses the local drawable.
                    if (i == 0) {
                        imageLoader.DisplayImage(productListMultipleselectionWithCategory.this, "http://203.0.113.20/Salespad//images/noimage.jpg", holder.ImageidT, false, 64);
                    } else {
                        holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }

                }
                // Quantity defaults to "1" when the product has no "qty" key, and stays 1 if the
                // stored text is not an integer.
                String s = "1";
                try {
                    s = settings.get(i).getString("qty");
                } catch (Exception e) {

                }

                int qty = 1;

                try {
                    qty = Integer.parseInt(s);

                } catch (Exception e) {

                }
                // Row total with no discount. Example: price 100, tax 18, qty 2 with GST enabled
                // gives (100 + 18) × 2 = 236.0.
                double fprice = priceCalk(Double.parseDouble(product_price.trim()), CSGST, 0, qty, 1);


                holder.NameT.setText(product_name);
                holder.AmountT.setText("" + product_price);
                holder.TaxT.setText("" + CSGST);
                holder.TotalT.setText("" + fprice);
                holder.QtyT.setText(s);

                // Every view in the row gets the row position as its id, so the listeners below
                // can find the product with v.getId(); recycled rows get their ids reassigned on
                // every bind.
                holder.NameT.setId(i);
                holder.AmountT.setId(i);
                holder.TaxT.setId(i);
                holder.TotalT.setId(i);
                holder.QtyT.setId(i);
                holder.ImageidT.setId(i);
                holder.checkBox.setId(i);
                holder.layout_productlistRow.setId(i);

                System.out.println("product_id" + product_id);
                System.out.println("product_name" + product_name);
                System.out.println("product_descp" + product_descp);
                System.out.println("product_price" + product_price);
                System.out.println("organization_id" + organization_id);
                // A checkbox click has already toggled the state when this runs, so isChecked
                // reports the new state.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        Log.e("Tag", "" + id);
                        System.out.println("mData  initiel" + mData);
                        CheckBox cb = (CheckBox)v;
                        if (cb.isChecked()) {
                            // A tick adds to mData, mProductid and mArray together so the id and
                            // object lists keep matching indexes.
                            mData.add(id);
                            try {
                                mProductid.add(settings.get(id).getString("productid"));
                                mArray.add(settings.get(id));
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                            System.out.println("mData tru " + mData);
                            checkCount++;
                            buyButton.setVisibility(View.VISIBLE);

                        }
                        else if (!cb.isChecked()) {

                            // Removes every entry equal to this position from mData by value.
                            for (int i = 0; i < mData.size(); i++) {

                                if (mData.get(i) == id) {
                                    mData.remove(i);
                                    System.out.println("mData false  " + mData);
                                }
                            }
                            try {

                                // The index is looked up before the id is removed so the object at
                                // that same index is removed from mArray, keeping both lists
                                // aligned.
                                int ids = mProductid.indexOf(settings.get(id).getString("productid"));
                                mProductid.remove(settings.get(id).getString("productid"));
                                mArray.remove(ids);
                            }
                            catch (JSONException e) {
                                e.printStackTrace();

                            }
                            // The buy button is hidden once no ticks remain.
                            checkCount--;
                            if (checkCount == 0) {
                                buyButton.setVisibility(View.GONE);
                            }

                        }
                    }
                });

                // A tap on the row toggles the tick by hand: unchecked adds the product and checks
                // the box, checked removes it and unchecks. This branch does not change the buy
                // button; the next row bind sets it from the size of mArray.
                holder.layout_productlistRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = holder.checkBox;
                        int id = cb.getId();


                        if (!cb.isChecked()) {

                            mData.add(id);
                            try {
                                mProductid.add(settings.get(id).getString("productid"));
                                mArray.add(settings.get(id));
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                            System.out.println("mData  " + mData);
                            checkCount++;
                            cb.setChecked(true);
                            buyButton.setVisibility(View.VISIBLE);

                        } else {

                            for (int i = 0; i < mData.size(); i++) {

                                if (mData.get(i) == id) {

                                    mData.remove(i);
                                }


                            }
                            try {

                                int ids = mProductid.indexOf(settings.get(id).getString("productid"));
                                mProductid.remove(settings.get(id).getString("productid"));
                                mArray.remove(ids);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                            System.out.println("mData  " + mData);
                            checkCount--;
                            cb.setChecked(false);
                        }
                    }
                });
                // When the quantity field loses focus, the entered integer (1 if blank or invalid)
                // is stored as "qty" in both this adapter's list and arrylist at the same
                // position, and the row total is recomputed from the stored price and tax.
                holder.QtyT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            try {
                                int poss = v.getId();
                                EditText Qty = (EditText) v;
                                int qty = 1;
                                try {
                                    qty = Integer.parseInt(Qty.getText().toString());
                                } catch (Exception e) {
                                    qty = 1;
                                }
                                try {
                                    settings.get(poss).put("qty", qty);
                                    arrylist.get(poss).put("qty", qty);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                String pro_price = "0";
                                String tax2 = "0";
                                String tax3 = "0";
                                try {
                                    pro_price = settings.get(poss).getString("price");
                                    tax2 = settings.get(poss).getString("CGST");
                                    tax3 = settings.get(poss).getString("SGST");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Double tax = 0.00;
                                try {
                                    tax = Double.parseDouble(tax2.trim()) + Double.parseDouble(tax3.trim());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                double fprice = priceCalk(Double.parseDouble(pro_price.trim()), tax, 0, qty, 1);
                                holder.TotalT.setText("" + fprice);
                                CheckBox cb = holder.checkBox;
                            } catch (Exception e) {

                            }

                        }
                    }
                });
                // When the price field loses focus the text is parsed as an integer, so "99.50"
                // fails and becomes 1; that value is stored as "price" in both lists and the total
                // is recomputed from it with the current quantity.
                holder.AmountT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {

                            try {
                                int poss = v.getId();
                                EditText Amount = (EditText) v;
                                int amount = 1;
                                try {
                                    amount = Integer.parseInt(Amount.getText().toString());
                                } catch (Exception e) {
                                    amount = 1;
                                }
                                try {
                                    settings.get(poss).put("price", amount);
                                    arrylist.get(poss).put("price", amount);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                EditText Qty = holder.QtyT;

                                int qty = 1;
                                try {
                                    qty = Integer.parseInt(Qty.getText().toString());
                                } catch (Exception e) {
                                    qty = 1;
                                }

                                String pro_price = "0";
                                String tax2 = "0";
                                String tax3 = "0";
                                try {
                                    pro_price = settings.get(poss).getString("price");
                                    tax2 = settings.get(poss).getString("CGST");
                                    tax3 = settings.get(poss).getString("SGST");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Double tax = 0.00;
                                try {
                                    tax = Double.parseDouble(tax2.trim()) + Double.parseDouble(tax3.trim());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                double price = Double.parseDouble(pro_price.trim());
                                // The total uses the newly entered amount, not the stored price
                                // read just above.
                                double fprice = priceCalk(amount, tax, 0, qty, 1);
                                holder.TotalT.setText("" + fprice);
                                CheckBox cb = holder.checkBox;
                            } catch (Exception e) {

                            }
                        }
                    }
                });
                // Checkbox state is restored from mProductid on every bind because a recycled row
                // keeps the previous row's check.
                try {
                    if (mProductid.contains(product_id)) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);

                    }
                } catch (Exception e) {

                }
                // Buy button visibility is resynced from the number of ticked objects on each
                // bind.
                if (mArray.size() == 0) {
                    buyButton.setVisibility(View.GONE);
                } else {
                    buyButton.setVisibility(View.VISIBLE);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }
    /**
     * Cached row views shared by both adapters so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView NameT;
        EditText AmountT, QtyT;
        TextView TaxT;
        TextView TotalT;
        ImageView ImageidT;
        LinearLayout layout_productlistRow;
        CheckBox checkBox;
    }
    /**
     * The toolbar's up arrow follows the same path as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Back finishes this screen and opens CustomerDetails as a new activity instead of just
     * returning to the previous one.
     */
    @Override
    public void onBackPressed() {
        Intent i1 = new Intent(getApplicationContext(), CustomerDetails.class);
        finish();
        startActivity(i1);
    }
    /**
     * Sets up the search view's query listener: clearing the query reloads the product list, and
     * submitting either reloads it or runs search(). searchView must already be assigned before
     * this is called.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchManager.getSearchablesInGlobalSearch();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String query) {
                // Clearing the text starts a new flat list and empties mData before reloading;
                // currentpage is not reset here, so the reload asks for the current page.
                if (query.equals("")) {
                    arrylist = new ArrayList<JSONObject>();
                    mData.clear();
                    list(true);
                }
                return false;
            }

            // A submit stores the query, resets to page 0 and clears mData; an empty query goes
            // back to list(), any other text runs search().
            public boolean onQueryTextSubmit(String query) {
                searchText = query;
                if (searchText.equals("")) {
                    arrylist = new ArrayList<JSONObject>();
                    currentpage = 0;
                    mData.clear();
                    list(true);
                } else {
                    arrylist = new ArrayList<JSONObject>();
                    currentpage = 0;
                    mData.clear();
                    search();
                }
                return false;
            }
        });
    }
    /**
     * Sends the search term to the search endpoint. On the success code, products at Response[1]
     * replace arrylist; the expandable list and arry are not changed by this method.
     */
    private void search() {
        progressDialog = new ProgressDialog(productListMultipleselectionWithCategory.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String url = "http://203.0.113.10:6600/search_product?user_id=" + userid + "&org_id=" + orgid + "&search_string=" + searchText;

        Log.d("search url= ", url);
        StringRequest request = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject json = null;

                try {

                    json = new JSONObject(response);
                    result = new JSONArray();
                    result = json.getJSONArray("Response");
                    logObject = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();
                    logObject = result.getJSONArray(0).getJSONObject(0);
                    message = logObject.getString("_logmessage");
                    statusCode = logObject.getString("_logcode");

                    // Only this code fills the flat list; every code shows the server message as a
                    // toast.
                    if (statusCode.equals("6130")) {

                        productsArray = new JSONArray();
                        productsArray = result.getJSONArray(1);

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        arrylist = new ArrayList<JSONObject>();
                        for (int i = 0; i < productsArray.length(); i++) {
                            arrylist.add(productsArray.getJSONObject(i));
                        }
                        // The term is cleared after a successful search so later list() calls
                        // fetch unfiltered pages.
                        searchText = "";

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    System.out.println("arraylist" + arrayList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    // Total for qty units; tax percentage is added when GST is on, discount is per unit when disper == 1
    double priceCalk(double price, double tax, double discount, int qty, int disper) {

        // Example with GST on, price 100, tax 18, discount 5, qty 3: disper 1 gives 118 × 3 − 5 ×
        // 3 = 339, and any other disper gives 354 − 5 = 349; with GST off and disper 1 it is 300 −
        // 15 = 285.
        double ffprice;
        if (Constantss.IS_GST_ENABLE == 1) {
            if (disper == 1) {
                ffprice = (price + (price * (tax / 100.00))) * qty - (discount * qty);
            } else
                ffprice = (price + (price * (tax / 100.00))) * qty - discount;
        } else {
            if (disper == 1) {
                ffprice = (price * qty) - (discount * qty);
            } else
                ffprice = (price * qty) - discount;
        }
        try {
            // Rounds to two decimals through text, e.g. 123.456 becomes 123.46. String.format uses
            // the default locale, so where the decimal separator is a comma the parse fails and
            // the unrounded value is returned.
            ffprice = Double.parseDouble(String.format("%.2f", ffprice));

        } catch (Exception e) {
        }
        return ffprice;

    }

    /**
     * Shows a product details dialog from name_of_produc, name_of_price, name_desc and
     * imagefield1, which must be set before the call; imagefield1 must be non-null because equals
     * is called on it.
     */
    private void alert() {
        Dialog productList = new Dialog(productListMultipleselectionWithCategory.this);
        productList.setContentView(R.layout.preview_screen_product_list);
        productList.setTitle(Html.fromHtml("<font color='#f44336'>Product Details</font>"));
        productList.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        fab = (FloatingActionButton) productList.findViewById(R.id.fab_button);
        textView_date = (TextView) productList.findViewById(R.id.textView_date);
        textView_time = (TextView) productList.findViewById(R.id.textView_time);
        textView_title = (EditText) productList.findViewById(R.id.textView_title);
        textView_subject = (EditText) productList.findViewById(R.id.textView_subject);
        textView_description = (EditText) productList.findViewById(R.id.textView_description);
        CustomerDetailsTabName1 = (TextView) productList.findViewById(R.id.companyName);
        layout1 = (LinearLayout) productList.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) productList.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) productList.findViewById(R.id.LinearLayout3);
        time_date = (LinearLayout) productList.findViewById(R.id.time_date);
        LinearLayout4 = (LinearLayout) productList.findViewById(R.id.LinearLayout4);
        description_layout = (TextInputLayout) productList.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) productList.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) productList.findViewById(R.id.description_layout3);

        final ImageView bgimage = (ImageView) productList.findViewById(R.id.bgimage);

        description_layout.setHint("product name");
        description_layout2.setHint("price");
        description_layout3.setHint("description");
        // A real image name loads from the server's images path at size 512; "null" or empty shows
        // the local placeholder.
        if (!imagefield1.equals("null") && !imagefield1.equals("")) {
            String imgURL = "http://203.0.113.20/Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(productListMultipleselectionWithCategory.this, imgURL, bgimage, false, 512);
        } else {
            bgimage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        }

        // Date and time, the floating button and LinearLayout4 are hidden, so the dialog only
        // shows the product's name, price and description.
        time_date.setVisibility(View.GONE);
        textView_title.setText(name_of_produc);
        textView_subject.setText("₹" + name_of_price);
        textView_description.setText(name_desc);
        CustomerDetailsTabName1.setText(name_of_produc);
        fab.setVisibility(View.GONE);
        LinearLayout4.setVisibility(View.GONE);


    }
    /**
     * Adapter for the expandable list: settings is a JSONArray of groups, each group a JSONArray
     * of product objects. Group headers show the category and count, and child rows repeat the
     * flat adapter's row behaviour while looking products up by group and child position.
     */
    public class ExpandableListAdapterWishlist extends BaseExpandableListAdapter {

        JSONObject object;
        String status;
        Context context;
        JSONArray settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public ExpandableListAdapterWishlist(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getGroupCount() {
            // One group per category array in settings.
            return settings.length();
        }

        @Override
        public int getChildrenCount(int i) {
            // A group that is not a JSONArray reports zero children instead of failing.
            int childCount = 0;
            try
            {
                JSONArray jsonArray = settings.getJSONArray(i);
                childCount =  jsonArray.length();
            }catch (JSONException e)
            {
                e.printStackTrace();
            }
            return childCount;
        }

        /**
         * getGroup, getChild and the id methods return fixed values; rows are read straight from
         * settings in the view methods.
         */
        @Override
        public Object getGroup(int i) {
            return null;
        }

        @Override
        public Object getChild(int i, int i1) {
            return null;
        }

        @Override
        public long getGroupId(int i) {
            return 0;
        }

        @Override
        public long getChildId(int i, int i1) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int i, final boolean isexpand, View view, ViewGroup viewGroup) {

            // Header rows are reused without a holder, so the views are looked up on each bind.
            if(view == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.product_list_category_row, null);
            }
            try
            {
                TextView NameT = (TextView) view.findViewById(R.id.ProductListProductName);
                final ImageView imageView = (ImageView)view.findViewById(R.id.imageView11);
                final  RelativeLayout mainlLayout = (RelativeLayout)view.findViewById(R.id.mainlLayout);
                // The header layout and arrow are tagged with the group position; the click
                // listener reads the position back from the tag.
                mainlLayout.setTag(i);
                imageView.setTag(i);

                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_bold = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");


                // The first product's category names the group and the array length gives the
                // count. Example: a group of three products in "Tools" shows "Tools (3)". An empty
                // group throws here, and the outer catch leaves the header text unset.
                NameT.setText(settings.getJSONArray(i).getJSONObject(0).getString("category")+" ("+settings.getJSONArray(i).length()+")");

                // isexpand is captured when the header is bound; expanding or collapsing makes the
                // list rebind the header, so the next click sees the current state.
                mainlLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos= (int) mainlLayout.getTag();
                        if (isexpand) {

                            expandableListView.collapseGroup(pos);

                            // The arrow changes only when its tag matches the tapped group, which
                            // keeps a reused header from showing another group's arrow.
                            if (((int) imageView.getTag()) == pos) {
                                imageView.setImageResource(R.drawable.arrowright);
                            }

                        }
                        else {
                            expandableListView.expandGroup(pos);

                            if (((int) imageView.getTag()) == pos) {
                                imageView.setImageResource(R.drawable.arrowdown);
                            }

                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return view;

        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
            // Child rows use the same ViewHolder reuse as the flat adapter, with the row layout
            // for this screen.
            final ViewHolder holder;
            if (view == null) {

                view = inflater.inflate(R.layout.product_list_row_multiple_new, null);
                holder = new ViewHolder();
                holder.NameT = (TextView) view.findViewById(R.id.ProductListProductName);
                holder.AmountT = (EditText) view.findViewById(R.id.ProductListProductPrice);
                holder.TaxT = (TextView) view.findViewById(R.id.ProductListProductTax);
                holder.TotalT = (TextView) view.findViewById(R.id.ProductListProductTotal);
                holder.QtyT = (EditText) view.findViewById(R.id.ProductListProductqty);
                holder.ImageidT = (ImageView) view.findViewById(R.id.ProductListImage);
                holder.layout_productlistRow = (LinearLayout) view.findViewById(R.id.layout_productlistRow);
                holder.checkBox = (CheckBox) view.findViewById(R.id.buyCheckbox);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {

                holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                // Resets the background on each bind so recycled rows all share the same colour.
                holder.layout_productlistRow.setBackgroundColor(getResources().getColor(R.color.litegray));
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setTag(childPosition);
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_bold = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                // Each product is read from settings[groupPosition][childPosition]; a missing key
                // throws and the outer catch skips the rest of the binding.
                product_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productid");
                product_name = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                product_descp = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("description");
                product_price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                organization_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("organizationid");
                String Image = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");
                CGST = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                SGST = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");
                Double CSGST= 0.0;
                int finalprice;
                // Tax percent is CGST plus SGST and stays 0.0 if either fails to parse.
                try {
                    CSGST = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                }
                catch (Exception e)
                {e.printStackTrace();}

                finalprice = (int) (Double.parseDouble(product_price.trim()) +( (CSGST/100.00)*Double.parseDouble(product_price.trim())));
                if (!Image.equals("null") && !Image.trim().equals("")) {
                    String original_url = Image;

                    original_url = original_url.replace("media%26", "media&");

                    imageLoader.DisplayImage(productListMultipleselectionWithCategory.this, original_url, holder.ImageidT, false, 64);
                } else {
                    // The first child of each group loads the server placeholder when the product
                    // has no image; other children use the local drawable.
                    if (childPosition == 0) {
                        imageLoader.DisplayImage(productListMultipleselectionWithCategory.this, "http://203.0.113.20/Salespad//images/noimage.jpg", holder.ImageidT, false, 64);
                    } else {
                        holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }

                }
                // Quantity text defaults to "1" when "qty" is absent, and the parsed value stays 1
                // if it is not an integer.
                String s = "1";
                try {
                    s = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                } catch (Exception e) {

                }

                int qty = 1;

                try {
                    qty = Integer.parseInt(s);

                } catch (Exception e) {

                }
                // Row total with no discount, computed the same way as in the flat adapter.
                double fprice = priceCalk(Double.parseDouble(product_price.trim()), CSGST, 0, qty, 1);


                holder.NameT.setText(product_name);
                holder.AmountT.setText("" + product_price);
                holder.TaxT.setText("" + CSGST);
                holder.TotalT.setText("" + fprice);
                holder.QtyT.setText(s);

                // View ids are set to the position inside the group; the listeners pair that id
                // with the groupPosition captured at bind time to find the product.
                holder.NameT.setId(childPosition);
                holder.AmountT.setId(childPosition);
                holder.TaxT.setId(childPosition);
                holder.TotalT.setId(childPosition);
                holder.QtyT.setId(childPosition);
                holder.ImageidT.setId(childPosition);
                holder.checkBox.setId(childPosition);
                holder.layout_productlistRow.setId(childPosition);

                System.out.println("product_id" + product_id);
                System.out.println("product_name" + product_name);
                System.out.println("product_descp" + product_descp);
                System.out.println("product_price" + product_price);
                System.out.println("organization_id" + organization_id);
                // Hides the keyboard first so an open price or quantity field loses focus, which
                // runs its focus listener and stores the edit.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                        } catch (Exception ee) {

                        }
                        int id = v.getId();
                        Log.e("Tag", "" + id);
                        System.out.println("mData  initiel" + mData);
                        CheckBox cb = (CheckBox)v;
                        // A tick adds the product from this group to mData, mProductid and mArray
                        // together and shows the buy button.
                        if (cb.isChecked()) {
                            mData.add(id);
                            try {
                                mProductid.add(settings.getJSONArray(groupPosition).getJSONObject(id).getString("productid"));
                                mArray.add(settings.getJSONArray(groupPosition).getJSONObject(id));
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                            System.out.println("mData tru " + mData);
                            checkCount++;
                            buyButton.setVisibility(View.VISIBLE);

                        }
                        else if (!cb.isChecked()) {

                            for (int i = 0; i < mData.size(); i++) {

                                if (mData.get(i) == id) {
                                    mData.remove(i);
                                    System.out.println("mData false  " + mData);
                                }
                            }
                            try {

                                // The index is read before removal so the matching mArray entry is
                                // removed and the two lists stay aligned.
                                int ids = mProductid.indexOf(settings.getJSONArray(groupPosition).getJSONObject(id).getString("productid"));
                                mProductid.remove(settings.getJSONArray(groupPosition).getJSONObject(id).getString("productid"));
                                mArray.remove(ids);
                            }
                            catch (JSONException e) {
                                e.printStackTrace();

                            }
                            checkCount--;
                            if (checkCount == 0) {
                                buyButton.setVisibility(View.GONE);
                            }

                        }
                    }
                });

                // A row tap hides the keyboard and toggles the tick by hand, updating the shared
                // lists as the checkbox listener does; unticking here leaves the buy button as it
                // is until the next bind.
                holder.layout_productlistRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                        } catch (Exception ee) {

                        }

                        CheckBox cb = holder.checkBox;
                        int id = cb.getId();


                        if (!cb.isChecked()) {

                            mData.add(id);
                            try {
                                mProductid.add(settings.getJSONArray(groupPosition).getJSONObject(id).getString("productid"));
                                mArray.add(settings.getJSONArray(groupPosition).getJSONObject(id));
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                            System.out.println("mData  " + mData);
                            checkCount++;
                            cb.setChecked(true);
                            buyButton.setVisibility(View.VISIBLE);

                        } else {

                            for (int i = 0; i < mData.size(); i++) {

                                if (mData.get(i) == id) {

                                    mData.remove(i);
                                }


                            }
                            try {

                                int ids = mProductid.indexOf(settings.getJSONArray(groupPosition).getJSONObject(id).getString("productid"));
                                mProductid.remove(settings.getJSONArray(groupPosition).getJSONObject(id).getString("productid"));
                                mArray.remove(ids);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                            System.out.println("mData  " + mData);
                            checkCount--;
                            cb.setChecked(false);
                        }
                    }
                });
                // When the quantity field loses focus, the integer (1 if invalid) is stored as
                // "qty" in this product's object and the total is recomputed from its stored price
                // and tax.
                holder.QtyT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            try {
                                int poss = v.getId();
                                EditText Qty = (EditText) v;
                                int qty = 1;
                                try {
                                    qty = Integer.parseInt(Qty.getText().toString());
                                } catch (Exception e) {
                                    qty = 1;
                                }
                                try {
                                    settings.getJSONArray(groupPosition).getJSONObject(childPosition).put("qty", qty);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                String pro_price = "0";
                                String tax2 = "0";
                                String tax3 = "0";
                                try {
                                    pro_price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                                    tax2 = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                                    tax3 = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Double tax = 0.00;
                                try {
                                    tax = Double.parseDouble(tax2.trim()) + Double.parseDouble(tax3.trim());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                double fprice = priceCalk(Double.parseDouble(pro_price.trim()), tax, 0, qty, 1);
                                holder.TotalT.setText("" + fprice);
                                CheckBox cb = holder.checkBox;
                                // Editing a quantity ticks the row: performClick toggles the
                                // checkbox and runs its click listener, which adds the product to
                                // the shared lists.
                                if (!cb.isChecked()) {
                                    cb.performClick();
                                }
                            } catch (Exception e) {

                            }

                        }
                    }
                });
                // When the price field loses focus the text is parsed as a double, so "99.50"
                // becomes 99.5 while blank or invalid text becomes 1; the value is stored as
                // "price" in this product's object.
                holder.AmountT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {

                            try {
                                int poss = v.getId();
                                EditText Amount = (EditText) v;
                                double amount = 1;
                                try {
                                    amount = Double.parseDouble(Amount.getText().toString());
                                } catch (Exception e) {
                                    amount = 1;
                                }
                                try {
                                    settings.getJSONArray(groupPosition).getJSONObject(childPosition).put("price", amount);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                EditText Qty = holder.QtyT;

                                int qty = 1;
                                try {
                                    qty = Integer.parseInt(Qty.getText().toString());
                                } catch (Exception e) {
                                    qty = 1;
                                }

                                String pro_price = "0";
                                String tax2 = "0";
                                String tax3 = "0";
                                try {
                                    pro_price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                                    tax2 = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                                    tax3 = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Double tax = 0.00;
                                try {
                                    tax = Double.parseDouble(tax2.trim()) + Double.parseDouble(tax3.trim());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                double price = Double.parseDouble(pro_price.trim());
                                // The total uses the amount just entered together with the
                                // quantity currently in the row's field.
                                double fprice = priceCalk(amount, tax, 0, qty, 1);
                                holder.TotalT.setText("" + fprice);
                                CheckBox cb = holder.checkBox;
                                // A price edit also ticks an unticked row through the checkbox
                                // listener.
                                if (!cb.isChecked()) {
                                    cb.performClick();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                });
                try {
                    // Recycled child rows get their checkbox state back from mProductid, matched
                    // on the product id read during this bind.
                    if (mProductid.contains(product_id)) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);

                    }
                } catch (Exception e) {

                }
                // Buy button visibility is resynced on each child bind from the number of ticked
                // objects.
                if (mArray.size() == 0) {
                    buyButton.setVisibility(View.GONE);
                } else {
                    buyButton.setVisibility(View.VISIBLE);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;

        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Children report not selectable, so taps are handled by the row layout's own click
            // listener rather than the list's child-click callback.
            return false;
        }
    }
}
