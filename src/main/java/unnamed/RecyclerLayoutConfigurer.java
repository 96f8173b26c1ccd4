/*
 * Sets up a RecyclerView's layout manager, padding and item decoration from a layout-type code.
 * Type 2 uses a four-column grid and type 3 a three-column grid; in each, only rows of the
 * matching view type take one cell and every other row fills the whole width. Any other code keeps
 * the current layout manager and makes sure a divider decoration is present.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerLayoutConfigurer {

    public static void applyLayoutManager(Integer layoutType, RecyclerView rv, RecyclerView.Adapter adapter) {
        // Null means the view is left as it is, and checking it first keeps the switch from
        // unboxing null.
        if (layoutType == null) {
            return;
        }
        switch (layoutType) {
            case 2: {
                GridLayoutManager layoutManager = new GridLayoutManager(rv.getContext(), 4);
                rv.setLayoutManager(layoutManager);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The span lookup asks the adapter at layout time, so a type-2 row takes 1
                        // of the 4 spans and any other type takes all 4.
                        return adapter.getItemViewType(position) == 2 ? 1 : layoutManager.getSpanCount();
                    }
                });
                rv.setPadding(rv.getPaddingLeft(), DensityUtils.dp2px(30.0F), rv.getPaddingRight(), rv.getPaddingBottom());
                break;
            }
            case 3: {
                GridLayoutManager layoutManager = new GridLayoutManager(rv.getContext(), 3);
                rv.setLayoutManager(layoutManager);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return adapter.getItemViewType(position) == 3 ? 1 : layoutManager.getSpanCount();
                    }
                });

                rv.setPadding(rv.getPaddingLeft(), DensityUtils.dp2px(10.0F), rv.getPaddingRight(), DensityUtils.dp2px(40.0F));
                // Lets children draw outside their own bounds, where the negative offsets of
                // ItemSpacingDecoration can place them.
                rv.setClipChildren(false);
                // The decoration is added only when it is not already the last one, so calling
                // this again on the same view does not stack spacing; a copy that is not last is
                // not detected.
                if (rv.getItemDecorationCount() <= 0
                        || !(rv.getItemDecorationAt(rv.getItemDecorationCount() - 1) instanceof ItemSpacingDecoration)) {
                    rv.addItemDecoration(new ItemSpacingDecoration());
                }
                break;
            }
            default: {
                if (rv.getItemDecorationCount() <= 0
                        || !(rv.getItemDecorationAt(rv.getItemDecorationCount() - 1) instanceof DividerItemDecoration)) {
                    rv.addItemDecoration(new DividerItemDecoration(rv.getContext()));
                }
                break;
            }
        }
    }

    static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private ItemSpacingDecoration() {}

        // 三列网格中用负偏移让相邻项互相靠拢
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The column is the adapter position mod 3: position 4 is column 1 and gets both -7dp
            // sides, position 3 is column 0 with only the right side, and position 5 is column 2
            // with only the left side. Every cell also overlaps the next row by 15dp.
            if (parent.getChildAdapterPosition(view) % 3 < 2) {
                outRect.right = -DensityUtils.dp2px(7.0F);
            }
            if (parent.getChildAdapterPosition(view) % 3 > 0) {
                outRect.left = -DensityUtils.dp2px(7.0F);
            }
            outRect.bottom = -DensityUtils.dp2px(15.0F);
        }
    }
}
