/*
 * Shows one comment thread with a reply bar at the bottom, from which the user can reply to, like,
 * unlike and delete comments. There are two ways in. When primaryComment is passed in, its child
 * comments are fetched page by page and primaryComment is pinned at row 0. When only id is passed,
 * a notification detail supplies the whole list. pageMode records which path is active and steers
 * syncCommentState, removeComment and updateReplyTarget. replyTargetId and referCommentId hold
 * where the next reply goes and are read by publishComment. Every load callback ends in
 * refreshState, so the pinned row, the empty view and the input bar are recomputed after each
 * change.
 */
package com.vallenix.android.module.feed.activity;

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
import com.vallenix.android.module.feed.api.AddCommentApi;
import com.vallenix.android.module.feed.model.ArticleComment;
import com.vallenix.android.module.feed.model.NotificationDetail;
import com.vallenix.android.module.feed.view.ArticleCommentView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources5;
import unnamed.ArticleCommentListRequest;
import unnamed.BooleanIdRequest;
import unnamed.BooleanLongRequest;
import unnamed.CommentRemoveRequest;
import unnamed.HeaderFooterAdapter;
import unnamed.KeyboardUtils;
import unnamed.NotificationDetailRequest;
import unnamed.StringUtils2;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.UserSession;

@Deprecated
public class CommentDetailActivity extends BaseActivity {

    /**
     * Supplied as a request parameter; when non-null it selects pageMode 1. It is set to null when
     * its pinned row is deleted, so syncCommentState cannot insert it again.
     */
    @RequestParam
    ArticleComment primaryComment;

    /**
     * Read only when primaryComment is null; a value above zero selects pageMode 2 and is passed
     * to loadNotificationDetail.
     */
    @RequestParam
    long id;


    @BindView
    TitleBar titleBar;

    @BindView
    RelativeLayout contentContainer;

    @BindView
    ListViewWithLoadMore commentListView;

    @BindView
    EditText inputView;

    @BindView
    TextView replyCommentBtn;

    @BindView
    View inputDivider;

    @BindView
    LinearLayout inputContainer;

    private CommentAdapter2 adapter;
    private TextWatcher inputWatcher;

    /**
     * Id of the comment that a new reply is posted under. syncCommentState resets it to row 0's
     * id, and reply clicks or updateReplyTarget overwrite it.
     */
    private long replyTargetId;
    /**
     * publishComment sends a referring reply only when this is greater than zero, so both -1 and
     * the default 0 mean a plain reply.
     */
    private long referCommentId;
    /**
     * Paging cursor passed to ArticleCommentListRequest: -1 for the first page, then the score of
     * the last row after each page is appended.
     */
    private long lastScore = -1L;

    /**
     * True once primaryComment sits at row 0. Without it, every page load would insert the pinned
     * row again.
     */
    private boolean primaryCommentSynced = false;
    /**
     * Set in pageMode 2 when row 0 was sent by the logged-in user; like primaryCommentSynced, it
     * makes bindItemView treat row 0 as a separate header.
     */
    private boolean hasOwnComment = false;
    // 0: nothing to show, 1: primary comment given, 2: loaded by notification id
    private int pageMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics2.getInstance().trackEvent(this, "30020010");
        // The adapter must exist before either load starts, because the callbacks and
        // syncCommentState write into it.
        initAdapter();
        if (primaryComment != null) {
            pageMode = 1;
            loadChildComments();
        } else if (id > 0) {
            pageMode = 2;
            // refreshAfterLoad runs after both success and failure, so the input bar and empty
            // view are settled either way.
            loadNotificationDetail(id, commentListView, adapter, () -> refreshAfterLoad());
        } else {
            pageMode = 0;
            showEmptyView();
        }
    }

    private void refreshAfterLoad() {
        refreshState();
    }

    /*
     * init the common adapter, without data
     */
    private void initAdapter() {
        // The input bar stays hidden until updateInputVisibility knows a mode other than 0; the
        // load-more footer is also cleared until a full page shows there may be more.
        inputContainer.setVisibility(View.GONE);
        adapter = new CommentAdapter2(getBaseContext());
        adapter.setItems(new ArrayList<>());
        commentListView.setAdapter(adapter);
        commentListView.clearLoadMoreView();

    }

    @Override
    public int getLayoutId() {
        return AppResources5.Layouts.feed_comment_detail_activity;
    }

    /**
     * List adapter for the thread. checkedStates is one array shared by all rows, keyed by
     * position and handed to each ArticleCommentView on bind.
     */
    public class CommentAdapter2 extends HeaderFooterAdapter<ArticleComment> {

        private final SparseBooleanArray checkedStates = new SparseBooleanArray();

        public CommentAdapter2(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
            // convertView is not reused; every call builds a new ArticleCommentView.
            return new ArticleCommentView(getBaseContext());
        }

        @Override
        public void bindItemView(int position, View convertView) {
            ArticleCommentView commentView = (ArticleCommentView) convertView;
            // The callbacks capture the position at bind time. Like and unlike act on that
            // position, while delete looks the comment up again by id when the server answers.
            commentView.bind(getItem(position), checkedStates, position, new ArticleCommentView.ActionCallback() {
                @Override
                public void onDeleteClick() {
                    deleteComment(getItem(position).getId(), position);
                }

                @Override
                public void onLike() {
                    likeComment(getItem(position).getId(), position);
                }

                @Override
                public void onUnlike() {
                    unlikeComment(getItem(position).getId(), position);
                }

                @Override
                public void onReplyClick() {
                    ArticleComment comment = getItem(position);
                    // Target type 1 replies to the clicked comment itself with no reference. Type
                    // 2 posts under its targetId and refers to the clicked comment. Any other type
                    // leaves the previous target unchanged.
                    switch (comment.getTargetType()) {
                        case 1:
                            replyTargetId = comment.getId();
                            referCommentId = -1L;
                            break;
                        case 2:
                            replyTargetId = comment.getTargetId();
                            referCommentId = comment.getId();
                            break;
                    }
                    // The hint names the sender being replied to; focus and the keyboard follow so
                    // the user can type at once.
                    inputView.setHint(String.format("回复：%s", comment.getSenderUser().getDisplayName()));
                    inputView.requestFocus();
                    KeyboardUtils.showKeyboard(getActivity(), inputView);
                }

                @Override
                public void onSecondaryClick() {

                }
            });
            // The first row always gets top padding. When row 0 is a header (pinned or own
            // comment), row 1 gets it too and only row 0 gets the bottom divider. For example, in
            // pageMode 1 after sync, rows 0 and 1 are padded and row 0 alone has the divider.
            commentView.setTopPaddingVisible(position == 0 || ((primaryCommentSynced || hasOwnComment) && position == 1));
            commentView.setBottomDividerVisible(position == 0 && (primaryCommentSynced || hasOwnComment));
        }

        @Override
        public int getItemLayoutId() {
            return AppResources5.Layouts.feed_view_article_item_comment;
        }


        /**
         * Inserts without notifying the list. onCommentAdded relies on syncCommentState to call
         * notifyDataSetChanged afterwards.
         */
        public void addItem(int position, ArticleComment item) {
            getItems().add(position, item);
        }
    }

    private void deleteComment(final long commentId, final int position) {
        // Negative ids are never sent to the server.
        if (commentId < 0) {
            return;
        }
        new CommentRemoveRequest(commentId) {
            @Override
            public void onSuccess(Object resultObj) {
                Boolean result = (Boolean) resultObj;
                super.onSuccess(result);
                // The row is found again by id because rows may have moved while the request was
                // in flight. If the comment is already gone, nothing is removed.
                int current = indexOfComment(commentId);
                if (current >= 0) {
                    removeComment(current);
                }
            }

            @Override
            public void onFailed(int responseCode, String message) {
                super.onFailed(responseCode, message);
                UiHelper.showToast("删除评论失败：" + message);
            }
        }.call(getActivity());
    }

    /**
     * Linear scan over the data rows; returns -1 when no row has the id.
     */
    private int indexOfComment(long commentId) {
        for (int i = 0; i < adapter.getDataCount(); i++) {
            if (adapter.getItem(i).getId() == commentId) {
                return i;
            }
        }
        return -1;
    }

    private void removeComment(int removePosition) {
        // Removing row 0 ends its header role: pageMode 1 forgets the pinned comment and pageMode
        // 2 clears hasOwnComment, so padding and dividers move to the new first row.
        if (removePosition == 0) {
            switch (pageMode) {
                case 1:
                    if (primaryCommentSynced) {
                        primaryCommentSynced = false;
                        primaryComment = null;
                    }
                    break;
                case 2:
                    if (hasOwnComment) {
                        hasOwnComment = false;
                    }
                    break;
                default:
                    break;
            }
        }
        adapter.removeItemAt(removePosition);
        // If the list is now empty this ends in showEmptyView; otherwise replyTargetId moves to
        // the new row 0.
        syncCommentState();
    }

    /*
     * like the comment
     */
    private void likeComment(final long commentId, final int position) {
        // On success the like flag and count are changed locally by one instead of reloading the
        // list; an unsuccessful request leaves the row as it was.
        new BooleanLongRequest(commentId) {

            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
                ArticleComment comment = adapter.getItem(position);
                comment.setIsLike(true);
                comment.setLikeNum(comment.getLikeNum() + 1);
                adapter.notifyDataSetChanged();
            }
        }.call(getActivity());
    }

    private void unlikeComment(final long commentId, final int position) {
        new BooleanIdRequest(commentId) {

            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
                // Mirror of likeComment: clears the flag and lowers the count by one.
                ArticleComment comment = adapter.getItem(position);
                comment.setIsLike(false);
                comment.setLikeNum(comment.getLikeNum() - 1);
                adapter.notifyDataSetChanged();
            }
        }.call(getActivity());
    }

    /*
     * display as "暂无评论"
     */
    private void showEmptyView() {
        UiHelper.showEmptyView(contentContainer, "暂无评论");
        // Forcing pageMode to 0 makes updateInputVisibility hide the reply bar and makes
        // updateReplyTarget clear both reply ids.
        pageMode = 0;
        updateInputVisibility();
    }

    private void refreshState() {
        // The sync must come first, because an empty list switches pageMode to 0 and the bar's
        // visibility has to follow that.
        syncCommentState();
        updateInputVisibility();
    }

    /*
     * insert primary commnet
     */
    private void syncCommentState() {
        if (pageMode == 1) {
            // The pinned copy has its child comments cleared so row 0 shows only itself, while the
            // children follow as separate rows.
            if (!primaryCommentSynced && primaryComment != null) {
                primaryComment.setChildComments(null);
                adapter.addItemAtFront(primaryComment);
                primaryCommentSynced = true;
            }
        } else if (pageMode == 2) {
            // Compares row 0's sender with the session user; once set to true, this flag is
            // cleared only by removeComment.
            if (adapter.getDataCount() > 0 && adapter.getItem(0).getSenderUser().getUserId() == UserSession.getInstance().getUserId()) {
                hasOwnComment = true;
            }
        }
        if (adapter.getDataCount() == 0) {
            showEmptyView();
        } else {
            // With data present, the default reply target is row 0. For example, after a first
            // page of 20 in pageMode 1 there are 21 rows and replyTargetId is the pinned comment's
            // id.
            replyTargetId = adapter.getItem(0).getId();
            adapter.notifyDataSetChanged();
        }
    }

    /*
     * show the comment bar for reply
     */
    private void updateInputVisibility() {
        if (pageMode != 0) {
            inputDivider.setVisibility(View.VISIBLE);
            inputContainer.setVisibility(View.VISIBLE);
            // The old watcher is removed first because this method runs after every page load;
            // otherwise the watchers would pile up.
            inputView.removeTextChangedListener(inputWatcher);
            inputView.addTextChangedListener(inputWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The send button is enabled only while the input holds non-blank text.
                    replyCommentBtn.setEnabled(!StringUtils2.isBlank(s.toString()));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Both touch listeners return false, so the list and title bar still receive the touch
            // while the keyboard is dismissed.
            commentListView.setOnTouchListener((v, event) -> onCommentListTouch(v, event));
            titleBar.setOnTouchListener((v, event) -> onTitleBarTouch(v, event));
            // Hides the keyboard and, if the input is blank, restores the default reply target.
            resetInputFocus();
            replyCommentBtn.setOnClickListener(v -> onReplyClick(v));
        } else {
            inputDivider.setVisibility(View.GONE);
            inputContainer.setVisibility(View.GONE);
        }
    }

    private boolean onCommentListTouch(View v, MotionEvent e) {
        // Acts only on ACTION_DOWN so a gesture clears focus once, and returns false so scrolling
        // is not consumed.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            resetInputFocus();
        }
        return false;
    }

    private boolean onTitleBarTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            resetInputFocus();
        }
        return false;
    }

    private void onReplyClick(View v) {
        // The text is sent as typed; the watcher keeps the button disabled while it is blank.
        publishComment(inputView.getText().toString());
    }

    private void resetInputFocus() {
        View focusView = getCurrentFocus();
        // When nothing has focus, the input view supplies the window token for hiding the
        // keyboard.
        if (focusView == null) {
            focusView = inputView;
        }
        KeyboardUtils.hideKeyboard(getActivity(), focusView);
        inputView.clearFocus();
        // A draft in progress keeps its chosen reply target; only an empty box falls back to the
        // default.
        if (StringUtils2.isBlank(inputView.getText().toString())) {
            updateReplyTarget();
        }
    }

    private void updateReplyTarget() {
        // Modes 1 and 2 read row 0 or row 1, so they expect a non-empty list; an empty list has
        // already moved pageMode to 0 through showEmptyView. Mode 1 always replies plainly to the
        // pinned comment.
        switch (pageMode) {
            case 1:
                ArticleComment primaryComment = adapter.getFirstItem();
                replyTargetId = primaryComment.getId();
                referCommentId = -1;
                inputView.setHint(String.format("回复：%s", primaryComment.getSenderUser().getDisplayName()));
                break;
            case 2:
                // With two or more rows, the default is row 1: post under its targetId and refer
                // to it.
                if (adapter.getDataCount() > 1) {
                    ArticleComment mainComment = adapter.getItem(1);
                    replyTargetId = mainComment.getTargetId();
                    referCommentId = mainComment.getId();
                    inputView.setHint(String.format("回复：%s", mainComment.getSenderUser().getDisplayName()));
                } else {
                    ArticleComment comment = adapter.getFirstItem();
                    // With a single row, the same target-type rule as a row's reply click applies.
                    if (comment.getTargetType() == 1) {
                        replyTargetId = comment.getId();
                        referCommentId = -1L;
                    } else if (comment.getTargetType() == 2) {
                        replyTargetId = comment.getTargetId();
                        referCommentId = comment.getId();
                    }
                    inputView.setHint(String.format("回复：%s", comment.getSenderUser().getDisplayName()));
                }
                break;
            default:
                // No mode means no reply target.
                replyTargetId = -1;
                referCommentId = -1;
        }
    }

    /*
     * add a comment and update and scroll to first visible item
     */
    private void onCommentAdded(ArticleComment comment) {
        if (comment == null) {
            // A null result from the server adds nothing and keeps the typed text.
            return;
        }
        inputView.setText("");
        // The new reply goes just under row 0. For example, rows [P, A, B] become [P, new, A, B],
        // and the list scrolls to row 1.
        adapter.addItem(1, comment);
        syncCommentState();
        commentListView.setSelection(1);
    }

    private void publishComment(String content) {
        AddCommentApi.CommentToPublish commentToPublish;
        // Chooses the request variant that carries a referenced comment only when referCommentId
        // is above zero.
        if (referCommentId > 0) {
            commentToPublish = new AddCommentApi.CommentWithReferToPublish(replyTargetId, 2, referCommentId, content);
        } else {
            commentToPublish = new AddCommentApi.CommentToPublish(replyTargetId, 2, content);
        }
        new AddCommentApi(commentToPublish) {
            @Override
            public void onSuccess(Object resultObj) {
                AddCommentApi.CommentResult result = (AddCommentApi.CommentResult) resultObj;
                // Sends the raw result through handleResult so that success and server error codes
                // are handled in one place.
                handleResult(result);
            }

            @Override
            public void handleResult(AddCommentApi.CommentResult result) {
                super.handleResult(result);
                // Codes -3 and 1 both count as accepted: the returned comment is shown and the
                // input resets. Other codes show the server message.
                if (result.getCode() == -3 || result.getCode() == 1) {
                    onCommentAdded(result.getData());
                    resetInputFocus();
                } else {
                    UiHelper.showToast("回复评论失败：" + result.getMsg());
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // A transport or API failure leaves the typed text in place.
                UiHelper.showToast("回复评论失败");
            }
        }.call(getActivity());
    }

    private void loadChildComments() {
        // Without a primary comment there is no thread to page, so only the footer is cleared.
        if (primaryComment == null) {
            commentListView.clearLoadMoreView();
            return;
        }
        commentListView.setLoadingState(true);
        commentListView.setLoading(true);
        // Requests the children of the primary comment after lastScore; the literal 2 is sent as
        // given.
        new ArticleCommentListRequest(String.valueOf(primaryComment.getId()), 2, lastScore) {
            @Override
            public void onSuccess(Object mainCommentsObj) {
                List<ArticleComment> mainComments = (List<ArticleComment>) mainCommentsObj;
                super.onSuccess(mainComments);
                commentListView.setLoading(false);
                // A page of 20 or more items installs loadMore as the load-more listener; a
                // smaller or null page removes the footer and ends paging.
                if (mainComments != null && mainComments.size() >= 20) {
                    commentListView.setOnLoadMoreListener(this::loadMore);
                } else {
                    commentListView.clearLoadMoreView();
                }
                adapter.addItems(mainComments);
                if (adapter.getLastItem() != null) {
                    // The cursor comes from the last row after appending. The pinned row is
                    // inserted at the front later, so it never becomes the cursor while children
                    // exist.
                    lastScore = adapter.getLastItem().getScore();
                }
                refreshState();
            }

            private void loadMore() {
                // Runs again with the updated lastScore, so each call fetches the next page.
                loadChildComments();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                commentListView.setLoading(false);
                commentListView.clearLoadMoreView();
                // Even after a failure, refreshState runs so the pinned comment and the reply bar
                // still appear.
                refreshState();
            }
        }.call(getActivity());
    }

    /**
     * Works on the list view and adapter passed in, not the fields. Success replaces all items
     * with the detail's comments, and onFinish runs on both success and failure.
     */
    protected void loadNotificationDetail(long commentId, ListViewWithLoadMore listView, HeaderFooterAdapter<ArticleComment> adapter, Runnable onFinish) {
        listView.setLoading(true);
        new NotificationDetailRequest(commentId) {
            @Override
            public void onSuccess(NotificationDetail detail) {
                super.onSuccess(detail);
                listView.setLoading(false);
                listView.clearLoadMoreView();
                adapter.setItems(detail.getComments());
                onFinish.run();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                listView.clearLoadMoreView();
                onFinish.run();
            }
        }.call(getActivity());
    }
}
