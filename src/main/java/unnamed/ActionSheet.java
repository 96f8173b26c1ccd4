/*
 * Keeps item texts, a cancel text and an item listener set by chained calls. show() builds a
 * title-less Dialog whose window is transparent, pinned to the bottom and full width. Items stack
 * as 50dp white rows on a light gray background, so 1-pixel bottom margins show as separators, and
 * the cancel row sits 6dp below them. Choosing an item dismisses the dialog before calling the
 * listener with its position.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices sliding up from the bottom of the screen, with a cancel row under them.
 * Tapping a choice closes the sheet and tells the listener its position.
 */
public class ActionSheet {

    public static class Item {
        private final String text;

        public Item(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Item item);
    }

    private final List<Item> items = new ArrayList<Item>();
    /**
     * A fixed default label for the cancel row, which setCancelText replaces.
     */
    private String cancelText = "取消";
    private OnItemClickListener onItemClickListener;

    public ActionSheet addItem(String text) {
        items.add(new Item(text));
        return this;
    }

    public ActionSheet setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ActionSheet setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    /** Shows the sheet in the window of anchor's context. */
    public void show(View anchor) {
        Context context = anchor.getContext();
        final Dialog dialog = new Dialog(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // This gray shows through the gaps between the white rows and above cancel, so the gaps
        // act as dividers.
        root.setBackgroundColor(0xFFF2F2F2);

        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final Item item = items.get(i);
            TextView row = createRow(context, item.getText());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, item);
                    }
                }
            });
            // Row height comes from UiHelper.dpToPx(50), while the bottom margin is one raw pixel,
            // not 1dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(50));
            params.bottomMargin = 1;
            root.addView(row, params);
        }

        TextView cancel = createRow(context, cancelText);
        // Cancel only closes the dialog and tells no listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(50));
        cancelParams.topMargin = UiHelper.dpToPx(6);
        root.addView(cancel, cancelParams);

        dialog.setContentView(root);
        // A tap outside also dismisses the dialog, again without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        // The window is shaped after setContentView. A transparent background replaces the default
        // dialog background, BOTTOM gravity puts the dialog at the screen's foot, and MATCH_PARENT
        // spans the width while the height wraps the rows.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * No height is set here; the caller supplies it through the layout params given to addView.
     */
    private static TextView createRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(0xFF333333);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }
}
