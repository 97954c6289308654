/*
 * Checks that DownloadWebpageTask strips the gviz wrapper and hands its callback only the inner
 * table object. It also checks that a page WebStandIn can't find comes back as the error text and
 * never reaches the callback.
 */
package live.crazymediadev.crickectbuzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadWebpageTaskTest {

    @Test
    public void deliversTheTableInsideTheGvizWrapperAndNothingForAFailedDownload() throws Exception {
        WebStandIn.start();
        List<JSONObject> delivered = new ArrayList<>();
        DownloadWebpageTask task = new DownloadWebpageTask(delivered::add);
        task.deliverResult("/*O_o*/google.visualization.Query.setResponse({\"version\":\"0.6\","
                + "\"table\":{\"cols\":[],\"rows\":[{\"c\":[null]}],\"parsedNumHeaders\":0}});");
        assertEquals(1, delivered.get(0).getJSONArray("rows").length());
        assertFalse(delivered.get(0).has("version"));

        // No Missing.tsv file is served for this sheet, so the request gets a 404.
        String failed = task.fetchPage("https://docs.google.com/spreadsheets/d/YOUR_SHEET_ID/gviz/tq?sheet=Missing");
        assertEquals("Unable to download the requested page.", failed);
        task.deliverResult(failed);
        // The count is still one, because the error text is not parsed as a table.
        assertEquals(1, delivered.size());
    }
}
