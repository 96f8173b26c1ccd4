package com.vallenix.android.probe;

import android.content.Intent;
import com.vallenix.android.kyzz.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CampsPkProbe {
    static String[] paths() throws Exception { return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/campspk_paths.txt"))).split("\n"); }

    android.app.Activity last;
    @Test
    public void probe() throws Exception {
        Screens.signIn();
        for (String p : paths()) {
            if (p.isEmpty()) continue;
            try {
                if (p.startsWith("class:")) {
                    Intent i = new Intent(RuntimeEnvironment.getApplication(), Class.forName(p.substring(6)));
                    last = Screens.start(i);
                } else {
                    last = Screens.open(p);
                }
                android.app.Activity a = last;
                for (int k = 0; k < 60 && !a.isFinishing(); k++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(100); }
                android.view.View tv = a.findViewById(unnamed.R.id.title_bar_title);
                Intent nx = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
                System.out.println("PROBE OK " + p + " finishing=" + a.isFinishing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + " title=" + (tv instanceof android.widget.TextView ? ((android.widget.TextView) tv).getText() : "-") + " next=" + (nx == null ? null : nx.getComponent().getShortClassName() + " " + nx.getExtras()));
                org.robolectric.shadows.ShadowToast.reset();
            } catch (Throwable t) {
                System.out.println("PROBE FAIL " + p + " : " + t);
                Throwable c = t;
                while (c.getCause() != null && c.getCause() != c) c = c.getCause();
                if (c != t) System.out.println("   cause: " + c);
                StackTraceElement[] st = c.getStackTrace();
                for (int k = 0; k < Math.min(12, st.length); k++) System.out.println("     at " + st[k]);
            }
        }
    }
}
