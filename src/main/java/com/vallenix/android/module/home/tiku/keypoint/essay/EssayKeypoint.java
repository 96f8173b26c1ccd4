/*
 * A Keypoint that also carries one EssayCategory, held in a private field and exposed through a
 * plain getter and setter.
 */
package com.vallenix.android.module.home.tiku.keypoint.essay;

import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.uni.data.Keypoint;

public class EssayKeypoint extends Keypoint{

    private EssayCategory essayCategory;

    public EssayCategory getEssayCategory() {
        return essayCategory;
    }

    public void setEssayCategory(EssayCategory essayCategory) {
        this.essayCategory = essayCategory;
    }
}
