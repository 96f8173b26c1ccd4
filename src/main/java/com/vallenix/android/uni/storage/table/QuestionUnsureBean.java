package com.vallenix.android.uni.storage.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The per-user "unsure" flags of questions.
 */
@DatabaseTable(tableName = "question_unsure")
public class QuestionUnsureBean extends KvBean {
    public QuestionUnsureBean() {
    }
}
