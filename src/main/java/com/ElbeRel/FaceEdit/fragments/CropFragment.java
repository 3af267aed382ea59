/*
 * Loads the image the user picks through a content chooser into a CropImageView. On Next it takes
 * the region inside the crop frame, shrinks it if it is larger than the crop view, and replaces
 * the container's screen with an ImageEdit built from it. photo is set only in onActivityResult
 * and gates Next, so Next does nothing until a pick has completed. PICK_IMAGE links the chooser
 * launch to its result.
 */
package com.ElbeRel.FaceEdit.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElbeRel.FaceEdit.R;
import com.edmodo.cropper.CropImageView;

import java.io.InputStream;

/**
 * First screen: picks a photo from the gallery, lets the user crop it and hands the cropped
 * bitmap on to ImageEdit.
 */
public class CropFragment extends Fragment {
    /**
     * Request code sent with the chooser and checked in onActivityResult, which ignores results
     * that carry any other code.
     */
    static final int PICK_IMAGE = 1;
    CropImageView cropImageView;
    Bitmap photo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crop_fragment, container, false);
        cropImageView = view.findViewById(R.id.cropImageView);

        view.findViewById(R.id.buttonPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });

        view.findViewById(R.id.buttonNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to crop until a photo is picked.
                if (photo == null) {
                    return;
                }
                // The crop is read from the frame's position at the moment of the tap and then
                // fitted, so ImageEdit receives the fitted bitmap.
                Fragment fragment = new ImageEdit(fitPhotoArea(cropImageView.getCroppedImage()));
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                ft.replace(R.id.container, fragment, fragment.toString());
                // commitAllowingStateLoss does not throw if the activity's state has already been
                // saved, but the switch can then be lost on recreation. No back-stack entry is
                // added here.
                ft.commitAllowingStateLoss();
            }
        });
        return view;
    }

    /**
     * ImageEdit's photo area has the crop window's place and size, and ImageEdit sizes its save
     * area to the bitmap's pixels, so a larger bitmap is scaled down to fit, keeping its aspect.
     */
    Bitmap fitPhotoArea(Bitmap cropped) {
        // The smaller ratio decides the scale. For example, a 1000x600 view and a 900x800 crop
        // give min(1.11, 0.75) = 0.75, which yields 675x600. Any crop that already fits gives a
        // scale of 1 or more and is returned unchanged.
        float scale = Math.min((float) cropImageView.getWidth() / cropped.getWidth(),
                (float) cropImageView.getHeight() / cropped.getHeight());
        if (scale >= 1) {
            return cropped;
        }
        // Math.max(1, ...) keeps each side at least one pixel, which createScaledBitmap needs.
        // true asks for filtered scaling.
        return Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                Math.max(1, Math.round(cropped.getHeight() * scale)), true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result with no URI.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream input = getActivity().getContentResolver().openInputStream(data.getData());
            // decodeStream returns null for data it cannot decode, which leaves photo null and
            // Next inert. An exception, for example from openInputStream, skips this assignment
            // and leaves photo at its earlier value.
            photo = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photo != null) {
            cropImageView.setImageBitmap(photo);
        }
    }
}
