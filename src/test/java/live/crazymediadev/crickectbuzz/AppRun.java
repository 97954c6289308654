/*
 * Launches the app the way the home-screen launcher does, with WebStandIn serving the pages. It
 * waits until the home list and the exit-dialog app list have loaded, prints each home row and the
 * app count, and draws the whole window into a PNG. Native graphics mode makes that drawing
 * produce real pixels.
 */
package live.crazymediadev.crickectbuzz;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import live.crazymediadev.crickectbuzz.utils.Function;
import stubs.WebStandIn;

/**
 * The start: launches the app as the launcher does, against the web stand-in and its sample data,
 * prints what the home list shows and saves the screen as target/app-run.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        WebStandIn.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start and resume, so the activity is on screen and its loads are
        // under way.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ListView list = activity.findViewById(R.id.ListViewContent);
        Idling.until(() -> list.getAdapter() != null && Function.apps != null);
        // Gives background work a further second, then runs once whatever it posted to the main
        // looper.
        Thread.sleep(1000);
        Idling.until(() -> true);

        for (Content row : activity.contents) {
            System.out.println("row: " + row.Title + " | " + row.Type + " | " + row.Link);
        }
        System.out.println("exit dialog apps: " + Function.apps.length());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/app-run.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/app-run.png");
    }
}
