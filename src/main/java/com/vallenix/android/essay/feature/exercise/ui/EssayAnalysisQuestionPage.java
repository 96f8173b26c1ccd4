/*
 * Question pager for the analysis screen. It swaps the base pager's adapter for an
 * AnalysisPagerAdapter and gives that adapter a shared UbbSelectionController. The base init calls
 * createAdapter and then setupPager, so the adapter exists when the pager is wired, and the
 * controller is created right after. Every data setter forwards to the adapter and calls
 * notifyDataSetChanged so the pages rebuild, and the controller is reset on every page change.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.essay.data.question.QuestionSolution;
import com.vallenix.android.essay.data.question.Source;
import com.vallenix.android.essay.data.question.UserAnswer;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionDiagnose;
import com.vallenix.android.module.vip.ui.VipVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnalysisPagerAdapter;
import unnamed.UbbSelectionController;

public class EssayAnalysisQuestionPage extends EssayBaseQuestionPage {
    public EssayAnalysisQuestionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EssayAnalysisQuestionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayAnalysisQuestionPage(Context context) {
        super(context);
    }

    /**
     * Shared by all pages; it is null until setupPager runs and is handed to the adapter in
     * setAnalysisData.
     */
    private UbbSelectionController ubbHandler;

    @Override
    protected void setupPager() {
        super.setupPager();
        // Requires the page's context to be an FbActivity; the cast fails otherwise.
        ubbHandler = new UbbSelectionController((FbActivity) getContext(), null);
    }

    @Override
    protected void onPageChanged(int index) {
        super.onPageChanged(index);
        // The null check guards against a page change delivered before the controller exists.
        if (ubbHandler != null) {
            ubbHandler.reset();
        }
    }
    @Override
    protected void createAdapter() {
        adapter = new AnalysisPagerAdapter(getContext());
    }

    public void setAnalysisData(int mode,
                                List<QuestionSolution> solutions,
                                HashMap<Long, UserAnswer> questionUserAnswers,
                                HashMap<Long, QuestionDiagnose> questionDiagnoses,
                                QuestionAnalysis[] questionAnalyses) {

        // The cast holds because createAdapter installs an AnalysisPagerAdapter. The handler is
        // set before the data, so pages rebuilt by the notify below receive it.
        AnalysisPagerAdapter adapter = (AnalysisPagerAdapter) this.adapter;
        adapter.setUbbHandler(ubbHandler);
        adapter.setMode(mode);
        adapter.setSolutions(solutions);
        adapter.setUserAnswers(questionUserAnswers);
        adapter.setDiagnoses(questionDiagnoses);
        adapter.setAnalyses(questionAnalyses);
        adapter.notifyDataSetChanged();
    }

    public void setVideoInfos(Map<Long, VipVideoView.VideoInfo> videoInfoMap) {
        ((AnalysisPagerAdapter) this.adapter).setVideoInfos(videoInfoMap);
        adapter.notifyDataSetChanged();
    }

    public void setVideoInfosForIndex(Map<Long, VipVideoView.VideoInfo> videoInfoMap, final int index) {
        ((AnalysisPagerAdapter) this.adapter).setVideoInfos(videoInfoMap, index);
        adapter.notifyDataSetChanged();
    }

    public void setSources(Map<Long, Source> sourceMap) {
        ((AnalysisPagerAdapter) this.adapter).setSources(sourceMap);
        adapter.notifyDataSetChanged();
    }

}
