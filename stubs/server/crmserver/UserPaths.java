/*
 * Part of the CRM server stand-in: the paths for users.
 * /save_user_v2 adds a row to the `users` table (fields as CorePaths lists them, plus what AddUser
 * sends: locality, city, state, pin, lat, long, roleid, created_user, advanceddata); the new user
 * is a person of its own (`person` = "user<userid>") under `parentid`, so /users_under_me lists it.
 * /getForm_user answers the organisation's user form from the table `userforms` {orgid,
 * extravaluesettings} ("[]" when the organisation has none).
 * The user's photo comes by /uploadfile (CustomerPaths) with imagetype=userimage and associate_id.
 */
package crmserver;

import org.json.JSONObject;

class UserPaths {

    static void register(CrmServer s) throws Exception {
        Store st = s.store;

        s.route("/save_user_v2", req -> {
            String name = req.p("fullname", "").trim();
            String phone = req.p("phone", "").trim();
            String orgid = req.p("organizationid", "");
            if (name.isEmpty() || phone.isEmpty() || st.find("orgs", "orgid", orgid) == null) {
                return CrmServer.reply("6161", "Name, phone and organization are required");
            }
            String email = req.p("email", "").trim();
            if (!email.isEmpty() && st.first("users", u -> u.optString("email").equalsIgnoreCase(email)
                    && u.optString("orgid").equals(orgid)) != null) {
                return CrmServer.reply("6162", "A user with this e-mail already exists");
            }
            String address = req.p("address", "");
            JSONObject u = st.insert("users", "userid", new JSONObject()
                    .put("orgid", Integer.parseInt(orgid))
                    .put("parentid", req.i("parentid", req.i("created_user", 0)))
                    .put("fullname", name).put("email", email).put("password", req.p("password", ""))
                    .put("phone", phone).put("address", address).put("photo", req.p("photourl", ""))
                    .put("locality", req.p("locality", "")).put("city", req.p("city", ""))
                    .put("state", req.p("state", "")).put("pin", req.p("pin", ""))
                    .put("lat", req.p("lat", "0")).put("long", req.p("long", "0"))
                    .put("roleid", req.p("roleid", "1")).put("created_user", req.p("created_user", ""))
                    .put("advanceddata", req.p("advanceddata", "{}")).put("createddate", Store.nowUtc()));
            u.put("person", "user" + u.get("userid"));
            return CrmServer.reply("6160", "User created", new JSONObject().put("user_id", u.get("userid")));
        });

        s.route("/getForm_user", req -> {
            JSONObject form = st.find("userforms", "orgid", req.p("orgid"));
            return CrmServer.reply("6163", "User form", new JSONObject()
                    .put("extravaluesettings", form == null ? "[]" : form.getString("extravaluesettings")));
        });
    }
}
