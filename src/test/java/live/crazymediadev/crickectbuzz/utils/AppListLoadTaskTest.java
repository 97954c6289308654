/*
 * Checks that AppListLoadTask keeps the existing Function.apps when the body has a success other
 * than 1 or is not JSON at all.
 */
package live.crazymediadev.crickectbuzz.utils;

import static org.junit.Assert.assertSame;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppListLoadTaskTest {

    @Test
    public void leavesTheListAsItWasWhenSuccessIsNotOneOrTheBodyIsNotJson() throws Exception {
        JSONArray before = new JSONArray();
        Function.apps = before;
        for (final String body : new String[]{"{\"success\":0,\"app_list\":[]}", "Service Unavailable"}) {
            AppListLoadTask task = new AppListLoadTask();
            // The private webRequest field is swapped by reflection for a WebRequest that returns
            // the body without any network call.
            Field server = AppListLoadTask.class.getDeclaredField("webRequest");
            server.setAccessible(true);
            server.set(task, new WebRequest() {
                @Override
                public String makeWebServiceCall(String url, int method) {
                    return body;
                }
            });
            task.fetchApps();
            // assertSame demands the very same array, and using the body as the message names the
            // failing case.
            assertSame(body, before, Function.apps);
        }
    }
}
