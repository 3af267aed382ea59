/*
 * Shows a full-screen splash image for three seconds while an interstitial ad loads. The image
 * view is built in code rather than from a layout. When the delay ends, the main activity starts,
 * the splash closes, and the ad is shown only if it has finished loading by then.
 */
package com.ElbeRel.FaceEdit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashPage extends Activity {
    /**
     * Delay in milliseconds before the main activity is launched.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;

    /**
     * Static, so it is shared across instances and is read by the delayed runnable.
     */
    static InterstitialAd interstitial ;

    private final Handler handler = new Handler();
    @Override

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ImageView image = new ImageView(this);


        // setBackground(Drawable) needs API 16, which the TargetApi annotation above covers.
        image.setBackground(ContextCompat.getDrawable(this, R.drawable.splash));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);



        setContentView(image );


        interstitial = new InterstitialAd(SplashPage.this);


        interstitial.setAdUnitId(getResources().getString(R.string.add_idntra));


        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; whether it has finished is checked only once, when the delay
        // ends.
        interstitial.loadAd(adRequest);


        // The handler was created on the main thread, so this runnable runs there after the delay.
        handler.postDelayed(new Runnable(){


            @Override

            public void run() {

/* Start the main activity after the splash delay, then show the ad if it has loaded. */

                Intent mainIntent = new Intent(SplashPage.this,FragmentActivity.class);
                startActivity(mainIntent);

                // Finishing keeps the splash out of the back stack, so back from the main activity
                // does not return to it.
                finish();

                // If the ad is not ready yet, it is skipped and nothing here tries again.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }


            }


        }, SPLASH_DISPLAY_LENGTH);

    }

    /**
     * Leaving the splash before the delay ends (e.g. with back) cancels the main activity and ad.
     */
    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
