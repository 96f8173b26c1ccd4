/*
 * Wraps a TypedArray of style attributes together with the Context it came from, created by one of
 * three factories: from an AttributeSet, from an AttributeSet plus a default style, or from a
 * style resource. Most getters pass straight through to the TypedArray, while drawables, color
 * state lists and fonts are resolved by resource id through AppCompat or ResourcesCompat when one
 * is set. Callers read what they need and then call recycle, after which no getter should be used.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.widget.AppCompatDrawableManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.annotation.StyleableRes;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StyledAttributes {

    /**
     * Reads only the given attributes from the set, with no default style applied.
     */
    public static StyledAttributes obtainFromAttrs(Context context, AttributeSet attrs, int[] attrId) {
        return new StyledAttributes(context, context.obtainStyledAttributes(attrs, attrId));
    }

    /**
     * The theme attribute defStyleAttr supplies values the set leaves out, and defStyleRes is used
     * only when defStyleAttr is 0 or not found in the theme.
     */
    public static StyledAttributes obtainFromAttrsWithStyle(Context context, AttributeSet attrs, int[] array, int defStyleAttr, int defStyleRes) {
        return new StyledAttributes(context, context.obtainStyledAttributes(attrs, array, defStyleAttr, defStyleRes));
    }

    public static StyledAttributes obtainFromResource(Context context, int resourceId, int[] attrId) {
        return new StyledAttributes(context, context.obtainStyledAttributes(resourceId, attrId));
    }

    /**
     * Kept to resolve the resource ids found in the array.
     */
    private final Context context;
    private final TypedArray typedArray;
    /**
     * Scratch value for font loading, created on the first getFont call and reused by later ones.
     */
    private TypedValue typedValue;

    private StyledAttributes(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * Fetches a drawable for the requested attribute, loading it by resource id when one is set.
     */
    public Drawable getDrawable(int idx) {
        // A resource reference is loaded through AppCompatResources. Only inline values, or an id of 0,
        // fall back to TypedArray.getDrawable.
        if (typedArray.hasValue(idx)) {
            int resourceId = typedArray.getResourceId(idx, 0);
            if (resourceId != 0) {
                return AppCompatResources.getDrawable(context, resourceId);
            }
        }
        return typedArray.getDrawable(idx);
    }

    /**
     * Fetches a drawable for the attribute only if its value is a resource id, else returns null.
     */
    public Drawable getCompatDrawable(int index) {
        if (typedArray.hasValue(index)) {
            int id = typedArray.getResourceId(index, 0);
            if (id != 0) {
                // Loads through AppCompatDrawableManager rather than AppCompatResources, unlike
                // getDrawable.
                return AppCompatDrawableManager.get().getDrawable(context, id);
            }
        }
        return null;
    }

    /**
     * Loads the font referenced by the attribute, or returns null when none is set.
     */
    @Nullable
    public Typeface getFont(@StyleableRes int idx, int style, @Nullable ResourcesCompat.FontCallback fontCallback) {
        // No hasValue check is needed: an unset attribute yields the default 0 and so null.
        int id = typedArray.getResourceId(idx, 0);
        if (id == 0) {
            return null;
        }
        if (typedValue == null) {
            typedValue = new TypedValue();
        }
        return ResourcesCompat.getFont(context, id, typedValue, style, fontCallback);
    }

    public CharSequence getText(int index) {
        return typedArray.getText(index);
    }

    public String getString(int index) {
        return typedArray.getString(index);
    }

    public boolean getBoolean(int index, boolean defValue) {
        return typedArray.getBoolean(index, defValue);
    }

    public int getInt(int index, int defValue) {
        return typedArray.getInt(index, defValue);
    }

    public float getFloat(int index, float defValue) {
        return typedArray.getFloat(index, defValue);
    }

    public int getColor(int index, int defValue) {
        return typedArray.getColor(index, defValue);
    }

    public ColorStateList getColorStateList(int index) {
        // Same order as getDrawable. It also falls back to the TypedArray when AppCompatResources
        // returns null.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public int getInteger(int index, int defValue) {
        return typedArray.getInteger(index, defValue);
    }

    public float getDimension(int index, float defValue) {
        return typedArray.getDimension(index, defValue);
    }

    /**
     * Truncates the dimension to whole pixels, whereas getDimensionPixelSize rounds and keeps any
     * non-zero size at least 1 px.
     */
    public int getDimensionPixelOffset(int index, int defValue) {
        return typedArray.getDimensionPixelOffset(index, defValue);
    }

    public int getDimensionPixelSize(int index, int defValue) {
        return typedArray.getDimensionPixelSize(index, defValue);
    }

    /**
     * May return the special MATCH_PARENT or WRAP_CONTENT values for layout size attributes.
     */
    public int getLayoutDimension(int index, int defValue) {
        return typedArray.getLayoutDimension(index, defValue);
    }

    public int getResourceId(int index, int defValue) {
        return typedArray.getResourceId(index, defValue);
    }

    public CharSequence[] getTextArray(int index) {
        return typedArray.getTextArray(index);
    }

    public boolean hasValue(int index) {
        return typedArray.hasValue(index);
    }

    /**
     * Returns the array to the framework; this wrapper must not be read afterwards.
     */
    public void recycle() {
        typedArray.recycle();
    }
}
