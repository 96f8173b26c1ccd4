/*
 * A keypoint tree adapter for essay rows: after the base class builds a row, it hides the tag,
 * rate and correct-rate views and shows the answer count.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;

import com.vallenix.android.uni.ui.home.SubjectItemView;

class EssaySubjectItemAdapter extends KeypointTreeAdapter {
    EssaySubjectItemAdapter(Context context, SubjectItemView.Delegate listener) {
        super(context, listener);
    }

    @Override
    protected View getItemView(View convertView, Integer item, int position, boolean selected, boolean firstChild) {
        View view = super.getItemView(convertView, item, position, selected, firstChild);
        // Row views that are not SubjectItemView are returned unchanged.
        if (view instanceof SubjectItemView) {
            setChildVisibility(view, R.id.rs_tag, View.GONE);
            setChildVisibility(view, R.id.tv_rate, View.GONE);
            setChildVisibility(view, R.id.tv_answer_count, View.VISIBLE);
            setChildVisibility(view, R.id.iv_correct_rate, View.GONE);

        }

        return view;
    }

    private void setChildVisibility(View view, @IdRes int childId, int visibility) {
        // A missing child is skipped, so layouts that lack one of these ids still render.
        View child = view.findViewById(childId);
        if (child != null) {
            child.setVisibility(visibility);
        }
    }
}
