/*
 * Attachment carrying a translated text plus two word arrays. It does not override getType, so the
 * type it reports is the inherited field, filled by deserialization or setType.
 */
package com.vallenix.android.business.question.data.accessory;

public class TranslationAccessory extends Accessory {

    private String translation;

    private String[] words;

    private String[] transWords;

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String[] getWords() {
        return words;
    }

    public void setWords(String[] words) {
        this.words = words;
    }

    public String[] getTransWords() {
        return transWords;
    }

    public void setTransWords(String[] transWords) {
        this.transWords = transWords;
    }
}
