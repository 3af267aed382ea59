/*
 * Drives ImageEdit through real taps on its bottom category bar and its sticker panel. The first
 * test checks the bar's labels and icons. It then checks that choosing a category greys its label,
 * switches to its selected icon, and shows the panel with that category's images, and that
 * choosing another category resets the first. The second test checks that the close button, the
 * back button and the back key each hide an open panel without leaving the editor. It also checks
 * that back with the panel hidden returns to the crop screen.
 */
package com.ElbeRel.FaceEdit.fragments;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElbeRel.FaceEdit.AppDriver;
import com.ElbeRel.FaceEdit.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {

    static View row(Activity activity, int position) {
        return AppDriver.row(activity, false, position);
    }

    static int icon(View row) {
        // Reads, through Robolectric's shadow, the resource id the row's icon drawable was created
        // from, so icons can be compared as R ids.
        return shadowOf(((ImageView) row.findViewById(R.id.imageBottom)).getDrawable()).getCreatedFromResId();
    }

    static int labelColor(View row) {
        return ((TextView) row.findViewById(R.id.textCrop)).getCurrentTextColor();
    }

    @Test
    public void choosingACategoryMarksItAndOpensItsStickers() throws Exception {
        Activity activity = AppDriver.openMain();
        ImageEdit edit = AppDriver.openEditor(activity);
        String[] names = {"Hair", "Glasses", "Cap", "Mustache", "Crown", "Mask", "Tattoo"};
        int[] icons = {R.mipmap.hair, R.mipmap.glasses, R.mipmap.cap, R.mipmap.mustache, R.mipmap.crown, R.mipmap.mask, R.mipmap.tattoo};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) row(activity, i).findViewById(R.id.textCrop)).getText().toString());
            assertEquals(icons[i], icon(row(activity, i)));
        }
        // The sticker panel starts hidden, before any category is chosen.
        assertEquals(View.GONE, edit.topRecyclerShow.getVisibility());

        AppDriver.tap(row(activity, 1));
        assertEquals(activity.getColor(R.color.grey_b6b6b6), labelColor(row(activity, 1)));
        assertEquals(R.mipmap.glasses_1, icon(row(activity, 1)));
        assertEquals(View.VISIBLE, edit.topRecyclerShow.getVisibility());
        assertEquals(1, edit.category);
        assertArrayEquals(edit.glassesImage, edit.frameAdapter.mThumbIds);
        assertEquals(30, edit.topRecyclerView.getAdapter().getItemCount());
        final ImageView thumbnail = AppDriver.row(activity, true, 0).findViewById(R.id.img);
        // Glide loads thumbnails in the background, so this waits for the drawable to appear. The
        // width check pins the loaded thumbnail to 100 pixels wide.
        assertTrue(AppDriver.await(() -> thumbnail.getDrawable() != null));
        assertEquals(100, ((GlideBitmapDrawable) thumbnail.getDrawable().getCurrent()).getBitmap().getWidth());

        AppDriver.tap(row(activity, 3));
        // 0xffffffff is opaque white, the colour of an unselected label.
        assertEquals(0xffffffff, labelColor(row(activity, 1)));
        assertEquals(R.mipmap.glasses, icon(row(activity, 1)));
        assertEquals(R.mipmap.mustache_1, icon(row(activity, 3)));
        assertEquals(3, edit.category);
        assertArrayEquals(edit.mustacheImage, edit.frameAdapter.mThumbIds);
    }

    @Test
    public void closeButtonBackButtonAndBackKeyHideThePanelThenBackLeaves() throws Exception {
        Activity activity = AppDriver.openMain();
        ImageEdit edit = AppDriver.openEditor(activity);

        AppDriver.tap(row(activity, 0));
        AppDriver.tap(activity.findViewById(R.id.closeTopRecycler));
        assertEquals(View.GONE, edit.topRecyclerShow.getVisibility());

        AppDriver.tap(row(activity, 0));
        AppDriver.tap(activity.findViewById(R.id.imageBackBase));
        assertEquals(View.GONE, edit.topRecyclerShow.getVisibility());
        assertTrue(AppDriver.screen(activity) instanceof ImageEdit);

        AppDriver.tap(row(activity, 0));
        // Sends the key's down and up through the activity, the way a hardware back key arrives,
        // rather than calling onBackPressed directly.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, edit.topRecyclerShow.getVisibility());
        assertTrue(AppDriver.screen(activity) instanceof ImageEdit);

        // With the panel already hidden, back leaves the editor.
        AppDriver.tap(activity.findViewById(R.id.imageBackBase));
        assertTrue(AppDriver.screen(activity) instanceof CropFragment);
    }
}
