/*
 * Part of the CRM server stand-in: the paths for DSR and the sales report. Nothing is
 * stored here: every count, amount and list is computed from the rows the other areas store.
 * Read: customers (CustomerPaths), documents (ProductPaths), activities / payments / appointments
 * (ActivityPaths, EventPaths), users and orgs (CorePaths). The field names read are in the
 * "Sources" section below.
 * Scope of a report: the user asked for (userid / user_id) with every userid of the same person,
 * plus, unless onlyuserdata=1, everyone under them; the organisations: distributor "2" (the app's
 * "All Distributors") = every organisation of that person, any other value = that one organisation
 * (the sales report has no distributor: org_id only); the period: createddate (an event's
 * appdatetime) in [date_start, date_end), both yyyy-MM-dd local days, end exclusive.
 * Seed: the documents, activities and payments rows of seed.json carry days/hour (offset from today) instead of
 * createddate; register() turns them into createddate (and tempdate for activities).
 */
package crmserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static crmserver.Store.num;
import static crmserver.Store.text;

class ReportPaths {

    /** Groups (documents) per page of /monthly_sales_report_multiple. */
    static final int PAGE = 10;

    static void register(CrmServer s) throws Exception {
        Store st = s.store;
        // seeded documents, activities and payments carry days/hour (an offset from today) instead of createddate,
        // so that today's and this month's reports have data whenever the stand-in starts
        for (String table : new String[]{"documents", "activities", "payments"}) st.fromToday(table, "createddate");
        for (JSONObject a : st.rows("activities", a -> !a.has("tempdate"))) a.put("tempdate", a.getString("createddate"));

        s.route("/getDistributerCount", req -> {
            if (st.find("users", "userid", req.p("userid", "")) == null) return CrmServer.reply("6447", "User not found");
            JSONArray orgs = new JSONArray();
            for (String o : personOrgs(st, req.p("userid", ""), req.p("orgid", ""))) {
                JSONObject org = st.find("orgs", "orgid", o);
                orgs.put(new JSONObject().put("org_orgid", o).put("org_orgname", org == null ? "" : org.optString("orgname")));
            }
            return CrmServer.reply("6446", "Distributors", orgs);
        });

        s.route("/activitycountDistributor", req -> {
            Scope sc = Scope.of(st, req.p("userid", ""), req.p("orgid", ""), req.p("distributor", "2"),
                    req.p("onlyuserdata", "0"), req.p("date_start", ""), req.p("date_end", ""));
            if (sc.error != null) return CrmServer.reply("6412", sc.error);
            JSONArray counts = new JSONArray(), amounts = new JSONArray();
            for (String type : new String[]{"purchase", "wishlist"}) {
                List<JSONObject> docs = documents(st, sc, type);
                BigDecimal sum = BigDecimal.ZERO;
                for (JSONObject d : docs) sum = sum.add(num(docTotal(d)));
                counts.put(new JSONObject().put("oppurtunitytype", type).put("sale_wish_count", String.valueOf(docs.size())));
                amounts.put(new JSONObject().put("oppurtunitytype", type).put("sale_wish_amount", text(sum)));
            }
            BigDecimal paid = BigDecimal.ZERO;
            List<JSONObject> payments = payments(st, sc);
            for (JSONObject p : payments) paid = paid.add(num(p.opt("amount")));
            return CrmServer.reply("6411", "Activity count", counts,
                    new JSONObject().put("customer_count", String.valueOf(newCustomers(st, sc).size())),
                    new JSONObject().put("visit_count", String.valueOf(activities(st, sc, "VISIT").size())),
                    new JSONObject().put("appointment_count", String.valueOf(appointments(st, sc).size())),
                    new JSONObject().put("feedback_count", String.valueOf(activities(st, sc, "FEEDBACK").size())),
                    amounts,
                    new JSONObject().put("payment_count", String.valueOf(payments.size())).put("payment_amount", text(paid)));
        });

        s.route("/getSalesListByTimeDistributor", req -> documentList(st, req, "purchase", "6060", "Invoices"));
        s.route("/getwishlistbytimeDistributor", req -> documentList(st, req, "wishlist", "6070", "Quotations"));

        s.route("/getactivitybytimemobileDistributor", req -> {
            Scope sc = Scope.of(st, req.p("userid", ""), req.p("orgid", ""), req.p("distributor", "2"),
                    req.p("onlyuserdata", "0"), req.p("date_start", ""), req.p("date_end", ""));
            if (sc.error != null) return CrmServer.reply("6412", sc.error, new JSONArray(), new JSONArray(),
                    new JSONArray(), new JSONArray(), new JSONArray());
            JSONArray customers = new JSONArray(), visits = new JSONArray(), events = new JSONArray(),
                    notes = new JSONArray(), pays = new JSONArray();
            SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (JSONObject c : newCustomers(st, sc)) {
                customers.put(activityRow(st, c, c).put("time", local.format(new Date(Store.millis(c.getString("createddate")))))
                        .put("subject", c.optString("address")).put("customerstage", c.optString("customerstage")));
            }
            for (JSONObject a : activities(st, sc, "VISIT")) visits.put(activityRow(st, a, customer(st, a)));
            for (JSONObject a : appointments(st, sc)) {
                events.put(activityRow(st, a, customer(st, a)).put("time", a.optString("appdatetime"))
                        .put("subject", a.optString("purposeofvisit")).put("comments", a.optString("comments")));
            }
            for (JSONObject a : activities(st, sc, "FEEDBACK")) notes.put(activityRow(st, a, customer(st, a)));
            for (JSONObject p : payments(st, sc)) {
                pays.put(activityRow(st, p, customer(st, p)).put("subject", p.optString("amount"))
                        .put("modeofpay", p.optString("modeofpay")).put("comments", p.optString("comments")));
            }
            return CrmServer.reply("6410", "Activities", customers, visits, events, notes, pays);
        });

        s.route("/monthly_sales_report_multiple", req -> {
            Scope sc = Scope.of(st, req.p("user_id", ""), req.p("org_id", ""), null,
                    req.p("onlyuserdata", "0"), req.p("date_start", ""), req.p("date_end", ""));
            if (sc.error != null) return CrmServer.reply("6121", sc.error, new JSONArray(), new JSONArray(), new JSONArray());
            JSONArray amounts = new JSONArray();
            for (String type : new String[]{"purchase", "wishlist"}) {
                BigDecimal sum = BigDecimal.ZERO;
                for (JSONObject d : documents(st, sc, type)) sum = sum.add(num(docTotal(d)));
                amounts.put(new JSONObject().put("oppurtunitytype", type).put("Amount", text(sum)));
            }
            List<Object> blocks = new ArrayList<>();
            blocks.add(amounts);
            blocks.add(new JSONObject().put("new_customer_count", String.valueOf(newCustomers(st, sc).size())));
            blocks.add(new JSONObject().put("visitcount", String.valueOf(activities(st, sc, "VISIT").size())));
            List<JSONObject> docs = documents(st, sc, req.p("type", "purchase"));
            int from = Math.max(0, req.i("page", 0)) * PAGE;
            for (int i = from; i < Math.min(docs.size(), from + PAGE); i++) blocks.add(ProductPaths.lineRows(st, docs.get(i)));
            blocks.add(CrmServer.trailer());
            return CrmServer.reply("6120", "Sales report", blocks.toArray());
        });
    }

    private static String documentList(Store st, CrmServer.Req req, String type, String code, String what) throws Exception {
        Scope sc = Scope.of(st, req.p("userid", ""), req.p("orgid", ""), req.p("distributor", "2"),
                req.p("onlyuserdata", "0"), req.p("date_start", ""), req.p("date_end", ""));
        if (sc.error != null) return CrmServer.reply("6412", sc.error, CrmServer.trailer());
        List<Object> blocks = new ArrayList<>();
        for (JSONObject d : documents(st, sc, type)) blocks.add(ProductPaths.lineRows(st, d));
        blocks.add(CrmServer.trailer());
        return CrmServer.reply(code, what, blocks.toArray());
    }

    /** Who, where and when a report covers; error is set when the request names no known user or no valid period. */
    static class Scope {
        final Set<String> users = new LinkedHashSet<>();
        Set<String> orgs = new LinkedHashSet<>();
        long start, end;
        String error;

        static Scope of(Store st, String userid, String orgid, String distributor, String onlyuserdata,
                        String dateStart, String dateEnd) throws Exception {
            Scope sc = new Scope();
            JSONObject u = st.find("users", "userid", userid);
            if (u == null) {
                sc.error = "User not found";
                return sc;
            }
            try {
                sc.start = Store.millis(dateStart);
                sc.end = Store.millis(dateEnd);
            } catch (IllegalArgumentException e) {
                sc.error = "Invalid date range";
                return sc;
            }
            for (JSONObject m : st.rows("users", r -> r.optString("person").equals(u.optString("person")))) {
                sc.users.add(m.get("userid").toString());
            }
            if (!"1".equals(onlyuserdata)) {
                for (String id : new ArrayList<>(sc.users)) {
                    for (JSONObject m : CorePaths.usersUnder(st, id)) sc.users.add(m.get("userid").toString());
                }
            }
            if (distributor == null) sc.orgs.add(orgid);
            else if (distributor.equals("2")) sc.orgs = personOrgs(st, userid, orgid);
            else sc.orgs.add(distributor);
            return sc;
        }

        boolean covers(JSONObject row, String dateKey) {
            String when = row.optString(dateKey, "");
            if (when.isEmpty() || !orgs.contains(org(row)) || !users.contains(row.opt("userid") + "")) return false;
            long t = Store.millis(when);
            return t >= start && t < end;
        }
    }

    /** The organisations of the person the user belongs to (the app's distributor list); the asked org if none. */
    static Set<String> personOrgs(Store st, String userid, String orgid) throws Exception {
        Set<String> orgs = new LinkedHashSet<>();
        JSONObject u = st.find("users", "userid", userid);
        if (u != null) {
            for (JSONObject m : st.rows("users", r -> r.optString("person").equals(u.optString("person")))) {
                orgs.add(m.get("orgid").toString());
            }
        }
        if (orgs.isEmpty()) orgs.add(orgid);
        return orgs;
    }

    // ---- Sources: the tables and fields of the other areas that the reports read ----

    private static String org(JSONObject row) {
        Object o = row.has("orgid") ? row.opt("orgid") : row.opt("organizationid");
        return String.valueOf(o);
    }

    private static JSONObject customer(Store st, JSONObject row) throws Exception {
        JSONObject c = st.find("customers", "customerid", row.opt("customerid"));
        return c == null ? new JSONObject() : c;
    }

    /** New customers: customers rows created in the scope. */
    private static List<JSONObject> newCustomers(Store st, Scope sc) throws Exception {
        return newestFirst(st.rows("customers", c -> sc.covers(c, "createddate")));
    }

    /** Invoices (oppurtunitytype "purchase") and quotations ("wishlist") of the documents table. */
    private static List<JSONObject> documents(Store st, Scope sc, String type) throws Exception {
        return newestFirst(st.rows("documents", d -> type.equals(d.optString("oppurtunitytype"))
                && d.optInt("iscancelled", 0) == 0 && sc.covers(d, "createddate")));
    }

    /** Visits ("VISIT") and notes ("FEEDBACK") are rows of the shared activities table. */
    private static List<JSONObject> activities(Store st, Scope sc, String type) throws Exception {
        return newestFirst(st.rows("activities", a -> type.equalsIgnoreCase(a.optString("activitytype")) && sc.covers(a, "createddate")));
    }

    /** Events: rows of the appointments table (EventPaths), by the time they are set for (appdatetime). */
    private static List<JSONObject> appointments(Store st, Scope sc) throws Exception {
        return newestFirst(st.rows("appointments", a -> a.optInt("iscancelled", 0) == 0 && sc.covers(a, "appdatetime")), "appdatetime");
    }

    /** Payments: rows of the payments table {amount, modeofpay, comments}. */
    private static List<JSONObject> payments(Store st, Scope sc) throws Exception {
        return newestFirst(st.rows("payments", p -> sc.covers(p, "createddate")));
    }

    private static Object docTotal(JSONObject d) {
        return d.opt("totalamount");
    }

    // ---- Rows in the form the screens read (document lines: ProductPaths.lineRows) ----

    /** A DSR activity-list row: the customer's header fields and the row's own subject, comments and time. */
    private static JSONObject activityRow(Store st, JSONObject a, JSONObject c) throws Exception {
        JSONObject user = st.find("users", "userid", a.opt("userid"));
        JSONObject org = st.find("orgs", "orgid", org(a));
        return new JSONObject().put("customerid", c.opt("customerid")).put("time", a.optString("createddate"))
                .put("companyname", c.optString("companyname")).put("customer_name", c.optString("contactname"))
                .put("customer_phone", c.optString("contactnumber")).put("contactdata", c.optString("contactdata", "[]"))
                .put("customer_photo", c.optString("photo1")).put("user_name", user == null ? "" : user.optString("fullname"))
                .put("organization_name", org == null ? "" : org.optString("orgname"))
                .put("subject", a.optString("subject")).put("comments", a.optString("description"));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        return newestFirst(rows, "createddate");
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows, String dateKey) {
        rows.sort((x, y) -> Long.compare(Store.millis(y.optString(dateKey)), Store.millis(x.optString(dateKey))));
        return rows;
    }
}
