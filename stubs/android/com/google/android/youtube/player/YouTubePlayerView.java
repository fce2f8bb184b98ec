package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for the YouTube player view: no network; initialize answers success later on the main looper, and the player shows the id it was told to load as the text of a child TextView. */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView video;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new TextView(context);
        video.setTextColor(Color.WHITE);
        addView(video);
    }

    public void initialize(String key, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new YouTubePlayer() {
                    @Override
                    public void setFullscreen(boolean fullscreen) {
                    }

                    @Override
                    public void setShowFullscreenButton(boolean show) {
                    }

                    @Override
                    public void loadVideo(String videoId) {
                        video.setText(videoId);
                    }
                }, false);
            }
        });
    }
}
