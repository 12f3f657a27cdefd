/*
 * Runs a product download as soon as the screen opens, then moves on to the navigation screen.
 * onCreate binds the progress bar and calls syncProducts. syncProducts builds a GET request from
 * the user and organization ids and the organization's last stored sync time, all read from the
 * "User" preferences. The JSON reply is checked and its detail arrays go to DBManager. DBManager's
 * listener callbacks move the progress bar and, on completion, save the server's sync time for the
 * next request. Server messages, parse failures and network errors show a toast and call moveNext
 * instead.
 */
package com.crm.tigris.tig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tig.Util.Database.DBManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncActivity extends AppCompatActivity {

    /**
     * Preferences file "User" holds userid and orgid, and for each organization its last sync time
     * under the key orgid + "updateddate".
     */
    private SharedPreferences prefs;
    /**
     * Sync time used for the current request, taken from preferences or from a fixed fallback
     * timestamp.
     */
    String lastStoredsync;
    Context context;
    /**
     * Its maximum and position come from DBManager's callbacks, or it is forced to 1 of 1 when no
     * product data arrives.
     */
    ProgressBar progressProduct;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        prefs = getApplicationContext().getSharedPreferences("User",
                MODE_PRIVATE);
        progressProduct = (ProgressBar) findViewById(R.id.progressBarProduct);
        context = this.getApplicationContext();
        // The download starts at once; no user action is needed first.
        syncProducts();

    }

    public void syncProducts() {
        // If either id has not been stored it is null, and string concatenation puts the text
        // "null" into the URL.
        String userid = prefs.getString("userid", null);
        String orgid = prefs.getString("orgid", null);
        // Because the key is prefixed with orgid, each organization keeps its own last sync time;
        // the fallback applies until a first sync has stored one.
        lastStoredsync = prefs.getString(orgid + "updateddate", "2016-07-02T10:31:27.000Z");
        // The stored UTC time is shifted to the device zone with the same pattern. The 'T' then
        // becomes a space and the ".000Z" suffix becomes one trailing space, leaving a "yyyy-MM-dd
        // HH:mm:ss " value for updateddate.
        String urls = "http://203.0.113.10:6600/getproductswithcategory_v3?userid=" + userid + "&orgid=" + orgid + "&page=0&search=&updateddate=" + Utils.uTCToLocal("yyyy-MM-dd'T'HH:mm:ss.000'Z'", "yyyy-MM-dd'T'HH:mm:ss.000'Z'", lastStoredsync).replace('T', ' ').replace(".000Z", " ");
        // Spaces, including the trailing one left by the conversion, are sent as %20; no other
        // characters are encoded.
        StringRequest stingRequest = new StringRequest(Request.Method.GET, urls.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        String userid = prefs.getString("userid", null);
                        String orgid = prefs.getString("orgid", null);
                        // Collects the detail arrays handed to DBManager.insert; it stays empty
                        // when element 2 of Response is empty.
                        JSONArray array = new JSONArray();

                        try {
                            final JSONObject object = new JSONObject(response);
                            // Response is read by position: element 0 holds the status object,
                            // element 1 the sync time, and elements from 2 on the product detail
                            // arrays.
                            final JSONArray finalResult = object.getJSONArray("Response");

                            // The callbacks set the bar's maximum, advance it, and on completion
                            // store the new sync time and leave the screen.
                            final DBManager dbManager = new DBManager(getApplicationContext(), userid, orgid, orgid, new DBHandlerListener() {
                                @Override
                                public void getTotalCount(int count) {
                                    progressProduct.setMax(count);
                                }

                                @Override
                                public void syncProgress(int progressCount) {
                                    progressProduct.setProgress(progressCount);
                                }

                                @Override
                                public void onSyncComplete() {
                                    if (finalResult.length() == 0) {
                                        progressProduct.setMax(1);
                                        progressProduct.setProgress(1);
                                    }
                                    String syncTime = null;
                                    try {
                                        // Reads synctime from the first object of element 1. If it
                                        // is missing, null is written; putString with null removes
                                        // the key, so the next sync falls back to the default
                                        // timestamp.
                                        syncTime =object.getJSONArray("Response").getJSONArray(1).getJSONObject(0).get("synctime").toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    editor = prefs.edit();
                                    editor.putString(orgid + "updateddate", syncTime);
                                    // commit writes synchronously, so the new time is saved before
                                    // moveNext leaves the screen.
                                    editor.commit();
                                    moveNext();
                                }

                                @Override
                                public void onSyncError() {

                                }
                            });

                            ArrayList<JSONObject> myArray = new ArrayList<JSONObject>();
                            JSONObject outObj = finalResult.getJSONArray(0).getJSONObject(0);
                            outObj.getString("_logmessage");
                            // Only status code "6120" continues to the download. Any other code
                            // shows the server's _logmessage and moves on.
                            String code = outObj.getString("_logcode");
                            if (code.equals("6120")) {
                                JSONArray array1 = new JSONArray();
                                try {
                                    // With fewer than three elements there is no product data: the
                                    // bar is filled, the screen advances, and the sync time is not
                                    // updated.
                                    array1 = finalResult.getJSONArray(2);
                                } catch (Exception e) {
                                    progressProduct.setMax(1);
                                    progressProduct.setProgress(1);
                                    moveNext();
                                    return;
                                }

                                if (array1.length() != 0) {
                                    finalResult.getJSONArray(2).getJSONObject(0);
                                    JSONArray DetailArray = finalResult.getJSONArray(2);

                                    for (int i = 0; i < DetailArray.length(); i++) {

                                        myArray.add(DetailArray.getJSONObject(i));
                                    }

                                    // Copies elements from index 2 up to, but not including, the
                                    // last one; for a Response of length 5 that is indices 2 and
                                    // 3.
                                    for (int i = 2; i < finalResult.length() - 1; i++) {

                                        array.put((finalResult.getJSONArray(i)));
                                    }

                                    // myArray only holds element 2's objects for this emptiness
                                    // check; insert receives array.
                                    if (myArray.isEmpty()) {
                                        Toast.makeText(getApplicationContext(), "No Product found",
                                                Toast.LENGTH_LONG).show();
                                    } else {

                                        // The database is opened just for the insert and closed
                                        // right after it.
                                        dbManager.open();
                                        dbManager.insert(array);
                                        dbManager.close();

                                    }
                                } else {
                                    // When element 2 is empty, insert is still called, with the
                                    // empty array.
                                    dbManager.open();
                                    dbManager.insert(array);
                                    dbManager.close();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), outObj.getString("_logmessage"), Toast.LENGTH_LONG).show();
                                moveNext();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any JSON that does not match the expected layout ends up here and is
                            // reported as a network problem before advancing.
                            Toast.makeText(getApplicationContext(), "Sorry there is a network problem", Toast.LENGTH_LONG).show();
                            moveNext();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Timeouts and HTTP failures arrive here; the screen advances without changing the
                // stored sync time.
                Toast.makeText(getApplicationContext(), "Sorry there is a network problem", Toast.LENGTH_LONG).show();
                moveNext();
            }
        });
        // A new request queue is created on each call of syncProducts.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stingRequest);
        // A 50-second timeout with zero retries, so a slow server fails once and goes to the error
        // listener.
        stingRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    private void moveNext() {
        Intent i = new Intent(getApplicationContext(), Salespad_navigation.class);
        // Clearing the task removes this activity from the back stack, so Back cannot return to
        // the sync screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
