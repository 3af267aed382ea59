/*
 * Checks the app's start. The launcher intent resolves to SplashPage, which after setup has a
 * non-null interstitial. After three seconds, and not sooner, SplashPage starts FragmentActivity
 * and finishes. FragmentActivity then opens with CropFragment in its container.
 */
package com.ElbeRel.FaceEdit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ElbeRel.FaceEdit.fragments.CropFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashPageTest {

    @Test
    public void launcherOpensSplashThenMainScreenAfterThreeSeconds() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ElbeRel.FaceEdit");
        assertEquals(SplashPage.class.getName(), launch.getComponent().getClassName());
        SplashPage splash = Robolectric.buildActivity(SplashPage.class, launch).setup().get();
        assertNotNull(SplashPage.interstitial);

        // Just short of three seconds of looper time nothing has been started, so the handoff is
        // not early. The following 100 ms crosses the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenOpensOnCropFragment() {
        // openMain builds the activity with no saved state, so onCreate adds the CropFragment.
        Activity main = AppDriver.openMain();
        assertTrue(AppDriver.screen(main) instanceof CropFragment);
        assertNotNull(main.findViewById(R.id.cropImageView));
    }
}
