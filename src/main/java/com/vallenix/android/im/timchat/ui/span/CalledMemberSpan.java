package com.vallenix.android.im.timchat.ui.span;

import android.text.style.ForegroundColorSpan;

/**
 * Marks an @ mention in the chat input: the coloured text "@name " and the id of the member it
 * calls, so that sending can turn it into a mention.
 */
public class CalledMemberSpan extends ForegroundColorSpan {
    private final String text;
    private final String memberId;

    public CalledMemberSpan(int color, String text, String memberId) {
        super(color);
        this.text = text;
        this.memberId = memberId;
    }

    /** The mention as inserted, "@name ". */
    public String getText() {
        return text;
    }

    public String getMemberId() {
        return memberId;
    }

    /** The name without the leading "@" and the trailing space. */
    public String getName() {
        String name = text.trim();
        return name.startsWith("@") ? name.substring(1) : name;
    }
}
