/*
 * Routes both listed paths to a host activity that shows JamsFragment as the whole content area.
 */
package com.vallenix.android.essay.feature.jam.list;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.Route;

@Route(value = {"/shenlun/jam/list", "/essay/jam/list"}, priority = 1)
public class EssayJamHomeActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing JamsFragment, and adding it again here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new JamsFragment())
                    .commit();
        }
    }
}
