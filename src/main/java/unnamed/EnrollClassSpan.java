/*
 * Clickable text span that records a statistics event when tapped and then opens the stored route
 * through the web router, using the context given at construction; it draws its text in one fixed
 * opaque color with no underline.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class EnrollClassSpan extends ClickableSpan {
    private Context context;
    private String route;
    public EnrollClassSpan(Context context, String route) {
        this.context = context;
        this.route = route;
    }

    @Override
    public void onClick(View widget) {
        UmengStatistics.getInstance().trackEvent("fb_mkds_enroll_page_go_class");
        WebRouter.getInstance().open(this.context, route);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(0xff0099ff);
        textPaint.setUnderlineText(false);
    }
}
