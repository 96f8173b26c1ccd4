/*
 * Runs the training camp home screen. On create it settles the course id, builds a
 * CampHomeViewModel and observes two streams: a status Result that drives the buttons, the
 * activity banner and the level path, and a camp list that either fills the camp switcher or, when
 * empty, opens the buy page. Taps on the path go through dispatchEntryData, which picks an egg
 * reward, user dialog, summary page or graduate share dialog by the type of the tapped data. Child
 * pages report back through onActivityResult under request codes 1996, 1997 and 1999, which reload
 * or refresh the view model. pathRenderer stays null until the first successful status, and that
 * null state is how the screen tells a first load from a refresh.
 */
package com.vallenix.android.training_camp.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.training_camp.summary.CampShareFragment;
import com.vallenix.android.ui.pathlayout.PathLayout;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.List;
import java.util.Locale;

import unnamed.CampDialogs;
import unnamed.CampHomeHelper;
import unnamed.CampHomeViewModel;
import unnamed.CampPathController;
import unnamed.CampRouter;
import unnamed.CollectionUtils;
import unnamed.CourseManager;
import unnamed.GroupChatLauncher;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LiveSubject;
import unnamed.MutableState;
import unnamed.R;
import unnamed.Result;
import unnamed.ApiRequest;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import unnamed.ToastUtils;
import unnamed.ViewBinder;

@Route({"/{coursePrefix}/trainingCamp/home"})
public class TrainingCampHomeActivity extends BaseActivity {

    // Marked deprecated but still read everywhere. When the route passes none it stays 0, and
    // resolveCourseId fills it from coursePrefix.
    @RequestParam
    @Deprecated
    private int courseId;
    // Chooses which camp in the loaded list is shown as current. onCampSwitched overwrites it when
    // the user picks another camp.
    @RequestParam
    private int campId;
    @PathVariable
    private String coursePrefix;
    @BindView
    PathLayout pathLayout;
    // Created on the first successful status. While it is null, a network error finishes the
    // screen, and the first success schedules the progress hint.
    private CampPathController pathRenderer;
    private CampHomeViewModel campData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the view model is built, because the view model is given courseId.
        resolveCourseId();
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);

        campData = new CampHomeViewModel(coursePrefix, courseId);
        dialogManager.showProgress(this, getString(R.string.progress_loading));
        // Status results update the path and buttons, and the camp list updates the switcher or
        // triggers the buy redirect.
        campData.getStatusData().observe(this, this::handleCampHomeResult);
        campData.getCampItemsData().observe(this, this::handleCampList);
        dialogManager.showProgress(this, getString(R.string.progress_loading));
        campData.loadCampItems();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    // Code 1 is treated as success and code 2 as failure. Any other code is ignored and leaves the
    // progress dialog showing.
    private void handleCampHomeResult(Result result) {
        switch (result.getCode()) {
            case 1:
                dialogManager.dismissProgress();
                CampHomeStatus status = result.getData();
                bindStatusButtons(status);
                showActivityEntry(status);
                // Read before the renderer is created, so the hint below is scheduled only for the
                // first success and not again after camp switches or egg refreshes.
                boolean initializeData = pathRenderer == null;
                if (pathRenderer == null) {
                    pathRenderer = new CampPathController(findViewById(R.id.container));
                }
                // Replaced on every result so that path taps always see the newest status object.
                pathRenderer.setLevelClickHandler(data -> dispatchEntryData(status, data));
                pathRenderer.updateStatus(status, false);
                CampDialogs.showJoinCampDialog(this, dialogManager, status);
                if (initializeData) {
                    // Posted through pathLayout 100 ms later, after the current path update has
                    // been handled.
                    pathLayout.postDelayed(() -> showTargetToast(status), 100L);
                }
                break;
            case 2:
                dialogManager.dismissProgress();
                ToastUtils.toast(R.string.network_error);
                // Finishes only when nothing has been shown yet. A failed refresh keeps the
                // existing path on screen.
                if (pathRenderer == null) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void showTargetToast(CampHomeStatus status) {
        CampHomeHelper.showProgressHint(status, pathLayout, findViewById(R.id.target_toast));
    }

    private void handleCampList(List<CampItem> campItems) {
        dialogManager.dismissProgress();
        if (CollectionUtils.isEmpty(campItems)) {
            // An empty or null list sends the user to the buy page under request code 1996. The
            // answer comes back in onActivityResult, where the list is reloaded or the screen
            // closes.
            Router.getInstance().open(
                    this,
                    new RouteRequest.Builder()
                            .setUrl(String.format("/%s/trainingCamp/buy", coursePrefix))
                            .setType(1996)
                            .addParam("courseId", courseId)
                            .build()
            );
            return;
        }
        // If no item is found for campId, showCampSwitcher leaves the label text as it was but
        // still binds the click.
        CampItem current = CampHomeHelper.findCampItem(campItems, campId);
        showCampSwitcher(campData, campItems, current);
    }

    // A non-positive id means the route gave none, so the id is looked up from the path prefix.
    private void resolveCourseId() {
        if (courseId <= 0) {
            courseId = CourseManager.getInstance().getCourseIdByPrefix(coursePrefix);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.camp_home_activity;
    }

    @Override
    public void onDestroy() {
        FbVideoPlayerView.PlayerManager.getInstance().clear();
        super.onDestroy();
    }

    // Back first leaves full-screen video. Only when no player is full screen does it close the
    // activity.
    @Override
    public void onBackPressed() {
        FbVideoPlayerView fullScreenView = FbVideoPlayerView.PlayerManager.getInstance().getFullScreenView();
        if (fullScreenView != null && fullScreenView.isFullScreen()) {
            fullScreenView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }


    // Returns true when the tapped item's type is one handled here and false for any other type. A
    // locked LevelGraduate still returns true but does nothing.
    private boolean dispatchEntryData(CampHomeStatus status, BaseData data) {
        if (data instanceof CampHomeStatus.CampEgg) {
            return openCampEgg(status, (CampHomeStatus.CampEgg) data);
        } else if (data instanceof CampHomeStatus.CampUser) {
            CampDialogs.showCampUserInfoDialog(this, dialogManager, campData);
            return true;
        } else if (data instanceof CampExercise) {
            CampRouter.openSummaryPage(this, status, (CampExercise) data);
            return true;
        } else if (data instanceof CampHomeStatus.LevelGraduate) {
            if (((CampHomeStatus.LevelGraduate) data).isUnlocked()) {
                CampDialogs.showGraduateDialog(
                        this,
                        dialogManager,
                        coursePrefix,
                        v -> shareCampStatus(status, v)
                );
            }
            return true;
        }

        return false;
    }

    // Uses the status share URL as the image and the camp name as both title and description. It
    // passes the ShareInfo to CampShareFragment, keyed by the ShareInfo class name.
    private Boolean shareCampStatus(CampHomeStatus status, Void v) {
        String url = status.getShareUrl();
        ShareInfo sharedInfo = new ShareInfo();
        sharedInfo.setImageUrl(url);
        sharedInfo.setTitle(status.getName());
        sharedInfo.setDescription(status.getName());
        Bundle bundle = new Bundle();
        bundle.putSerializable(ShareInfo.class.getName(), sharedInfo);
        getContextDelegate().showDialog(CampShareFragment.class, bundle);
        return true;
    }

    @NonNull
    private Boolean openCampEgg(CampHomeStatus status, CampHomeStatus.CampEgg entryData) {
        // Each tap gets its own subject, observed under this activity's lifecycle. The view model
        // delivers the egg content into it.
        LiveSubject<CampEggContent> contentState = new LiveSubject<>();
        contentState.observe(this, (content) -> onEggContentLoaded(entryData, status, content));
        campData.openEgg(entryData, contentState);
        return true;
    }

    private void onEggContentLoaded(CampHomeStatus.CampEgg entryData,
            CampHomeStatus status,
            CampEggContent content) {
        // The old status is read before being forced to 2, so the path redraws only when the egg
        // was not already in state 2. Reopening an opened egg just shows the rewards again.
        int originalStatus = entryData.getStatus();
        entryData.setStatus(2);
        CampDialogs.showRewardsDialog(this, dialogManager, content);
        if (originalStatus != 2) {
            pathRenderer.updateStatus(status, true);
        }
    }

    private void showActivityEntry(CampHomeStatus status) {
        ImageView activityView = findViewById(R.id.activity);
        if (activityView == null) {
            return;
        }
        CampHomeStatus.Activity activity = status.getActivity();
        // The banner needs both a jump URL and a picture URL. Otherwise it is hidden, which also
        // removes a banner left by an earlier status.
        if (activity == null || TextUtils.isEmpty(activity.getJumpUrl()) || TextUtils.isEmpty(
                activity.getPicUrl())) {
            activityView.setVisibility(View.GONE);
            return;
        }
        activityView.setVisibility(View.VISIBLE);
        activityView.setOnClickListener(v -> onActivityEntryClicked(activity, v));
        ImageLoader.with(this).load(activity.getPicUrl()).apply(new ImageOptions().applyDefaults()).into(activityView);
    }

    private void onActivityEntryClicked(CampHomeStatus.Activity activity, View v) {
        CampRouter.openUrl(this, activity.getJumpUrl());
    }

    private void showCampSwitcher(CampHomeViewModel campData,
            List<CampItem> campItems,
            CampItem current) {
        TextView switcher = findViewById(R.id.camp_switcher);
        if (current != null) {
            switcher.setText(current.getClassName());
        }
        // The listener captures current, so showCampSwitcher is called again whenever the
        // selection changes.
        switcher.setOnClickListener(v -> onCampSwitcherClicked(campItems, current, campData, v));
    }

    private void onCampSwitcherClicked(List<CampItem> campItems,
            CampItem current,
            CampHomeViewModel campData,
            View v) {
        CampDialogs
                .showCampSwitcherDialog(this, dialogManager, courseId, campItems, current, coursePrefix,
                        newItem -> onCampSwitched(campData, campItems, newItem)
                );
    }

    private Boolean onCampSwitched(CampHomeViewModel campData,
            List<CampItem> campItems,
            CampItem newItem) {
        // campId is updated first so the stored selection matches. The switcher is then rebound
        // with newItem as current before the view model loads the new camp.
        campId = newItem.getCampId();
        showCampSwitcher(campData, campItems, newItem);
        campData.switchCamp(newItem);
        return true;
    }

    private void bindStatusButtons(CampHomeStatus status) {
        // The listeners capture status, so they are rebound on every status result. The quest
        // group is visible only when status.showQuest() is true.
        new ViewBinder(findViewById(R.id.container))
                .setClickListener(R.id.camp_rank, v -> onCampRankClicked(status, v))
                .setClickListener(R.id.group, v -> onGroupClicked(status, v))
                .setClickListener(R.id.task, v -> onTaskClicked(status, v))
                .setClickListener(R.id.quest, v -> onQuestClicked(status, v))
                .setVisibility(R.id.quest_group,
                        status.showQuest() ? View.VISIBLE : View.GONE
                );
    }

    private void onCampRankClicked(CampHomeStatus status, View v) {
        CampRouter.openCampWebPage(this, status);
    }

    private void onGroupClicked(CampHomeStatus status, View v) {
        GroupChatLauncher.openGroupChat(this, status.getImGroupId());
    }

    private void onTaskClicked(CampHomeStatus status, View v) {
        // Locale.ROOT keeps the ids as plain ASCII digits. For example, prefix "math", product 12
        // and class 34 give "/math/trainingCamp/task/12/34".
        ApiRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.ROOT,
                        "/%s/trainingCamp/task/%d/%d",
                        coursePrefix, status.getProductId(),
                        status.getClassId()
                ))
                .setRange(R.anim.activity_in_bottom_up, R.anim.view_out_top_down)
                .build();
        Router.getInstance().open(this, request);
        StatLogger.logEventWithId(10013203L);
    }

    private void onQuestClicked(CampHomeStatus status, View v) {
        Router.getInstance().openPath(
                this,
                String.format(Locale.ROOT,
                        "/%s/quest/home/%d",
                        coursePrefix,
                        status.getProductId())
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // returning from the buy page
            case 1996:
                // Without a view model there is nothing to reload, so the screen closes.
                if (campData == null) {
                    finish();
                    break;
                }
                // The screen stays open if the purchase returned OK or a camp list is already
                // held. Reloading then either fills the switcher or opens the buy page again.
                if (resultCode != RESULT_OK
                        && CollectionUtils.isEmpty(campData.getCampItemsData().getValue())) {
                    finish();
                    break;
                }
                dialogManager.showProgress(this, getString(R.string.progress_loading));
                campData.loadCampItems();
                break;
            case 1997:
                // Only on an OK result does it refresh and try to open the current exercise.
                if (resultCode == RESULT_OK && campData != null) {
                    resumeFirstExercise(campData);
                }
                break;
            case 1999:
                if (campData != null) {
                    // Tells the view model whether the child page returned RESULT_OK.
                    campData.refreshCurrentCamp(resultCode == RESULT_OK);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void resumeFirstExercise(CampHomeViewModel campData) {
        campData.refreshCurrentCamp(false);
        // Acts on whatever status value the view model holds right after the refresh call returns.
        Result result = campData.getStatusData().getValue();
        if (result == null || !result.isSuccess()) {
            return;
        }
        CampHomeStatus status = result.getData();
        // The index check keeps get() inside the list. For example, with three exercises and
        // currentIndex 3, nothing opens; exercises of sheet type 35 are also skipped.
        if (status != null && !CollectionUtils.isEmpty(status.getCampExercises())
                && status.getCurrentIndex() < status.getCampExercises().size()) {
            CampExercise exercise = status.getCampExercises().get(status.getCurrentIndex());
            if (exercise.getSheetType() != 35) {
                CampRouter.openSummary(this, status, exercise);
            }
        }
    }
}
