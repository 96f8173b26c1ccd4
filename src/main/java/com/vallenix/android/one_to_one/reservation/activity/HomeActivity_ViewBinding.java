/*
 * Connects HomeActivity's view fields to the views in an inflated layout and releases them later.
 * The constructor looks up each id in the source view and assigns the matching field, with
 * ViewFinder given the expected class. unbind nulls the same fields so the activity no longer
 * holds the views, and each binding can be cleared only once.
 */
package com.vallenix.android.one_to_one.reservation.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.webview.FbWebView;

import unnamed.R;
import unnamed.ViewFinder;

public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. A null value marks a binding that has already been
     * cleared.
     */
    private HomeActivity target;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        target.backView = ViewFinder.find(source, R.id.back, "field 'backView'", ImageView.class);
        target.myLessonView = ViewFinder.find(source, R.id.my_lesson, "field 'myLessonView'", TextView.class);
        target.qaView = ViewFinder.find(source, R.id.qa, "field 'qaView'", ImageView.class);
        target.webView = ViewFinder.find(source, R.id.web_view, "field 'webView'", FbWebView.class);
        target.priceView = ViewFinder.find(source, R.id.price, "field 'priceView'", TextView.class);
        target.promotionSloganView = ViewFinder.find(source, R.id.promotion_slogan, "field 'promotionSloganView'", TextView.class);
        target.saleCountView = ViewFinder.find(source, R.id.sale_count, "field 'saleCountView'", TextView.class);
        target.buyView = ViewFinder.find(source, R.id.buy, "field 'buyView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeActivity target = this.target;
        if (target == null) {
            // A second unbind reaches this line because the first call set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.backView = null;
        target.myLessonView = null;
        target.qaView = null;
        target.webView = null;
        target.priceView = null;
        target.promotionSloganView = null;
        target.saleCountView = null;
        target.buyView = null;
    }
}
