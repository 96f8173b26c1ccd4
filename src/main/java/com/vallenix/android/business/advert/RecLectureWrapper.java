package com.vallenix.android.business.advert;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * Response of the lecture recommendation api: the recommended lectures, best first.
 */
public class RecLectureWrapper extends BaseData {
    private List<RecLecture> items;

    public List<RecLecture> getItems() {
        return items;
    }
}
