package live.crazymediadev.crickectbuzz;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one URL on a background thread. The JSON object found inside the response is handed to
 * the callback on the UI thread.
 */
public class DownloadWebpageTask extends AsyncTask {

    AsyncResult callback;

    /**
     * Called automatically as soon as some other component called
     * execute() on this object.
     *
     * @param obj objects passed in (the actual URLs)
     * @return the fetched web page, or an error message
     */
    @Override
    protected Object doInBackground(Object[] obj) {
        return fetchPage((String[]) obj);
    }

    /**
     * Called automatically when the "fetchPage" function returns a
     * value.
     *
     * @param obj value returned from fetchPage
     */
    @Override
    protected void onPostExecute(Object obj) {
        deliverResult((String) obj);
    }

    public DownloadWebpageTask(AsyncResult callback) {
        this.callback = callback;
    }

    /**
     * Downloads a webpage to a string. Only the first URL is used.
     *
     * @param urls the URLs; only the first one is fetched
     * @return the fetched web page, or an error message
     */
    protected String fetchPage(String... urls) {
        String page;
        try {
            // Only urls[0] is fetched, so an empty array throws here.
            page = downloadUrl(urls[0]);
        } catch (IOException e) {
            // This message contains no '{', so deliverResult returns early and the callback is
            // never called.
            page = "Unable to download the requested page.";
        }
        return page;
    }

    protected void deliverResult(String page) {
        try {
            // Skip the wrapper around the JSON payload
            int start = page.indexOf("{", page.indexOf("{") + 1);
            int end = page.lastIndexOf("}");
            // With no second '{', or no '}' after it, nothing is delivered.
            if (start < 0 || end < start) {
                return;
            }
            JSONObject obj = new JSONObject(page.substring(start, end));
            // Runs on the UI thread, so the callback may update views.
            callback.onResult(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads the contents of a webpage to a string.
     *
     * @param webpageAddress web address of the desired webpage
     * @return the web page
     * @throws IOException thrown if there is a problem during
     *                     the download process.
     */
    private String downloadUrl(String webpageAddress) throws IOException {
        InputStream iStream = null;

        try {
            // Create a URL for the desired page
            URL url = new URL(webpageAddress);

            // Open a connection to the web address
            HttpURLConnection conn =
                    (HttpURLConnection) url.openConnection();

            //Delay variables
            conn.setReadTimeout(10000 /*milliseconds*/);
            // Connecting may wait 15 s and each read 10 s. A timeout is an IOException and ends in
            // the error message.
            conn.setConnectTimeout(15000 /* milliseconds */);

            // Command to perform GET request
            conn.setRequestMethod("GET");

            conn.setDoInput(true);
            // Start the query
            conn.connect();

            iStream = conn.getInputStream();

            return iStreamToString(iStream);
        } finally {
            // The stream is closed even when reading fails. The exception still reaches fetchPage.
            if (iStream != null) {
                iStream.close();
            }
        }
    }

    public String iStreamToString(InputStream inputStream) {
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        // Lines are joined without their line breaks. If a read fails, the text read so far is
        // returned.
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream), 4096
        );
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
