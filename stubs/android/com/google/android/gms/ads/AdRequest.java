package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads request: an empty value built by its Builder. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
