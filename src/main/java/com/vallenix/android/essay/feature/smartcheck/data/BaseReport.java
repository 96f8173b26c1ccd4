package com.vallenix.android.essay.feature.smartcheck.data;

/**
 * Fields shared by essay exercise reports; K is the keypoint report type.
 */
public abstract class BaseReport<K extends BaseKeypointReport<?>>
        extends com.vallenix.android.uni.data.question.report.BaseReport<K> {
}
