package com.vallenix.android.uni.storage.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Questions the user marked as unsure while answering, keyed per exercise and question.
 */
@DatabaseTable(tableName = "question_unsure")
public class QuestionUnsureBean extends KvBean {
    public QuestionUnsureBean() {
    }
}
