/*
 * Models typed attachments of a question and turns JSON into the matching subclass.
 * AccessoryDeserializer reads the integer "type" member, picks a concrete class from the constants
 * below and lets the shared Gson from JsonUtils fill it. Numbers with no match become
 * UnknownTypeAccessory. A subclass may override getType to return its fixed constant; the stored
 * type field then no longer affects what callers see.
 */
package com.vallenix.android.business.question.data.accessory;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import unnamed.JsonUtils;

public abstract class Accessory extends BaseData {
    public static final int UNKNOW_TYPE = 0;
    // option type.
    public static final int OPTION_TYPE = 101;
    public static final int RICH_OPTION_TYPE = 102;
    public static final int OPTION_SUB_TYPE = 103;
    // text type
    public static final int LABELCONTENT_TYPE = 181;
    public static final int TRANSLATION_TYPE = 151;
    // law
    public static final int LAW_TYPE = 183;
    // media type.
    public static final int MEDIA_TYPE = 184;

    public static final int ENGLISH_AUDIO_TYPE = 185;

    public static final int WRITING_INFO_TYPE = 182;

    /**
     * Set by setType or filled from the JSON "type" member; subclasses that override getType
     * ignore it.
     */
    protected int type;

    /**
     * Nothing here assigns it, so it stays 0 unless deserialization fills it; any non-zero value
     * makes isMemberControl true.
     */
    private int isMemberControl = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMemberControl() {
        return isMemberControl != 0;
    }

    /**
     * Fallback for type numbers the deserializer does not recognise, so unknown attachments still
     * parse instead of failing.
     */
    public static final class UnknownTypeAccessory extends Accessory {

        public UnknownTypeAccessory() {
            setType(UNKNOW_TYPE);
        }
    }

    public static class AccessoryDeserializer implements JsonDeserializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            return parseAccessory(json, typeOfT, context);
        }

        /**
         * Dispatches on the type number: {"type":185} is parsed as AudioAccessory and {"type":999}
         * as UnknownTypeAccessory. The context argument is not used.
         */
        public Accessory parseAccessory(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                // Throws when json is not an object or has no "type" member, because get returns
                // null; the catch below turns that into a JsonParseException.
                int type = json.getAsJsonObject().get("type").getAsInt();
                if (type == OPTION_TYPE) {
                    return JsonUtils.getGson().fromJson(json, OptionAccessory.class);
                } else if (type == RICH_OPTION_TYPE) {
                    return JsonUtils.getGson().fromJson(json, RichOptionAccessory.class);
                } else if (type == LABELCONTENT_TYPE) {
                    return JsonUtils.getGson().fromJson(json, LabelContentAccessory.class);
                } else if (type == TRANSLATION_TYPE) {
                    return JsonUtils.getGson().fromJson(json, TranslationAccessory.class);
                } else if (type == LAW_TYPE) {
                    return JsonUtils.getGson().fromJson(json, LawAccessory.class);
                } else if (type == MEDIA_TYPE) {
                    return JsonUtils.getGson().fromJson(json, MediaAccessory.class);
                } else if (type == ENGLISH_AUDIO_TYPE) {
                    return JsonUtils.getGson().fromJson(json, AudioAccessory.class);
                } else if (type == OPTION_SUB_TYPE) {
                    return JsonUtils.getGson().fromJson(json, OptionSubAccessory.class);
                } else if (type == WRITING_INFO_TYPE) {
                    return JsonUtils.getGson().fromJson(json, WritingAccessory.class);
                }
                return JsonUtils.getGson().fromJson(json, UnknownTypeAccessory.class);
            }
            catch (Throwable e) {
                // Wraps every failure, including errors raised while the concrete class is parsed,
                // so callers see a single exception type.
                throw new JsonParseException(e);
            }
        }
    }
}
