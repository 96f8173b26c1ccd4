/*
 * Shows a non-cancelable list dialog of courses passed in through the arguments, and marks the
 * course in use as activated. newArguments packs the course list and the selected id into a
 * Bundle, and afterViewsInflate reads them back, fills the adapter and handles taps. Tapping the
 * course already in use only dismisses the dialog and logs. Tapping another course reports a
 * change event and, if its id is non-negative, saves it for quizzes before dismissing. The root
 * container and the close view share one handler that dismisses the dialog and broadcasts a cancel
 * action.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseManager;
import unnamed.DialogUtils;
import unnamed.EventLogger;
import unnamed.HeaderFooterAdapter;
import unnamed.UmengStatistics;

public class CourseSelectFragment extends FbDialogFragment {
    private static final String TAG = "com.vallenix.android.uni.fragment.dialog.CourseSelectFragment";
    @ViewId(R.id.list)
    ListView courseListView;
    CourseAdapter adapter;
    /**
     * Id of the course in use. It is read from the arguments in afterViewsInflate, and both
     * bindItemView and the item click handler compare against it.
     */
    int selectedCourseId;

    public class CourseAdapter extends HeaderFooterAdapter<CourseWithConfig> {

        public CourseAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {

            return layoutInflater.inflate(2131493401, parent, false);
        }

        /**
         * Each row is a single TextView that shows the course name. Activated is set in both
         * branches, so a row never keeps the state from an earlier bind.
         */
        @Override
        public void bindItemView(int position, View itemView) {
            TextView textView = (TextView) itemView;
            textView.setText(getItem(position).getName());
            CourseWithConfig course = getItem(position);
            if (selectedCourseId == course.getId()) {
                itemView.setActivated(true);
            } else {
                itemView.setActivated(false);
            }
        }

        @Override
        public int getItemLayoutId() {
            return 2131493401;
        }
    }


    /**
     * Each CourseWithConfig is added to a Parcelable list so the Bundle can hold it. The keys
     * "courses" and "selected.course.id" must match the keys read in afterViewsInflate.
     */
    public static Bundle newArguments(List<CourseWithConfig> courses, int courseId) {
        Bundle arguments = new Bundle();
        ArrayList<Parcelable> courseParcelables = new ArrayList<Parcelable>();
        for (CourseWithConfig i : courses) {
            courseParcelables.add(i);
        }
        arguments.putParcelableArrayList("courses", courseParcelables);
        arguments.putInt("selected.course.id", courseId);
        return arguments;
    }

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Fb_Dialog);
        View view = LayoutInflater.from(getActivity()).inflate(2131493145, null);
        dialog.setContentView(view);
        // Neither the back key nor an outside touch closes the dialog. It can only be closed
        // through the cancel listener below or by picking a course.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View.OnClickListener clickListener = (btn) -> {
            onCancelClicked(dialog, btn);
        };
        // The root container and the close view use the same listener, so a tap on the area around
        // the content counts as a cancel.
        dialog.findViewById(R.id.container_root).setOnClickListener(clickListener);
        dialog.findViewById(com.easemob.helpdeskdemo.R.id.close).setOnClickListener(clickListener);
        return dialog;
    }

    /**
     * After dismissing, it broadcasts the cancel action through the context delegate so that
     * receivers learn no course was chosen. It then logs the event.
     */
    private void onCancelClicked(Dialog dialog, View btn) {
        dialog.dismiss();
        mContextDelegate.sendBroadcast("home.course.select.cancel");
        EventLogger.logEventWithId(10012503L);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window is set up with DialogUtils only after the base class has built the dialog.
        DialogUtils.setupDialogWindow(getActivity(), dialog, false);
        return dialog;
    }

    @Override
    public void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        // The selected id must be set before the adapter binds any rows, because bindItemView
        // compares each row's id against it.
        selectedCourseId = getArguments().getInt("selected.course.id");
        adapter = new CourseAdapter(getActivity());
        final ArrayList<CourseWithConfig> courses = getArguments().getParcelableArrayList("courses");
        adapter.setItems(courses);
        courseListView.setAdapter(adapter);
        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // If the user picks the course already in use, the dialog closes without the
                // change event or the save, but it still logs the same event as a real change.
                CourseWithConfig courseWithConfig = adapter.getItem(i);
                int courseId = courseWithConfig.getId();

                /**
                 * 用户又重新选中了当前正在使用的课程
                 */
                if (selectedCourseId == courseId) {
                    dismissAllowingStateLoss();
                    EventLogger.logEventWithId(10012502L, "course", courseWithConfig.getName());
                    return;
                }

                UmengStatistics.getInstance().sendEvent(getActivity(), "fb_home_course_change");
                // Only non-negative ids are saved. A negative id still dismisses and logs, but the
                // stored quiz course stays unchanged.
                if (courseId >= 0) {
                    CourseManager.getInstance().saveCourseIdForQuiz(courseId);
                }

                dismissAllowingStateLoss();
                EventLogger.logEventWithId(10012502L, "course", courseWithConfig.getName());

            }
        });
    }

}
