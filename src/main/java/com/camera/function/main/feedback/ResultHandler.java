/*
 * Applies feedback outcomes on the thread of its looper by writing the activity's package-visible
 * fields directly. The activity's worker posts code 100 after a successful send and 200 after a
 * failure; code 300 loads saved history, and other codes are ignored. Every case ends by
 * refreshing the list through messageAdapter.
 */
package com.camera.function.main.feedback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.camera.ga.R;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ResultHandler extends Handler {
    final FeedBackMoreActivity activity;

    ResultHandler(FeedBackMoreActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            // On success the dialog closes and a new type 0 message, already marked read and
            // stamped with the current local time as "yyyy-MM-dd HH:mm:ss", is inserted at the
            // top. The cached draft is blanked and the form fields are emptied.
            case 100:
                this.activity.progressDialog.cancel();
                Toast.makeText(this.activity,
                        this.activity.getResources().getString(
                                R.string.feedback_succeed), Toast.LENGTH_SHORT).show();
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                this.activity.newMessage = new FeedbackMessage();
                this.activity.newMessage.time = formatter.format(date);
                this.activity.newMessage.content = this.activity.content;
                this.activity.newMessage.type = 0;
                this.activity.newMessage.read = true;
                this.activity.messages.add(0, this.activity.newMessage);
                this.activity.prefsEditor.putString("content_cache", "");
                this.activity.prefsEditor.commit();
                this.activity.contentEdit.setText("");
                this.activity.imageNameText.setText("");
                this.activity.messageAdapter.notifyDataSetChanged();
                break;
            // On failure the typed content is saved under "content_cache", so the draft survives
            // for a later attempt.
            case 200:
                this.activity.progressDialog.cancel();
                Toast.makeText(this.activity,
                        this.activity.getResources().getString(R.string.feedback_fail),
                        Toast.LENGTH_SHORT).show();
                this.activity.prefsEditor.putString("content_cache",
                        this.activity.content);
                this.activity.prefsEditor.commit();
                break;
            // History is appended after the existing messages, unlike the top insertions
            // elsewhere, and only when historyJson is non-empty. The list is refreshed either way.
            case 300:
                if ((this.activity.historyJson != null)
                        && (!this.activity.historyJson.equals("")))
                    this.activity.messages.addAll(FeedbackStore
                            .parseHistory(this.activity.historyJson));
                this.activity.messageAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        super.handleMessage(message);
    }
}
