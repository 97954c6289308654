/*
 * Holds state and constants shared across the app: the app list that AppListLoadTask fills and the
 * exit dialog reads, JSON key names, a store link, and a connectivity check.
 */
package live.crazymediadev.crickectbuzz.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;

public class Function {

    /**
     * Stays null until a successful app-list download, and the exit dialog hides its list while it
     * is null.
     */
    public static JSONArray apps = null;

    // All JSON node names
    public static final String TAG_ALL = "app_list";
    public static final String TAG_SUCCESS = "success";

    // All static variables
    public static final String MORE_APPS = "https://play.google.com/store/apps/developer?id=Example+Developer";

    // function to check network status
    public static boolean isNetworkAvailable(Activity act) {
        // Returns true only when an active network exists and reports connected; with no active
        // network it returns false.
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
        {
            return true;
        }
        return false;
    }
}
