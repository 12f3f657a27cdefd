/*
 * Lets the user add an event for the current customer or edit one passed from the appointment
 * list, with the "from" extra choosing the mode. onCreate reads the user, organisation and
 * customer ids from the "User" preferences and fills the form when editing. It then wires the
 * date, time and save handlers and loads the event types last. A single Calendar, appCalendar, is
 * shared by both pickers, the display and the save request, and the dateSet and timeSet flags hold
 * back saving until both have been chosen. Saving and backing out both start the opening screen
 * again and finish this one.
 */
package com.crm.tigris.tig;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.crm.tigris.tig.Util.EnvelopeListener;
import com.crm.tigris.tig.Util.NetworkFunctions;
import com.crm.tigris.tig.Util.SupportUI.CustomerHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an event (APPOINTMENT) for the customer (from CustomerDetails), or edits the appointment row
 * that AppoinmentList passes in "data" (from "appointmentlist").
 */
public class AddAppoinment extends AppCompatActivity {
    Spinner eventTypeSpinner;
    EditText purposeT, commentsT;
    TextView dateT, timeT;
    Button saveButton;
    /**
     * appointmentid stays empty unless edit mode reads it from the row, and it is sent as the id
     * only when editing.
     */
    String userid, orgid, customer_id, appointmentid = "";
    /**
     * A from value of "appointmentlist" means edit and anything else adds. data is the JSON text
     * for the header and the edit fields, an empty object by default. typeofapp is the edited
     * row's event type, preselected once the types load.
     */
    String from = "", data = "{}", typeofapp = "";
    JSONObject dataObject = new JSONObject();
    ArrayList<String> arryListEvent = new ArrayList<>();
    /**
     * Starts at the current moment in the device's zone and collects the picked date and time; it
     * is formatted for display and again as UTC for saving.
     */
    Calendar appCalendar = Calendar.getInstance();
    boolean dateSet = false, timeSet = false;
    int colour;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_appoinment);
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from = extras.getString("from", "");
            data = extras.getString("data", "{}");
        }
        eventTypeSpinner = (Spinner) findViewById(R.id.eventTypeSpinner);
        purposeT = (EditText) findViewById(R.id.appoinmentPurpose);
        commentsT = (EditText) findViewById(R.id.appoinmentComments);
        dateT = (TextView) findViewById(R.id.appoinmentDate);
        timeT = (TextView) findViewById(R.id.appoinmentTime);
        saveButton = (Button) findViewById(R.id.saveButton);

        dataObject = CustomerHeader.show(this, data);
        if ("appointmentlist".equals(from)) {
            getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Edit Event</font>"));
            // the row of AppoinmentList: appdatetime is UTC, shown in local time
            appointmentid = dataObject.optString("appointmentid");
            typeofapp = dataObject.optString("typeofapp");
            purposeT.setText(dataObject.optString("purposeofvisit"));
            commentsT.setText(dataObject.optString("comments"));
            try {
                // Example: "…T09:00:00.000Z" on a device at UTC+5:30 sets the calendar to 14:30
                // local, shown as 02:30 PM.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                appCalendar.setTime(sdf.parse(dataObject.getString("appdatetime")));
                dateSet = true;
                timeSet = true;
                showDateTime();
            } catch (ParseException | JSONException e) {
                e.printStackTrace();
            }
        } else {
            getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Add Event</font>"));
        }

        dateT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on appCalendar's day; the callback changes only year, month and day,
                // keeping the time of day the calendar already holds.
                new DatePickerDialog(AddAppoinment.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        appCalendar.set(year, month, day);
                        dateSet = true;
                        showDateTime();
                    }
                }, appCalendar.get(Calendar.YEAR), appCalendar.get(Calendar.MONTH), appCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        timeT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The false argument asks for the 12-hour dialog, matching the hh:mm a display.
                new TimePickerDialog(AddAppoinment.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        appCalendar.set(Calendar.HOUR_OF_DAY, hour);
                        appCalendar.set(Calendar.MINUTE, minute);
                        // Zeroed so the saved value ends in ":00.000Z" instead of keeping leftover
                        // seconds from the calendar's earlier value.
                        appCalendar.set(Calendar.SECOND, 0);
                        appCalendar.set(Calendar.MILLISECOND, 0);
                        timeSet = true;
                        showDateTime();
                    }
                }, appCalendar.get(Calendar.HOUR_OF_DAY), appCalendar.get(Calendar.MINUTE), false).show();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and report only the first problem: a blank purpose, then a
                // missing date or time.
                if (purposeT.getText().toString().trim().length() <= 0) {
                    purposeT.setError("Mandatory");
                } else if (!dateSet || !timeSet) {
                    Toast.makeText(getApplicationContext(), "Please select date and time", Toast.LENGTH_SHORT).show();
                } else {
                    saveAppoinment();
                }
            }
        });
        // Called after edit mode has set typeofapp, so the response handler can preselect that
        // type.
        getEventType();
    }

    /**
     * Each field is written only once its flag is set. The date uses the device's default locale
     * and zone, and the time uses Locale.US, so 14:05 shows as "02:05 PM".
     */
    void showDateTime() {
        if (dateSet) dateT.setText(new SimpleDateFormat("dd/MM/yyyy").format(appCalendar.getTime()));
        if (timeSet) timeT.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(appCalendar.getTime()));
    }

    private void getEventType() {
        new NetworkFunctions(this, new EnvelopeListener(this, null, "6447") {
            @Override
            protected void onSuccess(JSONArray result) throws JSONException {
                arryListEvent = new ArrayList<>();
                // Event types are the "stagename" values of the rows in the response's second
                // array.
                for (int i = 0; i < result.getJSONArray(1).length(); i++) {
                    arryListEvent.add(result.getJSONArray(1).getJSONObject(i).getString("stagename"));
                }
                eventTypeSpinner.setAdapter(new ArrayAdapter<>(AddAppoinment.this, android.R.layout.simple_spinner_dropdown_item, arryListEvent));
                // In add mode typeofapp is empty, so unless the server lists an empty name the
                // spinner stays on its first entry. The same happens for an edited row whose type
                // is not among the names.
                if (arryListEvent.indexOf(typeofapp) >= 0) {
                    eventTypeSpinner.setSelection(arryListEvent.indexOf(typeofapp));
                }
            }
        }).getJsonobjectfromURL("/getEventType", EnvelopeListener.params("userid", userid, "orgid", orgid), "GET");
    }

    private void saveAppoinment() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        final boolean edit = "appointmentlist".equals(from);
        // Sends the local time as UTC in the pattern edit mode parses, so an untouched edit keeps
        // its time. Example: 14:30 local at UTC+5:30 is sent as "…T09:00:00.000Z".
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Empty when the spinner holds no item, as before the event types load or when none came
        // back.
        String type = eventTypeSpinner.getSelectedItem() == null ? "" : eventTypeSpinner.getSelectedItem().toString();
        // an edit names the appointment, a new event the customer
        String idName = edit ? "appointmentid" : "customerid";
        String id = edit ? appointmentid : customer_id;
        new NetworkFunctions(this, new EnvelopeListener(this, progressDialog, "6041", "6043") {
            @Override
            protected void onSuccess(JSONArray result) {
                Toast.makeText(getApplicationContext(), edit ? "Event updated successfully" : "Event added successfully", Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        }).getJsonobjectfromURL(edit ? "/edit_appoinment" : "/add_appoinment", EnvelopeListener.params("userid", userid, "orgid", orgid,
                "typeofapp", type, "purposeofvisit", purposeT.getText().toString().trim(), "appdatetime", utc.format(appCalendar.getTime()),
                "comments", commentsT.getText().toString().trim(), idName, id), "GET");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // the screen that opened this one finished itself before
        if ("appointmentlist".equals(from)) {
            startActivity(new Intent(AddAppoinment.this, AppoinmentList.class));
        } else {
            startActivity(new Intent(AddAppoinment.this, CustomerDetails.class));
        }
        // Calling finish after startActivity removes this screen, so Back from the reopened screen
        // does not return here.
        finish();
    }
}
