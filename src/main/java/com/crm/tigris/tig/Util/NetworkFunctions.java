/*
 * Sends one request to the CRM server per call using Volley, building a new StringRequest and a
 * new queue each time, with a 50-second timeout and no retries. The response text is parsed into a
 * JSONObject and passed to onDataRecievedSuccess. Text that is not a JSON object goes to
 * onDataRecievedError, and a Volley error shows a connection toast before reaching
 * onDataRecievedError. Any method other than exactly "POST", including null or "post", is sent as
 * GET.
 */
package com.crm.tigris.tig.Util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * Calls a path of the CRM server: "GET" sends the fields of the JSON object as query parameters,
 * "POST" sends the JSON object as the body. The parsed answer goes to the listener.
 */
public class NetworkFunctions {

    /**
     * Every path is appended to this base as it is, so paths must start with "/".
     */
    public static final String BASE_URL = "http://203.0.113.10:6600";

    private final Context context;
    private final OnNetworkFunctionResponseListener listener;

    public NetworkFunctions(Context context, OnNetworkFunctionResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void getJsonobjectfromURL(String path, final JSONObject params, String method) {
        StringRequest stringRequest;
        Response.Listener<String> onResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jObj;
                try {
                    // An answer that is a JSON array, HTML or empty text fails here and is
                    // reported as an error instead of a success.
                    jObj = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onDataRecievedError(e.getMessage());
                    return;
                }
                // This call sits outside the try, so an exception thrown by the listener is not
                // mistaken for a parse error.
                listener.onDataRecievedSuccess(jObj);
            }
        };
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for every failure, including timeouts and server error
                // statuses, so the toast appears even when the connection works.
                Toast.makeText(context.getApplicationContext(), "check your internet connection", Toast.LENGTH_LONG).show();
                listener.onDataRecievedError(String.valueOf(error));
            }
        };
        // The comparison is case-sensitive.
        if ("POST".equals(method)) {
            String url = BASE_URL + path;
            Log.i("url", url);
            stringRequest = new StringRequest(Request.Method.POST, url, onResponse, onError) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    try {
                        // Null params send an empty JSON object as the body.
                        return (params == null ? "{}" : params.toString()).getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always supported in Java, so this branch does not occur in
                        // practice.
                        return null;
                    }
                }
            };
        } else {
            // appendQueryParameter encodes each value. For example, {"user_id":"5","org_id":"2"}
            // turns "/users_under_me" into ".../users_under_me?user_id=5&org_id=2", in the order
            // the keys iterate.
            Uri.Builder builder = Uri.parse(BASE_URL + path).buildUpon();
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // String.valueOf turns a JSON null or missing value into the text "null".
                    builder.appendQueryParameter(key, String.valueOf(params.opt(key)));
                }
            }
            String url = builder.build().toString();
            Log.i("url", url);
            stringRequest = new StringRequest(Request.Method.GET, url, onResponse, onError);
        }
        // Each call gets its own request queue; nothing is shared between calls.
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        int socketTimeout = 50000;//50 seconds
        // With zero retries the request is tried once, for up to 50 seconds, and the backoff
        // multiplier has no effect.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Volley delivers the response and error callbacks on the main thread, so the listeners
        // above can show toasts and touch views.
        requestQueue.add(stringRequest);
    }
}
