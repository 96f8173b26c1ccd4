package com.vallenix.android.shenlun.trainingcamp.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.question.common.fragment.BaseAnswerCardFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources6;
import unnamed.BaseDialog;
import unnamed.FragmentUtils;
import unnamed.QuestionHost;
import unnamed.Result;
import unnamed.SolutionViewModel2;
import unnamed.StatusBarUtils2;
import unnamed.TimeFormatUtils;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;

/**
 * 答题卡
 *
 */
public class AnswerCardFragment extends BaseAnswerCardFragment {

    @BindView
    RecyclerView recyclerView;
    @BindView
    View submitView;

    @BindView
    View titleBar;

    @BindView
    View timerBar;
    @BindView
    TextView timerView;

    private SolutionViewModel2 viewModel;

    private boolean embedded = false;

    /**
     * The embedded flag is the only argument. When true, the card hides its own title and timer
     * bars and does not enter fullscreen.
     */
    public static AnswerCardFragment newInstance(boolean embedded) {
        AnswerCardFragment fragment = new AnswerCardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key.fragment.embedded", embedded);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources6.layout.question_answer_card_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments take precedence over saved state. If neither holds the key, embedded stays
        // false.
        Bundle data = this.getArguments() != null ? this.getArguments() : savedInstanceState;
        if (data != null && data.containsKey("key.fragment.embedded")) {
            embedded = data.getBoolean("key.fragment.embedded");
        }

        titleBar.setVisibility(embedded ? View.GONE : View.VISIBLE);
        timerBar.setVisibility(embedded ? View.GONE : View.VISIBLE);

        if (embedded) {
            // While embedded, the base class back-press listener is removed, so back presses are
            // not handled by this card.
            contextDelegate.removeBackPressedCallback(backPressListener);
        } else {
            StatusBarUtils2.enterFullScreen(getActivity().getWindow());
        }

        // The view model is scoped to the activity, so the card shares the timer, answers and
        // exercise with the question pages.
        viewModel = ViewModelProviders.of(getActivity()).get(SolutionViewModel2.class);
        viewModel.getAnswerCounter().getSeconds().observe(this, this::updateTimer);
        // If the exercise is already loaded, the card is built now. Otherwise it is built on the
        // first successful status.
        if (viewModel.exercise != null) {
            exitWithAnimation();
        } else {
            viewModel.getStateLiveData().observe(this, this::onStatusChanged);
        }
    }

    private void updateTimer(Integer elapsed) {
        timerView.setText(TimeFormatUtils.formatDuration(elapsed));
    }

    private void onStatusChanged(Result result) {
        if (result.isSuccess()) {
            exitWithAnimation();
        }
    }

    @Override
    public void onDestroy() {

        // This runs whether or not fullscreen was entered in onActivityCreated.
        StatusBarUtils2.exitFullScreen(getActivity().getWindow());
        super.onDestroy();
    }

    /**
     * Wires the click handlers and builds the card. It then observes each question's answer, so
     * that question's cell follows later edits.
     */
    private void exitWithAnimation() {
        submitView.setOnClickListener(this::onSubmitClick);
        timerBar.setOnClickListener(this::onTimerBarClick);
        setupAnswerCardGrid();

        for (Question question : viewModel.getQuestions()) {
            viewModel.getAnswerLiveData(question.id).observe(this, answer -> updateCardItem(question, answer));
        }
    }

    private void onSubmitClick(View view) {
        // If any question is unanswered, a confirmation dialog is shown first, and only its
        // positive button submits.
        if (viewModel.isAllAnswered()) {
            submit();
        } else {
            new AlertDialog.AlertDialogBuilder(getActivity()).setManager(getDialogManager()).setMessage("你还有题目未完成，确定交卷吗？").setListener(new AlertDialog.ButtonListener() {
                @Override
                public void onPositiveClick() {
                    submit();
                }
            }).build().show();
        }
    }

    private void onTimerBarClick(View view) {
        // The timer stays paused while the rest dialog is shown, and dismissing the dialog resumes
        // it.
        viewModel.getAnswerCounter().stop();
        int total = viewModel.getQuestionCount();
        // For example, 10 questions with 7 answered gives "共10道题，还剩3道未做".
        int unfinished = total - viewModel.getAnswerSheet().countAnswered();
        String subMessage = String.format("共%d道题，还剩%d道未做", viewModel.getQuestionCount(), unfinished);
        TimeTipDialog tipDialog = new TimeTipDialog(getActivity(), getDialogManager(), "休息一下", subMessage, "点击任意位置继续", new BaseDialog.Listener() {
            @Override
            public void onDismiss() {
                viewModel.getAnswerCounter().start();
            }
        });
        tipDialog.show();
    }

    private void updateCardItem(Question question, Answer answer) {
        for (CardItemValue cardItem : cardItems) {
            // Items are matched by question id. Every match is updated, then the whole list is
            // refreshed.
            if (cardItem.questionId == question.id) {
                // A null answer counts as unanswered.
                cardItem.answered = answer != null && answer.isAnswered();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void submit(){
        getDialogManager().showProgress(getActivity(), "");
        // The host activity must be a QuestionHost, otherwise this cast throws.
        viewModel.submitSolution(((QuestionHost) getActivity()).getName());
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseAnswerCardFragment.AnswerCardAdapter createAdapter(int initialIndex) {
        // The title stays empty when the exercise has no sheet. viewModel.exercise must already be
        // loaded here.
        String title = "";
        if (viewModel.exercise.sheet != null) {
            title = viewModel.exercise.sheet.name;
        }
        cardItems = new ArrayList<>();
        for (Question question : viewModel.getQuestions()) {
            Answer answer = viewModel.getAnswer(question.getId());
            boolean answered = answer != null ? answer.isAnswered() : false;
            cardItems.add(new CardItemValue(question.id, answered, viewModel.isFlagged(question.id)));
        }
        // The raw List cast lets the typed item list pass as List<Object>. updateCardItem later
        // edits these same item objects.
        adapter = new CardAdapter<>((List) cardItems, title, initialIndex, this::onCardItemClick);
        return adapter;
    }

    private void onCardItemClick(Object value) {
        // A standalone card pops itself with the slide-out animation, while an embedded card
        // stays. Either way, a QuestionHost then selects the clicked index.
        if (!embedded) {
            FragmentUtils.popWithAnimation(this, AppResources6.anim.pop_out_up_down);
        }
        if(getActivity() instanceof QuestionHost){
            ((QuestionHost) getActivity()).setSelectedIndex((Integer) value);
        }
    }

    protected List<CardItemValue> cardItems;
    protected CardAdapter adapter;

    static class CardAdapter<T> extends BaseAnswerCardFragment.AnswerCardAdapter<T> {

        public CardAdapter(List<Object> items, String title, int initialSelected, ValueConsumer<Integer> clickCallback) {
            super(items, title, initialSelected, clickCallback);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // 3: header, 1: chapter, 2: question item
            if (3 == type) {
                TitleViewHolder vh = (TitleViewHolder) holder;
                vh.bind(title);
            } else {
                // Position 0 is the header row, so items sit one behind adapter positions. For
                // example, position 4 reads item 3.
                int index = position - 1;
                switch (type) {
                    case 1:
                        ChapterViewHolder groupVH = (ChapterViewHolder) holder;
                        groupVH.bind((Chapter) items.getItem(index).data);
                        break;
                    case 2:
                        CardItemValue itemVal = (CardItemValue) items.getItem(index).data;
                        OptionViewHolder itemVH = (OptionViewHolder) holder;
                        // unsure is filled from viewModel.isMarked in createAdapter, so marked
                        // questions render as unsure.
                        itemVH.bind(items.getNumberAt(index), itemVal.answered, itemVal.unsure, callback);
                        break;
                }
            }
        }
    }

    static class CardItemValue extends BaseData {
        public long questionId;
        public boolean answered;
        public boolean unsure;

        public CardItemValue(long questionId, boolean answered, boolean unsure) {
            this.questionId = questionId;
            this.answered = answered;
            this.unsure = unsure;
        }
    }
}
