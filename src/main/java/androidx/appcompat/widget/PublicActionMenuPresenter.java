package androidx.appcompat.widget;

import android.content.Context;

/**
 * appcompat's ActionMenuPresenter is package-private; this public subclass lets action bar views
 * outside the package hold one and call its public methods.
 */
public class PublicActionMenuPresenter extends ActionMenuPresenter {

    public PublicActionMenuPresenter(Context context) {
        super(context);
    }
}
