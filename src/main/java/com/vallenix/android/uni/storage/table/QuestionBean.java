/*
 * Row of the question table built from a Question. The key joins the quiz and question ids, and
 * the value is the question serialized with GsonHelper.getDoubleGson().
 */
package com.vallenix.android.uni.storage.table;

import com.vallenix.android.business.question.data.Question;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.CacheExporter;
import unnamed.CachePersister;
import unnamed.GsonHelper;

/**
 * A cached question, stored as JSON under quiz_questionId.
 */
@DatabaseTable(tableName = "question")
public class QuestionBean extends KvBean implements CachePersister, CacheExporter {
    /**
     * No-argument constructor that ORMLite uses when it loads rows.
     */
    public QuestionBean() {
    }

    public QuestionBean(int quiz, Question question) {
        this.key = genUniqKey(quiz, question.getId());
        this.value = GsonHelper.getDoubleGson().toJson(question);
    }

    /** Quiz 2 and question 42 give "2_42". */
    public static String genUniqKey(int quiz, int questionId) {
        return quiz + "_" + questionId;
    }
}
