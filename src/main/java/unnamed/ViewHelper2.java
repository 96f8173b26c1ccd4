/*
 * Wraps one view and sets text, click listeners or visibility on its children by id, returning
 * itself so calls can chain.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

class ViewHelper2 {
    private final View v;

    private ViewHelper2(View view) {
        this.v = view;
    }

    public static ViewHelper2 of(View view) {
        return new ViewHelper2(view);
    }

    /**
     * Does nothing when the id is missing or the child is not a TextView.
     */
    public ViewHelper2 setText(int id, String text) {
        View child = v.findViewById(id);
        if (child instanceof TextView) {
            ((TextView) child).setText(text);
        }
        return this;
    }

    /**
     * A missing id is skipped rather than raising an error.
     */
    public ViewHelper2 setOnClick(int id, View.OnClickListener onClickListener) {
        View child = v.findViewById(id);
        if (child != null) {
            child.setOnClickListener(onClickListener);
        }
        return this;
    }

    public ViewHelper2 setVisibility(int id, int visibility) {
        View child = v.findViewById(id);
        if (child != null) {
            child.setVisibility(visibility);
        }
        return this;
    }
}
