/*
 * Shows a segmented row of checkable course buttons inside a single-check container and reports
 * the index of a newly checked button to a SelectDelegate. The constructor attaches the delegate
 * before building the view, and setItems then rebuilds every button from a course array and checks
 * the given index. Each button's tag holds its position, which the check-state listener reads back
 * to tell the delegate which course was picked.
 */
package com.vallenix.android.uni.ui.list;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.activity.list.SearchActivity;
import com.vallenix.android.uni.ui.SingleCheckLinearLayout;
import com.live.puzzle.R;

public class SearchCourseSelectView extends LinearLayout {

    /**
     * Base for course-pick callbacks; attach registers the delegate on a select view.
     */
    public abstract static class SelectDelegate {
        public void attach(SearchCourseSelectView selectView) {
            selectView.setDelegate(this);
        }

        public abstract void onCourseSelected(int position);
    }

    private SelectDelegate delegate;

    @ViewId(R.id.container)
    private SingleCheckLinearLayout container;

    public SearchCourseSelectView(Context context, SelectDelegate delegate) {
        super(context);
        // Attaching before initView means the delegate field is already set when the check
        // listener that reads it is installed.
        delegate.attach(this);
        initView();
    }

    private void initView() {
        setFadingEdgeLength(0);
        setHorizontalScrollBarEnabled(false);
        LayoutInflater.from(getContext()).inflate(R.layout.search_course_select_view, this, true);
        Injector.inject(this, this);

        setFadingEdgeLength(0);

        container.setOnCheckStateChangeListener(new SingleCheckLinearLayout.OnCheckStateChangeListener() {
            @Override
            public void onCheckStateChanged(View view) {
                // Every child must carry an Integer tag; createItemView sets it to the button's
                // index in the array given to setItems.
                int position = (Integer) view.getTag();
                delegate.onCourseSelected(position);
            }
        });
    }

    /**
     * Clears the old buttons first, so repeated calls never stack buttons; selectItem is an index
     * into courseItems.
     */
    public void setItems(SearchActivity.CourseItem[] courseItems, int selectItem) {
        container.removeAllViews();
        for (int i = 0; i < courseItems.length; i++) {
            container.addView(createItemView(courseItems[i], i, courseItems.length));
        }
        container.setChecked(selectItem);
    }

    private CheckedTextView createItemView(SearchActivity.CourseItem courseItem, int position, int count) {
        CheckedTextView tv = new CheckedTextView(getContext());
        float textSize = getContext().getResources().getDimension(R.dimen.text_large);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setTextColor(getContext().getResources().getColorStateList(R.color.search_course_text_color));
        String name = courseItem.getCourseName();
        // Names longer than four characters keep the first four plus an ellipsis; e.g. "Geography"
        // becomes "Geog...", while "Math" stays whole.
        tv.setText(name.length() > 4? name.substring(0, 4) + "..." : name);
        int bgRes = R.drawable.input_segment_control_middle;
        // The first and last buttons get rounded end backgrounds and the rest get the middle one;
        // e.g. with three items, positions 0, 1, 2 get left, middle, right. With one item,
        // position 0 takes the left background because that check runs first.
        if (position == 0) {
            bgRes = R.drawable.input_segment_control_left;
        } else if (position == count - 1) {
            bgRes = R.drawable.input_segment_control_right;
        }
        tv.setBackgroundResource(bgRes);
        tv.setGravity(Gravity.CENTER);
        tv.setTag(position);
        // setTextAlignment exists only from API 17, so older devices rely on the gravity set
        // above.
        if (Build.VERSION.SDK_INT >= 17) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        // Width is wrap_content with weight 1, so the buttons share the row's leftover width
        // equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        params.gravity = Gravity.CENTER;
        tv.setLayoutParams(params);
        return tv;
    }

    public void setDelegate(SelectDelegate delegate) {
        this.delegate = delegate;
    }
}
