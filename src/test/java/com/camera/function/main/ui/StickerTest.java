/*
 * Exercises the sticker picker on the camera preview: placing built-in stickers, downloading packs
 * as zip files from a local HTTP server, unpacking them into the download directory, failure and
 * cancel handling, reuse of existing folders, and the online tab list. EffectLists is pointed at
 * the server before each test, and the server answers each request path with whatever zip the
 * packs map holds for it. Download status is kept in the default shared preferences under the
 * pack's folder name, moving to downloading, then downloaded, or back to absent. Background
 * downloads are awaited with waitFor, which keeps the main looper running.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.function.main.effect.storage.StorageUtils_Effect;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.sticker.StickerItem;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.function.main.util.EffectLists;
import com.camera.ga.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraShadows.Device.class)
public class StickerTest {
    /** Request path -> zip served; any other path answers 404. */
    private final Map<String, byte[]> packs = new ConcurrentHashMap<>();
    /**
     * Started for each test on a free loopback port and stopped in tearDown.
     */
    private HttpServer server;
    private CameraPreviewActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back for serverBase.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stickers/", exchange -> {
            // Looks up the raw, still-encoded path so it matches the keys that path() builds.
            byte[] body = packs.get(exchange.getRequestURI().getRawPath());
            // A length of -1 sends no body, which goes with the 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        EffectLists.serverBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/stickers";
        // Marks the app as online and clears retryEnabled; the failure test waits for it to become
        // true, so it has to start false.
        EffectLists.online = true;
        EffectLists.retryEnabled = false;
        CameraShadows.install();
    }

    @After
    public void tearDown() {
        // Stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void open() {
        // Builds the activity, keeps its default preferences and opens the sticker area, so the
        // tab rows exist as child views.
        activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        activity.findViewById(R.id.ib_sticker).performClick();
    }

    private View row(int listId, int position) {
        // Returns the child at a position in a list, which only exists for rows that have been
        // laid out.
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(position);
    }

    /** The path the server sees for a tab's pack: its opaque code from the adapter. */
    private static String path(int tab, boolean primary) throws Exception {
        // A fresh adapter gives the code arrays whose entries, URL-encoded, form the request path,
        // so primary and fallback packs can be served separately.
        StickerTabAdapter codes = new StickerTabAdapter(RuntimeEnvironment.getApplication());
        return "/stickers/" + URLEncoder.encode((primary ? codes.primaryUrls : codes.fallbackUrls)[tab], "UTF-8");
    }

    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry holds 2048 zero bytes; only the entry names matter.
                zip.write(new byte[2048]);
            }
        }
        return bytes.toByteArray();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; each round runs the main looper first so
        // updates posted there are handled before the check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    @Test
    public void builtInStickerIsPlacedOnThePreview() {
        open();
        // Tab 3 is a built-in pack with two stickers, shown without any download.
        row(R.id.sticker_tab_list, 3).performClick();
        assertEquals(3, activity.stickerTabAdapter.selectedIndex);
        ViewGroup list = activity.findViewById(R.id.sticker_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getChildCount());

        list.getChildAt(1).performClick();
        list.getChildAt(1).performClick(); // a reselect places nothing more
        // The sticker is placed only once despite the two clicks; it is 48 pixels wide and centred
        // horizontally on the sticker view.
        assertEquals(1, activity.stickerView.getBank().size());
        StickerItem item = activity.stickerView.getBank().values().iterator().next();
        assertEquals(48, item.bitmap.getWidth());
        assertEquals(activity.stickerView.getWidth() / 2f, item.centerX, 0.01f);
        // Only the chosen row gets the selection frame background.
        assertNotNull(list.getChildAt(1).findViewById(R.id.sticker_select_rect).getBackground());
        assertNull(list.getChildAt(0).findViewById(R.id.sticker_select_rect).getBackground());
    }

    @Test
    public void downloadedPackShowsInTheList() throws Exception {
        // Tab 7's pack unpacks into a folder named emojis, so every entry sits under emojis/.
        packs.put(path(7, true),
                zip("emojis/a.png", "emojis/b.png", "emojis/c.png"));
        open();
        row(R.id.sticker_tab_list, 7).performClick();
        // The click marks the pack as downloading at once and shows the progress dialog.
        assertEquals("downloading", prefs.getString("emojis", null));
        assertTrue(activity.stickerTabAdapter.loadingDialog.isShowing());
        NumberProgressBar bar = activity.stickerTabAdapter.loadingDialog.findViewById(R.id.number_bar);

        waitFor(() -> "downloaded".equals(prefs.getString("emojis", null)));
        // One more idle lets the completion update run after the preference has turned to
        // downloaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, bar.getProgress());
        assertFalse(activity.stickerTabAdapter.loadingDialog.isShowing());
        assertEquals(7, activity.stickerTabAdapter.selectedIndex);
        // All three entries are unpacked and the zip itself is deleted; the list leaves local mode
        // and shows one row per file.
        assertEquals(3, new File(StorageUtils_Effect.getDownloadDir(), "emojis").list().length);
        assertFalse(new File(StorageUtils_Effect.getDownloadDir(), "emojis.zip").exists());
        assertFalse(activity.stickerAdapter.localMode);
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.sticker_list)).getChildCount());
    }

    @Test
    public void zipWithEntryOutsideTheFolderIsNotUnzipped() throws Exception {
        // Tab 8 unpacks into other; an entry that climbs out of that folder causes the whole pack
        // to be skipped, leaving no folder, no escaped file and no status.
        packs.put(path(8, true), zip("other/a.png", "other/../../evil.png"));
        open();
        row(R.id.sticker_tab_list, 8).performClick();
        RotateLoading spinner = row(R.id.sticker_tab_list, 8).findViewById(R.id.progress_bar);
        // Waits until the tab's spinner stops, which is the only sign that the attempt is over.
        waitFor(() -> !spinner.isStart());
        File dir = new File(StorageUtils_Effect.getDownloadDir());
        assertFalse(new File(dir, "other").exists());
        assertFalse(new File(dir.getParentFile(), "evil.png").exists());
        assertNull(prefs.getString("other", null));
    }

    @Test
    public void failedDownloadResetsTheTabAndSwitchesSource() throws Exception {
        // Only the fallback pack is served, so the primary request gets a 404.
        packs.put(path(8, false), zip("other/a.png"));
        open();
        row(R.id.sticker_tab_list, 8).performClick();
        // retryEnabled turning true marks the failure: the tab is reset, and the adapter has
        // switched its active list to the fallback codes.
        waitFor(() -> EffectLists.retryEnabled);
        assertNull(prefs.getString("other", null));
        assertEquals(View.VISIBLE, row(R.id.sticker_tab_list, 8).findViewById(R.id.download_icon).getVisibility());
        assertFalse(activity.stickerTabAdapter.loadingDialog.isShowing());
        assertSame(activity.stickerTabAdapter.fallbackUrls, activity.stickerTabAdapter.activeUrls);

        // The next click uses the fallback source and succeeds.
        row(R.id.sticker_tab_list, 8).performClick();
        waitFor(() -> "downloaded".equals(prefs.getString("other", null)));
    }

    @Test
    public void closeAndCancelResetTheTab() {
        open();
        row(R.id.sticker_tab_list, 7).performClick();
        // The dialog's close button stops the download, clears the status and shows the download
        // icon again.
        activity.stickerTabAdapter.loadingDialog.findViewById(R.id.close).performClick();
        assertNull(prefs.getString("emojis", null));
        assertFalse(activity.stickerTabAdapter.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, row(R.id.sticker_tab_list, 7).findViewById(R.id.download_icon).getVisibility());

        row(R.id.sticker_tab_list, 8).performClick();
        // cancelDownloads does the same for a running download, and after idling retryEnabled
        // stays false, so a cancel is not handled as a failure.
        activity.stickerTabAdapter.cancelDownloads();
        assertNull(prefs.getString("other", null));
        assertFalse(activity.stickerTabAdapter.loadingDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EffectLists.retryEnabled);
    }

    @Test
    public void statusIsReadBackFromTheFolderOnBind() {
        // Created before open so the folder exists when the rows bind; the status for other is
        // then set from the folder, and the stale downloaded entry for emojis, whose folder is
        // missing, is removed.
        assertTrue(new File(StorageUtils_Effect.getDownloadDir(), "other").mkdirs());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("emojis", "downloaded").apply();
        open();
        assertEquals("downloaded", prefs.getString("other", null));
        assertNull(prefs.getString("emojis", null));
        assertEquals(View.GONE, row(R.id.sticker_tab_list, 8).findViewById(R.id.download_icon).getVisibility());
        // A pack found on disk is selected directly, with no download.
        row(R.id.sticker_tab_list, 8).performClick();
        assertEquals(8, activity.stickerTabAdapter.selectedIndex);
    }

    @Test
    public void onlineTabsShowStateAndIgnoreMissingPacks() {
        assertTrue(new File(StorageUtils_Effect.getDownloadDir(), "emojis").mkdirs());
        open();
        OnlineTabAdapter online = activity.onlineTabAdapter;
        // The online list has three rows: row 1 matches the emojis folder created above, so its
        // download icon is hidden, while row 2 still shows its icon.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.online_effect_list)).getChildCount());
        assertEquals(View.GONE, row(R.id.online_effect_list, 1).findViewById(R.id.download_icon).getVisibility());
        assertEquals(View.VISIBLE, row(R.id.online_effect_list, 2).findViewById(R.id.download_icon).getVisibility());

        // Clicking a pack that is not on disk leaves the selection at 0, while clicking one that
        // is present selects it and leaves local mode.
        row(R.id.online_effect_list, 2).performClick();
        assertEquals(0, online.selectedIndex);
        row(R.id.online_effect_list, 1).performClick();
        assertEquals(1, online.selectedIndex);
        assertFalse(activity.stickerAdapter.localMode);

        // Setting the progress fields by hand and rebinding shows row 2 as downloading, with 40%
        // and a running spinner.
        online.otherDownloading = true;
        online.otherProgress = 40;
        online.notifyDataSetChanged();
        View other = row(R.id.online_effect_list, 2);
        assertEquals("40%", ((TextView) other.findViewById(R.id.download_progress)).getText().toString());
        assertTrue(((RotateLoading) other.findViewById(R.id.progress_bar)).isStart());
    }
}
