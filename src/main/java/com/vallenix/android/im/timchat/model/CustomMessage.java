/*
 * Wraps an IM message whose first element is a custom element holding a small JSON object, and
 * reads or writes its userAction key. Reading parses the bytes as UTF-8 JSON. Only the value
 * "typing" gives TYPING; a missing element, another key, another value or a parse failure gives
 * INVALID. Writing builds a new message with one custom element. In the message list it shows
 * nothing: the summary is empty and both panels are hidden.
 */
package com.vallenix.android.im.timchat.model;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.Charset;

import unnamed.ChatMessageItem;
import unnamed.MessageAdapter;

/**
 * A signal between clients carried in a custom element, not shown in the chat: so far only the
 * "typing" indicator. Anything else reads as INVALID.
 */
public class CustomMessage extends ChatMessageItem {
    private static final String KEY_ACTION = "userAction";
    private static final String ACTION_TYPING = "typing";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Type {
        TYPING,
        INVALID,
    }

    private Type type = Type.INVALID;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        // Only element 0 is checked, so a custom element further on leaves the type INVALID.
        if (message.getElementCount() > 0 && message.getElement(0) instanceof TIMCustomElem) {
            type = parse(((TIMCustomElem) message.getElement(0)).getData());
        }
    }

    /**
     * A new outgoing signal of the given type.
     */
    public CustomMessage(Type type) {
        this.type = type;
        this.message = new TIMMessage();
        JsonObject json = new JsonObject();
        // Any type other than TYPING writes an empty action, which parse reads back as INVALID.
        json.addProperty(KEY_ACTION, type == Type.TYPING ? ACTION_TYPING : "");
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.toString().getBytes(UTF8));
        message.addElement(elem);
    }

    private static Type parse(byte[] data) {
        if (data == null) {
            return Type.INVALID;
        }
        // Bytes that are not JSON, JSON that is not an object, or an action that can't be read as
        // a string make Gson throw a runtime exception, which falls through to INVALID.
        try {
            JsonObject json = new JsonParser().parse(new String(data, UTF8)).getAsJsonObject();
            if (json.has(KEY_ACTION) && ACTION_TYPING.equals(json.get(KEY_ACTION).getAsString())) {
                return Type.TYPING;
            }
        } catch (RuntimeException e) {
            // not a signal of ours
        }
        return Type.INVALID;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void bindContent(MessageAdapter.MessageViewHolder holder, Context context) {
        // Both panels are hidden so the signal takes no visible space in the message list.
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
    }

    @Override
    public void release() {
    }
}
