/*
 * Boots the app under Robolectric with BackendStub running, launches the manifest's launcher
 * activity, writes a PNG of its window and prints every visible non-empty text. start drives the
 * run, printTexts walks the view tree depth first, and screenshot renders the decor view into a
 * bitmap file.
 */
package com.my.xze;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.xze.stub.BackendStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users do (README: mvn -B test -Dtest=StartApp): Robolectric is the
 * device and BackendStub the app's server; the launcher Activity from the manifest is started, its
 * screen saved as
 * target/screenshots/start.png and the texts it shows printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + BackendStub.start());
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry; the assertion fails the run
        // if none is declared.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("launcher intent from the manifest", launch);
        // The component's class is loaded by name and must be an Activity subclass, or asSubclass
        // throws.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs tasks queued on the main looper during startup so the screenshot shows their
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        File png = screenshot(activity, "start.png");
        System.out.println("screen: " + png.getAbsolutePath());
        printTexts(activity.getWindow().getDecorView());
        BackendStub.stop();
    }

    static void printTexts(View view) {
        // An invisible or gone view skips its whole subtree, so texts inside hidden views are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property overrides the default output folder, which is created
        // if absent.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, name);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
