/*
 * Stand-in for the support library's RecyclerView (not linked by this build). A LinearLayout
 * (orientation from XML, horizontal by default) that holds one child per adapter item, with no
 * recycling, and rebinds them whenever the adapter reports a change.
 */
package android.support.v7.widget;

import android.content.Context;
import android.database.Observable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends LinearLayout and places its children without a LayoutManager, while the real
 * RecyclerView extends ViewGroup and lays out nothing until one is set.
 */
public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the adapter and lays out all of its items. */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observable.unregisterObserver(this);
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observable.registerObserver(this);
            rebuild();
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Keeps one child per item: binds the existing holders again, creates or drops the rest. */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            removeViewAt(holders.size());
        }
        for (int i = 0; i < count; i++) {
            if (i == holders.size()) {
                // View type is always 0 here, while the real RecyclerView passes getItemViewType
                // for the position.
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
                addView(holder.itemView);
            }
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        /** Tells the lists showing this adapter that its data changed. */
        public final AdapterDataObservable observable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            observable.notifyChanged();
        }
    }

    public static final class AdapterDataObservable extends Observable<RecyclerView> {
        /** Rebinds every list this adapter is set on. */
        public void notifyChanged() {
            for (RecyclerView view : new ArrayList<RecyclerView>(mObservers)) {
                view.rebuild();
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
