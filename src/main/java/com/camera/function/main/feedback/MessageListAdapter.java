/*
 * Feeds a ListView from the caller's FeedbackMessage list. Each row is inflated from one of two
 * layouts chosen by message type, and its views are cached in a MessageViewHolder stored as the
 * row tag. The adapter keeps the caller's list reference, so the owner changes that list and calls
 * notifyDataSetChanged to refresh the rows.
 */
package com.camera.function.main.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.ga.R;

import java.util.List;

public final class MessageListAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackMessage> messages;
    private LayoutInflater inflater;

    public MessageListAdapter(Context context, List<FeedbackMessage> messages) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * A null list yields zero rows.
     */
    public final int getCount() {
        return this.messages == null ? 0 : this.messages.size();
    }

    /**
     * getItem and getItemId return fixed values; row content comes only from getView indexing
     * messages directly.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View view,
            ViewGroup viewGroup) {
        MessageViewHolder holder;
        View itemView;
        // Reuse the row only when it was built for the same message type
        if ((view == null)
                || (((MessageViewHolder) view.getTag()).type != this.messages
                        .get(position).type)) {
            holder = new MessageViewHolder();
            // Any non-zero type uses the reply layout and type 0 uses the message layout. The
            // holder records the type so the reuse test can compare it when the row is recycled.
            if ((this.messages.get(position).type != 0)) {
                holder.type = this.messages.get(position).type;
                itemView = this.inflater.inflate(
                        R.layout.item_feedback_reply, null);
            } else {
                holder.type = this.messages.get(position).type;
                itemView = this.inflater.inflate(
                        R.layout.item_feedback_message, null);
            }
            holder.messageText = ((TextView) itemView
                    .findViewById(com.camera.ga.R.id.tv_item_message));
            holder.timeText = ((TextView) itemView
                    .findViewById(com.camera.ga.R.id.tv_item_time));
            holder.background = ((LinearLayout) itemView
                    .findViewById(com.camera.ga.R.id.feedback_message_bg));
            itemView.setTag(holder);
        } else {
            holder = (MessageViewHolder) view.getTag();
            itemView = view;
        }
        holder.messageText.setText(this.messages.get(position).content);
        holder.timeText.setText(this.messages.get(position).time);
        // Only type 1 rows are recoloured. A recycled type 1 row may carry the other state's
        // styling, so both branches set the text colour, time colour and background, leaving
        // nothing stale. Rows of other types keep their layout's styling.
        if (this.messages.get(position).type == 1) {
            if (!this.messages.get(position).read) {
                holder.messageText.setTextColor(context
                        .getResources().getColor(
                                R.color.reply_text_unread));
                holder.timeText.setTextColor(context
                        .getResources().getColor(
                                R.color.reply_text_unread));
                holder.background.setBackground(this.context
                        .getResources().getDrawable(
                                R.drawable.bg_reply_unread));
            } else {
                holder.messageText.setTextColor(context
                        .getResources().getColor(
                                R.color.reply_text_read));
                holder.timeText.setTextColor(context
                        .getResources().getColor(
                                R.color.reply_text_read));
                holder.background.setBackground(this.context
                        .getResources().getDrawable(
                                R.drawable.bg_reply_read));
            }
        }

        return itemView;
    }

    /**
     * Caches the three looked-up views plus the type the row was inflated for, which drives the
     * reuse check in getView.
     */
    public final class MessageViewHolder {
        public TextView messageText;
        public TextView timeText;
        public int type;
        public LinearLayout background;

        public MessageViewHolder() {
        }
    }
}
