/*
 * Stand-in for Glide under its packed name: the code calls Glide through shortened names that the
 * served Glide 3.7.0 jar does not have, so this class hands each call on to that jar. Glide.with
 * itself cannot be used: its RequestManagerRetriever needs the support library (an AAR this build
 * does not link). Like Glide.with on an application context, all loads share one request manager
 * that lives as long as the application.
 */
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

public final class g_2 {
    private static RequestManager applicationManager;

    private final RequestManager manager;

    private g_2(RequestManager manager) {
        this.manager = manager;
    }

    /** Glide.with(context). */
    public static synchronized g_2 b(Context context) {
        if (applicationManager == null) {
            applicationManager = new RequestManager(context.getApplicationContext(), new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    // the application is always started
                    listener.onStart();
                }
            }, new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            });
        }
        return new g_2(applicationManager);
    }

    /** load(url or path). */
    public Request a(String model) {
        return new Request(manager.load(model));
    }

    /** One image request being built. */
    public static final class Request {
        private DrawableRequestBuilder<String> builder;

        Request(DrawableRequestBuilder<String> builder) {
            this.builder = builder;
        }

        /** centerCrop(). */
        public Request a() {
            builder = builder.centerCrop();
            return this;
        }

        /** thumbnail(sizeMultiplier). */
        public Request b(float sizeMultiplier) {
            builder = builder.thumbnail(sizeMultiplier);
            return this;
        }

        /** into(view): starts loading into the view. */
        public void a(ImageView view) {
            builder.into(view);
        }
    }
}
