/*
 * Wraps a TypedArray read from a context and attribute set. Drawables are resolved through
 * AppCompatResources when the attribute holds a resource id, and text and resource-id reads pass
 * straight through. recycle must be called once when done, and the wrapper must not be read after
 * that.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.RestrictTo;
import androidx.appcompat.content.res.AppCompatResources;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StyledAttributes2 {
    public static StyledAttributes2 obtain(Context context, AttributeSet set, int[] attrs) {
        // No default style attribute or style resource is passed, so only the given set and the
        // context's theme supply values.
        return new StyledAttributes2(context, context.obtainStyledAttributes(set, attrs));
    }

    private final Context context;
    private final TypedArray typedArray;

    private StyledAttributes2(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * A non-zero resource id goes through AppCompatResources. Otherwise, with no value or a value
     * without an id, TypedArray.getDrawable is used, which returns null when the attribute is
     * absent.
     */
    public Drawable getDrawable(int index) {
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                return AppCompatResources.getDrawable(context, resId);
            }
        }
        return typedArray.getDrawable(index);
    }

    public CharSequence getText(int index) {
        return typedArray.getText(index);
    }

    public int getResourceId(int index, int defValue) {
        return typedArray.getResourceId(index, defValue);
    }

    public void recycle() {
        // Returns the TypedArray to the platform; any later read through this wrapper is invalid.
        typedArray.recycle();
    }
}
