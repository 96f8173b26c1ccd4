/*
 * Screen reached through either of two list routes; it shows a back arrow, the label's name as
 * title, and one paper-list fragment for that label. Without a label it finishes at once. The
 * filter parameter picks the fragment: "review" gives PapersFragment, and any other value,
 * including none, gives HistoryPapersFragment. The fragment is added only on first creation; on
 * restore the fragment manager re-creates it.
 */
package com.vallenix.android.essay.feature.smartcheck.paperlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.historyexam.data.Label;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.R;

@Route(value = {"/essay/paper/list", "/shenlun/paper/list"}, priority = 1)
public class PaperListActivity extends BaseActivity {

    @RequestParam
    Label label;

    @RequestParam
    String filter;


    @Override
    public int getLayoutId() {
        return R.layout.essay_paper_list_activity;
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);

        if(label == null) {
            finish();
            return;
        }

        findViewById(R.id.back_arrow).setOnClickListener(this::onBackClick);

        TextView titleView = findViewById(R.id.title);
        titleView.setText(label.getName());

        if(args == null) {
            Fragment fragment = null;
            if (TextUtils.equals(filter, "review")) {
                fragment = new PapersFragment();
            }
            if(fragment == null){
                fragment = new HistoryPapersFragment();
            }
            Bundle bundle = new Bundle();
            // HistoryPapersFragment reads the label back under this same class-name key.
            bundle.putParcelable(Label.class.getName(), label);
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

}
