/*
 * Popup shown over selected UbbView text in one of three layouts built from ubb_menu: copy plus
 * underline, copy plus cancel underline, or copy only. showMenuForMode records the mode and builds
 * that content, and showPopup either creates the popup or reuses the open one with new content and
 * position. Every click handler reads ubbView, so setUbbView must run before the popup is shown.
 * reset clears the mode and pending mark and dismisses the popup.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.PopupMenu;

import java.util.List;

public class UbbSelectionMenu {
    public static final int MODE_CUSTOM_SELECT = 1;
    public static final int MODE_CANCEL_MARK = 2;
    public static final int MODE_COPY = 3;

    /**
     * 0 means no menu shown; set by showMenuForMode and cleared by reset.
     */
    public int mode = 0;

    private Activity activity;
    private UbbSelectionController.MarkCallback callback;

    private PopupMenu popup;
    /**
     * May be the same IntRange the controller holds, since setPendingMark keeps the reference.
     */
    private IntRange pendingMark;
    private UbbView ubbView;
    private View.OnClickListener copyListener;

    public UbbSelectionMenu(Activity activity, UbbSelectionController.MarkCallback callback) {
        this.activity = activity;
        this.callback = callback;

        copyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset leaves ubbView untouched, so the selected text can still be read after it.
                reset();

                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is empty; only the selected text matters.
                ClipData clip = ClipData.newPlainText("", ubbView.getSelectText());
                clipboard.setPrimaryClip(clip);

                UiHelper.showToast("已复制");
                ubbView.clearSelection();
            }
        };
    }

    public void showMenuForMode(int mode, List<Rect> selectionRects) {
        this.mode = mode;
        switch (mode) {
            case MODE_CUSTOM_SELECT:
                showSelectionMenu(selectionRects);
                break;
            case MODE_CANCEL_MARK:
                showUnderlineCancelMenu(selectionRects);
                break;
            case MODE_COPY:
                showCopyOnlyMenu(selectionRects);
                break;
            // An unknown mode is recorded but shows no popup.
            default:
                break;
        }
    }

    public void reset() {
        mode = 0;
        pendingMark = null;
        if (popup != null) {
            // Dropping the reference makes the next show create a fresh popup instead of updating
            // a dismissed one.
            popup.dismiss();
            popup = null;
        }
    }

    public void setUbbView(UbbView ubbView) {
        this.ubbView = ubbView;
    }

    public void setPendingMark(IntRange pendingMark) {
        this.pendingMark = pendingMark;
    }

    private void showSelectionMenu(List<Rect> selectionRects) {
        View content = LayoutInflater.from(activity).inflate(R.layout.ubb_menu, null);
        content.findViewById(R.id.ubb_menu_copy).setOnClickListener(copyListener);
        TextView markView = (TextView) content.findViewById(R.id.ubb_menu_mark);
        markView.setText("下划线");
        markView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing pending mark is overwritten in place, so any other holder of that
                // IntRange sees the new bounds.
                if (pendingMark == null) {
                    pendingMark = new IntRange();
                }

                SelectInfo selectInfo = ubbView.getSelectInfo();
                // The mark spans the view's current selection from start to end.
                pendingMark.min = selectInfo.start;
                pendingMark.max = selectInfo.end;

                if (callback != null) {
                    callback.addMark(pendingMark);
                    // When built by UbbSelectionController the callback already redraws marks and
                    // clears the selection, so this redraw repeats it.
                    ubbView.setMarkList(callback.getMarks());
                }

                reset();
            }
        });

        showPopup(content, selectionRects);
    }

    private void showUnderlineCancelMenu(List<Rect> selectionRects) {
        View content = LayoutInflater.from(activity).inflate(R.layout.ubb_menu, null);
        content.findViewById(R.id.ubb_menu_copy).setOnClickListener(copyListener);
        TextView markView = (TextView) content.findViewById(R.id.ubb_menu_mark);
        markView.setText("取消下划线");
        markView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // pendingMark comes from setPendingMark and is null if reset has run since.
                    callback.removeMark(pendingMark);
                }
                reset();
            }
        });

        showPopup(content, selectionRects);
    }

    private void showCopyOnlyMenu(List<Rect> selectionRects) {
        View content = LayoutInflater.from(activity).inflate(R.layout.ubb_menu, null);
        content.findViewById(R.id.ubb_menu_copy).setOnClickListener(copyListener);
        // The divider and mark button are hidden so only copy remains.
        content.findViewById(R.id.divider_view).setVisibility(View.GONE);
        content.findViewById(R.id.ubb_menu_mark).setVisibility(View.GONE);

        showPopup(content, selectionRects);
    }

    private void showPopup(View contentView, List<Rect> selectionRects) {

        // The first show creates and anchors the popup; later shows replace its content and move
        // it, so only one popup is open.
        if (popup == null) {
            popup = new PopupMenu(activity);
            popup.setContent(contentView);
            popup.showAtRects(selectionRects);
        } else {
            popup.setContent(contentView);
            popup.updatePosition(selectionRects);
        }
    }
}
