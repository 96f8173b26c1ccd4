/*
 * Binds essay keypoints to a ListView through an EssaySubjectItemAdapter. The adapter and its
 * listeners are created on the first non-empty bind and then reused. Each bind replaces the
 * keypoints under a fixed cache key. Only the practise click does anything: it opens the essay
 * question list for the keypoint's EssayCategory.
 */
package unnamed;

import android.app.Activity;
import android.widget.ListView;

import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssayKeypoint;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.home.SubjectItemView;

import java.util.List;

public class EssayKeypointPresenter implements KeypointPresenter {
    private EssaySubjectItemAdapter adapter;
    private final ListView listView;

    public EssayKeypointPresenter(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void bindKeypoints(final List<Keypoint> keypoints, final Card card) {
        // Empty input returns before the adapter exists, so nothing is attached to the ListView
        // until a non-empty list arrives.
        if (CollectionUtils.isEmpty(keypoints)) {
            return;
        }

        if (adapter == null) {
            adapter = new EssaySubjectItemAdapter(listView.getContext(), new SubjectItemView.Delegate() {
                @Override
                public void onPractiseClick(Keypoint keypoint, boolean invalid) {
                    // Keypoints built by KeypointFactory.toEssayKeypoint carry the category. Any
                    // other Keypoint type, a missing category or a non-Activity context makes the
                    // click do nothing.
                    if (!(keypoint instanceof EssayKeypoint)) {
                        return;
                    }
                    EssayCategory essayCategory = ((EssayKeypoint) keypoint).getEssayCategory();
                    if (essayCategory != null && listView.getContext() instanceof Activity) {
                        // The whole EssayCategory is passed as a route parameter to the essay
                        // question list.
                        RouteRequest request = new RouteRequest.Builder()
                                .setUrl("/essay/question/list")
                                .addParam("essayCategory", essayCategory)
                                .build();
                        Router.getInstance().open(listView.getContext(), request);
                    }
                }

                @Override
                public void onReviewClick(Keypoint keypoint, boolean invalid) {

                }

                @Override
                public boolean isAnswerCountShown() {
                    return true;
                }

                @Override
                public boolean canPractise(Keypoint keypoint) {
                    // This always returns false, so the adapter is never told that an exercise can
                    // be continued here.
                    return false;
                }

                @Override
                public void onContinuePractise() {

                }
            });
            adapter.setPageChangeListener(new ViewPagerHelper.PageChangeListener() {
                @Override
                public void onExpand(int page) {
                    // Expand and collapse store the adapter's id list under the same key that
                    // setKeypoints receives below.
                    String cacheKey = KeypointCache.buildTreeCacheKey(getCacheKey(), 2);
                    KeypointCache.getInstance().saveIdList(cacheKey, adapter);
                }

                @Override
                public void onCollapse(int page) {
                    String cacheKey = KeypointCache.buildTreeCacheKey(getCacheKey(), 2);
                    KeypointCache.getInstance().saveIdList(cacheKey, adapter);
                }
            });

            listView.setAdapter(adapter);
        }

        String cacheKey = KeypointCache.buildTreeCacheKey(getCacheKey(), 2);
        adapter.setKeypoints(keypoints, cacheKey);

        adapter.notifyDataSetChanged();
    }

    private String getCacheKey() {
        // The base is always "home_keypoint_essay", so every essay card shares one cached tree
        // key.
        return "home_keypoint_" + "essay";
    }
}
