/*
 * Lets the user edit an ordered list of favorite quizzes, each a course set with an optional quiz.
 * A background task loads the saved list and the candidate subjects. The list is shown in a
 * RecyclerView that supports drag-to-reorder and delete, and entries picked from candidate
 * subjects come back through onActivityResult. Saving sends the whole list to
 * UpdateAllSubjectsApi, stores and broadcasts the returned list, then switches the current course
 * set and quiz. originalQuizzes keeps the list as it was loaded and is compared with
 * selectedQuizzes to find new entries and to warn about unsaved changes on back. Dialog results
 * arrive as local broadcasts handled in onBroadcast.
 */
package com.vallenix.android.module.course.activity;

import com.blankj.utilcode.util.BarUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.base.activity.NoBackActivity;
import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.module.course.api.UpdateAllSubjectsApi;
import com.vallenix.android.module.course.model.Subject;
import com.vallenix.android.module.course.ui.CandidateSubjectsView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CourseManager;
import unnamed.CourseSetManager2;
import unnamed.CourseSetManager3;
import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.DialogButtonClickIntent;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.UserSession;
import unnamed.Statistics;
import unnamed.LogUtils;
import unnamed.UiHelper;
import unnamed.GsonHelper;
import unnamed.R;
import unnamed.QuizCourseSetNavigator;
import unnamed.SubjectApi;
import unnamed.ProgressNamedRequest;
import unnamed.FavoriteQuizManager;
import unnamed.SwipeCallback;
import unnamed.SubscribedSubjectAdapter;
import unnamed.CollectionUtils;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.apache.commons.lang3.StringUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.core.util.Pair;

/**
 * canBack decides whether back controls show and whether back leaves freely; gotoHome decides
 * whether finishing goes through AppRuntime instead of finish().
 */
@Route("/subject/select")
public class SubjectSelectActivity extends NoBackActivity {

    /**
     * Receives the empty view when loading returns nothing.
     */
    @BindView
    ViewGroup mainContainer;

    /**
     * Its scroll events drive the float bar, status bar icon mode and white back button.
     */
    @BindView
    NestedScrollView scrollView;

    @BindView
    ImageView headerBgView;

    @BindView
    ViewGroup contentContainer;

    /**
     * Shows selectedQuizzes; nested scrolling is turned off so it scrolls as part of scrollView.
     */
    @BindView
    RecyclerView listView;

    /**
     * Whether any part of this view is on screen decides if the float bar is shown.
     */
    @BindView
    TextView sortTipView;

    @BindView
    CandidateSubjectsView candidateSubjectsView;

    // 导航栏的返回按钮，白色
    @BindView
    ViewGroup whiteBackBtn;

    /**
     * Shown once sortTipView has scrolled fully off screen, and always on the load-failure screen.
     */
    @BindView
    ViewGroup floatBar;

    // 浮动SubBar的返回按钮，黑色
    @BindView
    ImageView blackBackBtn;

    @BindView
    TextView saveBtn;

    private SubscribedSubjectAdapter subjectAdapter;
    private SwipeCallback dragCallback;

    // header的宽比例
    private static double headerAspectRatio = 2.665877;

    // 原始列表用来判定新的对应的考试
    private List<FavoriteQuiz> originalQuizzes = new ArrayList<>();
    /**
     * The working list: reordered by drag, shrunk by delete, grown by onActivityResult, and sent
     * in this order on save.
     */
    private List<FavoriteQuiz> selectedQuizzes = new ArrayList<>();
    private List<Subject> candidateSubjects = new ArrayList<>();
    /**
     * Kept so a repeated load or onDestroy can cancel a task still running.
     */
    private AsyncTask<Void, Void, Boolean> loadTask;

    @RequestParam
    protected boolean canBack;
    @RequestParam
    protected boolean gotoHome;

    /**
     * Only request code 10002 with RESULT_OK is handled. The returned entry is appended unless
     * canAddQuiz finds the same course set and quiz already listed, in which case a toast reports
     * it exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            FavoriteQuiz selected = data.getParcelableExtra("selected.subject");
            if (canAddQuiz(selected)) {
                selectedQuizzes.add(selected);
                subjectAdapter.notifyDataSetChanged();
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "目标考试已存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * registerLayoutListener must run before loadData, because it creates subjectAdapter, which
     * onPostExecute and onActivityResult use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLayoutListener();
        loadData();
    }

    private void registerLayoutListener() {
        whiteBackBtn.setVisibility(canBack ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button's space in the float bar when back is not
        // allowed.
        blackBackBtn.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
        whiteBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.getInstance().trackEvent(getActivity(), "10010403");
                SubjectSelectActivity.this.onBackPressed();
            }
        });
        blackBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.getInstance().trackEvent(getActivity(), "10010403");
                SubjectSelectActivity.this.onBackPressed();
            }
        });

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // The header is decoded at screen width and width divided by headerAspectRatio; for
        // example, 1080 px wide gives (int)(1080 / 2.665877) = 405 px high, then center-cropped.
        ImageLoader.with(this).load(getResources().getDrawable(R.drawable.bg_select_subject_header))
                .apply(new ImageOptions()
                        .override(screenWidth, (int) ((double) screenWidth / headerAspectRatio))
                        .centerCrop())
                .into(headerBgView);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection();
            }
        });

        subjectAdapter = new SubscribedSubjectAdapter();
        // Deleting the only remaining entry is refused: the warning dialog is shown and false is
        // returned without touching selectedQuizzes, so the list never drops below one entry this
        // way.
        subjectAdapter.setDeleteListener(new SubscribedSubjectAdapter.DeleteListener() {
            @Override
            public boolean onItemDelete(int position) {
                Statistics.getInstance().trackEvent(getActivity(), "10010408");
                if (selectedQuizzes.size() == 1) {
                    mContextDelegate.showDialog(NoSelectWarningDialog.class);
                    return false;
                }
                // Relies on adapter positions matching indices in selectedQuizzes.
                selectedQuizzes.remove(position);
                return true;
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        listView.setAdapter(subjectAdapter);

        // Swipes are only logged, and swiping is turned off below. Each move swaps the entries in
        // selectedQuizzes so the saved order matches what is displayed.
        dragCallback = new SwipeCallback(new SwipeCallback.SwipeListener() {
            @Override
            public void onItemSwiped(int position) {
                Statistics.getInstance().trackEvent(getActivity(), "10010409");
            }

            @Override
            public boolean onItemMoved(int fromPosition, int toPosition) {
                if (selectedQuizzes != null) {
                    Collections.swap(selectedQuizzes, fromPosition, toPosition);
                    subjectAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }
                return false;
            }
        });
        dragCallback.setDragEnabled(true);
        dragCallback.setSwipeEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(listView);

        // The divider is inset 20 dp on the left and right.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.subject_item_divider);
        InsetDrawable insetDrawable = new InsetDrawable(drawable, UiHelper.dpToPx(20),
                0,
                UiHelper.dpToPx(20),
                0);
        // 1: vertical orientation
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1) {
            // Gives the last row an empty offset so no divider gap follows it.
            @Override
            public void getItemOffsets(Rect outRect, View itemPosition, RecyclerView view, RecyclerView.State state) {
                if (view.getChildAdapterPosition(itemPosition) == view.getAdapter().getItemCount() - 1) {
                    outRect.setEmpty();
                } else {
                    super.getItemOffsets(outRect, itemPosition, view, state);
                }
            }
        };
        itemDecoration.setDrawable(insetDrawable);
        listView.addItemDecoration(itemDecoration);

        listView.setNestedScrollingEnabled(false);

        // While sortTipView is visible, the float bar is hidden, the status bar uses light icons
        // over the header, and the white back button shows if canBack. Once it has scrolled away,
        // the float bar appears and the status bar switches to dark icons.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Rect visibleRect = new Rect();
                boolean isSortTipVisible = sortTipView.getGlobalVisibleRect(visibleRect);
                floatBar.setVisibility(isSortTipVisible ? View.GONE : View.VISIBLE);
                if (isSortTipVisible) {
                    BarUtils.setStatusBarLightMode(getWindow(), false);
                } else {
                    BarUtils.setStatusBarLightMode(getWindow(), true);
                }
                whiteBackBtn.setVisibility(isSortTipVisible && canBack ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Reached from the save button and from a button click on NoSaveWarningDialog. Logs each entry
     * that has a named course set, then warns if the list is empty or saves it otherwise.
     */
    private void saveSelection() {
        for (FavoriteQuiz quiz : selectedQuizzes) {
            if (quiz.getCourseSet() != null && !StringUtils.isEmpty(quiz.getCourseSet().getName())) {
                Statistics.logEvent("10010404", "目标考试类型", quiz.getCourseSet().getName());
            }
        }
        if (CollectionUtils.isEmpty(selectedQuizzes)) {
            mContextDelegate.showDialog(NoSelectWarningDialog.class);
        } else {
            saveAllSubjects();
        }
    }

    /**
     * Cancels any earlier task before starting a new one. The loading dialog is shown right after
     * execute and dismissed in onPostExecute, which AsyncTask skips for a cancelled task.
     */
    private void loadData() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    selectedQuizzes = FavoriteQuizManager.getInstance().fetchFavoriteQuizzes(getActivity());
                    // A separate copy, so later edits to selectedQuizzes leave the loaded state
                    // intact for comparison.
                    originalQuizzes = new ArrayList<>();
                    originalQuizzes.addAll(selectedQuizzes);
                    candidateSubjects = (List<Subject>) new SubjectApi(CourseSetManager3.getInstance().getCurrentPrefix()).syncCall(null);
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                // Succeeds if either list has entries; only both empty (or null) leads to the
                // failure screen.
                return !CollectionUtils.isEmpty(selectedQuizzes)
                        || !CollectionUtils.isEmpty(candidateSubjects);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                // On failure the scroll content and save button are hidden, and the float bar
                // stays as the only header, with dark status icons.
                if (!result) {
                    scrollView.setVisibility(View.GONE);
                    saveBtn.setVisibility(View.GONE);
                    whiteBackBtn.setVisibility(View.GONE);
                    floatBar.setVisibility(View.VISIBLE);
                    BarUtils.setStatusBarLightMode(getWindow(), true);

                    UiHelper.showEmptyView(mainContainer, "数据请求失败");
                } else {
                    contentContainer.setVisibility(View.VISIBLE);
                    saveBtn.setVisibility(View.VISIBLE);

                    subjectAdapter.setSubjects(selectedQuizzes);
                    subjectAdapter.notifyDataSetChanged();

                    // Candidate subjects are bound only when there are any.
                    if (!CollectionUtils.isEmpty(candidateSubjects)) {
                        candidateSubjectsView.setSubjects(candidateSubjects, new CandidateSubjectsView.SubjectClickListener() {
                            @Override
                            public void onSubjectClick(View view, Subject subject) {
                                Statistics.getInstance().trackEvent(getActivity(), "10010405");
                                // Shares the clicked item's subject_name view under the transition
                                // name "view.subject.name" with the screen that opens.
                                ActivityOptionsCompat host = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), new Pair<View, String>(view.findViewById(R.id.subject_name), "view.subject.name"));
                                QuizCourseSetNavigator.openCourseSetSelect(getActivity(), host, subject);
                            }
                        });
                    }
                }
            }
        };
        loadTask.execute();
        mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
    }

    /**
     * A duplicate means the same course-set id and either both without a quiz or both with the
     * same quiz id. The scan stops at the first match.
     */
    private boolean canAddQuiz(FavoriteQuiz target) {
        boolean hasExisted = false;
        for (FavoriteQuiz quiz : selectedQuizzes) {
            if (target.getCourseSet().getId() == quiz.getCourseSet().getId()
                    && ((target.getQuiz() == null && quiz.getQuiz() == null)
                    || (target.getQuiz() != null && quiz.getQuiz() != null && target.getQuiz().getId() == quiz.getQuiz().getId()))) {
                hasExisted = true;
                break;
            }
        }
        return !hasExisted;
    }

    /**
     * 切换到新选择的考试
     */
    private void switchToChosenQuiz() {
        // Prefers the first entry that was not in the loaded list. Otherwise it switches to the
        // first entry only when there was no loaded list, no current course set, or the current
        // course set and quiz are no longer listed; if not, the current choice is kept.
        if (CollectionUtils.isEmpty(selectedQuizzes)) {
            UiHelper.showToast(R.string.illegal_call);
            return;
        }

        FavoriteQuiz favoriteQuiz = findNewQuiz();
        if (favoriteQuiz != null) {
            switchSubject(favoriteQuiz.getCourseSet(), favoriteQuiz.getKeCourseSet(), favoriteQuiz.getQuiz());
            return;
        }

        // 原来的考试不存在
        if (CollectionUtils.isEmpty(originalQuizzes)
                || CourseSetManager3.getInstance().getCourseSet() == null
                || isCurrentNotSelected()) {
            favoriteQuiz = selectedQuizzes.get(0);
            switchSubject(favoriteQuiz.getCourseSet(), favoriteQuiz.getKeCourseSet(), favoriteQuiz.getQuiz());
        }
    }

    // 当前的正在在使用的CourseSet与Quiz是不是在列表中
    private boolean isCurrentNotSelected() {
        // With no current quiz the id is taken as 0, which only matches entries that have no quiz.
        int courseSetId = CourseSetManager3.getInstance().getCurrentId();
        int quizId = UserSession.getInstance().getQuiz() != null ?
                UserSession.getInstance().getQuiz().getId() : 0;
        boolean currentExist = false;
        for (FavoriteQuiz quiz : selectedQuizzes) {
            if (quiz.getCourseSet().getId() == courseSetId
                    && ((quizId == 0 && quiz.getQuiz() == null)
                    || (quiz.getQuiz() != null && quizId == quiz.getQuiz().getId()))) {
                currentExist = true;
                break;
            }
        }
        return !currentExist;
    }

    /**
     * With no loaded list, the first selected entry counts as new. Otherwise it returns the first
     * selected entry with no match in originalQuizzes; for example, originals [A] and selected [B,
     * A, C] give B. It returns null after a pure reorder or delete.
     */
    private FavoriteQuiz findNewQuiz() {
        if (CollectionUtils.isEmpty(originalQuizzes)) {
            return CollectionUtils.isEmpty(selectedQuizzes) ? null : selectedQuizzes.get(0);
        }

        for (FavoriteQuiz selectedQuiz : selectedQuizzes) {
            boolean isNewQuiz = true;
            for (FavoriteQuiz original : originalQuizzes) {
                if (isSameSubject(selectedQuiz, original)) {
                    isNewQuiz = false;
                    break;
                }
            }
            if (isNewQuiz) {
                return selectedQuiz;
            }
        }

        return null;
    }

    /**
     * Maps a missing quiz to id 0 before comparing.
     */
    private boolean isSameSubject(FavoriteQuiz quiz, FavoriteQuiz another) {
        return matchesSubject(quiz.getCourseSet().getId(),
                quiz.getQuiz() == null ? 0 : quiz.getQuiz().getId(),
                another);
    }

    /**
     * A quizId of 0 matches an entry without a quiz; any other quizId must equal the entry's quiz
     * id. The course-set ids must always be equal.
     */
    private boolean matchesSubject(int courseSetId, int quizId, FavoriteQuiz testQuiz) {
        return courseSetId == testQuiz.getCourseSet().getId()
                && ((quizId == 0 && testQuiz.getQuiz() == null)
                || (testQuiz.getQuiz() != null && quizId == testQuiz.getQuiz().getId()));
    }

    /**
     * 切换考试科目
     */
    private void switchSubject(final CourseSet courseSet, final KeCourseSet keCourse,
                               final Quiz quiz) {
        // Sets CourseSetManager3 and CourseSetManager2 and stores the quiz on the session user,
        // then fetches courses for the quiz id (0 when none). When a quiz is given, it is also
        // sent to the server through updateQuiz.
        CourseSetManager3.getInstance().setCourseSet(courseSet);
        CourseSetManager2.getInstance().setCourseSet(keCourse);
        User user = UserSession.getInstance().getUser();
        user.setQuiz(quiz);
        UserSession.getInstance().setUser(user);

        int quizId = quiz != null ? quiz.getId() : 0;
        CourseManager.getInstance().fetchCourses(quizId, new CourseManager.CourseListener() {
            @Override
            public void onCoursesStart() {
            }

            @Override
            public void onCoursesLoaded() {
                // With gotoHome the app moves on through AppRuntime; otherwise the caller receives
                // RESULT_OK and this screen closes.
                if (gotoHome) {
                    AppRuntime.getInstance().onActivityAttached(getActivity());
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onCoursesFinished() {
            }
        });
        if (quiz == null) {
            return;
        }

        updateQuiz(quiz);
    }

    /**
     * UpdatingQuizDialog stays up until onFinish. Success goes through onQuizSwitched to
     * onQuizUpdated. A 400 status gets its own toast, while other statuses return false and are
     * left to the base request.
     */
    private void updateQuiz(final Quiz quiz) {
        mContextDelegate.showDialog(UpdatingQuizDialog.class);
        new ProgressNamedRequest(CourseSetManager3.getInstance().getCurrentPrefix(), quiz.getId()) {
            @Override
            public void onSuccess(Void data) {
                onQuizSwitched(data);
            }

            protected void onQuizSwitched(Void data) {
                onQuizUpdated(quiz);
            }

            @Override
            public void onFailed(ApiException exception) {
                LogUtils.error(this, exception);
                UiHelper.showToast(R.string.update_quiz_failed);
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException exception) {
                if (exception.getStatusCode() == 400) {
                    UiHelper.showToast(R.string.quiz_switching);
                    return true;
                }
                return false;
            }

            @Override
            public void onFinish() {
                mContextDelegate.dismissDialog(UpdatingQuizDialog.class);
            }
        }.call(getActivity());
    }

    /**
     * Stores the quiz on the session user again, then reports RESULT_OK and either goes home or
     * finishes.
     */
    private void onQuizUpdated(Quiz quiz) {
        User user = UserSession.getInstance().getUser();
        user.setQuiz(quiz);
        UserSession.getInstance().setUser(user);
        setResult(Activity.RESULT_OK);

        if (gotoHome) {
            AppRuntime.getInstance().onActivityAttached(getActivity());
        } else {
            finish();
        }
    }

    /**
     * Builds one IdSubject per entry in list order, using 0 for a missing quiz. For example, [(set
     * 7, no quiz), (set 9, quiz 12)] becomes [(7, 0), (9, 12)]. The request uses the default
     * prefix rather than the current one.
     */
    private void saveAllSubjects() {
        UpdateAllSubjectsApi.IdSubject[] idSubjects =
                new UpdateAllSubjectsApi.IdSubject[selectedQuizzes.size()];
        for (int i = 0; i < selectedQuizzes.size(); i++) {
            FavoriteQuiz quiz = selectedQuizzes.get(i);
            UpdateAllSubjectsApi.IdSubject idSubject = new UpdateAllSubjectsApi.IdSubject(quiz.getCourseSet().getId(),
                    quiz.getQuiz() == null ? 0 : quiz.getQuiz().getId());
            idSubjects[i] = idSubject;
        }

        UpdateAllSubjectsApi api = new UpdateAllSubjectsApi(CourseSetManager3.getInstance().getDefaultPrefix(), idSubjects) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                List<FavoriteQuiz> favQuizzes = (List<FavoriteQuiz>) result;
                FavoriteQuizManager.getInstance().saveFavoriteQuizzes(favQuizzes);
                Intent intent = new Intent("favorite.quiz.list.changed");
                intent.putExtra("favorite.quiz.list", GsonHelper.getDoubleGson().toJson(favQuizzes));
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                switchToChosenQuiz();

                if (gotoHome) {
                    AppRuntime.getInstance().onActivityAttached(getActivity());
                } else {
                    finish();
                }
            }

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);
                UiHelper.showToast("保存考试类型失败");
            }
        };
        api.call(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subject_select;
    }

    @Override
    public boolean isBackDisabled() {
        // isBackDisabled is true only when canBack is false.
        return !canBack;
    }

    /**
     * Cancelling here keeps onPostExecute from touching views after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * When back is allowed and the list differs from what was loaded, order included, the
     * unsaved-changes dialog is shown instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (!isBackDisabled()) {
            if (originalQuizzes.equals(selectedQuizzes)) {
                super.onBackPressed();
            } else {
                // 考试类型有修改
                mContextDelegate.showDialog(NoSaveWarningDialog.class);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Transparent status bar with light icons so the header image shows behind it.
     */
    @Override
    public void setStatusBar() {
        BarUtils.transparentStatusBar(getWindow());
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setStatusBarLightMode(getWindow(), false);
    }

    /**
     * Subscribes to dialog button and cancel broadcasts so onBroadcast sees results from
     * NoSaveWarningDialog.
     */
    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener("DIALOG_CANCELED", this)
                .addListener("DIALOG_BUTTON_CLICKED", this);
    }

    /**
     * A button click on NoSaveWarningDialog saves the list. Cancelling that dialog calls the base
     * onBackPressed directly, which skips the unsaved-changes check and leaves.
     */
    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent buttonClickIntent = new DialogButtonClickIntent(intent);
            if (buttonClickIntent.isDialogOf(this, NoSaveWarningDialog.class)) {
                saveSelection();
            }
        } else {
            if (intent.getAction().equals("DIALOG_CANCELED")) {
                DialogButtonClickIntent buttonClickIntent = new DialogButtonClickIntent(intent);
                if (buttonClickIntent.isDialogOf(this, NoSaveWarningDialog.class)) {
                    super.onBackPressed();
                }
            }
        }
    }

    // 切换考试的弹窗
    public static class UpdatingQuizDialog extends FbProgressDialogFragment {

        /**
         * Message shown while updateQuiz runs.
         */
        @Override
        public String getLoadingMessage() {
            return getString(R.string.tip_user_info_saving);
        }
    }

    /**
     * Shown when saving an empty list or deleting the last entry.
     */
    public static class NoSelectWarningDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getWarningMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeLabelText();
        }

        protected String getWarningMessage() {
            return getString(R.string.course_set_no_select);
        }

        protected String getNegativeLabelText() {
            return null;
        }
    }


    /**
     * Shown on back with unsaved changes; its button click saves the list and cancelling it
     * leaves.
     */
    public static class NoSaveWarningDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getWarningMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getLeaveLabel();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getSaveLabel();
        }

        protected String getWarningMessage() {
            return getResources().getString(R.string.subscribed_subjects_not_save_warning);
        }

        protected String getLeaveLabel() {
            return getResources().getString(R.string.subscribed_subjects_not_save_leave);
        }

        protected String getSaveLabel() {
            return getResources().getString(R.string.save);
        }
    }
}
