/*
 * Modal dialog showing a payment outcome: an icon, a message, one action button and an optional
 * cancel button. Three static factories pick success, failure or in-progress content and show the
 * dialog at once. Only the failure dialog shows the cancel button. The action button dismisses the
 * dialog, then runs the caller's Runnable if one was given.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class PayResultDialog extends Dialog {

    public static void showSuccess(Activity activity, Runnable runner) {
        new PayResultDialog(activity,
                PayResourceIds.drawable.pay_ok_icon,
                activity.getString(PayResourceIds.string.pay_succ),
                activity.getString(PayResourceIds.string.finish),
                runner,
                false)
                .show();

    }

    /**
     * Only this variant keeps the cancel button, which closes the dialog without running the
     * Runnable.
     */
    public static void showFailure(Activity activity, Runnable runner) {
        new PayResultDialog(activity,
                PayResourceIds.drawable.pay_fail_icon,
                activity.getString(PayResourceIds.string.pay_failed),
                activity.getString(PayResourceIds.string.retry),
                runner,
                true)
                .show();
    }

    /**
     * Unlike the other two factories, the message here is a literal string rather than a resource.
     */
    public static void showPaying(Activity activity, Runnable runner) {
        new PayResultDialog(activity,
                PayResourceIds.drawable.pay_on_way_icon,
                "订单正在支付中",
                activity.getString(PayResourceIds.string.btn_know),
                runner,
                false)
                .show();
    }

    /**
     * Private, so every dialog comes from one of the three factories, each of which also calls
     * show.
     */
    private PayResultDialog(@NonNull Context context, @DrawableRes int iconId, String text, String buttonText,
                            Runnable runner, boolean isShowCancel) {
        super(context, AppResources2.style.Fb_Dialog);
        // With a null parent, the root view's layout_ attributes are not applied.
        View dialogView = getLayoutInflater().inflate(PayResourceIds.layout.pay_result_dialog, null);
        setContentView(dialogView);
        // 支付结果图标
        ImageView iconView = (ImageView) findViewById(PayResourceIds.id.icon);
        iconView.setImageResource(iconId);
        // 提示文案
        TextView messageView = (TextView) findViewById(PayResourceIds.id.message);
        messageView.setText(text);
        // 按钮
        TextView retryView = (TextView) findViewById(PayResourceIds.id.retry_text);
        retryView.setText(buttonText);
        // 关闭按钮
        if (!isShowCancel) {
            findViewById(PayResourceIds.id.cancel).setVisibility(View.GONE);
        } else {
            findViewById(PayResourceIds.id.cancel).setVisibility(View.VISIBLE);
            findViewById(PayResourceIds.id.cancel).setOnClickListener(view -> onCancelClick(view));
        }
        // 重试按钮
        findViewById(PayResourceIds.id.retry).setOnClickListener(view -> onRetryClick(runner, view));
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onRetryClick(Runnable runner, View view) {
        dismiss();
        // The dialog is dismissed before the Runnable runs; a null runner just closes it.
        if (runner != null) {
            runner.run();
        }
    }
}
