/*
 * Shows the items of one named spreadsheet sheet as a list and opens the item the user picks.
 * onCreate takes the sheet name from the launching intent or from saved state and starts a
 * DownloadWebpageTask for it. JsonResultHandler passes the parsed result to processJson, which
 * fills contents and sets a ContentAdapter. A click stores the item's link and type in strLink and
 * strType, then either shows a loaded interstitial or navigates at once through ShowActivity. When
 * an interstitial is shown, its close listener navigates with those stored values, and sheet items
 * open LastActivity.
 */
package live.crazymediadev.crickectbuzz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import live.crazymediadev.crickectbuzz.utils.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildActivity extends AppCompatActivity {

    ListView contentList;
    String sheetName;
    /**
     * Backing list for the adapter; processJson clears and refills it on each result.
     */
    ArrayList<Content> contents = new ArrayList<Content>();
    /**
     * Link and type of the last clicked item, kept here so the interstitial close listener can
     * still navigate after the ad is dismissed.
     */
    private String strLink = "";
    private String strType = "";
    private AdView mAdView;
    private InterstitialAd mInterstitialAdOnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child);

        // Any failure in banner setup is printed and the rest of onCreate still runs; the banner
        // ad is requested even when it is hidden for lack of network.
        try {
            mAdView = findViewById(R.id.adView);
            // Request for Ads
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Load ads into Banner Ads
            if (Function.isNetworkAvailable(this)) {
                mAdView.setVisibility(View.VISIBLE);
            } else {
                mAdView.setVisibility(View.GONE);
            }
            mAdView.loadAd(adRequest);

        } catch (
                Exception e) {
            e.printStackTrace();
        }
        contentList = findViewById(R.id.ListViewChildContent);
        mInterstitialAdOnClick = new InterstitialAd(ChildActivity.this);
        mInterstitialAdOnClick.setAdUnitId(getResources().getString(R.string.child_click_interstitial));
        mInterstitialAdOnClick.setAdListener(new
                                                    InterstitialCloseListener());
        // The first interstitial is requested now so it may be loaded by the time an item is
        // clicked.
        requestNewInterstitialOnClick();
        // A fresh start reads the categorySheet extra from the intent, and a recreated activity
        // reads the value written by onSaveInstanceState; with no extras the name stays null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                sheetName = null;
            } else {
                sheetName = extras.getString("categorySheet");
            }
        } else {
            sheetName = (String) savedInstanceState.getSerializable("categorySheet");
        }
        // The sheet name is URL-encoded into the query, so a name like Live Scores is sent as
        // Live%20Scores.
        new DownloadWebpageTask(new JsonResultHandler()).execute(new String[]{"https://docs.google.com/spreadsheets/d/YOUR_SHEET_ID/gviz/tq?sheet=" + Uri.encode(sheetName)});
        contentList.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity reloads the same sheet.
        outState.putString("categorySheet", sheetName);
    }

    private void requestNewInterstitialOnClick() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAdOnClick.loadAd(adRequest);
    }

    /**
     * Requests the next interstitial before navigating so a later click can show an ad as well.
     */
    class InterstitialCloseListener extends AdListener {
        @Override
        public void onAdClosed() {
            requestNewInterstitialOnClick();
            ShowActivity(strLink, strType);
        }
    }

    /**
     * Routes on the item type. yt tries the YouTube app with the link as the video id and falls
     * back to the browser URL when no app can handle it. video, text, image and stream all open
     * VideoActivity, and sheet opens LastActivity with the link as its sheet name. Any other type
     * does nothing.
     */
    private void ShowActivity(String link, String type) {
        if (type.equals("yt")) {
            Intent intentApp = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + link));
            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + link));
            try {
                startActivity(intentApp);
            } catch (ActivityNotFoundException ex) {
                startActivity(intentBrowser);
            }
        }

        if (type.equals("video")) {
            openVideoActivity(link);
        }

        if (type.equals("text")) {
            openVideoActivity(link);
        }

        if (type.equals("image")) {
            openVideoActivity(link);
        }

        if (type.equals("sheet")) {
            // A blank link cell opens nothing.
            if (link.length() > 0) {
                Intent lastActivity = new Intent(this, LastActivity.class);
                lastActivity.putExtra("categorySheet", link);
                startActivity(lastActivity);
            }
        }

        if (type.equals("stream")) {
            openVideoActivity(link);
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Get value
            strLink = ((ContentAdapter) contentList.getAdapter()).getItem(position).Link;
            strType = ((ContentAdapter) contentList.getAdapter()).getItem(position).Type;
            // Without a loaded ad, navigation happens now; with one, it waits until
            // InterstitialCloseListener sees the ad closed.
            if (mInterstitialAdOnClick.isLoaded()) {
                mInterstitialAdOnClick.show();
            } else {
                ShowActivity(strLink, strType);
            }
        }
    }

    @Override
    public void onPause() {
        // The banner is paused, resumed and destroyed along with the activity; the null checks
        // cover a banner that was never assigned.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sends the link as the link extra; an empty link starts no activity.
     */
    private void openVideoActivity(String link) {
        if (link.length() > 0) {
            Intent videoActivity = new Intent(this, VideoActivity.class);
            videoActivity.putExtra("link", link);
            startActivity(videoActivity);
        }
    }

    /**
     * Rebuilds the list from the rows array. Row 0 is skipped, so five rows give four items. Cells
     * 0 to 4 of each row's c array supply Type, Title, Link, ContentInfo and Description from the
     * cell's v value, and each field starts as an empty string. A JSONException ends the pass
     * before setAdapter runs.
     */
    private void processJson(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            contents.clear();
            for (int a = 0; a < jsonArray.length(); a++) {
                if (a != 0) {
                    JSONArray subArray = jsonArray.getJSONObject(a).getJSONArray("c");
                    String Type = "", Title = "", Link = "", ContentInfo = "", Description = "";
                    if (subArray.getString(0) != "null") {
                        Type = subArray.getJSONObject(0).getString("v");
                    }
                    if (subArray.getString(1) != "null") {
                        Title = subArray.getJSONObject(1).getString("v");
                    }
                    if (subArray.getString(2) != "null") {
                        Link = subArray.getJSONObject(2).getString("v");
                    }
                    if (subArray.getString(3) != "null") {
                        ContentInfo = subArray.getJSONObject(3).getString("v");
                    }
                    if (subArray.getString(4) != "null") {
                        Description = subArray.getJSONObject(4).getString("v");
                    }
                    contents.add(new Content(Type, Title, Link, ContentInfo, Description));
                }
            }
            contentList.setAdapter(new ContentAdapter(this, R.layout.content, contents));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * DownloadWebpageTask calls this from onPostExecute, which runs on the UI thread, so
     * processJson can set the adapter directly.
     */
    class JsonResultHandler implements AsyncResult {
        @Override
        public void onResult(JSONObject object) {
            processJson(object);
        }
    }
}
