package com.crm.tigris.tig.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

/** The screens' base activity, with the picture helpers the screens use. */
public class BaseActivity extends AppCompatActivity {

    private static final int MAX_PHOTO_SIZE = 1024;

    /** The bytes of the file at path, as they are sent in an upload. */
    public byte[] getByteArrayImage(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A camera photo turned upright (by the orientation its file at path records) and scaled
     * down; the file at path is rewritten with it so that the upload sends the same picture.
     */
    public Bitmap getByteArrayImage(Bitmap bitmap, String path) throws IOException {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        if (path != null && new File(path).isFile()) {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        Bitmap result = scaleDown(rotate(bitmap, orientation), MAX_PHOTO_SIZE);
        if (path != null && !path.isEmpty()) {
            try (OutputStream out = new FileOutputStream(path)) {
                result.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        return result;
    }

    /** A picture from the gallery, upright and at most size pixels on its longer side. */
    public Bitmap galleryOrientationChange(Uri uri, String fileName, int size) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int scale = 1;
        while (bounds.outWidth / (scale * 2) >= size && bounds.outHeight / (scale * 2) >= size) scale *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) throw new IOException("Not a picture: " + uri);
        int orientation;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        return scaleDown(rotate(bitmap, orientation), size);
    }

    /** Saves the picture as a JPEG file named fileName in the app's files folder; returns its path. */
    public String saveImage(Bitmap bitmap, String fileName) throws IOException {
        File dir = new File(getFilesDir(), "images");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** The picture scaled to newWidth x newHeight. */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    private static Bitmap rotate(Bitmap bitmap, int orientation) {
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap scaleDown(Bitmap bitmap, int size) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (size <= 0 || longer <= size) return bitmap;
        float f = (float) size / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * f)),
                Math.max(1, Math.round(bitmap.getHeight() * f)), true);
    }
}
