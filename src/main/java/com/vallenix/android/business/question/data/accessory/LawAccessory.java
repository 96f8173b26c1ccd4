/*
 * Attachment listing primary and secondary legal references for a question; each array stays null
 * until set or deserialized.
 */
package com.vallenix.android.business.question.data.accessory;

import com.vallenix.android.business.question.data.Law;

public class LawAccessory extends Accessory {
    //主要法律依据
    private Law[] primary;

    //相关法律依据
    private Law[] second;

    public Law[] getPrimary() {
        return primary;
    }

    public void setPrimary(Law[] primary) {
        this.primary = primary;
    }

    public Law[] getSecond() {
        return second;
    }

    public void setSecond(Law[] second) {
        this.second = second;
    }

    /**
     * Fixed to LAW_TYPE regardless of the stored type field.
     */
    @Override
    public int getType() {
        return LAW_TYPE;
    }
}
