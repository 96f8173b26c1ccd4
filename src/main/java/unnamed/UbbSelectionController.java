/*
 * UbbView selection delegate that chooses the popup mode and routes mark changes to the caller's
 * MarkCallback. It hands UbbSelectionMenu a wrapping callback that forwards each add or remove,
 * redraws the view's marks from getMarks, and clears any active selection. Tapping a mark, or
 * reselecting exactly its span, shows the cancel-underline menu. Other selections show the
 * underline menu, and a null callback forces copy-only. Each event attaches the UbbView it came
 * from; reset detaches it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.ViewConfiguration;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class UbbSelectionController implements UbbView.SelectDelegate {
    /**
     * getMarks is expected to return the current list after an add or remove, since it is used to
     * redraw the view.
     */
    public interface MarkCallback {

        void addMark(IntRange mark);

        void removeMark(IntRange mark);

        List<IntRange> getMarks();
    }

    private UbbSelectionMenu menu;
    private MarkCallback callback;
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int pressSlopPx = UiHelper.dpToPx(5);

    /**
     * The mark last tapped, kept until reset so that selecting its exact span again offers
     * removal.
     */
    private IntRange pendingMark;
    private Handler handler;
    protected UbbView ubbView;

    public UbbSelectionController(Activity activity, MarkCallback callback) {
        this.callback = callback;

        menu = new UbbSelectionMenu(activity, new MarkCallback() {
            @Override
            public void addMark(IntRange mark) {
                if (callback != null) {
                    callback.addMark(mark);
                    // Redraws from the callback's list, which includes any merging the callback
                    // did.
                    ubbView.setMarkList(callback.getMarks());
                }
                // ubbView is set by attachView, which runs on each selection or mark event before
                // the menu is shown.
                if (ubbView.isSelecting()) {
                    ubbView.clearSelection();
                }
            }

            @Override
            public void removeMark(IntRange mark) {
                if (callback != null) {
                    callback.removeMark(mark);
                    ubbView.setMarkList(callback.getMarks());
                }
                if (ubbView.isSelecting()) {
                    ubbView.clearSelection();
                }
            }

            @Override
            public List<IntRange> getMarks() {
                if (callback == null) {
                    return new ArrayList<>();
                }
                return callback.getMarks();
            }
        });
        handler = new Handler();
    }

    @Override
    public void onMarkClick(UbbView ubbView, IntRange markRange, List<Rect> rects) {
        attachView(ubbView);

        pendingMark = markRange;
        menu.setPendingMark(pendingMark);
        showMenu(UbbSelectionMenu.MODE_CANCEL_MARK, rects);
    }

    @Override
    public void onSelectChange(UbbView ubbView, SelectInfo selectInfo, List<Rect> rects) {
        attachView(ubbView);

        // Example: pending mark [4,9] with selection 4..9 shows cancel mode; selection 4..10 shows
        // the underline menu.
        if (pendingMark != null
                && pendingMark.min == selectInfo.start
                && pendingMark.max == selectInfo.end) {
            menu.setPendingMark(pendingMark);
            // The view's own on-screen selection rects are used, not the rects argument.
            showMenu(UbbSelectionMenu.MODE_CANCEL_MARK, ubbView.getSelectRectOnScreen());
        } else {
            showMenu(UbbSelectionMenu.MODE_CUSTOM_SELECT, ubbView.getSelectRectOnScreen());
        }
    }

    @Override
    public void onSelectStart(UbbView ubbView) {
        if (menu != null) {
            // Starting a new selection dismisses any open popup and drops the menu's pending mark.
            menu.reset();
        }
    }

    private void showMenu(int mode, List<Rect> rects) {
        // With no callback marks cannot be stored, so only copying is offered.
        if (callback == null) {
            mode = UbbSelectionMenu.MODE_COPY;
            menu.showMenuForMode(mode, rects);
        } else {
            menu.showMenuForMode(mode, rects);
        }
    }

    public void reset() {
        pendingMark = null;
        menu.reset();

        // The selection is cleared while the view is still known, before the menu is detached from
        // it.
        if (ubbView != null && ubbView.isSelecting()) {
            ubbView.clearSelection();
        }
        menu.setUbbView(null);
    }

    private void attachView(UbbView ubbView) {
        this.ubbView = ubbView;
        this.menu.setUbbView(ubbView);
    }

}
