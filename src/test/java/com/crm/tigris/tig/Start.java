/*
 * Runs the app's launcher activity under Robolectric against the local server, prints the visible
 * texts of its window and saves a 480 × 800 rendering to target/start.png. Native graphics mode is
 * set so that drawing onto the bitmap produces real pixels.
 */
package com.crm.tigris.tig;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the server stand-in, launches the manifest's launcher
 * activity, prints the texts on screen and writes target/start.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends CrmTestBase {

    @Test
    public void start() throws Exception {
        // Finds the launcher activity from the manifest's launch intent rather than naming a
        // class.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, and visible() attaches the window so its views
        // can be measured and drawn.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        idle();
        // The server's port is read from the http.proxyPort system property.
        System.out.println("Started " + launcher.getSimpleName() + " (server stand-in on 127.0.0.1:" + System.getProperty("http.proxyPort") + ")");
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // Measures and lays out the window at a fixed 480 × 800 so the image matches the bitmap's
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Creates target/ if absent, since FileOutputStream does not create parent directories.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and skips any view that isn't VISIBLE, together with its
     * children. A TextView prints its text, or its hint in brackets when the text is empty, and
     * prints nothing when both are empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
            if (!text.isEmpty()) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
