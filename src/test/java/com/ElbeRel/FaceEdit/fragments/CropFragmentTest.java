package com.ElbeRel.FaceEdit.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.ElbeRel.FaceEdit.AppDriver;
import com.ElbeRel.FaceEdit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    @Test
    public void pickedPhotoIsCroppedAndFittedIntoTheEditor() throws Exception {
        Activity activity = AppDriver.openMain();
        ImageEdit edit = AppDriver.openEditor(activity);

        // The 1200x800 photo is larger than the photo area: scaled down to fit it, aspect kept.
        View area = (View) edit.saveLayout.getParent();
        assertTrue(edit.bitmap.getWidth() <= area.getWidth());
        assertEquals(area.getHeight(), edit.bitmap.getHeight());
        assertEquals(AppDriver.cropRect.width() / AppDriver.cropRect.height(),
                (float) edit.bitmap.getWidth() / edit.bitmap.getHeight(), 0.02);
        assertEquals(edit.bitmap.getWidth(), edit.saveLayout.getWidth());
        assertEquals(edit.bitmap.getHeight(), edit.saveLayout.getHeight());
        // The frame was dragged off the red half: only blue is left, and it is what the editor shows.
        assertEquals(Color.BLUE, edit.bitmap.getPixel(0, 0));
        assertEquals(Color.BLUE, edit.bitmap.getPixel(edit.bitmap.getWidth() - 1, edit.bitmap.getHeight() - 1));
        assertTrue(AppDriver.cropRect.left > 600);
    }

    @Test
    public void nextWithoutAPhotoStaysOnTheCropScreen() {
        Activity activity = AppDriver.openMain();
        AppDriver.tap(activity.findViewById(R.id.buttonNext));
        assertTrue(AppDriver.screen(activity) instanceof CropFragment);
    }
}
