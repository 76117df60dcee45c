/*
 * Receives the zip download that StickerTabAdapter.showDownloadDialog starts for tab 7 or 8, and
 * ties its progress and outcome to that adapter's row, dialog and preferences. downloadProgress
 * moves the dialog's number bar and, at full size, switches the adapter to the other URL array if
 * the download took over 30 seconds. onSuccess checks that every zip entry stays inside the
 * download directory, unzips there, stores "downloaded", deletes the zip, selects the tab and
 * broadcasts the unpacked folder path. Any exception there goes to onError, which dismisses the
 * dialog, restores the download icon, clears the status, deletes the file and switches the URL
 * array.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ZipUtils;
import com.camera.function.main.effect.storage.StorageUtils_Effect;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.function.main.util.EffectLists;
import com.camera.ga.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class TabDownloadCallback extends FileCallback {
    /**
     * Adapter position of the tab, also used as the OkGo request tag cancelled in onError.
     */
    final int tabIndex;
    final long startTime;

    final StickerTabAdapter.TabViewHolder viewHolder;
    final StickerTabAdapter tabAdapter;
    final NumberProgressBar numberBar;
    final TextView percentText;
    final String tabName;

    TabDownloadCallback(StickerTabAdapter tabAdapter, String destFolderPath, String fileName, StickerTabAdapter.TabViewHolder viewHolder, String tabName, int tabIndex, NumberProgressBar number_progress, TextView percentTv, long startTime) {
        super(destFolderPath, fileName);
        this.tabAdapter = tabAdapter;
        this.viewHolder = viewHolder;
        this.tabName = tabName;
        this.tabIndex = tabIndex;
        this.numberBar = number_progress;
        this.percentText = percentTv;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(Response<File> response) {
        // The completion work runs only when response.isSuccessful() is true.
        if (response.isSuccessful()) {
            try {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.stop();

                // Must run before unzipping. If any entry escapes the download dir it throws, and
                // the catch then skips the unzip and takes the error path onError(response) instead.
                checkEntriesInside(response.body(), StorageUtils_Effect.getDownloadDir());
                // The broadcast below and the adapter's bind both look for a folder named tabName
                // inside this same directory.
                ZipUtils.unzipFile(response.body().getAbsolutePath(), StorageUtils_Effect.getDownloadDir());
                // Stored before the dialog is dismissed, so the rebind that dismissal triggers
                // finds a downloaded tab.
                PreferenceManager.getDefaultSharedPreferences(tabAdapter.context).edit().putString(tabName, "downloaded").apply();

                File file = response.body();
                if (file != null && file.exists()) {
                    file.delete();
                }
                // Set directly rather than through selectIndex, so the adapter's listener isn't
                // called; the broadcast below announces the new content instead.
                tabAdapter.selectedIndex = tabIndex;
                tabAdapter.notifyDataSetChanged();
                tabAdapter.loadingDialog.dismiss();

                File stickerFolder = new File(StorageUtils_Effect.getDownloadDir() + File.separator + tabName);

                // Receivers get the absolute path of the unpacked tabName folder in the "path"
                // extra.
                Intent intent = new Intent("show_online_sticker");
                intent.putExtra("path", stickerFolder.getAbsolutePath());
                tabAdapter.context.sendBroadcast(intent);
                EffectLists.retryEnabled = false;
                // Records this tab as the last clicked sticker tab.
                PreferenceManager.getDefaultSharedPreferences(tabAdapter.context).edit().putInt("sticker_tab_click_index", tabIndex).apply();
            } catch (Exception e) {
                e.printStackTrace();
                onError(response);
            }
        }
    }

    /**
     * Resolves each entry name against destDir with getCanonicalPath, which collapses "." and ".."
     * segments, and accepts it only if it equals the canonical destination or starts with it plus
     * a separator. For destination /d/stickers, "../x" resolves to /d/x and throws; /d/stickers2/x
     * also throws because the separator blocks a bare prefix match. The ZipFile is closed in
     * finally even when an entry is rejected.
     */
    private static void checkEntriesInside(File zip, String destDir) throws IOException {
        String dest = new File(destDir).getCanonicalPath();
        String base = dest + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String path = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                if (!path.equals(dest) && !path.startsWith(base)) {
                    throw new IOException("Zip entry outside of " + destDir);
                }
            }
        } finally {
            zipFile.close();
        }
    }

    @Override
    public void onError(Response<File> response) {
        super.onError(response);
        tabAdapter.loadingDialog.dismiss();
        OkGo.getInstance().cancelTag(tabIndex);
        viewHolder.progressBar.setVisibility(View.INVISIBLE);
        viewHolder.progressBar.stop();
        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
        // Storing null removes the key, so the next tap on the tab starts a fresh download.
        PreferenceManager.getDefaultSharedPreferences(tabAdapter.context).edit().putString(tabName, null).apply();

        File file = response.body();
        if (file != null && file.exists()) {
            file.delete();
        }

        // switch to the other download source for the next attempt
        if (EffectLists.online) {
            tabAdapter.activeUrls = tabAdapter.fallbackUrls;
        } else {
            tabAdapter.activeUrls = tabAdapter.primaryUrls;
        }
        // Lets a later slow download show the busy toast; a completed onSuccess sets it back to
        // false.
        EffectLists.retryEnabled = true;
    }


    @Override
    public void downloadProgress(Progress progress) {
        super.downloadProgress(progress);

        // Float math avoids integer truncation: 512 of 2048 bytes gives 0.25 * 100 = 25. A
        // totalSize of 0 gives NaN or infinity, which Math.round turns into 0 or
        // Integer.MAX_VALUE.
        int percent = Math.round(1f * progress.currentSize / progress.totalSize * 1f * 100);
        numberBar.setProgress(percent);

        // The text change and timing check happen only when the received size equals the total
        // exactly.
        if (progress.currentSize == progress.totalSize) {
            percentText.setText(tabAdapter.context.getResources().getString(R.string.downloaded));
            // Whole seconds since the dialog opened: 30999 ms gives 30, which doesn't count as
            // slow, while 31000 ms gives 31 and does.
            long duration = (System.currentTimeMillis() - startTime) / 1000;
            if (duration > 30) {
                // The toast appears only if an earlier failure or slow download left retryEnabled
                // true.
                if (EffectLists.retryEnabled) {
                    Toast.makeText(tabAdapter.context, "The server is busy, please try later", Toast.LENGTH_SHORT).show();
                }

                // a slow download also switches to the other download source
                if (EffectLists.online) {
                    tabAdapter.activeUrls = tabAdapter.fallbackUrls;
                } else {
                    tabAdapter.activeUrls = tabAdapter.primaryUrls;
                }
                EffectLists.retryEnabled = true;
            }
        }
    }
}
