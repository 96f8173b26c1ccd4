package probe;

import android.app.Activity;
import android.content.Intent;
import com.vallenix.android.kyzz.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    static String only = System.getProperty("probe.only", "");

    void tryPath(String p) {
        if (!only.isEmpty() && !p.contains(only)) return;
        try {
            Activity a = Screens.open(p);
            System.out.println("PROBE OK " + p + " -> " + a.getClass().getName() + dump(a));
        } catch (Throwable t) {
            report(p, t);
        }
    }

    void tryIntent(String cls, Object... extras) {
        if (!only.isEmpty() && !cls.contains(only)) return;
        try {
            Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), cls);
            for (int k = 0; k < extras.length; k += 2) {
                Object v = extras[k + 1];
                if (v instanceof String) i.putExtra((String) extras[k], (String) v);
                else if (v instanceof Long) i.putExtra((String) extras[k], (Long) v);
                else if (v instanceof Integer) i.putExtra((String) extras[k], (Integer) v);
                else if (v instanceof Boolean) i.putExtra((String) extras[k], (Boolean) v);
                else if (v instanceof java.io.Serializable) i.putExtra((String) extras[k], (java.io.Serializable) v);
            }
            Activity a = Screens.start(i);
            System.out.println("PROBE OK " + cls + dump(a));
        } catch (Throwable t) {
            report(cls, t);
        }
    }

    static String dump(Activity a) {
        StringBuilder sb = new StringBuilder("\n   finishing=" + a.isFinishing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.content.Intent n = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        if (n != null) sb.append(" next=" + n);
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        sb.append("\n   texts=" + texts);
        return sb.toString();
    }
    static void collect(android.view.View v, java.util.List<String> out) {
        if (out.size() > 8) return;
        if (v instanceof android.widget.TextView && v.isShown()) {
            CharSequence t = ((android.widget.TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    static void report(String what, Throwable t) {
        Throwable r = t;
        while (r.getCause() != null && r.getCause() != r) r = r.getCause();
        StringBuilder sb = new StringBuilder("PROBE FAIL " + what + " :: " + r + "\n");
        int n = 0;
        for (StackTraceElement e : r.getStackTrace()) {
            if (e.getClassName().startsWith("com.vallenix") || e.getClassName().startsWith("unnamed") || e.getClassName().startsWith("com.tencent") || n < 3) {
                sb.append("    at ").append(e).append("\n");
                if (++n > 14) break;
            }
        }
        System.out.println(sb);
    }

    @Test
    public void all() {
        Screens.signIn();
        String[] paths = {
            "/kaoyan/episode/calendar", "/download/lecture", "/download/material",
            "/kaoyan/episode/comment/edit/3", "/kaoyan/episode/comment/list/3",
            "/kaoyan/lecture/1/episodeset/episode/list", "/kaoyan/lecture/1/episodeset/list",
            "/kaoyan/episode/favorite/list", "/my/history/episode/list", "/kaoyan/lecture/1/episode/list",
            "/kaoyan/lecture/mine", "/kaoyan/lecture/route/1", "/lecture/search/mine", "/lecture/offline/user/info",
            "/kaoyan/teacher/episode/list", "/kaoyan/lecture/detail/1", "/kaoyan/lecturespus/detail/1",
            "/kaoyan/lecture/comment/1", "/kaoyan/lecture/set/1/list", "/lecture/search",
            "/user/address/edit", "/user/address/list", "/kaoyan/lecture/pay/1", "/kaoyan/lecture/1/smallclass/agreement",
            "/kaoyan/points/pay/1", "/pay/coupons/select", "/pay/coupons", "/pay/orders/detail", "/pay/orders",
            "/member/center/1", "/systemClass/rights/1",
            "/im/chat?identify=5&typeOrdinal=2",
        };
        for (String p : paths) tryPath(p);
        tryIntent("com.vallenix.android.ke.activity.EpisodeJoinQQGroupHelpActivity", "qq.number", "12345");
        tryIntent("com.vallenix.android.ke.activity.LectureHiddenActivity", "kePrefix", "kaoyan", "keCourseShortName", "ky");
        tryIntent("com.vallenix.android.ke.activity.PcCodeActivity", "code.pc", "kaoyan");
        tryIntent("com.vallenix.android.ke.home.LectureAllActivity");
        tryIntent("com.vallenix.android.im.timchat.ui.GroupFileListActivity", "groupId", "5", "lectureId", -1L);
        tryIntent("com.vallenix.android.im.timchat.ui.GroupListActivity", "type", "Public");
        tryIntent("com.vallenix.android.im.timchat.ui.GroupManageMessageActivity");
        tryIntent("com.vallenix.android.im.timchat.ui.GroupMemberActivity", "id", "5", "type", "", "isNeedSetChosenResult", true);
        tryIntent("com.vallenix.android.im.timchat.ui.GroupProfileActivity", "identify", "5", "unreadNoticeCount", 0);
        tryIntent("com.vallenix.android.im.timchat.ui.SearchGroupActivity");
        tryIntent("com.vallenix.android.im.timchat.ui.UrlImageViewActivity", "url", "http://x/a.png", "cover_color", 0, "rotatable", true, "savable", true);
        tryIntent("com.vallenix.android.im.timchat.ui.VideoActivity", "path", "/sdcard/a.mp4");
    }
}
