package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * Payload of a group broadcast message: the rich text shown and the state of the item it is about.
 */
public class GroupInform extends BaseData {
    private SimpleRichTextElem[] content;
    private InformData data;

    public SimpleRichTextElem[] getContent() {
        return content;
    }

    public InformData getData() {
        return data;
    }

    public static class InformData extends BaseData {
        private long id;
        private int status;

        public long getId() {
            return id;
        }

        /** 0 while the item still waits to be handled. */
        public int getStatus() {
            return status;
        }
    }
}
