/* Part of the CRM server stand-in: the in-memory data, seeded from seed.json. */
package crmserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

public class Store {

    /** A condition on a row; it may throw, as Android's org.json getters do. */
    public interface Where {
        boolean test(JSONObject row) throws Exception;
    }

    /** Tables by name, each a JSONArray of rows (JSONObject). */
    public final JSONObject data;

    Store(JSONObject data) {
        this.data = data;
    }

    static Store fromSeed() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new Store(new JSONObject(text));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public JSONArray table(String name) throws JSONException {
        if (!data.has(name)) data.put(name, new JSONArray());
        return data.getJSONArray(name);
    }

    public List<JSONObject> rows(String table, Where where) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) {
            if (where.test(t.getJSONObject(i))) out.add(t.getJSONObject(i));
        }
        return out;
    }

    public JSONObject first(String table, Where where) throws Exception {
        List<JSONObject> r = rows(table, where);
        return r.isEmpty() ? null : r.get(0);
    }

    /** The row whose key field equals value (compared as text), or null. */
    public JSONObject find(String table, String key, Object value) throws Exception {
        return first(table, r -> String.valueOf(r.opt(key)).equals(String.valueOf(value)));
    }

    /** Adds the row with the next number in its id field and returns it. */
    public JSONObject insert(String table, String idKey, JSONObject row) throws JSONException {
        int max = 0;
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) max = Math.max(max, t.getJSONObject(i).optInt(idKey));
        row.put(idKey, max + 1);
        t.put(row);
        return row;
    }

    public void remove(String table, Where where) throws Exception {
        JSONArray t = table(table);
        for (int i = t.length() - 1; i >= 0; i--) {
            if (where.test(t.getJSONObject(i))) t.remove(i);
        }
    }

    public static JSONArray array(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) a.put(r);
        return a;
    }

    /** Now in UTC as the app's server writes times: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. */
    public static String nowUtc() {
        return utc(new Date());
    }

    public static String utc(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /**
     * Seeded rows give their time as `days` (and `hour`) from today, so that the seed stays current:
     * puts that time, in UTC, under the field.
     */
    public void fromToday(String table, String field) throws Exception {
        for (JSONObject r : rows(table, r -> r.has("days"))) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, r.getInt("days"));
            if (r.has("hour")) {
                c.set(Calendar.HOUR_OF_DAY, r.getInt("hour"));
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
            }
            r.put(field, utc(c.getTime()));
            r.remove("days");
            r.remove("hour");
        }
    }

    /** Parses the app's date texts (yyyy-MM-dd, yyyy-MM-dd HH:mm:ss, or the UTC form) to millis. */
    public static long millis(String text) {
        String[] formats = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String fm : formats) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(fm);
                if (fm.endsWith("'Z'")) f.setTimeZone(TimeZone.getTimeZone("UTC"));
                f.setLenient(false);
                return f.parse(text.trim()).getTime();
            } catch (Exception ignored) {
            }
        }
        throw new IllegalArgumentException("not a date: " + text);
    }

    /** The number in the value's text, or def when it holds none. */
    static BigDecimal num(Object v, BigDecimal def) {
        try {
            return new BigDecimal(String.valueOf(v).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The number in the value's text, or 0. */
    static BigDecimal num(Object v) {
        return num(v, BigDecimal.ZERO);
    }

    /**
     * A number as plain text, kept to two decimals as a money column keeps it: "1200" for whole numbers
     * (the app parses quantities as int), else "1180.5".
     */
    static String text(BigDecimal v) {
        BigDecimal t = v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return t.scale() <= 0 ? t.setScale(0).toPlainString() : t.toPlainString();
    }

}
