package com.vallenix.android.business.question.data;

import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.common.data.BaseData;

/**
 * Reading material shared by several questions: ubb content and its accessories.
 */
public class Material extends BaseData {
    public int id;
    public String content;
    public Accessory[] accessories;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public Accessory[] getAccessories() {
        return accessories;
    }

    public void setAccessories(Accessory[] accessories) {
        this.accessories = accessories;
    }

    /** True when there is neither content nor any accessory. */
    public boolean isEmpty() {
        return (content == null || content.trim().length() == 0)
                && (accessories == null || accessories.length == 0);
    }
}
