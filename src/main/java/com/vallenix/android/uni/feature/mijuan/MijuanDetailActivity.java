/*
 * Shows a paper's introduction and decides whether the user may buy, start or continue it. Each
 * onResume runs an AsyncTask that fetches the paper info, the pay info only when the status is 1,
 * and the intro image. Only on full success are info and payInfo replaced on the UI thread and
 * every refresh method rerun. Until the first success, the views that initViews hid or disabled
 * stay that way, so the click handlers read info without null checks.
 */
package com.vallenix.android.uni.feature.mijuan;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.live.puzzle.R;

import unnamed.CdnUrls;
import unnamed.CourseManager;
import unnamed.CourseSetManager2;
import unnamed.ImageLoader3;
import unnamed.MijuanInfoRequest;
import unnamed.MijuanNavigator;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.UmengStatistics;

/**
 * 密卷详情页（密卷简介）。
 */
public class MijuanDetailActivity extends BaseActivity {
    @ViewId(R.id.title_bar)
    TitleBar titleBar;
    @ViewId(R.id.title)
    TextView titleView;
    @ViewId(R.id.user_num)
    TextView buyNumView;
    @ViewId(R.id.desc_image_view)
    ImageView descImageView;
    @ViewId(R.id.buy_now)
    View buyBtn;
    @ViewId(R.id.answer_btn)
    TextView answerBtn;
    @ViewId(R.id.answer_num)
    TextView answerNumView;

    /**
     * Written only in onPostExecute after a successful load. payInfo is null whenever the loaded
     * status is not 1, because pay info is fetched only then.
     */
    private MijuanInfo info;
    private MijuanPayInfoApi.MijuanPayInfo payInfo;
    /**
     * The load in flight, if any. loadData and onDestroy cancel it and clear the field, and
     * onCancelled compares against it to decide whether to dismiss the loading dialog.
     */
    private AsyncTask<Void, Void, Boolean> loadTask;

    @Override
    public int getLayoutId() {
        return R.layout.mijuan_detail_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches info and pay state each time the page
        // returns to the foreground.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews() {
        // Everything that depends on loaded data starts hidden or disabled, so no click handler
        // below can fire while info is still null.
        buyNumView.setVisibility(View.GONE);
        descImageView.setVisibility(View.GONE);
        buyBtn.setVisibility(View.GONE);
        setAnswerButtonState(false);
        answerNumView.setVisibility(View.GONE);
        titleBar.setRightVisible(false);

        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MijuanNavigator.openPay(getActivity(), info.getClassId(), "secretPaper");
                UmengStatistics.getInstance().trackEvent(getActivity(), "fb_mijuan_pay");
            }
        });

        answerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive exercise status opens the report of the existing exercise. Otherwise
                // the answer page gets the exercise id and the paper id, with 0 when there is no
                // paper meta.
                if (info.getExerciseStatus() > 0) { // 已开始答题。
                    int courseId = CourseManager.getInstance().getCurrentCourseId();
                    MijuanNavigator.openReport(getActivity(), courseId, info.getExerciseId());
                    UmengStatistics.getInstance().trackEvent(getActivity(), "fb_mijuan_enter_report");
                } else {
                    int paperId = info.getPaperMeta() == null ? 0 : info.getPaperMeta().getId();
                    MijuanNavigator.openAnswer(getActivity(), info.getExerciseId(), paperId);
                    UmengStatistics.getInstance().trackEvent(getActivity(), "fb_mijuan_answer");
                }
            }
        });

        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                ShareInfo shareInfo = new ShareInfo();
                // Falls back to the generic paper title string when the loaded title is empty. The
                // share text gets the same CDN URL appended that serves as the jump link.
                shareInfo.setTitle(StringUtils2.isEmpty(info.getTitle())
                        ? getString(R.string.mijuan) : info.getTitle());
                shareInfo.setDescription(info.getShareText());
                shareInfo.setJumpUrl(CdnUrls.getKaoyanUrl());
                shareInfo.setText(info.getShareText() + CdnUrls.getKaoyanUrl());
                Bundle bundle = new Bundle();
                bundle.putSerializable(ShareInfo.class.getName(), shareInfo);
                mContextDelegate.showDialog(ShareFragment.class, bundle);
                UmengStatistics.getInstance().trackEvent(getActivity(), "fb_mijuan_share");
            }
        });
    }

    /**
     * 刷新答题按钮
     */
    private void refreshAnswerButton() {
        setAnswerButtonState(canAnswer());
    }

    private void setAnswerButtonState(boolean isEnabled) {
        // The label is chosen independently of isEnabled, so a disabled button can still read
        // start, for example status 1 while unpaid.
        answerBtn.setText(getAnswerButtonText());
        if (isEnabled) {
            answerBtn.setEnabled(true);
            answerBtn.setBackgroundResource(R.drawable.btn_hollow_selector);
            answerBtn.setTextColor(getResources().getColor(R.color.text_white));
        } else {
            answerBtn.setEnabled(false);
            answerBtn.setBackgroundResource(R.drawable.shape_rect_c9c9c9f5px);
            answerBtn.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * 刷新答题人数
     */
    private void refreshAnswerCount() {
        if (info == null || info.getPaperMeta() == null) {
            answerNumView.setVisibility(View.GONE);
            return;
        }
        answerNumView.setVisibility(View.VISIBLE);
        setCountText(answerNumView, info.getPaperMeta().getExerciseCount(), R.string.mijuan_answer_num);
    }

    /**
     * Only a paper meta with a positive id gives a label other than waiting to open. Within that,
     * status 3 still waits, a positive exercise status reads continue, and anything else reads
     * start; for example, status 2 with exercise status 0 gives start.
     */
    private int getAnswerButtonText() {
        if (info == null) {
            return R.string.mijuan_wait_open;
        }
        if (info.getPaperMeta() != null && info.getPaperMeta().getId() > 0) {
            if (info.getStatus() == 3) {
                return R.string.mijuan_wait_open;
            }
            if (info.getExerciseStatus() > 0) {
                return R.string.mijuan_continue_answering;
            }
            return R.string.mijuan_start_answering;
        }
        return R.string.mijuan_wait_open;
    }

    /**
     * 判断是否可以答题
     */
    private boolean canAnswer() {
        if (info == null) {
            return false;
        }
        if (info.getPaperMeta () == null || info.getPaperMeta().getId() <= 0) {
            return false;
        }
        // Status 1 allows answering only with loaded pay info marked paid, status 2 always allows
        // it, and every other status, including 3, disables the button.
        switch (info.getStatus()) {
            case 1:
                // 需购买后才能答题。
                if (payInfo != null && payInfo.getIsPaid()) {
                    break;
                }
                return false;
            case 2:
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 刷新中间的购买部分（每个状态都有所不同）
     */
    private void refreshBuySection() {
        if (payInfo == null) {
            buyNumView.setVisibility(View.GONE);
            buyBtn.setVisibility(View.GONE);
            return;
        }

        buyNumView.setVisibility(View.VISIBLE);
        setCountText(buyNumView, payInfo.getStudentCount(), R.string.mijuan_user_num);
        // The button shows only when unpaid and the sale status is neither -1 nor 1. For example,
        // unpaid with sale status 0 shows it, while paid with status 0 hides it.
        boolean showBuyBtn = !(payInfo.getIsPaid() || payInfo.getSaleStatus() == -1
                || payInfo.getSaleStatus() == 1);
        if (showBuyBtn) {
            buyBtn.setVisibility(View.VISIBLE);
        } else {
            buyBtn.setVisibility(View.GONE);
        }
    }

    private void setCountText(TextView textView, int count, int resId) {
        // The highlight is right only if resId's text puts the count at index 2, and the text must
        // be at least the count's digits plus three characters long or setSpan throws. For count
        // 125 the span covers [2, 6): the three digits and the character after them.
        // EXCLUSIVE_INCLUSIVE lets text inserted at the span end join the highlight.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(resId, count));
        // 高亮从第 3 个字符开始的数字及其后一个字符。
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_yellow)),
                2, String.valueOf(count).length() + 2 + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * 刷新简介部分
     */
    private void refreshDescImage() {
        if (info == null) {
            descImageView.setVisibility(View.GONE);
            return;
        }
        // Reads the bitmap that cacheImage fetched during loading. The view is shown even when the
        // image URL was empty and nothing was fetched.
        Bitmap image = ImageLoader3.getInstance().getBitmap(info.getImage());
        descImageView.setImageBitmap(image);
        descImageView.setVisibility(View.VISIBLE);
    }

    private void showLoadError() {
        UiHelper.showToast(com.easemob.helpdeskdemo.R.string.failed_to_load_data);
    }

    private void loadData() {
        // The old task is cancelled and the field cleared before the new task is assigned. As a
        // result, the old task's onCancelled sees a different task and leaves the new loading
        // dialog up.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        mContextDelegate.showDialog(LoadingDataDialog.class);
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            private MijuanInfo loadedInfo;
            private MijuanPayInfoApi.MijuanPayInfo loadedPayInfo;

            @Override
            protected Boolean doInBackground(Void... params) {
                // Any exception, including one from an image download, fails the whole load and
                // leads to the error toast. info and payInfo are set on the UI thread after success.
                try {
                    //获取密卷简介等数据
                    loadedInfo = fetchInfo();

                    //获取客户端展示的支付状况数据
                    if (loadedInfo.getStatus() == 1) {
                        // Only status 1 fetches pay info, so loadedPayInfo stays null for other
                        // statuses and the buy section stays hidden.
                        MijuanPayInfoApi.ApiResult ret = fetchPayInfo(loadedInfo.getClassId());
                        loadedPayInfo = ret.getData();
                    }

                    String image = loadedInfo.getImage();
                    if (!StringUtils2.isEmpty(image)) {
                        cacheImage(image);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Both fields are replaced together, so a later failed reload keeps the previous
                // data on screen and only shows the error toast.
                if (result) {
                    info = loadedInfo;
                    payInfo = loadedPayInfo;
                    refreshAnswerButton();
                    refreshAnswerCount();
                    refreshBuySection();
                    refreshDescImage();
                    titleBar.setRightVisible(true);
                    titleView.setText(info.getTitle());
                } else {
                    showLoadError();
                }
                // Dismissed on both outcomes. A cancelled task never reaches here, since AsyncTask
                // calls onCancelled instead.
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                // Null is the state onDestroy leaves, and the same task means the current load was
                // cancelled. A task already replaced by a newer load skips the dismiss, so the
                // newer dialog stays.
                if (loadTask == null || loadTask == this) {
                    mContextDelegate.dismissDialog(LoadingDataDialog.class);
                }
            }
        };
        loadTask.execute();
    }

    /**
     * 网络请求数据：密卷简介
     */
    private MijuanInfo fetchInfo() throws RequestAbortedException, ApiException {
        return (MijuanInfo) new MijuanInfoRequest().syncCall(getActivity());
    }

    /**
     * 网络请求数据：密卷支付状况
     */
    private MijuanPayInfoApi.ApiResult fetchPayInfo(long classId) throws RequestAbortedException, ApiException {
        return (MijuanPayInfoApi.ApiResult) new MijuanPayInfoApi(CourseSetManager2.getInstance().getCoursePrefix(),
                classId).syncCall(getActivity());
    }

    /**
     * 缓存密卷简介图片
     */
    private void cacheImage(String imageUrl) throws RequestAbortedException, ApiException {
        ImageLoader3.getInstance().fetchBitmap(imageUrl);
    }
}
