/*
 * Wraps an Android `Intent` and stores an argument `Bundle` under the fixed "args" extra, so
 * subclasses and receivers share one place for parameters.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

public class ArgsIntent {
    protected Intent intent;

    public ArgsIntent(String action) {
        this.intent = new Intent(action);
    }

    public ArgsIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public void setArgs(Bundle bundle) {
        this.intent.putExtra("args", bundle);
    }

    public Bundle getArgs() {
        return this.intent.getBundleExtra("args");
    }
}
