/*
 * Only three of the library player's many methods are declared here.
 */
package com.google.android.youtube.player;

/** Stand-in for the YouTube player interface: the members PlayerActivity calls. */
public interface YouTubePlayer {

    void setFullscreen(boolean fullscreen);

    void setShowFullscreenButton(boolean show);

    void loadVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
