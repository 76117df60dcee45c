/*
 * A bound service whose binder carries no calls of its own. Binding keeps it alive while the
 * feedback screen is shown, and reply data reaches that screen only through the broadcast action.
 */
package com.camera.function.main.feedback;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service the feedback screen binds while it is shown. Replies for the user come as a
 * broadcast of {@link #ACTION_FEEDBACK_DATA} with the extra "data" (a JSON array, see
 * {@link FeedbackStore#parseMessages}).
 */
public class GetFeedBackService extends Service {
    public static final String ACTION_FEEDBACK_DATA = "com.camera.function.main.feedback.ACTION_FEEDBACK_DATA";

    /**
     * One Binder instance is created per service and returned to every client.
     */
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
