/*
 * Shows the organizations a user belongs to and stores the one they choose. onCreate reads the
 * launch source from the intent extras and the stored parent user id and org id from the "User"
 * preferences, then loadOrgName fetches the organization list over HTTP with Volley. If the reply
 * holds at most one organization and the screen was not opened from the dashboard, that
 * organization is saved and the app moves on at once. Otherwise OrgNameAdapter lists the
 * organizations with radio buttons. Choosing one writes its ids to the shared preferences, resets
 * many static settings in Constantss, and restarts on SyncActivity or CustomerListNew depending on
 * Constantss.SHOW_DASHBOARD.
 */
package com.crm.tigris.tig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeOrganization  extends AppCompatActivity {

    /**
     * Loaded from assets in onCreate; Roboto_Thin is concatenated into the action bar title HTML.
     */
    Typeface Roboto_Thin,DroidSan;

    ListView listView;


    /**
     * Parent user id read from preferences and sent as the userid query parameter.
     */
    String userid;
    /**
     * Top-level "Response" array of the last reply: element 0 holds the status object, element 1
     * the organization rows, and element 2 an optional object carrying showdashboard.
     */
    JSONArray result;
    /**
     * Organization rows from the reply; getView and the row click handler both index this list by
     * row position.
     */
    ArrayList<JSONObject> org_names_array=new ArrayList<>();

    int colour;
    TextView NameT;
    ImageLoader imageLoader ;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Stored org id from preferences; it is sent with the request, and the row whose org_orgid
     * equals it starts out checked.
     */
    String orgid;
    ArrayList<JSONObject> arrayList;
String customr_id;


    /**
     * Launch source: "dashboard" enables the up arrow and stops the automatic pick of a lone
     * organization; any other value, or a missing extra, counts as "changeOrg".
     */
    String from="changeOrg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_organization);
        listView=(ListView)findViewById(R.id.listView);

        Roboto_Thin = Typeface.createFromAsset(getAssets(),"font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(),"font/Droid_Sans/DroidSans.ttf");

        colour=getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Organizations</font>"));



        // Both missing extras and a failed read fall back to "changeOrg", so from is never null
        // before the equals checks below.
        Bundle b = getIntent().getExtras();

        if(b!=null){
            try {
                from = b.getString("from", "changeOrg");
            }catch (Exception e){
                from="changeOrg";
                e.printStackTrace();
            }
        }else{
            from="changeOrg";
        }
        if(from.equals("dashboard")){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        }



        // This is the same preference file the selection code writes to. If userid or orgid is
        // absent, it reads as null, and string concatenation puts "null" into the query.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        userid=prefs.getString("parentuserid",null);
        orgid=prefs.getString("orgid",null);

        imageLoader = new ImageLoader(this);

        TextView title=(TextView)findViewById(R.id.title);

        // The list stays empty until the response arrives.
        loadOrgName();

    }


    /**
     * Requests the user's organizations, then either auto-selects one or fills the list. The
     * progress dialog stays up until either listener runs. Parsing expects Response[0][0] to carry
     * _logmessage and _logcode. Any other code, or any JSON shape error caught below, shows the
     * network-problem toast.
     */
    private void loadOrgName() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String PATH = "http://203.0.113.10:6600/getOrganizationByUserId?userid=" + userid + "&orgid=" + orgid;
        Log.d("fdddback",PATH);

        // Only spaces are escaped, as %20; other characters in userid or orgid go into the URL
        // unchanged.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, PATH.replace(" " , "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Dismiss is wrapped so that an exception from it cannot stop the
                            // parsing below.
                            progressDialog.dismiss();
                        }catch (Exception e){}
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            result = new JSONArray();

                            result = responseObject.getJSONArray("Response");

                            JSONObject register_object = new JSONObject();


                            register_object = result.getJSONArray(0).getJSONObject(0);
                            String msg = register_object.getString("_logmessage");
                            String type = register_object.getString("_logcode");

                            // Only this code counts as success. SHOW_DASHBOARD is reset to true
                            // first, so the optional settings below are the only thing that can
                            // turn it off for this reply.
                            if (type.equals("6774")) {

                                Constantss.SHOW_DASHBOARD=true;

                                int len_organization = result.getJSONArray(1).length();
                                // With an empty organization list nothing is shown and no toast
                                // appears.
                                if(len_organization>0) {

                                    org_names_array = new ArrayList<>();

                                    for (int i = 0; i < result.getJSONArray(1).length(); i++) {

                                        org_names_array.add(result.getJSONArray(1).getJSONObject(i));
                                    }
                                    try{
                                    // The settings block is optional: a missing third element
                                    // throws, the exception is ignored, and SHOW_DASHBOARD stays
                                    // true. A value that getString reads as "0" (number 0 or
                                    // string "0") turns the dashboard off; "1" keeps it on.
                                    if(result.getJSONArray(2).getJSONObject(0).has("showdashboard")){
                                       String showdashboard=result.getJSONArray(2).getJSONObject(0).getString("showdashboard");
                                       if(showdashboard.equals(0) || showdashboard.equals("0")){
                                           Constantss.SHOW_DASHBOARD=false;
                                       }
                                    }
                                    }catch (Exception e){}


                                    // Reached only with size at least 1, so this fires for exactly
                                    // one organization. In that case row 0 is stored and the list
                                    // is never shown. When opened from the dashboard, even a
                                    // single organization is listed instead.
                                    if(org_names_array.size()<=1 && !from.equals("dashboard")) {
                                        String uid="0";
                                        // These locals shadow the orgid field, so the field keeps
                                        // its earlier value.
                                        String orgid="0";
                                        String orgname="0";

                                        String parent_org_id="0";


                                        // If org_userid, org_orgid or org_orgname is missing, the
                                        // catch skips every put and the commit, so the preferences
                                        // keep their old values; the resets and navigation below
                                        // still run.
                                        try {
                                            uid = org_names_array.get(0).getString("org_userid");
                                            orgid = org_names_array.get(0).getString("org_orgid");
                                            orgname = org_names_array.get(0).getString("org_orgname");

                                            try{
                                                parent_org_id= org_names_array.get(0).getString("parentorgid");
                                            }catch (Exception e){}

                                            editor.putString("userid", uid);
                                            editor.putString("orgid", orgid);
                                            editor.putString("organization_name", orgname);
                                            // parentuserid is set to the same id as userid.
                                            editor.putString("parentuserid", uid);
                                            editor.putString("parentorgid", parent_org_id);
                                            editor.commit();
                                        } catch (Exception e) {

                                        }


                                        // Resets per-organization settings in Constantss to their
                                        // defaults, so nothing from a previously chosen
                                        // organization carries over.
                                        Constantss.IS_ADMIN = 0;
                                        Constantss.buyClick = 0;
                                        Constantss.spinerSelect = 0;
                                        Constantss.IS_GST_ENABLE = 1;
                                        Constantss.USER_NAMES_ARRAY = new ArrayList<>();
                                        Constantss.COUSTOMER_STAGE_ARRAY = new ArrayList<>();


                                        Constantss.INVOICE_NAME = "Invoice";
                                        Constantss.QUOTATION_NAME = "Quotation";
                                        Constantss.PAYMENT_NAME = "Payment";

                                        Constantss.INVOICE_ACTIVE = true;
                                        Constantss.QUOTATION_ACTIVE = true;
                                        Constantss.PAYMENT_ACTIVE = true;
                                        Constantss.OUTSTANDING_ACTIVE=true;
                                        Constantss.EVENT_ACTIVE=true;
                                        Constantss.NOTE_ACTIVE=true;
                                        Constantss.WISH_ACTIVE=true;


                                        // The auto-pick path marks the session as
                                        // single-organization; the list path sets this true
                                        // instead.
                                        Constantss.HAVE_MULTIPLE_LOGIN=false;



                                        Constantss.SHOW_INVOICE_CREATEDDATE=false;
                                        Constantss.SHOW_QUATION_CREATEDDATE=false;

                                        Constantss.SHOW_INDIVIDUAL_ACHIVEMENT_REPORT=false;
                                        Constantss.SHOW_SS_PURCHASE_SALES_REPORT=false;
                                        Constantss.SHOW_PRODUCT_BASED_REPORT=false;




                                        // finish comes before startActivity. The NEW_TASK and
                                        // CLEAR_TASK flags also clear the back stack, so Back
                                        // cannot return to this screen.
                                        finish();




                                        // The destination follows SHOW_DASHBOARD as set from this
                                        // reply.
                                        if(Constantss.SHOW_DASHBOARD) {
                                            Intent intent = new Intent(getApplicationContext(), SyncActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }

                                        else{


                                            Intent intent = new Intent(getApplicationContext(), CustomerListNew.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }
                                        // Returning here skips building the adapter.
                                        return;



                                    }


                                    // The adapter gets the same list object that the click handler
                                    // indexes, so row positions match.
                                    OrgNameAdapter adapter = new OrgNameAdapter(ChangeOrganization.this, org_names_array);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();

                                    // Set only when the list is shown. The row click reset leaves
                                    // this value alone, so it stays true after a manual choice.
                                    Constantss.HAVE_MULTIPLE_LOGIN=true;


                                }



                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry there is a network problem", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network problem", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(ChangeOrganization.this,error.toString(),Toast.LENGTH_LONG).show();
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // 50,000 ms timeout with 0 retries, so a slow server leads to a single error callback
        // rather than a resend.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Adapter over the organization rows, with one radio button per row. getItem and getItemId
     * return fixed values, so rows are identified only by the position stored in each view's tag.
     */
    public class OrgNameAdapter extends BaseAdapter
    {
        Context context;
        LayoutInflater inflater;
        ArrayList<JSONObject> settings;
        ImageLoader imageLoader;
        String status;
        JSONObject object;

        public OrgNameAdapter(Context context, ArrayList<JSONObject> apps) {
            this.context = context;
            settings = apps;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled views are reused, which is why each bind below resets the check state and
            // the tags.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.row_change_organization, null);

            try {

                TextView orgname = (TextView) convertView.findViewById(R.id.orgname);
                final RadioButton radiobutton = (RadioButton) convertView.findViewById(R.id.radiobutton);

                orgname.setText(settings.get(position).getString("org_orgname"));
                radiobutton.setChecked(false);

                // The click handler reads the position back from this tag, so a recycled view
                // reports the row it currently shows.
                radiobutton.setTag(position);

                orgname.setTag(position);

                try {

                    // Marks the stored organization. For example, a stored orgid "12" checks the
                    // row whose org_orgid is "12".
                    if (org_names_array.get(position).getString("org_orgid").toString().equals(orgid)) {

                        radiobutton.setChecked(true);

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                radiobutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Performs the same save, reset and navigation as the auto-pick path in
                        // loadOrgName. Unlike that path, it leaves HAVE_MULTIPLE_LOGIN unchanged.
                        String parent_org_id="0";
                        String uid="0";
                        String orgid="0";
                        String orgname="0";



                        int position=(int)radiobutton.getTag();

                        try {
                            uid = org_names_array.get(position).getString("org_userid");
                            orgid = org_names_array.get(position).getString("org_orgid");
                            orgname = org_names_array.get(position).getString("org_orgname");
                            // parentorgid is optional and defaults to "0".
                            try {
                                parent_org_id = org_names_array.get(position).getString("parentorgid");
                            }catch (Exception e){}

                            editor.putString("userid", uid);
                            editor.putString("orgid", orgid);
                            editor.putString("organization_name", orgname);
                            editor.putString("parentuserid", uid);
                            editor.putString("parentorgid", parent_org_id);

                            // commit writes synchronously, so the next screen reads the new ids.
                            editor.commit();

                            Constantss.IS_ADMIN = 0;
                            Constantss.buyClick = 0;
                            Constantss.spinerSelect = 0;
                            Constantss.IS_GST_ENABLE = 1;
                            Constantss.USER_NAMES_ARRAY = new ArrayList<>();
                            Constantss.COUSTOMER_STAGE_ARRAY = new ArrayList<>();


                            Constantss.INVOICE_NAME = "Invoice";
                            Constantss.QUOTATION_NAME = "Quotation";
                            Constantss.PAYMENT_NAME = "Payment";

                            Constantss.INVOICE_ACTIVE = true;
                            Constantss.QUOTATION_ACTIVE = true;
                            Constantss.PAYMENT_ACTIVE = true;
                            Constantss.OUTSTANDING_ACTIVE=true;
                            Constantss.EVENT_ACTIVE=true;
                            Constantss.NOTE_ACTIVE=true;
                            Constantss.WISH_ACTIVE=true;

                            Constantss.SHOW_INVOICE_CREATEDDATE=false;
                            Constantss.SHOW_QUATION_CREATEDDATE=false;
                            Constantss.SHOW_INDIVIDUAL_ACHIVEMENT_REPORT=false;
                            Constantss.SHOW_SS_PURCHASE_SALES_REPORT=false;
                            Constantss.SHOW_PRODUCT_BASED_REPORT=false;

                            finish();

                            if(Constantss.SHOW_DASHBOARD) {
                                Intent intent = new Intent(getApplicationContext(), SyncActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            else{
                                Intent intent = new Intent(getApplicationContext(), CustomerListNew.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }


                        }catch (Exception e){
                            // Any required key missing ends the handler here: nothing is saved and
                            // the screen stays open.
                            e.printStackTrace();

                        }

                    }
                });


            } catch (Exception ex) {

                ex.printStackTrace();

            }
            return convertView;


        }


    }

    /**
     * The up arrow is shown only when launched from the dashboard, and it behaves as Back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
