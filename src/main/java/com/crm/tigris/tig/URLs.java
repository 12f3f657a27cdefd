/*
 * Holds the fixed server endpoints and a few shared display strings as static constants.
 */
package com.crm.tigris.tig;

public class URLs {

    /**
     * Each endpoint URL ends in "?", so the query string is appended directly after it.
     */
    public static final String CUSTOMER_LOCATION_URL = "http://203.0.113.10:6600/get_customer_position?";
    public static final String CUSTOMER_LIST_URL = "http://203.0.113.10:6600/listCustomer?";
    public static final String SALES_LIST_URL = "http://203.0.113.10:6600/sales_listMultiple?";
    public static final String FEEDBACK_LIST_URL = "http://203.0.113.10:6600/list_feadback?";
    public static final String WISH_LIST_URL = "http://203.0.113.10:6600/wish_listMultiple?";
    public static final String APPOINTMENT_LIST_URL = "http://203.0.113.10:6600/appoinment_list_v3?";
    public static final String TASK_LIST_URL = "http://203.0.113.10:6600/task_list?";
    public static final String SALES_REPORT_URL = "http://203.0.113.10:6600/monthly_sales_report_multiple?";
    public static final String APPOINTMENT_LIST_BY_TIME_URL = "http://203.0.113.10:6600/getappoinment_by_time_v3?";
    public final static String PAYMENT_LIST_URL = "http://203.0.113.10:6600/getpaymentlistbyorganization?";
    /**
     * imageUrl and serverip have no scheme prefix, unlike the endpoint URLs.
     */
    public static final String imageUrl = "203.0.113.20/Salespad/";
    /**
     * A single character written as a Unicode escape.
     */
    public static final String currency = "\u20b9";
    public final static String serverip = "203.0.113.10:6600";
    public final static String networkError = "check your internet connection";
    /**
     * These two follow the same form as the endpoints above and also end in "?".
     */
    public final static String CUSTOMERVISITLISTTODAY="http://203.0.113.10:6600/customerVisitListToday?";
    public final static String CUSTOMERVISITSTAGETODAY="http://203.0.113.10:6600/customerVisitStageToday?";

}
