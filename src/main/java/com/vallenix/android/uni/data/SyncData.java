/*
 * Groups one SyncItem per kind of cached data: all data, questions, keypoints, keypoint trees,
 * courses and paper lists. Only getters exist, so values come solely from decoding. A field the
 * server left out stays null, so callers check it before reading discard or diff.
 */
package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * What changed on the server since a course's global version, per kind of cached data.
 */
public class SyncData extends BaseData {
    private SyncItem allData;
    private SyncItem questionData;
    private SyncItem keypointData;
    private SyncItem keypointTreeData;
    private SyncItem courseData;
    private SyncItem paperListData;

    public SyncItem getAllData() {
        return allData;
    }

    public SyncItem getQuestionData() {
        return questionData;
    }

    public SyncItem getKeypointData() {
        return keypointData;
    }

    public SyncItem getKeypointTreeData() {
        return keypointTreeData;
    }

    public SyncItem getCourseData() {
        return courseData;
    }

    public SyncItem getPaperListData() {
        return paperListData;
    }
}
