/*
 * Provides one static helper that registers an anonymous ItemDecoration on a RecyclerView. The
 * decoration reads the adapter count on every offset query, so items added later are measured
 * against the current last position.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerSpacingHelper {
    /**
     * 给RecyclerView设置负的底部偏移，除最后一项外每一项与下一项重叠 15dp
     * @param recyclerView RecyclerView
     */
    public static void addBottomSpacing(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.Adapter adapter = parent.getAdapter();
                int itemCount = adapter.getItemCount();
                int adapterPosition = parent.getChildAdapterPosition(view);
                // The last position, itemCount - 1, keeps the default zero bottom; e.g. with 5
                // items, positions 0 to 3 overlap.
                if (adapterPosition < itemCount - 1) {
                    outRect.bottom = -DensityUtils.dpToPx(15.0f);
                }
            }
        });
    }
}
