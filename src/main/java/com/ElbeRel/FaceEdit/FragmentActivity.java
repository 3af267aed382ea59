package com.ElbeRel.FaceEdit;

import android.app.Activity;
import android.os.Bundle;

import com.ElbeRel.FaceEdit.fragments.CropFragment;

/**
 * Main screen: holds the app's fragments in R.id.container and opens on CropFragment, the first
 * screen of the flow.
 */
public class FragmentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new CropFragment())
                    .commit();
        }
    }
}
