/*
 * Opens each category screen directly with the extra it reads and checks what it lists or plays
 * against the sample sheets WebStandIn serves. It checks again after recreate(), which replaces
 * the activity with a new instance that has to load from its intent once more. A tapped row is
 * judged by the next activity started, if any.
 */
package live.crazymediadev.crickectbuzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

    @Before
    public void setUp() throws Exception {
        WebStandIn.start();
    }

    /**
     * Builds the screen with its one string extra and runs it through setup(), so its load starts
     * as a launch would start it.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> screen, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Waits until the list has an adapter, then reads each row's Title; a list that never gets one
     * fails the test once the idling rounds run out.
     */
    private static List<String> titlesOnceLoaded(Activity activity) throws Exception {
        ListView list = activity.findViewById(R.id.ListViewChildContent);
        Idling.until(() -> list.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Content) list.getAdapter().getItem(i)).Title);
        }
        return titles;
    }

    /**
     * Clicks the row and runs the main looper once, so work the click posted can start an
     * activity. It returns that started intent, or null when none was started.
     */
    private static Intent tap(Activity activity, int position) throws Exception {
        ((ListView) activity.findViewById(R.id.ListViewChildContent)).performItemClick(null, position, position);
        Idling.until(() -> true);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void childListsItsSheetOpensLastActivityAndReloadsTheSheetWhenRecreated() throws Exception {
        ActivityController<ChildActivity> child = start(ChildActivity.class, "categorySheet", "Teams");
        List<String> teams = Arrays.asList("Players", "Nets Session", "Team Sheet");
        assertEquals(teams, titlesOnceLoaded(child.get()));
        // Row 0 is titled Players, and that same value is passed on as the sheet for LastActivity.
        Intent last = tap(child.get(), 0);
        assertEquals(LastActivity.class.getName(), last.getComponent().getClassName());
        assertEquals("Players", last.getStringExtra("categorySheet"));

        child.recreate();
        assertEquals(teams, titlesOnceLoaded(child.get()));
    }

    @Test
    public void lastListsItsSheetAndASheetRowOpensNothingAndReloadsTheSheetWhenRecreated() throws Exception {
        ActivityController<LastActivity> last = start(LastActivity.class, "categorySheet", "Players");
        List<String> players = Arrays.asList("Coaches", "Captain Interview");
        assertEquals(players, titlesOnceLoaded(last.get()));
        assertNull(tap(last.get(), 0));

        last.recreate();
        assertEquals(players, titlesOnceLoaded(last.get()));
    }

    @Test
    public void videoPlaysItsLinkAlsoWhenRecreated() {
        String link = "https://media.example.com/final-over.mp4";
        ActivityController<VideoActivity> video = start(VideoActivity.class, "link", link);
        // The first round checks the screen as launched and the second checks the recreated one;
        // the last recreate() is left unchecked.
        for (int run = 0; run < 2; run++) {
            ShadowVideoView player = shadowOf((VideoView) video.get().findViewById(R.id.videoContent));
            assertEquals(link, player.getVideoURIString());
            assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
            video.recreate();
        }
    }
}
