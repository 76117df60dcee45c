/*
 * Shows a three-tab strip whose tabs 1 and 2 become usable only once their shared preference key,
 * "emojis" or "other", holds a value; StickerTabAdapter and TabDownloadCallback write those keys.
 * Binding picks each tab's icon from selectedIndex. For tabs 1 and 2 it shows nothing, a spinner
 * with a percentage taken from the download flags and progress fields, or a download icon.
 * Clicking tab 0, or a tab whose key is set, calls selectIndex to rebind every row. It then
 * reports the position and, for tabs 1 and 2, their activeUrls entry to the listener; clicks on
 * other tabs do nothing here.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.function.main.effect.storage.StorageUtils_Effect;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.util.EffectLists;
import com.camera.ga.R;

import java.io.File;

public final class OnlineTabAdapter extends RecyclerView.Adapter {

    Context context;
    OnlineTabClickListener listener;
    /**
     * Index of the tab drawn with its selected icon; starts at tab 0.
     */
    public int selectedIndex = 0;
    /**
     * Icon arrays and URL arrays are indexed by adapter position, so each needs one entry per tab;
     * getItemCount takes the count (3) from normalIcons.
     */
    public int[] normalIcons = {
            R.drawable.ic_tab_sticker_7,
            com.camera.ga.R.drawable.ic_camera_tab_emojis,
            R.drawable.ic_tab_other};
    public int[] selectedIcons = {
            R.drawable.ic_tab_sticker_7_select,
            com.camera.ga.R.drawable.ic_camera_tab_emojis_select,
            R.drawable.ic_tab_other_select};
    /**
     * Entry 0 is the literal string "null", not a null reference; tab 0 never reads it because its
     * click reports null instead.
     */
    public String[] primaryUrls = {
            "null",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUCgjAT9A3OEdnt/TAaz3IcQ6lNPsHkdY7",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUCgjAT9A3OEdIs7FZlGKYu5zXhyiRGrba"
    };
    public String[] fallbackUrls = {
            "null",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNxSezagQLdg135Jip/bEzJJzXhyiRGrba",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNxSezagQLdg0JYz0WvOkgQDq6pRbOWrSK"
    };
    /**
     * Refers to primaryUrls or fallbackUrls, chosen from EffectLists.online in the constructor;
     * the array is shared by reference, not copied.
     */
    public String[] activeUrls;
    private File stickerDir;
    /**
     * When tab 1 has no stored status and this is true, its row shows the spinner and
     * emojiProgress with a percent sign, for example 42 becomes "42%"; otherDownloading and
     * otherProgress do the same for tab 2.
     */
    boolean emojiDownloading;
    boolean otherDownloading;
    int emojiProgress;
    int otherProgress;

    public interface OnlineTabClickListener {
        void onTabClicked(int position, String updateUrl);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.camera.ga.R.layout.sticker_tab_item_layout, parent, false);
        OnlineTabViewHolder viewHolder = new OnlineTabViewHolder(view);
        viewHolder.stickerTab = (ImageView) view.findViewById(com.camera.ga.R.id.sticker_tab);
        viewHolder.downloadIcon = (ImageView) view.findViewById(com.camera.ga.R.id.download_icon);
        viewHolder.progressBar = (RotateLoading) view.findViewById(com.camera.ga.R.id.progress_bar);
        viewHolder.downloadProgress = (TextView) view.findViewById(com.camera.ga.R.id.download_progress);
        return viewHolder;
    }

    final class OnlineTabViewHolder extends RecyclerView.ViewHolder {

        public ImageView stickerTab;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public TextView downloadProgress;


        OnlineTabViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        OnlineTabViewHolder viewHolder = (OnlineTabViewHolder) holder;
        // Both branches give the icon for this position, since selectedIcons is indexed by
        // selectedIndex only when the two are equal.
        if (position == selectedIndex) {
            viewHolder.stickerTab.setImageResource(selectedIcons[selectedIndex]);
        } else {
            viewHolder.stickerTab.setImageResource(normalIcons[position]);
        }

        switch (position) {
            case 0:
                // Tab 0 needs no download, so its indicators are cleared; a recycled holder may
                // still show them from tab 1 or 2.
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                break;
            case 1:
                // Any non-null stored value, such as "downloaded" or "downloading", counts as
                // available and hides every indicator, taking precedence over emojiDownloading.
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null) != null) {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.downloadProgress.setVisibility(View.GONE);
                } else if (emojiDownloading) {
                    viewHolder.progressBar.start();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgress.setText(String.valueOf(emojiProgress) + "%");
                } else {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgress.setVisibility(View.GONE);
                }
                break;
            case 2:
                // Same three states as tab 1, driven by the "other" key, otherDownloading and
                // otherProgress.
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("other", null) != null) {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.downloadProgress.setVisibility(View.GONE);
                } else if (otherDownloading) {
                    viewHolder.progressBar.start();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgress.setText(String.valueOf(otherProgress) + "%");
                } else {
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgress.setVisibility(View.GONE);
                }
                break;
        }

        // A new listener is set on every bind so it captures the current position; the preference
        // is read again at click time instead of trusting what was drawn.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (position == 0) {
                    selectIndex(position);
                    if (listener != null) {
                        listener.onTabClicked(position, null);
                    }
                } else if (position == 1) {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null) != null) {
                        selectIndex(position);
                        if (listener != null) {
                            listener.onTabClicked(position, activeUrls[position]);
                        }
                    }
                } else if (position == 2) {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getString("other", null) != null) {
                        selectIndex(position);
                        if (listener != null) {
                            listener.onTabClicked(position, activeUrls[position]);
                        }
                    }
                }
            }
        });
    }

    public OnlineTabAdapter(Context context) {
        this.context = context;
        stickerDir = new File(StorageUtils_Effect.getDownloadDir());
        // The URL set is fixed from the static flag at construction; changing EffectLists.online
        // later doesn't by itself change an existing adapter.
        if (EffectLists.online) {
            this.activeUrls = primaryUrls;
        } else {
            this.activeUrls = fallbackUrls;
        }
    }

    @Override
    public final int getItemCount() {
        return normalIcons.length;
    }

    public final void setOnItemClickListener(OnlineTabClickListener listener) {
        this.listener = listener;
    }


    /**
     * Rebinds all rows so both the old and new tab icons update; it doesn't call the listener.
     */
    public final void selectIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }
}
