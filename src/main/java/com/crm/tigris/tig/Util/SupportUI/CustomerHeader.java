package com.crm.tigris.tig.Util.SupportUI;

import android.app.Activity;

import com.crm.tigris.tig.R;

import org.json.JSONException;
import org.json.JSONObject;

/** The customer header (R.id.customerHeader) of the screens that CustomerDetails opens with the customer row in "data". */
public class CustomerHeader {

    /** Fills the header from the row through SupportUI and returns the row (an empty one if data is no JSON object). */
    public static JSONObject show(Activity activity, String data) {
        try {
            JSONObject customer = new JSONObject(data);
            new SupportUI(activity, activity.findViewById(R.id.customerHeader), customer.optString("photo1"), customer.optString("customerstage"), customer.optString("companyname"), customer.optString("contactname"));
            return customer;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
