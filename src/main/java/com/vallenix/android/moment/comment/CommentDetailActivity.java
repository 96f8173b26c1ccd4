/*
 * Shows a thread of comments and lets the user reply to them, like them or delete them. onCreate
 * chooses one of three modes. With a primaryComment, it pages through that comment's replies from
 * the comment list service and puts the primary comment on top. With a positive id, it loads a
 * notification detail and shows its comments. Otherwise, it shows an empty state with the input
 * hidden. Replies, likes and deletes go through two view models whose results are observed for
 * each request, and every result changes the adapter's list in place before updateList refreshes
 * it. replyTargetId and replyParentId are shared state: tapping a comment sets them, and
 * dismissInput resets them whenever the input is empty.
 */
package com.vallenix.android.moment.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.notifications.data.NotificationDetail;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources2.IdRes2;
import unnamed.AppResources2.LayoutRes2;
import unnamed.ArticleUrls2;
import unnamed.CommentViewModel;
import unnamed.ExploreActionViewModel;
import unnamed.HeaderFooterAdapter;
import io.reactivex.schedulers.Schedulers;
import unnamed.KeyboardUtils;
import unnamed.LoadState2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.Statistics2;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.WebAppUrlBuilder;

@Route("/article/comment/detail")
public class CommentDetailActivity extends BaseActivity {

    /**
     * Starts at -1 unless it is supplied as a request parameter, and is forwarded unchanged to
     * removeComment and postComment.
     */
    @RequestParam
    long reqId = -1;

    /**
     * Read only when primaryComment is null, and it must be positive for a notification detail to
     * load.
     */
    @RequestParam
    long id;

    @RequestParam
    Comment primaryComment;

    @BindView(IdRes2.title_bar)
    TitleBar titleBar;

    @BindView(IdRes2.content_container)
    RelativeLayout contentContainer;

    @BindView(IdRes2.comment_list)
    ListViewWithLoadMore commentListView;

    @BindView(IdRes2.input)
    EditText inputView;

    @BindView(IdRes2.reply_comment_btn)
    TextView replyCommentBtn;

    @BindView(IdRes2.input_divider)
    View inputDivider;

    @BindView(IdRes2.input_container)
    LinearLayout inputContainer;

    /**
     * Target and parent for the next posted reply. A top-level comment (target type 1) is answered
     * with its own id and parent -1, and a reply (type 2) with its target id and itself as the
     * parent.
     */
    private long replyTargetId;
    private long replyParentId;

    private CommentAdapter2 adapter;

    private TextWatcher inputWatcher;

    /**
     * Score of the last loaded comment, sent as the paging cursor. It stays -1 until the first
     * page arrives.
     */
    private long lastScore = -1;
    /**
     * primaryCommentShown means the primary comment sits at position 0, and hasOwnComment means
     * row 0 in notification mode was sent by the current user. Either flag turns on the divider
     * under row 0, and deleting row 0 clears it.
     */
    private boolean primaryCommentShown = false;
    private boolean hasOwnComment = false;

    /**
     * Set in onCreate and forced back to UNKNOWN by showEmptyState. In UNKNOWN mode the input bar
     * stays hidden.
     */
    private int mode = PAGE_MODE_UNKNOWN;
    private static final int PAGE_MODE_UNKNOWN = 0;
    private static final int PAGE_MODE_COMMENT = 1;
    private static final int PAGE_MODE_NOTIFICATION = 2;

    private ExploreActionViewModel likeRequester = new ExploreActionViewModel();
    /**
     * Built during field initialisation, so getPageName runs before onCreate. It returns a
     * constant string, which does not depend on any state set later.
     */
    private CommentViewModel commentRequester = new CommentViewModel(getPageName());

    @Override
    public int getLayoutId() {
        return LayoutRes2.moment_comment_detail_activity;
    }

    protected String getPageName() {
        return "vallenix.feeds.comment.detail";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Statistics2.getInstance().trackEvent(this, "30020010");

        setupList();

        // primaryComment takes precedence over id, and when neither is set the page only shows the
        // empty view.
        if (primaryComment != null) {
            mode = PAGE_MODE_COMMENT;
            loadPrimaryComments();
        }
        else if (id > 0) {
            mode = PAGE_MODE_NOTIFICATION;

            loadNotificationDetail(id, commentListView, adapter, this::onNotificationLoaded);
        }
        else {
            mode = PAGE_MODE_UNKNOWN;
            showEmptyState();
        }
    }

    /**
     * Passed as the whenDone callback, so it runs after both a successful and a failed
     * notification load.
     */
    private void onNotificationLoaded() {
        refreshViews();
    }

    /**
     * Keeps the input hidden and the list empty, with no load-more footer, until a load finishes
     * and refreshViews decides what to show.
     */
    private void setupList() {
        inputContainer.setVisibility(View.GONE);
        adapter = new CommentAdapter2(getBaseContext());
        adapter.setItems(new ArrayList<>());
        commentListView.setAdapter(adapter);
        commentListView.clearLoadMoreView();
    }

    /**
     * Adapter over Comment rows. checkedStates is one array shared by every row, keyed by
     * position.
     */
    public class CommentAdapter2 extends HeaderFooterAdapter<Comment> {

        private final SparseBooleanArray checkedStates = new SparseBooleanArray();

        public CommentAdapter2(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new CommentItemView(getBaseContext());
        }

        @Override
        public void bindItemView(final int position, View view) {
            CommentItemView itemView = (CommentItemView) view;
            // Each listener captures this position and reads the item again on click, so it acts
            // on whatever sits at that position when tapped.
            itemView.bind(getItem(position), checkedStates, position, new CommentItemView.ItemActionListener() {
                @Override
                public void onDeleteClick() {
                    deleteComment(getItem(position).getId(), position);
                }

                @Override
                public void onLikeClick() {
                    likeComment(getItem(position), position);
                }

                @Override
                public void onUnlikeClick() {
                    // Same call as liking, because likeComment passes the comment's current isLike
                    // value and one request covers both directions.
                    likeComment(getItem(position), position);
                }

                @Override
                public void onContentClick() {
                    Comment comment = getItem(position);
                    // Chooses the reply target by comment type. For example, a top-level comment
                    // with id 7 gives target 7 and parent -1, while a reply with id 9 under target
                    // 7 gives target 7 and parent 9. Any other type leaves the previous target in
                    // place.
                    switch (comment.getTargetType()) {
                        case 1:
                            replyTargetId = comment.getId();
                            replyParentId = -1;
                            break;
                        case 2:
                            replyTargetId = comment.getTargetId();
                            replyParentId = comment.getId();
                            break;
                    }
                    inputView.setHint(String.format("回复：%s", comment.getSenderUser().getDisplayName()));
                    inputView.requestFocus();
                    KeyboardUtils.show(getActivity(), inputView);
                }

                @Override
                public void onSecondaryClick() {
                }
            });

            // Only row 0 can show a divider, and only when it is the primary comment or the user's
            // own comment.
            boolean shouldShowDivider = primaryCommentShown || hasOwnComment;
            itemView.setDividerVisible(position == 0 && shouldShowDivider);
        }

        @Override
        public int getItemLayoutId() {
            return LayoutRes2.moment_comment_item_view;
        }

        /**
         * Adds without notifying the list, so callers follow with updateList, which calls
         * notifyDataSetChanged when the list is not empty.
         */
        public void insertItem(int position, Comment comment) {
            getItems().add(position, comment);
        }
    }

    /**
     * Negative ids are ignored. This activity's earlier observers are removed first, so the result
     * is handled by a callback bound to this position.
     */
    private void deleteComment(long id0, final int position) {
        if (id0 < 0) {
            return;
        }

        commentRequester.getRemoveResult(false).removeObservers(this);
        commentRequester.getRemoveResult(true).observe(this, (state) -> onDeleteResult(position, state));

        commentRequester.removeComment(id0, this.getPageName(), reqId);
    }

    /**
     * State 1 is handled as success and state 2 as failure; any other state is ignored.
     */
    private void onDeleteResult(int removePosition, LoadState2 state) {
        switch (state.getState()) {
            case 1:
                onCommentRemoved(removePosition);
                break;
            case 2:
                String err = "删除评论失败";
                ToastUtils.showToast(err);
                break;
        }
    }

    private void onCommentRemoved(int removedPosition) {
        // Deleting row 0 removes the primary comment or the user's own comment, so the flag that
        // drew its divider is cleared. In comment mode primaryComment is also set to null, which
        // stops updateList from adding it back.
        if (removedPosition == 0) {
            switch (mode) {
                case PAGE_MODE_COMMENT:
                    if (primaryCommentShown) {
                        primaryCommentShown = false;
                        primaryComment = null;
                    }
                    break;
                case PAGE_MODE_NOTIFICATION:
                    if (hasOwnComment) {
                        hasOwnComment = false;
                    }
                    break;
                default:
                    break;
            }
        }
        adapter.removeItemAt(removedPosition);
        // updateList shows the empty state once the last row is gone, and otherwise points replies
        // at the new row 0.
        updateList();
    }

    protected void likeComment(final Comment comment, final int position) {

        likeRequester.getLikeState(false).removeObservers(this);
        likeRequester.getLikeState(true).observe(this, (state) -> onLikeResult(comment, position, state));

        // Sends the current isLike value along with the comment id, so one request method serves
        // both like and unlike.
        likeRequester.like(comment.isLike(), comment.getId(), 2, -1, getPageName());
    }

    private void onLikeResult(Comment comment, int position, LoadState2 state) {
        switch (state.getState()) {
            case 1: {
                // The comment is the adapter's own item, so updating it in place is enough
                comment.setIsLike(!comment.isLike());
                // isLike has already been flipped, so the count follows the new state: liking a
                // comment with 4 likes leaves it liked with 5.
                comment.setLikeNum(comment.getLikeNum() + (comment.isLike() ? 1 : -1));
                adapter.notifyDataSetChanged();
                // Removed once success or failure arrives, and likeComment registers a new
                // observer on the next tap.
                likeRequester.getLikeState(false).removeObservers(this);
                break;
            }
            case 2: {
                String err = comment.isLike() ? "取消点赞失败" : "点赞失败";
                ToastUtils.showToast(err);
                likeRequester.getLikeState(false).removeObservers(this);
                break;
            }
        }
    }

    /**
     * Also forces mode to UNKNOWN, which makes updateInputVisibility hide the input bar.
     */
    private void showEmptyState() {
        UiHelper.showEmptyView(contentContainer, "暂无评论");
        mode = PAGE_MODE_UNKNOWN;
        updateInputVisibility();
    }

    private void refreshViews() {
        updateList();
        updateInputVisibility();
    }

    private void updateList() {
        // Runs after every page load, and primaryCommentShown keeps the primary comment from being
        // added more than once.
        if (mode == PAGE_MODE_COMMENT && !primaryCommentShown && primaryComment != null) {
            primaryComment.setChildComments(null);
            adapter.addItemAtFront(primaryComment);
            primaryCommentShown = true;
        }
        else if (mode == PAGE_MODE_NOTIFICATION && adapter.getDataCount() > 0) {
            Comment top = adapter.getItem(0);
            // Set when row 0 was sent by the signed-in user. Nothing here clears it; only deleting
            // row 0 does.
            if (top.getSenderUser().getUserId() == UserSession.getInstance().getUserId()) {
                hasOwnComment = true;
            }
        }

        if (adapter.getDataCount() == 0) {
            showEmptyState();
        }
        else {
            // By default, replies go to row 0's id, and dismissInput or onContentClick can then
            // change the target.
            replyTargetId = adapter.getItem(0).getId();
            adapter.notifyDataSetChanged();
        }
    }

    private void updateInputVisibility() {
        if (mode != PAGE_MODE_UNKNOWN) {
            inputDivider.setVisibility(View.VISIBLE);
            inputContainer.setVisibility(View.VISIBLE);

            // Removing the old watcher before adding a new one keeps a single watcher on the
            // input, even though this method runs after every load.
            inputView.removeTextChangedListener(inputWatcher);
            inputWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The reply button is enabled only while the input has text, and onReplyClick
                    // itself does not check for empty text.
                    replyCommentBtn.setEnabled(!StringUtils2.isEmpty(charSequence.toString()));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            };
            inputView.addTextChangedListener(inputWatcher);
            commentListView.setOnTouchListener((view, event) -> onListTouch(view, event));

            titleBar.setOnTouchListener((view, event) -> onTitleTouch(view, event));

            // Hides the keyboard and, when the input is empty, resets the reply target to this
            // mode's default.
            dismissInput();
            replyCommentBtn.setOnClickListener(view -> onReplyClick(view));
        }
        else {
            inputDivider.setVisibility(View.GONE);
            inputContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returning false leaves the touch to the list or the title bar, so a press only closes the
     * keyboard as a side effect.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismissInput();
        }
        return false;
    }

    private boolean onTitleTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismissInput();
        }
        return false;
    }

    private void onReplyClick(View view) {
        sendReply(inputView.getText().toString());
    }

    private void dismissInput() {
        // Hides the keyboard from whichever view has focus, falling back to the input when no view
        // does.
        View activeView = getCurrentFocus();
        if (activeView == null) {
            activeView = inputView;
        }
        KeyboardUtils.hide(getActivity(), activeView);
        inputView.clearFocus();
        // A draft in progress keeps the target the user chose, and only an empty input resets it.
        if (StringUtils2.isEmpty(inputView.getText().toString())) {
            updateReplyTarget();
        }
    }

    private void updateReplyTarget() {
        switch (mode) {
            case PAGE_MODE_COMMENT: {
                // In comment mode, the default target is row 0 (the primary comment), answered as
                // a top-level reply.
                Comment commentItem = adapter.getFirstItem();
                replyTargetId = commentItem.getId();
                replyParentId = -1;
                inputView.setHint(String.format("回复：%s", commentItem.getSenderUser().getDisplayName()));
                break;
            }

            case PAGE_MODE_NOTIFICATION: {
                // With more than one row, row 1 is targeted as a child: row 1 with id 9 and target
                // 7 gives target 7 and parent 9. With a single row, row 0 is targeted by its type,
                // as in onContentClick.
                if (adapter.getDataCount() > 1) {
                    Comment comment = adapter.getItem(1);
                    replyTargetId = comment.getTargetId();
                    replyParentId = comment.getId();
                    inputView.setHint(String.format("回复：%s", comment.getSenderUser().getDisplayName()));
                }
                else {
                    Comment comment = adapter.getFirstItem();
                    if (comment.getTargetType() == 1) {
                        replyTargetId = comment.getId();
                        replyParentId = -1;
                    }
                    else if (comment.getTargetType() == 2) {
                        replyTargetId = comment.getTargetId();
                        replyParentId = comment.getId();
                    }
                    inputView.setHint(String.format("回复：%s", comment.getSenderUser().getDisplayName()));
                }
                break;
            }
            default: {
                replyParentId = -1;
                replyTargetId = -1;
            }
        }
    }

    /**
     * A null result is ignored. The reply goes in at position 1, just under row 0, and the list
     * scrolls there. Clearing the text first means the dismissInput call that follows resets the
     * reply target.
     */
    private void insertReply(Comment comment) {
        if (comment == null) {
            return;
        }
        inputView.setText("");
        adapter.insertItem(1, comment);
        updateList();
        commentListView.setSelection(1);
    }

    private void sendReply(String replyContent) {

        // As with deletes and likes, this activity's earlier observers are removed before it
        // observes this reply's result.
        commentRequester.getAddResult(false).removeObservers(this);
        commentRequester.getAddResult(true).observe(this, (state) -> onReplyResult(state));

        // Posts to whatever replyTargetId and replyParentId hold at the moment of the click.
        commentRequester.postComment(replyContent, replyTargetId, 2, replyParentId, reqId);
    }

    private void onReplyResult(LoadState2 state) {
        switch (state.getState()) {
            case 1: {
                insertReply((Comment) state.getData());
                dismissInput();
                commentRequester.getAddResult(false).removeObservers(this);
                break;
            }
            // On failure the typed text stays in the input so it can be sent again.
            case 2: {
                String err = "回复评论失败";
                ToastUtils.showToast(err);
                break;
            }
        }
    }

    /**
     * Each call fetches the next page of 20 replies after lastScore and appends it. loadMore calls
     * this method again, so paging depends only on lastScore.
     */
    private void loadPrimaryComments() {
        commentListView.setLoadingState(true);
        commentListView.setLoading(true);
        NetworkCalls.<List>requestAsync(this::requestCommentList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object result) {
                        onCommentsLoaded((List) result);
                    }

                    public void onCommentsLoaded(List<Comment> comments) {
                        super.onNext(comments);
                        commentListView.setLoading(false);
                        // A full page of 20 keeps load-more on. A shorter page or null ends
                        // paging, so 13 comments clear the footer.
                        if (comments != null && comments.size() >= 20) {
                            commentListView.setOnLoadMoreListener(this::loadMore);
                        }
                        else {
                            commentListView.clearLoadMoreView();
                        }

                        adapter.addItems(comments);
                        // The last row's score becomes the cursor for the next page.
                        if (adapter.getLastItem() != null) {
                            lastScore = adapter.getLastItem().getScore();
                        }
                        refreshViews();
                    }

                    private void loadMore() {
                        loadPrimaryComments();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load ends paging but still refreshes, so an empty list falls
                        // through to the empty state.
                        commentListView.setLoading(false);
                        commentListView.clearLoadMoreView();
                        refreshViews();
                    }
                });
    }

    /**
     * Runs on the io scheduler through requestAsync, and asks for 20 replies to the primary
     * comment starting after lastScore.
     */
    private List requestCommentList() throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("targetId", primaryComment.getId());
        params.addParam("targetType", 2);
        params.addParam("commentNum", 20);
        params.addParam("score", lastScore);
        String commentListUrl = WebAppUrlBuilder.buildUrl("/comment/list");
        return NetworkCalls.requestList(commentListUrl, params, Comment.class);
    }

    /**
     * Takes the list, adapter and callback as arguments instead of using the fields. whenDone runs
     * on success and on error, so the page refreshes either way.
     */
    protected void loadNotificationDetail(final long id, final ListViewWithLoadMore list,
                                          final HeaderFooterAdapter<Comment> adapter,
                                          final Runnable whenDone) {
        list.setLoading(true);
        NetworkCalls.<NotificationDetail>requestAsync(() -> fetchNotificationDetail(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object result) {
                        onDetailLoaded((NotificationDetail) result);
                    }

                    public void onDetailLoaded(NotificationDetail notificationDetail) {
                        super.onNext(notificationDetail);
                        list.setLoading(false);
                        list.clearLoadMoreView();
                        // Replaces the adapter's items with the detail's comments instead of
                        // appending to them.
                        adapter.setItems(notificationDetail.getComments());
                        whenDone.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        list.setLoading(false);
                        list.clearLoadMoreView();
                        whenDone.run();
                    }
                });
    }

    /**
     * Uses only its argument, so it can run on the io scheduler without touching activity state.
     */
    private static NotificationDetail fetchNotificationDetail(long id) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("id", id);
        String detailUrl = ArticleUrls2.notificationDetailUrl();
        return NetworkCalls.requestObject(detailUrl, params, NotificationDetail.class);
    }
}
