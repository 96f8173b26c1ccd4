/*
 * Screen for rating a one-to-one reservation with a score and a text comment, opened by route with
 * a reservation id and a flag saying whether a comment already exists. With the flag set, it
 * fetches the saved score and comment and shows them read-only. Otherwise it lets the user pick a
 * score, type a comment and post both. Both network calls run on an io thread and deliver results
 * on the main thread. A successful submit returns RESULT_OK, which makes LessonDetailActivity
 * reload its data.
 */
package com.vallenix.android.one_to_one.detail.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.one_to_one.detail.data.EvaluateRequest;
import com.vallenix.android.one_to_one.detail.data.ExaluateInfo;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.RatingBar;

import unnamed.ApiClient;
import unnamed.ApiObserver;
import unnamed.ApiParams;
import unnamed.ApiPaths;
import io.reactivex.schedulers.Schedulers;
import unnamed.LengthLimitFilter;
import unnamed.MainThreadScheduler;
import unnamed.R;
import unnamed.ToastUtils;

@Route("/one2one/evaluate")
public class EvaluateActivity extends BaseActivity {
    /**
     * Cap on comment characters. It is also put into the filter's message, giving "最多输入200字" (at
     * most 200 characters).
     */
    private final int maxCommentLength = 200;

    @RequestParam
    private long reservationId;

    /**
     * When true, the screen is view-only: loadComment fills the fields, and the submit button,
     * score dragging and text input are switched off.
     */
    @RequestParam
    private boolean hasCommented;

    @BindView
    RatingBar scoreBar;

    @BindView
    TextView scoreView;

    @BindView
    EditText scoreInputView;

    @BindView
    TextView submitView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scoreBar.setOnScoreChanged(this::updateScore);
        InputFilter filter = new LengthLimitFilter(maxCommentLength, String.format("最多输入%s字", maxCommentLength));
        // Replaces any filters the EditText already had with this single length filter.
        scoreInputView.setFilters(new InputFilter[]{filter});

        submitView.setOnClickListener(this::onSubmitClick);

        // The read-only path disables input right after starting the asynchronous load, so the
        // fields are not editable when the saved values arrive.
        if (hasCommented) {
            loadComment();
            submitView.setVisibility(View.GONE);
            scoreBar.setScrollToSelect(false);
            scoreInputView.setEnabled(false);
        } else {
            scoreInputView.requestFocus();
        }
    }

    private void updateScore(float score) {
        // Submitting is allowed only once a non-zero score is picked; going back to 0 disables the
        // button again.
        submitView.setEnabled(score != 0);
        // String.valueOf on the float, so a score of 4 shows as "4.0".
        scoreView.setText(String.valueOf(score));
    }

    private void onSubmitClick(View v) {
        submitComment();
    }

    /**
     * 获取已有评论
     */
    private void loadComment() {
        ApiClient.requestAsync(this::fetchComment)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<ExaluateInfo>() {
                    @Override
                    public void onData(ExaluateInfo exaluateInfo) {
                        // A null result counts as a failure: the user sees "加载失败" (loading failed)
                        // and the screen closes, since there is nothing to show.
                        if (exaluateInfo != null) {
                            showComment(exaluateInfo);
                        } else {
                            ToastUtils.show("加载失败");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs the base observer's error handling first, then toasts and closes
                        // exactly like the null case.
                        super.onError(e);
                        ToastUtils.show("加载失败");
                        finish();
                    }
                });
    }

    @SuppressWarnings("ConstantConditions")
    private ExaluateInfo fetchComment() throws Exception {
        ApiParams params = new ApiParams();
        params.addParam("reservation_id", reservationId);
        // Queries by reservation_id under the versioned path; the returned ExaluateInfo supplies
        // the score and comment used by showComment.
        return ApiClient.request(String.format("%s/one2one/user_reservations/get_reservation_comment",
                ApiPaths.getVersionPrefix()), params, ExaluateInfo.class);
    }

    private void showComment(ExaluateInfo exaluateInfo) {
        scoreBar.setScore(exaluateInfo.getScore());
        scoreView.setText(String.valueOf(exaluateInfo.getScore()));
        scoreInputView.setText(exaluateInfo.getComment());
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        ApiClient.requestAsync(this::postComment)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onData(Boolean aBoolean) {
                        // Only a true response counts as success. A false response or an error
                        // toasts "提交失败" (submit failed) and keeps the screen open, so the user can
                        // try again.
                        if (aBoolean) {
                            // The success dialog has no negative button, and only its confirm
                            // button ("确定") ends the screen. It sets RESULT_OK first so the
                            // calling page reloads.
                            AlertDialog alertDialog = new AlertDialog.AlertDialogBuilder(getActivity())
                                    .setMessage("提交成功")
                                    .setNegativeText(null)
                                    .setPositiveText("确定")
                                    .setManager(getDialogManager())
                                    .setListener(new AlertDialog.ButtonListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        }
                                    })
                                    .build();
                            alertDialog.show();
                        } else {
                            ToastUtils.show("提交失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show("提交失败");
                    }
                });
    }

    /**
     * Callable handed to requestAsync. It reads the current score and text from the views when it
     * runs and builds the request from them.
     */
    private Boolean postComment() throws Exception {
        EvaluateRequest request = new EvaluateRequest();
        request.setReservationId(reservationId);
        request.setScore(scoreBar.getScore());
        request.setComment(scoreInputView.getText().toString());
        // Sends the request's JSON through the form-posting call and expects a Boolean success
        // flag back.
        return ApiClient.requestForm(
                String.format("%s/one2one/user_reservations/save_reservation_comment",
                        ApiPaths.getVersionPrefix()),
                request.writeJson(),
                Boolean.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.o2o_evaluate_activity;
    }
}
