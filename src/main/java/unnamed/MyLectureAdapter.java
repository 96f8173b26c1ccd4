/*
 * Shows lectures through HeaderFooterAdapter, building each row as a MyLectureItemView bound with
 * the prefix of the lecture's course, which is looked up in the course map given at construction.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.ui.adapter.MyLectureItemView;

import java.util.HashMap;

public class MyLectureAdapter extends HeaderFooterAdapter<Lecture> {

    private HashMap<Integer, LectureCourse> courseMap;

    public MyLectureAdapter(Context context, HashMap<Integer, LectureCourse> courseMap) {
        super(context);
        this.courseMap = courseMap;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View root, ViewGroup container) {
        return new MyLectureItemView(context);
    }

    @Override
    protected void bindItemView(int pos, View item) {
        MyLectureItemView view = (MyLectureItemView) item;
        Lecture lecture = getItem(pos);
        // Rows whose course id has no entry in courseMap are neither bound nor changed.
        if (courseMap.containsKey(lecture.getCourseId())) {
            view.bindLecture(lecture, courseMap.get(lecture.getCourseId()).getPrefix());
            // Swipe is turned off only inside this branch, so pin and hide controls cannot be
            // swiped open in this list.
            view.setSwipeEnable(false);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return AppResources4.LayoutRes2.my_lecture_adapter_item;
    }
}
