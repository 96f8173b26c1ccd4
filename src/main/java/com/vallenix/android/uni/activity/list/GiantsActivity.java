/*
 * Lists the course's keypoints under the GIANT filter in a tree view. A loader callback fetches
 * the list from KeypointCache into the keypoints field. After loading, it installs a
 * KeypointAdapter filled from that field, and a progress view stands in for the list while nothing
 * is loaded. When the user's quiz yields a tip, a header view is added above the list. Tapping a
 * keypoint opens its solutions only when its count is positive.
 */
package com.vallenix.android.uni.activity.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.TransparentProgressView;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.HeaderTipView;
import com.vallenix.android.uni.ui.list.GiantItemView;
import com.vallenix.android.uni.ui.treeview.TreeViewList;
import com.live.puzzle.R;

import java.util.List;

import unnamed.ActivityLauncher2;
import unnamed.BroadcastRegistry;
import unnamed.ContextDelegate;
import unnamed.CourseManager;
import unnamed.DataLoaderCallback;
import unnamed.KeypointAdapter;
import unnamed.KeypointCache;
import unnamed.QuizTipHelper;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.UserSession;

public class GiantsActivity extends BaseCourseActivity implements BroadcastRegistry.BroadcastListener {

    @BindView
    TitleBar titleBar;
    @BindView
    TreeViewList treeview;

    private List<Keypoint> keypoints;

    private HeaderTipView tipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar keeps its default text unless the intent carries a non-blank title.
        if (getIntent() != null && !StringUtils2.isBlank(getIntent().getStringExtra("title"))) {
            titleBar.setTitle(getIntent().getStringExtra("title"));
        }

        // Runs before the loader starts, so tipView is already set when onAfterLoad checks it.
        showQuizTip();

        loadKeypoints(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return 2131493497;
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener(
                "DIALOG_CANCELED", this);
    }

    private void loadKeypoints(final Bundle savedInstanceState) {
        // Starts loader 5 with the saved state as its arguments. The callback below both fills and
        // reads the shared keypoints field.
        getSupportLoaderManager().initLoader(5,
                savedInstanceState, new DataLoaderCallback() {

                    @Override
                    public void onDataLoaded(Object data) {
                        setKeypoints((List<Keypoint>) data);
                    }

                    @Override
                    public ContextDelegate getDelegate() {
                        return mContextDelegate;
                    }

                    @Override
                    public Object getData() {
                        // Returns whatever keypoints already holds, which is null before the first
                        // load stores a list.
                        return getCachedKeypoints();
                    }

                    @Override
                    public Object loadData() throws Exception {
                        return fetchKeypoints();
                    }

                    @Override
                    public void onLoadEmpty() {
                        // While there is nothing to show, the list is swapped for the progress
                        // view. onDialogVisibility swaps them back whatever its flag says.
                        UiHelper.hideView(getListContainer());
                        UiHelper.showView(getProgressView());
                    }

                    @Override
                    public void onDialogVisibility(boolean visible) {
                        UiHelper.hideView(getProgressView());
                        UiHelper.showView(getListContainer());
                    }

                    @Override
                    public Class<? extends FbProgressDialogFragment> getDialogClass() {
                        return null; /*not show dialog*/
                    }

                    protected List<Keypoint> fetchKeypoints() throws Exception {
                        return KeypointCache.getInstance().fetchKeypointList(getCourseId(),
                                ListCategoriesApi.Filter.GIANT);
                    }

                    protected void setKeypoints(List<Keypoint> es) {
                        keypoints = es;
                    }

                    protected List<Keypoint> getCachedKeypoints() {
                        return keypoints;
                    }

                    @Override
                    public void onAfterLoad() {
                        // A fresh adapter is built on every completed load and filled from
                        // keypoints.
                        final KeypointAdapter adapter = new KeypointAdapter(getActivity(),
                                keypointClickListener);
                        treeview.setAdapter(adapter);
                        adapter.setKeypoints(keypoints);
                        adapter.notifyDataSetChanged();
                        // With the header from showQuizTip present, selecting position 1 moves to
                        // the row after it.
                        if (tipView != null) {
                            treeview.setSelection(1);
                        }
                    }
                });
    }

    private ViewGroup getListContainer() {
        return (ViewGroup)findViewById(R.id.list_container);
    }

    private TransparentProgressView getProgressView() {
        return (TransparentProgressView)findViewById(R.id.progress_view);
    }

    private void showQuizTip() {
        // 分级提示
        Quiz quiz = UserSession.getInstance().getUser().getQuiz();
        // No tip is shown without a quiz or when the quiz id is 0, without a current course, or
        // when the built tip text is empty.
        if (quiz == null || quiz.getId() == 0) {
            return;
        }
        CourseWithConfig config = CourseManager.getInstance().getCurrentCourse();
        if (config == null) {
            return;
        }
        String quizTip = QuizTipHelper.buildQuizTip(getActivity(), quiz, config);
        if (TextUtils.isEmpty(quizTip)) {
            return;
        }
        // The header is added only here; tipView staying null tells onAfterLoad that no header
        // exists.
        tipView = new HeaderTipView(this);
        treeview.addHeaderView(tipView);
        tipView.setTip(quizTip);
        treeview.setSelection(1);
    }

    private GiantItemView.ClickDelegate keypointClickListener = new GiantItemView.ClickDelegate() {
        @Override
        public void onItemClick(Keypoint keypoint) {
            // Keypoints with a count of 0 or less show a toast instead of opening their solutions.
            if (keypoint.getCount() > 0) {
                ActivityLauncher2.openKeypointSolution(getActivity(), getCourseId(), keypoint, 4);
            } else {
                UiHelper.showToast(getActivity(), 2131756746);
            }
        }
    };

}
