package com.priralor.sports.estadual.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Builds the ad request off the UI thread and loads it into the banner on the UI thread.
 */
public class LoadAds extends AsyncTask<Void, Void, AdRequest> {

    private AdView adView;

    public LoadAds(Activity activity, AdView adView) {
        this.adView = adView;
    }

    @Override
    protected AdRequest doInBackground(Void... params) {
        return new AdRequest.Builder().build();
    }

    @Override
    protected void onPostExecute(AdRequest request) {
        adView.loadAd(request);
    }
}
