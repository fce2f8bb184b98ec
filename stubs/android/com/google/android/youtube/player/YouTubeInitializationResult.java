package com.google.android.youtube.player;

/** Stand-in for the YouTube player's failure reasons; the stand-in player never fails. */
public enum YouTubeInitializationResult {
}
