/*
 * Interface for objects that can return a text, possibly null, marked for use only within its
 * library group.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface Labeled {
    @Nullable CharSequence getText();
}
