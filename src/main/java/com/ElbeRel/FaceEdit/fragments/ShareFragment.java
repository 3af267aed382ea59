/*
 * Shows a bitmap handed in by the caller and, when the share button is pressed, offers the PNG
 * file at path to other apps through a chooser. Both values come only from the two-argument
 * constructor.
 */
package com.ElbeRel.FaceEdit.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ElbeRel.FaceEdit.R;

import java.io.File;

/**
 * Share screen: shows the saved image and sends the PNG at path to other apps.
 */
public class ShareFragment extends Fragment {
    Bitmap bitmap;
    String path;

    /**
     * SuppressLint silences the lint rule that fragments should have only a no-argument
     * constructor. bitmap and path are plain fields, not fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public ShareFragment(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    /**
     * Needed when the framework recreates the fragment. It leaves bitmap and path null.
     */
    public ShareFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_fragment, container, false);
        ((ImageView) view.findViewById(R.id.imageShare)).setImageBitmap(bitmap);

        view.findViewById(R.id.buttonShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
        return view;
    }
}
