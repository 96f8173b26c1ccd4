/*
 * Shows the graded result of a writing question: the question text, the user's answer with
 * numbered suggestion badges inline, the score and comment, a card listing each suggestion, the
 * shared solution section and, when enabled, the user's note. renderSolution builds all of this
 * afresh inside contentView from a QuestionWithSolution supplied by the SolutionDataSource
 * delegate. buildSuggestionUbb turns the answer text and the suggestion offsets into UBB markup
 * and also fills the highlight ranges the answer view uses. Broadcasts for a newly fetched
 * solution or an updated note redraw the page or just the note view.
 */
package com.vallenix.android.uni.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.LawAccessory;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.ExpandableCardView;
import com.vallenix.android.ui.PopupMenu;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.data.question.solution.WritingAnalysis;
import com.vallenix.android.uni.fragment.base.BaseQuestionFragment;
import com.vallenix.android.uni.fragment.loaddata.KeypointFragment;
import com.vallenix.android.uni.fragment.loaddata.LawFragment;
import com.vallenix.android.uni.fragment.loaddata.TagFragment;
import com.vallenix.android.uni.ui.UniUbbView;
import com.vallenix.android.uni.ui.question.SolutionSectionNoteView;
import com.vallenix.android.uni.ui.question.SolutionView;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityLauncher2;
import unnamed.BadgeElement;
import unnamed.BroadcastRegistry;
import unnamed.ChineseNumbers;
import unnamed.CollectionUtils;
import unnamed.CourseManager;
import unnamed.DensityUtils;
import unnamed.GsonHelper;
import unnamed.IntRange;
import unnamed.LogUtils;
import unnamed.NumElement;
import unnamed.QuestionDataCache;
import unnamed.QuestionTypes;
import unnamed.SolutionIntent;
import unnamed.StatusBarUtils;
import unnamed.UbbElement2;
import unnamed.ViewHelper;

public class SolutionWritingFragment extends BaseQuestionFragment {
    private final static String CLASS_NAME = SolutionWritingFragment.class.getName();
    @BindView
    QuestionIndexView indexView;
    @BindView
    LinearLayout contentView;
    /**
     * Kept so an update.note broadcast can refresh the note in place without rebuilding the page;
     * it is assigned only when notes are enabled.
     */
    private SolutionSectionNoteView noteView;
    /**
     * Badge colors by suggestion type, stored without an alpha byte; buildSuggestionUbb adds one
     * for highlight ranges, and types missing from the map use the type 3 entry.
     */
    private static Map<Integer, Integer> scoreColors = new HashMap<>();

    static {
        // suggestion type -> badge color
        scoreColors.put(2, 0xFF430F);
        scoreColors.put(1, 0x3C7CFC);
        scoreColors.put(3, 0x4DD5BA);
    }

    @Override
    public void bindQuestion(int arrayIndex, Question solution) {
        // The question must be a QuestionWithSolution, or the cast throws.
        renderSolution(arrayIndex, (QuestionWithSolution) solution);
    }

    @Override
    public void refreshAnswer(Question solution) {
        // Passes refreshed data to onSolutionReady, an empty hook that subclasses can override.
        onSolutionReady((QuestionWithSolution) solution);
    }

    protected void onSolutionReady(QuestionWithSolution q) {

    }

    @Override
    public int getLayoutId() {
        return 2131493867;
    }

    /**
     * Supplies the solution, title, count and note setting; every lookup here is by arrayIndex.
     */
    UniSolutionFragment.SolutionDataSource solutionDelegate;

    @Override
    public Question getQuestion() {
        return getSolution();
    }

    public void setSolutionDelegate(UniSolutionFragment.SolutionDataSource solutionDelegate) {
        this.solutionDelegate = solutionDelegate;
    }

    protected QuestionWithSolution getSolution() {
        // Null while no data source is set.
        return solutionDelegate != null ? solutionDelegate.getQuestion(arrayIndex) : null;
    }

    @Override
    public void onQuestionMissing() {
        // Notifies the data source, when one is set, that this position was entered without its
        // question.
        if (solutionDelegate != null)
            solutionDelegate.onQuestionEntered(arrayIndex);
        LogUtils.warn(CLASS_NAME, "solutionFragmentDelegate is null");
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Adds the two actions handled in onBroadcast to those the base class listens for.
        return super.onCreateBroadcastConfig()
                .addListener("got.solution", this)
                .addListener("update.note", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.note")) {
            if (noteView != null) {
                // Re-reads the note from the cache for the current course and questionId and
                // updates only the note view.
                Note note = QuestionDataCache.getInstance().getNote(getCurrentCourseId(), questionId);
                noteView.setNote(note);
            }
        } else if (intent.getAction().equals("got.solution")) {
            SolutionIntent i = new SolutionIntent(intent);
            int qId = i.getQuestionId();
            // Solutions are broadcast for any question, so only a matching questionId with a live
            // view triggers a refresh.
            if (getView() != null && qId == questionId) {
                refreshQuestion();
            }
        } else {
            // Any other action is left to the base class.
            super.onBroadcast(intent);
        }
    }

    private int getCurrentCourseId() {
        return CourseManager.getInstance().getCurrentCourseId();
    }

    /**
     * Clears contentView first, so calling this again replaces the page rather than appending to
     * it. Views are added in this order: question text, answer card, suggestions card only when
     * the analysis has suggestions, solution section, then the note view.
     */
    protected void renderSolution(int arrayIndex, QuestionWithSolution solution) {

        this.indexView.bind(this.solutionDelegate.getTitle(), this.solutionDelegate.getArrayCount(), this.arrayIndex, false, false, QuestionIndexView.Mode.SOLUTION);
        int courseId = this.getCurrentCourseId();
        this.contentView.removeAllViews();

        // Both values are 15dp: hPadding is the side inset of the question text, and vMargin is
        // the gap above each card.
        int hPadding = DensityUtils.dpToPx(15.0F);
        int vMargin = DensityUtils.dpToPx(15.0F);

        UniUbbView ubbView = new UniUbbView(this.getContext());
        ubbView.setTextColorId(R.color.fb_black);
        ubbView.setTextSize(DensityUtils.dpToPx(16.0F));
        ubbView.setLineSpace(DensityUtils.dpToPx(10.0F));
        this.contentView.addView(ubbView);
        ViewHelper.setMargins(ubbView, hPadding, DensityUtils.dpToPx(20.0F), hPadding, 0);

        ubbView.setUbbWithIndex(courseId, solution.getContent());

        View userAnswerCard = this.createUserAnswerCard(solution);
        this.contentView.addView(userAnswerCard);
        ViewHelper.setMargins(userAnswerCard, 0, vMargin, 0, 0);

        List<WritingAnalysis.Suggestion> sugs = null;
        if (solution.getWritingAnalysis() != null)
            sugs = solution.getWritingAnalysis().suggestionLabels;
        // The suggestions card is added only when the label list is non-empty.
        if (!CollectionUtils.isEmpty(sugs)) {
            View suggestionsCard = this.createSuggestionsCard(solution);
            this.contentView.addView(suggestionsCard);
            ViewHelper.setMargins(suggestionsCard, 0, vMargin, 0, 0);
        }

        // Stays 0 when the fragment has no arguments or no paper.id entry, because Bundle.getInt
        // defaults to 0.
        int reportId = 0;
        if (getArguments() != null) {
            reportId = getArguments().getInt("paper.id");
        }

        // Tapping a keypoint, law or tag inside the solution section opens the matching detail
        // fragment.
        SolutionView.addSolutionSection(this.contentView, reportId, solution, this.arrayIndex, keypoint -> this.openKeypoint(keypoint), law -> this.openLaw(solution, law), (category) -> this.openTag(category));
        if (this.solutionDelegate.isNoteEnabled()) {
            // The note host reports the course id through getMaxWidth. Edit opens the cached note
            // when one exists with an id other than -1; otherwise it starts a new note for the
            // solution id.
            noteView = new SolutionSectionNoteView(this.getContext(),
                    new SolutionSectionNoteView.NoteHost() {
                        @Override
                        public void onEditClicked() {
                            int solutionId = solution.getId();
                            Note one = QuestionDataCache.getInstance().getNote(getMaxWidth(), solutionId);
                            if (one != null && one.getId() != -1)
                                ActivityLauncher2.openNoteEdit(SolutionWritingFragment.this.getActivity(), getMaxWidth(), one, null);
                            else
                                ActivityLauncher2.openNoteEdit(SolutionWritingFragment.this.getActivity(), getMaxWidth(), solutionId, null);
                        }

                        @Override
                        public int getMaxWidth() {
                            return courseId;
                        }
                    });
            // The initial note comes from the cache for this course and solution id.
            noteView.setNote(QuestionDataCache.getInstance().getNote(courseId, solution.getId()));
            contentView.addView(noteView);
        }
    }

    /**
     * Each open method shows a detail fragment through contextDelegate and then resets the
     * activity's title bar color.
     */
    private void openKeypoint(IdName keypoint) {
        Bundle justification = new Bundle();
        justification.putString("idName", keypoint.writeJson());
        contextDelegate.showFragment(KeypointFragment.class, KeypointFragment.createArguments(keypoint));
        StatusBarUtils.setTitleBarColor(getActivity());
    }

    private void openLaw(QuestionWithSolution solution, IdName law) {
        // The law fragment's arguments come from the LawAccessory found among the solution's
        // accessories.
        LawAccessory accessory = QuestionTypes.findAccessory(solution.getSolutionAccessories(), LawAccessory.class);
        contextDelegate.showFragment(LawFragment.class, LawFragment.createArguments(accessory));
        StatusBarUtils.setTitleBarColor(getActivity());
    }

    private void openTag(IdName category) {
        Bundle args = new Bundle();
        // The tag is passed as JSON under the idName key.
        args.putString("idName", GsonHelper.toJsonSafe(category));
        contextDelegate.showFragment(TagFragment.class, args);
        StatusBarUtils.setTitleBarColor(getActivity());
    }

    /**
     * Builds an expanded card for the user's answer. With no saved text it holds only a
     * placeholder TextView; otherwise it shows the annotated answer, the score out of the full
     * mark, and the comment when there is one.
     */
    private View createUserAnswerCard(final QuestionWithSolution solution) {
        ExpandableCardView cardView = new ExpandableCardView(this.getContext());
        String val = "";
        if (solution.getUserAnswer() != null && solution.getUserAnswer().getAnswer() != null) {
            // Assumes the stored answer is a WritingAnswer, as in the question view.
            val = ((WritingAnswer) solution.getUserAnswer().getAnswer()).getAnswer();
        }

        View content;
        if (CollectionUtils.isEmpty(val)) {
            content = LayoutInflater.from(this.getContext()).inflate(2131493866, null);
            // Here the inflated root is itself the TextView.
            TextView noAnswer = (TextView) content;
            noAnswer.setText("没有作答");
        } else {
            content = LayoutInflater.from(this.getContext()).inflate(2131493865, null);
            UbbView answerUbb = (UbbView) content.findViewById(R.id.answer_ubb);

            answerUbb.setTextColor(this.getResources().getColor(R.color.fb_black));
            final List<IntRange> marks = new ArrayList<>();
            // buildSuggestionUbb fills marks as a side effect, so setMarkList must come after it.
            // Without a writing analysis the answer is shown with no badges.
            WritingAnalysis analysis = solution.getWritingAnalysis();
            answerUbb.setUbb(buildSuggestionUbb(val, analysis != null ? analysis.suggestionLabels : null, marks));
            answerUbb.setMarkList(marks);
            // Clicks on any element of the answer go to onSuggestionClicked, which acts only on
            // badges.
            answerUbb.setElementClickListener((e) -> onSuggestionClicked(solution, answerUbb, e));

            TextView score = (TextView) content.findViewById(R.id.score);
            TextView fullmark = (TextView) content.findViewById(R.id.fullmark);
            if (analysis != null) {
                // Both values are floored: a score of 17.5 out of 20 shows as 17 and /20 followed
                // by the unit. Without an analysis the layout's own texts remain.
                score.setText("" + (int) Math.floor(analysis.score));
                fullmark.setText(String.format("/%s分", (int) Math.floor(analysis.fullMark)));
            }

            View labelView = content.findViewById(R.id.comment_label);
            TextView commentView = (TextView) content.findViewById(R.id.comment);
            String comment = analysis != null ? analysis.comment : null;
            // The comment label and comment text are hidden or shown together.
            if (CollectionUtils.isEmpty(comment)) {
                labelView.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                commentView.setVisibility(View.VISIBLE);
                commentView.setText(comment);
            }
        }

        cardView.setContent(content);
        cardView.setTitle("我的作答");
        cardView.expand();
        return cardView;
    }

    /**
     * Shows a popup with the title and text of the tapped badge's suggestion. The badge text is
     * the 1-based number written by buildSuggestionUbb, so badge 2 maps to suggestionLabels index
     * 1. Any other element returns false, leaving the click unhandled here.
     */
    private boolean onSuggestionClicked(QuestionWithSolution solution, UbbView answerUbb, UbbElement2 e) {
        if (!(e instanceof BadgeElement))
            return false;
        int idx = Integer.valueOf(((NumElement) e.getNode()).getRawText());
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        // Badges exist only when the answer was built from these same labels, so the analysis is
        // present whenever this line is reached.
        WritingAnalysis.Suggestion sug = solution.getWritingAnalysis().suggestionLabels.get(idx - 1);
        SpannableString stext = new SpannableString(String.format("%s：%s", sug.title, sug.suggestion));
        // The bold span covers the title plus the full-width colon after it; a 4-character title
        // makes the first 5 characters bold.
        stext.setSpan(new StyleSpan(Typeface.BOLD), 0, sug.title.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(stext);
        PopupMenu popup = new PopupMenu(getActivity());
        popup.setContent(textView);
        popup.setBgColor(0xE51F272F);
        // Anchors the popup to the rectangles the answer view reports for the tapped badge.
        popup.showAtRects(answerUbb.getElementRects(e));
        return true;
    }

    /**
     * Returns null when there is no analysis or no suggestions. Otherwise it returns an expanded
     * card with one view per suggestion in list order, each 15dp below the previous one.
     */
    private View createSuggestionsCard(QuestionWithSolution solution) {
        WritingAnalysis analysis = solution.getWritingAnalysis();
        if (CollectionUtils.isEmpty(analysis))
            return null;

        if (CollectionUtils.isEmpty(analysis.suggestionLabels))
            return null;

        ExpandableCardView cardView = new ExpandableCardView(this.getContext());

        int margin = DensityUtils.dpToPx(15.0F);

        LinearLayout panel = new LinearLayout(this.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < solution.getWritingAnalysis().suggestionLabels.size(); ++i) {
            View view = this.createSuggestionView(i, solution.getWritingAnalysis().suggestionLabels.get(i));
            panel.addView(view);
            ViewHelper.setMargins(view, 0, margin, 0, 0);
        }

        cardView.setContent(panel);
        cardView.setTitle("详细点评");
        cardView.expand();
        return cardView;
    }

    private View createSuggestionView(int index, WritingAnalysis.Suggestion suggestion) {
        View view = LayoutInflater.from(this.getContext()).inflate(2131493868, null);
        // Numbers are 1-based before conversion by ChineseNumbers, so index 0 is shown as the
        // conversion of 1.
        String title = String.format("%s. %s", ChineseNumbers.toChinese(Integer.valueOf(index + 1)), suggestion.title);
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(title);
        TextView suggestionTextView = (TextView) view.findViewById(R.id.suggestion);
        // An empty suggestion text or explanation hides its view instead of leaving a blank line.
        if (CollectionUtils.isEmpty(suggestion.suggestion)) {
            suggestionTextView.setVisibility(View.GONE);
        } else {
            suggestionTextView.setVisibility(View.VISIBLE);
            suggestionTextView.setText(suggestion.suggestion);
        }
        TextView explainTextView = (TextView) view.findViewById(R.id.explain);
        if (CollectionUtils.isEmpty(suggestion.explains)) {
            explainTextView.setVisibility(View.GONE);
        } else {
            explainTextView.setVisibility(View.VISIBLE);
            explainTextView.setText(trimTrailingNewline(suggestion.explains));
        }
        return view;
    }

    /**
     * Strips every trailing newline, one per recursive call: "ab" followed by two newlines becomes
     * "ab". An empty string is returned unchanged.
     */
    private static String trimTrailingNewline(String s) {
        int len = s.length();
        if (len > 0 && s.charAt(len - 1) == '\n')
            return trimTrailingNewline(s.substring(0, len - 1));
        return s;
    }

    /**
     * Wraps the answer in a [p] paragraph and inserts a numbered badge, colored by suggestion
     * type, after each suggestion's character range. Text between and after the ranges is copied
     * unchanged. Ranges are taken in list order, so the output reproduces the text only when they
     * are ascending and non-overlapping, and offsets beyond the text make substring throw. With no
     * suggestions the text is emitted as is and marks is left untouched.
     */
    public static String buildSuggestionUbb(String text, List<WritingAnalysis.Suggestion> suggestions, List<IntRange> marks) {
        StringBuffer ubb = new StringBuffer();
        ubb.append("[p]");
        if (CollectionUtils.isEmpty(suggestions)) {
            ubb.append(text);
        } else {
            int lastPos = 0;
            for (int i = 0; i < suggestions.size(); i++) {
                WritingAnalysis.Suggestion suggestion = suggestions.get(i);
                // Copies the gap since the end of the previous range, if there is one.
                if (lastPos < suggestion.startCharOffset) {
                    ubb.append(text.substring(lastPos, suggestion.startCharOffset));
                }

                ubb.append(text.substring(suggestion.startCharOffset, suggestion.endCharOffset));

                // Example: for text abcdef and one type 2 suggestion over offsets 1 to 3, the
                // result is [p]abc, then a badge numbered 1 with background-color:#ff430f, then
                // def and [/p].
                int color = scoreColors.get(3); // default color, type == 3
                if (scoreColors.containsKey(suggestion.type)) {
                    color = scoreColors.get(suggestion.type);
                }
                ubb.append(String.format("[num=id:%s,background-color:#%x]%s[/num]", i + 1, color, i + 1));

                if (marks != null) {
                    // Each mark covers the suggestion's range and carries the same 1-based number
                    // as its badge. Its count holds the badge color plus 0x19000000, for example
                    // 0x19FF430F for type 2.
                    IntRange m = new IntRange(suggestion.startCharOffset, suggestion.endCharOffset);
                    m.index = i + 1;
                    m.count = 0x19000000 + color;
                    marks.add(m);
                }

                // The tail of the text after the last range is appended only after the final
                // suggestion.
                if (i == suggestions.size() - 1 && suggestion.endCharOffset < text.length()) {
                    ubb.append(text.substring(suggestion.endCharOffset, text.length()));
                }
                lastPos = suggestion.endCharOffset;
            }
        }

        ubb.append("[/p]");
        return ubb.toString();
    }

}
