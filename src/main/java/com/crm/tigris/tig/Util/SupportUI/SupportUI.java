/*
 * Fills a customer header inside an existing view with stage, company and name, clears the uid
 * field, and shows either a remote profile image or a default picture. All the work happens in the
 * constructor, so creating the object is what populates the view.
 */
package com.crm.tigris.tig.Util.SupportUI;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crm.tigris.tig.ImageLoader;
import com.crm.tigris.tig.R;
import com.crm.tigris.tig.Util.BaseActivity;

public class SupportUI extends BaseActivity

{
    public SupportUI(final Context context, final View contView, final String profileUrl, final String stage, String company,final String name)
    {//Requires the view of the class where this method is being called.
        ImageView userImg;
        ImageLoader imageLoader = new ImageLoader(context);
        TextView custstage, custName, comName, uid;

        // Each id must exist in contView, or findViewById returns null and the later calls throw.
        userImg = (ImageView) contView.findViewById(R.id.bgimage);

        custstage = (TextView) contView.findViewById(R.id.custStage);
        comName = (TextView) contView.findViewById(R.id.companyName);
        custName = (TextView) contView.findViewById(R.id.customerName);
        uid = (TextView) contView.findViewById(R.id.customeruid);

        custstage.setText(stage);
        comName.setText((company));
        custName.setText(name);
        uid.setText("");

        // profileUrl must be non-null, and the literal text "null" counts as empty, so either one
        // gives the default image.
        if (!profileUrl.equals("null") && !profileUrl.equals("")) {
            // The profile value is appended to a fixed image folder path to build the address that
            // ImageLoader fetches.
            imageLoader.DisplayImage(context, "http://203.0.113.10/Salespad//images/" + profileUrl, userImg, false, 512);
        } else {
            userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.defultuser));
        }
    }
}
