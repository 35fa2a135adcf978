// Stand-in for Google Mobile Ads (an ad service, not rebuilt): loaded once it got a request, shown once by AdActivity.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd {
    private final Context context;
    private AdListener adListener;
    private AdRequest request;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The ad counts as loaded at once here, while the real ad loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public boolean isLoaded() {
        return request != null;
    }

    public void show() {
        if (request == null) return;
        request = null;
        AdActivity.adListener = adListener;
        context.startActivity(new Intent(context, AdActivity.class));
    }
}
