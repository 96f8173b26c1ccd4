/*
 * A post fragment rendered as a single colored, non-underlined link that opens the fragment
 * owner's home route when tapped. Because it extends StringSegment, the link text cannot be
 * partially cut by SegmentedText edits.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.moment.post.data.PostContentFrag;

class ClickableContentSegment extends StringSegment {

    private final PostContentFrag content;

    public ClickableContentSegment(PostContentFrag content) {
        super(content.getDisplay());
        this.content = content;
    }

    public PostContentFrag getContent() {
        return content;
    }

    @Override
    public CharSequence getText() {
        // The span covers the whole display text from 0 to its length, so the link always acts as
        // one unit.
        SpannableString string = new SpannableString(super.getText());
        string.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Utils.getApp().getResources().getColor(AppResources2.color.fb_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // The route is built from the fragment's user id, e.g. user 7 opens
                // "/moment/home/7", using the tapped view's context.
                Router.getInstance().open(widget.getContext(), "/moment/home/" + content.getUserId());
            }
        }, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }
}
