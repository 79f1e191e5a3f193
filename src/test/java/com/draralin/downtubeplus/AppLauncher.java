package com.draralin.downtubeplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draralin.downtubeplus.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import stubserver.StubServer;

import static com.draralin.downtubeplus.StandIn.*;

/**
 * Starts the app as a phone would, for a person to try it: the stand-in server with the sample
 * data, then the launcher activity on a device whose SIM country is "us"; prints what the main
 * screen lists and saves target/main-screen.png. Not part of the test run; the README tells how
 * to start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        int port = Integer.getInteger("port", 8765);
        StubServer.start(port, Paths.get("stubs/sample-data.tsv"));
        System.setProperty("downtube.server", "http://127.0.0.1:" + port + "/");
        simCountry("us");

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        RecyclerView trending = (RecyclerView) main.getSupportFragmentManager().getFragments().get(0).getView();
        System.out.println("Main screen, trending in us:");
        for (String row : rows(trending)) System.out.println("  " + row);

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
