/*
 * ArrayAdapter for a chat list. getView reuses the row's MessageViewHolder from the view tag, or
 * inflates the layout and creates a holder. It then gives the item the message before it, hides
 * the system and broadcast lines, lets the item bind itself, and wires the avatar taps. The
 * holder's item field records which message the row shows. Click and long click on the other
 * side's avatar look up the sender's group member at tap time and pass it to the listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMGroupMemberInfo;

import java.util.List;

/**
 * Chat message rows: each ChatMessageItem binds itself into the row's holder. Taps on the other
 * side's avatar go to the ItemListener with the sender's group member info.
 */
public class MessageAdapter extends ArrayAdapter<ChatMessageItem> {
    /**
     * Every row that is not recycled is inflated from this layout.
     */
    private final int resourceId;
    private final ItemListener listener;

    public interface ItemListener {
        void onAvatarClick(TIMGroupMemberInfo member);

        void onAvatarLongClick(TIMGroupMemberInfo member);
    }

    public MessageAdapter(Context context, int resource, List<ChatMessageItem> objects, ItemListener listener) {
        super(context, resource, objects);
        this.resourceId = resource;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MessageViewHolder holder;
        // A recycled view whose tag is not a MessageViewHolder is not reused; a fresh row is
        // inflated instead.
        if (view != null && view.getTag() instanceof MessageViewHolder) {
            holder = (MessageViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new MessageViewHolder(view);
            view.setTag(holder);
        }
        // A position past the end returns the row unbound.
        if (position >= getCount()) {
            return view;
        }
        final ChatMessageItem item = getItem(position);
        // Example: row 0 gets null and row 3 gets row 2's message. It is set before bindContent,
        // so the item has its previous message during the bind.
        item.setPrevMessage(position > 0 ? getItem(position - 1).getMessage() : null);
        // A recycled row could still show these lines from its earlier message, so both start
        // hidden on every bind.
        holder.systemMessage.setVisibility(View.GONE);
        holder.broadcastMessage.setVisibility(View.GONE);
        holder.item = item;
        item.bindContent(holder, getContext());
        // The listeners are rebuilt on every bind, so a recycled row reports the item it shows now
        // rather than an earlier one.
        bindAvatarClicks(holder, item);
        return view;
    }

    private void bindAvatarClicks(MessageViewHolder holder, final ChatMessageItem item) {
        View.OnClickListener click = v -> {
            // The member is read at tap time. A null member or a missing listener makes the tap do
            // nothing.
            TIMGroupMemberInfo member = item.getMessage().getSenderGroupMemberProfile();
            if (listener != null && member != null) {
                listener.onAvatarClick(member);
            }
        };
        View.OnLongClickListener longClick = v -> {
            TIMGroupMemberInfo member = item.getMessage().getSenderGroupMemberProfile();
            if (listener == null || member == null) {
                // Returning false leaves the long press unhandled. Returning true consumes it, so
                // no click follows.
                return false;
            }
            listener.onAvatarLongClick(member);
            return true;
        };
        // Only the other side's avatar, image or text, gets these listeners; the self avatars get
        // none.
        holder.otherAvatarImage.setOnClickListener(click);
        holder.otherAvatarText.setOnClickListener(click);
        holder.otherAvatarImage.setOnLongClickListener(longClick);
        holder.otherAvatarText.setOnLongClickListener(longClick);
    }

    /**
     * The views of one row. leftPanel/rightPanel and leftMessage/rightMessage are the same views
     * as the containers and bubbles, under the names some message types use.
     */
    public static class MessageViewHolder {
        public final TextView timeText;
        public final TextView tipText;
        public final TextView systemMessage;
        public final TextView broadcastMessage;
        public final View leftContainer;
        public final View rightContainer;
        public final View leftPanel;
        public final View rightPanel;
        public final RelativeLayout selfBubble;
        public final RelativeLayout otherBubble;
        public final RelativeLayout rightMessage;
        public final RelativeLayout leftMessage;
        public final TextView selfAvatarText;
        public final ImageView selfAvatarImage;
        public final TextView otherAvatarText;
        public final ImageView otherAvatarImage;
        public final TextView selfNameText;
        public final TextView otherNameText;
        public final ImageView sendFailIcon;
        public final ProgressBar sendingProgress;
        /**
         * The message the row shows now, set by getView before each bind, so a late download of
         * an earlier bind can tell whether the row still shows its message.
         */
        public ChatMessageItem item;

        /**
         * The views are looked up once per inflated row and reused on every later bind of that
         * row.
         */
        public MessageViewHolder(View view) {
            timeText = view.findViewById(R.id.message_time);
            tipText = view.findViewById(R.id.message_tip);
            systemMessage = view.findViewById(R.id.message_system);
            broadcastMessage = view.findViewById(R.id.message_broadcast);
            leftContainer = view.findViewById(R.id.message_left_panel);
            rightContainer = view.findViewById(R.id.message_right_panel);
            // These are aliases, not separate views, so a change through either name affects the
            // same view.
            leftPanel = leftContainer;
            rightPanel = rightContainer;
            otherBubble = view.findViewById(R.id.message_left_bubble);
            selfBubble = view.findViewById(R.id.message_right_bubble);
            leftMessage = otherBubble;
            rightMessage = selfBubble;
            otherAvatarText = view.findViewById(R.id.message_left_avatar_text);
            otherAvatarImage = view.findViewById(R.id.message_left_avatar);
            selfAvatarText = view.findViewById(R.id.message_right_avatar_text);
            selfAvatarImage = view.findViewById(R.id.message_right_avatar);
            otherNameText = view.findViewById(R.id.message_left_name);
            selfNameText = view.findViewById(R.id.message_right_name);
            sendFailIcon = view.findViewById(R.id.message_send_fail);
            sendingProgress = view.findViewById(R.id.message_sending);
        }
    }
}
