/*
 * Robolectric tests of the feedback list adapters. For MessageListAdapter, type 0 gives the user's
 * own right-aligned row and type 1 a left-aligned reply. Reply colour and bubble follow the read
 * state, and a convert view of the other type is not reused. For SelectedImageAdapter, the cancel
 * button must remove the bound path and broadcast refresh_image_path.
 */
package com.camera.function.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.ga.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a message with a fixed time and with content "text " plus its type, so rows can be
     * told apart by their text.
     */
    private static FeedbackMessage message(int type, boolean read) {
        FeedbackMessage m = new FeedbackMessage();
        m.type = type;
        m.read = read;
        m.content = "text " + type;
        m.time = "2024-01-02 03:04:05";
        return m;
    }

    @Test
    public void ownMessagesAndRepliesUseTheirLayouts() {
        MessageListAdapter adapter = new MessageListAdapter(app,
                Arrays.asList(message(0, true), message(1, true)));
        View own = adapter.getView(0, null, null);
        assertEquals("text 0", ((TextView) own.findViewById(R.id.tv_item_message)).getText().toString());
        assertEquals("2024-01-02 03:04:05", ((TextView) own.findViewById(R.id.tv_item_time)).getText().toString());
        // Masking with END checks that the end bits are set, whatever vertical gravity is combined
        // with them.
        assertEquals(Gravity.END, ((LinearLayout) own).getGravity() & Gravity.END);
        // an own row is not reused for a reply
        View reply = adapter.getView(1, own, null);
        assertNotSame(own, reply);
        assertEquals(Gravity.START, ((LinearLayout) reply).getGravity() & Gravity.START);
    }

    @Test
    public void unreadReplyHasItsColourAndBubble() {
        assertReply(false, R.color.reply_text_unread, R.drawable.bg_reply_unread);
    }

    @Test
    public void readReplyHasItsColourAndBubble() {
        assertReply(true, R.color.reply_text_read, R.drawable.bg_reply_read);
    }

    private void assertReply(boolean read, int colour, int bubble) {
        // A one-message adapter with no convert view, so the row is freshly inflated.
        View row = new MessageListAdapter(app, Arrays.asList(message(1, read))).getView(0, null, null);
        assertEquals(app.getColor(colour),
                ((TextView) row.findViewById(R.id.tv_item_message)).getCurrentTextColor());
        // The shadow reports which drawable resource the background was created from.
        assertEquals(bubble, shadowOf(row.findViewById(R.id.feedback_message_bg).getBackground())
                .getCreatedFromResId());
    }

    @Test
    public void cancelRemovesPictureAndAsksForRefresh() {
        SelectedImageAdapter adapter = new SelectedImageAdapter(app);
        // A mutable list, since the cancel click removes an entry from it.
        adapter.imagePaths = new ArrayList<String>(Arrays.asList("/a.jpg", "/b.jpg"));
        SelectedImageAdapter.ImageViewHolder holder = (SelectedImageAdapter.ImageViewHolder)
                adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Binding position 0 ties the cancel view to "/a.jpg".
        adapter.onBindViewHolder(holder, 0);
        holder.cancelView.performClick();
        assertEquals(Arrays.asList("/b.jpg"), adapter.imagePaths);
        // Looks through every broadcast the application sent for the refresh action.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "refresh_image_path".equals(i.getAction())));
    }
}
