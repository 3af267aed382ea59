/*
 * Shows a horizontal picker of labelled rows in which one tapped row at a time is highlighted.
 * Each row's text comes from the supplied list, and positions 0 to 6 each get a fixed icon. When a
 * row is bound, its icon and text colour are chosen by comparing its position with
 * selected_position. A tap updates selected_position and asks RecyclerView to rebind both the old
 * and the new row, which redraws them through onBindViewHolder.
 */
package com.ElbeRel.FaceEdit;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BottomRecycler extends RecyclerView.Adapter<BottomRecycler.ViewHolder>{



    /**
     * Supplies the label for each row, and its size sets the row count; the list is used as passed
     * in.
     */
    ArrayList<String>data;
    Context context;

    /**
     * Position of the highlighted row; starting at 500 means no row matches until the first tap,
     * as long as the list holds 500 items or fewer.
     */
    int selected_position = 500;

    public BottomRecycler(ArrayList<String>data,Context context){
        this.data = data;
        this.context = context;

    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an id is tied to a slot rather than to the item in it.
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.text.setText(data.get(position));
        // The selected row gets grey text and the icon variant with suffix _1, and other rows get
        // the plain icon and white text; rows past index 6 get no image set in either branch.
        if (selected_position == position) {

            viewHolder.text.setTextColor(ContextCompat.getColor(context, R.color.grey_b6b6b6));
            if(position == 0){
                viewHolder.imageView.setImageResource(R.mipmap.hair_1);
            }else if(position == 1){
                viewHolder.imageView.setImageResource(R.mipmap.glasses_1);
            }
            else if(position == 2){
                viewHolder.imageView.setImageResource(R.mipmap.cap_1);
            }
            else if(position == 3){
                viewHolder.imageView.setImageResource(R.mipmap.mustache_1);
            }else if(position == 4){
                viewHolder.imageView.setImageResource(R.mipmap.crown_1);
            }
            else if(position == 5){
                viewHolder.imageView.setImageResource(R.mipmap.mask_1);
            }
            else if(position == 6){
                viewHolder.imageView.setImageResource(R.mipmap.tattoo_1);
            }

        } else {
            if(position == 0){
                viewHolder.imageView.setImageResource(R.mipmap.hair);
            }else if(position == 1){
                viewHolder.imageView.setImageResource(R.mipmap.glasses);
            }
            else if(position == 2){
                viewHolder.imageView.setImageResource(R.mipmap.cap);
            }
            else if(position == 3){
                viewHolder.imageView.setImageResource(R.mipmap.mustache);
            }else if(position == 4){
                viewHolder.imageView.setImageResource(R.mipmap.crown);
            }
            else if(position == 5){
                viewHolder.imageView.setImageResource(R.mipmap.mask);
            }
            else if(position == 6){
                viewHolder.imageView.setImageResource(R.mipmap.tattoo);
            }
            viewHolder.text.setTextColor(Color.WHITE);
        }

        // The listener captures the position it was bound with. Example: with row 2 selected,
        // tapping row 4 rebinds row 2 with its plain icon, stores 4, then rebinds row 4 with its
        // _1 icon.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                // Redraw the previously selected item and the newly selected one
                 notifyItemChanged(selected_position);
                    selected_position = position;
                    notifyItemChanged(selected_position);
             }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_recycler,
                parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        // The view id becomes the viewType, which getItemViewType makes equal to the row position.
        v.setId(viewType);


        // Focus is turned off on the RecyclerView itself each time a holder is created, not on the
        // row.
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so RecyclerView never reuses a holder created for
        // one position at another.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        ImageView imageView;
        RelativeLayout layout;


        public ViewHolder(View view){
            super(view);
            text = view.findViewById(R.id.textCrop);
            imageView = view.findViewById(R.id.imageBottom);
            layout = view.findViewById(R.id.lay);

        }
    }
}
