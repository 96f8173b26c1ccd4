package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;

import java.lang.ref.WeakReference;

/**
 * Resources of a wrapped context where vector drawables can't be inflated through the theme:
 * drawables the compat drawable manager knows (vectors, tinted appcompat drawables) come from it,
 * the rest from the base resources.
 */
public class LegacyResources extends Resources {
    private final WeakReference<Context> contextRef;
    private final Resources base;
    private boolean loading;

    @SuppressWarnings("deprecation")
    public LegacyResources(Context context, Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.contextRef = new WeakReference<>(context);
        this.base = base;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Drawable getDrawable(int id) throws NotFoundException {
        Context context = contextRef.get();
        // The manager reads drawables back through these resources; the flag keeps that call
        // from coming here again.
        if (context == null || loading) {
            return base.getDrawable(id);
        }
        loading = true;
        try {
            return AppCompatDrawableManager.get().getDrawable(context, id);
        } finally {
            loading = false;
        }
    }
}
