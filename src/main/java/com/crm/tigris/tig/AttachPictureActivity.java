/*
 * Gives its subclasses one picture slot. attachPicture opens the system content chooser for
 * images, and onActivityResult keeps the returned URI in fileuri and shows the decoded bitmap.
 * Subclasses check fileuri to decide whether to call the inherited uploadCall.
 */
package com.crm.tigris.tig;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.crm.tigris.tig.Util.FirebaseUploads.FirebaseUploads;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A screen with an "Attach picture" button (R.id.attachButton) whose layout also holds R.id.attachImage:
 * the picked picture shows there and is kept in fileuri for FirebaseUploads.uploadCall.
 */
public abstract class AttachPictureActivity extends FirebaseUploads {
    /**
     * Request code matched in onActivityResult to tell this pick from other results.
     */
    static final int PICK_IMAGE = 1;
    Button attachButton;
    ImageView attachImage;
    /**
     * Holds zero or one URI; a new pick replaces the list, and a cancelled pick leaves it as it
     * was.
     */
    ArrayList<Uri> fileuri = new ArrayList<>();

    /** Wires the attach button; call it after setContentView. */
    void attachPicture() {
        attachButton = (Button) findViewById(R.id.attachButton);
        attachImage = (ImageView) findViewById(R.id.attachImage);
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            fileuri = new ArrayList<>();
            fileuri.add(intent.getData());
            // The URI is stored before decoding, so a decode failure still keeps the picture for
            // upload while the preview stays unchanged.
            try {
                attachImage.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData()));
                attachImage.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
