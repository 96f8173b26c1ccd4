/*
 * Lets the user pick one course from a four-column grid and reorder or remove courses by touch,
 * then reports the result through SelectListener. newArguments packs the course list, the
 * selection and a layout flag; onCreate reads them back and initViews builds the grid. The adapter
 * holds the same list object the fragment read, so moves and removals change that list in place,
 * and moves set orderChanged. A tap on the close button, the root container or a course each calls
 * onDetach with the current list, the selection and the orderChanged flag.
 */
package com.vallenix.android.ke.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources4;
import unnamed.CollectionUtils2;
import unnamed.DialogUtils;
import unnamed.SelectionCallback;
import unnamed.SelectionItemTouchCallback;
import unnamed.SelectionListener;
import unnamed.UiHelper;
import androidx.recyclerview.widget.ItemTouchHelper;

public class AllCoursesFragment extends BaseFragment implements SelectionCallback {

    @BindView
    ViewGroup rootContainer;
    @BindView
    RecyclerView recyclerView;
    @BindView
    TextView closeBtn;
    @BindView
    View maskArea;
    @BindView
    View placeHolderView;
    @BindView
    View divider;

    private List<LectureCourse> courses;
    private LectureCourse selectedCourse;
    private boolean stickToTop = false;
    private SelectListener listener;
    private boolean orderChanged = false;

    private CourseAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    public static Bundle newArguments(List<LectureCourse> courses, LectureCourse selected, boolean stickToTop) {
        Bundle bundle = new Bundle();
        // Copies the courses into an ArrayList because putParcelableArrayList takes that type. A
        // null courses argument would throw here.
        ArrayList<LectureCourse> list = new ArrayList<>();
        list.addAll(courses);
        bundle.putParcelableArrayList("lecture.courses", list);
        bundle.putParcelable("selected.lecture.course", selected);
        bundle.putBoolean("is.stick.to.top", stickToTop);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courses = getArguments().getParcelableArrayList("lecture.courses");
        selectedCourse = getArguments().getParcelable("selected.lecture.course");
        // Without a passed selection, the first course is selected. With an empty list
        // selectedCourse stays null, and the grid then binds no rows that would compare against
        // it.
        if (selectedCourse == null && !CollectionUtils2.isEmpty(courses)) {
            selectedCourse = courses.get(0);
        }
        stickToTop = getArguments().getBoolean("is.stick.to.top", false);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources4.layout.fragment_all_courses, null);
    }

    @Override
    public void initViews() {
        super.initViews();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) placeHolderView.getLayoutParams();
        // For example, stickToTop gives a 10 dp gap; otherwise the gap is 40 dp plus the status
        // bar height, and the divider is shown.
        layoutParams.height = stickToTop ? UiHelper.dpToPx(10) : UiHelper.dpToPx(40) + DialogUtils.getStatusBarHeight(getActivity());
        divider.setVisibility(stickToTop ? View.GONE : View.VISIBLE);
        placeHolderView.setLayoutParams(layoutParams);
        closeBtn.setOnClickListener(this::onCloseClick);
        adapter = new CourseAdapter(getActivity(), this);
        adapter.setCourses(courses);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter implements SelectionListener and is passed to the touch callback attached to
        // this grid.
        SelectionItemTouchCallback selectionCallback = new SelectionItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(selectionCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Tapping the root container reports the same result as the close button.
        rootContainer.setOnClickListener(this::onMaskClick);
    }

    private void onCloseClick(View ignore) {
        if (listener != null) {
            // Without a listener, closing reports nothing.
            listener.onDetach(adapter.getCourses(), selectedCourse, orderChanged);
        }
    }

    private void onMaskClick(View ignore) {
        if (listener != null) {
            listener.onDetach(adapter.getCourses(), selectedCourse, orderChanged);
        }
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void onDetach(List<LectureCourse> courses, LectureCourse selectedCourse, boolean orderChanged);
    }

    public class CourseAdapter extends RecyclerView.Adapter implements SelectionListener {

        private List<LectureCourse> courses = new ArrayList<>();
        /**
         * This is the fragment itself, passed in as the SelectionCallback.
         */
        private final SelectionCallback listener;

        public CourseAdapter(Context context, SelectionCallback listener) {
            this.listener = listener;
        }

        public void setCourses(List<LectureCourse> courses) {
            // Keeps the caller's list rather than a copy, so moves and removals also change the
            // fragment's courses list.
            this.courses = courses;
        }

        public List<LectureCourse> getCourses() {
            return courses;
        }

        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources4.layout.item_course_label, parent, false);
            return new CourseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCourse((CourseViewHolder)holder, position);
        }

        private void bindCourse(CourseViewHolder holder, int position) {
            holder.itemView.setTag(courses.get(position));
            holder.courseText.setText(courses.get(position).getShortName());
            // Selection is matched by id rather than by object, so a parceled copy of the selected
            // course still gets highlighted.
            if (getCourses().get(position).getId() == selectedCourse.getId()) {
                holder.courseText.setTextColor(getResources().getColor(AppResources4.color.white_default));
                holder.courseText.setBackgroundResource(AppResources4.drawable.btn_round_new_blue_large_radius);
            } else {
                holder.courseText.setTextColor(getResources().getColor(AppResources4.color.text_black_light));
                holder.courseText.setBackgroundResource(AppResources4.drawable.btn_round_gray_white_large_radius);
            }
            // The tag set above is read back on click, so the click reports the course currently
            // bound to this row.
            holder.itemView.setOnClickListener(v -> onCourseClick(holder, v));
        }

        public class CourseViewHolder extends RecyclerView.ViewHolder {
            public final TextView courseText;

            public CourseViewHolder(View view) {
                super(view);
                courseText = view.findViewById(AppResources4.id.course_text);
            }
        }

        private void onCourseClick(CourseViewHolder holder, View ignore) {
            // selectedCourse is updated before reporting, so the listener receives the tapped
            // course through the same onDetach call that closing uses.
            selectedCourse = (LectureCourse) holder.itemView.getTag();
            if (AllCoursesFragment.this.listener != null) {
                AllCoursesFragment.this.listener.onDetach(getCourses(), selectedCourse, orderChanged);
            }
        }

        @Override
        public void onIndexChanged(int position) {
            // Removes the course at position from the shared list. A removal does not set
            // orderChanged.
            courses.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public boolean onRangeChanged(int from, int to) {
            // For example, with [A, B, C, D], from 0 and to 2: removing A gives [B, C, D], and
            // inserting at 2 gives [B, C, A, D].
            orderChanged = true;
            LectureCourse course = courses.get(from);
            courses.remove(from);
            courses.add(to, course);
            notifyItemMoved(from, to);
            return true;
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }
    }
}
