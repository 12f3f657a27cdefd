package com.crm.tigris.tig.Util;

import org.json.JSONObject;

/** Receives the answer of a {@link NetworkFunctions} call. */
public interface OnNetworkFunctionResponseListener {

    /** The whole parsed answer, e.g. {"Response":[...]}. */
    void onDataRecievedSuccess(JSONObject response);

    /** The request failed or the answer was no JSON object. */
    void onDataRecievedError(String error);
}
