/*
 * Drives a nine-tab sticker category strip: tabs 0 to 6 are built in, while tabs 7 and 8 must
 * first be downloaded as zip archives. Each downloadable tab keeps its state in a shared
 * preference named "emojis" or "other", holding "downloading", "downloaded" or null. Tapping such
 * a tab with no status marks it downloading and calls showDownloadDialog, which starts an OkGo
 * request tagged with the position and hands the result to TabDownloadCallback. cancelDownloads
 * and the dialog's close button cancel that tag and clear the status; each dialog dismissal
 * rebinds all rows.
 */
package com.camera.function.main.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.function.main.effect.storage.StorageUtils_Effect;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.function.main.util.EffectLists;
import com.camera.ga.R;
import com.lzy.okgo.OkGo;

import java.io.File;

public final class StickerTabAdapter extends RecyclerView.Adapter {

    TabClickListener listener;
    Context context;
    public int selectedIndex = 0;
    /**
     * Icon and URL arrays are indexed by adapter position and need nine entries; getItemCount
     * takes the count from normalIcons, and the checks below treat positions 7 and 8 as the
     * downloadable tabs.
     */
    public int[] normalIcons = {
            R.drawable.ic_tab_sticker_1,
            R.drawable.ic_tab_sticker_2,
            R.drawable.ic_tab_sticker_3,
            com.camera.ga.R.drawable.ic_tab_glasses_effect,
            com.camera.ga.R.drawable.ic_tab_scenes_effect,
            com.camera.ga.R.drawable.ic_tab_frame_effect,
            R.drawable.ic_tab_sticker_7,
            com.camera.ga.R.drawable.ic_camera_tab_emojis,
            R.drawable.ic_tab_other};
    public int[] selectedIcons = {
            R.drawable.ic_tab_sticker_1_select,
            R.drawable.ic_tab_sticker_2_select,
            R.drawable.ic_tab_sticker_3_select,
            com.camera.ga.R.drawable.ic_tab_glasses_effect_select,
            com.camera.ga.R.drawable.ic_tab_scenes_effect_select,
            com.camera.ga.R.drawable.ic_tab_frame_effect_select,
            R.drawable.ic_tab_sticker_7_select,
            com.camera.ga.R.drawable.ic_camera_tab_emojis_select,
            R.drawable.ic_tab_other_select};
    /**
     * Entries 0 to 6 are the literal string "null" and are not read, since tabs 0 to 6 report a
     * null URL instead.
     */
    public String[] primaryUrls = {
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUCgjAT9A3OEdnt/TAaz3IcQ6lNPsHkdY7",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUCgjAT9A3OEdIs7FZlGKYu5zXhyiRGrba"
    };
    public String[] fallbackUrls = {
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNxSezagQLdg135Jip/bEzJJzXhyiRGrba",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNxSezagQLdg0JYz0WvOkgQDq6pRbOWrSK"
    };
    /**
     * Chosen in the constructor from EffectLists.online and reassigned by TabDownloadCallback
     * after a failed or slow download, so a later request may use the other array.
     */
    public String[] activeUrls;
    private File stickerDir;
    public boolean enabled = false;

    /**
     * Holds the most recent download dialog; TabDownloadCallback dismisses it on completion or
     * error, and cancelDownloads dismisses it if it is still showing.
     */
    Dialog loadingDialog;

    public interface TabClickListener {
        void onTabClicked(int position, String updateUrl);
    }

    /**
     * Opens the progress dialog and starts the zip download for one tab into <public downloads
     * dir>/scamera/<tabName>.zip, for example scamera/emojis.zip. The request is tagged with
     * position. The close button and cancelDownloads pass that same Integer to
     * OkGo.getInstance().cancelTag.
     */
    private void showDownloadDialog(final TabViewHolder holder, final int position, final String tabName) {
        // Captured before the request starts; TabDownloadCallback compares it with the time at
        // full progress to detect a download slower than 30 seconds.
        long startTime = System.currentTimeMillis();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_sticker_download, null);
        ImageView logo = (ImageView) view.findViewById(com.camera.ga.R.id.logo);
        ImageView close = (ImageView) view.findViewById(com.camera.ga.R.id.close);
        TextView content = (TextView) view.findViewById(com.camera.ga.R.id.content);
        NumberProgressBar numberBar = (NumberProgressBar) view.findViewById(com.camera.ga.R.id.number_bar);
        builder.setView(view);
        // Not cancelable, so the dialog closes only through its close button, TabDownloadCallback
        // or cancelDownloads.
        builder.setCancelable(false);
        loadingDialog = builder.create();
        logo.setImageResource(normalIcons[position]);
        // The activeUrls entry is passed through EffectLists.decodeUrl to get the request URL; the
        // target folder and zip name reach FileCallback through TabDownloadCallback's constructor.
        OkGo.get(EffectLists.decodeUrl(activeUrls[position])).tag(position)
                .execute(new TabDownloadCallback(this,
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                + "/scamera", tabName + ".zip", holder, tabName, position, numberBar, content, startTime));
        // Undoes what the tab tap set up: cancels the tagged request, swaps the spinner back to
        // the download icon and stores null, which removes the key, so the next tap starts a new
        // download.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkGo.getInstance().cancelTag(position);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(tabName, null).apply();
                loadingDialog.dismiss();
            }
        });
        // Rebinding on every dismissal, whether from the close button, a finished download, an
        // error or cancelDownloads, redraws the strip from the stored statuses.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyDataSetChanged();
            }
        });
        loadingDialog.show();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.camera.ga.R.layout.sticker_tab_item_layout, parent, false);
        return new TabViewHolder(view);
    }

    final class TabViewHolder extends RecyclerView.ViewHolder {

        private ImageView stickerTab;
        ImageView downloadIcon;
        RotateLoading progressBar;
        private View redPoint;

        TabViewHolder(View itemView) {
            super(itemView);
            stickerTab = (ImageView) itemView.findViewById(com.camera.ga.R.id.sticker_tab);
            downloadIcon = (ImageView) itemView.findViewById(com.camera.ga.R.id.download_icon);
            progressBar = (RotateLoading) itemView.findViewById(com.camera.ga.R.id.progress_bar);
            redPoint = itemView.findViewById(com.camera.ga.R.id.red_point);
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final TabViewHolder viewHolder = (TabViewHolder) holder;
        // Both branches give the icon for this position; selectedIcons is read with selectedIndex
        // only when the two match.
        if (position == selectedIndex) {
            viewHolder.stickerTab.setImageResource(selectedIcons[selectedIndex]);
        } else {
            viewHolder.stickerTab.setImageResource(normalIcons[position]);
        }

        // Tab 2 shows its red dot until the boolean preference clear_summer_red_point becomes
        // true.
        if (position == 2 && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("clear_summer_red_point", false)) {
            viewHolder.redPoint.setVisibility(View.VISIBLE);
        } else {
            viewHolder.redPoint.setVisibility(View.GONE);
        }

        // Built-in tabs never show download indicators; this also clears indicators a recycled
        // holder carried over from tab 7 or 8.
        if (position <= 6) {
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.GONE);
        } else if (position == 7) {
            // The stored status is re-derived on each bind from whether the unpacked folder
            // exists: present stores "downloaded", absent stores null, so deleting the folder
            // makes the tab downloadable again.
            File emojisFolder = new File(StorageUtils_Effect.getDownloadDir() + File.separator + "emojis");
            if (emojisFolder.exists() && emojisFolder.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", "downloaded").apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).apply();
            }
            String status = PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null);
            // Three display states: a running spinner for "downloading", nothing for "downloaded",
            // and the download icon for anything else.
            if (status != null && status.equals("downloading")) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.start();
                viewHolder.downloadIcon.setVisibility(View.GONE);
            } else if (status != null && status.equals("downloaded")) {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else if (position == 8) {
            // Same folder check and display states as tab 7, using the "other" folder and
            // preference key.
            File otherFolder = new File(StorageUtils_Effect.getDownloadDir() + File.separator + "other");
            if (otherFolder.exists() && otherFolder.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("other", "downloaded").apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("other", null).apply();
            }
            String status = PreferenceManager.getDefaultSharedPreferences(context).getString("other", null);
            if (status != null && status.equals("downloading")) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.start();
                viewHolder.downloadIcon.setVisibility(View.GONE);
            } else if (status != null && status.equals("downloaded")) {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        // Built-in tabs select immediately and report a null URL.
        if (position <= 6) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    selectIndex(position);
                    if (listener != null) {
                        listener.onTabClicked(position, null);
                    }
                }
            });
        } else if (position == 7) {
            // The status is read at tap time: "downloaded" selects the tab and reports its
            // activeUrls entry, null starts a download, and "downloading" ignores the tap so no
            // second request starts for the same tab.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    String status = PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null);
                    if (status != null && status.equals("downloaded")) {
                        selectIndex(position);
                        if (listener != null) {
                            listener.onTabClicked(position, activeUrls[position]);
                        }
                    } else if (status == null) {
                        // Stored before the request starts, so further taps fall through both
                        // branches until the callback, the close button or cancelDownloads changes
                        // the status.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", "downloading").apply();
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.start();
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        showDownloadDialog(viewHolder, position, "emojis");
                    }
                }
            });
        } else if (position == 8) {
            // Same tap handling as tab 7, using the "other" key and zip name.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String status = PreferenceManager.getDefaultSharedPreferences(context).getString("other", null);
                    if (status != null && status.equals("downloaded")) {
                        selectIndex(position);
                        if (listener != null) {
                            listener.onTabClicked(position, activeUrls[position]);
                        }
                    } else if (status == null) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("other", "downloading").apply();
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.start();
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        showDownloadDialog(viewHolder, position, "other");
                    }
                }
            });
        }
    }

    public StickerTabAdapter(Context context) {
        this.context = context;
        stickerDir = new File(StorageUtils_Effect.getDownloadDir());
        // The URL set follows the static flag at construction time.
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

    public final void setOnItemClickListener(TabClickListener listener) {
        this.listener = listener;
    }


    /**
     * Rebinds every row so the old and new selected icons both update; the listener isn't called.
     */
    public final void selectIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    /**
     * For tabs 7 and 8 whose status is null or "downloading", cancels the OkGo request tagged with
     * that position and clears the status; a "downloaded" tab keeps its status, and tabs 0 to 6
     * are skipped.
     */
    public final void cancelDownloads() {
        for (int i = 0; i < normalIcons.length; i++) {
            // Stays empty for tabs 0 to 6, which the checks below never touch.
            String tabName = "";

            if (i == 7) {
                tabName = "emojis";
            } else if (i == 8) {
                tabName = "other";
            }

            // downloads are tagged with their tab position
            if (i == 7) {
                String status = PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null);
                if (status == null) {
                    OkGo.getInstance().cancelTag(i);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(tabName, null).apply();
                } else if (status != null && status.equals("downloading")) {
                    OkGo.getInstance().cancelTag(i);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(tabName, null).apply();
                }
            } else if (i == 8) {
                String status = PreferenceManager.getDefaultSharedPreferences(context).getString("other", null);
                if (status == null) {
                    OkGo.getInstance().cancelTag(i);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(tabName, null).apply();
                } else if (status != null && status.equals("downloading")) {
                    OkGo.getInstance().cancelTag(i);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(tabName, null).apply();
                }
            }
        }
        // Dismissing also fires the dialog's dismiss listener, which calls notifyDataSetChanged
        // once more.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Rebinds so cleared tabs stop their spinners and show the download icon again.
        notifyDataSetChanged();
    }
}
