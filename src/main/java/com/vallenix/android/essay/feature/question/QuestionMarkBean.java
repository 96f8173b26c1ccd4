/*
 * Maps the inherited BaseMarkBean fields onto the OrmLite table question_mark, adding no fields of
 * its own.
 */
package com.vallenix.android.essay.feature.question;

import com.j256.ormlite.table.DatabaseTable;

import unnamed.BaseMarkBean;

@DatabaseTable(tableName = "question_mark")
public class QuestionMarkBean extends BaseMarkBean {
}
