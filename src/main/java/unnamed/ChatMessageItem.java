/*
 * Base for one chat message row. It wraps a TIMMessage and binds it into a shared view holder,
 * which has a left column for other senders and a right column for the current user. Subclasses
 * supply the summary text, the content binding and release. bindBubble fills the common frame and
 * returns the visible bubble, and clearBubble also empties that bubble for fresh content. showTime
 * is set only by setPrevMessage and tipText only by setTipText, so each must be called before
 * binding for its row to show.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import org.apache.commons.lang3.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;

/**
 * 单聊和群聊消息界面显示实体
 */
public abstract class ChatMessageItem {
    protected final String type = "Message";
    protected TIMMessage message;
    /**
     * Whether bindBubble shows the time header; stays false until setPrevMessage sets it.
     */
    private boolean showTime;

    public TIMMessage getMessage() {
        return message;
    }

    abstract public String getSummary();

    abstract public void bindContent(final MessageAdapter.MessageViewHolder holder, Context context);
    
    /**
     * Subclasses return false to keep their own bubble background, and bindBubble then skips
     * setting the blue or gray drawable.
     */
    protected boolean hasBubbleBackground() {
        return true;
    }

    /**
     * Binds the parts every message shares and returns the bubble for the side that shows: the
     * self bubble when the current user sent the message, the other bubble otherwise. Each call
     * sets both containers' visibility, so the opposite side from an earlier binding of this
     * holder is hidden.
     */
    public RelativeLayout bindBubble(final MessageAdapter.MessageViewHolder holder) {
        holder.timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
        holder.timeText.setText(TimeFormatter.formatMessageTime(message.timestamp()));

        bindTip(holder);

        if (message.isSelf()) {
            holder.leftContainer.setVisibility(View.GONE);
            holder.rightContainer.setVisibility(View.VISIBLE);

            String name = "";
            String avatarUrl = "";
            // Without a loaded profile the user id serves as the name and no avatar URL is known,
            // so the letter avatar is used.
            if (CurrentUser.getInstance().getProfile() == null) {
                name = CurrentUser.getInstance().getUserId();
            } else {
                name = CurrentUser.getInstance().getProfile().getNickName();
                avatarUrl = CurrentUser.getInstance().getProfile().getFaceUrl();
            }

            // An empty nickname falls back to getSenderName, which ends at the raw sender id.
            if (StringUtils.isEmpty(name)) {
                name = getSenderName();
            }

            // With no avatar URL, a text avatar shows the name's first character on a color chosen
            // from the first letter of its pinyin. For example, pinyin starting with 'z' maps to
            // COLORS index 25.
            if (StringUtils.isEmpty(avatarUrl)) {
                holder.selfAvatarText.setVisibility(View.VISIBLE);
                holder.selfAvatarImage.setVisibility(View.GONE);
                holder.selfAvatarText.setText(name.substring(0, 1));
                holder.selfAvatarText.setBackgroundColor(getAvatarColor(PinyinUtils.toPinyin(name)
                        .substring(0, 1), holder.selfBubble));
            } else {
                holder.selfAvatarText.setVisibility(View.GONE);
                holder.selfAvatarImage.setVisibility(View.VISIBLE);
                loadAvatar(holder.selfAvatarImage, avatarUrl);
            }

            // Names show only in group conversations. Elsewhere the name view is INVISIBLE rather
            // than GONE, so it still keeps its space in the layout.
            if (message.getConversation().getType() == TIMConversationType.Group) {
                holder.selfNameText.setVisibility(View.VISIBLE);
                holder.selfNameText.setText(name);
            } else {
                holder.selfNameText.setVisibility(View.INVISIBLE);
            }

            if (hasBubbleBackground()) {
                holder.selfBubble.setBackgroundResource(R.drawable.bg_bubble_blue);
            }

            // The bubble size is reset to wrap content on each bind, so any size set earlier on
            // this holder's bubble is replaced.
            ViewGroup.LayoutParams lp = holder.selfBubble.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.selfBubble.setLayoutParams(lp);
            // Padding is 10 dp on each side except 15 dp on the right; the other-sender bubble
            // mirrors this with 15 dp on the left.
            holder.selfBubble.setPadding(DensityUtil.dpToPx(10), DensityUtil.dpToPx(10), DensityUtil.dpToPx(15), DensityUtil.dpToPx(10));

            return holder.selfBubble;

        } else {
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.rightContainer.setVisibility(View.GONE);

            String name = getSenderName();
            // Avatars of other senders are looked up by sender id in UserProfiles, not read from
            // the message.
            String avatarUrl = UserProfiles.getAvatarUrl(message.getSender());
            if (StringUtils.isEmpty(avatarUrl)) {
                holder.otherAvatarText.setVisibility(View.VISIBLE);
                holder.otherAvatarImage.setVisibility(View.GONE);
                holder.otherAvatarText.setText(name.substring(0, 1));
                holder.otherAvatarText.setBackgroundColor(getAvatarColor(PinyinUtils.toPinyin(name)
                        .substring(0, 1), holder.otherBubble));
            } else {
                holder.otherAvatarText.setVisibility(View.GONE);
                holder.otherAvatarImage.setVisibility(View.VISIBLE);
                loadAvatar(holder.otherAvatarImage, avatarUrl);
            }

            if (message.getConversation().getType() == TIMConversationType.Group) {
                holder.otherNameText.setVisibility(View.VISIBLE);
                holder.otherNameText.setText(name);
            } else {
                holder.otherNameText.setVisibility(View.INVISIBLE);
            }

            if (hasBubbleBackground()) {
                holder.otherBubble.setBackgroundResource(R.drawable.bg_bubble_gray);
            }
            ViewGroup.LayoutParams lp = holder.otherBubble.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.otherBubble.setLayoutParams(lp);
            holder.otherBubble.setPadding(DensityUtil.dpToPx(15), DensityUtil.dpToPx(10), DensityUtil.dpToPx(10), DensityUtil.dpToPx(10));

            return holder.otherBubble;
        }
    }

    /**
     * Loads the URL into the view as a circle crop, with the default avatar as placeholder. It
     * skips null views, views whose context is not an Activity, and destroyed Activities; that
     * last check runs only on API 17 and later, where isDestroyed exists.
     */
    private void loadAvatar(ImageView view, String avatarUrl) {
        if (view == null) {
            return;
        }

        // 过期的 activity 直接返回
        if (!(view.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) view.getContext();
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }

        Glide.with(view)
                .load(avatarUrl)
                .apply(new RequestOptions()
                        .circleCrop()
                        .placeholder(R.drawable.im_avatar_default)
                )
                .into(view);
    }

    /**
     * Maps one pinyin letter to an entry in AvatarColors.COLORS by its alphabet position, so 'b'
     * or 'B' gives index 1. Anything that is not exactly one ASCII letter, such as a digit, gets
     * the last entry. ctx is only used to resolve the color resource.
     */
    private int getAvatarColor(String pinyin, View ctx) {
        int defaultIndex = AvatarColors.COLORS.length - 1;
        if (pinyin.matches("[A-Za-z]")) {
            return ctx.getResources().getColor(AvatarColors.COLORS[pinyin.toUpperCase().charAt(0) - 'A']);
        } else {
            return ctx.getResources().getColor(AvatarColors.COLORS[defaultIndex]);
        }
    }

    /**
     * Shows the progress spinner while sending, the fail icon after a failed send, and neither
     * after success. Statuses not listed leave both views as they were.
     */
    public void updateStatus(MessageAdapter.MessageViewHolder holder) {
        switch (message.status()) {
            case Sending:
                holder.sendFailIcon.setVisibility(View.GONE);
                holder.sendingProgress.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                holder.sendFailIcon.setVisibility(View.GONE);
                holder.sendingProgress.setVisibility(View.GONE);
                break;
            case SendFail:
                holder.sendFailIcon.setVisibility(View.VISIBLE);
                holder.sendingProgress.setVisibility(View.GONE);
                holder.leftContainer.setVisibility(View.GONE);
                break;
        }
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * Returns the revoke notice only for revoked messages. It uses the fixed self label when the
     * current user revoked the message and getSenderName otherwise, and returns null for any other
     * status.
     */
    String getRevokedText() {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            return String.format("%s撤回了一条消息", message.isSelf() ? "你" : getSenderName());
        } else {
            return null;
        }
    }

    abstract public void release();

    /**
     * Deletes the message through the SDK's message extension; no view is changed here.
     */
    public void removeMessage() {
        TIMMessageExt ext = new TIMMessageExt(message);
        ext.remove();
    }

    /**
     * With no previous message the time always shows. Example: previous at 1000 and this at 1250
     * gives 250, so the time is hidden; this at 1301 gives 301, so it shows. A gap of exactly 300
     * stays hidden.
     */
    public void setPrevMessage(TIMMessage prev) {
        if (prev == null) {
            showTime = true;
        } else {
            // show the time only when more than 300 seconds passed since the previous message
            showTime = message.timestamp() - prev.timestamp() > 300;
        }
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * Runs the full bindBubble, then empties the returned bubble and drops its click listener, so
     * content and taps from an earlier binding do not remain.
     */
    protected void clearBubble(MessageAdapter.MessageViewHolder holder) {
        RelativeLayout b = bindBubble(holder);
        b.removeAllViews();
        b.setOnClickListener(null);
    }

    /**
     * For a revoked message, hides both sides and reuses the time row to show getSummary,
     * returning true so the caller can skip normal binding. Otherwise it returns false and changes
     * nothing.
     */
    boolean handleRevoked(MessageAdapter.MessageViewHolder holder) {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            holder.leftContainer.setVisibility(View.GONE);
            holder.rightContainer.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(getSummary());
            return true;
        }
        return false;
    }

    /**
     * Picks the first non-empty of three names: the group member name card, the nickname from the
     * friendship manager's profile query, and finally the raw sender id. The profile query runs
     * twice when it finds a profile.
     */
    public String getSenderName() {
        String name = "";
        if (message.getSenderGroupMemberProfile() != null) {
            name = message.getSenderGroupMemberProfile().getNameCard();
        }
        if (StringUtils.isEmpty(name)) {
            if (TIMFriendshipManager.getInstance().queryUserProfile(message.getSender()) != null) {
                name = TIMFriendshipManager.getInstance().queryUserProfile(message.getSender()).getNickName();
            }
        }
        if (StringUtils.isEmpty(name)) {
            name = message.getSender();
        }
        return name;
    }

    /**
     * Optional line shown in the tip row by bindTip; null or empty hides the row.
     */
    private String tipText;

    public void setTipText(String text) {
        tipText = text;
    }

    private void bindTip(MessageAdapter.MessageViewHolder holder) {
        if (tipText == null || tipText.equals("")) {
            holder.tipText.setVisibility(View.GONE);
        } else {
            holder.tipText.setVisibility(View.VISIBLE);
            holder.tipText.setText(tipText);
        }
    }
}
