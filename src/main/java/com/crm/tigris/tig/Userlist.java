/*
 * Lists the users under the signed-in user, fetched once on create from /users_under_me with the
 * user_id and org_id saved in preferences. A progress dialog is shown before the call, and
 * EnvelopeListener dismisses it on either an answer or a failure. On a success code the rows are
 * copied into arrylist and bound to the inner UserListAdapter, which fills the name, phone and
 * e-mail of each row. The Add button opens AddUser.
 */
package com.crm.tigris.tig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.tigris.tig.Util.EnvelopeListener;
import com.crm.tigris.tig.Util.NetworkFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The users under the signed-in user, with name, phone and e-mail, and a button to add a user. */
public class Userlist extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    String userid, orgid;
    ListView userList;
    Button addUser;
    int colour;
    /**
     * Each successful load replaces this list with a new one, and the adapter built right after
     * keeps a reference to that new list.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlist);
        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Users</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // These are null when nothing was saved; EnvelopeListener.params then sends them as the
        // text "null".
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        userList = (ListView) findViewById(R.id.userListView);
        addUser = (Button) findViewById(R.id.userListAddButton);
        addUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Userlist.this, AddUser.class));
            }
        });
        // The list is loaded only here in onCreate, so a user added through AddUser shows up only
        // after this screen is created again.
        get_user_under();
    }

    private void get_user_under() {
        // The dialog must exist before the request is built, because it is handed to the
        // EnvelopeListener that dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        // setContentView is called after show() so that the custom layout replaces the content the
        // ProgressDialog sets up when it is first shown.
        progressDialog.setContentView(R.layout.progress_dialog);

        new NetworkFunctions(this, new EnvelopeListener(this, progressDialog, "6160") {
            @Override
            protected void onSuccess(JSONArray result) throws JSONException {
                // Element 1 of Response holds the user rows; element 0 is the status already
                // checked by EnvelopeListener.
                JSONArray rows = result.getJSONArray(1);
                arrylist = new ArrayList<JSONObject>();
                for (int i = 0; i < rows.length(); i++) {
                    arrylist.add(rows.getJSONObject(i));
                }
                // An empty result still reaches the adapter below, so an empty list replaces any
                // rows shown before, and the toast explains why.
                if (arrylist.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No user found", Toast.LENGTH_LONG).show();
                }
                userList.setAdapter(new UserListAdapter(Userlist.this, arrylist));
            }
        }).getJsonobjectfromURL("/users_under_me", EnvelopeListener.params("user_id", userid, "org_id", orgid), "GET");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow in the action bar behaves exactly like the back key and closes the screen.
        onBackPressed();
        return true;
    }

    public class UserListAdapter extends BaseAdapter {

        ArrayList<JSONObject> settings;
        LayoutInflater inflater;

        public UserListAdapter(Context context, ArrayList<JSONObject> settings) {
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int position) {
            return settings.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row is reused, and all three texts are set again below, so it never keeps
            // another user's data.
            if (view == null) {
                view = inflater.inflate(R.layout.userlist_row, null);
            }
            // optString returns an empty string for a missing key, so rows without a phone or
            // e-mail show blank fields instead of throwing.
            JSONObject row = settings.get(position);
            ((TextView) view.findViewById(R.id.userListName)).setText(row.optString("fullname"));
            ((TextView) view.findViewById(R.id.userListPhone)).setText(row.optString("phone"));
            ((TextView) view.findViewById(R.id.userListEmail)).setText(row.optString("email"));
            return view;
        }
    }
}
