/*
 * Downloads the promoted-app list on a background thread, stores it in the shared Function.apps,
 * and asks the image loader to fetch each app icon into its cache. The task's arguments are
 * ignored, its result is always null, and onPostExecute passes it to an empty showResult.
 * MainActivity's exit dialog later reads Function.apps.
 */
package live.crazymediadev.crickectbuzz.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AppListLoadTask extends AsyncTask <String , Void, String > {

    private WebRequest webRequest = new WebRequest();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected String doInBackground(String... strings) {
        return fetchApps(strings);
    }

    @Override
    protected void onPostExecute(String s) {
        showResult(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String fetchApps(String... strings) {

        JSONObject json = null;
        // Getting JSON from URL
        String apps = webRequest.makeWebServiceCall(WebRequest.getAppListUrl(), 1);

        try {
            // If parsing fails, json stays null, so success stays 0 and Function.apps keeps its
            // earlier value.
            json = new JSONObject(apps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            int success = 0;
            if (json != null) {
                success = json.getInt(Function.TAG_SUCCESS);
            }
            // Only a "success" value of 1 replaces the shared list; any other value leaves it
            // unchanged.
            if (success == 1) {
                // Getting Array of Apps
                Function.apps = json.getJSONArray(Function.TAG_ALL);

                // Preload every app icon into the image cache
                for (int index = 0; index < Function.apps.length(); index++) {
                    // Each icon load goes through the shared image loader, so later display calls
                    // in ListAdapterApp can use the cached result.
                    JSONObject app = Function.apps.getJSONObject(index);
                    String icon = app.getString("icon_url");
                    imageLoader.loadImage(icon, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void showResult(String result) {

    }
}
