/*
 * Shows lectures through HeaderFooterAdapter, building each row as a LectureAllItemView and
 * binding it with the prefix of the lecture's course, which is looked up in the course map given
 * at construction.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.ui.adapter.LectureAllItemView;

import java.util.HashMap;

public class LectureAllAdapter2 extends HeaderFooterAdapter<Goods.ContentLecture> {

    private HashMap<Integer, LectureCourse> courseMap;

    public LectureAllAdapter2(Context context, HashMap<Integer, LectureCourse> courseMap) {
        super(context);
        this.courseMap = courseMap;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View root, ViewGroup container) {
        return new LectureAllItemView(context);
    }

    @Override
    protected void bindItemView(int position, View item) {
        LectureAllItemView view = (LectureAllItemView) item;
        // getItem returns Goods.ContentLecture, which is used here as a Lecture.
        Lecture lecture = getItem(position);
        // The bind is skipped when courseMap has no entry for the lecture's course id.
        if (courseMap.containsKey(lecture.getCourseId())) {
            view.bind(lecture, courseMap.get(lecture.getCourseId()).getPrefix());
        }
    }

    @Override
    protected int getItemLayoutId() {
        return AppResources4.LayoutRes2.adapter_lecture_all_item;
    }
}
