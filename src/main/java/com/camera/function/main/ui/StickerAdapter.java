/*
 * Lists sticker thumbnails from one of two sources chosen by localMode: asset files decoded
 * through the AssetManager, or remote URLs loaded through Glide. selectedPosition marks one
 * highlighted item. A click on a different item moves the highlight, rebinds all rows and calls
 * onItemSelected, while a click on the highlighted item calls onItemReselected. clearSelection
 * drops the highlight without notifying the listener.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.camera.ga.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class StickerAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Not set by the constructor; because localMode starts false, getItemCount and
     * onBindViewHolder read this list by default, so it must be assigned before the adapter is
     * shown unless localMode is set.
     */
    ArrayList<String> stickerUrls;
    private ArrayList<String> assetPaths;
    private AssetManager assets;
    StickerClickListener listener;
    /**
     * -1 means no item is highlighted, since no adapter position matches it.
     */
    public int selectedPosition = -1;
    boolean localMode;

    public interface StickerClickListener {
        void onItemSelected(int position);

        void onItemReselected();
    }

    public StickerAdapter(Context context, ArrayList<String> assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
        this.assets = this.context.getAssets();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_item_layout, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof StickerViewHolder)) {
            return;
        }
        Bitmap bitmap = null;
        if (localMode) {
            try {
                // Decoding runs on the binding thread on every bind. If opening fails or the data
                // can't be decoded, the bitmap stays null and the image view is left as is, so a
                // recycled holder keeps its previous sticker.
                InputStream inputStream = assets.open(assetPaths.get(position));
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                ((StickerViewHolder) holder).thumbImage.setImageBitmap(bitmap);
            }
        } else {
            // centerCrop scales the image to fill the thumbnail view, cropping the excess.
            Glide.with(context).load(stickerUrls.get(position)).centerCrop().into(((StickerViewHolder) holder).thumbImage);
        }

        // Resource 0 removes the background, so only the selected item shows the frame.
        if (position == selectedPosition) {
            ((StickerViewHolder) holder).selectRect.setBackgroundResource(R.drawable.sticker_select_bg);
        } else {
            ((StickerViewHolder) holder).selectRect.setBackgroundResource(0);
        }

        // The click handler is attached only if a listener exists at bind time; a listener set
        // after the rows were bound takes effect once they are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Position is captured at bind time, so comparing it with the current
                    // selectedPosition decides between a new selection and a repeat tap.
                    if (position != selectedPosition) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onItemSelected(position);
                        }
                    } else if (listener != null) {
                        listener.onItemReselected();
                    }
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        if (localMode) {
            return assetPaths.size();
        } else {
            return stickerUrls.size();
        }
    }

    public final void setOnItemClickListener(StickerClickListener listener) {
        this.listener = listener;
    }

    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    final class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbImage;
        FrameLayout selectRect;

        StickerViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.sticker_thumb_image);
            selectRect = (FrameLayout) itemView.findViewById(R.id.sticker_select_rect);
        }
    }
}
