/*
 * Keeps an Exercise as a KvBean row in the exercise table. The key is scoped to the current user
 * and a prefix, and the value is the Exercise serialized to JSON by Gson.
 */
package com.vallenix.android.module.question.bean;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.uni.storage.table.KvBean;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.GsonHolder;
import unnamed.UserSession;

@DatabaseTable(tableName = "exercise")
public class ExerciseBean extends KvBean {
    public ExerciseBean() {
    }

    public ExerciseBean(String prefix, Exercise exercise) {
        this.key = genUniKey(prefix, exercise.getId());
        this.value = GsonHolder.getGson().toJson(exercise);
    }

    /**
     * Joins user id, prefix and exercise id with underscores; for user 42, prefix "wrong" and id 7
     * the key is "42_wrong_7".
     */
    public static String genUniKey(String prefix, int exerciseId) {
        return String.format("%s_%s_%s",
                UserSession.getInstance().getUserId(),
                prefix,
                exerciseId);
    }
}
