/*
 * Starts StubServer, then boots the app the way a launch does, by resolving the manifest's
 * launcher activity and driving it through setup. Once the home screen's searchTypeWeb request
 * reaches the server, it prints every visible text and any showing dialog's texts. It then asserts
 * that the home tab label is present and renders a 1080 by 1920 screenshot to a PNG under target.
 */
package com.c1350353627.kdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start (README): the backend stand-in, then the app through MyApplication and the manifest's
 * LAUNCHER activity; waits for the home screen's requests, prints the texts it shows and saves a
 * screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        // Checks that Robolectric built the manifest's own application class, so the app's startup
        // code has run.
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is looked up rather than named, so the test follows whichever activity the
        // manifest marks as entry; the intent gets that component before setup creates, starts and
        // resumes the activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(launcher, launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        Wait.until(() -> server.requests.stream().anyMatch(q -> q.startsWith("index.php/api/Cartape/searchTypeWeb")));
        // Idling another 1.5 s lets later answers arrive on the main looper before the screen is
        // read.
        Wait.idle(1500);
        View root = a.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen texts:" + texts);
        // Only the most recent dialog is printed, and only while it is still showing.
        android.app.Dialog consent = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            StringBuilder dialog = new StringBuilder();
            collect(consent.getWindow().getDecorView(), dialog);
            System.out.println("Dialog texts:" + dialog);
        }
        assertTrue(texts.toString().contains("首页"));
        // The decor view is measured and laid out at exactly the bitmap's size before drawing, so
        // the drawn tree matches the 1080 by 1920 canvas.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, and an empty
        // TextView adds nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
