/*
 * Holds lectures in its own list for a SwipeListAdapter. Each row is a MyLectureItemView whose
 * swipe surface opens the lecture, and whose pin and hide controls flip those flags on the Lecture
 * and report each change to LectureActionListener. addAll, remove, addTop and clear only change
 * the list, so the caller must refresh the view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.ke.ui.adapter.MyLectureItemView;

import java.util.ArrayList;
import java.util.List;

public class LectureListAdapter extends SwipeListAdapter {
    private Activity activity;
    private List<Lecture> lectures;
    private LectureActionListener listener;
    private String prefix;

    public LectureListAdapter(Activity activity, String prefix, LectureActionListener listener) {
        this.activity = activity;
        this.lectures = new ArrayList<>();
        this.listener = listener;
        this.prefix = prefix;
    }

    public void addAll(List<Lecture> lectures) {
        this.lectures.addAll(lectures);
    }

    public void remove(Lecture lecture) {
        this.lectures.remove(lecture);
    }

    public void addTop(Lecture lecture) {
        // Inserts at index 0, shifting every existing lecture one position down.
        this.lectures.add(0, lecture);
    }

    @Override
    public void bindView(final int pos, View item) {
        MyLectureItemView view = (MyLectureItemView) item;
        view.bindLecture(getLecture(pos), prefix);
        // Every position uses the same swipe view id.
        final SwipeLayout swipeLayout = (SwipeLayout) item.findViewById(getSwipeResId(pos));
        swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only this handler checks for a null listener; the pin and hide handlers call
                    // the listener directly, so one must be supplied for them.
                    listener.onItemClick(getLecture(pos));
                }
            }
        });

        item.findViewById(AppResources4.IdRes2.stick_to_top_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lecture is read by position at click time. If the list changed without a
                // rebind, the click acts on whichever lecture now sits at pos.
                if (getLecture(pos).isPinned()) {//取消置顶
                    getLecture(pos).setPinned(false);
                    listener.onUnpin(getLecture(pos));
                } else {
                    // The flag is set before the listener is told, so the listener sees the new
                    // pinned state.
                    getLecture(pos).setPinned(true);

                    listener.onPin(getLecture(pos));
                }
            }
        });

        item.findViewById(AppResources4.IdRes2.hide_lecture_container).setOnClickListener(v -> toggleHidden(pos, v));
    }

    private void toggleHidden(int pos, View v) {
        // The hidden flag changes in the same order as pinning: first the flag, then the listener.
        if (getLecture(pos).isHidden()) {//取消隐藏
            getLecture(pos).setHidden(false);
            listener.onUnhide(getLecture(pos));
        } else {
            getLecture(pos).setHidden(true);
            listener.onHide(getLecture(pos));
        }
    }

    public Lecture getLecture(int pos) {
        return lectures.get(pos);
    }

    @Override
    public View createView(int pos, ViewGroup parent) {
        MyLectureItemView view = new MyLectureItemView(activity);
        return view;
    }

    @Override
    public int getSwipeResId(int positon) {
        return AppResources4.IdRes2.swipe;
    }

    @Override
    public Object getItem(int position) {
        return getLecture(position);
    }

    @Override
    public int getCount() {
        // The list is created in the constructor, so the null case does not arise there.
        return lectures == null ? 0 : lectures.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when lectures are added at the top or removed.
        return position;
    }

    public interface LectureActionListener {
        void onPin(Lecture lecture);

        void onUnpin(Lecture lecture);

        void onHide(Lecture lecture);

        void onUnhide(Lecture lecture);

        void onItemClick(Lecture lecture);
    }

    public void clear() {
        lectures.clear();
    }
}
