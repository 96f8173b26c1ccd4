package com.vallenix.android.uni.storage.table;

import com.vallenix.android.uni.logic.SolutionKeypointPrefetcher;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.GsonHelper;

/**
 * The keypoint list (id and name pairs) of one question of an exercise, stored as a JSON list.
 */
@DatabaseTable(tableName = "solution_keypoint")
public class SolutionKeypointBean extends KvBean {
    public SolutionKeypointBean() {
    }

    public SolutionKeypointBean(int courseId, int exerciseId, SolutionKeypointPrefetcher.SolutionKeypoints item) {
        this.key = genUniqKey(courseId, exerciseId, item.getQuestionId());
        this.value = GsonHelper.getGson().toJson(item.getIdNameList());
    }

    /** Course 1, exercise 20 and question 300 give "1_20_300"; the question id is always last. */
    public static String genUniqKey(int courseId, int exerciseId, int questionId) {
        return courseId + "_" + exerciseId + "_" + questionId;
    }

    public static int getQuestionIdFromKey(String key) {
        return Integer.parseInt(key.substring(key.lastIndexOf('_') + 1));
    }
}
