/*
 * Fills a ListView with keypoints for the essay_pdpg course set and turns a practise tap into
 * opening an existing exercise or creating a new keypoint exercise. bindKeypoints builds one
 * adapter on the first non-empty call, wires its item delegate and expand/collapse listener, and
 * afterwards only swaps the keypoint list. A tap on a keypoint covered by the injected
 * BriefExerciseInfo fetches that exercise. Any other tap reads the "shenlun" member state,
 * refreshing it if absent, then starts practice directly or first shows a member, free-count or
 * buy dialog. Both network paths load on the io scheduler, return on the main thread and end in
 * navigateToExercise.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.essay.data.question.Exercise;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssayPdpgConstData;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;
import com.vallenix.android.uni.ui.home.SubjectItemView;

import java.util.List;

public class EssayKeypointBinder implements KeypointPresenter {

    private final ListView listView;
    private Context context;
    /**
     * Created by the first bindKeypoints call with a non-empty list and reused afterwards;
     * getKeypointView treats null as having no views.
     */
    private SimpleSubjectItemAdapter adapter;
    /**
     * Its keypoint ids decide canPractise; while it is null, every tapped keypoint goes through
     * the access check.
     */
    private BriefExerciseInfo exerciseInfo;
    /**
     * Supplies the count shown in the free-count dialog; while unset, that dialog shows 0.
     */
    private EssayPdpgConstData constData;

    public EssayKeypointBinder(ListView listView) {
        this.listView = listView;
        // Used later for dialogs and routing, after asynchronous calls return, which is why
        // navigateToExercise checks it again.
        context = listView.getContext();
    }

    public void setExerciseInfo(BriefExerciseInfo exerciseInfo) {
        this.exerciseInfo = exerciseInfo;
    }

    @Override
    public void bindKeypoints(List<Keypoint> keypoints, final Card sourceCard) {
        // An empty list leaves the adapter and any keypoints from an earlier call untouched.
        if (CollectionUtils.isEmpty(keypoints)) {
            return;
        }
        // The delegate and listeners below are built once, so they keep the sourceCard from this
        // first call and never see cards passed on later calls.
        if (adapter == null) {
            adapter = new SimpleSubjectItemAdapter(listView.getContext(),
                    new SubjectItemView.Delegate() {
                        @Override
                        public void onReviewClick(Keypoint keypoint, boolean isRight) {
                        }

                        @Override
                        public void onPractiseClick(Keypoint keypoint, boolean isPerfect) {
                            // A count of zero or less means no questions, so only a toast is shown
                            // and neither the exercise nor the access check runs.
                            if (keypoint.getCount() <= 0) {
                                UiHelper.showToast("该考点暂无题目");
                                return;
                            }
                            // Example: with exercise keypoint ids {4, 7}, a tap on keypoint 7
                            // opens that exercise, while a tap on keypoint 5 goes through
                            // requestAccess.
                            if (canPractise(keypoint)) {
                                openExercise(exerciseInfo.getExerciseId());
                            } else {
                                requestAccess(keypoint);
                                if (sourceCard != null) {
                                    // Logs an event tagged with the source card's title; skipped
                                    // when the first bind had no card.
                                    EventLogger.logEventWithId(10011500L, "目标考试类别", sourceCard.genCardTitle());
                                }
                            }
                        }

                        @Override
                        public boolean canPractise(Keypoint keypoint) {
                            // Linear search over the exercise's keypoint ids; false when there is
                            // no exercise info, its id list is empty or its exercise id is
                            // negative.
                            if (exerciseInfo != null
                                    && !CollectionUtils.isEmpty(exerciseInfo.getKeypointIds())
                                    && exerciseInfo.getExerciseId() >= 0) {
                                int[] keypointIds = exerciseInfo.getKeypointIds();
                                for (int i = 0; i < keypointIds.length; i++) {
                                    if (keypointIds[i] == keypoint.getId()) {
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }

                        @Override
                        public void onContinuePractise() {
                            // Reopens the exercise from exerciseInfo without the count or
                            // canPractise checks a practise tap goes through.
                            openExercise(exerciseInfo.getExerciseId());
                        }

                        @Override
                        public boolean isAnswerCountShown() {
                            return true;
                        }
                    });
            // Collapse and expand both save the adapter's state under the same key that
            // bindKeypoints passes to setKeypoints.
            adapter.setPageChangeListener(new ViewPagerHelper.PageChangeListener() {
                @Override
                public void onCollapse(int state) {
                    String idListKey = KeypointCache.buildTreeCacheKey(getCourseSetPrefix(), 2);
                    KeypointCache.getInstance().saveIdList(idListKey, adapter);
                }

                @Override
                public void onExpand(int position) {
                    String idListKey = KeypointCache.buildTreeCacheKey(getCourseSetPrefix(), 2);
                    KeypointCache.getInstance().saveIdList(idListKey, adapter);
                }
            });
            // Attached once; later binds reuse this adapter through setKeypoints and
            // notifyDataSetChanged.
            listView.setAdapter(adapter);
        }

        String imageIdListKey = KeypointCache.buildTreeCacheKey(getCourseSetPrefix(), 2);
        adapter.setKeypoints(keypoints, imageIdListKey);
        adapter.notifyDataSetChanged();
    }

    public void setConstData(EssayPdpgConstData constData) {
        this.constData = constData;
    }

    private void requestAccess(Keypoint keypoint) {
        // Reads the cached state; when absent, a refresh starts and the dispatch happens in its
        // callback instead of here.
        UserMemberState userMemberState = MemberManager.getInstance().getUserMemberState("shenlun");
        if (userMemberState == null) {
            MemberManager.getInstance().refreshWithCallback(b -> onMemberStateLoaded(keypoint, b));
        } else {
            dispatchByMemberState(keypoint, userMemberState);
        }
    }

    /**
     * Ignores the refresh flag and reads the state again; if it is still null,
     * dispatchByMemberState starts practice by default.
     */
    private Boolean onMemberStateLoaded(Keypoint keypoint, Boolean b) {
        dispatchByMemberState(keypoint, MemberManager.getInstance().getUserMemberState("shenlun"));
        return true;
    }

    /**
     * Branches in order: no state, member, positive pdpg count, positive single count, otherwise
     * buy. The member and free-count dialogs appear until the user picks the do-not-remind button,
     * which sets the TipsPrefs flag. Example: a non-member with pdpg count 0 and single count 2
     * reaches the fourth branch and starts practice with no dialog.
     */
    private void dispatchByMemberState(Keypoint keypoint, UserMemberState userMemberState) {
        if (userMemberState == null) {
            //没拿到接口数据，默认放行
            startPracticeExercise(keypoint.getId());
        } else if (userMemberState.isMember()) {
            //申论会员
            if (!TipsPrefs.getInstance().isMemberPdpgShown()) {
                showMemberDialog(keypoint.getId());
            } else {
                startPracticeExercise(keypoint.getId());
            }
        } else if (userMemberState.getPdpgCorrectCount() > 0) {
            //免费答题机会
            if (!TipsPrefs.getInstance().isFreePdpgShown()) {
                showFreeCountDialog(keypoint.getId());
            } else {
                startPracticeExercise(keypoint.getId());
            }
        } else if (userMemberState.getPdpgCorrectCount() > 0
                || userMemberState.getSingleCorrectCount() > 0) {
            //仍有批改次数
            startPracticeExercise(keypoint.getId());
        } else {
            // Reached only by a non-member whose pdpg and single counts are both zero or less.
            showBuyDialog(keypoint.getId());
        }
    }

    /**
     * The argument is used as an index into the adapter's item views; returns null before an
     * adapter exists or while it has no item views.
     */
    public View getKeypointView(int keypoint) {
        if (adapter == null || CollectionUtils.isEmpty(adapter.getItemViews())) {
            return null;
        }
        return adapter.getItemViews().get(keypoint);
    }

    private void openExercise(long exerciseId) {
        // Fetches on the io scheduler and handles the result on the main thread, where
        // navigateToExercise touches the UI.
        NetworkCalls.requestAsync(() -> fetchExercise(exerciseId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Exercise>() {
                    @Override
                    public void onNext(Exercise exercise) {
                        onExercise(exercise);
                    }

                    public void onExercise(Exercise exercise) {
                        navigateToExercise(exercise);
                    }
                });
    }

    private static Exercise fetchExercise(long exerciseId) throws Exception {
        return ExerciseApi.getExercise(exerciseId);
    }

    /**
     * Asks the server to create a new exercise for the keypoint, then routes to it the same way
     * openExercise does.
     */
    private void startPracticeExercise(int keypointId) {
        NetworkCalls.requestAsync(() -> fetchEssayExercise(keypointId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Exercise>() {
                    @Override
                    public void onNext(Exercise exercise) {
                        onExercise(exercise);
                    }

                    public void onExercise(Exercise exercise) {
                        navigateToExercise(exercise);
                    }
                });
    }

    private static Exercise fetchEssayExercise(int keypointId) throws Exception {
        return ExerciseApi.createKeypointExercise(keypointId, 3);
    }

    private void showMemberDialog(int keypointId) {
        // Passes the activity's DialogManager when the context is an FbActivity, and no manager
        // otherwise.
        DialogManager dialogManager = context instanceof FbActivity ? ((FbActivity) context).getDialogManager() : null;
        new AlertDialog.AlertDialogBuilder(context)
                .setMessage("您已是申论会员，可享受无限次批改")
                .setNegativeText("不再提示")
                .setPositiveText("知道了").setManager(dialogManager)
                .setListener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        // Acknowledging starts practice but keeps the prompt enabled for next
                        // time.
                        startPracticeExercise(keypointId);
                    }

                    @Override
                    public void onNegativeClick() {
                        // Set before practice starts, so dispatchByMemberState skips this dialog
                        // on later taps.
                        TipsPrefs.getInstance().markMemberPdpgShown();
                        startPracticeExercise(keypointId);
                    }
                }).build().show();
    }

    private void showFreeCountDialog(int keypointId) {
        DialogManager dialogManager = context instanceof FbActivity ? ((FbActivity) context).getDialogManager() : null;
        // Falls back to 0 when setConstData was never called; a count of 3 gives 每日免费赠送3次片段批改次数.
        int freeCount = constData != null ? constData.getPdpgFreeCount() : 0;
        new AlertDialog.AlertDialogBuilder(context)
                .setMessage(String.format("每日免费赠送%s次片段批改次数", freeCount))
                .setNegativeText("不再提示")
                .setPositiveText("知道了").setManager(dialogManager)
                .setListener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        startPracticeExercise(keypointId);
                    }

                    @Override
                    public void onNegativeClick() {
                        // Once set, users with free counts go straight to practice on later taps.
                        TipsPrefs.getInstance().markFreePdpgShown();
                        startPracticeExercise(keypointId);
                    }
                }).build().show();
    }

    private void showBuyDialog(int keypointId) {
        DialogManager dialogManager = context instanceof FbActivity ? ((FbActivity) context).getDialogManager() : null;
        new AlertDialog.AlertDialogBuilder(context)
                .setMessage("你的片段批改次数为0，购买后可提交答案并批改")
                .setNegativeText("先练习")
                .setPositiveText("去购买").setManager(dialogManager)
                .setListener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        // Only opens the member center; practice does not start on this path.
                        Router.getInstance().route(context, "/shenlun/member/center");
                    }

                    @Override
                    public void onNegativeClick() {
                        // Starts practice even though no correction counts are left.
                        startPracticeExercise(keypointId);
                    }
                }).build().show();
    }

    private void navigateToExercise(Exercise exercise) {
        // Results arrive asynchronously, so routing is skipped once the context is gone or its
        // activity is finishing.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // Carries the sheet's question ids and the exercise id; an event is logged after routing.
        ApiRequest req = new ApiRequest.Builder()
                .setUrl("/essay/exercise")
                .addParam("questionIds", exercise.getSheet().getQuestionIds())
                .addParam("exerciseId", exercise.getId())
                .addParam("questionType", 3)
                .addParam("from", "pian_duan")
                .setType(18).build();
        Router.getInstance().route(context, req);
        EventLogger.logEventWithId(10022001L);
    }

    /**
     * Constant prefix for the keypoint cache key used by bindKeypoints and the expand/collapse
     * listener.
     */
    private String getCourseSetPrefix() {
        return "essay_pdpg";
    }
}
