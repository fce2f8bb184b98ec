package com.priralor.sports.estadual.tasks;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Posted by the screens when the ad counter reaches its limit. Without an ad (every caller passes
 * null) a new one is created; it is loaded and, when exibir is set, shown once loaded.
 */
public class InterstitialTask implements Runnable {

    private InterstitialAd interstitial;
    private boolean exibir;
    private Context context;

    public InterstitialTask(InterstitialAd interstitial, boolean exibir, Context context) {
        this.interstitial = interstitial;
        this.exibir = exibir;
        this.context = context;
    }

    @Override
    public void run() {
        if (interstitial == null)
            interstitial = new InterstitialAd(context);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (exibir)
                    interstitial.show();
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
