/*
 * Holds an old and a new capacity and turns each into a ratio of a fixed maximum of 1000, capped
 * at 1 from above.
 */
package com.vallenix.android.training_camp.home;

import com.vallenix.android.common.data.BaseData;

/**
 * 大营的营能量变化。
 */
public class CampCapacityChange extends BaseData {

    private static final int MAX_CAPACITY = 1000;

    private int capacity;
    private int oldCapacity;
    private String name;

    public String getName() {
        return name;
    }

    public float getOldCapacityRatio() {
        // Multiplying by 1f forces float division: 250 gives 0.25, while 1500 is capped to 1.
        return Math.min(1f, oldCapacity * 1f / MAX_CAPACITY);
    }

    public float getCapacityRatio() {
        return Math.min(1f, capacity * 1f / MAX_CAPACITY);
    }
}
