/*
 * Turns the first result of a geocoding JSON answer into a fixed eight-slot string array, held in
 * a static field shared by every instance. Each address component is classified by searching the
 * JSON text of its types array for a quoted type name. Slots with no match end up as empty
 * strings.
 */
package com.crm.tigris.tig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a Google geocoding answer into {@link #location}:
 * [0] locality (area), [1] address, [2] route, [3] city, [4] district, [5] state, [6] country, [7] PIN.
 * An answer without a result leaves it empty.
 */
public class ParseJSON {

    /**
     * Static and replaced whole on every parse, so readers see the last parse made by any
     * instance.
     */
    public static String[] location = new String[0];

    private final String json;

    public ParseJSON(String json) {
        this.json = json;
    }

    public void parseJSON() {
        try {
            JSONObject result = new JSONObject(json).getJSONArray("results").getJSONObject(0);
            String[] loc = new String[8];
            loc[1] = result.optString("formatted_address", "");
            JSONArray components = result.getJSONArray("address_components");
            for (int i = 0; i < components.length(); i++) {
                JSONObject c = components.getJSONObject(i);
                String types = c.optJSONArray("types") == null ? "" : c.getJSONArray("types").toString();
                String name = c.optString("long_name", "");
                // Searching for the quoted name keeps locality from matching inside sublocality,
                // since the quote must come right before the word. Only the first sublocality is
                // kept, while the other slots take the last matching component.
                if (types.contains("\"sublocality\"") || types.contains("\"sublocality_level_1\"")) {
                    if (loc[0] == null) loc[0] = name;
                } else if (types.contains("\"route\"")) {
                    loc[2] = name;
                } else if (types.contains("\"locality\"")) {
                    loc[3] = name;
                } else if (types.contains("\"administrative_area_level_2\"")) {
                    loc[4] = name;
                } else if (types.contains("\"administrative_area_level_1\"")) {
                    loc[5] = name;
                } else if (types.contains("\"country\"")) {
                    loc[6] = name;
                } else if (types.contains("\"postal_code\"")) {
                    loc[7] = name;
                }
            }
            // Without a sublocality, the area falls back to the city. For example, a missing
            // sublocality and a locality X give loc[0] = X.
            if (loc[0] == null) loc[0] = loc[3];
            for (int i = 0; i < loc.length; i++) if (loc[i] == null) loc[i] = "";
            location = loc;
        } catch (Exception e) {
            e.printStackTrace();
            location = new String[0];
        }
    }
}
