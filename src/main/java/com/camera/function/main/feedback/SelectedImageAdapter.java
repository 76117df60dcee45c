/*
 * Shows a list of image paths as thumbnails loaded with Glide, each with a cancel view. Tapping
 * cancel removes that path from imagePaths, redraws the list and broadcasts "refresh_image_path"
 * so listeners can react. imagePaths is assigned from outside the adapter, and a null list shows
 * no items.
 */
package com.camera.function.main.feedback;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.camera.ga.R;

import java.util.ArrayList;

public final class SelectedImageAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<String> imagePaths;
    Context context;
    private LayoutInflater inflater;

    public SelectedImageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
            int viewType) {
        View itemView = this.inflater.inflate(
                R.layout.item_selected_image, viewGroup, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
            final int position) {
        // Loads the path center-cropped; a half-size thumbnail request is shown first while the
        // full image loads.
        Glide.with(this.context).load(this.imagePaths.get(position))
                .centerCrop().thumbnail(0.5F)
                .into(((ImageViewHolder) viewHolder).imageView);
        ((ImageViewHolder) viewHolder).cancelView
                .setOnClickListener(new View.OnClickListener() {
                    // Removes the index captured at bind time. notifyDataSetChanged then rebinds
                    // every row, so each listener is recreated with its new position.
                    public final void onClick(View view) {
                        imagePaths.remove(position);
                        SelectedImageAdapter.this.notifyDataSetChanged();
                        SelectedImageAdapter.this.context
                                .sendBroadcast(new Intent(
                                        "refresh_image_path"));
                    }
                });
    }

    @Override
    public final int getItemCount() {
        return this.imagePaths == null ? 0 : this.imagePaths.size();
    }

    static final class ImageViewHolder extends
            RecyclerView.ViewHolder {
        ImageView cancelView;
        ImageView imageView;

        /**
         * Looks up the preview and cancel views once per holder, so binding does no view searches.
         */
        public ImageViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view
                    .findViewById(com.camera.ga.R.id.iv_image);
            this.cancelView = (ImageView) view
                    .findViewById(com.camera.ga.R.id.cacel_image);
        }
    }
}
