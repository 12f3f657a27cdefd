/*
 * Exercises the lead screen end to end in Robolectric against the test server. It covers creating
 * a lead with branch spinners, a new distributor and a dynamic form; field validation and a save
 * that fails when the server is down; editing a seeded customer with an extra contact and a
 * duplicate-phone question; saving a location fetched on another screen; and photos from the
 * gallery or camera uploaded and saved as photo1. The tests read results back from server.store
 * and from the shared User preferences, where the saved customer id appears. MediaStoreProvider
 * and the output stream registered for STORED let the gallery path insert and find its picture
 * without a device media store.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import crmserver.CrmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends CrmTestBase directly, so it carries its own copy of the typing helper.
 */
public class AddCustomerNew2Test extends CrmTestBase {

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    /**
     * Looks up a customer row by id and turns any lookup failure into an AssertionError, so the
     * test fails at once without a checked throws clause. Tests compare the result to null while
     * waiting for a new row.
     */
    private JSONObject stored(int customerId) {
        try {
            return server.store.find("customers", "customerid", customerId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same as ActionsTestBase.type, which this class does not inherit.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A new lead's screen as CustomerListNew opens it, with its lead types and forms loaded. */
    private AddCustomerNew2 newLead(ActivityController<AddCustomerNew2> c) {
        // setup runs the screen through create, start and resume, so it begins loading at once.
        AddCustomerNew2 a = c.setup().get();
        Spinner lead = (Spinner) a.findViewById(R.id.leadType);
        // Three lead types must arrive before a test selects one by position.
        waitFor("lead types", () -> lead.getAdapter() != null && lead.getAdapter().getCount() == 3);
        // the form is built three times: each factories answer makes a new factorySpinner, so wait for all three
        waitFor("forms and factories", () -> count("/runQuery") == 3 && a.spinnerArrayBranch.size() == 3
                && ((LinearLayout) a.findViewById(R.id.BranchLayout)).indexOfChild(a.factorySpinner) >= 0);
        // indexOfChild gives -1 for a factory spinner no longer in BranchLayout, so the wait above
        // ends only once factorySpinner is the one on screen.
        return a;
    }

    private static ActivityController<AddCustomerNew2> screen(Intent intent) {
        // setClass points the given intent at the screen and returns it, so the caller's extras go
        // along; the activity is not created until setup.
        return Robolectric.buildActivity(AddCustomerNew2.class, intent.setClass(context(), AddCustomerNew2.class));
    }

    @Test
    public void aNewLeadIsSavedWithItsFormsAndOpensInDetails() throws Exception {
        signIn();
        // the shop type's default is not its first item
        server.store.first("customerforms", f -> true).getJSONArray("formdata").getJSONObject(0)
                .getJSONArray("Values").getJSONObject(2).put("defaultvalue", "Wholesale");
        // The first form's shop type now defaults to its third value. The Retail assertion below
        // checks that the screen selects that default without the test touching it.
        AddCustomerNew2 a = newLead(screen(new Intent().putExtra("from", "customer_list")));
        ((Spinner) a.findViewById(R.id.leadType)).setSelection(2);
        // Choosing the second factory loads that factory's distributors, which are awaited next.
        a.factorySpinner.setSelection(1);
        waitFor("distributors", () -> a.distributorSpinner != null && a.distributorSpinner.getAdapter().getCount() == 3);
        ((EditText) a.add.getChildAt(0)).setText("Mary's Paints, Aluva");
        // The add view's first child holds the new distributor's name and its second child submits
        // it.
        a.add.getChildAt(1).performClick();
        // The three distributors become four once the new one is saved and reloaded.
        waitFor("distributor added", () -> "Distributer Added successful".equals(lastToast()) && a.distributorSpinner.getAdapter().getCount() == 4);
        // The new distributor is stored under factory 1.
        assertEquals("1", server.store.first("distributors", d -> d.getString("value").equals("Mary's Paints, Aluva")).get("factoryid").toString());
        // Index 3 is the fourth entry, the distributor just added.
        a.distributorSpinner.setSelection(3);
        // Brand index 2 is the value later expected under Brand.
        a.brandSpinner.setSelection(2);
        idle();

        // The form is built into linearMain; child 1 is a text field and child 3 a checkbox, saved
        // as Shop size and Has godown.
        LinearLayout form = (LinearLayout) a.findViewById(R.id.linearMain);
        ((EditText) form.getChildAt(1)).setText("Small");
        ((CheckBox) form.getChildAt(3)).setChecked(true);
        type(a, R.id.Compeny, "Lakeside Paints");
        type(a, R.id.Contact, "Anu Varghese");
        type(a, R.id.phonenumber, "9447000055");
        type(a, R.id.locality, "Kaloor");
        type(a, R.id.address, "Stadium Road");
        // button_Register saves here; the other tests press R.id.save.
        a.findViewById(R.id.button_Register).performClick();
        // The test waits for customer_id to become 3, the id the new lead gets.
        waitFor("saved", () -> prefs().getString("customer_id", "").equals("3"));

        JSONObject c = stored(3);
        assertEquals("Lakeside Paints", c.getString("companyname"));
        assertEquals("Retailer", c.getString("leadtype"));
        // branchdetails is kept as a JSON string inside the row, so it is parsed again.
        JSONObject branch = new JSONObject(c.getString("branchdetails"));
        assertEquals("Kochi Works", branch.getString("Factory"));
        assertEquals("Mary's Paints, Aluva", branch.getString("Distributor"));
        assertEquals("Wholesale", branch.getString("Retail"));
        assertEquals("Berger", branch.getString("Brand"));
        assertEquals("Small", branch.getString("Shop size"));
        // A checked checkbox is saved as the text 1.
        assertEquals("1", branch.getString("Has godown"));
        // customerid is compared as text, so it matches whether stored as a number or a string;
        // the lead's first activity must be CREATED.
        assertEquals("CREATED", server.store.first("activities", r -> r.get("customerid").toString().equals("3")).getString("activitytype"));
        Intent details = nextStarted(a);
        assertEquals(CustomerDetails.class.getName(), details.getComponent().getClassName());
        // The details screen is told it was opened from AddCustomerNew.
        assertEquals("AddCustomerNew", details.getStringExtra("from"));

        CustomerListNew list = launch(CustomerListNew.class);
        ListView rows = (ListView) list.findViewById(R.id.customerList);
        // The list now holds three customers, the new lead among them.
        waitFor("customer list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
    }

    @Test
    public void anEmptyMandatoryFieldOrAShortPhoneIsRefused() {
        signIn();
        AddCustomerNew2 a = newLead(screen(new Intent().putExtra("from", "customer_list")));
        // With every field empty, the company field is flagged.
        a.findViewById(R.id.save).performClick();
        assertEquals("Mandatory", ((EditText) a.findViewById(R.id.Compeny)).getError().toString());
        type(a, R.id.Compeny, "Lakeside Paints");
        type(a, R.id.Contact, "Anu Varghese");
        // Five digits fail the phone check; ten digits pass it and move the refusal on to
        // locality.
        type(a, R.id.phonenumber, "94470");
        a.findViewById(R.id.save).performClick();
        assertEquals("invalid phone number", ((EditText) a.findViewById(R.id.phonenumber)).getError().toString());
        type(a, R.id.phonenumber, "9447000055");
        a.findViewById(R.id.save).performClick();
        assertEquals("Mandatory", ((EditText) a.findViewById(R.id.locality)).getError().toString());
        idle();
        // None of the refused saves reached the server.
        assertFalse(served("/save_customer_v2"));

        // a save that cannot reach the server closes its progress dialog
        type(a, R.id.locality, "Kaloor");
        type(a, R.id.address, "Stadium Road");
        // With the server stopped, the save request fails.
        server.stop();
        a.findViewById(R.id.save).performClick();
        // The progress dialog is captured right after the click, before the failure closes it.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("failure", () -> "check your internet connection".equals(lastToast()));
        assertFalse(progress.isShowing());
    }

    @Test
    public void editingALeadUpdatesItAndADuplicatePhoneIsAskedAbout() throws Exception {
        signIn();
        // Customer 1 is the one the details screen shows.
        prefs().edit().putString("customer_id", "1").commit();
        CustomerDetails details = launch(CustomerDetails.class, new Intent().putExtra("from", "customer_list"));
        waitFor("customer details", () -> details.customerActivityArray != null);
        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // the branch details come after the lead types
        CrmServer.Route branchDetails = server.routes.get("/getbranchdetails");
        // Holds the branch details answer back for about 500 ms, so it reaches the screen after
        // the lead types.
        server.route("/getbranchdetails", req -> {
            long end = System.currentTimeMillis() + 500;
            while (System.currentTimeMillis() < end) server.store.wait(20);
            return branchDetails.handle(req);
        });
        // The edit screen is started with the intent the details tab created.
        AddCustomerNew2 a = screen(nextStarted(details)).setup().get();
        assertEquals("Sunrise Hardware", ((EditText) a.findViewById(R.id.Compeny)).getText().toString());
        // At least five runQuery calls and the stored distributor shown mean the branch spinners
        // were rebuilt from the delayed branch details.
        waitFor("branch spinners", () -> count("/runQuery") >= 5 && "Malabar Agencies".equals(a.distributer));
        // Four brands are offered in edit.
        assertEquals(4, a.brandSpinner.getAdapter().getCount());
        ((Spinner) a.findViewById(R.id.leadType)).setSelection(2);
        LinearLayout contacts = (LinearLayout) a.findViewById(R.id.linearAddContact);
        // One contact row exists at first; addContact appends a second, filled in next.
        assertEquals(1, contacts.getChildCount());
        a.findViewById(R.id.addContact).performClick();
        ((EditText) contacts.getChildAt(1).findViewById(R.id.contactName)).setText("Rahul");
        ((EditText) contacts.getChildAt(1).findViewById(R.id.phoneNumber)).setText("9447000012");

        type(a, R.id.Contact, "Joseph M");
        // The changed phone number counts as a duplicate, so a question dialog with a yes button
        // appears instead of a save.
        type(a, R.id.phonenumber, "9447000002");
        a.findViewById(R.id.button_Register).performClick();
        waitFor("question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes_button) != null);
        // Until yes is pressed, the stored number is unchanged.
        assertEquals("9447000001", server.store.find("customers", "customerid", 1).getString("contactnumber"));
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.yes_button)).performClick();
        waitFor("updated", () -> "Customer updated sucessfully".equals(lastToast()));

        JSONObject c = server.store.find("customers", "customerid", 1);
        assertEquals("Joseph M", c.getString("contactname"));
        assertEquals("9447000002", c.getString("contactnumber"));
        // Latitude is expected at 9.9312 within 1e-9, though no location was fetched in this test.
        assertEquals(9.9312, c.getDouble("lat"), 1e-9);
        assertEquals("Retailer", c.getString("leadtype"));
        // contactdata is a JSON string; its first object's Contacts array holds the existing
        // contact, then the added one.
        JSONArray saved = new JSONArray(c.getString("contactdata")).getJSONObject(0).getJSONArray("Contacts");
        assertEquals(2, saved.length());
        assertEquals("Liya", saved.getJSONObject(0).getString("contactname"));
        assertEquals("9447000012", saved.getJSONObject(1).getString("contactnumber"));
        JSONObject branch = new JSONObject(c.getString("branchdetails"));
        assertEquals("Malabar Agencies", branch.getString("Distributor"));
        assertEquals("Asian", branch.getString("Brand"));
        // After the update the screen returns to customer details, which shows the new contact
        // name and an UPDATED activity first.
        Intent back = nextStarted(a);
        assertEquals(CustomerDetails.class.getName(), back.getComponent().getClassName());
        CustomerDetails reopened = launch(CustomerDetails.class, back);
        waitFor("details again", () -> reopened.customerActivityArray != null);
        assertEquals("Joseph M", ((android.widget.TextView) reopened.findViewById(R.id.customerName)).getText().toString());
        assertEquals("UPDATED", reopened.customerActivityArray.getJSONObject(0).getString("activitytype"));
    }

    @Test
    public void theFetchedLocationIsSavedWithTheLead() throws Exception {
        signIn();
        // Location permission and a GPS fix at 10.0, 76.25 are in place before the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(10.0);
        here.setLongitude(76.25);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ActivityController<AddCustomerNew2> c = screen(new Intent().putExtra("from", "customer_list"));
        AddCustomerNew2 a = newLead(c);
        // The location button starts the fetch screen, marked with the CustomerLocation extra.
        a.findViewById(R.id.LocationImage).performClick();
        Intent fetch = nextStarted(a);
        assertEquals("CustomerLocation", fetch.getStringExtra("location"));
        // The lead screen is paused while the fetch screen is in front and resumed after it
        // closes, as on a device.
        c.pause();
        LocationFetchActivity f = launch(LocationFetchActivity.class, fetch);
        f.findViewById(R.id.locationFetchSave).performClick();
        assertTrue(f.isFinishing());
        // The fetch screen stores the latitude as a float preference. 10.0 and 76.25 (76 plus one
        // quarter) are exact in float, so the 1e-9 checks below still hold.
        assertEquals(10.0f, prefs().getFloat("_locationfetchlat", 0), 0);
        c.resume();
        // After resume the preference is gone.
        assertFalse(prefs().contains("_locationfetchlat"));

        type(a, R.id.Compeny, "Lakeside Paints");
        type(a, R.id.Contact, "Anu Varghese");
        type(a, R.id.phonenumber, "9447000055");
        type(a, R.id.locality, "Kaloor");
        type(a, R.id.address, "Stadium Road");
        a.findViewById(R.id.save).performClick();
        waitFor("saved", () -> stored(3) != null);
        JSONObject lead = stored(3);
        assertEquals(10.0, lead.getDouble("lat"), 1e-9);
        assertEquals(76.25, lead.getDouble("lon"), 1e-9);
    }

    /**
     * A content URI under external images with id 1 appended; the provider below answers every
     * insert with it.
     */
    static final Uri STORED = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);

    /** The device's media store as the gallery path uses it: a picture is inserted (written to STORED's file) and its file found. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The file that streams opened on STORED write into and that query reports.
         */
        static File file() {
            return new File(context().getCacheDir(), "media1.jpg");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns STORED for every insert, whatever the values.
            return STORED;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets one row whose DATA column is file()'s path, whatever the URI or
            // selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{file().getAbsolutePath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one updated row and ignores the values.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports that no rows were deleted.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    @Test
    public void aGalleryPhotoIsCompressedUploadedAndSavedAsPhoto1() throws Exception {
        signIn();
        // Registers the provider under the media store authority, so media store calls reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Output streams opened on STORED write into file(), the same path query reports.
        shadowOf(context().getContentResolver()).registerOutputStreamSupplier(STORED, () -> {
            try {
                return new FileOutputStream(MediaStoreProvider.file());
            } catch (java.io.FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        File picked = new File(context().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        }
        // Storage permissions are granted before the gallery option is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddCustomerNew2 a = newLead(screen(new Intent().putExtra("from", "customer_list")));
        Intent chooser = photo(a, R.id.gallery);
        // The gallery option starts a chooser wrapping a GET_CONTENT intent.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Delivers the picked file as the chooser's result.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor("upload", () -> a.filepath.length() > 0);
        // The toast text ends in a space, as shown.
        assertEquals("Uploaded ", lastToast());

        type(a, R.id.Compeny, "Lakeside Paints");
        type(a, R.id.Contact, "Anu Varghese");
        type(a, R.id.phonenumber, "9447000055");
        type(a, R.id.locality, "Kaloor");
        type(a, R.id.address, "Stadium Road");
        a.findViewById(R.id.save).performClick();
        waitFor("saved", () -> stored(3) != null);
        String photo = stored(3).getString("photo1");
        // The stored photo1 is a file URI; %26 is the percent-encoded ampersand before token.
        assertTrue(photo, photo.startsWith("file:") && photo.contains("alt=media%26token="));

        // a camera photo taken once the permission is granted, then the gallery picture again: each upload holds one picture
        long first = new File(Uri.parse(a.filepath).getPath()).length();
        assertTrue(first > 0);
        // A camera app is registered so the capture intent resolves.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Without the camera permission, tapping the camera option starts a permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, photo(a, R.id.camera).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Answers request code 1 as granted, after which the screen starts the capture.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = nextStarted(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Copying the picture to mCurrentPhotoPath plays the camera's part of writing the photo.
        Files.copy(picked.toPath(), new File(a.mCurrentPhotoPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result carries no data intent; the photo exists only at mCurrentPhotoPath.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor("camera upload", () -> !a.filepath.equals(photo));
        String taken = a.filepath;
        shadowOf(a).receiveResult(photo(a, R.id.gallery), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor("second gallery upload", () -> !a.filepath.equals(taken));
        // The second gallery upload has the first one's size, so it holds only the gallery picture
        // and not the camera photo too.
        assertEquals(first, new File(Uri.parse(a.filepath).getPath()).length());
    }

    /** Taps the photo and the dialog's option; returns the screen started for it. */
    private static Intent photo(AddCustomerNew2 a, int option) {
        // cameraImage opens a dialog; the option is clicked in the latest one.
        a.findViewById(R.id.cameraImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return nextStarted(a);
    }
}
