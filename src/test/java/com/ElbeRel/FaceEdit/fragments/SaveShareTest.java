/*
 * Exercises saving from the editor and the share screen. save grants the storage permission, opens
 * the editor, picks a category from the bottom bar, adds stickers from the panel, taps save and
 * waits for ShareFragment. The tests cover a successful save, a save whose folder cannot be
 * created, a save without permission, and the share intent.
 */
package com.ElbeRel.FaceEdit.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElbeRel.FaceEdit.AppDriver;
import com.ElbeRel.FaceEdit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    /** Grants the permission, opens the editor, adds the stickers at these positions and saves. */
    static ShareFragment save(final Activity activity, int... stickers) throws Exception {
        // Granting the permission before the editor opens lets the first tap on save pass the
        // permission check.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.openEditor(activity);
        // Sixth row of the bottom bar; its sticker set fills the panel rows tapped below.
        AppDriver.tap(AppDriver.row(activity, false, 5));
        for (int position : stickers) {
            AppDriver.tap(AppDriver.row(activity, true, position));
        }
        AppDriver.tap(activity.findViewById(R.id.imageSaveBase));
        // await keeps running the main looper and background work until the share screen shows,
        // for about 5 s at most.
        AppDriver.await(() -> AppDriver.screen(activity) instanceof ShareFragment);
        return (ShareFragment) AppDriver.screen(activity);
    }

    @Test
    public void saveWritesThePhotoWithItsStickersAsAPngAndOpensTheShareScreen() throws Exception {
        Activity activity = AppDriver.openMain();
        ShareFragment share = save(activity, 0, 1);

        File file = new File(share.path);
        // The PNG goes into a Face Edit folder on external storage, is named image followed by
        // digits, and is passed to the media scanner.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Face Edit"), file.getParentFile());
        assertTrue(file.getName().matches("image\\d+\\.png"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(share.path));
        assertNotNull(AppDriver.findText(activity.getWindow().getDecorView(), "Image Saved Successfully"));

        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(share.path));
        // The PNG's size matches the bitmap the share screen was given.
        assertEquals(share.bitmap.getWidth(), png.getWidth());
        assertEquals(share.bitmap.getHeight(), png.getHeight());
        // Each pixel counts toward the first class it matches. Pure blue is the cropped photo.
        // Green-dominant pixels count as sticker. Any other pixel with red above 200 counts as
        // control, which covers the red delete disc and the white frame and cross.
        int photo = 0, sticker = 0, control = 0;
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                int p = png.getPixel(x, y);
                if (p == Color.BLUE) photo++;
                else if (Color.green(p) > Color.red(p) && Color.green(p) > Color.blue(p)) sticker++;
                else if (Color.red(p) > 200) control++;
            }
        }
        assertTrue(photo > 0 && sticker > 0);
        // Zero control pixels show that the stickers were drawn out of edit mode when saved.
        assertEquals("edit frame or controls in the PNG", 0, control);
    }

    @Test
    public void saveThatCannotWriteThePngSaysSoAndStaysInTheEditor() throws Exception {
        Activity activity = AppDriver.openMain();
        // A plain file where the "Face Edit" folder belongs, so the PNG cannot be written.
        Environment.getExternalStorageDirectory().mkdirs();
        // A plain file named Face Edit sits where the folder belongs, so a folder by that name
        // cannot be created.
        new File(Environment.getExternalStorageDirectory(), "Face Edit").createNewFile();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.openEditor(activity);
        AppDriver.tap(activity.findViewById(R.id.imageSaveBase));

        // The failure message must appear, and the screen must stay on ImageEdit instead of moving
        // on to sharing.
        assertTrue(AppDriver.await(() -> AppDriver.findText(activity.getWindow().getDecorView(), "Image could not be saved") != null));
        assertTrue(AppDriver.screen(activity) instanceof ImageEdit);
    }

    @Test
    public void saveWithoutPermissionAsksForItAndOffersTheSettingsPage() throws Exception {
        Activity activity = AppDriver.openMain();
        AppDriver.openEditor(activity);
        // No permission was granted here, so tapping save makes the request instead of saving.
        AppDriver.tap(activity.findViewById(R.id.imageSaveBase));

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        TextView message = AppDriver.findText(activity.getWindow().getDecorView(), "External storage permission is necessary");
        assertEquals(Color.YELLOW, message.getCurrentTextColor());
        TextView action = AppDriver.findText(activity.getWindow().getDecorView(), "Setting");
        assertEquals(Color.RED, action.getCurrentTextColor());

        // The Setting action opens this app's details page in system settings, addressed by a
        // package: URI.
        AppDriver.tap(action);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.ElbeRel.FaceEdit"), settings.getData());
        assertTrue(AppDriver.screen(activity) instanceof ImageEdit);
    }

    @Test
    public void shareSendsTheSavedPngThroughAChooser() throws Exception {
        Activity activity = AppDriver.openMain();
        ShareFragment share = save(activity);
        ImageView shown = activity.findViewById(R.id.imageShare);
        // The share screen displays the bitmap it was given.
        assertEquals(share.bitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        AppDriver.tap(activity.findViewById(R.id.buttonShare));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share button wraps an ACTION_SEND of type image/png, whose stream is the saved
        // file's URI, inside a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(new File(share.path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
