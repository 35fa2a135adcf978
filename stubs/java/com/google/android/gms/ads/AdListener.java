// Stand-in for Google Mobile Ads (an ad service, not rebuilt): the ad events the app listens to.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists in this stub. The real class has more callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
