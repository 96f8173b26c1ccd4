package com.vallenix.android.essay.feature.smartcheck.data;

/**
 * The result of one question in an essay exercise report.
 */
public class AnswerReport extends com.vallenix.android.uni.data.question.report.AnswerReport {
}
