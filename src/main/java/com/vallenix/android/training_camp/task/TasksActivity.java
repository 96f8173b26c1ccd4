/*
 * Shows the training-camp task screen full screen for one course prefix, product and class.
 * onCreate builds a CampTaskViewModel from the route path, refreshes it, and passes it to
 * CampFaqController together with the root container and a callback that closes the screen. Every
 * close plays the exit-to-top animation.
 */
package com.vallenix.android.training_camp.task;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import unnamed.AnimationHelper;
import unnamed.AppResources;
import unnamed.CampFaqController;
import unnamed.CampTaskViewModel;

@Route({"/{coursePrefix}/trainingCamp/task/{productId}/{classId}"})
public class TasksActivity extends BaseActivity {

    @PathVariable
    private String coursePrefix;
    @PathVariable
    private int productId;

    @PathVariable
    private int classId;

    private CampTaskViewModel taskLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        taskLoader = new CampTaskViewModel(coursePrefix, productId, classId);
        taskLoader.refresh();
        ViewGroup container = (ViewGroup) findViewById(AppResources.id.container_root);
        // CampFaqController gets the view model after refresh has been called, plus handleStatus
        // as its callback.
        CampFaqController.setup(this, taskLoader, container, this::handleStatus);
        // Hides both the navigation bar and the status bar for this window.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

    }

    // Returns Void so it fits the callback type that setup expects; any status passed in simply
    // closes the screen.
    private Void handleStatus(TaskStatus taskStatus) {
        finish();
        return null;
    }

    @Override
    public int getLayoutId() {
        return AppResources.layout.camp_task_view;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so every way of closing, handleStatus included, gets the
        // exit-to-top animation.
        AnimationHelper.exitToTop(this);
    }

    @Override
    public int getWindowBgResId() {
        return 0;
    }
}
