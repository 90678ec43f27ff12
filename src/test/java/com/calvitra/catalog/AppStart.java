package com.calvitra.catalog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program (not a test; surefire's default patterns skip it): the stand-in server, then
 * the launcher activity under Robolectric with server_url pointed at the server, following every
 * activity it starts. Prints what the last screen shows and saves it as a PNG.
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Options: -Dstart=com.calvitra.catalog.SplashScreenActivity (another first activity),
 * -Ddata=/products/search?keywords=sofa (an ACTION_VIEW intent; a path is taken on the server),
 * -Dremoteconfig.file=rc.json (Remote Config values), -Dpng=file (default target/app-start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String server = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, Class.forName(System.getProperty("start", "com.calvitra.catalog.LauncherActivity")));
        String data = System.getProperty("data");
        if (data != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data.startsWith("/") ? server + data : data));
        }
        Activity screen = follow(intent);
        View decor = screen.getWindow().getDecorView();
        System.out.println("Stand-in server: " + server + "\nScreen: " + screen.getClass().getName());
        print(decor);
        File png = new File(System.getProperty("png", "target/app-start.png"));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Starts the intent's activity, then each app activity it starts in turn, letting the main
     * looper and the network run in between; returns the last one started.
     */
    public static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = null;
            for (long end = System.currentTimeMillis() + 3000; intent == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Thread.sleep(20);
            }
        }
        return activity;
    }

    private static void print(View view) {
        if (view instanceof WebView && view.isShown()) {
            System.out.println("  [web page] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        } else if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
