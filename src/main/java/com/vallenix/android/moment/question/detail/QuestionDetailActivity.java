/*
 * Shows one question with its answer and paged comments, and handles like, favorite, comment,
 * reply, delete and paid-viewing actions. onCreate starts an async fetch of the detail. Once a
 * detail with a question arrives, it is kept in questionDetail and initContent builds the comment
 * source, the adapter and the bottom action bar around it, so every handler relies on that field
 * being set. Each action attaches a LiveData observer on a shared view model before it sends its
 * request, then applies the result to the in-memory question. finish returns the changed like and
 * comment counts to the caller, and a payment broadcast triggers a full reload.
 */
package com.vallenix.android.moment.question.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.ExtendInfo;
import com.vallenix.android.moment.comment.CommentActionsView;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.list.data.Attribute;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.question.data.QuestionDetail;
import com.vallenix.android.moment.question.pay.focus.FocusBuyFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiRequest;
import unnamed.BroadcastRegistry;
import unnamed.CommentList;
import unnamed.CommentViewModel;
import unnamed.ExploreActionViewModel;
import io.reactivex.schedulers.Schedulers;
import unnamed.LoadState2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import androidx.lifecycle.Observer;
import unnamed.PayResultDialog;
import unnamed.PullRefreshPager;
import unnamed.QuestionActionLogger;
import unnamed.QuestionActions;
import unnamed.QuestionDetailAdapter;
import unnamed.R;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.Statistics2;
import org.apache.commons.lang3.StringUtils;
import unnamed.ToastUtils;
import unnamed.TouristLimitManager;
import unnamed.Transformer;
import unnamed.UserSession;
import unnamed.WebAppUrlBuilder;

@Route({"/{device}/question/detail", "/{device}/question/detail/{questionId}"})
public class QuestionDetailActivity extends BaseActivity {

    // Taken from the route path variable or from the request params, which also accept the
    // alternate name id; it is the id sent to both the detail request and the viewing-fee request.
    @PathVariable
    @RequestParam(alternate = "id")
    private long questionId;// 提问id
    // Stays 0 when not supplied; only a positive value is sent as reqId and written onto the
    // question's extension info.
    @RequestParam
    private long reqIdFromFeed; //从feed中传递过来的id
    @BindView
    RecyclerView recyclerView;
    @BindView
    CommentActionsView commentActionsView;

    // Shared by question likes, comment likes and favorites; question likes and comment likes use
    // the same like state, so starting one clears the other's observer.
    private ExploreActionViewModel likeHelper = new ExploreActionViewModel();
    // Created in initContent, so comment actions only work after the detail has loaded.
    private CommentViewModel commentHelper;

    // Bound by initContent to the container view, the comment source and the adapter.
    private PullRefreshPager<BaseData, Long, RecyclerView.ViewHolder> pageController = new PullRefreshPager<>();
    private QuestionDetailAdapter commentListAdapter;

    private QuestionDetail questionDetail;

    private CommentList questionDataSource;

    // Read from the monotonic elapsedRealtime clock, so the stay time logged in onDestroy is not
    // affected by changes to the wall clock.
    private long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = SystemClock.elapsedRealtime();
        loadDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stay time is logged only if a detail loaded; the duration is in milliseconds, e.g. a
        // screen opened at 1000 and destroyed at 6000 logs 5000.
        if (questionDetail != null && questionDetail.getQuestion() != null) {
            QuestionActionLogger.logStay(questionDetail.getQuestion(), SystemClock.elapsedRealtime() - startTime, 1, getPageId());
        }
    }

    @Override
    public void finish() {
        // questionDetail is assigned only after loadDetail has checked its question, so the
        // question is non-null here. The Attribute lets the caller update its own copy with the
        // local like and comment counts. If no load finished, no result is set.
        if (questionDetail != null) {
            Question question = questionDetail.getQuestion();
            Attribute updateAttr = new Attribute();
            updateAttr.setType(5);
            updateAttr.setId(question.getId());
            updateAttr.setLike(question.getIsLiked());
            updateAttr.setLikeNum(question.getLikeNum());
            updateAttr.setCommentNum(question.getCommentNum());
            Intent intent = new Intent();
            intent.putExtra(Attribute.class.getName(), updateAttr);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_question_detail_activity;
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // Returns early on a missing intent or action, before comparing against the action
        // registered in onCreateBroadcastConfig.
        if (intent == null || StringUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (intent.getAction().equals("pay_focus_success")) {
            // The success dialog's callback fetches the whole detail again, which rebuilds the
            // content.
            PayResultDialog.showSuccess(getActivity(), this::reload);
        }
    }

    private void reload() {
        loadDetail();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Registers the same action string that onBroadcast checks; the two must match for a
        // reload to happen.
        return super.onCreateBroadcastConfig().addListener("pay_focus_success", this);
    }

    private void loadDetail() {
        // fetchDetail runs on the io scheduler and results arrive on the main thread, so onNext
        // can touch views.
        NetworkCalls.requestAsync(() -> fetchDetail())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<QuestionDetail>() {
                    @Override
                    public void onNext(QuestionDetail detail) {
                        super.onNext(detail);
                        // A null detail, or one without a question, is handled like an error: a
                        // load-failure toast, then the screen closes, and questionDetail keeps
                        // whatever value it had before.
                        if (detail == null || detail.getQuestion() == null) {
                            ToastUtils.show("加载失败");
                            finish();
                            return;
                        }
                        // Copies the feed reqId into the question's extension info, creating one
                        // if it is absent. The like, favorite, comment and delete calls read reqId
                        // from there and send -1 when there is none.
                        if (reqIdFromFeed > 0) {
                            ExtendInfo extendInfo = detail.getQuestion().getExtendInfo();
                            if (extendInfo == null) {
                                extendInfo = new ExtendInfo();
                            }
                            extendInfo.setReqId(reqIdFromFeed);
                            detail.getQuestion().setExtendInfo(extendInfo);
                        }
                        // On a reload this replaces the previous detail, and initContent builds a
                        // new source and adapter from it.
                        questionDetail = detail;
                        initContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show("加载失败");
                        finish();
                    }
                });
    }

    private QuestionDetail fetchDetail() throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("questionId", questionId);
        params.addParam("pageId", getPageId());
        // reqId is left out when reqIdFromFeed is 0 or negative, e.g. when it was not supplied.
        if (reqIdFromFeed > 0) {
            params.addParam("reqId", reqIdFromFeed);
        }
        // Blocking call that returns the response parsed as QuestionDetail; any exception reaches
        // onError in loadDetail.
        return (QuestionDetail) NetworkCalls.requestObject(
                WebAppUrlBuilder.buildUrl("/qa/info"),
                params,
                QuestionDetail.class
        );
    }

    private void initContent() {
        pageController.bindViews(findViewById(R.id.container));

        // The source gets the whole detail, the question id and type code 5, the same code the
        // like, favorite and comment calls pass for the question.
        questionDataSource = new CommentList(questionDetail, questionDetail.getQuestion().getId(), 5);
        commentHelper = new CommentViewModel(getPageId());

        // The adapter loads more pages through the source's loadNextPage, and receives callbacks
        // for a long press on the question, comment row actions and the paid-viewing button.
        commentListAdapter = new QuestionDetailAdapter(questionDataSource::loadNextPage, questionDetail, createQuestionActions(), createCommentListener(), createFocusCallback());

        pageController.bind(this, questionDataSource, commentListAdapter);

        updateCommentActions(commentActionsView, questionDetail);
        commentActionsView.resetInput(false);
    }

    private QuestionActions createQuestionActions() {
        return new QuestionActions.Builder()
                .setQuestionLongClickAction(this::onQuestionAction)
                .forActivity(getActivity());
    }

    private Boolean onQuestionAction(Question question) {
        // Logs 1 when an answer exists and 2 otherwise, then starts the like toggle and returns
        // true to the action builder.
        Statistics2.logEventWithId(30060018L, questionDetail.getAnswer() != null ? "1" : "2");
        startQuestionLike(question);
        return true;
    }

    private void startQuestionLike(Question question) {
        // Clears any observer this activity left on the like state before adding a new one, so one
        // result is not also handled by an older question or comment handler.
        likeHelper.getLikeState(false).removeObservers(this);
        likeHelper.getLikeState(true).observe(this, state -> handleQuestionLikeResult(question, state));
        long reqId = -1;
        if (question.getExtendInfo() != null) {
            reqId = question.getExtendInfo().getReqId();
        }
        // Passes the current liked flag; the local flag and count change only when the result
        // handler runs.
        likeHelper.like(question.getIsLiked(), question.getId(), 5, reqId, getPageId());
    }

    private void handleQuestionLikeResult(Question question, LoadState2 state) {
        switch (state.getState()) {
            case 1:
                // On state 1 the flag flips first and the count follows the new flag, e.g. unliked
                // with 10 becomes liked with 11. States other than 1 and 2 leave the observer
                // attached for a later value.
                question.setIsLiked(!question.getIsLiked());
                question.setLikeNum(question.getLikeNum() + (question.getIsLiked() ? 1 : -1));
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                // The message is chosen from the flag before any change, so a question that is
                // already liked reports a failed unlike.
                ToastUtils.show(question.getIsLiked() ? "取消点赞失败" : "点赞失败");
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    private Transformer<QuestionDetail, Boolean> createFocusCallback() {
        return this::onPayFocusClick;
    }

    // Ignores the detail argument; loadFocusInfo reads the activity's own questionDetail.
    private Boolean onPayFocusClick(QuestionDetail detail) {
        loadFocusInfo();
        return true;
    }

    protected void loadFocusInfo() {
        if (questionDetail.getQuestion() == null) {
            return;
        }
        NetworkCalls.requestAsync(() -> fetchFocusInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<String>() {
                    @Override
                    public void onNext(String focusInfo) {
                        super.onNext(focusInfo);
                        showFocusBuy(focusInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show("围观失败");
                    }
                });
    }

    private String fetchFocusInfo() throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("questionId", questionId);
        params.addParam("pageId", getPageId());
        if (reqIdFromFeed > 0) {
            params.addParam("reqId", reqIdFromFeed);
        }
        return (String) NetworkCalls.requestObject(
                WebAppUrlBuilder.buildUrl("/qa/focus"),
                params,
                String.class
        );
    }

    private void showFocusBuy(String bizContext) {
        // An empty or null response opens no dialog and shows no message.
        if (StringUtils.isEmpty(bizContext)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", "支付围观费用");
        bundle.putString("ke_prefix", "gwy");
        // The server string is passed unchanged as biz_context to the purchase dialog.
        bundle.putString("biz_context", bizContext);
        getActivity().getContextDelegate().showDialog(FocusBuyFragment.class, bundle);
    }

    private CommentViewHolder.ViewHolderActionListener createCommentListener() {
        return new CommentViewHolder.ViewHolderActionListener() {
            @Override
            public void onDeleteClick(Comment comment, int pos) {
                deleteComment(comment);
            }

            @Override
            public void onLikeClick(Comment comment, int pos) {
                toggleCommentLike(comment);
            }

            @Override
            public void onUnlikeClick(Comment comment, int pos) {
                toggleCommentLike(comment);
            }

            @Override
            public void onContentClick(Comment comment, int pos) {
                // Tapping a comment points the input at that comment, so the next send is a reply
                // to it.
                openCommentEditor(commentActionsView, questionDetail, comment);
            }

            @Override
            public void onSecondaryClick(Comment comment, int pos) {
                Question question = questionDetail.getQuestion();
                Router.getInstance().route(getActivity(),
                        new ApiRequest.Builder().setUrl("/article/comment/detail")
                                .addParam("primaryComment", comment)
                                .addParam("reqId", Long.valueOf(question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1L))
                                .build());
            }

            @Override
            public void onAvatarClick(Comment comment, int pos) {
                Router.getInstance().route(getActivity(),
                        "/moment/home/" + comment.getSenderUser().getUserId());
            }
        };
    }


    private void updateCommentActions(CommentActionsView commentActionsView, QuestionDetail questionDetail) {
        // Binds the send action and its submit observer, then the comment count, then the favorite
        // button. For a tourist, both openCommentEditor and bindFavoriteAction show the tourist
        // dialog and bind nothing.
        openCommentEditor(commentActionsView, questionDetail, null);
        bindCommentCount(commentActionsView, questionDetail);
        bindFavoriteAction(commentActionsView, questionDetail);
    }

    private void openCommentEditor(CommentActionsView commentActionsView, QuestionDetail questionDetail, Comment parentComment) {
        // For a tourist no new send action is set, so any send action bound earlier stays in
        // place.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristDialog(getActivity(), false);
            return;
        }
        Question question = questionDetail.getQuestion();
        String hintText;
        // The reply hint is used only when the parent comment has a sender; otherwise the generic
        // hint comes from resources.
        if (parentComment != null && parentComment.getSenderUser() != null) {
            hintText = String.format("回复：%s", parentComment.getSenderUser().getDisplayName());
        } else {
            hintText = getString(R.string.comment_add_hint);
        }
        // The send lambda captures question and parentComment, so each call here resets which
        // comment a send replies to.
        commentActionsView.setSendAction(hintText, content -> submitComment(commentActionsView, question, parentComment, content));
        commentHelper.getAddResult(false).removeObservers(this);
        // Replaces the submit-result observer with one that uses the same parent comment as the
        // send action.
        commentHelper.getAddResult(true).observe(this, state -> handleCommentSubmitResult(parentComment, questionDetail, question, commentActionsView, state));
    }

    private Boolean submitComment(CommentActionsView commentActionsView, Question question, Comment parentComment, String content) {
        commentActionsView.resetInput(false);
        long reqId = -1;
        if (question.getExtendInfo() != null) {
            reqId = question.getExtendInfo().getReqId();
        }
        // Top-level comments target the question id with type 5; replies target the parent comment
        // id with type 2, the same code comment likes use.
        if (parentComment == null) {
            commentHelper.addComment(content, question.getId(), 5, reqId);
        } else {
            commentHelper.addComment(content, parentComment.getId(), 2, reqId);
        }
        return true;
    }

    private void handleCommentSubmitResult(Comment parentComment, QuestionDetail questionDetail, Question question, CommentActionsView commentActionsView, LoadState2 state) {
        switch (state.getState()) {
            case 1:
                // Only top-level comments change the question's comment count; a reply is inserted
                // under its parent without touching the count.
                if (parentComment == null) {
                    Statistics2.logEventWithId(30060019L, questionDetail.getAnswer() != null ? "1" : "2");
                } else {
                    Statistics2.logEventWithId(30060021L);
                }
                commentHelper.getAddResult(false).removeObservers(this);
                if (parentComment == null) {
                    question.setCommentNum(question.getCommentNum() + 1);
                    bindCommentCount(commentActionsView, questionDetail);
                }
                // The created comment comes back as the state's data; insertReply returns its
                // adapter position, which is then scrolled into view.
                Comment comment = (Comment)state.getData();
                int pos = commentListAdapter.insertReply(parentComment, comment);
                recyclerView.scrollToPosition(pos);

                commentActionsView.resetInput(true);
                // After any successful send, including a reply, the editor goes back to top-level
                // mode.
                openCommentEditor(commentActionsView, questionDetail, null);
                break;
            case 2:
                // On failure the observer stays attached with the same parent, so a resend is
                // handled by this same code.
                ToastUtils.show("评论失败");
                break;
            default:
                break;
        }
    }

    private void scrollToTop(View v) {
        recyclerView.scrollToPosition(0);
    }

    private void bindCommentCount(CommentActionsView commentActionsView, QuestionDetail questionDetail) {
        // Tapping the count scrolls the list back to position 0.
        commentActionsView.setCommentCount(questionDetail.getQuestion().getCommentNum(), this::scrollToTop);
    }

    private void bindFavoriteAction(CommentActionsView commentActionsView, QuestionDetail questionDetail) {
        Question question = questionDetail.getQuestion();
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristDialog(getActivity(), false);
            return;
        }
        // The listener captures the detail and the question, so toggleFavorite reads the favored
        // flag at click time.
        commentActionsView.setFavoriteState(questionDetail.isFavored(), v -> toggleFavorite(questionDetail, commentActionsView, question, v));
    }

    private void toggleFavorite(QuestionDetail questionDetail, CommentActionsView commentActionsView, Question question, View v) {
        likeHelper.getFavoriteState(false).removeObservers(this);
        likeHelper.getFavoriteState(true).observe(this, state -> handleFavoriteResult(questionDetail, commentActionsView, state));
        long reqId = -1;
        if (question.getExtendInfo() != null) {
            reqId = question.getExtendInfo().getReqId();
        }
        likeHelper.favorite(questionDetail.isFavored(), question.getId(), 5, reqId, getPageId());
    }

    private void handleFavoriteResult(QuestionDetail questionDetail, CommentActionsView commentActionsView, LoadState2 state) {
        switch (state.getState()) {
            case 1:
                // The event is logged only when adding a favorite, judged by the flag before it
                // flips.
                if (!questionDetail.isFavored()) {
                    Statistics2.logEventWithId(30060020L, "userstastus", questionDetail.getAnswer() != null ? "1" : "2");
                }
                questionDetail.setFavored(!questionDetail.isFavored());
                // Rebinds the button so it shows the flipped state.
                bindFavoriteAction(commentActionsView, questionDetail);
                likeHelper.getFavoriteState(false).removeObservers(this);
                break;
            case 2:
                ToastUtils.show("收藏失败");
                likeHelper.getFavoriteState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    private void deleteComment(final Comment comment) {
        Question question = questionDetail.getQuestion();
        commentHelper.getRemoveResult(false).removeObservers(this);
        // Untyped Observer whose value is cast to LoadState2; on state 1 or 2 it removes only
        // itself and leaves other observers in place.
        commentHelper.getRemoveResult(true).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleDeleteResult((LoadState2) o);
            }

            private void handleDeleteResult(@Nullable LoadState2 state) {
                switch (state.getState()) {
                    case 1:
                        commentListAdapter.delete(comment);
                        // The count drops by one for each deleted comment, e.g. 3 becomes 2,
                        // whether the comment was top-level or a reply.
                        question.setCommentNum(question.getCommentNum() - 1);
                        bindCommentCount(commentActionsView, questionDetail);
                        commentHelper.getRemoveResult(false).removeObserver(this);
                        break;
                    case 2:
                        commentHelper.getRemoveResult(false).removeObserver(this);
                        break;
                    default:
                        break;
                }
            }
        });
        // The request is sent after the observer is attached, so even a result that arrives at
        // once is seen.
        commentHelper.removeComment(comment.getId(), getPageId(), question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1L);
    }

    private void toggleCommentLike(final Comment comment) {
        likeHelper.getLikeState(false).removeObservers(this);
        likeHelper.getLikeState(true).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleLikeResult((LoadState2) o);
            }

            private void handleLikeResult(@Nullable LoadState2 state) {
                switch (state.getState()) {
                    case 1:
                        // Logs only when the comment goes from not liked to liked; the count then
                        // follows the flipped flag, e.g. liked with 4 becomes unliked with 3.
                        if (!comment.isLike()) {
                            Statistics2.logEventWithId(30060022L);
                        }
                        comment.setIsLike(!comment.isLike());
                        comment.setLikeNum(comment.getLikeNum() + (comment.isLike() ? 1 : -1));
                        commentListAdapter.replaceItem(comment);
                        likeHelper.getLikeState(false).removeObserver(this);
                        break;
                    case 2:
                        likeHelper.getLikeState(false).removeObserver(this);
                        break;
                    default:
                        break;
                }
            }
        });
        // Comment likes use type 2 and always send -1 as reqId, unlike question likes.
        likeHelper.like(comment.isLike(), comment.getId(), 2, -1L, getPageId());
    }

    // Fixed page id sent with every request and log from this screen.
    private String getPageId() {
        return "vallenix.feeds.qa.detail";
    }
}
