/*
 * Part of the CRM server stand-in: the paths for products, cart, quotations, invoices.
 *
 * Tables written here:
 * - products / categories (see CorePaths): /add_product adds a products row with createddate and
 *   updateddate = now (so the next /getproductswithcategory_v3 sync brings it) and finds its
 *   category by name in the organisation, or adds a categories row.
 * - documents: one row per invoice or quotation (/addOppurtunity):
 *   {oppurtunity_id, oppurtunitytype "purchase" (invoice) | "wishlist" (quotation), customerid, userid,
 *   orgid, totalamount (number as text, the document's grand total after discounts and GST),
 *   discount (total discount, text), modeofpay, comments, InvoiceNumber / QuotationNumber (the text the
 *   app built, "" for the other kind), number (the server's sequence per organisation and kind, what
 *   /getEstimateInvoice counts from), createddate (UTC text), deliveryDate, duedate (yyyy-MM-dd or ""),
 *   lat, long, status "open" | "cancelled" | "converted" (a quotation turned into an invoice),
 *   iscancelled 0|1, convertedto (the invoice's oppurtunity_id), fromquotation (on an invoice made from
 *   a quotation), products: [{oppurtunityproducts_id (unique over all documents), productid, qty, price
 *   (unit price), discount (line total discount), Amount (line total), comment}]}.
 *   /remove_wish_product takes a line out of a quotation and recomputes its totalamount and discount
 *   (a quotation left without lines is cancelled); /cancel_wishlist cancels a quotation.
 *   Open invoices of a customer: documents with oppurtunitytype "purchase" and iscancelled 0 (the
 *   customer's total purchase is the sum of their totalamount).
 * - activities (shared): each new document adds a row {activity_id, customerid, orgid, userid,
 *   activitytype "PURCHASE" | "WISHLIST", subject "Invoice <number>" | "Quotation <number>",
 *   description (the products with quantities), createddate = tempdate = the document's createddate,
 *   fullname (the user's), typeofapp "", galleryactivityType "null", galleryjson "null", oppurtunity_id}.
 * Lists (/wish_listMultiple, /sales_listMultiple) show the documents of the user and the users under
 * them (only the user's own with onlyuserdata=1), newest first, PAGE documents a page.
 */
package crmserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static crmserver.Store.num;
import static crmserver.Store.text;

class ProductPaths {

    /** Documents (quotations or invoices) per page of the lists. */
    static final int PAGE = 10;

    static void register(CrmServer s) {
        Store st = s.store;

        s.route("/getproductswithcategory", req -> {
            JSONObject user = st.find("users", "userid", req.p("userid", ""));
            if (user == null) return CrmServer.reply("6121", "User not found");
            String search = req.p("search", "").trim().toLowerCase();
            List<Object> blocks = new ArrayList<>();
            blocks.add(new JSONObject().put("parentid", String.valueOf(user.opt("parentid"))));
            // the app never pages this list: every product comes on page 0
            if (req.i("page", 0) == 0) {
                for (JSONObject c : st.rows("categories", c -> c.opt("orgid").toString().equals(req.p("orgid")))) {
                    JSONArray group = new JSONArray();
                    for (JSONObject p : st.rows("products", p -> p.opt("categoryid").toString().equals(c.opt("categoryid").toString())
                            && p.optInt("isactive", 1) == 1 && p.optString("productname").toLowerCase().contains(search))) {
                        group.put(new JSONObject(p.toString()).put("category", c.opt("category")));
                    }
                    if (group.length() > 0) blocks.add(group);
                }
            }
            if (blocks.size() == 1) return CrmServer.reply("6121", "No Product found");
            blocks.add(CrmServer.trailer());
            return CrmServer.reply("6120", "Products", blocks.toArray());
        });

        s.route("/add_product", req -> {
            String name = req.p("productname", "").trim();
            BigDecimal price = num(req.p("price", ""), null);
            if (name.isEmpty() || price == null) return CrmServer.reply("6125", "Product name and price are required");
            String orgid = req.p("orgid", "");
            if (st.find("orgs", "orgid", orgid) == null) return CrmServer.reply("6125", "Organization not found");
            String catName = req.p("category", "").trim();
            final String category = catName.isEmpty() ? "General" : catName;
            JSONObject cat = st.first("categories", c -> c.opt("orgid").toString().equals(orgid)
                    && c.optString("category").equalsIgnoreCase(category));
            if (cat == null) {
                cat = st.insert("categories", "categoryid", new JSONObject().put("orgid", Integer.parseInt(orgid)).put("category", category));
            }
            String now = Store.nowUtc();
            JSONObject p = st.insert("products", "productid", new JSONObject()
                    .put("organizationid", Integer.parseInt(orgid)).put("categoryid", cat.get("categoryid"))
                    .put("productname", name).put("description", req.p("description", "").trim())
                    .put("price", text(price)).put("CGST", text(num(req.p("CGST", ""))))
                    .put("SGST", text(num(req.p("SGST", "")))).put("HST", "").put("productimage1", "")
                    .put("isactive", 1).put("createddate", now).put("updateddate", now));
            return CrmServer.reply("6124", "Product added successfully", p);
        });

        s.route("/getEstimateInvoice", req -> {
            String orgid = req.p("orgid", "");
            if (st.find("users", "userid", req.p("userid", "")) == null) return CrmServer.reply("6094", "User not found");
            return CrmServer.reply("6093", "Next numbers",
                    new JSONObject().put("QuotationFormat", "QTN/yy/mm/num").put("InvoiceFormat", "INV/yy/mm/num"),
                    new JSONObject().put("InvoiceNum", lastNumber(st, orgid, "purchase")),
                    new JSONObject().put("QuotationNum", lastNumber(st, orgid, "wishlist")));
        });

        s.route("/addOppurtunity", req -> {
            JSONObject b;
            try {
                b = new JSONObject(new String(req.body, StandardCharsets.UTF_8));
            } catch (Exception e) {
                return error("The request is not JSON");
            }
            String type = b.optString("OppurtunityType");
            String orgid = b.optString("Organizationid");
            // a quotation turned into an invoice through the cart (from="orderlist") leaves the quotation list;
            // the invoice is the quotation's customer's, whichever customer the app last opened
            JSONObject quotation = b.has("oppurtunityid") ? openQuotation(st, b.optString("oppurtunityid"), orgid) : null;
            JSONObject customer = st.find("customers", "customerid", quotation != null ? quotation.opt("customerid") : b.optString("Customerid"));
            JSONArray products = b.optJSONArray("Products");
            if (!type.equals("purchase") && !type.equals("wishlist")) return error("Unknown OppurtunityType");
            if (customer == null || !customer.opt("orgid").toString().equals(orgid)) return error("Customer not found");
            if (st.find("users", "userid", b.optString("Userid")) == null) return error("User not found");
            if (products == null || products.length() == 0) return error("No products");

            int nextLine = 0;
            for (JSONObject d : st.rows("documents", d -> true)) {
                for (int i = 0; i < lines(d).length(); i++) {
                    nextLine = Math.max(nextLine, lines(d).getJSONObject(i).optInt("oppurtunityproducts_id"));
                }
            }
            JSONArray lines = new JSONArray();
            BigDecimal sum = BigDecimal.ZERO, discount = BigDecimal.ZERO;
            StringBuilder what = new StringBuilder();
            for (int i = 0; i < products.length(); i++) {
                JSONObject in = products.getJSONObject(i);
                JSONObject p = st.find("products", "productid", in.optString("ProductID"));
                if (p == null) return error("Product " + in.optString("ProductID") + " not found");
                BigDecimal amount = num(in.optString("Amount")), disc = num(in.optString("Discount"));
                lines.put(new JSONObject().put("oppurtunityproducts_id", ++nextLine).put("productid", p.get("productid"))
                        .put("qty", text(num(in.optString("Quantity")))).put("price", text(num(in.optString("Price"))))
                        .put("discount", text(disc)).put("Amount", text(amount)).put("comment", in.optString("Comment")));
                sum = sum.add(amount);
                discount = discount.add(disc);
                what.append(what.length() == 0 ? "" : ", ").append(p.optString("productname")).append(" x ")
                        .append(text(num(in.optString("Quantity"))));
            }
            BigDecimal total = num(b.optString("Amount"), null);
            String created = Store.nowUtc();
            String day = b.optString("createdDate");
            if (!day.isEmpty() && !day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
                try {
                    created = Store.utc(new Date(Store.millis(day)));
                } catch (IllegalArgumentException e) {
                    return error("Invalid createdDate");
                }
            }
            boolean invoice = type.equals("purchase");
            JSONObject doc = st.insert("documents", "oppurtunity_id", new JSONObject()
                    .put("oppurtunitytype", type).put("customerid", customer.get("customerid"))
                    .put("userid", Integer.parseInt(b.optString("Userid"))).put("orgid", Integer.parseInt(orgid))
                    .put("totalamount", text(total == null ? sum : total))
                    .put("discount", text(discount)).put("modeofpay", b.optString("ModeOfPayment"))
                    .put("comments", b.optString("Comments"))
                    .put("InvoiceNumber", invoice ? b.optString("InvoiceNum") : "")
                    .put("QuotationNumber", invoice ? "" : b.optString("QuotationNum"))
                    .put("number", lastNumber(st, orgid, type) + 1).put("createddate", created)
                    .put("deliveryDate", b.optString("deliveryDate"))
                    .put("duedate", b.optString(invoice ? "InvoiceDueDate" : "QuotationDueDate"))
                    .put("lat", b.optDouble("lat", 0)).put("long", b.optDouble("long", 0))
                    .put("status", "open").put("iscancelled", 0).put("products", lines));
            if (invoice && quotation != null) {
                quotation.put("status", "converted").put("convertedto", doc.get("oppurtunity_id"));
                doc.put("fromquotation", quotation.get("oppurtunity_id"));
            }
            JSONObject user = st.find("users", "userid", doc.get("userid"));
            st.insert("activities", "activity_id", new JSONObject()
                    .put("customerid", doc.get("customerid")).put("orgid", doc.get("orgid")).put("userid", doc.get("userid"))
                    .put("activitytype", invoice ? "PURCHASE" : "WISHLIST")
                    .put("subject", (invoice ? "Invoice " + doc.getString("InvoiceNumber") : "Quotation " + doc.getString("QuotationNumber")).trim())
                    .put("description", what.toString()).put("createddate", created).put("tempdate", created)
                    .put("fullname", user.optString("fullname")).put("typeofapp", "")
                    .put("galleryactivityType", "null").put("galleryjson", "null")
                    .put("oppurtunity_id", doc.get("oppurtunity_id")));
            return new JSONObject().put("error", JSONObject.NULL).put("oppurtunity_id", doc.get("oppurtunity_id")).toString();
        });

        s.route("/wish_listMultiple", req -> {
            if (st.find("users", "userid", req.p("user_id", "")) == null) return CrmServer.reply("5111", "User not found");
            Set<String> users = scope(st, req.p("user_id", ""), req.p("onlyuserdata", "0"));
            String start = req.p("startDeliveryDate", ""), stop = req.p("stopDeliveryDate", "");
            List<JSONObject> docs = newestFirst(st.rows("documents", d -> d.optString("oppurtunitytype").equals("wishlist")
                    && d.optString("status").equals("open") && d.opt("orgid").toString().equals(req.p("org_id"))
                    && users.contains(d.opt("userid").toString())
                    && (start.isEmpty() || d.optString("deliveryDate").compareTo(start) >= 0)
                    && (stop.isEmpty() || (!d.optString("deliveryDate").isEmpty() && d.optString("deliveryDate").compareTo(stop) <= 0))));
            return page(st, docs, req.i("page", 0), "6021", "Quotations");
        });

        s.route("/remove_wish_product", req -> {
            JSONObject doc = null;
            int at = -1;
            for (JSONObject d : st.rows("documents", d -> d.optString("oppurtunitytype").equals("wishlist")
                    && d.optString("status").equals("open") && d.opt("orgid").toString().equals(req.p("org_id")))) {
                for (int i = 0; i < lines(d).length(); i++) {
                    if (lines(d).getJSONObject(i).opt("oppurtunityproducts_id").toString().equals(req.p("id"))) {
                        doc = d;
                        at = i;
                    }
                }
            }
            if (doc == null) return CrmServer.reply("6304", "Product not found");
            JSONObject line = lines(doc).getJSONObject(at);
            lines(doc).remove(at);
            doc.put("totalamount", text(num(doc.optString("totalamount")).subtract(num(line.optString("Amount")))))
                    .put("discount", text(num(doc.optString("discount")).subtract(num(line.optString("discount")))));
            if (lines(doc).length() == 0) doc.put("status", "cancelled").put("iscancelled", 1);
            return CrmServer.reply("6303", "Product removed from Quotation");
        });

        s.route("/cancel_wishlist", req -> {
            JSONObject doc = openQuotation(st, req.p("oppurtunity_id", ""), req.p("org_id", ""));
            if (doc == null) return CrmServer.reply("6141", "Quotation not found");
            doc.put("status", "cancelled").put("iscancelled", 1);
            return CrmServer.reply("6140", "Quotation cancelled");
        });

        s.route("/sales_listMultiple", req -> {
            if (st.find("users", "userid", req.p("user_id", "")) == null) return CrmServer.reply("6061", "User not found");
            Set<String> users = scope(st, req.p("user_id", ""), req.p("onlyuserdata", "0"));
            String customer = req.p("customerid", "");
            List<JSONObject> docs = newestFirst(st.rows("documents", d -> d.optString("oppurtunitytype").equals("purchase")
                    && d.optInt("iscancelled", 0) == 0 && d.opt("orgid").toString().equals(req.p("org_id"))
                    && users.contains(d.opt("userid").toString())
                    && (customer.isEmpty() || d.opt("customerid").toString().equals(customer))));
            return page(st, docs, req.i("page", 0), "6060", "Invoices");
        });
    }

    /** One page of documents, one block of line rows each; past the last page a non-array trailer, which the lists read as "no more". */
    private static String page(Store st, List<JSONObject> docs, int page, String code, String what) throws Exception {
        int from = Math.max(0, page) * PAGE;
        if (from >= docs.size()) {
            JSONArray response = new JSONArray().put(new JSONArray().put(new JSONObject().put("_logcode", code).put("_logmessage", what)))
                    .put(new JSONObject().put("fieldCount", 0));
            return new JSONObject().put("Response", response).toString();
        }
        List<Object> blocks = new ArrayList<>();
        for (int i = from; i < Math.min(docs.size(), from + PAGE); i++) blocks.add(lineRows(st, docs.get(i)));
        blocks.add(CrmServer.trailer());
        return CrmServer.reply(code, what, blocks.toArray());
    }

    /**
     * The rows of one document as the lists, the cart and the reports (ReportPaths) read them: each line
     * with the document's and the customer's fields.
     */
    static JSONArray lineRows(Store st, JSONObject d) throws Exception {
        JSONObject c = st.find("customers", "customerid", d.opt("customerid"));
        if (c == null) c = new JSONObject();
        JSONObject user = st.find("users", "userid", d.opt("userid"));
        JSONObject org = st.find("orgs", "orgid", d.opt("orgid"));
        JSONArray lines = d.optJSONArray("products");
        if (lines == null) lines = new JSONArray();
        JSONArray rows = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            JSONObject p = st.find("products", "productid", l.opt("productid"));
            if (p == null) p = new JSONObject();
            JSONObject cat = st.find("categories", "categoryid", p.opt("categoryid"));
            BigDecimal price = num(l.optString("price")), qty = num(l.optString("qty"));
            BigDecimal rate = num(p.optString("CGST")).add(num(p.optString("SGST")));
            JSONObject row = new JSONObject()
                    .put("oppurtunity_id", d.opt("oppurtunity_id")).put("oppurtunitytype", d.optString("oppurtunitytype"))
                    .put("oppurtunityproducts_id", l.opt("oppurtunityproducts_id"))
                    .put("customerid", d.opt("customerid")).put("companyname", c.optString("companyname"))
                    .put("customername", c.optString("contactname")).put("contactnumber", c.optString("contactnumber"))
                    .put("contactdata", c.optString("contactdata", "[]")).put("photo1", c.optString("photo1"))
                    .put("customerimage", c.optString("photo1"))
                    .put("createddate", d.optString("createddate")).put("totalamount", text(num(d.optString("totalamount"))))
                    .put("totaldiscount", text(num(d.optString("discount")))).put("modeofpay", d.optString("modeofpay"))
                    .put("comments", d.optString("comments")).put("InvoiceNumber", d.optString("InvoiceNumber"))
                    .put("QuotationNumber", d.optString("QuotationNumber"))
                    .put("userfullname", user == null ? "" : user.optString("fullname"))
                    .put("organization_name", org == null ? "" : org.optString("orgname"))
                    .put("productid", l.opt("productid")).put("productname", p.optString("productname"))
                    .put("description", p.optString("description")).put("category", cat == null ? "" : cat.optString("category"))
                    .put("productimage1", p.optString("productimage1"))
                    .put("CGST", text(num(p.optString("CGST")))).put("SGST", text(num(p.optString("SGST"))))
                    .put("price", text(price)).put("qty", text(qty))
                    // the line's discount is its total, so the cart must not multiply it by the quantity again
                    .put("discount", text(num(l.optString("discount")))).put("DiscountType", "Amount").put("isperunit", 0)
                    .put("Amount", text(num(l.optString("Amount")))).put("Comment", l.optString("comment"))
                    .put("tax", text(price.multiply(qty).multiply(rate).divide(BigDecimal.valueOf(100))));
            if (!d.optString("deliveryDate").isEmpty()) row.put("deliveryDate", d.optString("deliveryDate"));
            rows.put(row);
        }
        return rows;
    }

    private static JSONArray lines(JSONObject d) throws Exception {
        if (!d.has("products")) d.put("products", new JSONArray());
        return d.getJSONArray("products");
    }

    private static JSONObject openQuotation(Store st, String id, String orgid) throws Exception {
        return st.first("documents", d -> d.opt("oppurtunity_id").toString().equals(id)
                && d.optString("oppurtunitytype").equals("wishlist") && d.optString("status").equals("open")
                && d.opt("orgid").toString().equals(orgid));
    }

    /** The last number the organisation gave to an invoice ("purchase") or a quotation ("wishlist"), 0 if none. */
    private static int lastNumber(Store st, String orgid, String type) throws Exception {
        int last = 0;
        for (JSONObject d : st.rows("documents", d -> d.optString("oppurtunitytype").equals(type) && d.opt("orgid").toString().equals(orgid))) {
            last = Math.max(last, d.optInt("number"));
        }
        return last;
    }

    /** The user and, unless onlyuserdata is 1, every user whose parent chain leads to them. */
    private static Set<String> scope(Store st, String userid, String onlyuserdata) throws Exception {
        Set<String> users = new LinkedHashSet<>();
        users.add(userid);
        if (!"1".equals(onlyuserdata)) {
            for (JSONObject u : CorePaths.usersUnder(st, userid)) users.add(u.get("userid").toString());
        }
        return users;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort((x, y) -> {
            int c = Long.compare(Store.millis(y.optString("createddate")), Store.millis(x.optString("createddate")));
            return c != 0 ? c : Integer.compare(y.optInt("oppurtunity_id"), x.optInt("oppurtunity_id"));
        });
        return rows;
    }

    private static String error(String message) throws Exception {
        return new JSONObject().put("error", message).toString();
    }

}
