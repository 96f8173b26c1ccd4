/*
 * A keypoint tree adapter that keeps the base row layout but hides the rs_tag view on
 * SubjectItemView rows; all other views are left as built.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;

import com.vallenix.android.uni.ui.home.SubjectItemView;

class SimpleSubjectItemAdapter extends KeypointTreeAdapter {

    SimpleSubjectItemAdapter(Context context, SubjectItemView.Delegate delegate) {
        super(context, delegate);
    }

    @Override
    protected View getItemView(View convertView, Integer item, int position, boolean selected, boolean firstChild) {
        View view = super.getItemView(convertView, item, position, selected, firstChild);
        if (view instanceof SubjectItemView) {
            setChildVisibility(view, R.id.rs_tag, View.GONE);
        }

        return view;
    }

    private void setChildVisibility(View view, @IdRes int childId, int visibility) {
        // Does nothing when the row has no view with this id.
        View child = view.findViewById(childId);
        if (child != null) {
            child.setVisibility(visibility);
        }
    }
}
