/*
 * Renders a post content fragment's display text as one span drawn in the fb_blue color without an
 * underline, for use as a segment of post text.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.moment.post.data.PostContentFrag;

/**
 * 以蓝色、无下划线的可点击样式显示的内容片段。
 */

public class ClickableContentItem extends StringSegment {

    private final PostContentFrag frag;

    public ClickableContentItem(PostContentFrag frag) {
        super(frag.getDisplay());
        this.frag = frag;
    }

    @Override
    public CharSequence getText() {
        // A new SpannableString is built on each call, and the span covers the whole text.
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge.
        SpannableString spannableString = new SpannableString(super.getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                // The color is read from app resources through Utils.getApp on each draw-state
                // update, so no Context has to be held here.
                textPaint.setColor(Utils.getApp().getResources().getColor(R.color.fb_blue));
                textPaint.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
