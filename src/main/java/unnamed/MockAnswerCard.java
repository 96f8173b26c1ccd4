/*
 * Renders the mock-answer card and drives its flow. The card shows a practice explanation button,
 * a start button and the remaining review count, read from the member state for tiCourseSetPrefix.
 * Tapping start checks the count again, then either asks to spend one review or offers a purchase
 * page. Confirming creates an exercise through the remark API off the main thread and opens it on
 * success. Each dialog needs the DialogManager taken from an FbActivity context and is skipped
 * without one.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.live.puzzle.R;

public class MockAnswerCard extends BaseRenderer {
    private final ViewGroup container;
    private final String courseSetPrefix;
    /**
     * Filled lazily by getDialogManager; it stays null while the container's context is not an
     * FbActivity.
     */
    private DialogManager dialogManager;
    private final String tiCourseSetPrefix;
    private final int courseId;
    private final int episodeId;

    public MockAnswerCard(ViewGroup container, String tiCourseSetPrefix, String courseSetPrefix, int courseId, int episodeId) {
        this.container = container;
        this.tiCourseSetPrefix = tiCourseSetPrefix;
        this.courseSetPrefix = courseSetPrefix;
        this.courseId = courseId;
        this.episodeId = episodeId;
    }

    @Override
    public View render() {
        // Inflated with the application context and no parent; createCard later places it in the
        // card's content container.
        View view = View.inflate(Utils.getApp(), R.layout.mock_answer_layout, null);

        // The member state may be null, in which case the count shown is 0.
        UserMemberState userMemberState = MemberManager.getInstance().getUserMemberState(tiCourseSetPrefix);

        view.findViewById(R.id.practice).setOnClickListener(v -> onPracticeClick(v));

        // This TextView becomes the card's title-row view through createCard, not part of the
        // content.
        TextView textView = new TextView(view.getContext());
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        int color = view.getResources().getColor(R.color.interview_text);
        textView.setTextColor(color);
        textView.setTextSize(14);

        int interviewRemarkCount = 0;
        if (userMemberState != null) interviewRemarkCount = userMemberState.getInterviewRemarkCount();
        SpannableString spannableString = new SpannableString(String.format("剩余点评次数：%s", interviewRemarkCount));
        // The span starts at 7, the length of the label's prefix, so only the number is colored.
        // For example, count 12 gives a 9-character string and a span over indices 7 to 9.
        spannableString.setSpan(new ForegroundColorSpan(container.getResources().getColor(R.color.new_text_blue)), 7, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);


        ((TextView) view.findViewById(R.id.tv_mock_answer)).setOnClickListener(v -> onMockAnswerClick(v));
        // indent true gives the inflated content a 15dp left padding inside the card.
        View child = CardViewHelper.createCard(container, "模拟作答", textView, view, true);
        View group = CardViewHelper.wrapInExpandableCard(child);
        return group;
    }

    private void onPracticeClick(View v) {
        showMessageDialog(R.string.practice_desc);
    }

    private void onMockAnswerClick(View v) {
        // The count is read again on tap, so the decision uses the current state rather than the
        // count shown at render time.
        UserMemberState userMemberState = MemberManager.getInstance().getUserMemberState(tiCourseSetPrefix);
        int interviewRemarkCount = 0;
        if (userMemberState != null) {
            interviewRemarkCount = userMemberState.getInterviewRemarkCount();
        }

        // A count of zero or less leads to the purchase dialog.
        if (interviewRemarkCount > 0) {
            showConsumeRemarkConfirm(interviewRemarkCount);
        } else {
            showBuyRemarkDialog();
        }
    }

    private void showConsumeRemarkConfirm(final int count) {
        DialogManager dialogManager = getDialogManager();
        // Without a DialogManager the confirmation is skipped and nothing is logged.
        if (dialogManager == null) return;

        new AlertDialog.AlertDialogBuilder(container.getContext())
            .setManager(dialogManager)
            .setPositiveText("继续作答")
            .setNegativeText("暂不作答")
            .setMessage(String.format("模拟作答需要消耗1次点评次数，是否确认开始作答？(剩余%s次)", count))
            .setListener(new AlertDialog.ButtonListener() {
                @Override
                public void onPositiveClick() {
                    // Exercise type 1 is passed to the API unchanged.
                    createExercise(1);
                    Statistics2.logEventWithId(10050009L, new Object[0]);
                    Statistics2.logEventWithId(10050013L, new Object[0]);
                }

                @Override
                public void onNegativeClick() {

                }
            })
            .build()
            .show();

        // Logged when the confirmation is shown, whichever answer follows.
        Statistics2.logEventWithId(10050012L, new Object[0]);
    }

    private void createExercise(int type) {
        // The loading indicator is shown only when the context is an FbActivity.
        if (container.getContext() instanceof FbActivity) {
            getDialogManager().showLoading((FbActivity) container.getContext(), "");
        }
        InterviewRemarkApi interviewRemarkApi = RetrofitManager.getInstance().getService(InterviewRemarkApi.getApiPrefix(), InterviewRemarkApi.class);
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // can touch views and show toasts.
        interviewRemarkApi.createExercise(tiCourseSetPrefix, courseId, episodeId, type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Integer>>() {
                    @Override
                    public void onData(BaseRsp<Integer> data) {
                        // Code 1 with a non-null id opens the exercise page. For example, id 55
                        // with course prefix "p" and ti prefix "t" gives
                        // "/p/mnms/student/exercise/55?tiCourseSetPrefix=t". Any other code shows
                        // the server's message.
                        if (data.getCode() == 1) {
                            if (data.getData() == null) {
                                ToastUtils.show("创建面试练习失败");
                            } else {
                                Router.getInstance().open(container.getContext(), String.format("/%s/mnms/student/exercise/%s?tiCourseSetPrefix=%s", courseSetPrefix, data.getData(), tiCourseSetPrefix));
                            }
                        } else {
                            ToastUtils.show(data.getMsg());
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        super.onApiError(e);
                        // The base error handling runs first, then a fixed failure toast is shown.
                        ToastUtils.show("创建面试练习失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dismisses the loading indicator shown at the start of createExercise.
                        getDialogManager().dismissLoading();
                    }
                });
    }

    private void showBuyRemarkDialog() {
        DialogManager dialogManager = getDialogManager();
        if (dialogManager == null) return;

        new AlertDialog.AlertDialogBuilder(container.getContext())
            .setManager(dialogManager)
            .setPositiveText("购买点评")
            .setNegativeText("暂不购买")
            .setMessage(container.getResources().getString(R.string.buy_remark_desc))
            .setListener(new AlertDialog.ButtonListener() {
                @Override
                public void onPositiveClick() {
                    // Opens the in-app browser route with no title bar, pointing at the purchase
                    // URL from InterviewRemarkApi.
                    Router.getInstance().open(container.getContext(), new ApiRequest.Builder()
                            .setUrl("/browser")
                            .addParam("hasTitleBar", false)
                            .addParam("isFloatBar", true)
                            .addParam("isLightMode", true)
                            .addParam("url", InterviewRemarkApi.getBuyCommentUrl())
                            .build());
                    Statistics2.logEventWithId(10050011L, new Object[0]);
                }
            })
            .build()
            .show();

        // Logged when the purchase dialog is shown, before any button is pressed.
        Statistics2.logEventWithId(10050010L, new Object[0]);
    }

    private void showMessageDialog(int desc) {
        DialogManager dialogManager = getDialogManager();
        if (dialogManager == null) return;

        // desc is a string resource id, resolved here against the container's context.
        new AlertDialog.AlertDialogBuilder(container.getContext())
            .setManager(dialogManager)
            .setPositiveText(container.getContext().getResources().getString(R.string.got_it))
            .setNegativeText(null)
            .setTitle("说明")
            .setMessage(container.getContext().getResources().getString(desc))
            .build()
            .show();
    }

    private DialogManager getDialogManager() {

        // Returns the cached manager if there is one. Otherwise it tries the container's context;
        // if that is not an FbActivity the field stays null and the next call tries again.
        if (dialogManager != null) {
            return dialogManager;
        }
        if (container.getContext() instanceof FbActivity) {
            dialogManager = ((FbActivity) container.getContext()).getDialogManager();
        }
        return dialogManager;
    }
}
