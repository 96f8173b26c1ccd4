/*
 * Routes keypoint binding for one course set to a delegate that is rebuilt on every bind. The
 * delegate is a JiaxiaoKeypointPresenter when the card's current course prefix is "jxxc2" or
 * "jxxc3", and otherwise a CourseKeypointPresenter for the course set prefix. Because the delegate
 * is new each time, a new adapter is attached to the ListView on every bind. The nested count
 * adapter writes each keypoint's count into its row and sets the practise icon to an arrow.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.home.SubjectItemView;

import java.util.List;
import java.util.Locale;

class KeypointListPresenter implements KeypointPresenter {
    private final ListView listView;
    /**
     * Replaced on every bind; nothing from an earlier delegate, including its adapter, is reused.
     */
    private KeypointPresenter delegate;

    public KeypointListPresenter(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void bindKeypoints(List<Keypoint> keypoints, Card card) {
        // A null prefix matches neither value and falls through to the course presenter.
        if (TextUtils.equals(card.getCurrentCoursePrefix(), "jxxc2") == true
                || TextUtils.equals(card.getCurrentCoursePrefix(), "jxxc3") == true) {
            delegate = new JiaxiaoKeypointPresenter(listView);
        } else {
            delegate = new CourseKeypointPresenter(listView, card.getCourseSetPrefix());
        }

        delegate.bindKeypoints(keypoints, card);
    }

    /**
     * Presenter for the "jxxc2" and "jxxc3" prefixes. It creates its adapter once per instance and
     * replaces the keypoints on each non-empty bind.
     */
    static final class JiaxiaoKeypointPresenter implements KeypointPresenter {
        private KeypointTreeAdapter adapter;
        private final ListView listView;

        JiaxiaoKeypointPresenter(ListView listView) {
            this.listView = listView;
        }

        @Override
        public void bindKeypoints(final List<Keypoint> keypoints, final Card card) {
            if (CollectionUtils.isEmpty(keypoints)) {
                return;
            }

            if (adapter == null) {
                // The listeners capture the card from the bind that creates the adapter, so later
                // binds on the same instance keep using that card's course.
                adapter = new KeypointCountAdapter(listView.getContext(), new SubjectItemView.Delegate() {
                    @Override
                    public void onPractiseClick(Keypoint keypoint, boolean invalid) {
                        String routeString;
                        // Locale.CHINA fixes the number formatting: course 5 and keypoint 12 give
                        // "/jiakao/5/keypoints/12/items". The keypoint object is also passed as a
                        // route parameter.
                        routeString = String.format(Locale.CHINA, "/jiakao/%d/keypoints/%d/items", card.getCurrentCourse(), keypoint.getId());
                        RouteRequest request = new RouteRequest.Builder()
                                .setUrl(routeString)
                                .addParam("keypoint", keypoint)
                                .build();
                        Router.getInstance().open(listView.getContext(), request);

                        // Logs the keypoint's name after the route has been opened.
                        StatLogger.logEventWithId(50110002L, "keypoint", keypoint.getName());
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
                        return false;
                    }

                    @Override
                    public void onContinuePractise() {

                    }
                });
                adapter.setPageChangeListener(new ViewPagerHelper.PageChangeListener() {
                    @Override
                    public void onExpand(int page) {
                        String cacheKey = KeypointCache.buildTreeCacheKey(getCacheKey(), card.getCurrentCourse());
                        KeypointCache.getInstance().saveIdList(cacheKey, adapter);
                    }

                    @Override
                    public void onCollapse(int page) {
                        String cacheKey = KeypointCache.buildTreeCacheKey(getCacheKey(), card.getCurrentCourse());
                        KeypointCache.getInstance().saveIdList(cacheKey, adapter);
                    }
                });

                listView.setAdapter(adapter);
            }

            // Uses the base "home_keypoint_jiaxiao" combined with the current course, which is the
            // same key the page listener saves under.
            String cacheKey = KeypointCache.buildTreeCacheKey(getCacheKey(), card.getCurrentCourse());
            adapter.setKeypoints(keypoints, cacheKey);

            adapter.notifyDataSetChanged();
        }

        private String getCacheKey() {
            return "home_keypoint_" + "jiaxiao";
        }
    }

    /**
     * Builds rows in the same way as the essay adapter, then writes the keypoint's count into
     * tv_num and sets the practise icon to an arrow.
     */
    static class KeypointCountAdapter extends KeypointTreeAdapter {
        public KeypointCountAdapter(Context context, SubjectItemView.Delegate delegate) {
            super(context, delegate);
        }

        @Override
        protected View getItemView(View convertView, Integer item, int position, boolean selected, boolean firstChild) {
            View view = super.getItemView(convertView, item, position, selected, firstChild);
            if (view instanceof SubjectItemView) {
                setChildVisibility(view, R.id.rs_tag, View.GONE);
                setChildVisibility(view, R.id.tv_rate, View.GONE);
                setChildVisibility(view, R.id.tv_answer_count, View.VISIBLE);
                setChildVisibility(view, R.id.iv_correct_rate, View.GONE);
            }

            // Unlike the visibility changes, these steps run for any row view, not only
            // SubjectItemView rows.
            TextView tv_num = view.findViewById(R.id.tv_num);
            Keypoint keypoint = getKeypoint(item);
            // When no keypoint is found for this item, tv_num is left unchanged.
            if (keypoint != null) {
                if (tv_num != null) {
                    tv_num.setText(String.valueOf(keypoint.getCount()));
                }
            }

            ImageView iv_icon_practise = view.findViewById(R.id.iv_icon_practise);
            if (iv_icon_practise != null) {
                iv_icon_practise.setImageResource(R.drawable.home_card_kypt_icon_arrow);
            }

            return view;
        }

        private void setChildVisibility(View view, @IdRes int childId, int visibility) {
            View child = view.findViewById(childId);
            if (child != null) {
                child.setVisibility(visibility);
            }
        }
    }
}
