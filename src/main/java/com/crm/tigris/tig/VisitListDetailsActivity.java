/*
 * Shows one visit's details taken from the launching Intent's extras: purpose, date, description,
 * company, contact, address and a time. onCreate loads the fonts, sets the action bar title,
 * copies the extras into fields, and then calls initView. initView binds the views, fills them
 * from those fields, and converts the 24-hour time into a lowercase 12-hour form. The fields must
 * be filled before initView runs, because it reads them.
 */
package com.crm.tigris.tig;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VisitListDetailsActivity extends AppCompatActivity {

    private TextView dateandtime;
    private TextView purpose_text;
    private TextView description;
    private TextView comapny_name;
    private TextView contact_name;
    private TextView address;
    String purpouse;
    private TextView CustomerDetailsTabName2;
    String date_new;
    String description_new;
    int colour;
    ImageView editvist;
    String companyname, contactname, address_new;
    private TextView time;
    private TextView purpose1;
    /**
     * 24-hour time text from the "newTimeData" extra, parsed in initView.
     */
    String timedatas;
    private TextView textView5;
    private TextView textView4;
    private TextView textView3;
    private TextView address_texts;
    Typeface Roboto_light,Roboto_Thin,DroidSan;
    /**
     * Holds the converted 12-hour time that is shown in the time view.
     */
    String mahesh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitlist_details);
        // Fonts are loaded from the app's assets; Roboto_Thin goes into the title markup.
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour=getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face=" + Roboto_Thin + ">Followup Preview</font>"));
        Bundle bundle = getIntent().getExtras();
        // Without extras every field stays null.
        if (bundle != null) {
            purpouse = bundle.getString("purpouse");
            date_new = bundle.getString("date_new");
            description_new = bundle.getString("description");
            companyname = bundle.getString("companyname");
            contactname = bundle.getString("contactname");
            address_new = bundle.getString("address_new");
            timedatas = bundle.getString("newTimeData");
        }
        // Each extra is printed to standard output.
        System.out.println("purpouse" + purpouse);
        System.out.println("date_new" + date_new);
        System.out.println("description" + description_new);
        System.out.println("companyname" + companyname);
        System.out.println("contactname" + contactname);
        System.out.println("address_new" + address_new);
        System.out.println("timeeeeeee" + timedatas);
        initView();
    }


    private void initView() {
        dateandtime = (TextView) findViewById(R.id.dateandtime);
        purpose_text = (TextView) findViewById(R.id.purpose);
        // description and textView3 both look up R.id.textView31, so they refer to the same view.
        description = (TextView) findViewById(R.id.textView31);
        comapny_name = (TextView) findViewById(R.id.comapny_name);
        contact_name = (TextView) findViewById(R.id.contact_name);
        address = (TextView) findViewById(R.id.address);
        CustomerDetailsTabName2 = (TextView) findViewById(R.id.customerName);
        editvist = (ImageView) findViewById(R.id.editvist);
        time = (TextView) findViewById(R.id.time);
        purpose1 = (TextView) findViewById(R.id.purpose1);
        textView5 = (TextView) findViewById(R.id.textView5);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView3 = (TextView) findViewById(R.id.textView31);
        address_texts = (TextView) findViewById(R.id.address_texts);
        dateandtime.setText(date_new);
        purpose_text.setText(purpouse);
        description.setText(description_new);
        comapny_name.setText(companyname);
        contact_name.setText(contactname);
        address.setText(address_new);
        // The header view shows the contact name, the same text as contact_name.
        CustomerDetailsTabName2.setText(contactname);
        //date and time 24 hrs to 12 hrs formate
        DateFormat dataformat = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        try {
            // The time must match HH:mm:ss. On a ParseException the stack trace is printed and
            // mahesh keeps its earlier value.
            date = dataformat.parse(timedatas);
            // h:mma gives an unpadded hour plus the locale's AM/PM marker, which is then
            // lowercased; in an English locale "14:05:00" becomes "2:05pm".
            SimpleDateFormat dateFormat = new SimpleDateFormat("h:mma");
            mahesh = dateFormat.format(date).toLowerCase();
        } catch (ParseException e) {
            e.printStackTrace();
        }//setting to the textview
        time.setText(mahesh);
    }

}
