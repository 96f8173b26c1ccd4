/*
 * Renders a mock-answer section for one episode: a header with the remaining review count, and a
 * panel with a tip button and a start button. The episode comes from EpisodeCache at key 1 for
 * episodeId and the count from ExerciseLimitViewModel; the section is drawn only once both exist,
 * and is redrawn every time the limit LiveData emits. A local broadcast on
 * "mnms.exercise.count.decrease" triggers a refetch of the limit, and the receiver is unregistered
 * when the host lifecycle is destroyed. Start shows a confirm dialog when the count is above zero
 * and a purchase dialog otherwise; confirming creates an exercise on the server and navigates to
 * it.
 */
package com.vallenix.android.question.common.render;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.mnms.student.MnmsExerciseLimit;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.question.common.view.common.SectionHeadView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;

import java.util.Map;

import unnamed.DensityUtils;
import unnamed.ToastUtils;
import unnamed.InterviewRemarkApi;
import unnamed.ExerciseLimitViewModel;
import unnamed.Statistics2;
import unnamed.SolutionHost;
import unnamed.R;
import unnamed.RenderableView;
import unnamed.EpisodeCache;
import unnamed.RetrofitManager;
import unnamed.ApiObserver;
import unnamed.ApiRequest;
import unnamed.Router;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.ViewUtils2;

/**
 * Registered as a LifecycleObserver in the constructor so onHostDestroy runs on ON_DESTROY.
 */
public class MnmsRender extends RenderableView implements LifecycleObserver {

    private FbActivity activity;
    private LifecycleOwner lifecycleOwner;
    private String prefix;
    private String tiCourseSetPrefix;
    private long tiCourseId;
    private long episodeId;
    private LinearLayout container;
    /**
     * Read by onLimitChanged as well as the loader path; renderSection returns early while it is
     * null, so a limit that arrives first is drawn only once the episode is loaded.
     */
    private Episode episode;

    DialogManager dialogManager;
    EpisodeCache viewModel;
    ExerciseLimitViewModel exerciseViewModel;
    Observer<Map<Integer, Episode>> episodesObserver;
    /**
     * Recreated on every renderSection, so it always refers to the header currently shown.
     */
    TextView remarkCountView;
    BroadcastReceiver countReceiver;

    public MnmsRender(FbActivity activity, LifecycleOwner lifecycleOwner, String prefix, String tiCourseSetPrefix, long tiCourseId, long episodeId) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.prefix = prefix;
        this.tiCourseSetPrefix = tiCourseSetPrefix;
        this.tiCourseId = tiCourseId;
        this.episodeId = episodeId;
        this.container = new LinearLayout(activity);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.dialogManager = activity.getDialogManager();
        this.viewModel = ViewModelProviders.of(activity).get(EpisodeCache.class);
        // The cache is obtained for every activity, but it is configured only for a SolutionHost,
        // and its name comes from tiCourseSetPrefix.
        if (activity instanceof SolutionHost) {
            viewModel.setName(tiCourseSetPrefix);
            viewModel.setKeys(((SolutionHost) activity).getIds());
        }
        this.exerciseViewModel = ViewModelProviders.of(activity).get(ExerciseLimitViewModel.class);
        lifecycleOwner.getLifecycle().addObserver(this);
        // Every limit emission, including the result of any fetchExerciseLimit call, redraws the
        // whole section.
        exerciseViewModel.getExerciseLimitLiveData().observe(lifecycleOwner, limit -> onLimitChanged(limit));
        this.countReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exerciseViewModel.fetchExerciseLimit();
            }
        };
        // The receiver ignores the intent's contents and just refetches; this registration is
        // paired with the unregister in onHostDestroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(countReceiver, new IntentFilter("mnms.exercise.count.decrease"));
    }

    private void onLimitChanged(MnmsExerciseLimit limit) {
        renderSection(episode, limit.interviewRemarkCount);
    }

    @Override
    public View createView() {
        // Returns null until renderSection has added the header and panel.
        if (container.getChildCount() == 0) {
            return null;
        }
        return container;
    }

    @Override
    public void render() {
        refresh();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(countReceiver);
    }

    private void refresh() {
        if (episodesObserver != null) {
            viewModel.getLoader(episodeId).removeObserver(episodesObserver);
        }
        // A cached map is read at key 1; if there is no episode there, nothing is drawn and no
        // load is started.
        if (viewModel.contains(episodeId)) {
            episode = viewModel.getEpisode(episodeId, 1);
            if (episode != null) {
                refreshLimit();
            }
        } else {
            episodesObserver = episodes -> onEpisodesChanged(episodes);
            viewModel.getLoader(episodeId).observe(lifecycleOwner, episodesObserver);
            viewModel.load(episodeId);
        }
    }

    private void onEpisodesChanged(Map<Integer, Episode> episodes) {
        episode = episodes.get(1);
        if (episode != null) {
            refreshLimit();
        }
    }

    private void refreshLimit() {
        // A cached limit draws at once; otherwise the fetch result arrives through the LiveData
        // observer set up in the constructor and is drawn by onLimitChanged.
        MnmsExerciseLimit limit = exerciseViewModel.getExerciseLimit();
        if (limit == null) {
            exerciseViewModel.fetchExerciseLimit();
        } else {
            renderSection(episode, limit.interviewRemarkCount);
        }
    }

    private void renderSection(Episode episode, int remainingCount) {
        if (episode == null) {
            return;
        }
        // Clearing first makes each redraw replace the old header and panel instead of appending
        // to them.
        container.removeAllViews();
        SectionHeadView headView = new SectionHeadView(activity);
        remarkCountView = new TextView(activity);
        remarkCountView.setTextColor(0xFFB4BBC0);
        remarkCountView.setTextSize(14);
        headView.setTitleAndCustomView("模拟作答", remarkCountView, false);
        // A negative count leaves the header text empty, because setRemainingCountText returns
        // without setting anything.
        setRemainingCountText(remarkCountView, remainingCount);
        ViewUtils2.addView(container, headView);
        // Inflated without attaching so the view takes the container's layout params; it is then
        // added through ViewUtils2 and given a 15 dp margin.
        View sectionView = LayoutInflater.from(activity).inflate(R.layout.solution_mnms_view, container, false);
        sectionView.findViewById(R.id.remark_tip_btn).setOnClickListener(view -> showRemarkTipDialog(view));
        sectionView.findViewById(R.id.start_answer_btn).setOnClickListener(view -> onStartAnswerClick(view));
        ViewUtils2.addView(container, sectionView);
        ViewUtils2.setMargin(sectionView, DensityUtils.dp(15));
        if (renderEndListener != null) {
            renderEndListener.onRenderEnd(container);
        }
    }

    private void showRemarkTipDialog(View view) {
        new AlertDialog.AlertDialogBuilder(activity)
                .setManager(dialogManager)
                .setPositiveText("知道了")
                .setNegativeText(null)
                .setTitle("说明")
                .setMessage("模拟面试真实场景进行作答，精选示例教育面试老师一对一针对性点评，每次消耗1次点评次数。")
                .build()
                .show();
    }

    private void onStartAnswerClick(View view) {
        // The count is read from the view model at click time, not taken from the number shown in
        // the header.
        int remainingCount = exerciseViewModel.getInterviewRemarkCount();
        if (remainingCount > 0) {
            showContinueDialog(remainingCount);
        } else {
            showPurchaseDialog();
        }
    }

    private void setRemainingCountText(TextView countView, int count) {
        if (countView == null) {
            return;
        }
        if (count < 0) {
            return;
        }
        String countText = String.format("剩余点评次数：%s", count);
        SpannableString spannableString = new SpannableString(countText);
        // The prefix before %s is 7 characters long, so the span starts at the number: for a count
        // of 3 the text is 8 characters long and only index 7, the "3", is blue.
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.fb_blue)), 7, countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countView.setText(spannableString);
    }

    private void showPurchaseDialog() {
        // The positive button opens the browser route with the buy URL; the two logEventWithId
        // calls record the dialog being shown and the positive click.
        new AlertDialog.AlertDialogBuilder(activity)
                .setManager(dialogManager)
                .setPositiveText("购买点评")
                .setNegativeText("暂不购买")
                .setMessage("模拟作答为付费功能，需先购买点评次数才可使用。")
                .setListener(new AlertDialog.ButtonListener()  {
                    @Override
                    public void onPositiveClick() {
                        ApiRequest webRequest = new ApiRequest.Builder()
                                .setUrl("/browser").addParam("hasTitleBar", false)
                                .addParam("isFloatBar", true)
                                .addParam("isLightMode", true)
                                .addParam("url", InterviewRemarkApi.getBuyCommentUrl())
                                .setType(2001).build();
                        Router.getInstance().navigate(activity, webRequest);
                        Statistics2.logEventWithId(10050011);
                    }
                })
                .build().show();
        Statistics2.logEventWithId(10050010);
    }

    private void showContinueDialog(int remainingCount) {
        // The message includes the remaining count; only the positive button acts, creating one
        // exercise, and the negative handler does nothing.
        new AlertDialog.AlertDialogBuilder(activity)
                .setManager(dialogManager)
                .setPositiveText("继续作答")
                .setNegativeText("暂不作答")
                .setMessage(String.format("模拟作答需要消耗1次点评次数，是否确认开始作答？(剩余%s次)", remainingCount))
                .setListener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        createExercise(1);
                        Statistics2.logEventWithId(10050009);
                        Statistics2.logEventWithId(10050013);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                })
                .build()
                .show();
        Statistics2.logEventWithId(10050012);
    }

    private void createExercise(int count) {
        // The loading dialog shown here is dismissed in onFinish.
        dialogManager.showLoading(activity, "");
        RetrofitManager.getInstance().getService(InterviewRemarkApi.getApiPrefix(), InterviewRemarkApi.class)
                .createExercise(tiCourseSetPrefix, tiCourseId, episodeId, count)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Integer>>() {
                    @Override
                    public void onData(BaseRsp<Integer> result) {
                        // Only code 1 counts as success; any other code shows the server's
                        // message, and success with null data shows a failure toast.
                        if (result.getCode() != 1) {
                            ToastUtils.show(result.getMsg());
                            return;
                        }
                        if (result.getData() == null) {
                            ToastUtils.show("创建面试练习失败");
                            return;
                        }
                        // The count is lowered locally before leaving; with prefix "x", id 987 and
                        // tiCourseSetPrefix "y" the route is
                        // "/x/mnms/student/exercise/987?tiCourseSetPrefix=y".
                        exerciseViewModel.decrementInterviewRemarkCount();
                        Router.getInstance().navigate(activity, String.format("/%s/mnms/student/exercise/%s?tiCourseSetPrefix=%s", prefix, result.getData(), tiCourseSetPrefix));
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        // Runs the base error handling first, then adds a failure toast.
                        super.onApiError(e);
                        ToastUtils.show("创建面试练习失败");
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the loading dialog shown when the request started.
                        super.onFinish();
                        dialogManager.dismissLoading();
                    }
                });
    }
}
