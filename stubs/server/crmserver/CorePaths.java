/*
 * Part of the CRM server stand-in: sign-in, organisations, the product sync, today's tasks,
 * the customer list and the users under a user.
 * Tables: users {userid, person, orgid, parentid, fullname, email, password, phone, address, photo}
 * (one row per person and organisation; `person` joins a person's rows), orgs {orgid, orgname,
 * parentorgid, showdashboard}, categories {categoryid, orgid, category}, products {productid,
 * organizationid, categoryid, productname, description, price, CGST, SGST, HST, productimage1,
 * isactive, createddate, updateddate}, tasks {taskid, orgid, userid, tasksubject, taskdescription,
 * createddate}, customers (see CustomerPaths).
 */
package crmserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

class CorePaths {

    static void register(CrmServer s) throws Exception {
        Store st = s.store;
        st.fromToday("tasks", "createddate");

        s.route("/login", req -> {
            JSONObject u = st.first("users", r -> r.getString("email").equalsIgnoreCase(req.p("email", ""))
                    && r.getString("password").equals(req.p("password", "")));
            if (u == null) return CrmServer.reply("6002", "Invalid e-mail or password");
            return CrmServer.reply("6001", "Login successful", new JSONObject().put("userid", u.get("userid"))
                    .put("parentuserid", u.get("userid")).put("orgid", u.get("orgid")).put("fullname", u.get("fullname")));
        });

        s.route("/getOrganizationByUserId", req -> {
            JSONObject u = st.find("users", "userid", req.p("userid"));
            JSONArray orgs = new JSONArray();
            if (u != null) {
                for (JSONObject m : st.rows("users", r -> r.getString("person").equals(u.getString("person")))) {
                    JSONObject o = st.find("orgs", "orgid", m.get("orgid"));
                    orgs.put(new JSONObject().put("org_userid", m.get("userid")).put("org_orgid", o.get("orgid"))
                            .put("org_orgname", o.get("orgname")).put("parentorgid", o.get("parentorgid")));
                }
            }
            JSONObject org = st.find("orgs", "orgid", req.p("orgid"));
            return CrmServer.reply("6774", "Organizations", orgs,
                    new JSONObject().put("showdashboard", org == null ? 1 : org.get("showdashboard")));
        });

        s.route("/getproductswithcategory_v3", req -> {
            long since = Store.millis(req.p("updateddate", "2016-07-02").trim());
            SimpleDateFormat sync = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
            sync.setTimeZone(TimeZone.getTimeZone("UTC"));
            List<Object> blocks = new ArrayList<>();
            blocks.add(new JSONObject().put("synctime", sync.format(new Date())));
            for (JSONObject c : st.rows("categories", c -> c.get("orgid").toString().equals(req.p("orgid")))) {
                JSONArray group = new JSONArray();
                for (JSONObject p : st.rows("products", p -> p.get("categoryid").toString().equals(c.get("categoryid").toString())
                        && p.optInt("isactive", 1) == 1 && Store.millis(p.getString("updateddate")) >= since)) {
                    group.put(new JSONObject(p.toString()).put("category", c.get("category")));
                }
                if (group.length() > 0) blocks.add(group);
            }
            if (blocks.size() > 1) blocks.add(CrmServer.trailer());
            return CrmServer.reply("6120", "Products", blocks.toArray());
        });

        s.route("/task_list", req -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd");
            return CrmServer.reply("6090", "Tasks", Store.array(st.rows("tasks", t ->
                    t.get("userid").toString().equals(req.p("userid")) && t.get("orgid").toString().equals(req.p("orgid"))
                            && local.format(new Date(Store.millis(t.getString("createddate")))).equals(today))));
        });

        s.route("/listCustomer", req -> CrmServer.reply("6010", "Customers",
                Store.array(st.rows("customers", c -> c.get("orgid").toString().equals(req.p("orgid"))))));

        s.route("/users_under_me", req -> {
            JSONArray under = new JSONArray();
            for (JSONObject u : usersUnder(st, req.p("user_id"))) {
                JSONObject row = new JSONObject(u.toString());
                row.remove("password");
                under.put(row);
            }
            return CrmServer.reply("6160", "Users", under);
        });
    }

    /**
     * The users rows (as stored) whose parent chain leads to the given user, without the user itself:
     * each child followed by those under it, in table order; each user once.
     */
    static List<JSONObject> usersUnder(Store st, String userid) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        seen.add(userid);
        collectUnder(st, userid, seen, out);
        return out;
    }

    private static void collectUnder(Store st, String userid, Set<String> seen, List<JSONObject> into) throws Exception {
        for (JSONObject u : st.rows("users", r -> String.valueOf(r.opt("parentid")).equals(userid))) {
            if (!seen.add(u.get("userid").toString())) continue;
            into.add(u);
            collectUnder(st, u.get("userid").toString(), seen, into);
        }
    }
}
