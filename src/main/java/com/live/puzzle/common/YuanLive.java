/*
 * Acts as the module's process-wide entry point. One shared instance holds the host's
 * LiveDelegate, forwards the LiveDelegate calls to it, and sets up toasts, the EasyHttp client and
 * persistence in init. init must run first, because every forwarder except statistics, and the
 * HTTP cookie store, reads the delegate without a null check. getConfig starts the launch
 * sequence: it fetches the app config, stores the chosen hosts and URLs in BaseManager, then calls
 * requestLogin, which reads the API host just stored and, on success, logs the user in and opens
 * MainActivity.
 */
package com.live.puzzle.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.common.activity.FbActivity;
import com.live.puzzle.http.BaseManager;
import com.live.puzzle.http.UserManager;
import com.live.puzzle.model.ConfigData;
import com.live.puzzle.model.LoginData;
import com.live.puzzle.toast.ToastManager;
import com.live.puzzle.ui.MainActivity;
import com.live.puzzle.utils.ShareUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.cookie.CookieManger;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import unnamed.PersistConfig;
import unnamed.PersistManager;
import unnamed.ToastUtils;
import unnamed.TouristLimitManager;
import unnamed.UserSession;

public class YuanLive implements LiveDelegate {

    /**
     * Host implementation that receives all forwarded calls; it stays null until init runs.
     */
    private LiveDelegate delegate;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile YuanLive me;

    private YuanLive() {
    }

    public static YuanLive getInstance() {
        // The first check skips locking once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from creating two instances.
        if (me == null) {
            synchronized (YuanLive.class) {
                if (me == null) {
                    me = new YuanLive();
                }
            }
        }
        return me;
    }

    public void init(@NonNull Application application, @NonNull LiveDelegate delegate) {
        // Stored first, because the cookie callbacks installed by initHttp and every forwarding
        // method read this field.
        this.delegate = delegate;
        //初始化全局配置
        initAppConfigLive(application);
        //初始化EasyHttp
        initHttp(application);
        //初始化持久化
        initPersist(application);
    }

    @Override
    public List<Cookie> getCookie(URI uri) {
        // Requires init to have run; a null delegate here throws NullPointerException.
        return delegate.getCookie(uri);
    }

    @Override
    public void addCookie(URI uri, Cookie cookie) {
        delegate.addCookie(uri, cookie);
    }

    @Override
    public void statistics(String event) {
        // The only forwarder that tolerates a null delegate, so events sent before init are
        // dropped.
        if(null != delegate) {
            delegate.statistics(event);
        }
    }

    @Override
    public void initWindow(Window window) {
        delegate.initWindow(window);
    }

    @Override
    public void setStatusBarReplacer(Activity activity, View view, boolean lightMode) {
        delegate.setStatusBarReplacer(activity, view, lightMode);
    }

    @Override
    public void shareImage(FragmentActivity activity, Bitmap bitmap, ShareUtil.SHARE_MEDIA media) {
        delegate.shareImage(activity, bitmap, media);
    }

    @Override
    public String getAvatarUrl(String avatarPath) {
        return delegate.getAvatarUrl(avatarPath);
    }

    @Override
    public String getSolarRootUrl() {
        return delegate.getSolarRootUrl();
    }

    @Override
    public void toWebActivity(Activity activity, String url) {
        delegate.toWebActivity(activity, url);
    }

    @Override
    public void handleProgressDialog(Activity activity, boolean show) {
        delegate.handleProgressDialog(activity, show);
    }

    /**
     * Takes a weak reference so the pending requests do not keep a closed screen alive; the
     * context may be any Context, and only an Activity gets the progress dialog and error toast.
     */
    public void getConfig(final WeakReference<Context> activityRef) {
        //此状态下只弹出提示，不执行后面的操作
        if(UserSession.getInstance().isTouristLoggedIn()) {
            // When UserSession reports a tourist login, no request is made; a prompt shows only if
            // the context is an FbActivity.
            if (activityRef.get() instanceof FbActivity) {
                TouristLimitManager.showTouristPrompt((FbActivity)activityRef.get());
            }
            return;
        }

        // Computed once before the request; the callbacks still recheck get() because the referent
        // may be collected by the time they run.
        final boolean isActivity = activityRef.get() instanceof Activity;
        if (isActivity)
            handleProgressDialog((Activity) activityRef.get(), true);

        // Config comes from the root URL supplied by the delegate, not from BaseManager's API
        // host, since that host is itself chosen from this response.
        EasyHttp.get("/android/config/app")
                .baseUrl(delegate.getSolarRootUrl())
                .headers("X-Live-Session-Token", BaseManager.getApiToken())
                .execute(new CallBackProxy<ApiResult<ConfigData>, ConfigData>(new SimpleCallBack<ConfigData>() {
                    @Override
                    public void onError(ApiException e) {
                        if (isActivity) {
                            if (activityRef.get() != null) {
                                handleProgressDialog((Activity) activityRef.get(), false);
                                ToastUtils.show(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ConfigData data) {
                        if (isActivity) {
                            if (activityRef.get() != null) {
                                handleProgressDialog((Activity) activityRef.get(), false);
                            }
                        }
                        // A null body ends the sequence here: BaseManager keeps its previous
                        // values and requestLogin is not called.
                        if (data != null) {
                            // Shuffling before taking element 0 makes each client pick a random
                            // entry; for example hosts [a, b, c] may become [c, a, b], so c is
                            // used. Lists that are null are skipped.
                            if (data.getAnswerHosts() != null)
                                Collections.shuffle(data.getAnswerHosts());
                            if (data.getMessageSocketUrls() != null)
                                Collections.shuffle(data.getMessageSocketUrls());
                            if (data.getBarrageSocketUrls() != null)
                                Collections.shuffle(data.getBarrageSocketUrls());
                            if (data.getApiHosts() != null)
                                Collections.shuffle(data.getApiHosts());

                            // Each value is written only when present and non-empty, so a partial
                            // config leaves the earlier BaseManager value in place.
                            if (data.getMessageSocketUrls() != null
                                    && data.getMessageSocketUrls().size() > 0) {
                                BaseManager.setMessageSocketUrl(data.getMessageSocketUrls().get(0));
                            }
                            if (data.getBarrageSocketUrls() != null
                                    && data.getBarrageSocketUrls().size() > 0) {
                                BaseManager.setBarrageSocketUrl(data.getBarrageSocketUrls().get(0));
                            }
                            if (data.getApiHosts() != null && data.getApiHosts().size() > 0)
                                BaseManager.setApiHost(data.getApiHosts().get(0));
                            if (!TextUtils.isEmpty(data.getQrcodeUrl()))
                                BaseManager.setQrcodeUrl(data.getQrcodeUrl());
                            // Zero is treated as not set, so a delay of 0 is never stored through
                            // this path.
                            if (data.getLiveDelay() != 0)
                                BaseManager.setLiveDelay(data.getLiveDelay());
                            String helpUrl = data.getHelpUrl();
                            // Unlike the other values, the help URL is always written: a null or
                            // empty value falls back to the built-in default.
                            if (null == helpUrl || helpUrl.length() == 0) {
                                helpUrl = "https://help.example/live";
                            }
                            BaseManager.setHelpUrl(helpUrl);
                            //执行后续操作
                            requestLogin(activityRef);
                        }
                    }
                }) {
                });
    }

    /**
     * Must run after getConfig has stored the API host, because that host is the base URL of this
     * POST; a failure only shows a toast and nothing is retried.
     */
    private void requestLogin(final WeakReference<Context> activityRef) {
        EasyHttp.post("/android/user/login")
                .baseUrl(BaseManager.getApiHost())
                .headers("X-Live-Session-Token", BaseManager.getApiToken())
                .execute(new CallBackProxy<ApiResult<LoginData>, LoginData>(new SimpleCallBack<LoginData>() {
                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(LoginData data) {
                        if (data != null) {
                            // The user is put into UserManager before MainActivity is started.
                            UserManager.getIns().login(data.getUser());
                            if (activityRef.get() != null) {
                                Intent intent = new Intent(activityRef.get(), MainActivity.class);
                                // NEW_TASK lets startActivity work when the reference holds a
                                // non-Activity context such as the Application.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activityRef.get().startActivity(intent);
                            }
                        }
                    }
                }) {
                });
    }

    private void initPersist(Application application) {
        PersistConfig config = new PersistConfig();
        PersistManager.with(application)
                .config(config)
                .start();
    }

    private void initAppConfigLive(Application application) {
        ToastManager.initConfig();
    }

    /**
     * Configures the shared EasyHttp client once: debug logging, a 60 s read timeout with 6 s
     * write and connect timeouts, no response caching by default, empty common headers and
     * parameters, and a cookie store that hands all cookie storage to the delegate.
     */
    private void initHttp(Application application) {
        //初始化EasyHttp
        EasyHttp.init(application);
        //默认请求头设置
        HttpHeaders headers = new HttpHeaders();
        HttpParams params = new HttpParams();
        EasyHttp.getInstance()
                .debug("EasyHttp", true)
                .setReadTimeOut(60 * 1000)
                .setWriteTimeOut(6 * 1000)
                .setConnectTimeout(6 * 1000)
                .setCacheMode(CacheMode.NO_CACHE)//默认缓存使用NO_CACHE
                .setCacheTime(-1L)//设置最大缓存过期时间
                .setCacheDiskConverter(new SerializableDiskConverter())//缓存转换器使用SerializableDiskConverter
                .setCacheMaxSize(100 * 1024 * 1024)//设置缓存大小为100M
                .setCacheVersion(1)//设置缓存版本
                .addCommonHeaders(headers)//设置全局公共头
                .addCommonParams(params)//设置全局公共参数
                .setCookieStore(new CookieManger(application) {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                        // Each cookie from a response is passed to the delegate together with the
                        // request URI; a null or empty list stores nothing.
                        if (list != null && list.size() > 0) {
                            for (Cookie cookie : list) {
                                delegate.addCookie(url.uri(), cookie);
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Whatever the delegate returns for this URI is what OkHttp attaches to
                        // the outgoing request.
                        return delegate.getCookie(url.uri());
                    }
                });//cookie使用自定义的子类替换父类
    }

}
