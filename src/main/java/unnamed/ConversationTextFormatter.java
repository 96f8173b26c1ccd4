/*
 * Produces the preview text for a conversation row from its last chat message. With no last
 * message the conversation summary is used; revoked messages also use it, while broadcast and
 * interview messages supply their own summary. Other messages are rendered from their elements,
 * with the sender's nickname when one is found. A pinned conversation gets a colored prefix in
 * front of the text, both when its last message was revoked and when it is rendered from elements.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

public class ConversationTextFormatter {

    public static CharSequence formatMessageText(Context context, BaseConversation item) {
        // The cast requires every item passed in to be a ConversationItem; any other
        // BaseConversation throws ClassCastException.
        ConversationItem conversationItem = (ConversationItem) item;
        ChatMessageItem chatMessageItem = conversationItem.getLastMessage();
        CharSequence msgText;
        if (chatMessageItem == null) {
            msgText = item.getSummary();
        } else {
            TIMMessage msg = chatMessageItem.getMessage();
            if (msg.status() == TIMMessageStatus.HasRevoked) {
                // 已经被撤回的消息
                if (conversationItem.isPinned()) {
                    String atmeRevokedText = "[有人@我]  ";
                    SpannableStringBuilder builder = new SpannableStringBuilder(item.getSummary());
                    builder.insert(0, atmeRevokedText);
                    ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_default));
                    // The span covers only the prefix, its two trailing spaces included, and
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at its edges from taking
                    // the color.
                    builder.setSpan(span, 0, atmeRevokedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msgText = builder;
                } else {
                    // A revoked message in a conversation that is not pinned shows the plain
                    // summary with no prefix.
                    msgText = item.getSummary();
                }
            } else if (chatMessageItem instanceof BroadcastMessage || chatMessageItem instanceof InterviewQaMessage) {
                // These two message types give their own summary instead of having their elements
                // rendered.
                msgText = chatMessageItem.getSummary();
            } else {
                // 正常的 conversationItem 的展示逻辑
                List<TIMElem> timElemList = new ArrayList<>();
                boolean hasTextElem = false;
                // Copies every element and notes whether any of them is Text, Face or Custom; a
                // message made only of other types, such as an image, leaves the flag false.
                for (int i = 0; i < msg.getElementCount(); i++) {
                    timElemList.add(msg.getElement(i));
                    if (msg.getElement(i).getType() == TIMElemType.Text
                            || msg.getElement(i).getType() == TIMElemType.Face
                            || msg.getElement(i).getType() == TIMElemType.Custom) {
                        hasTextElem = true;
                    }
                }

                TIMUserProfile senderProfile = TIMFriendshipManager.getInstance().queryUserProfile(msg.getSender());
                String nickname;
                // Own messages, and senders whose profile lookup returns null, get no nickname, so
                // the text is built without a sender name.
                if (msg.isSelf() || senderProfile == null) {
                    nickname = null;
                } else {
                    nickname = senderProfile.getNickName();
                }
                boolean linkEnable = false;
                String linkPrefixText = "[有人@我]  ";
                SpannableStringBuilder msgTextBuilder = SpanTextBuilder.buildElemText(timElemList, context, msg.getConversation().getType(), nickname, linkEnable, false, 0.62f, 0);
                // When no element is text-like, the conversation summary is appended after the
                // rendered elements.
                if (!hasTextElem) {
                    msgTextBuilder.append(item.getSummary());
                }
                if (conversationItem.isPinned()) {
                    // Inserting at 0 shifts the rendered text to the right, so the span range from
                    // 0 to the prefix length covers only the prefix.
                    msgTextBuilder.insert(0, linkPrefixText);
                    ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_default));
                    msgTextBuilder.setSpan(span, 0, linkPrefixText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                msgText = msgTextBuilder;
            }
        }
        return msgText;
    }

}
