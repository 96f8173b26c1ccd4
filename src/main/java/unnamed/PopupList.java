package unnamed;

import android.view.View;

/** A bottom list of choices with a cancel row: the action sheet under the name its callers use. */
public class PopupList extends ActionSheetBuilder {

    @Override
    public PopupList addItem(String text) {
        super.addItem(text);
        return this;
    }

    @Override
    public PopupList setCancelText(String cancelText) {
        super.setCancelText(cancelText);
        return this;
    }

    public PopupList setOnItemClickListener(ItemListener listener) {
        setItemListener(listener);
        return this;
    }

    public PopupList setOnCancelListener(View.OnClickListener listener) {
        setCancelListener(listener);
        return this;
    }
}
