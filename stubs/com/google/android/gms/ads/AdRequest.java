/*
 * Stand-in for the ad service's AdRequest, which no registry here serves: only the members that
 * SplashPage calls. It carries nothing, since no ad server is reached.
 */
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
