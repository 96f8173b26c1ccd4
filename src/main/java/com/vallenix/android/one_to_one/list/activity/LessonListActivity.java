/*
 * Shows the lesson list screen for the course prefix taken from the route path. onCreate inflates
 * the PullRefreshPager's list view into the container and gives it a state switcher that also
 * shows an empty-list message. It then builds a LessonReservationLoader for the prefix and a
 * LessonListAdapter that pages through that same loader, binds pager, loader and adapter to this
 * activity, and logs one statistics event per creation.
 */
package com.vallenix.android.one_to_one.list.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.one_to_one.list.data.LessonDetail;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import unnamed.LessonListAdapter;
import unnamed.LessonReservationLoader;
import unnamed.ListResources;
import unnamed.PullRefreshPager;
import unnamed.R;
import unnamed.Statistics2;
import unnamed.TextPlaceholderViewSwitcher;

@Route("/{coursePrefix}/one2one/lesson/list")
public class LessonListActivity extends BaseActivity {

    @PathVariable
    private String coursePrefix;


    @BindView
    TitleBar titleBar;
    /**
     * The field named lessonListAdapter holds the PullRefreshPager, while lessonLoader holds the
     * LessonListAdapter; all three objects are wired together in onCreate.
     */
    private PullRefreshPager<LessonDetail, Long, LessonItemViewHolder> lessonListAdapter =
            new PullRefreshPager<>();
    private LessonReservationLoader lessonDataSource;
    private LessonListAdapter lessonLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        // The pager's inflated view has to be added to the container here, since the state
        // switcher below looks up its refresh, loading and hint views inside it.
        View listContainer = lessonListAdapter.inflateView(getLayoutInflater(), container);
        container.addView(listContainer);
        lessonListAdapter.setStateListener(new TextPlaceholderViewSwitcher(
                listContainer.findViewById(R.id.pull_refresh_container),
                listContainer.findViewById(R.id.loading),
                listContainer.findViewById(ListResources.id.hint)) {

            @Override
            public void showContent(View contentView) {
                // After the default showContent, showPlaceholder is called with the empty-list
                // message and the list_empty drawable every time content is shown.
                super.showContent(contentView);
                showPlaceholder(contentView, "您还没有课程哦",
                        R.drawable.list_empty);
            }
        });
        // coursePrefix must already be set when this line runs, because the loader receives its
        // value at construction.
        lessonDataSource = new LessonReservationLoader(coursePrefix);
        // The adapter holds a method reference to this loader's loadNextPage, so its page requests
        // go through the same loader instance that bind receives below.
        lessonLoader = new LessonListAdapter(lessonDataSource::loadNextPage);
        lessonListAdapter.bind(
                this,
                lessonDataSource,
                lessonLoader
        );

        Statistics2.logEventWithId(20017013);
    }

    @Override
    public int getLayoutId() {
        return R.layout.o2o_lesson_list_activity;
    }
}
