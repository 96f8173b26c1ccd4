/*
 * Shows a lecture's exercise status as stacked cards in stateArea. Each resume cancels any earlier
 * load, shows a loading dialog, and runs three requests in a row on an AsyncTask. On the UI
 * thread, each non-null result is copied into the activity's fields, and refreshViews rebuilds
 * every card from those fields. The exercise card shows only entries that still have exercises
 * left. It attaches the first two and keeps the rest in cardViews for an expand/collapse button,
 * whose state is held in expanded across refreshes. The shenlun card shows one of three states: an
 * empty view, a completed note, or a single item.
 */
package com.vallenix.android.smallClass.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.smallClass.HomeCardView;
import com.vallenix.android.smallClass.api.EpisodeStateApi;
import com.vallenix.android.smallClass.api.ExerciseStateApi;
import com.vallenix.android.smallClass.api.ShenlunEpisodeStateApi;
import com.vallenix.android.smallClass.data.ExerciseState;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseManager;
import unnamed.UiHelper;
import unnamed.DateUtils2;
import unnamed.RequestParams;
import unnamed.ExerciseNavigator;
import unnamed.SmallClassResources;
import unnamed.ArrayUtils;
import unnamed.CollectionUtils2;

/**
 * The route fills kePrefix and lectureId from the path. The lecture itself must arrive as a
 * request parameter, or onCreate stops early.
 */
@Route("/{kePrefix}/lecture/{lectureId}/smallclass/exercise/list")
public class ExerciseStateActivity extends BaseActivity {
    @PathVariable
    private long lectureId;
    /**
     * Used for the episode request and for the history link. The exercise-state request and the
     * item clicks use CourseManager's current prefix instead.
     */
    @PathVariable
    private String kePrefix;
    @BindView
    TitleBar titleBar;
    @BindView
    LinearLayout stateArea;
    @BindView
    ViewGroup tipArea;

    /**
     * Required: its id feeds all three requests and the history link.
     */
    @RequestParam
    private Lecture lecture;

    /**
     * These hold the newest non-null result seen from any load. A failed load keeps the previous
     * value, so refreshViews can still draw it.
     */
    private ExerciseStateApi.ApiResult exerciseStateResult;
    private ShenlunEpisodeStateApi.ApiResult shenlunStateResult;
    private EpisodeStateApi.ApiResult episodeStateResult;
    /**
     * The in-flight load, if any. It is cancelled before a new load starts and in onDestroy.
     */
    private AsyncTask loadTask;

    /**
     * Every item view built for the exercise card, in build order, whether attached or not.
     * Indexes 2 and above are the ones the expand and collapse buttons add and remove.
     */
    private List<ViewGroup> cardViews = new ArrayList<>();
    /**
     * Not reset by refreshViews, so a rebuilt card keeps the user's expanded or collapsed choice.
     */
    private boolean expanded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the lecture no request can be built, so the title bar and loading are skipped.
        if (lecture == null) {
            illegalCall();
            return;
        }
        initTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, not only on creation, so the cards are rebuilt each time the
        // screen returns.
        loadData();
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            // A cancelled AsyncTask does not call onPostExecute, so no views are touched after
            // destroy.
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return SmallClassResources.layout.smallclass_exercise_state_activity;
    }

    private void initTitleBar () {
        titleBar.setTitle("笔试系统小班");
    }

    private void loadData() {
        // Cancelling the previous task means only the newest load's onPostExecute updates the
        // fields and views.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // Dismissed in onLoadResult whether the load succeeded or failed.
        mContextDelegate.showDialog(ModelLoadingDialog.class);

        // The three requests run one after another. A null result or an API/abort exception ends
        // the load as failed, and fields without a new result keep their earlier values.
        loadTask = new AsyncTask<Void, Object, Boolean>() {
            // These shadow the activity fields with the same names. Inside the task the bare names
            // mean these copies, and ExerciseStateActivity.this is needed to reach the outer ones.
            private ExerciseStateApi.ApiResult exerciseStateResult;
            private ShenlunEpisodeStateApi.ApiResult shenlunStateResult;
            private EpisodeStateApi.ApiResult episodeStateResult;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    String prefix = CourseManager.getInstance().getCurrentPrefix();
                    // The first two requests take element 0 of their syncCall result, while the
                    // third uses its result directly.
                    exerciseStateResult = new ExerciseStateApi(prefix, lecture.getId()).syncCall(getActivity()).get(0);
                    if (exerciseStateResult == null) {
                        return false;
                    }

                    // Reached only when the first result is non-null. An early false leaves the
                    // later copies null, so those activity fields are not replaced.
                    shenlunStateResult = new ShenlunEpisodeStateApi(lecture.getId()).syncCall(getActivity()).get(0);
                    if (shenlunStateResult == null) {
                        return false;
                    }

                    episodeStateResult = new EpisodeStateApi(kePrefix, lecture.getId()).syncCall(getActivity());
                    if (episodeStateResult == null) {
                        return false;
                    }
                    return true;
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }

                // Both exception branches fall through to failure. Any result obtained before the
                // throw is still copied over in onLoadResult.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onLoadResult(result);
            }

            // Refreshes even on failure, so earlier or partial data stays drawn while the error
            // tip is shown.
            protected void onLoadResult(Boolean success) {
                mContextDelegate.dismissDialog(ModelLoadingDialog.class);
                if (exerciseStateResult != null) {
                    ExerciseStateActivity.this.exerciseStateResult = exerciseStateResult;
                }
                if (shenlunStateResult != null) {
                    ExerciseStateActivity.this.shenlunStateResult = shenlunStateResult;
                }
                if (episodeStateResult != null) {
                    ExerciseStateActivity.this.episodeStateResult = episodeStateResult;
                }
                if (!success) {
                    showNetworkError();
                } else {
                    // Hides a tip that an earlier failed load may have left visible.
                    tipArea.setVisibility(View.GONE);
                }

                refreshViews();
            }
        }.execute();
    }


    /**
     * The tip stays visible until a later successful load hides it.
     */
    private void showNetworkError() {
        UiHelper.showEmptyView(tipArea, (CharSequence) "网络错误");
        tipArea.setVisibility(View.VISIBLE);
    }

    private void refreshViews() {
        // Clears both cards before rebuilding so they are not duplicated. The two build calls run
        // in this order, so the exercise card always comes before the shenlun card.
        stateArea.removeAllViews();

        buildExerciseCards();
        buildShenlunCard();
    }

    private void buildExerciseCards() {
        // With no items at all, no exercise card is shown. If items exist but all are filtered
        // out, an empty card is shown instead.
        if (exerciseStateResult == null || CollectionUtils2.isEmpty(exerciseStateResult.items)) {
            return;
        }

        cardViews.clear();

        List<ExerciseState> stateList = new ArrayList<>();
        int courseLeftCount = 0;
        int smallClassLeftCount = 0;

        for (ExerciseState state : exerciseStateResult.items) {
            // An entry is dropped only when it has no history and a total of zero or less. An
            // entry with history is kept even with no exercises.
            if (!state.isHaveHistoryExercise() && state.getTotalExerciseCount() <= 0) {
                continue;
            }

            stateList.add(state);

            // Counts entries with exercises left, not the sum of left counts. For example, [type 0
            // with 2 left, type 0 with 0 left, type 1 with 1 left] gives courseLeftCount 1 and
            // smallClassLeftCount 1. Entries of other types stay in stateList but are not counted.
            switch (state.getType()) {
                case 0:
                    if (state.getExerciseLeftCount() > 0) {
                        courseLeftCount ++;
                    }

                    break;
                case 1:
                    if (state.getExerciseLeftCount() > 0) {
                        smallClassLeftCount ++;
                    }

                    break;
                default: continue;
            }
        }

        // The card is added before it is filled. Its layout params only exist once it has a
        // parent, and setCardMargins casts them.
        HomeCardView homeCardView = new HomeCardView(getBaseContext());
        stateArea.addView(homeCardView);
        homeCardView.setIcon(SmallClassResources.drawable.smallclass_edit_blue)
                .setTitle("行测练习")
                .setMoreVisible(true);

        TextView moreView = homeCardView.getMoreView();
        moreView.setText("历史");
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExerciseNavigator.startExerciseHistory(getActivity(),
                        kePrefix,
                        lecture.getId());
            }
        });

        // Margin used around the empty and completed views.
        int margin = UiHelper.dpToPx(15);
        // No kept entries shows the empty message. Kept entries that are all done show the
        // completed message handled next.
        if (ArrayUtils.isEmpty(stateList)) {
            View emptyView = createEmptyView(getString(SmallClassResources.string.smallclass_home_exercise_empty_title),
                    getString(SmallClassResources.string.smallclass_home_exercise_empty_tip));
            homeCardView.getContentArea().addView(emptyView);
            // The empty view is inflated without a parent, so its layout params exist only after
            // the addView above.
            ViewGroup.MarginLayoutParams emptyParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
            emptyParams.setMargins(margin, margin, margin, margin);
            homeCardView.getBottomDivider().setVisibility(View.GONE);
            homeCardView.getButton().setVisibility(View.GONE);

            setCardMargins(homeCardView);
            return;
        }

        // Some entries are kept, but none has exercises left.
        if (courseLeftCount + smallClassLeftCount <= 0) {
            View emptyView = createEmptyView(getString(SmallClassResources.string.smallclass_home_exercise_complete_title),
                    getString(SmallClassResources.string.smallclass_home_exercise_complete_tip));
            homeCardView.getContentArea().addView(emptyView);
            ViewGroup.MarginLayoutParams emptyParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
            emptyParams.setMargins(margin, margin, margin, margin);

            homeCardView.getBottomDivider().setVisibility(View.GONE);
            homeCardView.getButton().setVisibility(View.GONE);

            setCardMargins(homeCardView);
            return;
        }

        // Each type's header text goes only on the first item of that type.
        boolean courseStartLogced = false;
        boolean smallClassStartLogged = false;

        // The previous built item's type, compared so that consecutive items of the same type get
        // an inset divider.
        int lastType = -1;
        for (int i = 0; i < stateList.size(); i++) {
            final ExerciseState exerciseState = stateList.get(i);

            // Finished entries get no item, even though they were kept for the empty and completed
            // checks.
            if (exerciseState.getExerciseLeftCount() <= 0) {
                // 无剩余练习
                continue;
            }

            CharSequence titleText = null;
            CharSequence endTimeText = null;

            //课程练习
            if (exerciseState.getType() == 0) {
                if (!courseStartLogced) {
                    courseStartLogced = true;
                    // For example, with courseLeftCount 3 the first type-0 item gets a header
                    // showing 3. Later type-0 items pass a null header, which createCardItem
                    // hides.
                    titleText = String.format("你有%s次课程练习待完成", courseLeftCount);
                }

                String endTime = String.format("截止时间：%s    %s",
                        DateUtils2.formatDate(exerciseState.getEndTime()),
                        DateUtils2.formatTime(exerciseState.getEndTime()));
                // Colours the whole end-time string.
                endTimeText = new SpannableString(endTime);
                ((SpannableString) endTimeText).setSpan(
                        new ForegroundColorSpan(
                                getResources().getColor(SmallClassResources.color.yellow_default)),
                        0,
                        endTimeText.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            //小班练习
            if (exerciseState.getType() == 1) {
                if (!smallClassStartLogged) {

                    smallClassStartLogged = true;
                    titleText = "小班专属练习";
                }

                // Small-class items show the slogan where course items show the end time. Items of
                // other types get neither a header nor a time.
                endTimeText = exerciseState.getSlogan();
            }

            // 添加一条练习卡片
            ViewGroup cardView = createCardItem(exerciseState.getType(),
                    titleText,
                    exerciseState.getTitle(),
                    endTimeText,
                    cardViews.size() > 0,
                    exerciseState.getType() == lastType);

            // Updated after createCardItem, so that call compared against the previous item's
            // type. The first item gets no divider because cardViews is still empty.
            lastType = exerciseState.getType();

            // When collapsed, only the first two items are attached. For example, with five items,
            // indexes 0 and 1 are shown and 2 to 4 wait in cardViews for the expand button.
            if (expanded || cardViews.size() < 2) {
                homeCardView.getContentArea().addView(cardView);
            }

            // Every item gets a listener, including detached ones that may be attached later.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int courseId = CourseManager.getInstance().getCurrentCourseId();
                    
                    String prefix = CourseManager.getInstance().getCurrentPrefix();
                    // A positive exercise id opens that exercise directly. Otherwise a form
                    // request is built from the entry's lecture and episode ids.
                    if (exerciseState.getExerciseId() > 0) {
                        // 开始练习
                        ExerciseNavigator.startQuestions(getActivity(),
                                prefix,
                                courseId,
                                (int) exerciseState.getExerciseId(),
                                0);
                    } else {
                        RequestParams params = new RequestParams();
                        long lectureId = exerciseState.getLectureId();
                        long episodeId = exerciseState.getEpisodeId();
                        params.addParam("lectureId", lectureId);
                        params.addParam("episodeId", episodeId);
                        params.addParam("type", 22);
                        ExerciseNavigator.startQuestionsWithForm(getActivity(), prefix, courseId, params);
                    }
                }
            });
            // Added after the attach check, so during that check size() counts only earlier items.
            cardViews.add(cardView);
        }

        // The fold button appears only when more than two items exist. With two or fewer, all
        // items are already attached.
        if (cardViews.size() > 2) {
            homeCardView.getButton().setVisibility(View.VISIBLE);
            homeCardView.getButton().setEnabled(true);

            // 超过两条的折叠显示
            if (expanded) {
                // expanded survives refreshes, so here every item is already attached and the
                // button must collapse.
                bindCollapseButton(homeCardView);
            } else {
                bindExpandButton(homeCardView);
            }

        } else {
            // 不超过两条，不需要折叠展开按钮
            homeCardView.getBottomDivider().setVisibility(View.GONE);
            homeCardView.getButton().setVisibility(View.GONE);
        }

        setCardMargins(homeCardView);
    }

    /**
     * The card must already be in stateArea, or its layout params are null. It gets 10dp margins
     * on every side except the bottom.
     */
    private void setCardMargins(HomeCardView homeCardView) {
        ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) homeCardView.getLayoutParams();
        int margin = UiHelper.dpToPx(10);
        rootParams.setMargins(margin, margin, margin, 0);
    }

    /**
     * The header and recommend icon show only when typeString is non-null, and the icon only for
     * type 1. Type 0 tips use the lighter grey. The divider is hidden when addDivider is false and
     * inset by 15dp when hasSameType is true.
     */
    private ViewGroup createCardItem(int type,
                                     CharSequence typeString,
                                     String title,
                                     CharSequence endTime,
                                     boolean addDivider,
                                     boolean hasSameType) {
        // Inflated with a null parent, so the caller's addView supplies the root layout params.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(getBaseContext())
                .inflate(SmallClassResources.layout.smallclass_home_card_detail, null);

        ViewGroup typeSignContainer = contentView.findViewById(SmallClassResources.id.type_sign_container);
        TextView tipView = contentView.findViewById(SmallClassResources.id.smallclass_home_card_detail_tip);
        TextView endTimeView = contentView.findViewById(SmallClassResources.id.smallclass_home_card_detail_time);
        View divider = contentView.findViewById(SmallClassResources.id.divider);

        if (typeString != null) {
            typeSignContainer.setVisibility(View.VISIBLE);

            View recommendIcon = contentView.findViewById(SmallClassResources.id.recommend_icon);
            recommendIcon.setVisibility(type == 1 ? View.VISIBLE : View.GONE);

            TextView titleView = contentView.findViewById(SmallClassResources.id.smallclass_home_card_detail_title);
            titleView.setText(typeString);
        } else {
            contentView.findViewById(SmallClassResources.id.type_sign_container).setVisibility(View.GONE);
        }

        tipView.setText(title);
        tipView.setTextColor(type == 0 ? getResources().getColor(SmallClassResources.color.text_gray_light)
                : getResources().getColor(SmallClassResources.color.text_gray));

        endTimeView.setText(endTime);

        if (!addDivider) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            if (hasSameType) {
                // 类型相同的不顶头
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
                // Only the left margin is changed, so the divider still runs to the right edge.
                params.setMargins(UiHelper.dpToPx(15), 0, 0, 0);
            }
        }

        return contentView;
    }

    private View createEmptyView(String title, String tip) {
        View emptyView = LayoutInflater.from(getBaseContext())
                .inflate(SmallClassResources.layout.smallclass_home_card_empty, null);
        TextView firstTitle = emptyView.findViewById(SmallClassResources.id.smallclass_home_card_empty_title);
        firstTitle.setText(title);

        TextView secondTitle = emptyView.findViewById(SmallClassResources.id.smallclass_home_card_empty_tip);
        secondTitle.setText(tip);

        return emptyView;
    }

    /**
     * Calls expand() on the card, then arms the button to attach the held items. Each item i goes
     * in at child index i, right after the two already shown. For example, with four items, index
     * 2 then index 3 are inserted.
     */
    private void bindExpandButton(final HomeCardView homeCardView) {
        homeCardView.expand();

        homeCardView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 2; i < cardViews.size(); i++) {
                    homeCardView.getContentArea().addView(cardViews.get(i), i);
                }
                expanded = true;

                bindCollapseButton(homeCardView);
            }
        });
    }

    /**
     * Removes from the last child down to index 2. Going backwards keeps the remaining indexes
     * from shifting, e.g. with four items, child 3 then child 2 are removed. This relies on the
     * content area holding exactly the items in cardViews.
     */
    private void bindCollapseButton(final HomeCardView homeCardView) {
        homeCardView.collapse();
        homeCardView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = cardViews.size() - 1; i >=2; i--) {
                    homeCardView.getContentArea().removeViewAt(i);
                }
                expanded = false;

                bindExpandButton(homeCardView);
            }
        });
    }

    /**
     * Builds a single card with no history link and no fold button. A missing result or summary
     * draws no card at all.
     */
    private void buildShenlunCard() {
        if (shenlunStateResult == null || shenlunStateResult.summary == null) {
            return;
        }

        ExerciseState summary = shenlunStateResult.summary;

        HomeCardView homeCardView = new HomeCardView(getBaseContext());
        stateArea.addView(homeCardView);
        homeCardView.setIcon(SmallClassResources.drawable.smallclass_shenlun)
                .setTitle("申论练习")
                .setMoreVisible(false);
        homeCardView.getBottomDivider().setVisibility(View.GONE);
        homeCardView.getButton().setVisibility(View.GONE);

        /*
         *  空视图
         */
        int margin = UiHelper.dpToPx(15);
        // A zero total reuses the exercise card's empty texts. A total above zero with nothing
        // left shows the completed note with the last exercise's title.
        if (summary.getTotalExerciseCount() == 0) {
            View emptyView = createEmptyView(getString(SmallClassResources.string.smallclass_home_exercise_empty_title),
                    getString(SmallClassResources.string.smallclass_home_exercise_empty_tip));
            homeCardView.getContentArea().addView(emptyView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
            params.setMargins(margin, margin, margin, margin);

            homeCardView.getBottomDivider().setVisibility(View.GONE);
            homeCardView.getButton().setVisibility(View.GONE);
        } else if (summary.getExerciseLeftCount() <= 0) {
            /**
             * 已完成申论练习时，只显示已完成文字，不再显示练习内容
             */
            View emptyView = createEmptyView("全部申论练习已完成",
                    String.format("最近练习：%s", summary.getTitle()));
            homeCardView.getContentArea().addView(emptyView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
            params.setMargins(margin, margin, margin, margin);
        } else {
            /*
             *  非空视图
             */
            String endTime = String.format("截止时间：%s    %s",
                    DateUtils2.formatDate(summary.getEndTime()),
                    DateUtils2.formatTime(summary.getEndTime()));
            SpannableString endTimeText = new SpannableString(endTime);
            endTimeText.setSpan(
                    new ForegroundColorSpan(
                            getResources().getColor(SmallClassResources.color.yellow_default)),
                    0,
                    endTimeText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // For example, 2 exercises left gives the header "2次课程练习待完成". The single item needs no
            // divider.
            String leftCountString = String.format("%s次课程练习待完成", summary.getExerciseLeftCount());
            ViewGroup cardView = createCardItem(summary.getType(),
                    leftCountString,
                    summary.getTitle(),
                    endTimeText,
                    false,
                    false);
            homeCardView.getContentArea().addView(cardView);
        }

        // The same margins setCardMargins applies, done inline.
        ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) homeCardView.getLayoutParams();
        int rootMargin = UiHelper.dpToPx(10);
        rootParams.setMargins(rootMargin, rootMargin, rootMargin, 0);
    }
}
