/*
 * Collects spec options into a request whose "labels" list holds them. make adds the given item
 * objects themselves, not copies, to a fresh request, and input that CollectionUtils.isEmpty
 * reports as empty gives a request with an empty list.
 */
package com.vallenix.android.ke.detail.spec;

import com.vallenix.android.common.data.BaseData;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;

public class SpecRequest extends BaseData {
    private List<SpecItem> labels;

    public SpecRequest() {
        this.labels = new LinkedList<>();
    }

    public void add(SpecItem item) {
        labels.add(item);
    }

    public static SpecRequest make(List<SpecItem> specItems) {
        SpecRequest request = new SpecRequest();
        if (CollectionUtils.isEmpty(specItems)) {
            return request;
        }
        for (SpecItem item : specItems) {
            request.add(item);
        }

        return request;
    }
}
