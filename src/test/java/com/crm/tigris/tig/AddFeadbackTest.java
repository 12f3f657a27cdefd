/*
 * Drives the note screen opened from customer details in Robolectric against the test server. A
 * note with a picture is checked in the timeline, its attachment dialog and the gallery. A
 * two-picture note is checked for picture order in the stored gallery row. An empty subject is
 * refused before any request. Pictures are written to the cache by picture() and passed in as file
 * URIs.
 */
package com.crm.tigris.tig;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddFeadbackTest extends ActionsTestBase {

    @Test
    public void noteWithPictureShowsInTimelineAttachmentsAndGallery() throws Exception {
        AddFeadback note = open(openCustomer(), R.id.CustomerDetailsTextFeadback, AddFeadback.class);
        // The screen opens showing the seeded customer's name and stage.
        assertEquals("Sunrise Hardware", text(note, R.id.companyName));
        assertEquals("Hot", text(note, R.id.custStage));
        type(note, R.id.feedbackSubject, "Shade card left");
        type(note, R.id.feedbackDescription, "Wants the new colours");
        note.findViewById(R.id.attachButton).performClick();
        // The attach button starts a picker for a result; its intent is answered with the
        // picture's URI.
        Intent pick = shadowOf(note).getNextStartedActivityForResult().intent;
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        note.findViewById(R.id.saveButton).performClick();
        // The save ends with the gallery request served and the screen finishing.
        waitFor("picture saved", () -> served("/save_gallery") && note.isFinishing());

        CustomerDetails details = back(note);
        JSONObject row = timelineRow(details, "FEEDBACK");
        assertEquals("Shade card left", row.getString("subject"));
        // The timeline row is tied to the gallery as a note.
        assertEquals("note", row.getString("galleryactivityType"));
        ListView timeline = (ListView) details.findViewById(R.id.CustomerDetailsList);
        // The new note is the first timeline row; tapping it opens a dialog listing one
        // attachment.
        shadowOf(timeline).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.recyclerviewLayout).getVisibility());
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        dialog.dismiss();

        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(6).select();
        // Tab 6 started the gallery screen, launched here from that intent.
        CustomerGallery gallery = launch(CustomerGallery.class, nextStarted(details));
        RecyclerView pictures = (RecyclerView) gallery.findViewById(R.id.galleryRecycler);
        waitFor("gallery", () -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter<RecyclerView.ViewHolder> tiles = (RecyclerView.Adapter<RecyclerView.ViewHolder>) pictures.getAdapter();
        // The first tile is created and bound by hand, so its image view can be read directly.
        RecyclerView.ViewHolder tile = tiles.createViewHolder(pictures, 0);
        tiles.bindViewHolder(tile, 0);
        ImageView image = tile.itemView.findViewById(R.id.galleryItemImage);
        // Ends once the tile shows a decoded bitmap 1 pixel wide.
        waitFor("the picture itself", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 1);
    }

    @Test
    public void theGalleryIsSavedOnceEveryPictureAndThumbnailIsStored() throws Exception {
        // a large first picture is still uploading when the small last one is stored
        File large = new File(context().getCacheDir(), "large.png");
        // The large file is picture()'s bytes followed by 32 << 20 = 33,554,432 zero bytes, so its
        // upload takes longer.
        try (FileOutputStream out = new FileOutputStream(large)) {
            out.write(Files.readAllBytes(new File(picture().getPath()).toPath()));
            out.write(new byte[32 << 20]);
        }
        AddFeadback note = open(openCustomer(), R.id.CustomerDetailsTextFeadback, AddFeadback.class);
        type(note, R.id.feedbackSubject, "Two photos");
        // URIs go straight into fileuri, large first, skipping the picker.
        note.fileuri.add(Uri.fromFile(large));
        note.fileuri.add(picture());
        note.findViewById(R.id.saveButton).performClick();
        // the answer, not the request: a request is logged as it comes in, before the stand-in stores it
        waitFor("gallery saved", () -> served("/save_gallery") && "Image uploaded Sucessfully".equals(lastToast()));
        // galleryjson is a JSON string; its first object's Image array lists the stored pictures.
        JSONArray images = new JSONArray(server.store.first("gallery", g -> true).getString("galleryjson"))
                .getJSONObject(0).getJSONArray("Image");
        assertEquals(2, images.length());
        for (int i = 0; i < 2; i++) {
            String main = images.getJSONObject(i).optString("mainurl");
            // Each mainurl starts with note__ and ends with __ and its index, so the large first
            // picture stays at 0 though it finishes last; thumburl repeats mainurl.
            assertTrue(main, main.startsWith("note__") && main.endsWith("__" + i));
            assertEquals(main, images.getJSONObject(i).optString("thumburl"));
        }
    }

    @Test
    public void emptySubjectIsRefused() throws Exception {
        AddFeadback note = open(openCustomer(), R.id.CustomerDetailsTextFeadback, AddFeadback.class);
        type(note, R.id.feedbackDescription, "No subject");
        note.findViewById(R.id.saveButton).performClick();
        assertEquals("Mandatory", ((EditText) note.findViewById(R.id.feedbackSubject)).getError().toString());
        // The refused save sends no request.
        assertFalse(served("/add_feadback"));
    }
}
