/*
 * Tests creating a user on AddUser. open signs in and waits until the parent spinner holds four
 * entries; register fills name, phone and e-mail, presses Register and returns the next screen it
 * starts. The tests check the new user's server row, parent, organisation and captured location,
 * and the upload of a gallery photo. They also check that the user appears in the user list and in
 * the user selectors of DSR and the expense list. Finally they check that empty, malformed or
 * already known input is refused, and that a failing save leaves the form open.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AddUserTest extends CrmTestBase {

    /**
     * Shared with type and register, which act on whichever screen open last launched.
     */
    AddUser screen;

    private AddUser open() {
        signIn();
        screen = launch(AddUser.class);
        Spinner parent = screen.findViewById(R.id.adduserspinner);
        waitFor("the users under me", () -> parent.getAdapter() != null && parent.getAdapter().getCount() == 4);
        return screen;
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Renders the spinner's row view at the position and reads its spinnertextView, the text the
     * user actually sees.
     */
    private String spinnerText(Spinner s, int position) {
        return ((TextView) s.getAdapter().getView(position, null, s).findViewById(R.id.spinnertextView)).getText().toString();
    }

    /** Fills the form and registers; returns the screen AddUser opens next. */
    private Intent register(String name, String phone, String email) {
        type(R.id.updateProfileName, name);
        type(R.id.updateProfilePhone1, phone);
        type(R.id.updateProfileEmail, email);
        // The loop ends at the first null from nextStarted, so the wait below can only catch a
        // screen started by the Register click.
        while (nextStarted(screen) != null) {
            // screens started before (the picture picker) are not the answer to Register
        }
        screen.findViewById(R.id.button_Register).performClick();
        Intent[] next = new Intent[1];
        waitFor("the user list", () -> (next[0] = nextStarted(screen)) != null);
        return next[0];
    }

    @Test
    public void aNewUserIsSavedUnderTheChosenParentWithItsLocationAndListed() throws Exception {
        Application app = (Application) context();
        // Location permissions, an enabled GPS provider and a last known fix at 9.9312, 76.2673
        // are all set before the screen opens, so that fix is what the screen can read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(9.9312);
        here.setLongitude(76.2673);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        open();
        Spinner parent = screen.findViewById(R.id.adduserspinner);
        assertEquals("ME", spinnerText(parent, 1));
        assertEquals("Ravi Shankar", spinnerText(parent, 2));
        // Position 2, 'Ravi Shankar', is the parent the server row must then carry as parentid 3.
        parent.setSelection(2);
        idle();
        // Presses the location image before Register; the saved lat and long must match the fix to
        // within 1e-6.
        screen.findViewById(R.id.updateProfileLocationImage).performClick();
        type(R.id.updateProfileaddress, "21 Canal Road");
        type(R.id.updateProfilecity, "Alappuzha");
        Intent next = register("Priya Menon", "9876500009", "priya@tigris.test");

        assertEquals(Userlist.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("User created Successfully", lastToast());
        JSONObject u = server.store.find("users", "fullname", "Priya Menon");
        assertEquals(3, u.getInt("parentid"));
        assertEquals(1, u.getInt("orgid"));
        assertEquals("21 Canal Road", u.getString("address"));
        assertEquals(9.9312, Double.parseDouble(u.getString("lat")), 1e-6);
        assertEquals(76.2673, Double.parseDouble(u.getString("long")), 1e-6);

        Userlist list = launch(Userlist.class, next);
        android.widget.ListView rows = list.findViewById(R.id.userListView);
        // Three rows once the new user arrives, with Priya Menon at index 1.
        waitFor("the new user", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Priya Menon", ((TextView) row.findViewById(R.id.userListName)).getText().toString());
        assertEquals("priya@tigris.test", ((TextView) row.findViewById(R.id.userListEmail)).getText().toString());
    }

    @Test
    public void aPhotoFromTheGalleryIsUploadedForTheNewUser() throws Exception {
        open();
        // A real 40×30 JPEG written to a temp file stands behind the content URI, so the screen
        // reads actual image bytes through its content resolver.
        File picture = File.createTempFile("pick", ".jpg");
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Files.write(picture.toPath(), jpeg.toByteArray());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(picture);
            } catch (Exception e) {
                return new ByteArrayInputStream(new byte[0]);
            }
        });
        screen.findViewById(R.id.updateProfilePerson).performClick();
        // The person image opens a chooser dialog; its gallery option must start an ACTION_PICK
        // for external images, answered below with the registered URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Receiving the picked URI must leave the screen a non-empty imageFilePath.
        assertNotEquals("", screen.imageFilePath);

        Intent next = register("Priya Menon", "9876500009", "priya@tigris.test");
        assertEquals(Userlist.class.getName(), next.getComponent().getClassName());
        assertEquals("Image uploaded successfully", lastToast());
        String id = server.store.find("users", "fullname", "Priya Menon").get("userid").toString();
        JSONObject up = server.store.find("uploads", "associate_id", id);
        assertEquals("userimage", up.getString("imagetype"));
        // The upload's Base64 content must decode to exactly the bytes of the file at
        // imageFilePath.
        assertArrayEquals(Files.readAllBytes(new File(screen.imageFilePath).toPath()), Base64.getDecoder().decode(up.getString("content")));
    }

    @Test
    public void theNewUserShowsInTheUserSelectorsOfDsrAndExpenses() throws Exception {
        open();
        register("Priya Menon", "9876500009", "priya@tigris.test");
        DSR dsr = launch(DSR.class);
        Spinner users = dsr.findViewById(R.id.spinner);
        // Both selectors must grow to five entries, with the new user at position 4.
        waitFor("DSR's users", () -> users.getAdapter() != null && users.getAdapter().getCount() == 5);
        assertEquals("Priya Menon", spinnerText(users, 4));
        ExpencesList_New expenses = launch(ExpencesList_New.class);
        Spinner users2 = expenses.findViewById(R.id.spinner);
        waitFor("the expense list's users", () -> users2.getAdapter() != null && users2.getAdapter().getCount() == 5);
        assertEquals("Priya Menon", spinnerText(users2, 4));
    }

    @Test
    public void emptyOrBadFieldsAreRefusedAndSoIsAKnownEmailAndAFailedSaveFreesTheForm() throws Exception {
        open();
        EditText name = screen.findViewById(R.id.updateProfileName), phone = screen.findViewById(R.id.updateProfilePhone1);
        screen.findViewById(R.id.button_Register).performClick();
        assertEquals("Mandatory", name.getError().toString());
        type(R.id.updateProfileName, "Priya Menon");
        screen.findViewById(R.id.button_Register).performClick();
        assertEquals("Mandatory", phone.getError().toString());
        type(R.id.updateProfilePhone1, "98765");
        screen.findViewById(R.id.button_Register).performClick();
        // A 5-digit phone gets its own message, and none of these three presses may reach
        // /save_user_v2.
        assertEquals("invalid phone number", phone.getError().toString());
        idle();
        assertFalse(served("/save_user_v2"));

        type(R.id.updateProfilePhone1, "9876500009");
        type(R.id.updateProfileEmail, "ravi@tigris.test");
        screen.findViewById(R.id.button_Register).performClick();
        // An e-mail already held by a seeded user is refused by the server: no next screen starts,
        // the form stays open and no user row is stored.
        waitFor("the refusal", () -> "A user with this e-mail already exists".equals(lastToast()));
        assertNull(nextStarted(screen));
        assertFalse(screen.isFinishing());
        assertNull(server.store.find("users", "fullname", "Priya Menon"));

        // From here every save request fails with an exception in the handler.
        server.route("/save_user_v2", req -> {
            throw new IllegalStateException("down");
        });
        screen.findViewById(R.id.button_Register).performClick();
        waitFor("the failure", () -> "check your internet connection".equals(lastToast()));
        // After the failure toast, the progress dialog must be closed and the screen still open
        // for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }
}
