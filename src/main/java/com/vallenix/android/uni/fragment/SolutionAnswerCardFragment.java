/*
 * Answer card for solutions whose host is backed by an array of Chapter: ChapterDelegate answers
 * the card's section names and question counts by indexing that array with the section index.
 */
package com.vallenix.android.uni.fragment;

import android.widget.TextView;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.common.annotation.ViewId;

public class SolutionAnswerCardFragment extends BaseAnswerCardFragment {
    @ViewId(2131298471)
    private TextView nameView;

    @Override
    protected int getLayoutId() {
        return 2131493380;
    }

    public abstract static class ChapterDelegate extends BaseAnswerCardFragment.AnswerCardHost {
        /**
         * Registers this delegate as the host the fragment reads from.
         */
        public void attachTo(SolutionAnswerCardFragment fragment) {
            fragment.setHost(this);
        }

        @Override
        public int getQuestionCount(int sheetIndex) {
            return this.getChapters()[sheetIndex].getQuestionCount();
        }

        @Override
        public String getSectionName(int index) {
            return this.getChapters()[index].getName();
        }

        @Override
        public int getCurrentIndex() {
            return this.getChapters().length;
        }

        public abstract Chapter[] getChapters();
    }
}
