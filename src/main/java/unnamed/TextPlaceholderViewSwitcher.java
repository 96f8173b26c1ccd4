/*
 * Switcher whose failed and empty states share one TextView, told apart by their text and top
 * icon.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

public class TextPlaceholderViewSwitcher extends LoadStateViewSwitcher {
    private int emptyIconRes = PagingR.drawable.list_empty;
    private int errorIconRes;

    public TextPlaceholderViewSwitcher(View contentView, View loadingView, View failedView) {
        // The failed view is passed twice, serving as both the failed and the empty view.
        super(contentView, loadingView, failedView, failedView);
    }

    @Override
    protected void showContent(View emptyView) {
        super.showContent(emptyView);
        // The base call first clears the retry click, so the empty text is not clickable.
        showPlaceholder(emptyView, "没有内容", emptyIconRes);
    }

    @Override
    protected void showRetryable(View failedView) {
        super.showRetryable(failedView);
        showPlaceholder(failedView, "加载失败，请点击重试", errorIconRes);
    }

    protected void showPlaceholder(View view, String placeholder, @DrawableRes int iconIdRes) {
        if (!(view instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) view;
        textView.setText(placeholder);

        // Resource 0 means no top icon; errorIconRes is 0 unless assigned.
        Drawable icon = iconIdRes == 0 ? null : view.getResources().getDrawable(iconIdRes);
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        // Only the top drawable changes; the left, right and bottom ones are kept.
        textView.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], icon,
                compoundDrawables[2], compoundDrawables[3]);
    }
}
