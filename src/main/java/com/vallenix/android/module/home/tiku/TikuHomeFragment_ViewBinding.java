/*
 * Connects the fragment's four annotated view fields to views in the inflated layout and clears
 * them again. The constructor looks up each view as required and assigns it. unbind sets every
 * field to null and can run only once.
 */
package com.vallenix.android.module.home.tiku;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.R;
import butterknife.Unbinder;

import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.ViewFinder;

public class TikuHomeFragment_ViewBinding implements Unbinder {
  private TikuHomeFragment fragment;

  @UiThread
  public TikuHomeFragment_ViewBinding(TikuHomeFragment fragment, View source) {
    this.fragment = fragment;
    // Each lookup is a required-view lookup, and the text passed with it names the field for error
    // messages if the view is missing.
    fragment.viewPager = ViewFinder.findRequiredViewAsType(source, com.live.puzzle.R.id.home_card_viewpager, "field 'viewPager'", ViewPager.class);
    fragment.tabLayout = ViewFinder.findRequiredViewAsType(source, com.live.puzzle.R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    fragment.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    fragment.floatAdvertView = ViewFinder.findRequiredView(source, com.live.puzzle.R.id.float_advert, "field 'floatAdvertView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TikuHomeFragment fragment = this.fragment;
    // A second unbind call throws, because the first one clears the fragment reference.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.viewPager = null;
    fragment.tabLayout = null;
    fragment.title = null;
    fragment.floatAdvertView = null;
  }
}
