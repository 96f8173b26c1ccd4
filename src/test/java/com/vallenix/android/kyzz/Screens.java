package com.vallenix.android.kyzz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.Router;

/** Test helper: opens screens the way the app does (its router, or an intent) once the app has started. */
public final class Screens {
    private Screens() {
    }

    private static int users;

    /** Registers a new user with the backend stand-in and signs them in, as the sign-up screen does. */
    public static User signIn() {
        try {
            return Backend.signUp(String.format("138%08d", ++users), "secret123");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The intent that the router sends for a path, or an AssertionError when no route takes it. */
    public static Intent routed(String path) {
        Application app = RuntimeEnvironment.getApplication();
        if (!Router.getInstance().open(app, path)) {
            throw new AssertionError("no route for " + path);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("the route for " + path + " started nothing");
        }
        return intent;
    }

    /** Opens the screen that the router gives a path, and lets its first second pass. */
    public static Activity open(String path) {
        return start(routed(path));
    }

    /** Creates, starts and resumes the activity that an intent names, and lets its first second pass. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main thread's tasks one at a time until the condition holds (at most 30 s), so that what
     * the condition's task left (the latest toast) is read before later tasks replace it.
     */
    public static void stepUntil(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (main.isIdle()) {
                SystemClock.sleep(10);
            } else {
                main.runOneTask();
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The first text view under the view (or the view itself) that shows exactly the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap on the view: a touch down and up at the point (in the view's own coordinates). */
    public static void tap(View view, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        idle();
    }

    /** Scrolls the view's scroll view to it, as the user does, and returns it. */
    public static View scrolledTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        return view;
    }

    /** Fails unless the view is shown on the screen with a size of its own (some of it inside the window). */
    public static void assertShown(View view) {
        if (view == null) {
            throw new AssertionError("no such view");
        }
        Rect visible = new Rect();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(visible)) {
            throw new AssertionError(view + " is not shown: " + view.getWidth() + "x" + view.getHeight());
        }
    }
}
