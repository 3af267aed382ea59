/*
 * Shows a photo and lets the user place movable stickers on it, then saves the result and moves on
 * to a sharing screen. onCreate fills seven drawable arrays and builds both list adapters, so it
 * must run before onCreateView wires them to their lists. A tap in the bottom list sets category
 * and swaps the top list to that array. A tap in the top list then adds a StickerView from the
 * same array over the image. Stickers are kept in mViews in stacking order, and at most one,
 * mCurrentView, is in edit mode at a time. Saving snapshots saveLayout in SaveAsync and hands the
 * bitmap and the file path to ShareFragment. Both the back button and the back key hide the
 * sticker panel if it is open, and otherwise return to CropFragment.
 */
package com.ElbeRel.FaceEdit.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElbeRel.FaceEdit.BottomRecycler;
import com.ElbeRel.FaceEdit.FrameAdapter;
import com.ElbeRel.FaceEdit.R;
import com.ElbeRel.FaceEdit.other.Permission;
import com.ElbeRel.FaceEdit.other.RecyclerItemClickListener;
import com.ElbeRel.FaceEdit.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class ImageEdit extends Fragment {
    /**
     * imageView shows the photo, and touching it takes the current sticker out of edit mode.
     * closeTopRecycler hides the sticker panel.
     */
    ImageView imageView, closeTopRecycler;
    /**
     * Set on the background thread by SaveAsync.doInBackground once the PNG is written. sharePage
     * reads it and then clears it.
     */
    String path;
    /**
     * The photo being edited. It stays null when the no-argument constructor is used, and
     * onCreateView then skips sizing saveLayout.
     */
    Bitmap bitmap;
    RelativeLayout saveLayout;
    BottomRecycler adapter;
    /**
     * Replaced with a new adapter each time a category is picked, always together with category.
     */
    FrameAdapter frameAdapter;
    /**
     * Loaded once in onCreate and replayed each time the sticker panel is shown.
     */
    Animation animMove;
    RecyclerView topRecyclerView;
    /**
     * Its visibility decides what back does: if it is visible, back only hides it.
     */
    RelativeLayout topRecyclerShow;
    /**
     * Stickers in stacking order, with the last element drawn on top. onTop moves a sticker to the
     * end to keep this order in step with the layout's child order.
     */
    public ArrayList<View> mViews;
    RelativeLayout stickerRelativeLayout;
    /**
     * The sticker currently in edit mode. It is null until the first sticker is added.
     */
    public StickerView mCurrentView;
    final int NONE = 0;
    final int DRAG = 1;
    /**
     * Index of the array the top list shows (0 is hair up to 6 is tattoo). It is read when a
     * sticker is tapped, to pick the array that position indexes.
     */
    int category = 0;
    /**
     * These arrays start empty and are replaced with drawable ids in onCreate, before any list can
     * be tapped.
     */
    public Integer[] hairImage = {

    };
    public Integer[] glassesImage = {

    };
    public Integer[] capImage = {

    };
    public Integer[] mustacheImage = {

    };
    public Integer[] crownImage = {

    };
    public Integer[] maskImage = {

    };
    public Integer[] tattooImage = {

    };

    /**
     * Takes the photo directly instead of through arguments. When the system re-creates the
     * fragment it uses the no-argument constructor, so bitmap is then null.
     */
    @SuppressLint("ValidFragment")
    public ImageEdit(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ImageEdit() {
    }

    /**
     * Builds the category names, the sticker arrays and both adapters. The views are created later
     * in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> data = new ArrayList<String>();
        mViews = new ArrayList<View>();

        // This order must match the case numbers in bottomRecycler and the category branches in
        // topRecycler. Reordering one without the others adds stickers from the wrong category.
        data.add("Hair");
        data.add("Glasses");
        data.add("Cap");
        data.add("Mustache");
        data.add("Crown");
        data.add("Mask");
        data.add("Tattoo");



        // 27 entries, so valid top-list positions for tattoo are 0 to 26.
        tattooImage = new Integer[]{
                R.drawable.tattoo111, R.drawable.tattoo122, R.drawable.tattoo133, R.drawable.tattoo144, R.drawable.tattoo155,
                R.drawable.tattoo166, R.drawable.tattoo177, R.drawable.tattoo1, R.drawable.tattoo2, R.drawable.tattoo3, R.drawable.tattoo4, R.drawable.tattoo5,
                R.drawable.tattoo6, R.drawable.tattoo7, R.drawable.tattoo8, R.drawable.tattoo9, R.drawable.tattoo10, R.drawable.tattoo11, R.drawable.tattoo12,
                R.drawable.tattoo13, R.drawable.tattoo14, R.drawable.tattoo15, R.drawable.tattoo16, R.drawable.tattoo17, R.drawable.tattoo18, R.drawable.tattoo19, R.drawable.tattoo20
        };


        // 24 entries, positions 0 to 23.
        maskImage = new Integer[]{
                R.drawable.mask1, R.drawable.mask2, R.drawable.mask3, R.drawable.mask4, R.drawable.mask5,
                R.drawable.mask6, R.drawable.mask7, R.drawable.mask8, R.drawable.mask9, R.drawable.mask10,
                R.drawable.mask11, R.drawable.mask12, R.drawable.mask13, R.drawable.mask14, R.drawable.mask15,
                R.drawable.mask16, R.drawable.mask17, R.drawable.mask18, R.drawable.mask19, R.drawable.mask20,
                R.drawable.mask21, R.drawable.mask22, R.drawable.mask23, R.drawable.mask24
        };


        // 20 entries, positions 0 to 19.
        crownImage = new Integer[]{
                R.drawable.crown1, R.drawable.crown2, R.drawable.crown3, R.drawable.crown4, R.drawable.crown5,
                R.drawable.crown6, R.drawable.crown7, R.drawable.crown8, R.drawable.crown9, R.drawable.crown10,
                R.drawable.crown11, R.drawable.crown12, R.drawable.crown13, R.drawable.crown14, R.drawable.crown15,
                R.drawable.crown16, R.drawable.crown17, R.drawable.crown18, R.drawable.crown19, R.drawable.crown20
        };


        // 34 entries, positions 0 to 33.
        hairImage = new Integer[]{
                R.drawable.hair1, R.drawable.hair2, R.drawable.hair3, R.drawable.hair4, R.drawable.hair5,
                R.drawable.hair6, R.drawable.hair7, R.drawable.hair8, R.drawable.hair9, R.drawable.hair10,
                R.drawable.hair11, R.drawable.hair12, R.drawable.hair13, R.drawable.hair14, R.drawable.hair15,
                R.drawable.hair16, R.drawable.hair17, R.drawable.hair18, R.drawable.hair19, R.drawable.hair20,
                R.drawable.hair21, R.drawable.hair22, R.drawable.hair23, R.drawable.hair24, R.drawable.hair25,
                R.drawable.hair26, R.drawable.hair27, R.drawable.hair28, R.drawable.hair29, R.drawable.hair30,
                R.drawable.hair31, R.drawable.hair32, R.drawable.hair33, R.drawable.hair34
        };


        // 30 entries, positions 0 to 29.
        glassesImage = new Integer[]{
                R.drawable.gl1, R.drawable.gl2, R.drawable.gl3, R.drawable.gl4, R.drawable.gl5,
                R.drawable.gl6, R.drawable.gl7, R.drawable.gl8, R.drawable.gl9, R.drawable.gl10,
                R.drawable.gl11, R.drawable.gl12, R.drawable.gl13, R.drawable.gl14, R.drawable.gl15,
                R.drawable.gl16, R.drawable.gl17, R.drawable.gl18, R.drawable.gl19, R.drawable.gl20,
                R.drawable.gl21, R.drawable.gl22, R.drawable.gl23, R.drawable.gl24, R.drawable.gl25,
                R.drawable.gl26, R.drawable.gl27, R.drawable.gl28, R.drawable.gl29, R.drawable.gl30
        };


        // 24 entries: twenty hats followed by four other caps, positions 0 to 23.
        capImage = new Integer[]{
                R.drawable.hat1, R.drawable.hat2, R.drawable.hat3, R.drawable.hat4, R.drawable.hat5,
                R.drawable.hat6, R.drawable.hat7, R.drawable.hat8, R.drawable.hat9, R.drawable.hat10,
                R.drawable.hat11, R.drawable.hat12, R.drawable.hat13, R.drawable.hat14, R.drawable.hat15,
                R.drawable.hat16, R.drawable.hat17, R.drawable.hat18, R.drawable.hat19, R.drawable.hat20,
                R.drawable.chundricap10, R.drawable.chundricap11, R.drawable.chundricap13, R.drawable.chundricap16
        };


        // 32 entries: 28 mustaches followed by four beards, positions 0 to 31.
        mustacheImage = new Integer[]{
                R.drawable.mustache1, R.drawable.mustache2, R.drawable.mustache3, R.drawable.mustache4, R.drawable.mustache5,
                R.drawable.mustache6, R.drawable.mustache7, R.drawable.mustache8, R.drawable.mustache9, R.drawable.mustache10,
                R.drawable.mustache11, R.drawable.mustache12, R.drawable.mustache13, R.drawable.mustache14, R.drawable.mustache15,
                R.drawable.mustache16, R.drawable.mustache17, R.drawable.mustache18, R.drawable.mustache19, R.drawable.mustache20,
                R.drawable.mustache21, R.drawable.mustache22, R.drawable.mustache23, R.drawable.mustache24, R.drawable.mustache25,
                R.drawable.mustache26, R.drawable.mustache27, R.drawable.mustache28, R.drawable.beard2, R.drawable.beard10,
                R.drawable.beard12, R.drawable.beard14
        };
        // Position n in this list is the name data.get(n), which bottomRecycler maps to the same
        // category number.
        adapter = new BottomRecycler(data, getActivity());
        // The top list starts on hair, matching the default category of 0.
        frameAdapter = new FrameAdapter(hairImage, getActivity());

        animMove = AnimationUtils.loadAnimation(getActivity(), R.anim.slider_up);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs first because it assigns imageView and saveLayout, which the bitmap step below
        // uses. The listeners set in bottomRecycler only reach topRecyclerView when tapped, after
        // topRecycler has assigned it.
        View view = inflater.inflate(R.layout.image_effects, container, false);

        init(view);
        bottomRecycler(view);
        topRecycler(view);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);

            // Asks for saveLayout to be exactly the bitmap's pixel size. SaveAsync sizes its
            // snapshot from saveLayout, so a 1080 by 1440 photo gives a 1080 by 1440 PNG if the
            // parent grants that size.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (bitmap.getWidth(), bitmap.getHeight());
            saveLayout.setLayoutParams(layoutParams);
        }
        // Returning true consumes every touch on the photo. Its only effect is to take the current
        // sticker out of edit mode.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                return true;
            }
        });

        return view;
    }

    /**
     * Finds the views and sets the back and save buttons. setImageBitmap here runs even when
     * bitmap is null, which leaves the image view empty.
     */
    void init(View view) {
        saveLayout = view.findViewById(R.id.relativeTopSizeBase);
        imageView = view.findViewById(R.id.imageViewImageEffect);
        imageView.setImageBitmap(bitmap);
        topRecyclerShow = view.findViewById(R.id.topReclclerShow);
        stickerRelativeLayout = view.findViewById(R.id.stickerPlace);

        ImageView back = view.findViewById(R.id.imageBackBase);
        ImageView next = view.findViewById(R.id.imageSaveBase);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logic as the back-key handler in onResume; keep the two in step.
                if (topRecyclerShow.getVisibility() == View.VISIBLE) {
                    topRecyclerShow.setVisibility(View.GONE);
                } else {
                    Fragment fragment = new CropFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    ft.replace(R.id.container, fragment, fragment.toString());
                    // commitAllowingStateLoss does not throw if the activity has already saved its
                    // state, but then the transaction may be lost when the state is restored.
                    ft.commitAllowingStateLoss();
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With write permission the save starts at once. Without it, a snackbar offers to
                // open this app's settings page so the user can grant it.
                if (Permission.checkPermissionWrite(getActivity())) {
                    new SaveAsync(v).execute();
                } else {
                    final Snackbar snackbar = Snackbar.make(v, "External storage permission is necessary", Snackbar.LENGTH_LONG)
                            .setAction("Setting", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Builds a package URI from the app's package name, which the
                                    // app details settings screen uses to pick the app.
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                    snackbar.setActionTextColor(Color.RED);

                    // Changing message text color
                    View sbView = snackbar.getView();

                    // snackbar_text is the message view inside the support library's Snackbar
                    // layout.
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    snackbar.show();
                }
            }
        });

    }

    /**
     * Sets up the horizontal sticker list and its tap handling. Each tap adds a new sticker;
     * tapping the same item twice adds two stickers.
     */
    void topRecycler(View view) {
        closeTopRecycler = view.findViewById(R.id.closeTopRecycler);
        topRecyclerView = view.findViewById(R.id.my_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        topRecyclerView.setLayoutManager(layoutManager);
        topRecyclerView.setHasFixedSize(true);
        topRecyclerView.setAdapter(frameAdapter);

        topRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position indexes the array the current FrameAdapter was built from.
                // bottomRecycler therefore swaps category and the adapter together. Any value outside 0
                // to 6 falls back to hair.
                if (category == 0) {
                    addStickerView(hairImage, position);
                } else if (category == 1) {
                    addStickerView(glassesImage, position);
                } else if (category == 2) {
                    addStickerView(capImage, position);
                } else if (category == 3) {
                    addStickerView(mustacheImage, position);
                } else if (category == 4) {
                    addStickerView(crownImage, position);
                } else if (category == 5) {
                    addStickerView(maskImage, position);
                } else if (category == 6) {
                    addStickerView(tattooImage, position);
                } else addStickerView(hairImage, position);
            }
        }));

        // Hides the panel but leaves category and frameAdapter unchanged.
        closeTopRecycler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topRecyclerShow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets up the horizontal category list. Each tap reopens the panel and replays the slide-up
     * animation, even if that category is already showing.
     */
    void bottomRecycler(View view) {
        RecyclerView bottomRecyclerView = view.findViewById(R.id.my_recycler_Bottom);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        bottomRecyclerView.setLayoutManager(layoutManager);
        bottomRecyclerView.setHasFixedSize(true);
        bottomRecyclerView.setAdapter(adapter);

        bottomRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Each position sets category, rebuilds the top adapter from its array and slides the
                // panel up. Positions outside 0 to 6 do nothing.
                switch (position) {
                    case 0:
                        category = 0;
                        frameAdapter = new FrameAdapter(hairImage, getActivity());
                        topRecyclerView.setAdapter(frameAdapter);
                        topRecyclerShow.setVisibility(View.VISIBLE);
                        topRecyclerShow.startAnimation(animMove);
                        break;
                    case 1:
                        category = 1;
                        frameAdapter = new FrameAdapter(glassesImage, getActivity());
                        topRecyclerView.setAdapter(frameAdapter);
                        topRecyclerShow.setVisibility(View.VISIBLE);
                        topRecyclerShow.startAnimation(animMove);
                        break;
                    case 2:
                        category = 2;
                        frameAdapter = new FrameAdapter(capImage, getActivity());
                        topRecyclerView.setAdapter(frameAdapter);
                        topRecyclerShow.setVisibility(View.VISIBLE);
                        topRecyclerShow.startAnimation(animMove);
                        break;
                    case 3:
                        category = 3;
                        frameAdapter = new FrameAdapter(mustacheImage, getActivity());
                        topRecyclerView.setAdapter(frameAdapter);
                        topRecyclerShow.setVisibility(View.VISIBLE);
                        topRecyclerShow.startAnimation(animMove);
                        break;
                    case 4:
                        category = 4;
                        frameAdapter = new FrameAdapter(crownImage, getActivity());
                        topRecyclerView.setAdapter(frameAdapter);
                        topRecyclerShow.setVisibility(View.VISIBLE);
                        topRecyclerShow.startAnimation(animMove);
                        break;
                    case 5:
                        category = 5;
                        frameAdapter = new FrameAdapter(maskImage, getActivity());
                        topRecyclerView.setAdapter(frameAdapter);
                        topRecyclerShow.setVisibility(View.VISIBLE);
                        topRecyclerShow.startAnimation(animMove);
                        break;
                    case 6:
                        category = 6;
                        frameAdapter = new FrameAdapter(tattooImage, getActivity());
                        topRecyclerView.setAdapter(frameAdapter);
                        topRecyclerShow.setVisibility(View.VISIBLE);
                        topRecyclerShow.startAnimation(animMove);
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    /**
     * id must be a valid index into images, or the lookup throws. The new sticker fills
     * stickerRelativeLayout, is added last and so draws on top, and becomes the current edited
     * sticker.
     */
    public void addStickerView(Integer[] images, int id) {

        final StickerView stickerView = new StickerView(getActivity());
        stickerView.setImageResource(images[id]);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing it from both mViews and the layout keeps the list and the child views
                // in the same order for onTop.
                mViews.remove(stickerView);
                stickerRelativeLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is not null here: each sticker with this listener went through
                // setCurrentEdit when it was added.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Example: with mViews [A, B, C], onTop(A) removes index 0 to give [B, C] and
                // appends A to give [B, C, A]. bringChildToFront then moves A's view to the top of
                // the layout as well. If the sticker is already last, nothing changes.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = null;
                try {

                    stickerTemp = (StickerView) mViews.remove(position);
                    mViews.add(mViews.size(), stickerTemp);
                    stickerRelativeLayout.bringChildToFront(stickerTemp);

                } catch (Exception e) {
                    return;
                }
            }
        });

        // Each sticker covers the whole sticker area and is centered in both directions.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        stickerRelativeLayout.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Keeps at most one sticker in edit mode by switching off the previous one before marking the
     * new one.
     */
    public void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Draws saveLayout into a bitmap on the main thread, writes it as a PNG in the background,
     * then opens ShareFragment with the result and the saved path, or says that it could not save.
     */
    public class SaveAsync extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Holds the snapshot. It hides the fragment's own bitmap field inside this class.
         */
        Bitmap bitmap = null;
        File file = null;
        View v;
        Snackbar snackbar;
        /**
         * Captured in onPreExecute so the file name reflects the moment the save was started.
         */
        Calendar cal;

        /**
         * v is the view the snackbars are anchored to.
         */
        public SaveAsync(View v) {
            this.v = v;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            snackbar = Snackbar.make(v, "Please wait....", Snackbar.LENGTH_LONG);
            snackbar.show();
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            cal = Calendar.getInstance();
            // createBitmap throws if saveLayout has not been laid out and its width or height is
            // 0. ARGB_8888 uses 4 bytes per pixel, so 1080 by 1440 takes about 6.2 MB.
            bitmap = Bitmap.createBitmap(saveLayout.getWidth(), saveLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            saveLayout.draw(canvas);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Saves into a Face Edit folder at the root of external storage. If mkdirs fails,
            // FileOutputStream throws below and the catch reports failure.
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Face Edit/");
            dir.mkdirs();
            // The name is "image" plus the capture time in milliseconds, for example
            // image123456789.png.
            String fileName = "image" + cal.getTimeInMillis() + ".png";

            file = new File(dir, fileName);
            OutputStream output = null;
            try {
                output = new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality value of 100 for this format.
                // compress returns false when the stream cannot be written, e.g. storage is full.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                    throw new IOException("PNG not written: " + file);
                }
                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException closing) {
                }
                // No path and no bitmap: onPostExecute reports the failure.
                return null;
            }
            // Asks the media scanner to index the new file. The callback does nothing, and any
            // exception here is ignored, since the PNG is already written.
            try {
            /*
             * Get the file path and make sure the path is shown in the Gallery directly.
             */

                String[] paths = new String[]{file.getPath()};
                MediaScannerConnection.scanFile(getActivity(), paths, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        }
                );
            } catch (Exception e) {
            }
            // Set on the background thread before returning. AsyncTask runs onPostExecute after
            // this, so sharePage sees the value.
            path = file.getPath();
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result == null) {
                snackbar = Snackbar.make(v, "Image could not be saved", Snackbar.LENGTH_LONG);
                snackbar.show();
                return;
            }
            sharePage(result);
            snackbar = Snackbar.make(v, "Image Saved Successfully", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * ShareFragment gets the bitmap and the path when it is constructed. Clearing path afterwards
     * leaves that fragment's copy intact and stops a later save from reusing it.
     */
    void sharePage(Bitmap bitmap) {
        Fragment fragment = new ShareFragment(bitmap, path);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        ft.replace(R.id.container, fragment, fragment.toString());
        ft.commitAllowingStateLoss();
        path = null;

    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled and consumed. The press, and every other key,
                // returns false and is passed on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    if (topRecyclerShow.getVisibility() == View.VISIBLE) {
                        topRecyclerShow.setVisibility(View.GONE);
                    } else {
                        Fragment fragment = new CropFragment();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                        ft.replace(R.id.container, fragment, fragment.toString());
                        ft.commitAllowingStateLoss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

}
