package com.vallenix.android.kyzz;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Host shadows that let a TabActivity (home) draw its real tabs: Robolectric's own TabHost shadows keep tab specs
 * without views, and its ActivityThread cannot start a LocalActivityManager's embedded activities. With these, TabHost,
 * TabSpec and TabActivity run their own code, and each tab's activity is started by Robolectric and its window
 * handed to the tab host. Use: {@code @Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class,
 * RealTabs.Tabs.class, RealTabs.Embedded.class})}.
 */
public final class RealTabs {
    private RealTabs() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivity {
    }

    @Implements(LocalActivityManager.class)
    public static class Embedded {
        private final Map<String, Activity> activities = new HashMap<>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            Activity activity = activities.get(id);
            if (activity == null) {
                try {
                    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(cls, intent).create().start().resume().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                activities.put(id, activity);
            }
            current = activity;
            return activity.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return activities.get(id);
        }
    }
}
