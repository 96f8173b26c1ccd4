/*
 * Supplies the small footprint pages of a task pager, one for each task status in the data set by
 * setData. Each page shows a lock icon while its task is locked (status 0) and the achievement
 * image otherwise. A tap passes the page position to the click handler. setData must come before
 * any page exists: getCount reports 0 until data is present, which keeps instantiateItem from
 * reading a null task list.
 */
package unnamed;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.training_camp.task.TaskCombineData;
import com.vallenix.android.training_camp.task.TaskStatus;

class TaskIndicatorAdapter extends PagerAdapter {
    private final Transformer<Integer, Boolean> clickHandler;
    private TaskCombineData taskData;

    TaskIndicatorAdapter(Transformer<Integer, Boolean> clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setData(TaskCombineData taskData) {
        this.taskData = taskData;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(ResourceIds2.LayoutIds.camp_task_indicator_item, container, false);

        TaskStatus status = taskData.getTaskStatuses().get(position);
        boolean locked = status.getStatus() == 0;

        ViewBinder3 binder = new ViewBinder3(view);
        if (locked) {
            binder.setImageResource(ResourceIds2.ViewIds.foot_icon, ResourceIds2.DrawableIds.camp_task_foot_lock);
        } else {
            binder.loadImage(ResourceIds2.ViewIds.foot_icon, status.getExtremeAchievement().getAchieveUrl());
        }

        binder.setOnClick(ResourceIds2.ViewIds.foot_icon, v -> onItemClick(position, v));
        // A fraction of 1 gives the foot icon 20dp of padding on every side.
        TaskViewBinder.setFootScale(view, 1f);
        // The position is kept as the tag so that a page view can be matched back to its index.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    private void onItemClick(int position, View v) {
        Boolean accept = clickHandler.apply(position);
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
        // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged after setData destroys and
        // rebuilds every page instead of keeping stale ones.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
