/*
 * Abstracts launching an activity, either plainly or for a result with a request code, so callers
 * can start screens through any host that implements it.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

interface ActivityLauncher {
    void startActivityForResult(
            @RequiresPermission Intent intent, int requestCode,
            @Nullable Bundle options
    );
    
    void startActivity(
            Intent intent,
            @Nullable Bundle options
    );
}
