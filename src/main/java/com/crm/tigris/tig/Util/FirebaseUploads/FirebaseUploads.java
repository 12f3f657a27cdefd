/*
 * Activity base class that uploads pictures to Firebase Storage and then reports the gallery to a
 * backend with an HTTP GET. For each picture Uri, uploadCall starts a thumbnail upload and a
 * full-size upload, and it appends a fileName entry to mUrlArray at that picture's index. Each
 * upload listener writes its stored name into that entry and decrements uploadsLeft; whichever
 * listener brings the count to zero calls saveImageDetailes. uploadCallNote skips storage: it
 * appends one entry built from the given file string and saves at once. saveImageDetailes sends
 * the user, org, customer, activity and gallery JSON as query parameters, and it closes the screen
 * when the reply carries the expected log code.
 */
package com.crm.tigris.tig.Util.FirebaseUploads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tig.Constantss;
import com.crm.tigris.tig.Util.BaseActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUploads extends BaseActivity {
    /**
     * Storage paths of the most recently started thumbnail and full-size uploads; each upload call
     * overwrites them.
     */
    String paththumb = null;
    String pathmain = null;
    private StorageReference storageReference;
    StorageReference fileRef;
    UploadTask uploadTask;
    String imageUrlMain = "";
    String imageUrlthumb = "";
    Context context;
    /**
     * userid and orgid come from shared preferences in onCreate. id_customer is read there too,
     * but each upload call replaces it with its customerid argument.
     */
    String userid, orgid, id_customer;
    /**
     * One JSONObject per picture, indexed by the loop position in uploadCall. The upload listeners
     * look up their entry by that same position.
     */
    JSONArray mUrlArray = new JSONArray();
    private SharedPreferences prefs;
    /**
     * Set by the upload calls before any request is built. Used both in storage object names and
     * as query parameters in saveImageDetailes.
     */
    String activitytype = "", activityid = "";
    // uploads (pictures and thumbnails) still running: the gallery is saved once all have ended
    int uploadsLeft = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paththumb = Constantss.FIRE_BASE_PATH_THUMB;

        storageReference = FirebaseStorage.getInstance().getReference();
        context = getApplicationContext();
        // getString returns null for a missing key, so these fields stay null until the "User"
        // preferences hold them.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);

    }


    protected void uploadFile(final Uri filePath, final int position, String path) {
        //if there is a file to upload
        pathmain = path + activitytype + "__" + activityid + "__" + position;

        storageReference = FirebaseStorage.getInstance().getReference();


        if (filePath != null) {
            fileRef = storageReference.child(pathmain);


            // putFile returns at once; the listeners below run when the upload finishes or fails.
            uploadTask = fileRef.putFile(filePath);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                @Override
                                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                    try {
                                                        // Stores only the relative name, without the storage
                                                        // path prefix. The backend therefore receives
                                                        // "expense__42__0" for the example above.
                                                        mUrlArray.getJSONObject(position).put("mainurl", activitytype + "__" + activityid + "__" + position);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }


                                                    // A failed upload also decrements the counter, so
                                                    // the gallery is still saved once every upload has
                                                    // ended, whatever the outcome.
                                                    if (--uploadsLeft == 0) {
                                                        saveImageDetailes();
                                                        Toast.makeText(FirebaseUploads.this.getApplicationContext(), "File Uploaded Successfully", Toast.LENGTH_LONG).show();

                                                    }
                                                }
                                            }
            )

                    .addOnFailureListener(new OnFailureListener() {
                                              @Override
                                              public void onFailure(@NonNull Exception exception) {
                                                  Toast.makeText(FirebaseUploads.this.getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                                                  if (--uploadsLeft == 0) {
                                                      saveImageDetailes();
                                                      Toast.makeText(FirebaseUploads.this.getApplicationContext(), "File Uploaded failed", Toast.LENGTH_LONG).show();

                                                  }

                                              }
                                          }
            )
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                            // Percentage sent so far; for example, 512 of 2048 bytes gives 25.0.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                                    .getTotalByteCount();

                        }
                    });

        }
    }

    protected void uploadFileThumbnail(final Uri filePath, final int position) {


        String urlthumb = new String();
        // Uses the same activity and position suffix as the full-size upload but a different
        // prefix, so both objects get the same relative name.
        paththumb = Constantss.FIRE_BASE_PATH_THUMB + activitytype + "__" + activityid + "__" + position;


        storageReference = FirebaseStorage.getInstance().getReference();

        if (filePath != null) {
            String drawablePath = "";
            Uri thumbUri;
            Bitmap bmp = null;
            try {
                // The picture is decoded from the content resolver, resized with 70 and 75 through
                // getResizedBitmap, and written by saveImage as thumb_image<position>.jpg; the
                // returned path becomes the upload source.
                bmp = getResizedBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), filePath), 70, 75);

                drawablePath = saveImage(bmp, "thumb_image" + position + ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }

            File file = new File(drawablePath);
            thumbUri = Uri.fromFile(file);


            fileRef = storageReference.child(paththumb);


            uploadTask = fileRef.putFile(thumbUri);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                @Override
                                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                    try {
                                                        mUrlArray.getJSONObject(position).put("thumburl", activitytype + "__" + activityid + "__" + position);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Shares the counter with the full-size uploads, so
                                                    // either kind of upload can be the last one and
                                                    // trigger the save.
                                                    if (--uploadsLeft == 0) saveImageDetailes();

                                                }
                                            }
            )

                    .addOnFailureListener(new OnFailureListener() {
                                              @Override
                                              public void onFailure(@NonNull Exception exception) {
                                                  Toast.makeText(FirebaseUploads.this.getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                                                  if (--uploadsLeft == 0) saveImageDetailes();
                                              }
                                          }
            )
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                                    .getTotalByteCount();

                        }
                    });

        }
    }

    protected void uploadCallNote(String id, final String type, String fileuri, String customerid,
                                  String filename
    ) {
        // The caller's customer id replaces the value read from preferences, and saveImageDetailes
        // sends it.
        id_customer = customerid;


        // No storage upload happens on this path: the entry's thumburl and mainurl are the given
        // file string itself.
        if (!"".equals(fileuri)) {
            try {
                this.activityid = id;
                activitytype = type;
                final String randomKey = UUID.randomUUID().toString();
                String path = "";
                path = Constantss.FIRE_BASE_PATH_EXPENSE;


            } catch (Exception e) {
                e.printStackTrace();
                saveImageDetailes();
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject();
                // "note", "expense" and "payment" build the same three keys; any other type
                // appends an empty object.
                if ("note".equals(type)) {
                    jsonObject.put("fileName", filename);
                    jsonObject.put("thumburl", fileuri);
                    jsonObject.put("mainurl", fileuri);

                    Log.d("json of gallery upload", String.valueOf(jsonObject));

                } else if ("expense".equals(type)) {
                    jsonObject.put("fileName", filename);
                    jsonObject.put("thumburl", fileuri);
                    jsonObject.put("mainurl", fileuri);

                    Log.d("json of gallery upload", String.valueOf(jsonObject));

                } else if ("payment".equals(type)) {


                    jsonObject.put("fileName", filename);
                    jsonObject.put("thumburl", fileuri);
                    jsonObject.put("mainurl", fileuri);

                    Log.d("json of gallery upload", String.valueOf(jsonObject));

                }

                mUrlArray.put(jsonObject);
            } catch (Exception e) {

            }
        }
        // Runs whether or not an entry was added; with an empty fileuri, mUrlArray goes out
        // unchanged.
        saveImageDetailes();
    }

    protected void uploadCall(String id, String type, ArrayList<Uri> fileuri, String customerid
    ) {
        id_customer = customerid;
        // Two uploads per picture, so 3 pictures give 6. Each upload's success or failure listener
        // decrements this once. With an empty list the count is 0, no upload starts and nothing
        // here triggers a save.
        uploadsLeft = 2 * fileuri.size();

        String path;

        for (int i = 0; i < fileuri.size(); i++) {
            Uri filePath = fileuri.get(i);
            try {
                this.activityid = id;
                activitytype = type;
                final String randomKey = UUID.randomUUID().toString();

                path = Constantss.FIRE_BASE_PATH_EXPENSE;


                // The thumbnail upload is started before the full-size one; the two finish in any
                // order.
                uploadFileThumbnail(filePath, i);
                uploadFile(filePath, i, path);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            try {
                JSONObject jsonObject = new JSONObject();
                // For id "42" and i 0 this is "42__0". The object is appended after both uploads
                // start, so it sits at index i when their listeners later write into it.
                jsonObject.put("fileName", id + "__" + i);
                mUrlArray.put(jsonObject);
            } catch (Exception e) {

            }

        }


    }


    private void getFileDownloadUrl() {


        // Asks for the download URL of fileRef, which refers to whichever upload was started last,
        // and shows it in a toast.
        fileRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUrl) {
                Toast.makeText(FirebaseUploads.this.getApplicationContext(), downloadUrl.toString(), Toast.LENGTH_LONG).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
            }
        });
    }

    private void saveImageDetailes() {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        // Wraps the gallery as a one-element array, for example
        // [{"Image":[{"fileName":"42__0","thumburl":"expense__42__0","mainurl":"expense__42__0"}]}].
        array.put(obj);
        try {
            array.getJSONObject(0).put("Image", mUrlArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Each value is passed through Uri.encode, so JSON braces, quotes and spaces inside the
        // parameters arrive percent-encoded.
        String url = "http://203.0.113.10:6600/" +
                "save_gallery?userid=" + Uri.encode(userid) + "&orgid=" + Uri.encode(orgid) + "&customerid=" + Uri.encode(id_customer) + "&activityid=" + Uri.encode(activityid) + "&activitytype=" + Uri.encode(activitytype) + "&galleryjson=" + Uri.encode(array.toString());


        Log.i("exp url", url);
        StringRequest stringRequest= new StringRequest(Request.Method.GET , url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("my responseeeeeeeeeeeeeeeeeeeeee"+response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jArray = new JSONArray();

                    // The reply is expected to hold a "Response" array. Its first inner array
                    // carries _logmessage and _logcode, and its second inner array carries an
                    // object with an id.
                    jArray = jObj.getJSONArray("Response");

                    JSONObject jobjres = new JSONObject();
                    JSONArray object = jArray.getJSONArray(0);
                    jobjres = object.getJSONObject(0);
                    String msg = jobjres.getString("_logmessage");
                    String logstatus = jobjres.getString("_logcode");


                    // Only this log code closes the screen; any other code, or a reply that fails
                    // JSON parsing, leaves the activity open without a message.
                    if (logstatus.equals("6213")) {
                        JSONArray item = jArray.getJSONArray(1);
                        JSONObject itemobj = item.getJSONObject(0);
                        String exist = itemobj.getString("id");

                        Toast.makeText(FirebaseUploads.this.getApplicationContext(), "Image uploaded Sucessfully", Toast.LENGTH_SHORT).show();
                        // finish ends the activity, and onBackPressed then runs the normal back
                        // handling.
                        finish();
                        onBackPressed();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Shown for any Volley error, including timeouts and error HTTP statuses, not only
                // for a lost connection.
                Toast.makeText(FirebaseUploads.this.getApplicationContext(), "check your internet connection", Toast.LENGTH_LONG).show();
            }
        });
        // A new request queue is created on every save.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        int socketTimeout = 50000;//50 seconds
        // The 50000 ms timeout with 0 retries means the request is attempted once; the backoff
        // multiplier has no effect without retries.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(policy);
    }

}
