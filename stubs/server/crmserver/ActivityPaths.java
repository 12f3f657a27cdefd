/*
 * Part of the CRM server stand-in: the paths for notes, events, visits, payments, expenses, gallery.
 * Tables written here (ids are numbers, times UTC text yyyy-MM-dd'T'HH:mm:ss.SSS'Z'):
 * - activities (shared, the CustomerDetails timeline): {activity_id, customerid, orgid, userid, fullname (the
 *   user's), activitytype, subject, description, createddate, tempdate, typeofapp, galleryactivityType,
 *   galleryjson ("null" until a picture is saved)}. Per type:
 *   FEEDBACK (a note): subject, description.
 *   APPOINTMENT (an event): subject = purposeofvisit, description = comments, tempdate = appdatetime,
 *     typeofapp = the event type, appointmentid (its row in appointments).
 *   VISIT: subject = purpose, description, typeofapp "Visit", tempdate = createddate.
 *   PAYMENT: subject = amount, description = mode of pay and comments, paymentid (its row in payments).
 *   EXPENSE (only when made for a customer): subject = category, description, expenseid.
 * - appointments (read by EventPaths): {appointmentid, customerid, orgid, userid, typeofapp, purposeofvisit,
 *   comments, appdatetime, iscompleted 0, iscancelled 0, createddate, activity_id}.
 * - payments: {paymentid, customerid, orgid, userid, amount (number text), modeofpay, comments, createddate,
 *   activity_id}. A customer's outstanding amount drops by the sum of its payments.
 * - expenses: {expenseid, orgid, userid, customerid ("" when none), category, amount (whole number text),
 *   description, expensedate, galleryjson ("" until a picture is saved), activity_id}. Seeded rows carry
 *   `days` (an offset from today) instead of expensedate.
 * - gallery: {galleryid, customerid, orgid, userid, activityid, activitytype (note|payment|expense),
 *   galleryjson (text [{"Image":[{fileName, thumburl, mainurl}]}]), createddate}; /save_gallery also copies
 *   the type and galleryjson onto the activity (or expense) it belongs to.
 * Read: customers, users, eventtypes.
 */
package crmserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

class ActivityPaths {

    static void register(CrmServer s) throws Exception {
        Store st = s.store;
        st.fromToday("expenses", "expensedate");

        s.route("/getEventType", req -> {
            JSONArray types = new JSONArray();
            for (JSONObject t : st.rows("eventtypes", t -> t.opt("orgid").toString().equals(req.p("orgid"))))
                types.put(new JSONObject().put("stagename", t.optString("stagename")));
            return CrmServer.reply("6447", "Event types", types);
        });

        s.route("/add_feadback", req -> {
            if (req.p("subject", "").trim().isEmpty()) return CrmServer.reply("6032", "Subject is required");
            JSONObject a = activity(st, req, "FEEDBACK", req.p("subject"), req.p("description", ""));
            return CrmServer.reply("6031", "Note added", new JSONObject().put("id", a.get("activity_id")));
        });

        s.route("/add_appoinment", req -> {
            String error = eventError(req);
            if (error != null) return CrmServer.reply("6042", error);
            JSONObject ap = st.insert("appointments", "appointmentid", new JSONObject()
                    .put("customerid", num(req.p("customerid"))).put("orgid", num(req.p("orgid")))
                    .put("userid", num(req.p("userid"))).put("iscompleted", 0).put("iscancelled", 0)
                    .put("createddate", Store.nowUtc()));
            JSONObject a = activity(st, req, "APPOINTMENT", "", "").put("appointmentid", ap.get("appointmentid"));
            ap.put("activity_id", a.get("activity_id"));
            setEvent(ap, a, req);
            return CrmServer.reply("6041", "Event added", new JSONObject().put("id", ap.get("appointmentid")));
        });

        s.route("/edit_appoinment", req -> {
            JSONObject ap = st.find("appointments", "appointmentid", req.p("appointmentid"));
            if (ap == null || !ap.opt("orgid").toString().equals(req.p("orgid"))) return CrmServer.reply("6044", "Event not found");
            String error = eventError(req);
            if (error != null) return CrmServer.reply("6044", error);
            JSONObject a = st.find("activities", "activity_id", ap.opt("activity_id"));
            setEvent(ap, a, req);
            return CrmServer.reply("6043", "Event updated", new JSONObject().put("id", ap.get("appointmentid")));
        });

        s.route("/add_visit", req -> {
            if (req.p("purpose", "").trim().isEmpty()) return CrmServer.reply("6062", "Purpose is required");
            JSONObject a = activity(st, req, "VISIT", req.p("purpose"), req.p("description", ""));
            a.put("typeofapp", "Visit").put("tempdate", a.get("createddate"));
            JSONObject c = st.find("customers", "customerid", req.p("customerid"));
            List<String> address = new ArrayList<>();
            for (String k : new String[]{"address", "locality", "city"})
                if (c != null && !c.optString(k).isEmpty()) address.add(c.optString(k));
            return CrmServer.reply("6061", "Visit added", new JSONObject().put("id", a.get("activity_id"))
                    .put("createddate", a.get("createddate")).put("address", String.join(", ", address)));
        });

        s.route("/add_payment", req -> {
            BigDecimal amount = amount(req.p("amount", ""));
            String mode = req.p("modeofpay", "");
            if (amount == null || amount.signum() <= 0) return CrmServer.reply("6072", "Amount is required");
            if (mode.isEmpty() || mode.equals("Mode of pay")) return CrmServer.reply("6072", "Mode of pay is required");
            String comments = req.p("comments", "");
            JSONObject p = st.insert("payments", "paymentid", new JSONObject()
                    .put("customerid", num(req.p("customerid"))).put("orgid", num(req.p("orgid")))
                    .put("userid", num(req.p("userid"))).put("amount", amount.toPlainString())
                    .put("modeofpay", mode).put("comments", comments).put("createddate", Store.nowUtc()));
            JSONObject a = activity(st, req, "PAYMENT", amount.toPlainString(), comments.isEmpty() ? mode : mode + ": " + comments)
                    .put("paymentid", p.get("paymentid"));
            p.put("activity_id", a.get("activity_id")).put("createddate", a.get("createddate"));
            return CrmServer.reply("6071", "Payment added", new JSONObject().put("id", a.get("activity_id")));
        });

        s.route("/getpaymentlistbyorganization", req -> { // URLs.PAYMENT_LIST_URL
            JSONArray rows = new JSONArray();
            List<JSONObject> pays = st.rows("payments", p -> p.opt("orgid").toString().equals(req.p("orgid"))
                    && p.opt("customerid").toString().equals(req.p("customerid")));
            pays.sort((x, y) -> Long.compare(Store.millis(y.optString("createddate")), Store.millis(x.optString("createddate"))));
            for (JSONObject p : pays) rows.put(new JSONObject(p.toString()).put("fullname", fullname(st, p.opt("userid"))));
            return CrmServer.reply("6073", "Payments", rows);
        });

        s.route("/add_expense", req -> {
            if (req.p("category", "").trim().isEmpty()) return CrmServer.reply("6092", "Category is required");
            BigDecimal amount = amount(req.p("amount", ""));
            if (amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 0)
                return CrmServer.reply("6092", "Amount must be a whole number");
            String customer = req.p("customerid", "");
            JSONObject e = st.insert("expenses", "expenseid", new JSONObject()
                    .put("orgid", num(req.p("orgid"))).put("userid", num(req.p("userid")))
                    .put("customerid", customer.isEmpty() ? "" : num(customer)).put("category", req.p("category").trim())
                    .put("amount", amount.toBigInteger().toString()).put("description", req.p("description", ""))
                    .put("expensedate", Store.nowUtc()).put("galleryjson", ""));
            if (!customer.isEmpty()) {
                JSONObject a = activity(st, req, "EXPENSE", e.getString("category"), e.getString("description"))
                        .put("expenseid", e.get("expenseid"));
                e.put("activity_id", a.get("activity_id"));
            }
            return CrmServer.reply("6091", "Expense added", new JSONObject().put("id", e.get("expenseid")));
        });

        s.route("/save_gallery", req -> {
            String type = req.p("activitytype", "");
            String json = req.p("galleryjson", "[]");
            new JSONArray(json);
            JSONObject g = st.insert("gallery", "galleryid", new JSONObject()
                    .put("customerid", num(req.p("customerid", ""))).put("orgid", num(req.p("orgid")))
                    .put("userid", num(req.p("userid"))).put("activityid", req.p("activityid", ""))
                    .put("activitytype", type).put("galleryjson", json).put("createddate", Store.nowUtc()));
            Object activityId = req.p("activityid", "");
            if (type.equals("expense")) {
                JSONObject e = st.find("expenses", "expenseid", activityId);
                if (e != null) {
                    e.put("galleryjson", json);
                    activityId = e.opt("activity_id");
                }
            }
            JSONObject a = st.find("activities", "activity_id", activityId);
            if (a != null) a.put("galleryactivityType", type).put("galleryjson", json);
            return CrmServer.reply("6213", "Gallery saved", new JSONObject().put("id", g.get("galleryid")));
        });

        s.route("/customer_gallery", req -> {
            boolean expense = req.p("type", "").equals("expense");
            JSONArray rows = new JSONArray();
            for (JSONObject g : st.rows("gallery", g -> g.opt("orgid").toString().equals(req.p("orgid")) && (expense
                    ? g.optString("activitytype").equals("expense") && g.opt("userid").toString().equals(req.p("userid"))
                    : g.opt("customerid").toString().equals(req.p("customerid")))))
                rows.put(g);
            return CrmServer.reply("6215", "Gallery", rows);
        });

        s.route("/expenses_list_with_date", req -> {
            long from = Store.millis(req.p("date_start", "1970-01-01"));
            long to = Store.millis(req.p("date_end", "2100-01-01"));
            String customer = req.p("customerid", "");
            List<JSONObject> rows = st.rows("expenses", e -> e.opt("orgid").toString().equals(req.p("orgid"))
                    && e.opt("userid").toString().equals(req.p("userid"))
                    && (customer.isEmpty() || e.opt("customerid").toString().equals(customer))
                    && Store.millis(e.optString("expensedate")) >= from && Store.millis(e.optString("expensedate")) < to);
            rows.sort((x, y) -> Long.compare(Store.millis(y.optString("expensedate")), Store.millis(x.optString("expensedate"))));
            TreeSet<String> names = new TreeSet<>();
            for (JSONObject e : rows) names.add(e.optString("category"));
            // Response: status, the categories, one array of rows per category (same order), trailer
            List<Object> blocks = new ArrayList<>();
            JSONArray categories = new JSONArray();
            blocks.add(categories);
            for (String name : names) {
                categories.put(new JSONObject().put("category", name));
                JSONArray list = new JSONArray();
                for (JSONObject e : rows) {
                    if (!e.optString("category").equals(name)) continue;
                    JSONObject c = st.find("customers", "customerid", e.opt("customerid"));
                    list.put(new JSONObject(e.toString()).put("companyname", c == null ? "" : c.optString("companyname"))
                            .put("fullname", fullname(st, e.opt("userid"))));
                }
                blocks.add(list);
            }
            blocks.add(CrmServer.trailer());
            return CrmServer.reply("6121", "Expenses", blocks.toArray());
        });
    }

    /** A new row of the shared activities table for the request's user and customer. */
    private static JSONObject activity(Store st, CrmServer.Req req, String type, String subject, String description) throws Exception {
        String now = Store.nowUtc();
        return st.insert("activities", "activity_id", new JSONObject()
                .put("customerid", num(req.p("customerid", ""))).put("orgid", num(req.p("orgid")))
                .put("userid", num(req.p("userid"))).put("fullname", fullname(st, req.p("userid")))
                .put("activitytype", type).put("subject", subject).put("description", description)
                .put("createddate", now).put("tempdate", now).put("typeofapp", "")
                .put("galleryactivityType", "null").put("galleryjson", "null"));
    }

    /** Why the event's fields are refused, or null. */
    private static String eventError(CrmServer.Req req) {
        if (req.p("purposeofvisit", "").trim().isEmpty()) return "Purpose is required";
        try {
            Store.millis(req.p("appdatetime", ""));
        } catch (IllegalArgumentException e) {
            return "Date and time are required";
        }
        return null;
    }

    /** Writes the event's fields onto its appointments row and its activity row. */
    private static void setEvent(JSONObject ap, JSONObject a, CrmServer.Req req) throws Exception {
        String when = Store.utc(new java.util.Date(Store.millis(req.p("appdatetime"))));
        ap.put("typeofapp", req.p("typeofapp", "")).put("purposeofvisit", req.p("purposeofvisit"))
                .put("comments", req.p("comments", "")).put("appdatetime", when);
        if (a != null) a.put("subject", req.p("purposeofvisit")).put("description", req.p("comments", ""))
                .put("tempdate", when).put("typeofapp", req.p("typeofapp", ""));
    }

    private static String fullname(Store st, Object userid) throws Exception {
        JSONObject u = st.find("users", "userid", userid);
        return u == null ? "" : u.optString("fullname");
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Ids as numbers, like the seeded rows. */
    private static Object num(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (Exception e) {
            return text == null ? "" : text;
        }
    }
}
