/*
 * Hosts a single fragment in the fragment_container view. On first creation, the subclass's
 * createFragment result is added under a tag. On recreation, the fragment the manager restored is
 * reused instead.
 */
package com.vallenix.android.uni.activity.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.live.puzzle.R;

import androidx.fragment.app.FragmentTransaction;

/**
 * 子类实现 createFragment 创建要添加的 fragment。
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    @ViewId(R.id.fragment_container)
    protected ViewGroup fragmentContainer;
    protected Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // A restored fragment already sits in the container, so adding another here would
            // stack a second copy.
            if (currentFragment != null) {
                return;
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = createFragment();
        transaction.add(R.id.fragment_container, currentFragment, getFragmentTag());
        transaction.commit();
    }

    protected abstract Fragment createFragment();

    /**
     * Called after currentFragment is assigned, so the tag is normally the fragment's class name;
     * the activity's class name is the fallback.
     */
    protected String getFragmentTag() {
        if (currentFragment != null) {
            return currentFragment.getClass().getName();
        }
        return this.getClass().getName();
    }
}
