/*
 * Shows the full paged list of comments for one lecture. The router fills kePrefix and lectureId
 * from the route path. onCreate builds a comment loader from them and attaches the loader and an
 * adapter to a pull-to-refresh pager over the activity's content view.
 */
package com.vallenix.android.ke.detail.comments;

import android.os.Bundle;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.detail.contents.LectureComment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import unnamed.LectureCommentAdapter;
import unnamed.LectureCommentLoader;
import unnamed.LectureCommentViewHolder;
import unnamed.PullRefreshPager;
import unnamed.R;

@Route("/{kePrefix}/lecture/comment/{lectureId}")
public class LectureCommentsActivity extends BaseActivity {

    @PathVariable
    private String kePrefix;
    @PathVariable
    private int lectureId;

    private PullRefreshPager<LectureComment, Integer, LectureCommentViewHolder> listLoader = new PullRefreshPager<>();

    @BindView
    TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.ke_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("课程评价");
        LectureCommentLoader loader = new LectureCommentLoader(kePrefix, lectureId);
        // The adapter receives the loader's loadNextPage as a callback, so it can request further
        // pages from the same loader the pager uses.
        LectureCommentAdapter adapter = new LectureCommentAdapter(loader::loadNextPage);
        // The pager finds its views under the activity's content root before bind connects the
        // loader and adapter to them.
        listLoader.bindViews(findViewById(android.R.id.content));
        listLoader.bind(this, loader, adapter);
    }
}
