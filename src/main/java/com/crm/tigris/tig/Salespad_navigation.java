/*
 * Builds the dashboard: a fixed menu whose entries each open a screen, and a task list fetched
 * from the server. The menu labels and the target screens are two parallel arrays, and the clicked
 * position indexes both. Tasks are fetched once from onCreate through NetworkFunctions.
 * EnvelopeListener checks the answer's status and hands the Response array to onSuccess, which
 * binds it to a TaskListAdapter.
 */
package com.crm.tigris.tig;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.crm.tigris.tig.Util.EnvelopeListener;
import com.crm.tigris.tig.Util.NetworkFunctions;

import org.json.JSONArray;
import org.json.JSONException;

public class Salespad_navigation extends AppCompatActivity {

    SharedPreferences prefs;
    ListView taskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salespad_navigation);
        // The "User" preferences supply organization_name here and userid and orgid in loadTasks;
        // a missing name leaves the title empty.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        getSupportActionBar().setTitle(prefs.getString("organization_name", ""));

        // Entry i of names opens screens[i], so both arrays must keep the same length and order.
        // For example, position 3 shows the quotation name and opens WishListMultiple. A label
        // added without a screen would throw ArrayIndexOutOfBoundsException when clicked.
        final String[] names = {"Customers", "Events", "Products", Constantss.QUOTATION_NAME, Constantss.INVOICE_NAME,
                "DSR", "Sales report", "Expenses", "Users", "Add user", "Change organization", "Sync products"};
        final Class<?>[] screens = {CustomerListNew.class, AppoinmentList.class, productListMultipleselectionWithCategory.class,
                WishListMultiple.class, PurchaseListActivityMultiple.class, DSR.class, SalesActivity.class,
                ExpencesList_New.class, Userlist.class, AddUser.class, ChangeOrganization.class, SyncActivity.class};
        ListView menuList = (ListView) findViewById(R.id.menuList);
        menuList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Salespad_navigation.this, screens[position]);
                // Only the ChangeOrganization entry gets the extra "from" = "dashboard"; the other
                // screens start with no extras.
                if (screens[position] == ChangeOrganization.class) {
                    intent.putExtra("from", "dashboard");
                }
                startActivity(intent);
            }
        });
        taskList = (ListView) findViewById(R.id.taskList);
        loadTasks();
    }

    private void loadTasks() {
        // the path of URLs.TASK_LIST_URL
        new NetworkFunctions(this, new EnvelopeListener(this, null, "6090") {
            @Override
            protected void onSuccess(JSONArray result) throws JSONException {
                // Element 0 of Response holds the status, so the task rows are element 1. If it is
                // missing or not an array, the JSONException is caught and printed by
                // EnvelopeListener, and the task list stays empty.
                taskList.setAdapter(new TaskListAdapter(Salespad_navigation.this, result.getJSONArray(1)));
            }
        }).getJsonobjectfromURL("/task_list", EnvelopeListener.params("userid", prefs.getString("userid", null),
                "orgid", prefs.getString("orgid", null)), "GET");
    }
}
