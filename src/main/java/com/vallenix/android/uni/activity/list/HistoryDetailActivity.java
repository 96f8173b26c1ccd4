/*
 * Shows one history list, for errors, collections or notes, chosen by the intent's "type" extra.
 * The course prefix resolved by BaseCourseActivity is passed into the chosen fragment's arguments.
 */
package com.vallenix.android.uni.activity.list;

import android.os.Bundle;

import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.fragment.list.CollectHistoryFragment;
import com.vallenix.android.uni.fragment.list.ErrorHistoryFragment;
import com.vallenix.android.uni.fragment.list.NoteHistoryFragment;
import com.live.puzzle.R;

public class HistoryDetailActivity extends BaseCourseActivity {

    public enum ExerciseType {
        Error, Collect, Note
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold an exact constant name such as "Note"; valueOf throws on any other
        // string, and this runs even on recreation.
        ExerciseType type = ExerciseType.valueOf(getIntent().getStringExtra("type"));

        // After recreation the container already holds the restored fragment, so nothing is added
        // again.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            return;
        }
        switch (type) {
            case Error:
                ErrorHistoryFragment errorFragment = new ErrorHistoryFragment();
                // Only the error list takes an extra false argument before the prefix.
                errorFragment.setArguments(ErrorHistoryFragment.createArguments(false, tiCourse));
                getSupportFragmentManager().beginTransaction().add(R.id.container, errorFragment).commit();
                break;
            case Collect:
                CollectHistoryFragment collectFragment = new CollectHistoryFragment();
                collectFragment.setArguments(CollectHistoryFragment.createArguments(tiCourse));
                getSupportFragmentManager().beginTransaction().add(R.id.container, collectFragment).commit();
                break;
            case Note:
                NoteHistoryFragment noteHistoryFragment = new NoteHistoryFragment();
                noteHistoryFragment.setArguments(NoteHistoryFragment.createArguments(tiCourse));
                getSupportFragmentManager().beginTransaction().add(R.id.container, noteHistoryFragment).commit();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return 2131493498;
    }
}
