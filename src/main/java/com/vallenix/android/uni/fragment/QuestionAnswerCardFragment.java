/*
 * Shows the answer card for a set of questions grouped into chapters, with a timer and a submit
 * button. AnswerCardChapterProvider adapts a chapter array to the base host API: counts and names
 * come from getChapters()[index], and attachTo installs the provider as the fragment's host.
 * Submit casts the host back to the provider, calls onSubmit and records an analytics event. An
 * "update.answer" broadcast refreshes the card, and other actions go to the base class.
 */
package com.vallenix.android.uni.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.common.annotation.ViewId;
import com.live.puzzle.R;

import unnamed.BroadcastRegistry;
import unnamed.TimeUtils;
import unnamed.UmengStatistics;

/**
 * 显示答题卡的fragment。
 */
public class QuestionAnswerCardFragment extends BaseAnswerCardFragment implements BroadcastRegistry.BroadcastListener {
    public static abstract class AnswerCardChapterProvider extends BaseAnswerCardFragment.AnswerCardHost {
        @Override
        public int getQuestionCount(int chapterIndex) {
            // chapterIndex must lie within the chapter array, or the lookup throws
            // ArrayIndexOutOfBoundsException.
            return getChapters()[chapterIndex].getQuestionCount();
        }

        @Override
        public String getSectionName(int chapterIndex) {
            return getChapters()[chapterIndex].getName();
        }

        @Override
        public int getCurrentIndex() {
            // Reports the chapter count itself, so three chapters give 3, one past the last valid
            // chapter index.
            return getChapters().length;
        }

        public boolean isFinishable() {
            return true;
        }

        public void attachTo(QuestionAnswerCardFragment fragment) {
            fragment.setHost(this);
        }

        public abstract Chapter[] getChapters();

        public abstract boolean hasNextChapter();

        public abstract void onSubmit();
    }

    @ViewId(R.id.time_container) protected ViewGroup timeContainer;
    @ViewId(R.id.txt_time) protected TextView timeView;
    @ViewId(R.id.commit) protected Button commitBtn;

    @Override
    protected int getLayoutId() {
        return 2131493377;
    }

    public void updateTime(int seconds) {
        timeView.setText(TimeUtils.formatHourMinute(seconds));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be an AnswerCardChapterProvider, for example one installed through
                // attachTo. Any other host type makes this cast throw ClassCastException.
                AnswerCardChapterProvider chapterProvider = (AnswerCardChapterProvider) host;
                chapterProvider.onSubmit();
                UmengStatistics.getInstance().trackEvent(getActivity(), "fb_question_sheet_submit");
            }
        });
        nameView.setBackgroundResource(2131100340);
        nameView.setTextColor(getResources().getColor(R.color.text_content));
        commitBtn.setBackgroundResource(R.color.bg_btn);
        commitBtn.setTextColor(getResources().getColor(R.color.text_btn));
        timeView.setBackgroundResource(2131232926);
        timeView.setTextColor(getResources().getColor(R.color.bar_time));
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Adds "update.answer" to the base class's broadcast configuration, so onBroadcast below
        // receives it.
        return super.onCreateBroadcastConfig().addListener("update.answer", this).setCounts(2, 4);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.answer")) {
            refreshAnswerCard();
        } else {
            super.onBroadcast(intent);
        }
    }
}
