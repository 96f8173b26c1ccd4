/*
 * Extends the feedback dialog by showing the feedback text in a scrollable view. When the feedback
 * has a picture URL, a screenshot marker is appended and drawn as an icon; tapping it opens the
 * picture through FileOpener. The feedback field comes from HandleUserFeedbackDialog, whose
 * fillDialog runs first.
 */
package com.vallenix.android.im.timchat.ui.customview;

import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import unnamed.AppRes;
import unnamed.FileOpener;
import unnamed.StringUtils2;

public class HandleUserAdviceDialog extends HandleUserFeedbackDialog {
    private TextView adviceView;

    @Override
    protected void fillDialog(Dialog dialog) {
        // The base fillDialog runs first, and the feedback it relies on is used below.
        super.fillDialog(dialog);

        adviceView = (TextView) dialog.findViewById(AppRes.id.advice_content);
        adviceView.setMovementMethod(ScrollingMovementMethod.getInstance());

        SpannableStringBuilder spanString = new SpannableStringBuilder(feedback.getContent());

        if (!StringUtils2.isEmpty(feedback.getPicUrl())) {
            spanString.append("  [截图]");
            ImageSpan screenshotSpan = new ImageSpan(getActivity(), AppRes.drawable.icon_screenshot, ImageSpan.ALIGN_BASELINE);
            // The marker begins after the content and the two spaces, so the icon covers only the
            // bracketed label; for example, 10 characters of content give begin 12 and end 16.
            int beginPos = feedback.getContent().length() + 2;
            int endPos = spanString.length();
            spanString.setSpan(screenshotSpan,
                    beginPos,
                    endPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickSpan = new ClickableSpan(){
                @Override
                public void onClick(View view) {
                    FileOpener.openImage(getActivity(), feedback.getPicUrl(), AppRes.color.image_cover, true, true);
                }
            };

            // Both spans share the same range, so the icon itself is the tap target.
            spanString.setSpan(clickSpan, beginPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Link movement is needed for the click span to get taps; it replaces the scrolling
            // method set above.
            adviceView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        adviceView.setText(spanString);
    }

    @Override
    protected int getLayoutId() {
        return AppRes.layout.dialog_handle_user_advice;
    }
}
