/*
 * Runs the app under Robolectric from its manifest launcher or from a route, follows the screens
 * it opens, and saves the last one. start() picks the first Intent, then loops: each pass builds
 * the named Activity through setup(), idles the main looper for two seconds, and takes the next
 * started intent from that activity or, failing that, the application. The loop ends when no
 * screen was started or after eight screens. The last activity's decor view is then drawn into a
 * PNG and walked by dump() into an indented text tree.
 */
package com.vallenix.android.kyzz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import unnamed.Router;

/**
 * The start command (README): runs the app under Robolectric from its manifest's Application and
 * launcher, follows the screens it opens, and writes the last one's window as screen.png and its
 * view tree as views.txt under -Dstart.out (target/start). With -Dstart.path=/some/route it opens
 * that route instead of the launcher. The app talks to the backend stand-in (stubs/server, Backend).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Backend is started before any activity is built, so the first screen's requests already
        // have a server to reach; its URL is printed for the run's log.
        System.out.println("start: backend stand-in at " + Backend.start().url());
        String path = System.getProperty("start.path", "");
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        Intent next;
        // An empty start.path (the default) means the launcher: the MAIN/LAUNCHER intent is
        // resolved inside the app's own package and pointed at that activity's class.
        if (path.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
            next = main.setClassName(app, launcher.activityInfo.name);
        } else {
            // Router.open gets the application as its context, so the started activity is read
            // from the application's shadow; a false return means the path matched no route.
            if (!Router.getInstance().open(app, path)) {
                throw new IllegalArgumentException("no route for " + path);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity activity = null;
        // The cap of 8 builds at most eight activities, so screens that keep starting one another
        // cannot loop forever.
        for (int step = 0; next != null && step < 8; step++) {
            System.out.println("start: " + next.getComponent().getClassName());
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            // Two seconds of main-looper time let delayed posts, such as a timed hand-off to the
            // next screen, run before the next started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            next = shadowOf(activity).getNextStartedActivity();
            // Some screens start the next one through the application context instead of
            // themselves, so the application's queue is checked second.
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out reports 0 by 0; a 1080 by 1920 bitmap is used
        // instead, so the bitmap always has a size.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter tree = new PrintWriter(new File(out, "views.txt"), "UTF-8")) {
            tree.println(activity.getClass().getName());
            dump(root, "", tree);
        }
        System.out.println("start: wrote " + new File(out, "screen.png") + " and views.txt");
    }

    /**
     * Writes one line per view, depth-first in child order, with each level indented two more
     * spaces. For example, a FrameLayout without an id holding a TextView with id title and text
     * Hi gives "FrameLayout" and then "  TextView #title "Hi"".
     */
    private static void dump(View view, String indent, PrintWriter tree) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only positive ids are named, since View.NO_ID is -1. An id that the view's resources
        // cannot name, such as one from View.generateViewId, throws, and its number is printed
        // instead.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Hidden views stay in the tree with a gone or invisible mark, and their children are
        // still walked below.
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        tree.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", tree);
            }
        }
    }
}
