/*
 * Renders UBB markup in a UbbView. When a select delegate is given, the text becomes selectable
 * and selection events go to that delegate. findScrollView walks up the view tree to find an
 * enclosing ScrollView that callers can pass in.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.vallenix.android.ubb.UbbView;

public class UbbItem extends AbstractViewItem {

    Context context;

    String ubb;

    ScrollView scrollView;

    UbbView.SelectDelegate delegate;

    public UbbItem(Context context, String ubb) {
        this(context, ubb, null, null);
    }

    public UbbItem(Context context, String ubb, ScrollView scrollView) {
        this(context, ubb, null, scrollView);
    }


    public UbbItem(Context context, String ubb, UbbView.SelectDelegate delegate, ScrollView scrollView) {
        this.context = context;
        this.ubb = ubb;
        this.scrollView = scrollView;
        this.delegate = delegate;
    }

    @Override
    public View createView() {
        // Empty markup yields null.
        if (CollectionUtils.isEmpty(ubb)) {
            return null;
        }
        UbbView ubbView = ViewFactory.createUbbView(context);
        // The scroll view is attached only together with a delegate; without a delegate the
        // scrollView argument is ignored.
        if (delegate != null) {
            ubbView.setSelectable(true);
            ubbView.setDelegate(delegate);
            if (scrollView != null) {
                ubbView.setScrollView(scrollView);
            }
        }
        ubbView.setUbb(ubb);
        return ubbView;
    }

    public static ScrollView findScrollView(View view) {
        // Climbs through the parents, not the starting view itself. It stops at the content root,
        // which is checked before the ScrollView test, and returns the first ScrollView found
        // below that root, or null otherwise.
        while (true) {
            view = (View) view.getParent();
            if (view.getId() == android.R.id.content) {
                break;
            }
            if (view instanceof ScrollView) {
                return (ScrollView) view;
            }
        }
        return null;
    }
}
