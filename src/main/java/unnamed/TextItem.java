/*
 * Shows plain text in a TextView styled by ViewFactory.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TextItem extends AbstractViewItem {

    Context context;
    String text;

    public TextItem(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public View createView() {
        // Empty text yields null, so no blank view is created.
        if (CollectionUtils.isEmpty(text)) {
            return null;
        }
        TextView textView = ViewFactory.createTextView(context);
        textView.setText(text);
        return textView;

    }
}
