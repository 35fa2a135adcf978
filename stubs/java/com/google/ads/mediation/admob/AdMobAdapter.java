// Stand-in for Google Mobile Ads (an ad service, not rebuilt): names the AdMob network for its extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
