/*
 * Lets a replier answer or reject one question, reached by a route carrying questionId. onCreate
 * loads the question detail on the io scheduler and handles it on the main thread; only status 1
 * keeps the page open and runs setupPage. setupPage wires the submit observers, the title-bar
 * publish action, the reject dialog and the image delegate. The delegate opens picker and viewer
 * routes with request types 1901 and 1902, whose results return through onActivityResult into
 * editPage. The answer is submitted through answerViewModel; a rejection is posted directly.
 */
package com.vallenix.android.moment.question.answer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.question.data.AnswerRequest;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.question.data.QuestionDetail;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.List;

import unnamed.ApiRequest;
import unnamed.AppResources2;
import unnamed.AnswerSubmitViewModel;
import unnamed.BaseDialog;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.Router;
import org.apache.commons.lang3.StringUtils;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.WebAppUrlBuilder;

@Route("/moment/question/answer/{questionId}")
public class AnswerQuestionActivity extends BaseActivity {

    @BindView
    TitleBar titleBar;
    @BindView
    AnswerQuestionPage questionPage;
    @BindView
    AnswerEditPage editPage;
    @BindView
    TextView questionView;
    @BindView
    TextView inputView;

    @PathVariable
    long questionId;

    private Question question;
    private RejectDialog rejectDialog;
    private AnswerSubmitViewModel answerViewModel = new AnswerSubmitViewModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero or negative questionId closes the page before any request.
        if (questionId <= 0) {
            finish();
            return;
        }

        loadQuestion();
    }

    private void loadQuestion() {
        NetworkCalls.requestAsync(this::fetchQuestionDetail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<QuestionDetail>() {
                    @Override
                    public void onNext(QuestionDetail detail) {
                        super.onNext(detail);
                        // A null detail leaves the page open but never set up; a status other than
                        // 1 toasts and closes.
                        if (detail != null) {
                            question = detail.getQuestion();
                            if (question.getStatus() != 1) {
                                ToastUtils.toast("该问题已解答或已过期");
                                finish();
                            } else {
                                setupPage();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.toast("加载失败");
                        finish();
                    }
                });
    }

    /**
     * Runs on the io thread through requestAsync and returns the parsed QuestionDetail for
     * questionId.
     */
    private QuestionDetail fetchQuestionDetail() throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("questionId", questionId);
        String url = WebAppUrlBuilder.buildUrl("/qa/info");
        return (QuestionDetail) NetworkCalls.requestObject(url, params, QuestionDetail.class);
    }

    private void setupPage() {
        // The observers are registered before the publish button exists, so every submit result
        // reaches this activity.
        observeViewModel();

        titleBar.setRightText("发布");
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                Statistics2.logEventWithId(30060034L);
                submitAnswer();
            }
        });

        questionPage.showQuestion(question);
        questionPage.setDelegate(q -> showRejectDialog(q));

        editPage.setDelegate(new AnswerEditPage.Delegate() {
            @Override
            public void onPickImagesRequest(List<Image> pickedImages) {
                Statistics2.logEventWithId(30060033L);
                ApiRequest request = new ApiRequest.Builder()
                        .setUrl("/moment/images/pick")
                        .addParam("images", pickedImages)
                        .setType(1901)
                        .build();
                // Type 1901 matches the request code that onActivityResult feeds back into
                // editPage.
                Router.getInstance().open(getActivity(), request);
            }

            @Override
            public void onViewImagesRequest(int initIndex, List<Image> images) {
                ApiRequest request = new ApiRequest.Builder()
                        .setUrl("/moment/images/view")
                        .addParam("initIndex", initIndex)
                        .addParam("images", images)
                        .addParam("action", "delete")
                        .setType(1902)
                        .build();
                Router.getInstance().open(getActivity(), request);
            }
        });

        switchToQuestionPage();
    }

    private void showRejectDialog(Question question) {
        // Kept in a field so that onRejectReasonSelected can hand the dialog to submitReject,
        // which closes it on success.
        rejectDialog = new RejectDialog(getActivity(), getDialogManager(), this::onRejectReasonSelected, null);
        rejectDialog.show();
    }

    private Void onRejectReasonSelected(Integer reasonId) {
        submitReject(rejectDialog, reasonId);
        return null;
    }

    /**
     * Also bound to questionView's click. setupPage calls it too, so the question page is the
     * initial state.
     */
    @OnClick
    protected void switchToQuestionPage() {
        Statistics2.logEventWithId(30060032L);

        questionPage.setVisibility(View.VISIBLE);
        editPage.setVisibility(View.GONE);
        // updateTabState reads the page visibility, so it must run after the visibility changes.
        updateTabState();

        titleBar.setTitle("问题详情");
        titleBar.setRightVisible(false);
    }

    @OnClick
    protected void switchToAnswerPage() {
        Statistics2.logEventWithId(30060029L);

        questionPage.setVisibility(View.GONE);
        editPage.setVisibility(View.VISIBLE);
        updateTabState();
        inputView.setText("编辑答案");

        titleBar.setTitle("编辑答案");
        titleBar.setRightVisible(true);
    }

    /**
     * The question tab is selected while questionPage is visible. An empty answer labels the input
     * tab "输入答案...", otherwise "编辑答案...".
     */
    private void updateTabState() {
        questionView.setSelected(questionPage.getVisibility() == View.VISIBLE);
        inputView.setText(StringUtils.isEmpty((CharSequence) editPage.getAnswer()) ? "输入答案..." : "编辑答案...");
    }

    private void observeViewModel() {
        answerViewModel.getSubmitSuccess().observe(this, this::onSubmitSuccess);
        answerViewModel.getError().observe(this, this::onSubmitError);
        answerViewModel.getProgress().observe(this, this::showLoading);
    }

    /**
     * Closes the page whatever the Boolean value is.
     */
    private void onSubmitSuccess(Boolean ok) {
        dialogManager.dismissLoading();
        ToastUtils.toast("提交成功");
        finish();
    }

    private void onSubmitError(Throwable error) {
        dialogManager.dismissLoading();
        ToastUtils.toast("提交失败");
    }

    /**
     * A null progress hides the loading dialog; any other value shows it with that text.
     */
    private void showLoading(String progress) {
        if (progress == null) {
            dialogManager.dismissLoading();
        } else {
            dialogManager.showLoading(getActivity(), progress);
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources2.layout.moment_question_answer_activity;
    }

    @Override
    public void onBackPressed() {
        // Back never closes the page directly: only the negative button "残忍离开" finishes it, and
        // the positive one only logs an event.
        Statistics2.logEventWithId(30060030L);
        AlertDialog alertDialog = new AlertDialog.AlertDialogBuilder(getActivity())
                .setMessage("离开将丢失本页面内容")
                .setNegativeText("残忍离开")
                .setPositiveText("再想想")
                .setManager(getDialogManager())
                .setListener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        Statistics2.logEventWithId(30060031L);
                    }

                    @Override
                    public void onNegativeClick() {
                        finish();
                    }
                })
                .build();

        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned data replaces the images. The list is read
        // from the extra keyed by Image's class name, and a missing list becomes empty in
        // setImages.
        if ((requestCode == 1901 || requestCode == 1902)
                && data != null) {
            List<Image> images = (List<Image>)data.getSerializableExtra(Image.class.getName());
            editPage.setImages(images);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A true result toasts, dismisses the dialog and closes the page. A false result or an error
     * only toasts, leaving the dialog open for another try.
     */
    private void submitReject(final BaseDialog baseDialog, int reason) {
        NetworkCalls.requestAsync(() -> rejectQuestion(reason))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean data) {
                        super.onNext(data);
                        if (data) {
                            ToastUtils.toast("提交成功");
                            if (baseDialog != null) {
                                baseDialog.dismiss();
                            }
                            finish();
                        } else {
                            ToastUtils.toast("提交失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.toast("提交失败");
                    }
                });
    }

    private Boolean rejectQuestion(int reason) throws Exception {
        RequestParams params = new RequestParams();
        // Uses the loaded question's id, which is set because the reject dialog is only reachable
        // after setupPage.
        params.addParam("questionId", question.getId());
        params.addParam("reason", reason);
        String url = WebAppUrlBuilder.buildUrl("/qa/task/reject");
        return (Boolean) NetworkCalls.requestTyped(url, params, "{}", Boolean.class);
    }

    private void submitAnswer() {
        String content = editPage.getAnswer();
        // length counts UTF-16 units, so "好的" (2) is rejected and any text of 5 or more units
        // passes.
        if (StringUtils.isEmpty((CharSequence) content) || content.length() < 5) {
            ToastUtils.toast("内容不能少于5个字");
            return;
        }

        AnswerRequest request = new AnswerRequest();
        request.setText(content);
        request.setQuestionId(questionId);
        this.answerViewModel.submitAnswer(request, editPage.getImages());

        // The loading dialog stays until one of the observers dismisses it, on success or on
        // error.
        dialogManager.showLoading(getActivity(), "正在提交");
    }
}
