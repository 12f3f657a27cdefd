// Stand-in for Firebase Storage (com.google.firebase.storage.StorageReference): a path under the
// storage stand-in's folder. Uploads write the file; the download URL of a stored object is a link
// to that file in the real service's "?alt=media&token=" form (the real https link cannot be
// fetched here); a missing object fails.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class StorageReference {

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String p = (path + "/" + pathString).replaceAll("/+", "/");
        if (p.startsWith("/")) p = p.substring(1);
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return new StorageReference(root, p);
    }

    public String getPath() {
        return "/" + path;
    }

    private File file() {
        return new File(root, path);
    }

    public UploadTask putBytes(final byte[] bytes) {
        return new UploadTask(file(), new UploadTask.Source() {
            @Override
            public InputStream open() {
                return new ByteArrayInputStream(bytes);
            }

            @Override
            public long length() {
                return bytes.length;
            }
        });
    }

    public UploadTask putFile(final Uri uri) {
        final Context context = FirebaseApp.getInstance().getApplicationContext();
        return new UploadTask(file(), new UploadTask.Source() {
            @Override
            public InputStream open() throws IOException {
                if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) throw new FileNotFoundException(uri.toString());
                return in;
            }

            @Override
            public long length() {
                return "file".equals(uri.getScheme()) ? new File(uri.getPath()).length() : -1;
            }
        });
    }

    public Task<Uri> getDownloadUrl() {
        Task<Uri> task = new Task<>();
        // Fails with FileNotFoundException here, while the library fails with a StorageException.
        if (path.isEmpty() || !file().isFile()) {
            task.setException(new FileNotFoundException("Object does not exist at location: " + getPath()));
        } else {
            // Gives a file URI whose token comes from the path alone, so every call returns the
            // same token, while the library gives an https URL.
            task.setResult(Uri.parse(Uri.fromFile(file()) + "?alt=media&token=" + UUID.nameUUIDFromBytes(path.getBytes())));
        }
        return task;
    }
}
