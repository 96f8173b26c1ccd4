/*
 * Shows a progress spinner and an optional message on a dark rounded panel, built in code in
 * onCreate. setMessage can be called before or after onCreate: it stores the text, and
 * applyMessage pushes it to the view once that view exists. show and dismiss add and remove the
 * dialog in the given manager, which may be null.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;

/**
 * Non-cancelable progress dialog with an optional message. It is listed in its DialogManager
 * while shown, so it is dismissed with its host.
 */
public class LoadingDialog extends Dialog {
    private final DialogManager manager;
    private TextView messageView;
    private String message;

    public LoadingDialog(Activity activity, DialogManager manager) {
        super(activity);
        this.manager = manager;
        // Back and outside touches do not close it. Only dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = dp(20);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        // Alpha 0xCC makes the black panel about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(8));
        content.setBackground(bg);

        content.addView(new ProgressBar(getContext()));
        messageView = new TextView(getContext());
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(0, dp(10), 0, 0);
        content.addView(messageView);
        setContentView(content);
        // A transparent window shows only the rounded panel, without the default dialog frame.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Applies a message that was set before the view existed.
        applyMessage();
    }

    public void setMessage(String message) {
        this.message = message;
        applyMessage();
    }

    private void applyMessage() {
        // Before onCreate there is no view yet. The stored message is applied when onCreate runs.
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
        // A null or empty message hides the text, leaving the spinner alone in the centre.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        // The dialog is listed only after super.show, so the manager sees only dialogs that have
        // been shown.
        if (manager != null) {
            manager.addDialog(this);
        }
    }

    @Override
    public void dismiss() {
        // The dialog leaves the manager before it is dismissed, so a manager that closes its
        // dialogs does not find it again.
        if (manager != null) {
            manager.removeDialog(this);
        }
        super.dismiss();
    }

    private int dp(float value) {
        // Example: dp(20) at density 2.0 gives 40 px. The int cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
