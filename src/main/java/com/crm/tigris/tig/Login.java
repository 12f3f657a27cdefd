/*
 * Signs the user in, or skips straight to Salespad_navigation when a userid is already stored in
 * the "User" preferences. The button validates the two fields and passes the trimmed e-mail and
 * the untrimmed password to login, which sends a GET to /login. On success, the first user object
 * in element 1 of the result provides userid, parentuserid and orgid. These are stored before
 * ChangeOrganization opens.
 */
package com.crm.tigris.tig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.crm.tigris.tig.Util.EnvelopeListener;
import com.crm.tigris.tig.Util.NetworkFunctions;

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
        // A stored userid counts as an existing session. Returning before setContentView means the
        // form is never built.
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
        new NetworkFunctions(this, new EnvelopeListener(this, progressDialog, "6001") {
            @Override
            protected void onSuccess(JSONArray result) throws JSONException {
                JSONObject user = result.getJSONArray(1).getJSONObject(0);
                // All three values must be present. A missing one throws before commit, so nothing
                // is stored. commit writes synchronously before the next screen starts.
                prefs.edit().putString("userid", user.getString("userid"))
                        .putString("parentuserid", user.getString("parentuserid"))
                        .putString("orgid", user.getString("orgid")).commit();
                openNext(ChangeOrganization.class);
            }
        }).getJsonobjectfromURL("/login", EnvelopeListener.params("email", mail, "password", pass), "GET");
    }

    private void openNext(Class<?> screen) {
        finish();
        Intent intent = new Intent(getApplicationContext(), screen);
        // NEW_TASK together with CLEAR_TASK removes every earlier screen from the task, so back
        // cannot return to sign-in. finish removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
