/*
 * Wraps a Context so that resource and theme lookups go through a replacement Resources object,
 * and reuses one wrapper per base Context. wrap first asks needsWrapping whether to wrap at all.
 * If so, it takes a lock, prunes and searches a static list of weak references, and creates a new
 * wrapper only when no live wrapper exists. Each wrapper builds either VectorEnabledTintResources
 * with its own Theme copied from the base theme, or LegacyResources with no Theme of its own, and
 * the theme and asset getters follow that choice.
 */
package unnamed;

import androidx.appcompat.widget.VectorEnabledTintResources;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 用于兼容对Context相关资源（Resources、Theme）进行操作的包装类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CompatContextWrapper extends ContextWrapper {

    /**
     * Weak references let wrappers be collected once nothing else holds them. The list is created
     * lazily on the first call that needs wrapping and is only touched while holding cacheLock.
     */
    private static ArrayList<WeakReference<CompatContextWrapper>> contextCache;
    private static final Object cacheLock = new Object();

    /**
     * 创建兼容性Context
     *
     * @param context 需要包装的Context对象
     * @return 建议使用该Context来加载资源
     */
    public static Context wrap(@NonNull Context context) {
        if (!needsWrapping(context)) {
            return context;
        }
        // Pruning, lookup and insertion all run under one lock, so concurrent wrap calls for the
        // same Context share a wrapper while it is still reachable.
        synchronized (cacheLock) {
            if (contextCache == null) {
                contextCache = new ArrayList<>();
            } else {
                // 清理已被释放的Context
                for (int i = contextCache.size() - 1; i >= 0; i--) {
                    WeakReference<CompatContextWrapper> ref = contextCache.get(i);
                    if (ref == null || ref.get() == null) {
                        contextCache.remove(i);
                    }
                }
                // 搜索缓存
                for (int i = contextCache.size() - 1; i >= 0; i--) {
                    WeakReference<CompatContextWrapper> ref = contextCache.get(i);
                    CompatContextWrapper wrapper = ref != null ? ref.get() : null;
                    // Matches by identity of the base Context, not by equals.
                    if (wrapper != null && wrapper.getBaseContext() == context) {
                        return wrapper;
                    }
                }
            }
            // Reached when the list was just created or when no live wrapper has this base.
            CompatContextWrapper wrapper = new CompatContextWrapper(context);
            contextCache.add(new WeakReference<>(wrapper));
            return wrapper;
        }
    }

    /**
     * Below API 21 it always wraps unless already wrapped. From API 21 it wraps only when
     * VectorEnabledTintResources.shouldBeUsed().
     */
    private static boolean needsWrapping(@NonNull Context context) {
        // 已经包装过的Context或Resources不再处理
        return !(context instanceof CompatContextWrapper) &&
                !(context.getResources() instanceof LegacyResources) &&
                !(context.getResources() instanceof VectorEnabledTintResources) &&
                (Build.VERSION.SDK_INT < 21 || VectorEnabledTintResources.shouldBeUsed());
    }

    /**
     * compatTheme is null exactly when LegacyResources was chosen, and getTheme and setTheme use
     * that null to fall back to the base Context.
     */
    private final Resources compatResources;
    private final Resources.Theme compatTheme;

    private CompatContextWrapper(@NonNull Context base) {
        super(base);
        if (VectorEnabledTintResources.shouldBeUsed()) {
            compatResources = new VectorEnabledTintResources(this, base.getResources());
            // The new theme starts as a copy of the base theme, so styles already applied to the
            // base carry over; later setTheme calls change only this copy.
            compatTheme = compatResources.newTheme();
            compatTheme.setTo(base.getTheme());
        } else {
            compatResources = new LegacyResources(this, base.getResources());
            compatTheme = null;
        }
    }

    @Override
    public Resources.Theme getTheme() {
        return compatTheme == null ? super.getTheme() : compatTheme;
    }

    @Override
    public void setTheme(int resid) {
        if (compatTheme == null) {
            super.setTheme(resid);
        } else {
            // With force set to true, applyStyle layers the style on the copied theme and
            // overrides attributes that are already set.
            compatTheme.applyStyle(resid, true);
        }
    }

    @Override
    public Resources getResources() {
        return compatResources;
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from the wrapped Resources, so they match what getResources returns.
        return compatResources.getAssets();
    }

}
