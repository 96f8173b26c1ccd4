/*
 * Chat list item for a custom message whose payload is reduced to a line of text once, in the
 * constructor. That text serves as the conversation summary and as a centred system line, with
 * both chat bubbles hidden.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonElement;
import com.tencent.imsdk.TIMMessage;
import com.vallenix.android.im.timchat.model.CustomData;

/**
 * A custom message carrying a camp notice (custom data type 3), shown as a system line with the
 * payload's "content" text.
 */
public class CustomMessageItem extends ChatMessageItem {
    private final String text;

    public CustomMessageItem(TIMMessage message, CustomData data) {
        this.message = message;
        this.text = readContent(data.getData());
    }

    /**
     * A bare string or number payload is its own text, and an object gives its "content" field
     * only when that field is a primitive. Null, arrays, JSON null and any other shape give "".
     */
    private static String readContent(JsonElement payload) {
        if (payload == null) {
            return "";
        }
        if (payload.isJsonPrimitive()) {
            return payload.getAsString();
        }
        if (payload.isJsonObject() && payload.getAsJsonObject().has("content")
                && payload.getAsJsonObject().get("content").isJsonPrimitive()) {
            return payload.getAsJsonObject().get("content").getAsString();
        }
        return "";
    }

    @Override
    public String getSummary() {
        return text;
    }

    @Override
    public void bindContent(MessageAdapter.MessageViewHolder holder, Context context) {
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
        holder.systemMessage.setVisibility(View.VISIBLE);
        holder.systemMessage.setText(text);
    }

    @Override
    public void release() {
    }
}
