/*
 * Opens the exercise history screen from any context through the parent launcher's
 * startActivitySmart.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.vallenix.android.uni.feature.exercise.history.activity.ExerciseHistoryActivity;

public class ExerciseHistoryLauncher extends ActivityLauncher2 {

    public static void launch(Context context) {
        Intent intent = new Intent(context, ExerciseHistoryActivity.class);
        startActivitySmart(context, intent, true);
    }
}
