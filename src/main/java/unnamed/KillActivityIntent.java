/*
 * Broadcast intent with action "kill.activity" that carries the name of the activity to close
 * under the "activity" extra.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.common.activity.FbActivity;

public class KillActivityIntent extends ArgsIntent {
    public KillActivityIntent(Intent intent) {
        super(intent);
    }

    public KillActivityIntent(String activityName) {
        super("kill.activity");
        getIntent().putExtra("activity", activityName);
    }

    /**
     * Uses the simple class name, so activities with the same simple name in different packages
     * are named alike.
     */
    public KillActivityIntent(Class<? extends FbActivity> activityClass) {
        this(activityClass.getSimpleName());
    }

    public String getActivityName() {
        return getIntent().getStringExtra("activity");
    }
}
