/*
 * Shows an interview Q&A exercise card in the chat and routes its action button. The button label
 * is fixed from the exercise status when the object is built. bindContent inflates a card with
 * title, question count, estimated time and deadline. A button click records a statistics event
 * and, for sent messages, opens a correction page or an exercise page depending on the SDK app id.
 * getSummary reuses the label as the list preview.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.im.timchat.model.InterviewQAInform;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.util.HashMap;

public class InterviewQaMessage extends ChatMessageItem {
    private InterviewQAInform qaInform;
    /**
     * Stays empty when the inform is null. It is computed once in the constructor, so the label
     * reflects the status at that time.
     */
    private String actionLabel = "";


    public InterviewQaMessage(TIMMessage message, InterviewQAInform qaInform) {
        this.message = message;
        this.qaInform = qaInform;
        updateActionLabel();
    }

    private void updateActionLabel() {
        if (qaInform == null) {
            return;
        }
        // Statuses 4 and 3 get their own labels. Any other status gets one of two labels, chosen
        // by whether the SDK app id is 101.
        if (qaInform.getStatus() == 4) {
            actionLabel = "查看批改";
        }  else if (qaInform.getStatus() == 3) {
            actionLabel = "等待批改";
        } else {
            actionLabel = ImManager.getInstance().getSdkAppId() == 101 ? "等待作答" : "开始作答";
        }
    }


    @Override
    public void release() {
        // Nothing to do
    }

    @Override
    public void bindContent(final MessageAdapter.MessageViewHolder viewHolder, final Context context) {
        clearBubble(viewHolder);
        if (handleRevoked(viewHolder)) {
            return;
        }
        View firstView = LayoutInflater.from(context).inflate(AppRes.layout
                .view_interview_qa_message, null);

        TextView title = firstView.findViewById(AppRes.id.title);
        TextView info = firstView.findViewById(AppRes.id.homework_info);
        TextView action = firstView.findViewById(AppRes.id.action_btn);

        // Binding needs a non-null inform that has an interview quiz.
        title.setText(qaInform.getInterviewQuiz().getTitle());
        String infoStr = String.format("题目数量：%s\n预计用时：%s\n截止时间：%s",
                qaInform.getInterviewQuiz().getTotalQuestionNum(),
                TimeFormatter.formatMinutes(qaInform.getInterviewQuiz().getExamTimeMils()),
                TimeFormatter.formatDateTime(qaInform.getInterviewQuiz().getEndTime()));
        info.setText(infoStr);
        action.setText(actionLabel);

        // The listener captures this message, so each rebind replaces it with one for the current
        // item.
        action.setOnClickListener(v -> onActionClick(context, v));

        RelativeLayout bubbleView = bindBubble(viewHolder);
        bubbleView.addView(firstView);
        // Own messages get a white bubble, a content-sized right panel and 15dp padding on every
        // side. Others get 20dp left padding and 15dp on the other sides.
        if (message.isSelf()) {
            bubbleView.setBackgroundResource(AppRes.drawable.bg_bubble_white);
            ViewGroup.LayoutParams params = viewHolder.rightMessage.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.rightMessage.setLayoutParams(params);
            viewHolder.rightMessage.setPadding(UiHelper.dpToPx(15), UiHelper.dpToPx(15), UiHelper.dpToPx(15), UiHelper.dpToPx(15));

        } else {
            viewHolder.leftMessage.setPadding(UiHelper.dpToPx(20), UiHelper.dpToPx(15), UiHelper.dpToPx(15), UiHelper
                    .dpToPx(15));
        }
        updateStatus(viewHolder);
    }

    private void onActionClick(Context context, View v) {
        HashMap<String, String> param = new HashMap<>();
        // The event is tracked on every click, with the current status, before the sent-state
        // check.
        param.put("status", String.valueOf(qaInform.getStatus()));
        Statistics2.getInstance().trackEventWithParams(context, "10014005", param);

        // Until the message is sent, a click does nothing beyond tracking.
        if (message.status() != TIMMessageStatus.SendSucc) {
            return;
        }
        if (qaInform != null) {
            // App id 101 opens the correction route with the exercise id as a parameter. Other ids
            // open a path built from the prefix and exercise id; for example, prefix "x" and id 7
            // give "/x/mnms/student/exercise/7".
            if (ImManager.getInstance().getSdkAppId() == 101) {
                Router.getInstance().open(context, new ApiRequest.Builder().setUrl("/interview/qa/teacher/correction")
                        .addParam("exerciseId", qaInform.getExerciseId()).build());
            } else {
                Router.getInstance().open(context, String.format("/%s/mnms/student/exercise/%s",
                        qaInform.getKePrefix(), qaInform.getExerciseId()));
            }
        } else {
            return ;
        }

    }

    @Override
    public String getSummary() {
        String revoke;
        // Revoked text takes priority over the action label.
        if ((revoke = getRevokedText()) != null) {
            return revoke;
        }
        return actionLabel;
    }
}
