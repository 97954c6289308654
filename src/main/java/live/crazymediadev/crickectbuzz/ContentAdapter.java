/*
 * Binds Content items to rows of the content layout. Each row shows the title. Items whose type is
 * not text get their ContentInfo loaded by Glide as an image, and the description is rendered from
 * HTML when present.
 */
package live.crazymediadev.crickectbuzz;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ContentAdapter extends ArrayAdapter<Content> {
    Context context;
    private ArrayList<Content> content;

    public ContentAdapter(Context context, int textViewResourceId, ArrayList<Content> object) {
        super(context, textViewResourceId, object);
        this.context = context;
        content = object;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is given; every
        // visibility is set on each call so a reused row keeps no state from its previous item.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.content, null);
        }

        Content item = content.get(position);
        if (item != null) {
            ImageView imgContent = v.findViewById(R.id.imageContent);
            ImageView imgPlayIcon = v.findViewById(R.id.imagePlayIcon);
            TextView txtDescription = v.findViewById(R.id.textDescription);
            TextView txtTitle = v.findViewById(R.id.textTitle);
            txtTitle.setText(String.valueOf(item.Title));
            // Text items hide both image views. Any other type shows them and loads ContentInfo as
            // a bitmap with full disk caching.
            if (item.Type.equals("text")) {
                imgContent.setVisibility(View.GONE);
                imgPlayIcon.setVisibility(View.GONE);
            } else {
                imgContent.setVisibility(View.VISIBLE);
                imgPlayIcon.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(String.valueOf(item.ContentInfo))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .into(imgContent);
            }

            // A description that is empty or the literal string null hides the view; otherwise its
            // HTML is rendered, so a value such as <b>Final</b> shows in bold.
            if (item.Description.equals("null") || item.Description.isEmpty()) {
                txtDescription.setVisibility(View.GONE);
            } else {
                txtDescription.setVisibility(View.VISIBLE);
                txtDescription.setText(Html.fromHtml(item.Description));
            }
        }
        return v;
    }
}
