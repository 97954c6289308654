/*
 * Turns a JSONArray of app objects into list_ad_items rows showing name, package name and icon.
 * The button reads "Rate Us" when the row's package equals this app's own package, and "DOWNLOAD"
 * otherwise. getItem returns null and getItemId returns 0, so click handlers read a row's data
 * from its views instead. A ViewHolder stored as the view tag lets recycled rows skip the
 * findViewById lookups.
 */
package live.crazymediadev.crickectbuzz.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import live.crazymediadev.crickectbuzz.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapterApp extends BaseAdapter {

    private Context context;
    private LayoutInflater l_Inflater;
    private JSONArray apps = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private JSONObject currentApp = null;

    public ListAdapterApp(Context c, JSONArray app) {
        // initialize values
        apps = app;
        l_Inflater = LayoutInflater.from(c);
        context = c;
    }

    @Override
    public int getCount() {
        // One row is shown for each element of the array.
        return apps.length();
    }

    @Override
    public Object getItem(int id) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // the tag is reused.
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.list_ad_items, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.txtAdAppTitle);
            holder.packageName = convertView.findViewById(R.id.txtAdAppPackage);
            holder.logo = convertView.findViewById(R.id.imgAdAppLogo);
            holder.installButton = convertView.findViewById(R.id.btnAdAppInstall);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // getting json object of current app
            currentApp = apps.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each field is read in its own try block, so a missing key is logged and clears only that
        // field.
        try {
            // setting app title name
            String title = currentApp.getString("app_name");
            holder.title.setText(title);
        } catch (JSONException e) {
            holder.title.setText("");
            e.printStackTrace();
        }
        try {
            // setting app package name
            String packageName = currentApp.getString("p_name");
            holder.packageName.setText(packageName);
        } catch (JSONException e) {
            holder.packageName.setText("");
            e.printStackTrace();
        }
        // If "icon_url" is missing, imageURL stays null and is passed to displayImage as null.
        String imageURL = null;
        try {
            // getting app logo url
            imageURL = currentApp.getString("icon_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The comparison uses the text just set above, which is empty when "p_name" is missing, so
        // such rows get "DOWNLOAD".
        if(holder.packageName.getText().toString().equals(context.getPackageName())) {
            holder.installButton.setText("Rate Us");
        } else {
            holder.installButton.setText("DOWNLOAD");
        }
        // displaying app logo using universal image loader
        imageLoader.displayImage(imageURL, holder.logo);
        return convertView;
    }

    /**
     * Holds the row's four views so a recycled row can be refilled without looking them up again.
     */
    private class ViewHolder
    {
        TextView title;
        TextView packageName;
        ImageView logo;
        TextView installButton;
    }
}
