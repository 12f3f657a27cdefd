/*
 * Part of the CRM server stand-in: the paths for customers, leads, customer details, stages, forms,
 * stock, uploads.
 * Tables written here (ids are numbers, times UTC text yyyy-MM-dd'T'HH:mm:ss.SSS'Z'):
 * - customers: {customerid, orgid, userid, companyname, contactname, contactnumber, email, locality,
 *   address, city, state, pin, country, lat, lon, photo1, gstin, leadtype, customerstage (a new lead
 *   gets the organisation's first stage), branchdetails (JSON object text: the lead form's answers by
 *   field name plus Brand, Factory, Distributor), customeruid, createddate, contactdata (JSON text
 *   [{"Contacts":[{contactname, role, contactnumber, contactemail}]}])}.
 * - activities (shared, see ActivityPaths): CREATED (a new lead), UPDATED (an edit; the description
 *   names the changed fields), STAGE CHANGE ("<old> to <new>", with lat/lon where it was made), STOCK
 *   (the counts sent).
 * - customerstock: {customerid, orgid, userid, productid, productname, productstock, updateddate}.
 * - customertimes: {customerid, orgid, userid, starttime, stoptime} (the visit timer, local time text).
 * - factories {id, orgid, value}, distributors {id, orgid, factoryid, value}: the data the lead form's
 *   /runQuery queries read and add to (seeded).
 * - uploads: {uploadid, imagetype (customerimage, userimage, ...), associate_id, userid, orgid,
 *   imagename, mimetype, size, content (base64), createddate}: every file /uploadfile receives.
 * Read: stages, leadtypes, customerforms {orgid, formdata} (the lead form: [{"Values":[advanced
 * fields]}, {"Values":[branch fields]}]), products, documents (ProductPaths: invoices are
 * oppurtunitytype "purchase", iscancelled 0, totalamount), payments (ActivityPaths: amount), users.
 * customer_details computes total purchase, outstanding (invoices minus payments), the visit count
 * and days since the last visit (activities VISIT) and the timeline from these rows.
 */
package crmserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static crmserver.Store.num;
import static crmserver.Store.text;

class CustomerPaths {

    static void register(CrmServer s) throws Exception {
        Store st = s.store;

        s.route("/customer_details", req -> {
            JSONObject c = customer(st, req.p("cust_id", ""), req.p("org_id", ""));
            if (c == null) return CrmServer.reply("6013", "Customer not found");
            String id = c.get("customerid").toString();
            BigDecimal purchase = BigDecimal.ZERO, paid = BigDecimal.ZERO;
            for (JSONObject d : st.rows("documents", d -> id.equals(d.opt("customerid") + "")
                    && "purchase".equals(d.optString("oppurtunitytype")) && d.optInt("iscancelled", 0) == 0)) {
                purchase = purchase.add(num(d.opt("totalamount")));
            }
            for (JSONObject p : st.rows("payments", p -> id.equals(p.opt("customerid") + ""))) {
                paid = paid.add(num(p.opt("amount")));
            }
            List<JSONObject> timeline = st.rows("activities", a -> id.equals(a.opt("customerid") + ""));
            timeline.sort((x, y) -> Long.compare(when(y), when(x)));
            int visits = 0;
            long lastVisit = -1;
            JSONArray rows = new JSONArray();
            for (JSONObject a : timeline) {
                if ("VISIT".equalsIgnoreCase(a.optString("activitytype"))) {
                    visits++;
                    lastVisit = Math.max(lastVisit, when(a));
                }
                rows.put(timelineRow(st, a));
            }
            JSONObject row = new JSONObject(c.toString());
            row.put("outstanding_amount", text(purchase.subtract(paid)))
                    .put("latlong", new JSONObject().put("x", c.opt("lat")).put("y", c.opt("lon")))
                    .put("productwish", "").put("GSTIN", c.optString("gstin"));
            if (c.optString("customeruid").isEmpty()) row.remove("customeruid");
            return CrmServer.reply("6012", "Customer details", row, new JSONArray(),
                    new JSONObject().put("total_purchase", text(purchase)),
                    new JSONObject().put("Total Visit", String.valueOf(visits))
                            .put("Last Visit", lastVisit < 0 ? "" : String.valueOf(daysSince(lastVisit))),
                    rows);
        });

        s.route("/getbranchdetails", req -> {
            JSONObject c = st.first("customers", r -> r.opt("orgid").toString().equals(req.p("orgid", ""))
                    && r.optString("contactnumber").equals(req.p("phone", "").trim()));
            if (c == null) return CrmServer.reply("6446", "No branch details");
            return CrmServer.reply("6445", "Branch details",
                    new JSONObject().put("extravalue", branch(c).toString()));
        });

        s.route("/getStage", req -> names(st, "stages", req.p("orgid", "")));
        s.route("/geleadtype", req -> names(st, "leadtypes", req.p("orgid", "")));

        s.route("/changecustomerstage", req -> {
            JSONObject c = customer(st, req.p("customerid", ""), req.p("orgid", ""));
            if (c == null) return CrmServer.reply("6501", "Customer not found");
            String stage = req.p("customerstage", "").trim();
            if (st.first("stages", r -> r.opt("orgid").toString().equals(req.p("orgid"))
                    && r.optString("stagename").equals(stage)) == null) {
                return CrmServer.reply("6502", "No such stage");
            }
            String old = c.optString("customerstage");
            if (!old.equals(stage)) {
                c.put("customerstage", stage);
                activity(st, c, req.p("userid", ""), "STAGE CHANGE", "Stage changed", old + " to " + stage)
                        .put("lat", req.p("lat", "0")).put("lon", req.p("lon", "0"));
            }
            return CrmServer.reply("6500", "Customer stage changed");
        });

        s.route("/getForm", req -> {
            JSONObject f = st.first("customerforms", r -> r.opt("orgid").toString().equals(req.p("orgid", "")));
            JSONArray form = new JSONArray(f == null ? "[]" : f.get("formdata").toString());
            JSONObject c = customer(st, req.p("customerid", ""), req.p("orgid", ""));
            String contacts = "[]";
            if (c != null) {
                contacts = c.optString("contactdata", "[]");
                JSONObject answers = branch(c);
                JSONArray values = form.length() > 0 ? form.getJSONObject(0).optJSONArray("Values") : null;
                for (int i = 0; values != null && i < values.length(); i++) {
                    JSONObject v = values.getJSONObject(i);
                    // the key each answer is saved under by AddCustomerNew2.readAdvancedData
                    String key = v.optString("type").equals("Spinner")
                            ? v.optString("listitems").split(",")[0] : v.optString("placeholder");
                    if (answers.has(key)) v.put("value", answers.get(key).toString());
                }
            }
            return CrmServer.reply("6445", "Form", new JSONObject().put("formdata", form.toString()),
                    new JSONObject().put("contactdata", contacts));
        });

        s.route("/getStockData", req -> {
            JSONObject c = customer(st, req.p("customerid", ""), req.p("orgid", ""));
            if (c == null) return CrmServer.reply("6421", "Customer not found");
            JSONArray stock = new JSONArray();
            for (JSONObject p : st.rows("products", p -> p.opt("organizationid").toString().equals(req.p("orgid"))
                    && p.optInt("isactive", 1) == 1)) {
                JSONObject held = st.first("customerstock", r -> r.opt("customerid").toString().equals(c.get("customerid").toString())
                        && r.opt("productid").toString().equals(p.get("productid").toString()));
                stock.put(new JSONObject().put("productid", p.get("productid")).put("productname", p.optString("productname"))
                        .put("productstock", held == null ? "0" : held.optString("productstock")));
            }
            if (stock.length() == 0) return CrmServer.reply("6421", "No stock found");
            return CrmServer.reply("6422", "Stock", new JSONObject().put("stockdata", stock.toString()));
        });

        s.route("/addCustomerStock", req -> {
            JSONObject b = new JSONObject(new String(req.body, StandardCharsets.UTF_8).trim());
            JSONObject c = customer(st, b.optString("customerid"), b.optString("orgid"));
            if (c == null) return CrmServer.reply("6424", "Customer not found");
            JSONArray sent = new JSONArray(b.optString("stockjson", "[]"));
            StringBuilder what = new StringBuilder();
            for (int i = 0; i < sent.length(); i++) {
                JSONObject in = sent.getJSONObject(i);
                JSONObject p = st.find("products", "productid", in.opt("productid"));
                if (p == null) return CrmServer.reply("6424", "Product " + in.opt("productid") + " not found");
                String count = in.optString("productstock").trim();
                st.remove("customerstock", r -> r.opt("customerid").toString().equals(c.get("customerid").toString())
                        && r.opt("productid").toString().equals(p.get("productid").toString()));
                st.table("customerstock").put(new JSONObject().put("customerid", c.get("customerid")).put("orgid", c.get("orgid"))
                        .put("userid", b.optString("userid")).put("productid", p.get("productid"))
                        .put("productname", p.optString("productname")).put("productstock", count)
                        .put("updateddate", Store.nowUtc()));
                what.append(what.length() == 0 ? "" : ", ").append(p.optString("productname")).append(": ").append(count);
            }
            activity(st, c, b.optString("userid"), "STOCK", "Stock updated", what.toString());
            return CrmServer.reply("6423", "Stock updated");
        });

        s.route("/addCustomerElapsedTime", req -> {
            JSONObject c = customer(st, req.p("customerid", ""), req.p("orgid", ""));
            if (c == null) return CrmServer.reply("6441", "Customer not found");
            long start, stop;
            try {
                start = Store.millis(req.p("starttime", ""));
                stop = Store.millis(req.p("stoptime", ""));
            } catch (IllegalArgumentException e) {
                return CrmServer.reply("6441", "Start and stop time are required");
            }
            if (stop < start) return CrmServer.reply("6441", "The stop time is before the start time");
            st.table("customertimes").put(new JSONObject().put("customerid", c.get("customerid")).put("orgid", c.get("orgid"))
                    .put("userid", req.p("userid", "")).put("starttime", req.p("starttime")).put("stoptime", req.p("stoptime")));
            return CrmServer.reply("6440", "Elapsed time saved");
        });

        s.route("/runQuery", req -> new JSONObject().put("Response",
                runQuery(st, req.p("query", ""), new JSONObject(req.p("params", "{}")))).toString());

        s.route("/save_customer_v2", req -> {
            String orgid = req.p("org_id", "");
            String company = req.p("companyname", "").trim(), contact = req.p("contactname", "").trim();
            String phone = req.p("contactnumber", "").trim(), email = req.p("email", "").trim();
            if (company.isEmpty() || contact.isEmpty() || phone.isEmpty()) {
                return CrmServer.reply("6022", "Company, contact and phone are required");
            }
            if (st.find("orgs", "orgid", orgid) == null) return CrmServer.reply("6022", "Organization not found");
            String customerid = req.p("customerid", "");
            JSONObject c = null;
            if (!customerid.isEmpty()) {
                c = customer(st, customerid, orgid);
                if (c == null) return CrmServer.reply("6022", "Customer not found");
            }
            if (!"0".equals(req.p("ischeck", "1"))) {
                List<JSONObject> others = st.rows("customers", r -> r.opt("orgid").toString().equals(orgid)
                        && !r.opt("customerid").toString().equals(customerid));
                for (JSONObject o : others) {
                    if (o.optString("contactnumber").equals(phone)) return CrmServer.reply("6023", "This phone number already exists");
                }
                for (JSONObject o : others) {
                    if (!email.isEmpty() && o.optString("email").equalsIgnoreCase(email)) {
                        return CrmServer.reply("6024", "This email already exists");
                    }
                }
            }
            JSONObject in = new JSONObject().put("companyname", company).put("contactname", contact)
                    .put("contactnumber", phone).put("email", email).put("locality", req.p("locality", "").trim())
                    .put("address", req.p("address", "").trim()).put("city", req.p("city", "").trim())
                    .put("state", req.p("state", "").trim()).put("pin", req.p("pin", "").trim())
                    .put("country", req.p("country", "India")).put("lat", dbl(req.p("lat", "0")))
                    .put("lon", dbl(req.p("lon", "0"))).put("gstin", req.p("gstin", "").trim())
                    .put("leadtype", req.p("leadtype", "").trim()).put("customeruid", req.p("customeruid", "").trim())
                    .put("branchdetails", req.p("branchdetails", "{}")).put("contactdata", req.p("contactdata", "[]"));
            // the app sends photo1 "" when no new photo was chosen: keep the stored one
            String photo = req.p("photo1", "").trim();
            if (!photo.isEmpty() || c == null) in.put("photo1", photo);
            if (c == null) {
                JSONObject firstStage = st.first("stages", r -> r.opt("orgid").toString().equals(orgid));
                in.put("orgid", Integer.parseInt(orgid)).put("userid", num(req.p("user_id", "")).intValue())
                        .put("customerstage", firstStage == null ? "" : firstStage.optString("stagename"))
                        .put("createddate", Store.nowUtc());
                JSONObject added = st.insert("customers", "customerid", in);
                activity(st, added, req.p("user_id", ""), "CREATED", "Lead created", company + ", " + contact);
                return CrmServer.reply("6020", "Customer added", new JSONObject().put("customerid", added.get("customerid")));
            }
            // the form sends the answers it holds: the stored ones it leaves out (a brand not chosen again) stay
            JSONObject answers = branch(c), sent = branch(in);
            for (Iterator<String> k = sent.keys(); k.hasNext(); ) {
                String key = k.next();
                answers.put(key, sent.get(key));
            }
            in.put("branchdetails", answers.toString());
            List<String> changed = new ArrayList<>();
            for (Iterator<String> k = in.keys(); k.hasNext(); ) {
                String key = k.next();
                if (!String.valueOf(c.opt(key)).equals(String.valueOf(in.get(key)))) {
                    changed.add(key);
                    c.put(key, in.get(key));
                }
            }
            activity(st, c, req.p("user_id", ""), "UPDATED", "Lead updated",
                    changed.isEmpty() ? "No changes" : "Changed: " + String.join(", ", changed));
            return CrmServer.reply("6021", "Customer updated", new JSONObject().put("customerid", c.get("customerid")));
        });

        s.route("/uploadfile", req -> {
            String type = req.p("imagetype", "");
            String boundary = req.contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[] file = null;
            String name = "", mime = "";
            if (!boundary.equals(req.contentType)) {
                for (byte[] part : split(req.body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1))) {
                    int head = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                    if (head < 0) continue;
                    String headers = new String(part, 0, head, StandardCharsets.ISO_8859_1);
                    Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                    if (!fn.find()) continue;
                    name = fn.group(1);
                    Matcher ct = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
                    mime = ct.find() ? ct.group(1) : "";
                    int end = part.length;
                    if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n') end -= 2;
                    file = java.util.Arrays.copyOfRange(part, head + 4, end);
                }
            }
            if (file == null || file.length == 0) return CrmServer.reply("6073", "No file received");
            if (type.isEmpty()) return CrmServer.reply("6073", "The image type is required");
            if (type.equals("customerimage") && customer(st, req.p("associate_id", ""), req.p("org_id", "")) == null) {
                return CrmServer.reply("6073", "Customer not found");
            }
            JSONObject up = st.insert("uploads", "uploadid", new JSONObject().put("imagetype", type)
                    .put("associate_id", req.p("associate_id", "")).put("userid", req.p("user_id", ""))
                    .put("orgid", req.p("org_id", "")).put("imagename", name).put("mimetype", mime)
                    .put("size", file.length).put("content", Base64.getEncoder().encodeToString(file))
                    .put("createddate", Store.nowUtc()));
            // AddUser reads 6070 for a user's picture, AddCustomerNew2 6072 for a customer's
            return CrmServer.reply(type.equals("customerimage") ? "6072" : "6070", "Image uploaded successfully",
                    new JSONObject().put("imagename", up.get("imagename")).put("uploadid", up.get("uploadid")));
        });
    }

    /** The customer with this id in this organisation, or null. */
    static JSONObject customer(Store st, String customerid, String orgid) throws Exception {
        return st.first("customers", r -> r.opt("customerid").toString().equals(customerid.trim())
                && r.opt("orgid").toString().equals(orgid));
    }

    /** The customer's saved form answers (branchdetails) as an object; {} when there are none. */
    static JSONObject branch(JSONObject c) {
        try {
            return new JSONObject(c.optString("branchdetails", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** A new row of the shared activities table for the customer. */
    static JSONObject activity(Store st, JSONObject c, String userid, String type, String subject, String description)
            throws Exception {
        JSONObject user = st.find("users", "userid", userid);
        String now = Store.nowUtc();
        return st.insert("activities", "activity_id", new JSONObject()
                .put("customerid", c.get("customerid")).put("orgid", c.get("orgid"))
                .put("userid", num(userid).intValue()).put("fullname", user == null ? "" : user.optString("fullname"))
                .put("activitytype", type).put("subject", subject).put("description", description)
                .put("createddate", now).put("tempdate", now).put("typeofapp", "")
                .put("galleryactivityType", "null").put("galleryjson", "null"));
    }

    /** A timeline row with every field CustomerDetails reads. */
    private static JSONObject timelineRow(Store st, JSONObject a) throws Exception {
        JSONObject r = new JSONObject(a.toString());
        for (String k : new String[]{"subject", "description", "typeofapp"}) if (!r.has(k)) r.put(k, "");
        for (String k : new String[]{"galleryactivityType", "galleryjson"}) if (!r.has(k)) r.put(k, "null");
        if (!r.has("tempdate")) r.put("tempdate", r.optString("createddate"));
        if (!r.has("fullname")) {
            JSONObject user = st.find("users", "userid", a.opt("userid"));
            r.put("fullname", user == null ? "" : user.optString("fullname"));
        }
        return r;
    }

    /** The rows {stagename} of a table for the organisation (stages, lead types). */
    private static String names(Store st, String table, String orgid) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : st.rows(table, r -> r.opt("orgid").toString().equals(orgid))) {
            out.put(new JSONObject().put("stagename", r.optString("stagename")));
        }
        if (out.length() == 0) return CrmServer.reply("6446", "No " + table + " for this organization");
        return CrmServer.reply("6445", table, out);
    }

    private static final Pattern SELECT = Pattern.compile(
            "(?is)\\s*select\\s+id\\s*,\\s*value\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+?))?\\s*;?\\s*");
    private static final Pattern INSERT = Pattern.compile(
            "(?is)\\s*insert\\s+into\\s+(\\w+)\\s*\\(([^)]*)\\)\\s*values\\s*\\((.*)\\)\\s*;?\\s*");
    private static final Pattern CONDITION = Pattern.compile("(?s)\\s*(\\w+)\\s*=\\s*('(?:[^']|'')*'|[^\\s']+)\\s*");

    /**
     * The lead form's queries (the form comes from customerforms): "select id, value from T where a = x and ..."
     * lists [{id, value}]; "insert into T (cols) values (vals)" adds a row and lists it. T is factories or
     * distributors. A value that names one of params (quoted or not) is that parameter's value, bound as a
     * value and never read as query text.
     */
    private static JSONArray runQuery(Store st, String query, JSONObject params) throws Exception {
        Matcher m;
        JSONArray out = new JSONArray();
        if ((m = SELECT.matcher(query)).matches()) {
            String table = allowed(m.group(1));
            List<String[]> where = new ArrayList<>();
            if (m.group(2) != null) {
                for (String cond : m.group(2).split("(?i)\\s+and\\s+")) {
                    Matcher c = CONDITION.matcher(cond);
                    if (!c.matches()) throw new IllegalArgumentException("bad condition: " + cond);
                    where.add(new String[]{c.group(1), bind(params, c.group(2))});
                }
            }
            for (JSONObject r : st.rows(table, r -> {
                for (String[] w : where) if (!String.valueOf(r.opt(w[0])).equals(w[1])) return false;
                return true;
            })) {
                out.put(new JSONObject().put("id", r.get("id").toString()).put("value", r.optString("value")));
            }
            return out;
        }
        if ((m = INSERT.matcher(query)).matches()) {
            String table = allowed(m.group(1));
            String[] cols = m.group(2).split(",");
            List<String> vals = new ArrayList<>();
            Matcher v = Pattern.compile("\\s*('(?:[^']|'')*'|[^,]+?)\\s*(?:,|$)").matcher(m.group(3));
            while (v.find() && vals.size() < cols.length) vals.add(bind(params, v.group(1)));
            if (vals.size() != cols.length) throw new IllegalArgumentException("columns and values differ: " + query);
            JSONObject row = new JSONObject();
            for (int i = 0; i < cols.length; i++) row.put(cols[i].trim(), vals.get(i));
            if (row.optString("value").trim().isEmpty()) throw new IllegalArgumentException("empty value: " + query);
            st.insert(table, "id", row);
            out.put(new JSONObject().put("id", row.get("id").toString()).put("value", row.optString("value")));
            return out;
        }
        throw new IllegalArgumentException("unsupported query: " + query);
    }

    private static String allowed(String table) {
        if (!table.equals("factories") && !table.equals("distributors")) {
            throw new IllegalArgumentException("no such table: " + table);
        }
        return table;
    }

    private static String bind(JSONObject params, String v) {
        String name = literal(v);
        return params.has(name) ? params.optString(name) : name;
    }

    private static String literal(String v) {
        v = v.trim();
        return v.startsWith("'") && v.endsWith("'") && v.length() >= 2 ? v.substring(1, v.length() - 1).replace("''", "'") : v;
    }

    private static long when(JSONObject a) {
        try {
            return Store.millis(a.optString("createddate"));
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Whole local days from the time to today (0: today). */
    private static long daysSince(long millis) {
        return (startOfDay(System.currentTimeMillis()) - startOfDay(millis) + 3600000L) / 86400000L;
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static double dbl(String v) {
        return num(v).doubleValue();
    }

    private static List<byte[]> split(byte[] body, byte[] sep) {
        List<byte[]> parts = new ArrayList<>();
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int next = indexOf(body, sep, at + sep.length);
            if (next < 0) break;
            int from = at + sep.length;
            if (from + 1 < body.length && body[from] == '\r' && body[from + 1] == '\n') from += 2;
            parts.add(java.util.Arrays.copyOfRange(body, from, next));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
