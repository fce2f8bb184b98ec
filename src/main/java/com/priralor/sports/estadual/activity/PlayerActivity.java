/*
 * Plays one YouTube video whose id comes from the "idVideo" extra, using an API key read from
 * resources. On a successful, non-restored player start, it raises the stored ad counter by 3 for
 * a favorite-team video or by 1 otherwise. It then loads the video and reports the view to a REST
 * endpoint on a background task.
 */
package com.priralor.sports.estadual.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.util.HttpUtil;
import com.priralor.sports.estadual.util.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class PlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private static String API_KEY = "";
    private YouTubePlayerView player;
    private String video;
    boolean ehTimeFavorito = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        API_KEY = getResources().getString(R.string.api_youtube);
        player = (YouTubePlayerView) findViewById(R.id.player);
        // video and ehTimeFavorito are read after initialize, and onInitializationSuccess relies
        // on them being set by the time it runs.
        player.initialize(API_KEY, this);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, since getExtras is dereferenced directly.
        video = extras.getString("idVideo");
        // getBoolean yields false when the flag is absent, so such videos count with weight 1.
        ehTimeFavorito = extras.getBoolean("VIDEO_TIME_FAVORITO");
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Only a short message is shown, with no retry, so the screen stays empty.
        Toast.makeText(this, "Erro carregando o video", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its earlier state, so skipping this block avoids counting the
        // view again and reloading the video.
        if (!wasRestored) {
            incrementarAds();
            player.setFullscreen(false);
            player.setShowFullscreenButton(true);
            player.loadVideo(video);
            setVideoView();
        }
    }

    /**
     * A favorite-team video weighs 3 and any other weighs 1 toward the counter that
     * NoticiasActivity.controlarAds compares with its limit.
     */
    private void incrementarAds() {
        if (ehTimeFavorito) {
            PreferencesManager.incrementaShowAds(getApplicationContext(), 3);
        } else {
            PreferencesManager.incrementaShowAds(getApplicationContext(), 1);
        }
    }

    private void setVideoView() {
        VideoViewTask setViewTask = new VideoViewTask();
        setViewTask.execute(video);
    }

    /**
     * Posts the video id as "videoId" to a fixed endpoint off the main thread. The response is
     * ignored, and nothing is shown to the user whether the post succeeds or fails.
     */
    class VideoViewTask extends AsyncTask<String, Void, Void> {

        final String url = "http://api.sportsfeed.example/rest/videos/view";

        @Override
        protected Void doInBackground(String... params) {
            Map<String, String> input = new HashMap<String, String>();
            input.put("videoId", params[0]);
            HttpUtil.postData(input, url);
            return null;
        }
    }
}
