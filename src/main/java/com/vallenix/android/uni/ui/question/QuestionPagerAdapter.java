/*
 * Turns a question sheet into an ordered list of pager pages and creates the fragment for each
 * page on demand. The constructor runs buildPages once. That call reads the sheet from the
 * provider and fills pageItems plus a question-to-page map. getItem and getCount read only that
 * array, so the page list is fixed for the adapter's lifetime. Chapter, question and writing pages
 * get their fragments from the provider's hosts and delegates, and an answer card page always
 * closes the list. The query methods translate between pager positions and question indexes using
 * the same two structures.
 */
package com.vallenix.android.uni.ui.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.uni.fragment.BaseAnswerCardFragment;
import com.vallenix.android.uni.fragment.QuestionAnswerCardFragment;
import com.vallenix.android.uni.fragment.QuestionWritingFragment;
import com.vallenix.android.uni.fragment.TextTipFragment;
import com.vallenix.android.uni.fragment.UniQuestionFragment;
import com.vallenix.android.uni.fragment.base.BaseQuestionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ChapterUtils;
import androidx.fragment.app.FragmentManager;
import unnamed.QuestionSheet;
import unnamed.QuestionTypes;
import unnamed.ViewPagerFragmentAdapter;

public class QuestionPagerAdapter extends ViewPagerFragmentAdapter{

    /**
     * One page slot: its kind plus the two ints that the matching create method needs. The fields
     * are set once in the constructor and never changed.
     */
    static class PageItem {
        private PageType pageType;

        /**
         * Question index for question pages, chapter index for chapter pages.
         */
        private int index;

        /**
         * Question id for question pages, -1 for chapter and answer card pages.
         */
        private int value;

        public PageItem(PageType pageType, int index, int value) {
            this.pageType = pageType;
            this.index = index;
            this.value = value;
        }
    }

    /**
     * Supplies the sheet data and the host or delegate objects handed to each created fragment.
     * getItem calls it every time a fragment is built, not only during construction.
     */
    public interface QuestionFragmentProvider {
        QuestionSheet getExerciseData();

        UniQuestionFragment.QuestionHost getQuestionFragmentFactory();

        QuestionWritingFragment.Delegate getWritingFactory();
        
        BaseAnswerCardFragment.AnswerCardHost getAnswerCardFactory();
    }

    static enum PageType{
        Chapter,
        Question,
        WritingQuestion,
        Answercard
    }

    /**
     * Built once by buildPages; a pager position is an index into this array, so getCount is its
     * length.
     */
    private PageItem[] pageItems;
    /**
     * Maps a question index (position in the sheet's question id array) to its pager position.
     * Chapter pages shift these, so the two differ whenever chapter pages exist.
     */
    private Map<Integer, Integer> questionPageIndex;

    private int pageMode;
    private QuestionFragmentProvider dataProvider;

    public QuestionPagerAdapter(FragmentManager fm, int pageMode, int[] questionTypes, QuestionFragmentProvider dataProvider) {
        super(fm);
        this.pageMode = pageMode;
        this.dataProvider = dataProvider;

        buildPages(questionTypes);
    }


    /**
     * questionTypes is read at the same index as questionIds, so it needs at least as many
     * entries. Example with chapter pages on, questions 0 and 1 in chapter 0 and question 2 in
     * chapter 1: pages become Chapter0, Q0, Q1, Chapter1, Q2, Answercard, and the map holds 0→1,
     * 1→2, 2→4.
     */
    private void buildPages(int[] questionTypes) {
        QuestionSheet data = dataProvider.getExerciseData();
        Sheet sheet =  data.getExercise().getSheet();
        int[] questionIds = data.getQuestionIds();
        // sheet types 1 and 2 get a chapter page before the questions of each chapter
        boolean showChapterPage = sheet.getType() == 1
                || sheet.getType() == 2;

        List<PageItem> items = new ArrayList<PageItem>();
        questionPageIndex = new HashMap<Integer, Integer>();
        Set<Integer> processedChapters = new HashSet<>();

        for (int i = 0; i < questionIds.length; i++) {
            int chapterIndex = ChapterUtils.findChapterIndex(data.getChapters(), i);
            // processedChapters keeps each chapter to one page, placed before the first question
            // found in it. A chapter index that turns up again later adds nothing.
            if (showChapterPage && !processedChapters.contains(chapterIndex)) {
                processedChapters.add(chapterIndex);
                items.add(new PageItem(PageType.Chapter, chapterIndex, -1));
            }

            // Writing types get their own page kind so getItem builds a writing fragment instead
            // of the usual question fragment.
            if (QuestionTypes.isWritingType(questionTypes[i])) {
                items.add(new PageItem(PageType.WritingQuestion, i, questionIds[i]));
            } else {
                items.add(new PageItem(PageType.Question, i, questionIds[i]));
            }
            // Records the page just added, which is the question page and not a chapter page
            // inserted before it.
            questionPageIndex.put(i, items.size() - 1);
        }
        // The answer card is appended after every question, so it is always the last position; its
        // index and value are unused.
        items.add(new PageItem(PageType.Answercard, 0, -1));
        pageItems = items.toArray(new PageItem[items.size()]);
    }

    /**
     * Writing pages return false here; getQuestionIndex is the check that covers both question
     * kinds.
     */
    public boolean isQuestionPage(int position) {
        return pageItems[position].pageType == PageType.Question;
    }

    public boolean isChapterPage(int position) {
        return pageItems[position].pageType == PageType.Chapter;
    }

    public boolean isAnswerCardPage(int position) {
        return pageItems[position].pageType == PageType.Answercard;
    }

    /**
     * The questionIndex must lie in 0 to questionCount-1. Any other index has no entry, and
     * unboxing the null result throws NullPointerException.
     */
    public int getQuestionPage(int questionIndex) {
        return questionPageIndex.get(questionIndex);
    }

    /**
     * Returns -1 for chapter and answer card pages, otherwise the question index stored when the
     * page was built.
     */
    public int getQuestionIndex(int pageIndex) {
        if (pageItems[pageIndex].pageType != PageType.Question && pageItems[pageIndex].pageType != PageType.WritingQuestion) {
            return -1;
        }
        return pageItems[pageIndex].index;
    }

    /**
     * Dispatches on the page kind. For both question kinds, item.value is the question id and
     * item.index is the question index.
     */
    @Override
    public Fragment getItem(int position) {
        PageItem item = pageItems[position];
        if (item.pageType == PageType.Chapter) {
            return createChapterFragment(item.index);
        } else if (item.pageType == PageType.Answercard) {
            return createAnswerCardFragment();
        } else if (item.pageType == PageType.WritingQuestion) {
            return createWritingFragment(item.value, item.index, pageMode);
        } else {
            return createQuestionFragment(item.value, item.index, pageMode);
        }
    }

    private QuestionWritingFragment createWritingFragment(int questionId, int questionIndex, int pageMode) {
        return QuestionWritingFragment.newInstance(pageMode, questionId, questionIndex, dataProvider.getWritingFactory());
    }

    private BaseQuestionFragment<?> createQuestionFragment(int questionId, int questionIndex, int pageMode){
        return UniQuestionFragment.newInstance(questionId, questionIndex, pageMode, dataProvider.getQuestionFragmentFactory());
    }

    /**
     * Chapter intro page; title and desc go into the arguments bundle, so they survive fragment
     * recreation. createContentView only defers to the parent.
     */
    public static class ChapterTipFragment extends TextTipFragment {
        public static ChapterTipFragment newInstance(String title, String desc) {
            ChapterTipFragment f = new ChapterTipFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("desc", desc);
            f.setArguments(args);
            return f;
        }

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return super.createContentView(inflater, container, savedInstanceState);
        }
    }

    /**
     * chapterIndex comes from ChapterUtils.findChapterIndex and must be a valid index into
     * getChapters().
     */
    private ChapterTipFragment createChapterFragment(int chapterIndex) {
        // Chapters are fetched from the provider again at creation time, so this array must still
        // match the indexes that buildPages found.
        Chapter[] chapters = dataProvider.getExerciseData().getChapters();
        String desc = chapters[chapterIndex].getDesc();
        return ChapterTipFragment.newInstance(chapters[chapterIndex].getName(), desc);
    }

    private QuestionAnswerCardFragment createAnswerCardFragment() {
        QuestionAnswerCardFragment answerCardFragment = new QuestionAnswerCardFragment();
        // The provider's answer card host binds itself to the new fragment before the pager
        // receives it.
        dataProvider.getAnswerCardFactory().bindTo(answerCardFragment);

        return answerCardFragment;
    }

    @Override
    public int getCount() {
        return pageItems.length;
    }
}
