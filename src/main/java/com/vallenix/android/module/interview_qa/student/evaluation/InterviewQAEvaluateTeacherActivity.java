/*
 * Lets a student rate a teacher for one exercise with a rating-bar score and an optional comment
 * of up to 140 characters, or shows an earlier evaluation read-only. onCreate picks the mode from
 * hasUserComment. When it is set, loadCorrection fetches the saved evaluation and locks every
 * input; otherwise setupViews wires the rating bar, input filters and submit button. Submit stays
 * disabled until the score is non-zero. submitComment then posts the score and text, shows a
 * loading dialog until the call ends, and finishes with RESULT_OK when the server answers true.
 */
package com.vallenix.android.module.interview_qa.student.evaluation;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.RatingBar;

import unnamed.ToastUtils;
import unnamed.AppResIds;
import unnamed.InterviewQaApi;
import unnamed.RetrofitManager;
import unnamed.ApiObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 评价老师
 */
@Route("/{kePrefix}/interview/qa/evaluate")
public class InterviewQAEvaluateTeacherActivity extends BaseActivity {
    /**
     * Filled from the {kePrefix} route segment and passed to InterviewQaApi.getApiPrefix to choose
     * the service base for both the load and the submit request.
     */
    @PathVariable
    String kePrefix;

    @RequestParam
    long exerciseId;
    /**
     * True when an evaluation already exists, which switches the screen to read-only display
     * instead of input.
     */
    @RequestParam
    boolean hasUserComment;

    @BindView
    RatingBar scoreBar;
    @BindView
    LinearLayout inputContainer;
    @BindView
    TextView evaluateScoreView;
    @BindView
    EditText inputView;
    @BindView
    TextView submitBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasUserComment) {
            loadCorrection();
        } else {
            setupViews();
        }
    }

    private void loadCorrection() {
        RetrofitManager.getInstance()
                .getService(InterviewQaApi.getApiPrefix(kePrefix), InterviewQaApi.class)
                .getCorrectionComment(exerciseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<InterviewQACorrectionComment>>() {
                    @Override
                    public void onData(BaseRsp<InterviewQACorrectionComment> rsp) {
                        // Read-only mode: the saved score and text are shown, the bar stops
                        // accepting drags, the field is disabled and the submit button is removed,
                        // so nothing can be posted again from this screen.
                        int score = rsp.getData().getScore();
                        scoreBar.setScore(score);
                        scoreBar.setScrollToSelect(false);
                        evaluateScoreView.setText(String.valueOf(score));
                        inputView.setText(rsp.getData().getComment());
                        inputView.setEnabled(false);
                        submitBtn.setVisibility(View.GONE);
                    }
                });
    }

    private void setupViews() {
        scoreBar.setScore(0.0F);
        scoreBar.setOnScoreChanged(f -> updateSubmitState(f));

        // Starts disabled because the score starts at 0; updateSubmitState enables it only once
        // the bar reports a non-zero score.
        submitBtn.setEnabled(false);
        // The character filter runs before the 140-character limit, so rejected input never counts
        // toward the length.
        inputView.setFilters(new InputFilter[] {
                (source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend),
                new InputFilter.LengthFilter(140)
        });

        submitBtn.setOnClickListener(v -> onSubmitClick(v));
    }

    private void updateSubmitState(float score) {
        submitBtn.setEnabled(score != 0);
        // The label shows the score truncated toward zero, e.g. 3.5 displays as 3, matching the
        // int cast used when posting.
        evaluateScoreView.setText(String.valueOf((int) score));
    }

    // 过滤表情
    private static CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Any surrogate half or other-symbol char makes the whole inserted chunk be dropped, e.g.
        // pasting two letters plus one such symbol inserts nothing; returning null keeps the
        // source as typed.
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return "";
            }
        }
        return null;
    }

    private void onSubmitClick(View v) {
        float score = scoreBar.getScore();
        // Repeats the zero check even though the button is disabled in that case.
        if (score == 0) {
            return;
        }

        submitComment();
    }

    // 提交老师评价
    private void submitComment() {
        String comment = inputView.getEditableText().toString();
        // The dialog stays up until onFinish dismisses it.
        mContextDelegate.showDialog(LoadingDataDialog.class);

        RetrofitManager.getInstance()
                .getService(InterviewQaApi.getApiPrefix(kePrefix), InterviewQaApi.class)
                .postCorrectionComment(exerciseId, (int) scoreBar.getScore(), comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        // False means the server did not accept the comment; the screen stays open
                        // with a toast so the user can try again.
                        if (rsp.getData()) {
                            // RESULT_OK tells the launching screen that a new evaluation was
                            // saved.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.show(getString(AppResIds.string.submit_failed));
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        super.onApiError(e);
                        ToastUtils.show(getString(AppResIds.string.submit_failed));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mContextDelegate.dismissDialog(LoadingDataDialog.class);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return AppResIds.layout.interview_qa_activity_evaluate;
    }
}
