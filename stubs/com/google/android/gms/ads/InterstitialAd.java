/*
 * Stand-in for the ad service's InterstitialAd, which no registry here serves: only the members
 * that SplashPage calls. No ad server is reached, so no ad ever loads and isLoaded() answers false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
