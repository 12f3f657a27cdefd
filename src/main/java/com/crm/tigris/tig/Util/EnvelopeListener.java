package com.crm.tigris.tig.Util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The answer of a {@link NetworkFunctions} call as the screens read it: the progress dialog (if
 * any) is dismissed on the answer and on a failure (a network failure NetworkFunctions has shown
 * as "check your internet connection"); the status of the {"Response":[[{"_logcode","_logmessage"}],...]}
 * envelope is read: a success code hands the Response array to {@link #onSuccess}, any other
 * code shows the server's _logmessage as a toast.
 */
public abstract class EnvelopeListener implements OnNetworkFunctionResponseListener {

    private final Context context;
    private final Dialog progressDialog;
    private final List<String> successCodes;

    public EnvelopeListener(Context context, Dialog progressDialog, String... successCodes) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.successCodes = Arrays.asList(successCodes);
    }

    /** The query parameters of a GET call from name, value pairs; a null value is sent as "null". */
    public static JSONObject params(String... namesAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                params.put(namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /** The server answered with a success code: result is the whole Response array. */
    protected abstract void onSuccess(JSONArray result) throws JSONException;

    @Override
    public void onDataRecievedSuccess(JSONObject response) {
        dismiss();
        try {
            JSONArray result = response.getJSONArray("Response");
            JSONObject status = result.getJSONArray(0).getJSONObject(0);
            if (successCodes.contains(status.getString("_logcode"))) {
                onSuccess(result);
            } else {
                Toast.makeText(context.getApplicationContext(), status.getString("_logmessage"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataRecievedError(String error) {
        dismiss();
    }

    private void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
