/*
 * Shows a user's questions in three tabs: asked (0), answered (1) and watched (2). Each tab has
 * its own paging view model, built for the user id. Checking a radio button runs switchTab.
 * switchTab rebinds the one shared pageHelper to that tab's view model with a new adapter,
 * refreshes the model and records currentTab, which the empty-state hint reads. A long press on a
 * question sends a like toggle through likeAction. When the result arrives, the question's liked
 * flag and count are updated in place.
 */
package com.vallenix.android.moment.post.homepage.question;

import unnamed.ViewModelFactories;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.question.data.Question;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources2;
import unnamed.DimenUtils;
import unnamed.LoadState2;
import unnamed.PullRefreshPager;
import unnamed.PagingViewModel;
import unnamed.QuestionActions;
import unnamed.QuestionContentAdapter;
import unnamed.RefreshableFragment;
import unnamed.TextPlaceholderViewSwitcher;
import unnamed.ToastUtils;
import unnamed.UserAnswerListPager;
import unnamed.UserFocusListPager;
import unnamed.UserQuestionListPager;
import unnamed.UserSession;
import unnamed.ExploreActionViewModel;
import androidx.lifecycle.ViewModelProviders;

/**
 * 用户提问。
 */
public class UserQuestionsFragment extends FbFragment
        implements RefreshableFragment {

    @BindView
    PtrFrameLayout ptrFrameLayout;
    @BindView
    RecyclerView recyclerView;
    @BindView
    ViewGroup rootContainer;
    @BindView
    RadioGroup switcher;

    private RadioButton askButton;
    private RadioButton answerButton;
    private RadioButton watchButton;

    private boolean isReplier;
    /**
     * Tab index 0 ask, 1 answer, 2 watch; createStateView's showContent reads it to choose the
     * empty hint.
     */
    private int currentTab;

    private UserQuestionListPager askViewModel;
    private UserAnswerListPager answerViewModel;
    private UserFocusListPager watchViewModel;
    /**
     * Shared by all three tabs; each bind call replaces the model and adapter it drives.
     */
    private PullRefreshPager pageHelper = new PullRefreshPager<>();
    private ExploreActionViewModel likeAction = new ExploreActionViewModel();

    private QuestionContentAdapter questionAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set, or this throws; a missing "user.id" reads as 0.
        long userId = getArguments().getLong("user.id");
        isReplier = getArguments().getBoolean("is.replier", false);
        // Only decides whether the tab labels say "我的" or "他的".
        boolean isSelf = userId == UserSession.getInstance().getUserId();
        // Must run before setupSwitcher, because checking the default button there calls
        // switchTab, which uses these view models.
        initViewModels(userId);
        setupSwitcher(isSelf, isReplier);
        pageHelper.setStateListener(createStateView(rootContainer));
    }

    @NonNull
    private TextPlaceholderViewSwitcher createStateView(View rootContainer) {
        return new TextPlaceholderViewSwitcher(rootContainer.findViewById(AppResources2.id.pull_refresh_container),
                rootContainer.findViewById(AppResources2.id.loading), rootContainer.findViewById(AppResources2.id.hint)) {
            @Override
            public void showContent(View contentView) {
                super.showContent(contentView);

                String hint;
                // For example, currentTab 2 gives "还没有围观任何问题"; any index outside 0 to 2 falls to
                // "没有内容".
                switch (currentTab) {
                    case 0:
                        hint = "还没有提出任何问题";
                        break;
                    case 1:
                        hint = "还没有回答任何问题";
                        break;
                    case 2:
                        hint = "还没有围观任何问题";
                        break;
                    default:
                        hint = "没有内容";
                }

                showPlaceholder(contentView, hint, AppResources2.drawable.list_empty);
            }
        };
    }

    private void initViewModels(long userId) {
        // The provider is scoped to the host activity, so an existing instance of the class is
        // returned and the factory runs only when none exists yet. The user id of the first
        // creation therefore wins for the activity's lifetime.
        askViewModel = ViewModelProviders.of(getActivity(), ViewModelFactories.wrap(new UserQuestionListPager.QuestionListFactory(userId))).get(UserQuestionListPager.class);
        answerViewModel = ViewModelProviders.of(getActivity(), ViewModelFactories.wrap(new UserAnswerListPager.AnswerListFactory(userId))).get(UserAnswerListPager.class);
        watchViewModel = ViewModelProviders.of(getActivity(), ViewModelFactories.wrap(new UserFocusListPager.FocusListFactory(userId))).get(UserFocusListPager.class);
    }

    /**
     * Index 0 to 2 binds the matching model with a freshly built adapter and refreshes it. Any
     * other index binds nothing but still sets currentTab, so the hint becomes "没有内容".
     */
    private void switchTab(int index) {
        switch (index) {
            case 0:
                pageHelper.bind(this, askViewModel, createAdapter(askViewModel, getAskKey()), false);
                askViewModel.refresh();
                break;
            case 1:
                pageHelper.bind(this, answerViewModel, createAdapter(answerViewModel, getAnswerKey()), false);
                answerViewModel.refresh();
                break;
            case 2:
                pageHelper.bind(this, watchViewModel, createAdapter(watchViewModel, getWatchKey()), false);
                watchViewModel.refresh();
                break;
            default:
                break;
        }
        currentTab = index;
    }

    /**
     * Overwrites questionAdapter on every call. The adapter pulls further pages through the
     * model's loadNextPage. A long press on a question goes to handleLikeClick, together with the
     * tab's key.
     */
    private QuestionContentAdapter createAdapter(PagingViewModel viewModel, String key) {
        QuestionActions actions = new QuestionActions.Builder()
                .setQuestionLongClickAction(v -> this.handleLikeClick(key, v))
                .forFragment(this);
        questionAdapter = new QuestionContentAdapter(viewModel::loadNextPage, actions);
        return questionAdapter;
    }

    /**
     * Always returns true after starting the like request.
     */
    private Boolean handleLikeClick(String key, Question question) {
        submitLike(question, key);
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return pageHelper.inflateView(inflater, container, AppResources2.layout.moment_user_question_fragment);
    }

    // 内容点赞操作
    private void submitLike(Question question, String qaType) {
        // Drops this fragment's observers on the false-keyed state before observing the true-keyed
        // one for this question.
        likeAction.getLikeState(false).removeObservers(this);
        likeAction.getLikeState(true).observe(this, result -> handleLikeResult(question, result));
        // Falls back to -1 when the question has no extend info.
        long traceId = question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1;
        // Passes the current liked flag, the id, the fixed value 5, the trace id and the tab key
        // as the qa type.
        likeAction.like(question.getIsLiked(), question.getId(), 5, traceId, qaType);
    }

    /**
     * State 1 flips the flag first, then moves the count by the new flag. For example, not liked
     * with 10 likes becomes liked with 11. State 2 keeps the flag and toasts from it. Other states
     * leave the observers in place.
     */
    private void handleLikeResult(Question question, LoadState2 state) {
        switch (state.getState()) {
            case 1:
                question.setIsLiked(!question.getIsLiked());
                question.setLikeNum(question.getLikeNum() + (question.getIsLiked() ? 1 : -1));
                likeAction.getLikeState(false).removeObservers(this);
                break;
            case 2:
                ToastUtils.toast(question.getIsLiked() ? "取消点赞失败" : "点赞失败");
                likeAction.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // ptrFrameLayout is only set after view binding, so this must not run earlier.
        ptrFrameLayout.setEnabled(enabled);
    }

    private void setupSwitcher(boolean isSelf, boolean isReplier) {
        // A width of 0 with weight 1 gives each of the three buttons an equal share of the group's
        // width.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        askButton = createSwitcherButton();
        askButton.setText(isSelf ? "我的提问" : "他的提问");
        askButton.setOnCheckedChangeListener(this::onAskChecked);

        answerButton = createSwitcherButton();
        answerButton.setText(isSelf ? "我的回答" : "他的回答");
        answerButton.setOnCheckedChangeListener(this::onAnswerChecked);

        watchButton = createSwitcherButton();
        watchButton.setText(isSelf ? "我的围观" : "他的围观");
        watchButton.setOnCheckedChangeListener(this::onWatchChecked);

        // Replier users get answer, watch, ask, with answer checked; others get watch, ask,
        // answer, with watch checked. The check fires that button's listener and so loads the
        // first tab.
        if (isReplier) {
            switcher.addView(answerButton, 0, params);
            switcher.addView(watchButton, 1, params);
            switcher.addView(askButton, 2, params);
            answerButton.setChecked(true);
        } else {
            switcher.addView(watchButton, 0, params);
            switcher.addView(askButton, 1, params);
            switcher.addView(answerButton, 2, params);
            watchButton.setChecked(true);
        }
    }

    private void onAskChecked(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button reacts, so each tab change runs switchTab once. The chosen
        // label turns black and the other two gray.
        if (isChecked) {
            switchTab(0);

            askButton.setTextColor(getResources().getColor(AppResources2.color.fb_black));
            answerButton.setTextColor(getResources().getColor(AppResources2.color.new_text_gray));
            watchButton.setTextColor(getResources().getColor(AppResources2.color.new_text_gray));
        }
    }

    private void onAnswerChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switchTab(1);

            askButton.setTextColor(getResources().getColor(AppResources2.color.new_text_gray));
            answerButton.setTextColor(getResources().getColor(AppResources2.color.fb_black));
            watchButton.setTextColor(getResources().getColor(AppResources2.color.new_text_gray));
        }
    }

    private void onWatchChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switchTab(2);

            askButton.setTextColor(getResources().getColor(AppResources2.color.new_text_gray));
            answerButton.setTextColor(getResources().getColor(AppResources2.color.new_text_gray));
            watchButton.setTextColor(getResources().getColor(AppResources2.color.fb_black));
        }
    }

    private RadioButton createSwitcherButton() {
        // Needs an attached fragment for getContext and getResources.
        RadioButton button = new RadioButton(getContext());
        // A null button drawable removes the radio circle, leaving only the bold label.
        button.setButtonDrawable(null);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(AppResources2.color.moment_switcher));
        button.setTypeface(button.getTypeface(), Typeface.BOLD);
        // The float overload of setTextSize uses sp units.
        button.setTextSize(15);

        int padding = DimenUtils.dpToPx(14);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * These keys go to the like request as its qa type, one key per tab.
     */
    private String getAskKey() {
        return "vallenix.feeds.personal.qa.ask";
    }

    private String getAnswerKey() {
        return "vallenix.feeds.personal.qa.answer";
    }

    private String getWatchKey() {
        return "vallenix.feeds.personal.qa.watch";
    }
}
