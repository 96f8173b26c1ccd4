/*
 * Supplies the full task pages of a pager, one for each task status, and each page is filled in by
 * TaskViewBinder with the click handler and detail callback given at construction. getCount stays
 * 0 until setData provides a non-empty list, so instantiateItem never runs against missing data.
 */
package unnamed;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.training_camp.task.TaskCombineData;
import com.vallenix.android.training_camp.task.TaskStatus;

class TaskPageAdapter extends PagerAdapter {
    private final Transformer<TaskStatus, Boolean> clickHandler;
    private final Runnable onDetailClick;
    private TaskCombineData taskData;

    TaskPageAdapter(Transformer<TaskStatus, Boolean> clickHandler, Runnable onDetailClick) {
        this.clickHandler = clickHandler;
        this.onDetailClick = onDetailClick;
    }

    public void setData(TaskCombineData taskData) {
        this.taskData = taskData;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(ResourceIds2.LayoutIds.camp_task_page, container, false);
        TaskStatus status = taskData.getTaskStatuses().get(position);

        TaskViewBinder.bind(status, view, clickHandler, onDetailClick);
        // The tag stores the page index so the view can be matched to its position later.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return taskData == null || CollectionUtils.isEmpty(taskData.getTaskStatuses()) ? 0 : taskData.getTaskStatuses().size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE (-2) makes each notifyDataSetChanged from setData rebuild all
        // pages with the new statuses.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
