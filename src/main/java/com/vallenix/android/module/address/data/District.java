package com.vallenix.android.module.address.data;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the region tree: province, city or district, with the regions under it.
 */
public class District extends BaseData {
    private Value value;
    private List<District> children;

    public Value getValue() {
        return value;
    }

    /**
     * Never null: a leaf has an empty list.
     */
    public List<District> getChildren() {
        return children != null ? children : new ArrayList<District>();
    }

    public static class Value extends BaseData {
        private String name;

        public String getName() {
            return name;
        }
    }
}
