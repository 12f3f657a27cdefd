package com.crm.tigris.tig;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Salespad_navigation extends AppCompatActivity {

    SharedPreferences prefs;
    ListView taskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salespad_navigation);
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        getSupportActionBar().setTitle(prefs.getString("organization_name", ""));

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
        String PATH = URLs.TASK_LIST_URL + "userid=" + prefs.getString("userid", null) + "&orgid=" + prefs.getString("orgid", null);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, PATH.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray result = new JSONObject(response).getJSONArray("Response");
                            JSONObject status = result.getJSONArray(0).getJSONObject(0);
                            if (status.getString("_logcode").equals("6090")) {
                                taskList.setAdapter(new TaskListAdapter(Salespad_navigation.this, result.getJSONArray(1)));
                            } else {
                                Toast.makeText(getApplicationContext(), status.getString("_logmessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), URLs.networkError, Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        requestQueue.add(stringRequest);
    }
}
