/*
 * Paints a divider drawable along the bottom edge of RecyclerView children, with an option to give
 * the last adapter item no offset. getItemOffsets defers to the superclass except for that last
 * item. onDraw draws the divider inside the bottom of each child's decorated bounds, clipped to
 * the padding when the list clips to padding. The constructor loads the drawable and hands the
 * same instance to both the superclass and the local drawing code.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends ListDividerDecoration {
    private final boolean hideLastDivider;

    public DividerItemDecoration(Context context, @DrawableRes int dividerResource, boolean hideLastDivider) {
        super(context, 1);
        this.hideLastDivider = hideLastDivider;
        // The field must be set here, because drawDividers reads its intrinsic height and draws
        // it.
        this.divider = context.getResources().getDrawable(dividerResource);
        this.setDrawable(divider);
    }

    public DividerItemDecoration(Context context) {
        this(context, AppResourceIds.DrawableIds.shape_list_divider, true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares against the adapter item count, not the child count, so only the true last item
        // loses its offset, not whichever child happens to be last on screen.
        if (hideLastDivider && parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        drawDividers(canvas, parent, state.getItemCount());
    }

    private void drawDividers(Canvas canvas, RecyclerView parent, int itemCount) {

        // The save/restore pair undoes the clipRect applied below.
        canvas.save();
        final int left;
        final int right;

        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // Skips the last visible child when the list's measured height exceeds that child's
            // bottom, that is, when the content ends above the list's bottom edge.
            if (i == childCount - 1 && parent.getMeasuredHeight() > 0 && parent.getMeasuredHeight() > child.getBottom()) {
                continue;
            }
            // Unlike getItemOffsets, this check ignores hideLastDivider, so no divider is drawn
            // for the last adapter item either way.
            if (parent.getChildAdapterPosition(child) == itemCount - 1) {
                continue;
            }

            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adds the child's translationY so the divider moves with item animations. The divider
            // then spans its intrinsic height upward from there: bounds.bottom 200 with a 2-pixel
            // drawable gives top 198 and bottom 200.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    private final Rect bounds = new Rect();
    private Drawable divider;
}
