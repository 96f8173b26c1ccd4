/*
 * Turns a custom IM message that carries a broadcast payload into a centered system-style row. The
 * constructor decodes the first element's JSON once with the lenient Gson and keeps two results:
 * the rich-text piece array and a plain concatenated text. bindContent draws the array as colored
 * spans through buildSummary, or falls back to the plain text when there are no pieces. getSummary
 * gives that plain text for list previews.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.vallenix.android.im.timchat.model.CustomData;
import com.vallenix.android.im.timchat.model.SimpleRichTextElem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

public class BroadcastMessage extends ChatMessageItem {
    /**
     * Rich-text pieces from the payload. This stays null when the first element is not custom or
     * the payload is rejected, and then bindContent shows getSummary instead.
     */
    private SimpleRichTextElem[] elements;
    /**
     * Plain concatenation of each piece's content, or empty when the payload is rejected or has no
     * pieces. It stays null only when the first element is not a custom element.
     */
    private String text;

    public BroadcastMessage(TIMMessage message) {
        this.message = message;
        parseCustomData();

    }

    private void parseCustomData() {
        if (message.getElement(0) instanceof TIMCustomElem) {
            TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
            String customData = new String(elem.getData());

            Gson gson = GsonHolder.getLenientGson();
            CustomData parsedData = gson.fromJson(customData,
                    new TypeToken<CustomData>() {}.getType());
            // Only payloads of type 1 that carry broadcast data are accepted. Anything else,
            // including JSON that decodes to null, leaves an empty summary and no pieces.
            if (parsedData == null || parsedData.getType() != 1 || parsedData.getBroadcastData() == null) {
                text = "";
                return;
            }
            elements = parsedData.getBroadcastData().getContent();

            if (ArrayUtils.isEmpty(elements)) {
                text = "";
            } else {
                StringBuilder builder = new StringBuilder();
                // Pieces with null content are skipped, so the pieces "a", null, "b" give the text
                // "ab".
                for (SimpleRichTextElem e : elements) {
                    if (e != null && e.getContent() != null) {
                        builder.append(e.getContent());
                    }
                }
                text = builder.toString();
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void bindContent(MessageAdapter.MessageViewHolder viewHolder, Context context) {
        // Both chat panels are hidden so the row shows only the centered broadcast text.
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.broadcastMessage.setVisibility(View.VISIBLE);

        if (!ArrayUtils.isEmpty(elements)) {
            viewHolder.broadcastMessage.setText(buildSummary(context, elements));
        } else {
            viewHolder.broadcastMessage.setText(getSummary());
        }
    }

    /**
     * Builds a tag span over the fixed prefix, then two spaces, then each piece's content in its
     * own color. The prefix is 2 chars and the spaces add 2, so count is 4; pieces "ab" then "cde"
     * get spans [4,6) and [6,9). Pieces without content or color are skipped here, while the plain
     * summary keeps pieces that lack only a color.
     */
    public static SpannableStringBuilder buildSummary(Context context, SimpleRichTextElem[] elements) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        TagSpan tagSpan = new TagSpan(context.getResources().getColor(
                AppRes.color.blue_default),
                context.getResources().getColor(AppRes.color.white_default), UiHelper.dpToPx(10));
        builder.append(String.format("%s%s", "系统", "  "));
        builder.setSpan(tagSpan, 0, "系统".length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        int count = "系统".length() + "  ".length();
        int colorLength = 0;
        for (int i = 0; i < elements.length; i++) {
            SimpleRichTextElem element = elements[i];
            if (element == null || element.getContent() == null || element.getColor() == null) {
                continue;
            }
            String content = element.getContent();
            String colorString = element.getColor();

            builder.append(content);
            int color = -1;
            // A color string that Color.parseColor rejects falls back to the gray text color, so
            // the rest of the label is still built.
            try {
                color = Color.parseColor(colorString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                color = context.getResources().getColor(AppRes.color.text_gray);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                color = context.getResources().getColor(AppRes.color.text_gray);
            }
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            builder.setSpan(colorSpan, count + colorLength, count + colorLength + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The offset grows only for pieces that were appended, so a skipped piece leaves no
            // gap between spans.
            colorLength += content.length();
        }

        return builder;
    }

    @Override
    public String getSummary() {
        return text != null ? text : "";
    }


}
