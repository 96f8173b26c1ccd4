/*
 * Runs guide steps in one dialog. enqueue fills a shared list and sorts it by ascending priority;
 * if the list was empty, it opens a dialog holding a GuideMaskView and shows item 0. Each shown
 * step sets the mask path, adds the item's view and stores a pendingAction that removes the view,
 * notifies the listener and shows the next step. A click on the container or a call to runNext
 * runs that action. currentPosition lets later enqueue calls re-sort only unseen items, and past
 * the last item the list is cleared and the dialog dismissed.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.vallenix.android.ui.guide.GuideMaskView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows queued guide items one after another in a transparent dialog,
 * ordered by priority.
 */
public class GuideManager {
    public interface GuideListener {
        void onItemShown(Dialog dialog, List<GuideItem> items, int position);

        void onItemHidden(Dialog dialog, List<GuideItem> items, int position);
    }

    /**
     * showDialog and showItem receive this same list instance, so items appended mid-sequence are
     * shown in their turn.
     */
    private List<GuideItem> items = new LinkedList<>();
    private final Activity activity;
    private GuideListener listener;

    public GuideManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adding to a non-empty queue only merges the items into the running sequence and re-sorts
     * those not yet shown. Only an empty queue opens a new dialog at position 0.
     */
    public void enqueue(List<GuideItem> items) {
        if (!this.items.isEmpty()) {
            this.items.addAll(items);
            // Sorts only the tail after the current step, through a subList view, so shown items
            // and the current one keep their places. With steps shown up to position 1 in a
            // three-item list, adding two more sorts positions 2 to 4.
            sortByPriority(this.items.subList(currentPosition + 1, this.items.size()));
        } else {
            this.items.addAll(items);
            sortByPriority(this.items);
            currentPosition = 0;
            showDialog(activity, this.items);
        }
    }

    /**
     * @return true if a guide step was pending and has been advanced
     */
    public boolean runNext() {
        if (pendingAction != null) {
            pendingAction.run();
            return true;
        } else {
            return false;
        }
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    private void showDialog(Activity activity, List<GuideItem> items) {
        if (activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity, AppResourceIds.StyleIds.Dialog_Transparent);
        FrameLayout parent = new FrameLayout(activity);
        GuideMaskView view = new GuideMaskView(activity);
        parent.addView(view);
        dialog.setContentView(parent);
        dialog.show();
        showItem(dialog, parent, view, items, 0);
    }

    private void showItem(final Dialog dialog, final FrameLayout parent, GuideMaskView view, final List<GuideItem> items, int position) {
        // Past the end, the list is cleared so the next enqueue opens a fresh dialog, and
        // pendingAction is dropped so runNext returns false.
        if (position >= items.size()) {
            items.clear();
            dialog.dismiss();
            pendingAction = null;
            return;
        }
        currentPosition = position;
        final GuideItem item = items.get(position);
        view.setMaskPath(item.getPath());
        parent.addView(item.getView());
        if (listener != null) {
            listener.onItemShown(dialog, items, position);
        }
        final int index = position;
        // Captures this step's dialog, views and index, so each run advances exactly one step from
        // this item. The next showItem then replaces the action.
        pendingAction = () -> advance(parent, item, dialog, items, index, view);
        // The listener is re-set on every step; a click anywhere on the container runs the same
        // advance as runNext.
        parent.setOnClickListener(this::onViewClick);
    }

    private void advance(FrameLayout parent, GuideItem item, Dialog dialog, List items, int index, GuideMaskView view) {
        parent.removeView(item.getView());
        if (listener != null) {
            listener.onItemHidden(dialog, items, index);
        }
        showItem(dialog, parent, view, items, index + 1);
    }

    private Runnable pendingAction;

    private int currentPosition;

    private void onViewClick(View v) {
        runNext();
    }

    private static int comparePriority(GuideItem o1, GuideItem o2) {
        // Gives ascending order, so lower priority values are shown first.
        return o1.getPriority() - o2.getPriority();
    }

    private void sortByPriority(List<GuideItem> items) {
        // Collections.sort is stable, so items with equal priority keep their enqueue order.
        Collections.sort(items, (o1, o2) -> comparePriority(o1, o2));
    }
}
