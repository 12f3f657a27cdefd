/*
 * Groups list adapters in one class. ContactListAdapter puts a first row for the customer's own
 * name and phone before the entries of a contacts JSON array. A position p above 0 maps to
 * contacts index p - 1. For example, two contacts give a count of 3, and row 2 shows contacts[1].
 */
package com.crm.tigris.tig.Util.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.crm.tigris.tig.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** List adapters shared by several screens. */
public class Adapter {

    /** A customer's numbers to call: row 0 is the customer's main contact, rows 1..n its Contacts. */
    public static class ContactListAdapter extends BaseAdapter {
        private final JSONArray contacts;
        private final String customerName;
        private final String customerPhone;
        private final LayoutInflater inflater;

        public ContactListAdapter(Context context, JSONArray contacts, String customerName, String customerPhone) {
            // A null array is treated as empty, so the list still has one row: the customer's own.
            this.contacts = contacts == null ? new JSONArray() : contacts;
            this.customerName = customerName;
            this.customerPhone = customerPhone;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The extra 1 is the customer row at position 0.
            return contacts.length() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Row 0 has no JSON object behind it, so callers must expect null there. An
            // out-of-range or non-object entry also yields null through optJSONObject.
            return position == 0 ? null : contacts.optJSONObject(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The row is inflated against the parent without attaching it; the ListView
                // attaches it itself.
                convertView = inflater.inflate(R.layout.util_contact_row, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.contactRowName);
            TextView phone = (TextView) convertView.findViewById(R.id.contactRowPhone);
            if (position == 0) {
                name.setText(customerName);
                phone.setText(customerPhone);
            } else {
                JSONObject contact = contacts.optJSONObject(position - 1);
                // An entry that is not a JSON object shows empty texts, and missing keys show ""
                // through optString.
                name.setText(contact == null ? "" : contact.optString("contactname"));
                phone.setText(contact == null ? "" : contact.optString("contactnumber"));
            }
            return convertView;
        }
    }
}
