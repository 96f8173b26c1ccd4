package com.vallenix.android.essay.feature.jam.list;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.jam.ui.EssayJamHistoryFragment;

/**
 * The jam history list: hosts EssayJamHistoryFragment in android.R.id.content.
 */
public class JamsHistoryActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new EssayJamHistoryFragment())
                    .commit();
        }
    }
}
