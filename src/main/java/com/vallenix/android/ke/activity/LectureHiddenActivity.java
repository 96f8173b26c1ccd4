/*
 * Hosts a LectureHiddenFragment for one course prefix, with a title built from the course short
 * name in the intent extras. If either extra is missing, a toast is shown and the activity
 * finishes. The fragment is looked up by its class-name tag before being created, so a recreated
 * activity reuses the restored fragment instead of adding a second one.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.fragment.LectureHiddenFragment;

import androidx.fragment.app.FragmentTransaction;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.UiHelper;

public class LectureHiddenActivity extends BaseActivity {

    private LectureHiddenFragment hiddenFragment;
    private String kePrefix;
    private String courseShortName;

    @BindView
    TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return after finish keeps the rest of onCreate from using the empty fields.
        if (!hasValidArguments()) {
            UiHelper.showToast(getString(R.string.illegal_call));
            finish();
            return;
        }

        titleBar.setTitle(String.format("隐藏课程-%s", courseShortName));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag lookup finds a fragment restored with the activity; a new one is added only when
        // none exists.
        hiddenFragment = (LectureHiddenFragment) getSupportFragmentManager().findFragmentByTag(LectureHiddenFragment.class.getName());
        if (hiddenFragment == null) {
            hiddenFragment = LectureHiddenFragment.newInstance(kePrefix);
            transaction.add(R.id.content_container, hiddenFragment, LectureHiddenFragment.class.getName());
        }
        transaction.commit();

    }

    /**
     * Reads both extras into fields as a side effect; both must be non-empty.
     */
    private boolean hasValidArguments() {
        kePrefix = getIntent().getStringExtra("kePrefix");
        courseShortName = getIntent().getStringExtra("keCourseShortName");
        return !StringUtils2.isEmpty(kePrefix) && !StringUtils2.isEmpty(courseShortName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lecture_hidden;
    }
}
