/*
 * Base for pages that show one question. onActivityCreated fills questionId, arrayIndex and
 * exerciseId from the arguments while they still hold their defaults, then binds the question from
 * getQuestion, or shows the loading view and calls onQuestionMissing when none is available;
 * refreshQuestion later binds it. The "update.answer" broadcast triggers refreshAnswer for the
 * matching page or for all pages. Static helpers resume or pause audio in the material and
 * question panels, and ubbViews collects rich-text views that subclasses register.
 */
package com.vallenix.android.uni.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.uni.ui.UniUbbView;
import com.vallenix.android.uni.ui.question.MaterialWrapper;
import com.vallenix.android.uni.ui.question.QuestionPanel;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.LinkedList;
import java.util.List;

import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.FormulaImagePreloader;
import unnamed.LogUtils;

public abstract class BaseQuestionFragment<T extends Question> extends FbFragment
        implements BroadcastRegistry.BroadcastListener {
    /**
     * Position of this page, compared with the "arrayIndex" extra of answer-update broadcasts to
     * decide whether this page refreshes.
     */
    public int arrayIndex;
    protected int questionId;
    /**
     * -1 marks the id as not yet set, so a value assigned before onActivityCreated is kept rather
     * than taken from the arguments.
     */
    protected int exerciseId = -1;
    protected List<UniUbbView> ubbViews;
    protected FormulaImagePreloader questionHelper;

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments only fill fields still at their defaults (0, 0 and -1); a field assigned
        // directly beforehand keeps its value.
        if (questionId == 0 && getArguments() != null && getArguments().containsKey("questionId")) {
            questionId = getArguments().getInt("questionId");
        }
        if (arrayIndex == 0 && getArguments() != null && getArguments().containsKey("arrayIndex")) {
            arrayIndex = getArguments().getInt("arrayIndex");
        }
        if (exerciseId == -1 && getArguments() != null && getArguments().containsKey("exerciseId")) {
            exerciseId = getArguments().getInt("exerciseId");
        }

        T question = getQuestion();
        if (question != null) {
            bindQuestion(exerciseId, question);
        } else {
            showLoadingView();
            onQuestionMissing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.d("page", getClass().getSimpleName());
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener("update.answer", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if ("update.answer".equals(intent.getAction())) {
            // A missing extra yields -1; -100 refreshes every page, while for example 3 refreshes
            // only the page whose arrayIndex is 3.
            int alterArrayIndex = intent.getIntExtra("arrayIndex", -1);
            if (alterArrayIndex == arrayIndex || alterArrayIndex == -100 ) {
                refreshAnswer(getQuestion());
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract T getQuestion();

    /**
     * 加载数据
     *
     * @param exerciseId 业务id
     * @param question   相关question
     */
    protected abstract void bindQuestion(int exerciseId, T question);

    /**
     * 刷新答题情况
     */
    protected abstract void refreshAnswer(T question);

    protected abstract void onQuestionMissing();

    protected void addUbbView(UniUbbView uniUbbView) {
        if (uniUbbView == null) {
            return;
        }
        // The list is created lazily on the first add; an existing empty list is also replaced by
        // a new one.
        if (CollectionUtils2.isEmpty(ubbViews)) {
            ubbViews = new LinkedList<>();
        }
        ubbViews.add(uniUbbView);
    }

    protected void addUbbViews(List<UniUbbView> uniUbbViews) {
        // A null or empty input adds nothing and leaves ubbViews untouched.
        if (CollectionUtils2.isEmpty(uniUbbViews)) {
            return;
        }
        if (CollectionUtils2.isEmpty(ubbViews)) {
            ubbViews = new LinkedList<>();
        }
        ubbViews.addAll(uniUbbViews);
    }

    /**
     * 刷新试题
     */
    protected void refreshQuestion() {
        // Hides the loading view that onActivityCreated showed for a missing question; if the
        // question is still missing, an error is logged and nothing is bound.
        hideLoadingView();
        T question = getQuestion();
        if (question == null) {
            LogUtils.error(this, "question is null");
            return;
        }
        bindQuestion(exerciseId, question);
    }

    /**
     * 若当前音频属于本题则继续播放，否则清除当前音频标记
     */
    protected static void stopAudio(MaterialWrapper materialWrapper, QuestionPanel questionPanel) {
        FbAudioView audioView = null;
        if (materialWrapper != null && materialWrapper.getAudioView() != null) {
            audioView = materialWrapper.getAudioView();
            audioView.restoreProgress();
        }
        // When both views exist, the question panel's audio view takes precedence over the
        // material's, though the material view's progress has already been restored.
        if (questionPanel != null && questionPanel.getAudioView() != null) {
            audioView = questionPanel.getAudioView();
        }
        if (audioView != null && audioView.isAudioUrl(FbAudioView.AudioPlayerManager.getInstance().getCurrentTag())) {
            audioView.play();
        } else {
            FbAudioView.AudioPlayerManager.getInstance().setCurrentTag((String) null);
        }
    }

    /**
     * 暂停播放音频
     */
    protected static void pauseAudio(MaterialWrapper materialWrapper, QuestionPanel questionPanel) {
        if (materialWrapper != null && materialWrapper.getAudioView() != null) {
            // Both views are paused when present, with no check of which one is currently playing.
            materialWrapper.getAudioView().pause(false);
        }
        if (questionPanel != null && questionPanel.getAudioView() != null) {
            questionPanel.getAudioView().pause(false);
        }
    }
}
