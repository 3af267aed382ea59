package com.ElbeRel.FaceEdit;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElbeRel.FaceEdit.fragments.ImageEdit;
import com.edmodo.cropper.CropImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: real touches from the window's root, the gallery's answer. */
public class AppDriver {
    /** The crop frame, in the photo's pixels, when openEditor tapped Next. */
    public static RectF cropRect;

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and background work (Glide, AsyncTask) run until done, 5 s at most. */
    public static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        return done.call();
    }

    /** The main screen, opened as SplashPage opens it. */
    public static Activity openMain() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    public static Fragment screen(Activity activity) {
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** One finger: down at the first point, moves through the rest, up at the last (view coordinates). */
    public static void touch(View view, float... xy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        int n = xy.length / 2;
        for (int i = 0; i <= n; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int k = Math.min(i, n - 1);
            MotionEvent event = MotionEvent.obtain(time, time, action, at[0] + xy[2 * k], at[1] + xy[2 * k + 1], 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        // A user's next touch comes later: no double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    public static void tap(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A 1200x800 photo, red on its left half and blue on its right, handed back by the gallery. */
    public static void pickPhoto(Activity activity) throws Exception {
        Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(600, 0, 1200, 800, blue);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(activity.findViewById(R.id.buttonPick));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()) || !"image/*".equals(pick.getType())) {
            throw new AssertionError("not a gallery request: " + pick);
        }
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Picks the photo, drags the crop frame's left edge to 70% of the window (blue only), taps Next. */
    public static ImageEdit openEditor(Activity activity) throws Exception {
        pickPhoto(activity);
        CropImageView crop = activity.findViewById(R.id.cropImageView);
        RectF rect = crop.getActualCropRect();
        float scale = Math.min(crop.getWidth() / 1200f, crop.getHeight() / 800f);
        float left = (crop.getWidth() - 1200 * scale) / 2 + rect.left * scale;
        float middle = (crop.getHeight() - 800 * scale) / 2 + rect.centerY() * scale;
        touch(crop, left, middle, crop.getWidth() * 0.4f, middle, crop.getWidth() * 0.7f, middle);
        cropRect = crop.getActualCropRect();
        tap(activity.findViewById(R.id.buttonNext));
        return (ImageEdit) screen(activity);
    }

    /** A row of the editor's bottom bar, or of its sticker panel. */
    public static View row(Activity activity, boolean panel, int position) {
        RecyclerView list = activity.findViewById(panel ? R.id.my_recycler_view : R.id.my_recycler_Bottom);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
