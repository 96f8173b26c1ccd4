/*
 * Chooses the animator backing once, when the class is initialised. On API 12 and above, each
 * AnimatorCompat wraps a ValueAnimatorImpl; below that, it wraps a LegacyAnimatorImpl. create()
 * simply delegates to that fixed provider.
 */
package unnamed;

import android.os.Build;

public class AnimatorCompats {

    static final AnimatorCompat.AnimatorProvider provider;

    static {
        if (Build.VERSION.SDK_INT >= 12) {
            provider = new AnimatorCompat.AnimatorProvider() {
                @Override
                public AnimatorCompat create() {
                    return new AnimatorCompat(new ValueAnimatorImpl());
                }
            };
        } else {
            provider = new AnimatorCompat.AnimatorProvider() {
                @Override
                public AnimatorCompat create() {
                    return new AnimatorCompat(new LegacyAnimatorImpl());
                }
            };
        }
    }

    public static AnimatorCompat create() {
        return provider.create();
    }

}
