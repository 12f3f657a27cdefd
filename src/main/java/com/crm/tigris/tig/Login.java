package com.crm.tigris.tig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class Login extends AppCompatActivity {

    SharedPreferences prefs;
    EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        if (prefs.getString("userid", null) != null) {
            openNext(Salespad_navigation.class);
            return;
        }
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Sign in");
        email = (EditText) findViewById(R.id.loginEmail);
        password = (EditText) findViewById(R.id.loginPassword);
        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (email.getText().toString().trim().isEmpty()) {
                    email.setError("Enter your e-mail");
                } else if (password.getText().toString().isEmpty()) {
                    password.setError("Enter your password");
                } else {
                    login(email.getText().toString().trim(), password.getText().toString());
                }
            }
        });
    }

    private void login(String mail, String pass) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String PATH = "http://203.0.113.10:6600/login?email=" + Uri.encode(mail) + "&password=" + Uri.encode(pass);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONArray result = new JSONObject(response).getJSONArray("Response");
                            JSONObject status = result.getJSONArray(0).getJSONObject(0);
                            if (status.getString("_logcode").equals("6001")) {
                                JSONObject user = result.getJSONArray(1).getJSONObject(0);
                                prefs.edit().putString("userid", user.getString("userid"))
                                        .putString("parentuserid", user.getString("parentuserid"))
                                        .putString("orgid", user.getString("orgid")).commit();
                                openNext(ChangeOrganization.class);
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
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), URLs.networkError, Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        requestQueue.add(stringRequest);
    }

    private void openNext(Class<?> screen) {
        finish();
        Intent intent = new Intent(getApplicationContext(), screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
