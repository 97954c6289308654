package live.crazymediadev.crickectbuzz.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls for the promo app list.
 */
public class WebRequest {

    // Address of the promo app list JSON
    private static final String APP_LIST_URL = "https://apps.example.com/app_list.json";

    public static String getAppListUrl() {
        return APP_LIST_URL;
    }

    /**
     * Fetches the url and returns the response body, or an empty string on any failure. The app
     * only makes GET calls (method 1).
     */
    public String makeWebServiceCall(String url, int method) {
        StringBuilder response = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return response.toString();
    }
}
