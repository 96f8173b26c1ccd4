/*
 * Attachments of a note, told apart by an integer type. The nested deserializer reads the "type"
 * field of each JSON object and passes the whole element to GsonHelper for the matching subclass.
 * Type TYPE_IMAGE becomes ImageAccessary with its image id, and every other value becomes
 * UnknownTypeAccessary.
 */
package com.vallenix.android.question.common.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import unnamed.GsonHelper;

public class NoteAccessary extends BaseData {

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_IMAGE = 1;

    private int type;

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final class UnknownTypeAccessary extends NoteAccessary {

        public UnknownTypeAccessary() {
            this.setType(TYPE_UNKNOWN);
        }
    }

    public static class ImageAccessary extends NoteAccessary {

        private String imageId;

        public ImageAccessary() {
            this.setType(TYPE_IMAGE);
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        /**
         * The override reports TYPE_IMAGE whatever the stored field holds, so calling setType on
         * an image attachment never changes what getType returns.
         */
        @Override
        public int getType() {
            return TYPE_IMAGE;
        }
    }

    public static class NoteAccessaryDeserializer
            implements JsonDeserializer<NoteAccessary> {
        @Override
        public NoteAccessary deserialize(JsonElement json, Type type,
                                         JsonDeserializationContext context)
                throws JsonParseException {
            // Delegates to the public parse so the same type dispatch can be called without going
            // through Gson.
            return parse(json, type, context);
        }

        public NoteAccessary parse(JsonElement json, Type type,
                                   JsonDeserializationContext context)
                throws JsonParseException {
            try {
                // For example, {"type":1,"imageId":"a"} yields an ImageAccessary, and {"type":7}
                // yields an UnknownTypeAccessary. A missing "type" field or a non-object element
                // throws here.
                int accessaryType = json.getAsJsonObject().get("type").getAsInt();
                if (accessaryType == TYPE_IMAGE) {
                    return GsonHelper.fromJsonElement(json, ImageAccessary.class);
                }
                return GsonHelper.fromJsonElement(json, UnknownTypeAccessary.class);
            } catch (Throwable throwable) {
                throw new JsonParseException(throwable);
            }
        }
    }
}
