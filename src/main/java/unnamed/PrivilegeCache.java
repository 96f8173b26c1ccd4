/*
 * Answers privilege questions for a question-bank prefix. hasLocalPrivilege only checks membership
 * state that MemberManager already holds. The deprecated special-user check reads a static
 * per-prefix map that an asynchronous server request fills. That request runs on a cache miss, on
 * each course-change broadcast and once at init. loadQuestionsBought asks the server in one
 * request which of several questions were bought and delivers the map on the main thread.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PrivilegeCache {
    /**
     * Keyed by prefix; an entry appears only after a server response arrives and is overwritten by
     * each later refresh.
     */
    private static Map<String, Boolean> hasLocalPrivilegeCache = new HashMap<>();

    /**
     * 根据本地已获取的会员状态，判断用户是否有特权
     *
     * @param tikuPrefix 题库前缀
     * @return boolean
     */
    public static boolean hasLocalPrivilege(String tikuPrefix) {
        return null != MemberManager.getInstance().getUserMemberState(tikuPrefix);
    }

    /**
     * 是否是特殊题库用户，取缓存的结果，没有缓存时会异步刷新
     */
    @Deprecated
    public static boolean isSpecialTikuUserCached(String tikuPrefix) {
        // A miss starts a refresh but returns false at once, because the answer arrives later;
        // later calls see the stored value.
        if (!hasLocalPrivilegeCache.containsKey(tikuPrefix)) {
            refreshSpecialTikuUser(tikuPrefix);
        }
        return hasLocalPrivilegeCache.containsKey(tikuPrefix) ? hasLocalPrivilegeCache.get(tikuPrefix) : false;
    }

    @Deprecated
    public static void initPrivilegeCache(Application app) {
        // 切换课程时刷新
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without a COURSE_ID extra read as -1 and are ignored.
                int courseId = intent.getIntExtra("COURSE_ID", -1);
                if (courseId < 0) {
                    return;
                }
                String coursePrefix = CourseManager.getInstance().getPrefixById(courseId);
                refreshSpecialTikuUser(coursePrefix);
            }
        }, new IntentFilter("course.changed"));
        // 初始化
        refreshSpecialTikuUser(CourseManager.getInstance().getCurrentPrefix());
    }

    private static void refreshSpecialTikuUser(final String tikuPrefix) {

        // Logged-out users and empty prefixes are skipped and leave no entry, so the cached check
        // keeps returning false for them.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        if (TextUtils.isEmpty(tikuPrefix)) {
            return;
        }
        NetworkCalls.requestAsync(() -> requestSpecialTikuUser(tikuPrefix))
                .subscribe(new ResultObserver(){
                    @Override
                    public void onNext(Object result) {
                        super.onNext(result);
                        // The response is cast to Boolean and stored under the prefix captured
                        // when the request started.
                        hasLocalPrivilegeCache.put(tikuPrefix, (Boolean) result);
                    }
                });
    }

    private static Boolean requestSpecialTikuUser(String tikuPrefix) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("tiku_prefix", tikuPrefix);
        // The format only joins two strings, the version prefix and the endpoint path, so the
        // locale has no effect.
        return NetworkCalls.requestObject(String.format(Locale.getDefault(), "%s%s",
                ServerUrls.getVersionPrefix(), "/privilege_tags/is_special_tiku_user"),
                params, Boolean.class);
    }
    /**
     * Built once when the class loads, whereas the special-user URL is rebuilt on every call.
     */
    private static final String HAS_BOUGHT_URL = ServerUrls.getVersionPrefix() + "/question_privilege/has_bought";

    /**
     * 批量调用用户是否购买过题目权限的接口
     * @param ids 题目id列表
     */
    public static Observable<Map<Integer,Boolean>> loadQuestionsBought(final String prefix,
                                                                     final Integer ...ids){
        // The request runs on the io scheduler and results arrive on the main thread; nothing is
        // sent until the caller subscribes.
        return NetworkCalls.<Map<Integer, Boolean>>requestAsync(() -> requestQuestionsBought(prefix, ids))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Map requestQuestionsBought(String prefix, Integer ids[]) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("tiku_prefix", prefix);
        // Ids are joined with commas, so 3, 7 and 9 are sent as "3,7,9".
        params.addParam("question_ids", StringUtils2.join(ids, ","));
        return NetworkCalls.requestObject(HAS_BOUGHT_URL, params,new TypeToken<Map<Integer,Boolean>>(){}.getType());
    }



}
