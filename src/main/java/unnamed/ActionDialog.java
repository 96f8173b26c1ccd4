/*
 * Collects option texts, an optional cancel text and two listeners through chained setters. show()
 * then builds a Material BottomSheetDialog from code. Each option becomes a centered 52dp row
 * followed by a 1-pixel divider. When a cancel text is set, an 8dp divider and a cancel row
 * follow. A tap dismisses the sheet first and then calls the item listener with the option's index
 * and object, or the cancel listener with the tapped view.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * An action sheet at the bottom of the screen: a list of options and a cancel row. Picking an
 * option or cancel closes the sheet.
 */
public class ActionDialog {

    /** One option of the sheet. */
    public static class OnItemClick {
        /**
         * Holds only the text given to addOption. The constructor is package-private, so callers
         * outside the package get instances only from the listener.
         */
        private final CharSequence text;

        OnItemClick(CharSequence text) {
            this.text = text;
        }

        public CharSequence getText() {
            return text;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int which, OnItemClick option);
    }

    /**
     * Kept in insertion order. An option's position here is the which value passed to the
     * listener.
     */
    private final List<OnItemClick> options = new ArrayList<>();
    /**
     * When this is null (the default), show() adds no cancel row and no thick divider.
     */
    private CharSequence cancelText;
    private OnItemClickListener onItemClick;
    private View.OnClickListener onCancelClick;

    public ActionDialog setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ActionDialog addOption(CharSequence text) {
        options.add(new OnItemClick(text));
        return this;
    }

    /**
     * Does the same as addOption: the text is appended to options.
     */
    public ActionDialog addItem(CharSequence text) {
        return addOption(text);
    }

    public ActionDialog setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
        return this;
    }

    public ActionDialog setOnCancelClick(View.OnClickListener onCancelClick) {
        this.onCancelClick = onCancelClick;
        return this;
    }

    /** Shows the sheet in the window of the given view. */
    public Dialog show(View anchor) {
        Context context = anchor.getContext();
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        // Rows are built from the options present when show() runs. Each call builds a new dialog,
        // so options added later appear only in a later sheet.
        for (int i = 0; i < options.size(); i++) {
            final int which = i;
            final OnItemClick option = options.get(i);
            TextView row = createRow(context, option.getText());
            // The listener field is read when the tap happens, so a listener set after show() is
            // still called.
            row.setOnClickListener(v -> {
                dialog.dismiss();
                if (onItemClick != null) {
                    onItemClick.onItemClick(which, option);
                }
            });
            content.addView(row);
            content.addView(createDivider(context, 1));
        }

        if (cancelText != null) {
            content.addView(createDivider(context, 8));
            TextView cancel = createRow(context, cancelText);
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (onCancelClick != null) {
                    onCancelClick.onClick(v);
                }
            });
            content.addView(cancel);
        }

        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }

    private static TextView createRow(Context context, CharSequence text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.parseColor("#3C464F"));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 52)));
        return row;
    }

    private static View createDivider(Context context, int heightDp) {
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#F4F5F6"));
        // A height of 1 means one physical pixel, not 1dp. Any other value is converted, e.g. 8dp
        // at density 2.0 gives 16 pixels.
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, heightDp == 1 ? 1 : dp(context, heightDp)));
        return divider;
    }

    /**
     * Converts dp to pixels with the display density and rounds to the nearest pixel, e.g. 52dp at
     * density 1.5 gives 78.
     */
    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
