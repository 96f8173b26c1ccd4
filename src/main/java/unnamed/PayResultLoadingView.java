/*
 * Placeholder switcher for a pay-result screen. Whenever content is shown, it at once shows a
 * placeholder with the fixed hint text and the failure icon.
 */
package unnamed;

import android.view.View;

public class PayResultLoadingView extends TextPlaceholderViewSwitcher {
    private final String hint;

    public PayResultLoadingView(View container, String hint) {
        super(container.findViewById(PayResourceIds.id.pull_refresh_container),
                container.findViewById(PayResourceIds.id.loading),
                container.findViewById(PayResourceIds.id.hint));
        this.hint = hint;
    }

    @Override
    protected void showContent(View contentView) {
        super.showContent(contentView);
        // Called after the parent's showContent, so the placeholder call is the last one made.
        showPlaceholder(contentView, hint, PayResourceIds.drawable.pay_fail_icon);
    }
}
