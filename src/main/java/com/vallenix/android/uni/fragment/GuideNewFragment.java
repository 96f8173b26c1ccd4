/*
 * Shows a full-screen guide overlay whose content layout id comes from the arguments, and removes
 * it on a tap or a back press. afterContentViewCreated inflates that layout into the container and
 * registers a back-press listener that dismisses the guide. dismissGuide unregisters that
 * listener, removes the fragment by class and resets the title bar color.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.live.puzzle.R;

import unnamed.StatusBarUtils;

public class GuideNewFragment extends BaseFragment {
    private static String CONTENT_LAYOUT_ID_KEY = "content.layout.id";
    @ViewId(R.id.container) private ViewGroup container;

    private int layoutId;
    private FbActivity.OnBackPressedListener backPressListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key leaves layoutId at 0, which skips content inflation below and leaves
            // only the bare container.
            layoutId = args.getInt(CONTENT_LAYOUT_ID_KEY);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131493386, null);
    }

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, container);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissGuide();
            }
        });
        // Kept in a field so dismissGuide can unregister the same instance that was registered
        // here.
        backPressListener = new FbActivity.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                dismissGuide();
                return true;
            }
        };
        contextDelegate.addBackPressListener(backPressListener);
    }

    private void dismissGuide() {
        contextDelegate.removeBackPressedCallback(backPressListener);
        // Removal goes by class, so it targets the fragment of this type held by the delegate, not
        // a specific instance.
        contextDelegate.removeFragment(GuideNewFragment.class);
        StatusBarUtils.resetTitleBarColor(getActivity());
    }
}
