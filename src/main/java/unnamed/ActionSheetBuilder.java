/*
 * Lays out the same kind of sheet as ActionSheet, rebuilt by each show() from the items, cancel
 * text and two listeners gathered by chained setters. The result is a title-less Dialog in a
 * transparent, bottom-aligned, full-width window, with white 50dp rows over a light gray
 * background. An item row dismisses the dialog, then calls the item listener with its index. The
 * cancel row dismisses the dialog, then calls the cancel listener with the tapped view. An outside
 * touch calls neither listener.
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
 * Builds a bottom action sheet: the choices, then a cancel row. A tap on a choice closes the
 * sheet and tells the item listener its index; a tap on cancel tells the cancel listener.
 */
public class ActionSheetBuilder {

    /**
     * Adds no members to ActionSheet.Item and inherits its text and getText().
     */
    public static class Item extends ActionSheet.Item {
        public Item(String text) {
            super(text);
        }
    }

    public interface ItemListener {
        void onItemClick(int which, Item item);
    }

    private final List<Item> items = new ArrayList<>();
    /**
     * A fixed default label for the cancel row, which setCancelText replaces.
     */
    private String cancelText = "取消";
    private ItemListener itemListener;
    private View.OnClickListener cancelListener;

    public ActionSheetBuilder addItem(String text) {
        items.add(new Item(text));
        return this;
    }

    public ActionSheetBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ActionSheetBuilder setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public ActionSheetBuilder setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /** Shows the sheet in the window of anchor's context. */
    public void show(View anchor) {
        Context context = anchor.getContext();
        final Dialog dialog = new Dialog(context);
        // Has to precede setContentView, since window features can't be requested once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);

        // which counts from 0 in the order of the addItem calls.
        for (int i = 0; i < items.size(); i++) {
            final int which = i;
            final Item item = items.get(i);
            TextView row = createRow(context, item.getText());
            // Listener fields are read when the tap happens, so setters called after show() still
            // take effect on an open sheet.
            row.setOnClickListener(v -> {
                dialog.dismiss();
                if (itemListener != null) {
                    itemListener.onItemClick(which, item);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(50));
            // One raw pixel of gap under each row lets the gray root show through as a divider.
            params.bottomMargin = 1;
            root.addView(row, params);
        }

        TextView cancel = createRow(context, cancelText);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(50));
        // A 6dp gap separates the cancel row from the items.
        cancelParams.topMargin = UiHelper.dpToPx(6);
        root.addView(cancel, cancelParams);

        dialog.setContentView(root);
        // Touching outside dismisses without calling cancelListener; only a tap on the cancel row
        // calls it.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // A transparent background, bottom gravity and full width place the dialog as a strip
        // along the screen's lower edge, with its height wrapping the rows.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * No height is set here; the caller passes layout params to addView.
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
