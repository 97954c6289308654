/*
 * Shows a tappable list of content entries read from the "Home" sheet of a Google Sheets query
 * feed, opens each entry according to its type, and shows a banner ad plus two interstitial ads.
 * onCreate starts the background fetches when a network is connected. The spreadsheet result
 * arrives through JsonResultCallback into processJson, which rebuilds contents and sets the list
 * adapter. A tap stores the entry's link and type in strLink and strType, so that
 * OnClickAdListener can still open the entry after the click interstitial closes. Back shows an
 * exit dialog that lists apps from Function.apps, which AppListLoadTask fills.
 */
package live.crazymediadev.crickectbuzz;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import live.crazymediadev.crickectbuzz.utils.AppListLoadTask;
import live.crazymediadev.crickectbuzz.utils.Function;
import live.crazymediadev.crickectbuzz.utils.ListAdapterApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private AdView mAdView;
    private InterstitialAd mInterstitialAdOnLoad;
    private InterstitialAd mInterstitialAdOnClick;
    private Dialog m_dialog;
    ListView contentListView;
    /**
     * Holds the first cell of the sheet's first row; only the exact value "AdOn" enables the load
     * interstitial.
     */
    private String AdOn = "";
    /**
     * strLink and strType keep the last tapped entry, because when an interstitial is shown,
     * navigation happens later in onAdClosed rather than in the click handler.
     */
    private String strLink = "";
    private String strType = "";

    /**
     * Cleared and refilled by processJson on each result, so a repeated download does not
     * duplicate entries.
     */
    ArrayList<Content> contents = new ArrayList<Content>();
    ListView appListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The image loader is set up before AppListLoadTask runs, because that task preloads icons
        // through ImageLoader.getInstance().
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        if (Function.isNetworkAvailable(this)) {
            new AppListLoadTask().execute();
        }

        try {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // When offline the banner is hidden, but loadAd is still called on it.
            if (Function.isNetworkAvailable(this)) {
                mAdView.setVisibility(View.VISIBLE);
            } else {
                mAdView.setVisibility(View.GONE);
            }
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        String stringUrl = "https://docs.google.com/spreadsheets/d/YOUR_SPREADSHEET_ID/gviz/tq?sheet=Home";
        // Without a connected network no download starts, and the list never gets an adapter.
        if (networkInfo != null && networkInfo.isConnected()) {
            DownloadWebpageTask task = new DownloadWebpageTask(new JsonResultCallback());
            task.execute(new String[]{stringUrl});
        }
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        String onLoadInterId = getResources().getString(R.string.home_load_interstitial);
        String onClickInterId = getResources().getString(R.string.home_click_interstitial);
        contentListView = findViewById(R.id.ListViewContent);

        mInterstitialAdOnLoad = new InterstitialAd(this);
        mInterstitialAdOnLoad.setAdUnitId(onLoadInterId);

        mInterstitialAdOnClick = new InterstitialAd(this);
        mInterstitialAdOnClick.setAdUnitId(onClickInterId);
        mInterstitialAdOnClick.setAdListener(new OnClickAdListener());
        // Loading the click interstitial up front lets the first tap already show an ad if loading
        // has finished.
        requestNewInterstitialOnClick();

        contentListView.setOnItemClickListener(new ContentItemClickListener());

    }

    /**
     * Each type is checked separately: "sheet" opens ChildActivity with the link as
     * "categorySheet"; "video", "stream", "text" and "image" all go to openVideoActivity; an
     * unknown type does nothing.
     */
    private void ShowActivity(String strLink, String strType) {
        if (strType.equals("sheet")) {
            Intent categoryActivity = new Intent(this, ChildActivity.class);
            categoryActivity.putExtra("categorySheet", strLink);
            startActivity(categoryActivity);
        }
        if (strType.equals("yt")) {
            // The YouTube app URI is tried first; if no activity handles it, the
            // ActivityNotFoundException falls through to the web watch URL built from the same
            // link.
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + strLink));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + strLink));
            try {
                startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                startActivity(webIntent);
            }
        }
        if (strType.equals("video")) {
            openVideoActivity(strLink);
        }

        if (strType.equals("stream")) {
            openVideoActivity(strLink);
        }

        if (strType.equals("text")) {
            openVideoActivity(strLink);
        }

        if (strType.equals("image")) {
            openVideoActivity(strLink);
        }
    }

    private void requestNewInterstitialOnLoad() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAdOnLoad.loadAd(adRequest);
    }

    /**
     * Called in onCreate and again after every close, so a fresh ad is loading for the next tap.
     */
    private void requestNewInterstitialOnClick() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAdOnClick.loadAd(adRequest);
    }

    class OnLoadAdListener extends AdListener {

        @Override
        public void onAdLoaded() {
            mInterstitialAdOnLoad.show();
        }
    }

    class OnClickAdListener extends AdListener {

        @Override
        public void onAdClosed() {
            requestNewInterstitialOnClick();
            ShowActivity(strLink, strType);
        }
    }

    private class ContentItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The tapped entry's link and type are read from the adapter by position and stored
            // for use after a possible ad.
            strLink = ((ContentAdapter) contentListView.getAdapter()).getItem(position).Link;
            strType = ((ContentAdapter) contentListView.getAdapter()).getItem(position).Type;

            // With an ad ready, navigation is deferred to OnClickAdListener.onAdClosed; otherwise
            // the entry opens at once.
            if (mInterstitialAdOnClick.isLoaded()) {
                mInterstitialAdOnClick.show();
            } else {
                ShowActivity(strLink, strType);
            }
        }
    }

    private void openVideoActivity(String videoLink) {
        // An empty link starts nothing.
        if (videoLink.length() > 0) {
            Intent videoActivity = new Intent(this, VideoActivity.class);
            videoActivity.putExtra("link", videoLink);
            startActivity(videoActivity);
        }
    }

    class JsonResultCallback implements AsyncResult {
        @Override
        public void onResult(JSONObject object) {
            processJson(object);
        }
    }

    /**
     * Row 0 is treated as a settings row whose first cell fills AdOn; every later row becomes one
     * Content from cells 0 to 4 (title, description, icon, link, type), each taken from the cell's
     * "v" value. For example, rows of length 3 give one settings row and 2 entries. A
     * JSONException stops the loop and leaves the previous adapter in place.
     */
    private void processJson(JSONObject jsonObject) {

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            contents.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonRObject = jsonArray.getJSONObject(i);
                JSONArray cArray = jsonRObject.getJSONArray("c");
                if (i != 0) {
                    String Title = "";
                    String Desc = "";
                    String Icon = "";
                    String Link = "";
                    String Type = "";
                    if (cArray.getString(0) != "null") {
                        Title = cArray.getJSONObject(0).getString("v");
                    }
                    if (cArray.getString(1) != "null") {
                        Desc = cArray.getJSONObject(1).getString("v");
                    }
                    if (cArray.getString(2) != "null") {
                        Icon = cArray.getJSONObject(2).getString("v");
                    }
                    if (cArray.getString(3) != "null") {
                        Link = cArray.getJSONObject(3).getString("v");
                    }
                    if (cArray.getString(4) != "null") {
                        Type = cArray.getJSONObject(4).getString("v");
                    }
                    contents.add(new Content(Type, Title, Link, Icon, Desc));
                } else {
                    if (cArray.getString(0) != "null") {
                        AdOn = cArray.getJSONObject(0).getString("v");
                    }
                }

            }
            // The load interstitial is requested only when the settings row says "AdOn"; its
            // listener then shows the ad once it loads.
            if (AdOn.equals("AdOn")) {
                requestNewInterstitialOnLoad();
                mInterstitialAdOnLoad.setAdListener(new OnLoadAdListener());
            }
            // A new adapter is set on every result, built from the refilled contents list.
            contentListView.setAdapter(new ContentAdapter(this, R.layout.content, contents));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        // The banner follows the activity lifecycle; the null check covers the case where mAdView
        // was never assigned.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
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
     * Builds a new borderless, untitled exit dialog on each call. The list of promoted apps is
     * shown only if AppListLoadTask has already stored Function.apps. "More" opens the developer
     * page, "Yes" closes both the dialog and the activity, and "No" only closes the dialog.
     */
    public void showCustomDialog() {
        m_dialog = new Dialog(this, R.style.Dialog_No_Border);
        //no header
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater myinflater = LayoutInflater.from(this);
        final View content = myinflater.inflate(R.layout.exit_app_dialog, null);
        appListView = content.findViewById(R.id.listAdApp);

        if (Function.apps != null) {
            appListView.setVisibility(View.VISIBLE);
            appListView.setAdapter(new ListAdapterApp(this, Function.apps));
        } else {
            appListView.setVisibility(View.GONE);
        }

        TextView txtDiaMore = content.findViewById(R.id.txtDiaMore);
        txtDiaMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Function.MORE_APPS));
                startActivity(i);
            }
        });

        TextView txtDiaYes = content.findViewById(R.id.txtDiaYes);
        txtDiaYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                MainActivity.this.finish();
            }
        });

        TextView txtDiaNo = content.findViewById(R.id.txtDiaNo);
        txtDiaNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
            }
        });

        // To set App List Item Click
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // get App package
                TextView txtPackage = view.findViewById(R.id.txtAdAppPackage);
                // ListAdapterApp returns no items, so the package name is read back from the row's
                // text view and used to open that app's Play Store page.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + txtPackage.getText().toString()));
                startActivity(i);
            }
        });

        m_dialog.setContentView(content);
        m_dialog.show();
    }

    /**
     * Back no longer leaves directly; the activity finishes only through the dialog's "Yes"
     * button.
     */
    @Override
    public void onBackPressed() {
        showCustomDialog();
    }
}
