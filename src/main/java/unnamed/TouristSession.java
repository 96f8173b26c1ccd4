/*
 * Tracks what a tourist account does and gates it with prompts. A local broadcast receiver keeps
 * per-user counters in "business.common.pref" for submitted questions, "feed.home.refresh" and
 * "pk.random.enter", and a static limits table maps each counted action to a Limit.
 * checkLimitWithCallback compares a counter with its Limit and shows either a register-or-login
 * dialog or a cancelable login prompt. The tourist token is stored in the same preferences, and a
 * logged-in user plus a non-empty token is what makes the session a tourist one.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.apache.commons.lang3.StringUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.CloseableActionDialog;
import com.vallenix.android.common.activity.FbActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客 session
 */
public class TouristSession {

    private static volatile TouristSession instance;
    private TouristSession() {
        
    }
    
    /**
     * Lazy singleton; the field is volatile so that the double-checked lock publishes a fully
     * built object.
     */
    public static TouristSession getInstance() {
        if (instance == null) {
            synchronized (TouristSession.class) {
                if (instance == null) {

                    instance = new TouristSession();
                }
            }
        }
        return instance;
    }
    
    /**
     * Each call registers another receiver with the application context's LocalBroadcastManager,
     * and none is unregistered here. Two calls would therefore count every broadcast twice.
     */
    public void registerActionReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AppInitializer.getInstance().getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("feed.home.refresh");
        intentFilter.addAction("question.submit.succ");
        intentFilter.addAction("pk.random.enter");
        intentFilter.addAction("report.destroy");
        broadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "question.submit.succ":
                        // Submissions are counted per exercise type, so type 1 bumps
                        // "question.submit.succ_1". A missing extra counts as type 0.
                        int exerciseType = intent.getIntExtra("question.exercise.type", 0);
                        
                        incrementCounter("business.common.pref", 
                                counterKey(String.format("%s_%s", "question.submit.succ", exerciseType)));
                        break;
                    case "feed.home.refresh":
                    case "pk.random.enter":
                        incrementCounter("business.common.pref", 
                                counterKey(intent.getAction()));
                        break;
                    case "report.destroy":
                        exerciseType = intent.getIntExtra("question.exercise.type", 0);
                        // A finished report first checks the limit for its own exercise type. Only
                        // if that shows no dialog does it fall back to the type 0 limit, so at
                        // most one dialog appears.
                        FbActivity topActivity = ActivityStack.getInstance().getCurrentActivity();
                        if(UserSession.getInstance().isTouristLoggedIn()) {
                            boolean limitReached = checkLimit(
                                    topActivity, String.format("%s_%s", "question.submit.succ", exerciseType));
                            if (!limitReached) {
                                TouristSession.getInstance().checkLimit(topActivity,
                                        String.format("%s_%s", "question.submit.succ", 0));
                            }
                        }
                        break;

                }
            }
        }, intentFilter);
    }
    
    /**
     * True only for a logged-in user who holds a non-empty tourist token. onLogin clears the
     * token, so after a normal login this returns false.
     */
    public boolean hasTouristAccount() {
        return UserSession.getInstance().isLoggedIn() && !StringUtils.isEmpty(getTouristToken());
    }
    
    public void clearTouristToken() {
        setTouristToken("");
    }
    
    public String getTouristToken() {
        return PrefHelper.getValue("business.common.pref", "tourist.token", "");
    }
    
    public void setTouristToken(String touristToken) {
        PrefHelper.putValue("business.common.pref", "tourist.token", touristToken);
    }

    public boolean checkLimit(FbActivity activity, String postAction) {
        return checkLimitWithCallback(activity, postAction, null);
    }

    /**
     * Returns true when it showed a dialog; non-tourist sessions and actions without a Limit pass
     * with false. Above max the tourist dialog appears. Otherwise an inclusive Limit prompts login
     * for min <= count <= max, and a plain one for count > min. For "question.submit.succ_1" (1,
     * 5, inclusive), a count of 0 passes, 1 to 5 prompt login, and 6 and up show the tourist
     * dialog. For "feed.home.refresh" (3, MAX_VALUE), an int count can never exceed max, so 4 and
     * up only ever prompt login.
     */
    public boolean checkLimitWithCallback(FbActivity activity, String postAction, final BaseDialog.DialogCallback callback) {
        if(!hasTouristAccount()) {
            return false;
        }

        if (!limits.containsKey(postAction)) {
            return false;
        }
        final int count = PrefHelper.getValue("business.common.pref", counterKey(postAction), 0);
        Limit limit = limits.get(postAction);

        if(count > limit.max) {
            showTouristDialog(activity, false);
            return true;
        }

        if(limit.inclusive) {
            if(count >= limits.get(postAction).min && count <= limit.max) {
                showLoginDialog(activity, callback);
                return true;
            }
        } else {
            if (count > limits.get(postAction).min) {
                showLoginDialog(activity, callback);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only the upper bound and shows nothing. It is true just when the stored count is
     * above max, under the same tourist and table conditions as checkLimitWithCallback.
     */
    public boolean isOverLimit(String postAction) {
        if (!hasTouristAccount()) {
            return false;
        }

        if (!limits.containsKey(postAction)) {
            return false;
        }
        final int count = PrefHelper.getValue("business.common.pref", counterKey(postAction), 0);
        Limit limit = limits.get(postAction);

        if(count > limit.max) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A missing counter starts from 0, so the first event stores 1.
     */
    private void incrementCounter(String prefName, String key) {
        int counter = PrefHelper.getValue(prefName, key, 0);
        counter++;
        PrefHelper.putValue(prefName, key, counter);
    }

    /**
     * The key includes the current user id, so each tourist account counts separately. User 42
     * with action "pk.random.enter" gives "tourist.counter_42_pk.random.enter", and with no user
     * the id formats as "null".
     */
    private String counterKey(String postAction) {
        return String.format("%s_%s_%s", "tourist.counter", UserSession.getInstance().getNullableUserId(), postAction);
    }
    
    /**
     * Keyed by the same action strings the receiver counts; actions with no entry are never gated.
     */
    private static Map<String, Limit> limits = new HashMap<>();

    static {
        limits.put("feed.home.refresh", new Limit(3, Integer.MAX_VALUE));
        limits.put(String.format("%s_%s", "question.submit.succ", 0), new Limit(30, 50, true));
        limits.put(String.format("%s_%s", "question.submit.succ", 1), new Limit(1, 5, true));
        limits.put(String.format("%s_%s", "question.submit.succ", 2), new Limit(1, 5, true));
        limits.put(String.format("%s_%s", "question.submit.succ", 13), new Limit(1, 2, true));
        limits.put(String.format("%s_%s", "question.submit.succ", 14), new Limit(1, 2, true));
        limits.put(String.format("%s_%s", "question.submit.succ", 20), new Limit(1, 5, true));
        limits.put("pk.random.enter", new Limit(1, 5, true));
    }
    
    /**
     * A count range. Above max always means the tourist dialog; inclusive decides whether a count
     * equal to min already prompts login or only counts above min do.
     */
    static class Limit {
        int min;
        int max;
        boolean inclusive = false;
        public Limit(int min, int max) {
            this.min = min;
            this.max = max;
        }
        public Limit(int min, int max, boolean inclusive) {
            this.min = min;
            this.max = max;
            this.inclusive = inclusive;
        }
    }

    public static void showTouristPrompt(FbActivity activity) {
        showTouristDialog(activity, false);
    }
    
    /**
     * Logs a stat event, then shows a dialog that cannot be cancelled. Register opens the mobile
     * registration route carrying the current tourist token, and login opens the login path. The
     * close button finishes the activity only when finish is true, and checkLimitWithCallback
     * passes false.
     */
    public static void showTouristDialog(final FbActivity activity, final boolean finish) {
        StatLogger.logEvent(10030003L);
        new CloseableActionDialog.CloseableDialogBuilder(activity)
                .setManager(activity.getDialogManager())
                .setMessage("体验完整功能\n请注册或登录示例学堂账号")
                .setPositiveText("注册")
                .setNegativeText("登录")
                .setCancelable(false)
                .setListener(new AlertDialog.ButtonListener() {

                    @Override
                    public void onPositiveClick() {
                        Router.getInstance().open(activity, new RouteRequest.Builder()
                                .setUrl("/register/mobile")
                                .addParam("touristToken", TouristSession.getInstance().getTouristToken())
                                .build());
                    }

                    @Override
                    public void onNegativeClick() {
                        Router.getInstance().openPath(activity, "/login?backToLoginRegister=false");
                    }

                    @Override
                    public void onCancelClick() {
                        if(finish) {
                            activity.finish();
                        }
                    }
                })
                .build().show();
    }

    public static void showLoginPrompt(FbActivity activity) {
        showLoginDialog(activity, null);
    }

    /**
     * Same two buttons as the tourist dialog, but this one is cancelable. Closing it forwards to
     * the given callback when one is supplied, which is how checkLimitWithCallback callers learn
     * the prompt was dismissed.
     */
    public static void showLoginDialog(final FbActivity activity
            , final BaseDialog.DialogCallback dialogCallback) {
        StatLogger.logEvent(10030004L);
        new CloseableActionDialog.CloseableDialogBuilder(activity)
                .setManager(activity.getDialogManager())
                .setMessage("以防练习和阅读数据丢失，请立即登录示例学堂账号。登录后，你还将获得个性化推荐题目和内容服务哦～")
                .setPositiveText("注册")
                .setNegativeText("登录")
                .setCancelable(true)
                .setListener(new AlertDialog.ButtonListener() {

                    @Override
                    public void onPositiveClick() {
                        Router.getInstance().open(activity, new RouteRequest.Builder()
                                .setUrl("/register/mobile")
                                .addParam("touristToken", TouristSession.getInstance().getTouristToken())
                                .build());
                    }

                    @Override
                    public void onNegativeClick() {
                        Router.getInstance().openPath(activity, "/login?backToLoginRegister=false");
                    }

                    @Override
                    public void onCancelClick() {
                        if(dialogCallback != null) {
                            dialogCallback.onCancelClick();
                        }
                    }
                })
                .build().show();
    }



}
