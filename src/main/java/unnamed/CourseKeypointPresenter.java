/*
 * Shows a course's keypoint tree in a ListView and turns item clicks into navigation.
 * bindKeypoints records the card's current course id and the last unfinished exercise for the
 * card's current course prefix, and creates the adapter once. It then wraps the list in a TreeData
 * off the main thread and hands it to the adapter on the main thread. The item delegate reads
 * courseId, card and lastExercise as set by the latest bind, so it depends on at least one bind
 * having run. The page listener stores the adapter's state under a key built from the course
 * prefix and courseId.
 */
package unnamed;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.widget.ListView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;
import com.vallenix.android.uni.ui.home.SubjectItemView;

import java.net.URLEncoder;
import java.util.List;

class CourseKeypointPresenter implements KeypointPresenter {
    private final ListView listView;
    private final String coursePrefix;
    private Card card;
    private int courseId;
    private BriefExerciseInfo lastExercise;
    private KeypointTreeAdapter adapter = null;

    public CourseKeypointPresenter(ListView listView, String coursePrefix) {
        this.listView = listView;
        this.coursePrefix = coursePrefix;
    }

    @Override
    public void bindKeypoints(List<Keypoint> keypoints, Card card) {
        // A null list returns before anything is assigned, so card, courseId, lastExercise and the
        // current tree all stay as they were.
        if (keypoints == null) return;
        this.card = card;
        // 科目ID
        this.courseId = card.getCurrentCourse();
        // Null when the card holds no unfinished exercise for the current prefix; canPractise then
        // returns false for every keypoint.
        this.lastExercise = card.coursePrefixToLastUnfinishedExercise.get(card.getCurrentCoursePrefix());

        // The adapter and both listeners are attached only on the first bind; later binds reuse
        // the adapter and only replace its tree.
        if (adapter == null) {
            adapter = new KeypointTreeAdapter(listView.getContext(), subjectItemListener);
            adapter.setPageChangeListener(pageListener);
            listView.setAdapter(adapter);
        }

        // The list is wrapped on the io scheduler and delivered on the main thread, because
        // adapter and ListView changes must happen on the main thread.
        Observable.<TreeData<Keypoint>>create(e -> loadKeypoints(keypoints, e))
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<TreeData<Keypoint>>() {
                    @Override
                    public void onData(TreeData<Keypoint> treeData) {
                        // The key uses the courseId current at delivery time, which is the same
                        // key the page listener saves under.
                        String cacheKey = KeypointCache.buildTreeCacheKey(getCacheKey(), courseId);
                        adapter.setTree(treeData, cacheKey);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private static void loadKeypoints(List keypoints, Emitter e) throws Exception {
        TreeData<Keypoint> treeData = new TreeData<Keypoint>();
        treeData.setItems(keypoints);
        e.onNext(treeData);
        e.onComplete();
    }

    private SubjectItemView.Delegate subjectItemListener = new SubjectItemView.Delegate() {

        @Override
        public void onPractiseClick(Keypoint keypoint, boolean invalid) {
            // This is checked before invalid, so a keypoint with a positive type opens its
            // question list even when it is flagged invalid.
            if (keypoint.getKeypointType() > 0) {
                String currentPrefix = CourseManager.getInstance().getCurrentPrefix();

                // For example, prefix "abc", id 12 and name "Set A" give
                // "/abc/keypoint/12/question/list?title=Set+A"; the name is URL-encoded so spaces
                // and non-ASCII characters survive in the query.
                String req = String.format("/%s/keypoint/%s/question/list?title=%s", currentPrefix, keypoint.getId(), URLEncoder.encode(keypoint.getName()));
                Router.getInstance().openUrl(Utils.getApp(), req);

            } else if (invalid) {
                showToastHint();
            } else if (canPractise(keypoint)) {
                // When the last unfinished exercise already covers this keypoint, that exercise is
                // resumed instead of a new one being created.
                onContinuePractise();

            } else {
                // 创建新的知识点练习
                ActivityRouter.openCreatedExercise(
                        Utils.getApp(),
                        courseId,
                        CreateExerciseApi.KeypointExerciseApi.createKeypointFormWithLimit(keypoint.getId(), keypoint.getRequestNum()),
                        2);

                logKeypointEvent();
            }

        }

        @Override
        public void onReviewClick(Keypoint keypoint, boolean invalid) {
            if (invalid) {
                showToastHint();
                return;
            }
            ActivityRouter.openKeypointSolution(Utils.getApp(), courseId, keypoint);
        }

        @Override
        public boolean canPractise(Keypoint keypoint) {
            if (lastExercise == null) {
                return false;
            }

            // A linear scan over the exercise's ids: with ids {3, 7}, a keypoint with id 7 returns
            // true and one with id 5 returns false.
            int[] keypointIds = lastExercise.getKeypointIds();
            for (int ii = 0; ii < keypointIds.length; ii++) {
                if (keypointIds[ii] == keypoint.getId()) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onContinuePractise() {
            // The course id comes from CourseManager rather than the bound courseId. The cast
            // requires the ListView to sit in an Activity. lastExercise must be non-null here,
            // which the click path ensures by calling this only after canPractise returns true.
            int currentCourseId = CourseManager.getInstance().getCurrentCourseId();
            ActivityRouter.openQuestionWithFrom((Activity) listView.getContext(),
                    currentCourseId,
                    (int) lastExercise.getExerciseId(),
                    2);
            logKeypointEvent();
        }


        private void showToastHint() {
            DensityUtil.showToast(Utils.getApp(), R.string.keypoint_question_locked);
        }

        private void logKeypointEvent() {
            // Without a card the event is logged on its own; otherwise the card title is attached
            // as an extra parameter.
            if (card == null) {
                StatLogger3.logEventWithId(10011500L);
            } else {
                StatLogger3.logEventWithId(10011500L,
                        "目标考试类别", card.genCardTitle());
            }
        }

        @Override
        public boolean isAnswerCountShown() {
            return true;
        }
    };

    private ViewPagerHelper.PageChangeListener pageListener = new ViewPagerHelper.PageChangeListener() {
        @Override
        public void onExpand(int page) {
            adapter.getKeypoint(page);

            // Expand and collapse both persist the adapter's id list under the same key that was
            // used when the tree was set.
            String cacheKey = KeypointCache.buildTreeCacheKey(getCacheKey(), courseId);
            KeypointCache.getInstance().saveIdList(cacheKey, adapter);
        }

        @Override
        public void onCollapse(int page) {
            adapter.getKeypoint(page);

            String cacheKey = KeypointCache.buildTreeCacheKey(getCacheKey(), courseId);
            KeypointCache.getInstance().saveIdList(cacheKey, adapter);
        }
    };

    /**
     * Base part of the cache key, for example "home_keypoint_abc" for prefix "abc";
     * buildTreeCacheKey combines it with the course id.
     */
    private String getCacheKey() {
        return "home_keypoint_" + coursePrefix;
    }
}
