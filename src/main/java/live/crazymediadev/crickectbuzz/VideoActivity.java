/*
 * Plays one link in a VideoView with standard media controls. On a first start the link comes from
 * the "link" intent extra, and on re-creation it comes from the saved state that
 * onSaveInstanceState writes.
 */
package live.crazymediadev.crickectbuzz;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends AppCompatActivity {
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // A null savedInstanceState means a fresh start, so the intent extras are read; without
        // extras, link stays null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                link= null;
            } else {
                link = extras.getString("link");
            }
        } else {
            link= (String) savedInstanceState.getSerializable("link");
        }

        VideoView videoView = findViewById(R.id.videoContent);

        MediaController m_mediaController = new MediaController(VideoActivity.this);
        m_mediaController.setAnchorView(videoView);

        videoView.setMediaController(m_mediaController);
        videoView.setVideoURI(Uri.parse(link));
        videoView.start();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The link is saved so a re-created activity can reload the same video.
        outState.putString("link", link);
    }
}
