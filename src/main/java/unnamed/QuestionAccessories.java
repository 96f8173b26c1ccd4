package unnamed;

import com.google.gson.JsonObject;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.TranslationAccessory;
import com.vallenix.android.uni.data.question.NameDesc;

/**
 * Lookups in a question's accessories.
 */
public class QuestionAccessories {

    /** The question's accessories; null for a null question. */
    public static Accessory[] getAccessories(Question question) {
        return question == null ? null : question.getAccessories();
    }

    /** The first translation accessory, or null. */
    public static TranslationAccessory getTranslationAccessory(Accessory[] accessories) {
        if (accessories == null) {
            return null;
        }
        for (Accessory accessory : accessories) {
            if (accessory instanceof TranslationAccessory) {
                return (TranslationAccessory) accessory;
            }
        }
        return null;
    }

    /**
     * One entry per word with its translation, paired by index; words without a translation get
     * an empty one. Null or no words give an empty array.
     */
    public static NameDesc[] getNameDescs(TranslationAccessory accessory) {
        if (accessory == null || accessory.getWords() == null) {
            return new NameDesc[0];
        }
        String[] words = accessory.getWords();
        String[] transWords = accessory.getTransWords();
        NameDesc[] result = new NameDesc[words.length];
        for (int i = 0; i < words.length; i++) {
            JsonObject json = new JsonObject();
            json.addProperty("name", words[i]);
            json.addProperty("desc", transWords != null && i < transWords.length ? transWords[i] : "");
            result[i] = GsonHelper.getGson().fromJson(json, NameDesc.class);
        }
        return result;
    }
}
