/*
 * Shows one episode's comments as a paged list under a header of rating statistics, and offers a
 * comment entry point only while the user has no comment of their own. onCreate checks the routed
 * episode, sets up the adapter and calls loadComments, which fetches 50 comments at a time from
 * loadOffset and registers itself as the load-more action while full pages keep arriving.
 * loadMyComment fetches the user's own comment and posts message 1, so handleMessage shows or
 * hides the input view. When the editor returns successfully, onActivityResult adds the new score
 * into episodeStat, rebuilds the header and reloads the list from offset 0.
 */
package com.vallenix.android.ke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.EpisodeCommentStat;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.api.EpisodeCommentListApi;
import com.vallenix.android.ke.api.EpisodeCommentMineApi;
import com.vallenix.android.ke.data.EpisodeComment;
import com.vallenix.android.ke.ui.adapter.CommentItemView;
import com.vallenix.android.ke.ui.adapter.EpisodeCommentStatView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;

import unnamed.AppResources4;
import unnamed.CourseRouter;
import unnamed.HeaderFooterAdapter;
import unnamed.LoadMoreListener;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.UserSession;

/**
 * 查看所有课表评价列表页面。
 *
 */
@Route("/{kePrefix}/episode/comment/list/{episodeId}")
public class EpisodeCommentListActivity extends BaseActivity implements Handler.Callback {

    @BindView
    TitleBar titleBar;
    @BindView
    View commentInputView;
    @BindView
    ListViewWithLoadMore commentListView;
    @BindView
    ViewGroup commentListContainer;

    @PathVariable
    String kePrefix;
    @PathVariable
    long episodeId;
    /**
     * Required: onCreate finishes the screen unless this value, its stat, its title and its
     * teacher are all present.
     */
    @RequestParam
    BaseEpisode baseEpisode;

    /**
     * When false, the user's own comment is never fetched and the input view stays hidden.
     */
    @RequestParam
    boolean canComment;

    @RequestParam
    private int bizType;

    @BindView
    TextView emptyCommentTip;
    /**
     * Rebuilt on every showStatView call instead of being reused.
     */
    EpisodeCommentStatView statView;
    private CommentAdapter2 commentAdapter;
    /**
     * Offset for the next page request; it follows the adapter's item count and is reset to 0
     * before a full reload.
     */
    private int loadOffset = 0;
    /**
     * Stays null when the user has no comment, and that is what makes the input view visible.
     */
    private EpisodeComment myComment;
    private Handler handler;
    private int userId;
    private String episodeTitle;

    /**
     * Same object the routed episode holds, so increments made in onActivityResult also change the
     * episode's own stat.
     */
    private EpisodeCommentStat episodeStat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics2.getInstance().trackEvent(getActivity(), "fb_episode_evaluate_pageshow");
        // The return after finish matters: the lines below would dereference the title, teacher
        // and stat.
        if (baseEpisode == null || baseEpisode.getEpisodeStat() == null || baseEpisode.getTitle() == null || baseEpisode.getTeacher() == null) {
            Toast.makeText(this, AppResources4.string.illegal_call, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Combined label passed to the stat header, e.g. a title "Algebra" and a teacher "Lee"
        // give "Algebra - Lee".
        episodeTitle = baseEpisode.getTitle() + " - " + baseEpisode.getTeacher().getName();
        episodeStat = baseEpisode.getEpisodeStat();
        // The id from the stat replaces the path variable, so both API calls use the stat's
        // episode id.
        episodeId = episodeStat.getEpisodeId();

        // The handler is created in onCreate, so its messages are handled on the main thread by
        // handleMessage below.
        handler = new Handler(this);

        userId = UserSession.getInstance().getUserId();
        titleBar.setTitleRes(AppResources4.string.comment_list_title_default);
        // Kept hidden until loadMyComment finishes, so the entry point never appears before the
        // user's own comment is known.
        commentInputView.setVisibility(View.GONE);
        commentAdapter = new CommentAdapter2(getBaseContext());
        // Starts empty so the adapter has a list that addItems can append to.
        commentAdapter.setItems(new ArrayList<EpisodeComment>());
        commentListView.setAdapter(commentAdapter);
        commentInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics2.getInstance().trackEvent(getBaseContext(), "fb_episode_access_evaluate");
                CourseRouter.openCommentEdit(
                        getActivity(), kePrefix, baseEpisode, "offline", bizType);
            }
        });
        // The comment list and the user's own comment are requested independently, with no
        // ordering between them.
        loadComments();
        if (canComment) {
            loadMyComment();
        } else {
            commentInputView.setVisibility(View.GONE);
        }
        emptyCommentTip.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 14 with RESULT_OK is handled, and the result intent is expected to
        // carry a "comment" extra.
        if (14 == requestCode
                && Activity.RESULT_OK == resultCode) {
            UiHelper.showToast(getString(AppResources4.string.comment_submit_success));

            myComment = data.getParcelableExtra("comment");
            // myComment is now set, so the input view is hidden and the user cannot comment twice.
            updateInputVisibility();

            //update stats
            float fiveGradeScore = myComment.getFiveGradeScore();
            //更新评分统计
            if (fiveGradeScore <= 1) {
                // The bucket is picked by upper bound: 1 or less is one star, 3.5 falls through to
                // the four-star bucket, and anything above 4 counts as five.
                episodeStat.setOneStarCount(episodeStat.getOneStarCount() + 1);
            } else if (fiveGradeScore <= 2) {
                episodeStat.setTwoStarCount(episodeStat.getTwoStarCount() + 1);
            } else if (fiveGradeScore <= 3) {
                episodeStat.setThreeStarCount(episodeStat.getThreeStarCount() + 1);
            } else if (fiveGradeScore <= 4) {
                episodeStat.setFourStarCount(episodeStat.getFourStarCount() + 1);
            } else {
                episodeStat.setFiveStarCount(episodeStat.getFiveStarCount() + 1);
            }
            // Running mean computed before count is bumped: an average of 4.0 over 3 comments plus
            // a new 2 gives (12 + 2) / 4 = 3.5. Swapping these two steps would divide by the wrong
            // count.
            episodeStat.setFiveGradeAvgScore(
                    (episodeStat.getFiveGradeAvgScore() * episodeStat.getCount() + fiveGradeScore) / (episodeStat.getCount() + 1));
            episodeStat.setCount(episodeStat.getCount() + 1);
            showStatView();

            // Clearing the items and resetting the offset makes the reload start from the first
            // page, so the new comment is not skipped or shown twice.
            commentAdapter.clearItems();
            commentAdapter.notifyDataSetChanged();
            loadOffset = 0;
            loadComments();
            // A comment now exists, so the empty tip from an earlier load must go.
            if (emptyCommentTip.getVisibility() == View.VISIBLE) {
                emptyCommentTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only message 1 is handled; it comes from loadMyComment's onFinish. Any other message
        // returns false so other handling can apply.
        switch (message.what) {
            case 1: {
                updateInputVisibility();
                return true;
            }
        }
        return false;
    }

    private void updateInputVisibility() {
        if (myComment == null) {
            commentInputView.setVisibility(View.VISIBLE);
        } else {
            commentInputView.setVisibility(View.GONE);
        }
    }

    private void loadMyComment() {
        new EpisodeCommentMineApi(this.kePrefix, this.episodeId) {
            @Override
            public void onSuccess(ApiResult apiResult) {
                super.onSuccess(apiResult);
                // Only the field is stored here; the views are updated through the message sent in
                // onFinish.
                myComment = apiResult.getData();
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException e) {
                // A 404 means the user has no comment yet. Returning true marks the error as
                // handled and leaves myComment null, so the input view becomes visible.
                boolean notExist = e.getStatusCode() == 404;
                if (notExist) {
                    return true;
                }
                return super.onHttpStatusException(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Posting through the handler updates the input view from handleMessage instead of
                // directly inside the API callback.
                handler.sendEmptyMessage(1);
            }
        }.call(this);
    }

    private void loadComments() {
        commentListView.setLoading(true);
        new EpisodeCommentListApi(kePrefix, this.episodeId,
                loadOffset, 50) {

            @Override
            public void onSuccess(ApiResult apiResult) {
                super.onSuccess(apiResult);

                commentListView.setLoading(false);
                // A full page of 50 implies more may follow, so load more calls loadComments again
                // with the updated offset. A shorter or null page removes the load-more view; for
                // example, 50 items keep paging and 12 items stop it.
                if (apiResult.getDatas() != null && apiResult.getDatas().size() >= 50) {
                    commentListView.setOnLoadMoreListener(new LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadComments();
                        }
                    });
                } else {
                    commentListView.clearLoadMoreView();
                }

                // The title uses the server's total, not the number loaded so far.
                titleBar.setTitle(getString(AppResources4.string.comment_list_title, apiResult.getTotal()));
                commentAdapter.addItems(apiResult.getDatas());
                // The next offset equals the items held, e.g. 100 after two full pages.
                loadOffset = commentAdapter.getDataCount();

                refreshCommentList();
            }

            @Override
            public void onFailed(ApiException ex) {
                super.onFailed(ex);
                // A failed page stops further paging. The empty tip appears only if nothing was
                // loaded, and the stat header is still built from the local stats.
                commentListView.clearLoadMoreView();
                if (commentAdapter.getDataCount() == 0) {
                    showEmptyTip();
                }
                showStatView();
            }
        }.call(getActivity());
    }

    private void showEmptyTip() {
        emptyCommentTip.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the headers before inserting at position 0 keeps exactly one stat header, however
     * many times this runs.
     */
    private void showStatView() {
        statView = new EpisodeCommentStatView(getActivity());
        statView.showStat(episodeTitle, episodeStat);
        commentAdapter.clearHeaders();
        commentAdapter.addHeaderAt(0, statView);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Called after each successful page. It shows the empty tip when there are no items, otherwise
     * shows the list, and in both cases rebuilds the stat header.
     */
    private void refreshCommentList() {
        if (commentAdapter.getDataCount() == 0) {
            showEmptyTip();
        } else {
            commentListView.setVisibility(View.VISIBLE);
            commentAdapter.notifyDataSetChanged();
        }
        showStatView();
    }

    @Override
    public int getLayoutId() {
        return AppResources4.layout.activity_episode_comment_list;
    }

    public class CommentAdapter2 extends HeaderFooterAdapter<EpisodeComment> {

        public CommentAdapter2(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // bindItemView casts each row to CommentItemView, so this must keep returning that
            // type.
            return new CommentItemView(getBaseContext());
        }

        @Override
        public void bindItemView(int position, View itemView) {
            ((CommentItemView) itemView).bindComment(getItem(position));
        }

        @Override
        public int getItemLayoutId() {
            return AppResources4.layout.adapter_comment;
        }
    }

}
