/*
 * Lists image thumbnails given as an array of resource ids and tracks which one was tapped last.
 * Glide loads each image into its row at a reduced size. Only the row's tap area takes clicks; a
 * tap stores the position and asks RecyclerView to rebind the old and new rows.
 */
package com.ElbeRel.FaceEdit;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder>{

     /**
      * The constructor replaces this empty array; each Integer is handed to Glide's load as a
      * drawable resource id.
      */
     public Integer[] mThumbIds = {

     };
    Activity activity;

    /**
     * Starts at 500 so no row counts as tapped until the first tap, for arrays of 500 items or
     * fewer.
     */
    int selected_position = 500;

    public FrameAdapter(Integer[] mThumbIds, Activity activity){
        this.mThumbIds = mThumbIds;
        this.activity = activity;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mThumbIds.length;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Binding the request to the activity ties it to that activity's lifecycle, and override
        // makes Glide decode at 100 by 100 pixels.
        Glide.with(activity)
                .load(mThumbIds[position])
                .override(100,100)
                .into(viewHolder.imageView);


        if (selected_position == position) {

        }

        // Taps are taken on the tapArea view only, not on the whole row.
        viewHolder.tapArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraw the previously selected item and the newly selected one
                notifyItemChanged(selected_position);
                // Example: with row 1 stored, tapping row 3 notifies row 1, stores 3, then
                // notifies row 3.
                selected_position = position;
                notifyItemChanged(selected_position);
            }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_layout,
                parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        // Because getItemViewType returns the position, each row's view id is its position.
        v.setId(viewType);


        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position stops holders being reused between positions.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tapArea;
        ImageView imageView;
        RelativeLayout layout;


        public ViewHolder(View view){
            super(view);
            // The tap target is a TextView found by the id imageView1.
            tapArea = view.findViewById(R.id.imageView1);
            imageView = view.findViewById(R.id.img);
            layout = view.findViewById(R.id.relative);

        }
    }
}
