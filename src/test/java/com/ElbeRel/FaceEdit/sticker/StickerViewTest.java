/*
 * Drives the photo editor through AppDriver in Robolectric and checks how stickers are added,
 * dragged, scaled and turned, brought to the front, deleted and taken out of edit mode. Two tests
 * build the editor from the main activity and read sticker state from ImageEdit's mViews list and
 * mCurrentView. The third builds a lone StickerView in a bare activity and sends it raw presses.
 * corners() gives x,y pairs: a press on the first pair hits delete, and a press just beside
 * indices 4 and 5 starts a zoom.
 */
package com.ElbeRel.FaceEdit.sticker;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ElbeRel.FaceEdit.AppDriver;
import com.ElbeRel.FaceEdit.R;
import com.ElbeRel.FaceEdit.fragments.ImageEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /** Opens the editor and adds the mask stickers at these thumbnail positions. */
    static ImageEdit editorWithMasks(Activity activity, int... positions) throws Exception {
        ImageEdit edit = AppDriver.openEditor(activity);
        // This tap must come before the thumbnail taps; after it, positions 0 and 1 yield mask1
        // and mask2, as the first test checks.
        AppDriver.tap(AppDriver.row(activity, false, 5));
        for (int position : positions) {
            AppDriver.tap(AppDriver.row(activity, true, position));
        }
        return edit;
    }

    static StickerView sticker(ImageEdit edit, int index) {
        // Indexes follow mViews order, which tapping a sticker changes by moving that sticker to
        // the end.
        return (StickerView) edit.mViews.get(index);
    }

    @Test
    public void tappingAThumbnailAddsThatStickerInEditMode() throws Exception {
        Activity activity = AppDriver.openMain();
        ImageEdit edit = editorWithMasks(activity, 0, 1);

        assertEquals(2, edit.mViews.size());
        StickerView first = sticker(edit, 0), second = sticker(edit, 1);
        assertTrue(first.bitmap.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.mask1)));
        assertTrue(second.bitmap.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.mask2)));
        // The newest sticker becomes current and is the only one in edit mode; it fills the
        // layer's width and starts centred, to within one pixel.
        assertSame(second, edit.mCurrentView);
        assertTrue(second.inEdit);
        assertFalse(first.inEdit);
        View layer = (View) second.getParent();
        assertEquals(layer.getWidth(), second.getWidth());
        float[] center = second.center();
        assertEquals(layer.getWidth() / 2f, center[0], 1);
        assertEquals(layer.getHeight() / 2f, center[1], 1);
    }

    @Test
    public void stickersAreMovedScaledTurnedChosenDeletedAndLeftByTappingThePhoto() throws Exception {
        Activity activity = AppDriver.openMain();
        ImageEdit edit = editorWithMasks(activity, 0, 1);
        StickerView a = sticker(edit, 0), b = sticker(edit, 1);
        float[] c = b.center();

        // Drags from the centre straight up 100 pixels in two moves; the centre must follow, so x
        // stays put.
        AppDriver.touch(b, c[0], c[1], c[0], c[1] - 50, c[0], c[1] - 100);
        float[] moved = b.center();
        assertEquals(c[0], moved[0], 0.5);
        assertEquals(c[1] - 100, moved[1], 0.5);

        // The control goes from the corner to twice as far, a quarter turn round: twice the size, turned.
        float[] corners = b.corners();
        // Turning (dx, dy) a quarter turn gives (-dy, dx), and doubling gives (-2dy, 2dx); for dx
        // 100 and dy 80 the target is 160 left of and 200 below the centre, which doubles the size
        // and leaves the centre fixed.
        float dx = corners[4] - moved[0], dy = corners[5] - moved[1];
        AppDriver.touch(b, corners[4], corners[5], moved[0] - 2 * dy, moved[1] + 2 * dx);
        float[] turned = b.corners();
        assertEquals(moved[0] - 2 * dy, turned[4], 1);
        assertEquals(moved[1] + 2 * dx, turned[5], 1);
        assertEquals(moved[0], b.center()[0], 0.5);

        float[] ac = a.center();
        // Touching a selects it and moves it to the end of mViews, after b.
        AppDriver.touch(a, ac[0], ac[1]);
        assertSame(a, edit.mCurrentView);
        assertTrue(a.inEdit);
        assertFalse(b.inEdit);
        assertEquals(Arrays.asList(b, a), edit.mViews);

        float[] ak = a.corners();
        // With a in edit mode, a press on its first corner hits delete, which removes it from both
        // mViews and the parent layer.
        AppDriver.touch(a, ak[0], ak[1]);
        assertEquals(Arrays.asList(b), edit.mViews);
        ViewGroup layer = (ViewGroup) b.getParent();
        assertEquals(1, layer.getChildCount());

        // Reselects b by its centre; the list stays the same because b is already last.
        AppDriver.touch(b, moved[0], moved[1]);
        assertSame(b, edit.mCurrentView);
        assertTrue(b.inEdit);
        assertEquals(Arrays.asList(b), edit.mViews);

        // A tap near the bottom of the layer, away from b, must take b out of edit mode.
        AppDriver.touch(layer, layer.getWidth() / 2f, layer.getHeight() - 5);
        assertFalse(b.inEdit);
    }

    /**
     * Sends one ACTION_DOWN at view coordinates and returns whether the view consumed it; down
     * time equals event time and meta state is zero.
     */
    static boolean down(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void controlsAnswerOnlyInEditModeAndAMissIsNotConsumed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerView sticker = new StickerView(activity);
        sticker.setImageResource(R.drawable.hair1);
        // The 400 by 400 layout gives corners() real coordinates without a parent.
        sticker.layout(0, 0, 400, 400);
        final List<String> calls = new ArrayList<String>();
        sticker.setOperationListener(new StickerView.OperationListener() {
            public void onDeleteClick() { calls.add("delete"); }
            public void onEdit(StickerView stickerView) { calls.add("edit"); }
            public void onTop(StickerView stickerView) { calls.add("top"); }
        });
        float[] c = sticker.corners();

        // Off the image, beside its top-left corner: nothing there until edit mode shows delete.
        assertFalse(down(sticker, c[0] - 6, c[1] - 6));
        assertFalse(down(sticker, c[4] + 6, c[5] + 6));
        assertTrue(calls.isEmpty());

        // Outside edit mode, a press on the image reports edit, then top.
        assertTrue(down(sticker, c[0] + 20, c[1] + 20));
        assertEquals(Arrays.asList("edit", "top"), calls);

        sticker.setInEdit(true);
        calls.clear();
        // In edit mode the same press reports only top, and the press beside the top-left corner
        // now hits delete.
        assertTrue(down(sticker, c[0] + 20, c[1] + 20));
        assertTrue(down(sticker, c[0] - 6, c[1] - 6));
        assertEquals(Arrays.asList("top", "delete"), calls);
        // Beside the far corner a press starts a zoom; 30 pixels out it misses every control and
        // is not consumed.
        assertTrue(down(sticker, c[4] + 6, c[5] + 6));
        assertEquals(sticker.ZOOM, sticker.mode);
        assertFalse(down(sticker, c[0] - 30, c[1] - 30));
    }
}
