/*
 * Converts between chat text and IM message elements in both directions. The Editable constructor
 * splits input at its mention spans into text elements and JSON-encoded custom elements. buildText
 * walks elements back into styled text, decoding custom elements with a lenient Gson and falling
 * back to their description. bindContent and getSummary both read the message through elements()
 * and conversationType() and differ only in the flags they pass: the bubble gets links, bold
 * self-mentions and white mentions on own messages, while the summary gets plain text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.im.timchat.model.CalledMember;
import com.vallenix.android.im.timchat.model.CustomData;
import com.vallenix.android.im.timchat.ui.span.CalledMemberSpan;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Text message: plain text plus @ mentions. A mention travels as a custom element whose data is a
 * CustomData of type 0 (TYPE_CALL_GROUP_MEMBER) naming the called member. The static builders
 * turn the elements of a message back into styled text.
 */
public class SpanTextBuilder extends ChatMessageItem {
    /**
     * Used whenever a caller passes 0 as mentionColor.
     */
    private static final int MENTION_COLOR = Color.parseColor("#3C7CFC");

    public SpanTextBuilder(TIMMessage message) {
        this.message = message;
    }

    /**
     * A text message holding the elements of a conversation's unsent draft.
     */
    public SpanTextBuilder(TIMMessageDraft draft) {
        // Copies the draft's elements, in order, into a fresh message.
        message = new TIMMessage();
        for (TIMElem elem : draft.getElems()) {
            message.addElement(elem);
        }
    }

    /**
     * Builds an outgoing message from the input text. The text around mention spans becomes text
     * elements, each mention a custom element.
     */
    public SpanTextBuilder(Editable text) {
        message = new TIMMessage();
        CalledMemberSpan[] spans = text.getSpans(0, text.length(), CalledMemberSpan.class);
        // Sorted by start offset, so elements are added in text order.
        Arrays.sort(spans, new Comparator<CalledMemberSpan>() {
            @Override
            public int compare(CalledMemberSpan a, CalledMemberSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        // End of the text already turned into elements.
        int pos = 0;
        for (CalledMemberSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // A span starting inside one already handled is skipped. For "hi @Ann ok" with a span
            // over 3..7, the elements are text "hi ", a custom "@Ann", then text " ok".
            if (start < pos) {
                continue;
            }
            addText(text.subSequence(pos, start).toString());
            TIMCustomElem elem = new TIMCustomElem();
            CustomData data = new CustomData(CustomData.TYPE_CALL_GROUP_MEMBER,
                    new CalledMember(span.getMemberId(), span.getName()));
            // The mention travels as UTF-8 JSON bytes, which appendCustom decodes the same way.
            elem.setData(GsonHolder.getGson().toJson(data).getBytes(Charset.forName("UTF-8")));
            // The span's visible text, shown instead when the data cannot be read as a mention.
            elem.setDesc(text.subSequence(start, end).toString());
            message.addElement(elem);
            pos = end;
        }
        addText(text.subSequence(pos, text.length()).toString());
    }

    private void addText(String text) {
        // Empty stretches, such as text before a leading mention, add no element.
        if (text.length() == 0) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    /**
     * Styled text of the elements. In a group, a non-null senderName is put in front as
     * "name: ". Mentions are coloured (mentionColor, or the default blue when 0), and shown in
     * bold-blue background when atMeHighlight is set and the mention calls the current user. Faces
     * show as "[表情]" at faceScale of the text size. linkEnable makes web links clickable once
     * the text is set on a TextView through bindContent.
     */
    public static SpannableStringBuilder buildText(List<TIMElem> elems, Context context,
                                                   TIMConversationType type, String senderName,
                                                   boolean linkEnable, boolean atMeHighlight,
                                                   float faceScale, int mentionColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The sender prefix appears only in group conversations and only when a name is given.
        if (senderName != null && type == TIMConversationType.Group) {
            builder.append(senderName).append(": ");
        }
        // With null elements the result is just the prefix, or empty.
        if (elems == null) {
            return builder;
        }
        for (TIMElem elem : elems) {
            if (elem.getType() == TIMElemType.Text) {
                builder.append(((TIMTextElem) elem).getText());
            } else if (elem.getType() == TIMElemType.Face) {
                int start = builder.length();
                builder.append("[表情]");
                // A faceScale of 0 or below leaves the face text at normal size. Element types
                // other than text, face and custom add nothing.
                if (faceScale > 0) {
                    builder.setSpan(new RelativeSizeSpan(faceScale), start, builder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (elem.getType() == TIMElemType.Custom) {
                appendCustom(builder, (TIMCustomElem) elem, atMeHighlight, mentionColor);
            }
        }
        if (linkEnable) {
            // Adds URL spans; they only respond to taps when the TextView has a link movement
            // method, as bindContent sets.
            Linkify.addLinks(builder, Linkify.WEB_URLS);
        }
        return builder;
    }

    public static SpannableStringBuilder buildElemText(List<TIMElem> elems, Context context,
                                                       TIMConversationType type, String senderName,
                                                       boolean linkEnable, boolean atMeHighlight,
                                                       float faceScale, int mentionColor) {
        return buildText(elems, context, type, senderName, linkEnable, atMeHighlight, faceScale, mentionColor);
    }

    public static SpannableStringBuilder build(List<TIMElem> elems, Context context,
                                               TIMConversationType type, boolean linkEnable) {
        // Same text with no sender, no self highlight, normal face size and the default mention
        // colour.
        return buildText(elems, context, type, null, linkEnable, false, 1f, 0);
    }

    private static void appendCustom(SpannableStringBuilder builder, TIMCustomElem elem,
                                     boolean atMeHighlight, int mentionColor) {
        CustomData data = null;
        if (elem.getData() != null) {
            // Malformed JSON yields null data, which takes the description fallback below.
            try {
                data = GsonHolder.getLenientGson().fromJson(new String(elem.getData(), Charset.forName("UTF-8")),
                        CustomData.class);
            } catch (RuntimeException e) {
                data = null;
            }
        }
        // Anything that is not a mention with a called member is shown by its description, or
        // skipped when that is null.
        if (data == null || data.getType() != CustomData.TYPE_CALL_GROUP_MEMBER || data.getCalledMember() == null) {
            if (elem.getDesc() != null) {
                builder.append(elem.getDesc());
            }
            return;
        }
        CalledMember member = data.getCalledMember();
        int start = builder.length();
        // The span covers "@", the name and a trailing space. A null name gives "@ ".
        builder.append("@").append(member.getName() == null ? "" : member.getName()).append(" ");
        builder.setSpan(new ForegroundColorSpan(mentionColor != 0 ? mentionColor : MENTION_COLOR),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bold is added only when the called member's id equals the current user's id.
        if (atMeHighlight && member.getId() != null
                && member.getId().equals(CurrentUser.getInstance().getUserId())) {
            builder.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
                    start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private List<TIMElem> elements() {
        List<TIMElem> elems = new ArrayList<>();
        // Element order is kept, so text and mentions come out as sent.
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        return elems;
    }

    private TIMConversationType conversationType() {
        // A message with no conversation is treated as one-to-one, which suppresses the sender
        // prefix.
        return message.getConversation() == null ? TIMConversationType.C2C : message.getConversation().getType();
    }

    @Override
    public void bindContent(MessageAdapter.MessageViewHolder holder, Context context) {
        // The bubble is cleared first so a recycled holder shows no old content. A revoked message
        // ends here, after its own handling.
        clearBubble(holder);
        if (handleRevoked(holder)) {
            return;
        }
        RelativeLayout bubble = bindBubble(holder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(message.isSelf() ? Color.WHITE : Color.BLACK);
        // Own messages draw mentions in white to match their white text; others use the default
        // mention colour.
        textView.setText(buildText(elements(), context, conversationType(), null,
                true, true, 1.3f, message.isSelf() ? Color.WHITE : 0));
        // Needed for the links added by buildText to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        bubble.addView(textView);
        updateStatus(holder);
    }

    @Override
    public String getSummary() {
        String revoked = getRevokedText();
        if (revoked != null) {
            return revoked;
        }
        // buildText never reads the context, so passing null here is fine.
        return buildText(elements(), null, conversationType(), null,
                false, false, 1f, 0).toString();
    }

    /** Text has nothing to save to the device. */
    @Override
    public void release() {
    }
}
