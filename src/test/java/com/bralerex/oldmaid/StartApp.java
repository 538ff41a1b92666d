/*
 * Starts the app the way the launcher does and saves pictures of its screens. It resolves the
 * MAIN/LAUNCHER activity from the manifest, builds it with window focus and lets 100 ms of looper
 * time pass. It then draws the window into target/screens/main.png. When a press property names a
 * title button, it opens that screen with ScreensTest.open, runs it in real time and saves it too.
 * Native graphics mode makes Robolectric render real pixels instead of blank bitmaps.
 */
package com.bralerex.oldmaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the system does: the manifest's MAIN/LAUNCHER activity under Robolectric,
 * then writes a picture of its screen to target/screens/main.png.
 * Run with: mvn -q test -Dtest=StartApp
 * With -Dpress=ID (a title button such as startBtn) it also presses that button, lets the screen it opens
 * run for -Dwait=MS milliseconds (default 100) and writes target/screens/ID.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivityTest.freshProcess();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(main, launch.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        controller.setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        save(controller.get(), new File("target/screens/main.png"));
        System.out.println("Started " + main.getName() + ", screen saved to target/screens/main.png");
        String press = System.getProperty("press");
        if (press != null) {
            Activity title = controller.get();
            // A name with no matching id resolves to 0, and the click then fails because no view
            // is found.
            Activity opened = ScreensTest.open(title, title.getResources().getIdentifier(press, "id", title.getPackageName()));
            // GameTest.run sleeps in real time, so timer-driven screens such as the game actually
            // advance before the picture.
            GameTest.run(Long.getLong("wait", 100));
            save(opened, new File("target/screens/" + press + ".png"));
            System.out.println("Pressed " + press + ", screen saved to target/screens/" + press + ".png");
        }
    }

    static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; drawing the decor view includes
        // everything in the window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
