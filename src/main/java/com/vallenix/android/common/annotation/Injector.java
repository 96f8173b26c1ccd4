/*
 * Fills fields marked with @ViewId with views found by reflection, looking each id up in an
 * activity, dialog or view. The three public inject overloads differ only in the source type. Each
 * one rethrows any reflection failure as an unchecked RuntimeException.
 */
package com.vallenix.android.common.annotation;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;

import unnamed.ReflectUtils;

public class Injector {
    public static void inject(Object target, Activity activity) {
        try {
            injectView(target, activity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void inject(Object target, Dialog dialog) {
        try {
            injectView(target, dialog);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void inject(Object target, View view) {
        try {
            injectView(target, view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Assigns views found by each field's @ViewId to the annotated fields
    private static void injectView(Object target, Object srcObj) throws Exception {
        // Walks the fields that ReflectUtils.getAllFields returns for the target's runtime class
        // and skips those without @ViewId.
        java.util.List<Field> fields = ReflectUtils.getAllFields(target.getClass());
        for (Field f : fields) {
            ViewId viewId = f.getAnnotation(ViewId.class);
            if (viewId == null) {
                continue;
            }
            View v = null;
            // Each source type is searched with its own findViewById. A source of any other type
            // leaves v null.
            if (srcObj instanceof Activity) {
                v = ((Activity) srcObj).findViewById(viewId.value());
            } else if (srcObj instanceof View) {
                v = ((View) srcObj).findViewById(viewId.value());
            } else if (srcObj instanceof Dialog) {
                v = ((Dialog) srcObj).findViewById(viewId.value());
            }
            // A failed lookup, such as an id that is not in the layout, leaves the field's current
            // value as it is.
            if (v != null) {
                // This lets private fields be written.
                f.setAccessible(true);
                f.set(target, v);
            }
        }
    }
}
