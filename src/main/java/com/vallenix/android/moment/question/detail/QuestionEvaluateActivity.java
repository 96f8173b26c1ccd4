/*
 * Lets the asker score an answer; it is opened by the route "/moment/question/evaluate" with the
 * whole QuestionDetail as a parameter. onCreate checks the detail, shows the replier's avatar,
 * name and relative issued time, and wires the rating bar, a 200-character remark filter and the
 * submit button. Submitting builds an EvaluateRequest from the score and remark on an io thread,
 * posts it, and handles the Boolean result on the main thread. true shows a toast and closes the
 * screen; false or an error shows a failure toast and leaves the screen open.
 */
package com.vallenix.android.moment.question.detail;

import unnamed.WebAppUrlBuilder;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.question.data.EvaluateRequest;
import com.vallenix.android.moment.question.data.QuestionDetail;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.RatingBar;

import unnamed.ApiClient;
import unnamed.ApiObserver;
import unnamed.AppResources2;
import io.reactivex.schedulers.Schedulers;
import unnamed.MainThreadScheduler;
import unnamed.MaxLengthInputFilter;
import unnamed.MomentViews;
import unnamed.StatLogger;
import unnamed.TimeFormatter3;
import unnamed.ToastUtils;
import unnamed.UrlBuilder;

@Route("/moment/question/evaluate")
public class QuestionEvaluateActivity extends BaseActivity {
    /**
     * Filled from the route parameter of the same name; onCreate closes the screen when it or its
     * question is missing.
     */
    @RequestParam
    QuestionDetail questionDetail;

    @BindView
    ImageView avatar;
    @BindView
    TextView name;
    @BindView
    TextView time;
    @BindView
    RatingBar scoreBar;
    @BindView
    TextView scoreView;
    @BindView
    EditText scoreInputView;
    @BindView
    TextView submitView;

    /**
     * Caps the remark at 200 characters, and the same number is formatted into the filter's
     * message.
     */
    private final int maxInputLength = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The return after finish keeps the view setup below from running without a detail.
        if (questionDetail == null || questionDetail.getQuestion() == null) {
            ToastUtils.showToast("加载失败");
            finish();
            return;
        }

        MomentViews.loadAvatar(questionDetail.getQuestion().getReplierInfo(), avatar);
        name.setText(questionDetail.getQuestion().getReplierInfo().getDisplayName());
        time.setText(TimeFormatter3.formatRelativeTime(questionDetail.getQuestion().getIssuedTime()));

        scoreBar.setOnScoreChanged(this::updateScore);
        MaxLengthInputFilter inputFilter = new MaxLengthInputFilter(maxInputLength,
                String.format("最多输入%s字", maxInputLength));
        scoreInputView.setFilters(new InputFilter[]{inputFilter});
        submitView.setOnClickListener(this::onSubmitClick);

        StatLogger.logEventWithId(30060023);
    }

    private void updateScore(float score) {
        // A score of 0 disables submit and any other score enables it; for example, 3.5 enables
        // submit and shows "3.5".
        submitView.setEnabled(score != 0);

        scoreView.setText(String.valueOf(score));
    }

    private void onSubmitClick(View view) {
        submitEvaluate();
        StatLogger.logEventWithId(30060024);
    }

    private void submitEvaluate() {
        // requestEvaluate runs on Schedulers.io, and observeOn moves onData and onError to the
        // main thread, where the toasts and finish run.
        ApiClient.requestAsync(this::requestEvaluate)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onData(Boolean success) {
                        if (success) {
                            ToastUtils.showToast("提交成功");
                            QuestionEvaluateActivity.this.finish();
                        } else {
                            ToastUtils.showToast("提交失败");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError runs the base observer's handling before the failure
                        // toast.
                        super.onError(t);
                        ToastUtils.showToast("提交失败");
                    }
                });
    }

    /**
     * Serializes the question id, current score and remark to JSON and sends it to the "/qa/score"
     * path built by WebAppUrlBuilder, parsing the reply as a Boolean. Exceptions thrown here reach
     * the observer's onError.
     */
    private Boolean requestEvaluate() throws Exception {
        EvaluateRequest evaluateRequest = new EvaluateRequest();
        evaluateRequest.setQuestionId(questionDetail.getQuestion().getId());
        evaluateRequest.setScore(scoreBar.getScore());
        evaluateRequest.setRemark(scoreInputView.getText().toString());

        String json = evaluateRequest.writeJson();
        return ApiClient.requestForm(WebAppUrlBuilder.buildUrl("/qa/score"),
                json, Boolean.class);
    }

    @Override
    public int getLayoutId() {
        return AppResources2.layout.moment_question_evaluate_activity;
    }
}
