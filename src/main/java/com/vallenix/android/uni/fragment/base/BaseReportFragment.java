/*
 * Base for report pages: it keeps the report of type REPORT in a field for subclasses and inflates
 * the content from the subclass's layout id without attaching it to the container.
 */
package com.vallenix.android.uni.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.uni.data.question.report.BaseReport;

public abstract class BaseReportFragment<REPORT extends BaseReport<?>> extends BaseCourseFragment {
    protected REPORT report;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();
}
