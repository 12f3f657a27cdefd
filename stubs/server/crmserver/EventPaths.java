/*
 * Part of the CRM server stand-in: the paths for the events list.
 * Reads the table `appointments` {appointmentid, customerid, orgid, userid, typeofapp,
 * purposeofvisit, comments, appdatetime (UTC text), iscompleted 0|1, iscancelled 0|1, visittime}
 * that ActivityPaths writes (/add_appoinment, /edit_appoinment; see its top comment). Seeded rows carry `days`/`hour`
 * instead of appdatetime (an offset from today, so the seed stays upcoming/delayed).
 * Rows go out joined with the customer (companyname, contactname, photo1, customerstage,
 * customeruid) and the assigned user's fullname (user_name); iscompleted as {"data":[0|1]}.
 * The events of a user are their own and those of the users under them (unless onlyuserdata=1).
 * /appoinment_to_visit marks the event completed (visittime) and adds a VISIT row to `activities`
 * as ActivityPaths writes visits (subject = purposeofvisit, description = comments, typeofapp "Visit",
 * createddate = tempdate = the visit time, plus appointmentid).
 * /cancel_appointment marks it cancelled: it is listed no more.
 */
package crmserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class EventPaths {

    static final int PAGE = 10;

    static void register(CrmServer s) throws Exception {
        Store st = s.store;
        st.fromToday("appointments", "appdatetime");

        s.route("/getappoinment_by_time_v3", req -> {
            long from = Store.millis(req.p("date_start", "1970-01-01"));
            long to = Store.millis(req.p("date_end", "2100-01-01"));
            List<JSONObject> rows = events(st, req);
            rows.removeIf(a -> Store.millis(a.optString("appdatetime")) < from || Store.millis(a.optString("appdatetime")) >= to);
            rows.sort(Comparator.comparingLong(a -> Store.millis(a.optString("appdatetime"))));
            return CrmServer.reply("6013", "Events", page(st, rows, req.i("page", 0)));
        });

        s.route("/appoinment_list_v3", req -> {
            List<JSONObject> rows = events(st, req);
            rows.sort(Comparator.comparingLong((JSONObject a) -> Store.millis(a.optString("appdatetime"))).reversed());
            return CrmServer.reply("6013", "Events", page(st, rows, req.i("page", 0)));
        });

        s.route("/appoinment_to_visit", req -> {
            JSONObject a = open(st, req.p("appoinment_id"), req.p("org_id"));
            long visit;
            try {
                visit = Store.millis(req.p("visit_time", ""));
            } catch (IllegalArgumentException e) {
                return CrmServer.reply("6083", "Visit time is required");
            }
            if (a == null) return CrmServer.reply("6083", "Event not found");
            a.put("iscompleted", 1).put("visittime", Store.utc(new Date(visit)));
            String when = a.getString("visittime");
            JSONObject u = st.find("users", "userid", req.p("user_id"));
            st.insert("activities", "activity_id", new JSONObject()
                    .put("customerid", a.get("customerid")).put("orgid", a.get("orgid"))
                    .put("userid", u == null ? req.p("user_id") : u.get("userid"))
                    .put("fullname", u == null ? "" : u.optString("fullname")).put("activitytype", "VISIT")
                    .put("subject", a.optString("purposeofvisit")).put("description", a.optString("comments"))
                    .put("createddate", when).put("tempdate", when).put("typeofapp", "Visit")
                    .put("appointmentid", a.get("appointmentid"))
                    .put("galleryactivityType", "null").put("galleryjson", "null"));
            return CrmServer.reply("6082", "Event completed");
        });

        s.route("/cancel_appointment", req -> {
            JSONObject a = open(st, req.p("appointment_id"), req.p("org_id"));
            if (a == null) return CrmServer.reply("8085", "Event not found");
            a.put("iscancelled", 1);
            return CrmServer.reply("8084", "Event cancelled");
        });
    }

    /** The open (not cancelled) event of the organisation, or null. */
    private static JSONObject open(Store st, String id, String orgid) throws Exception {
        JSONObject a = st.find("appointments", "appointmentid", id);
        if (a == null || !String.valueOf(a.opt("orgid")).equals(orgid) || a.optInt("iscancelled") == 1 || completed(a) == 1) return null;
        return a;
    }

    private static int completed(JSONObject a) {
        Object c = a.opt("iscompleted");
        if (c instanceof JSONObject) return ((JSONObject) c).optJSONArray("data").optInt(0);
        return a.optInt("iscompleted");
    }

    /** The user's (and their team's) events of the organisation, by iscompleted and type. */
    private static List<JSONObject> events(Store st, CrmServer.Req req) throws Exception {
        Set<String> users = new TreeSet<>();
        users.add(req.p("user_id", ""));
        if (req.i("onlyuserdata", 0) != 1) {
            for (JSONObject u : CorePaths.usersUnder(st, req.p("user_id", ""))) users.add(u.optString("userid"));
        }
        String type = req.p("type", "");
        String done = req.p("iscompleted", "");
        return st.rows("appointments", a -> String.valueOf(a.opt("orgid")).equals(req.p("org_id"))
                && users.contains(String.valueOf(a.opt("userid"))) && a.optInt("iscancelled") != 1
                && (done.isEmpty() || String.valueOf(completed(a)).equals(done))
                && (type.isEmpty() || a.optString("typeofapp").equals(type)));
    }

    /** One page of rows as the list reads them. */
    private static JSONArray page(Store st, List<JSONObject> rows, int page) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = page * PAGE; i >= 0 && i < rows.size() && i < (page + 1) * PAGE; i++) {
            JSONObject a = rows.get(i);
            JSONObject c = st.find("customers", "customerid", a.opt("customerid"));
            JSONObject u = st.find("users", "userid", a.opt("userid"));
            String uid = c == null ? "" : c.optString("customeruid");
            out.put(new JSONObject(a.toString())
                    .put("iscompleted", new JSONObject().put("type", "Buffer").put("data", new JSONArray().put(completed(a))))
                    .put("companyname", c == null ? "" : c.optString("companyname"))
                    .put("contactname", c == null ? "" : c.optString("contactname"))
                    .put("photo1", c == null ? "" : c.optString("photo1"))
                    .put("customerstage", c == null ? "" : c.optString("customerstage"))
                    .put("customeruid", uid.isEmpty() ? JSONObject.NULL : uid)
                    .put("user_name", u == null ? "" : u.optString("fullname"))
                    .put("purposeofvisit", a.optString("purposeofvisit"))
                    .put("comments", a.optString("comments"))
                    .put("typeofapp", a.optString("typeofapp")));
        }
        return out;
    }
}
