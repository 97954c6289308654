/*
 * Drives the home screen against the sample data WebStandIn serves: the list built from the sheet,
 * how each row type opens, the exit dialog with its promo app list, and an offline start. Tests
 * read the static Function.apps and the activity's contents directly. They advance the main looper
 * through Idling so that posted ad callbacks and background results land.
 */
package live.crazymediadev.crickectbuzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import live.crazymediadev.crickectbuzz.utils.Function;
import stubs.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Function.apps is static and can outlive a test, and launch(true) waits on it turning
        // non-null, so it is cleared first.
        Function.apps = null;
        WebStandIn.start();
    }

    /**
     * With loaded false it returns right after setup(), for tests that must not wait on loads that
     * never come.
     */
    private void launch(boolean loaded) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.ListViewContent);
        if (loaded) {
            Idling.until(() -> list.getAdapter() != null && Function.apps != null);
        }
    }

    /**
     * Runs the main looper once after the click, then returns the next started intent, or null if
     * nothing started.
     */
    private Intent tap(int position) throws Exception {
        list.performItemClick(null, position, position);
        Idling.until(() -> true);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeListFillsFromTheSheetAndAdOnShowsTheLaunchInterstitial() throws Exception {
        launch(true);
        List<String> titles = new ArrayList<>();
        for (Content row : activity.contents) {
            titles.add(row.Title);
        }
        assertEquals(Arrays.asList("Team News", "Match Highlights", "Final Over", "Live Radio",
                "Rules of the Game", "Scoreboard", "Coming Soon"), titles);
        // Position 4, Rules of the Game, renders without an image, while position 5, Scoreboard,
        // shows the play icon and its description.
        View text = list.getAdapter().getView(4, null, list);
        assertEquals(View.GONE, text.findViewById(R.id.imageContent).getVisibility());
        View image = list.getAdapter().getView(5, null, list);
        assertEquals(View.VISIBLE, image.findViewById(R.id.imagePlayIcon).getVisibility());
        assertEquals("Tonight's sold out stadium",
                ((TextView) image.findViewById(R.id.textDescription)).getText().toString());
        // null cells become empty fields
        assertEquals("", activity.contents.get(6).Link);
        assertEquals("", activity.contents.get(6).Description);
        // The first Ads log line proves the launch interstitial was loaded and shown, with its
        // unit id taken from home_load_interstitial.
        assertEquals("shown " + activity.getString(R.string.home_load_interstitial),
                ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void rowsOpenByTypeOnceTheInterstitialCloses() throws Exception {
        launch(true);
        // Nothing starts at the click itself. The row opens only after the ad's onAdClosed, which
        // InterstitialAd posts to the main looper and the idle below runs.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        Idling.until(() -> true);
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChildActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("Teams", sheet.getStringExtra("categorySheet"));

        // Rows 2 to 5 each open VideoActivity, with their own Link as the link extra.
        for (int position = 2; position <= 5; position++) {
            Intent video = tap(position);
            assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
            assertEquals(activity.contents.get(position).Link, video.getStringExtra("link"));
        }
        assertNull("empty link", tap(6));
        // Appending to contents gives position 7 a row of a type no screen handles, and that row
        // also opens nothing.
        activity.contents.add(new Content("audio", "Podcast", "https://media.example.com/cast.mp3", "", ""));
        assertNull("unknown type", tap(7));

        // Row 1 first tries the vnd.youtube URI. Once a browser is registered for the watch URL
        // and activity checks are on, the youtube intent has no handler, so the start that goes
        // through is the web URL.
        assertEquals("vnd.youtube:x7Lp2QmR9sA", tap(1).getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=x7Lp2QmR9sA"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(web.getDataString(), tap(1).getDataString());
    }

    @Test
    public void exitDialogListsTheAppsAndItsButtonsAct() throws Exception {
        launch(true);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView apps = dialog.findViewById(R.id.listAdApp);
        assertEquals(View.VISIBLE, apps.getVisibility());
        // The sample app list holds two entries; row 0 shows Rate Us and row 1 shows DOWNLOAD.
        assertEquals(2, apps.getAdapter().getCount());
        View own = apps.getAdapter().getView(0, null, apps);
        assertEquals("Rate Us", ((TextView) own.findViewById(R.id.btnAdAppInstall)).getText().toString());
        View other = apps.getAdapter().getView(1, null, apps);
        assertEquals("DOWNLOAD", ((TextView) other.findViewById(R.id.btnAdAppInstall)).getText().toString());
        // An entry with no package is appended and drawn into row 0's recycled view, which must
        // clear the package text and reset the button to DOWNLOAD. The adapter reads Function.apps
        // as it stands at that moment.
        Function.apps.put(new JSONObject().put("app_name", "No Package"));
        View recycled = apps.getAdapter().getView(2, own, apps);
        assertEquals("", ((TextView) recycled.findViewById(R.id.txtAdAppPackage)).getText().toString());
        assertEquals("DOWNLOAD", ((TextView) recycled.findViewById(R.id.btnAdAppInstall)).getText().toString());

        // Clicking row 1 opens its Play Store details page, built from that entry's package.
        apps.performItemClick(other, 1, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.scorekeeper",
                shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.txtDiaMore).performClick();
        assertEquals(Function.MORE_APPS, shadowOf(activity).getNextStartedActivity().getDataString());
        // No only dismisses the dialog. A second back press builds a new dialog, whose Yes
        // dismisses it and finishes the activity.
        dialog.findViewById(R.id.txtDiaNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.txtDiaYes).performClick();
        assertFalse(again.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineRequestsNothingAndHidesTheBannerAndAppList() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app must skip both the sheet request and the app-list
        // request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch(false);
        // Half a second plus one looper run gives any stray request time to land before the test
        // asserts that nothing loaded.
        Thread.sleep(500);
        Idling.until(() -> true);
        assertNull(list.getAdapter());
        assertNull(Function.apps);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.listAdApp).getVisibility());
    }
}
