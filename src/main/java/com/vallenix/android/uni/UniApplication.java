/*
 * Bootstraps the app process as a Tinker application-like object: it installs MultiDex and Tinker
 * when the base context attaches, then onCreate wires networking, JSON, crash reporting, logging,
 * the database, statistics, customer service, IM, the live puzzle module, theme and UBB rendering,
 * in an order where later steps read what earlier ones set. Beyond a few utility calls, this setup
 * runs only in the main process. A local broadcast receiver reacts to app events such as
 * welcome-page load, logout and purchase, and the welcome-page event starts a one-shot delayed
 * init of push, ad caching, downloads and sharing. NetworkConfigCallback gives the HTTP layer URL
 * parameters, cookies, error handling and tourist prompts, and RetrofitConfigWrapper forwards the
 * same behaviour to Retrofit.
 */
package com.vallenix.android.uni;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.easemob.helpdeskdemo.logic.EasemobLogic;
import com.easemob.helpdeskdemo.statistics.MobclickAgent;
import com.easemob.helpdeskdemo.statistics.Statistics;
import com.easemob.helpdeskdemo.utils.CourseSetAgent;
import com.easemob.helpdeskdemo.utils.CourseSetManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.base.util.Share;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.essay.feature.question.activity.ImageActivity;
import com.vallenix.android.module.home.tiku.TikuHomeActivity;
import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.question.common.data.NoteAccessary;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.uni.fragment.dialog.RateGuideFragment;
import com.live.puzzle.R;
import com.live.puzzle.common.LiveDelegate;
import com.live.puzzle.common.YuanLive;
import com.live.puzzle.utils.ShareUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ProcessUtils;
import unnamed.CookieStore;
import unnamed.TouristSession;
import unnamed.UserSession;
import unnamed.CourseSetManager2;
import unnamed.PushRegistrar;
import unnamed.CourseManager;
import unnamed.QuizManager;
import unnamed.EnvironmentInfo;
import unnamed.ActivityStack;
import unnamed.HasCategoryId;
import unnamed.RuntimeProvider;
import unnamed.AppPreferences;
import unnamed.BitmapLoader;
import unnamed.LogUtils;
import unnamed.DensityUtil;
import unnamed.ImManager;
import unnamed.JsonUtils;
import unnamed.PinLectureRequest;
import unnamed.DownloadController;
import unnamed.AliLogUploader;
import unnamed.LogContext;
import unnamed.TrackLogUploader;
import unnamed.NetworkManager;
import unnamed.LifecyclePage;
import unnamed.SyncCallable;
import unnamed.NetworkListenerAdapter;
import unnamed.RetrofitManager;
import unnamed.Router;
import unnamed.BitmapCallback;
import unnamed.UniAppConfig;
import unnamed.AppInitializer3;
import unnamed.LoginErrorHandler;
import unnamed.ApiUrls;
import unnamed.ExerciseApiUrls;
import unnamed.DataMigrator;
import unnamed.UserSessionManager;
import unnamed.DatabaseManager;
import unnamed.AlarmScheduler;
import unnamed.ForecastReportCache;
import unnamed.ForecastNavigator;
import unnamed.MkdsNavigator;
import unnamed.MkdsBriefReportStore;
import unnamed.UmengStatistics;
import unnamed.LogoutReceiverManager;
import unnamed.FormulaImagePreloader;
import unnamed.CourseVersionSync;
import unnamed.AdLauncherCache;
import unnamed.RemoteConfigCache;
import unnamed.ActivityRouter;
import unnamed.YuantikuDbHelper;
import unnamed.RxErrorHandler;
import unnamed.PrefHelper;
import unnamed.AlarmController;
import org.apache.commons.lang3.StringUtils;
import unnamed.HttpResponse;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import unnamed.ResponseParser;

public class UniApplication extends DefaultApplicationLike {
    private static final String LOG_TAG = UniApplication.class.getSimpleName();
    /**
     * Seconds that delayInit waits before running push registration, ad image caching, download
     * resuming and the share refresh on its background thread.
     */
    private static final int DELAY_INIT_SECONDS = 10;
    /**
     * Sent as the "kav" query parameter by NetworkConfigCallback.transformUrl on every request
     * URL.
     */
    public static final int KE_API_VERSION = 12;
    /**
     * Sent as the "av" query parameter by NetworkConfigCallback.transformUrl on every request URL.
     */
    public static final int TI_API_VERSION = 33;

    /**
     * Guards delayInit so its scheduled work runs at most once per process, even if the
     * welcome-page broadcast arrives again.
     */
    private boolean initialized = false;
    /**
     * Hashed device ids compared against EnvironmentInfo's hashed id in initBugly; a match marks
     * the device as a development device for Bugly.
     */
    private Set<String> developmentDevices = new HashSet<String>() {
        {
            add("iMA89UYZP0tmuEaOrBLQ0g==");
            add("T5AY5z48xra1001Q05czVQ==");
        }
    };

    /**
     * Handed to EasemobLogic in initEasemob so customer-service links can open either the course
     * comments page or a plain web page.
     */
    private static EasemobLogic.ActivitySwitchDelegate activitySwitchDelegate = new EasemobLogic.ActivitySwitchDelegate() {
        @Override
        public void toLectureDetail(Context context, String link) {
            // "http?" matches "htt" or "http" and "https?" matches "http" or "https", so links
            // with either scheme followed by the lecture path and a numeric id pass; the second
            // test accepts the same path with no scheme.
            String reg = "^(http?|https?)://ke.example/gwy/lectures/\\d+";
            if (link.matches(reg) || link.matches("ke.example/gwy/lectures/\\d+")) {
                link = link.replace("ke.example/gwy/lectures/", "");
                link = link.replace("http://", "");
                link = link.replace("https://", "");
                long lectureId = Long.valueOf(link);
                ActivityRouter.openCourseComments(context, lectureId, "customerService");
            } else {
                // Any link that fails both patterns is shown in the in-app web page with an empty
                // title.
                ActivityRouter.openWebPage(context,"", link);
            }
        }
    };



    /**
     * Routes EasemobLogic's log calls at each level to the matching BuglyLog method, so
     * customer-service logs end up in Bugly's crash logs; it is attached in initEasemob.
     */
    private static EasemobLogic.BuglyLogDelegate buglyLogDelegate = new EasemobLogic.BuglyLogDelegate() {
        @Override
        public void v(String tag, String content) {
            BuglyLog.v(tag, content);
        }

        @Override
        public void d(String tag, String content) {
            BuglyLog.d(tag, content);
        }

        @Override
        public void i(String tag, String content) {
            BuglyLog.i(tag, content);
        }

        @Override
        public void w(String tag, String content) {
            BuglyLog.w(tag, content);
        }

        @Override
        public void e(String tag, String content) {
            BuglyLog.e(tag, content);
        }


    };

    /**
     * Registered with LocalBroadcastManager at the end of onCreate, so it only sees in-process
     * broadcasts for the seven actions added to the filter there.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("page.welcom.load.start".equals(intent.getAction())) {
                // The welcome-page load start is what triggers the one-shot delayed background
                // init.
                delayInit();
            } else if ("video.count".equals(intent.getAction())) {
                RateGuideFragment.removeVideoPlayCount();
            } else if ("question.submit.succ".equals(intent.getAction())) {
                RateGuideFragment.removeQuestionSuccCount();
            } else if ("label.version.change".equals(intent.getAction())) {
                // A label version change invalidates both cached report sets so they are reloaded
                // for the new version.
                MkdsBriefReportStore.getInstance().clearBriefReports();
                ForecastReportCache.getInstance().clearCache();
            } else if ("user.logout".equals(intent.getAction())) {
                // On logout the session manager is told first, then the highlight color falls back
                // to blue and Xiaomi push is unregistered so this device stops getting pushes for
                // the old account.
                UserSessionManager.getInstance3().onUserLogout();
                AppPreferences.getInstance().setLastTimeHighlightColor(
                        UbbSelectorPair.HighlightColor.BLUE.value());
                MiPushClient.unregisterPush(ActivityStack.getInstance().getApplication().getApplicationContext());
            } else if ("app.enter".equals(intent.getAction())) {
                // On app entry, pinned-lecture ids saved locally are sent to the server and
                // removed from preferences.
                reportLocalPinnedLectures();
            } else if (TextUtils.equals("buy.success", intent.getAction())) {
                AlarmController.setBuySuccess(true);
            }
        }
    };

    /**
     * Passes Tinker's launch flags, start times and result intent straight through to
     * DefaultApplicationLike.
     */
    public UniApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
            long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        // MultiDex is installed before Tinker so classes in secondary dex files can be loaded when
        // Tinker starts.
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @Override
    public void onCreate() {
        // initForSDK24 and Utils.init run in every process; everything after the main-process
        // check runs only in the main process.
        super.onCreate();
        initForSDK24();
        Utils.init(getApplication());
        if (!ProcessUtils.isMainProcess()) {
            return;
        }

        // The order matters: initHttpClient must run before initRetrofit because
        // RetrofitConfigWrapper reads NetworkManager's listener when it is built, and
        // initJsonMapper registers deserializers before initRetrofit passes JsonUtils' Gson to
        // Retrofit.
        RxErrorHandler.installRxErrorHandler();
        initHttpClient();
        initJsonMapper();
        initRetrofit();
        LoginErrorHandler.init();
        LoginErrorHandler.getInstance().setApplication(getApplication());
        UserSessionManager.init();
        AppInitializer3.initApp(getApplication());
        QuizManager.getInstance().registerQuizChangeReceiver();
        // Bugly is set up before the logger and database so crashes in the following init steps
        // can be reported.
        initBugly();
        initLogger();
        initDb();
        // Migration runs right after initDb so later steps see migrated data.
        DataMigrator.getInstance().migrate();
        initStatistics();
        UmengStatistics.getInstance().trackEvent(getApplication(), "fb_app_start");
        initEasemob();
        initRemoteConfig();
        initIM();
        initPuzzle();
        initTheme();
        initUbb();

        // The receiver is registered after every init step has run, so its handlers can rely on
        // the managers set up above.
        IntentFilter filter = new IntentFilter("page.welcom.load.start");
        filter.addAction("question.submit.succ");
        filter.addAction("video.count");
        filter.addAction("label.version.change");
        filter.addAction("user.logout");
        filter.addAction("app.enter");
        filter.addAction("buy.success");
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(receiver, filter);

        // Alarms are rescheduled on each main-process start.
        AlarmScheduler.getInstance().rescheduleAll();

        // The router is initialized last.
        Router.getInstance().init(getApplication());
    }


    private void initForSDK24() {
        // Only on API 18 and up is a VM policy built and installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    private void initTheme() {
        ThemePlugin.getInstance().setTheme(ThemePlugin.THEME.DAY);
    }

    private void initUbb() {
        // Registers one shared image processor for every UbbView; all three callbacks resolve
        // paths against the current course id read at call time.
        UbbView.ImageProcessorHolder.getInstance().setImageProcessor(
                new UbbView.ImageProcessor() {
                    @Override
                    public void onImageTap(String url) {
                        url = ExerciseApiUrls.getImagesUrl(CourseManager.getInstance()
                                .getCurrentCourseId(), url);
                        // Opens a full-screen ImageActivity for the tapped image from whichever
                        // FbActivity is on top of the activity stack.
                        FbActivity activity = ActivityStack.getInstance().getCurrentActivity();
                        Intent intent = new Intent(activity, ImageActivity.class);
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void loadImage(String url, int width, int height, final BitmapCallback callback) {
                        url = ExerciseApiUrls.getImagesUrl(CourseManager.getInstance()
                                .getCurrentCourseId(), url);
                        // Size hints are added as query parameters. For example a course image url
                        // "u" at 200 by 100 becomes "u?width=200&height=100", so different sizes
                        // are cached under different keys.
                        url = String.format("%s?width=%d&height=%d", url, width, height);
                        RuntimeProvider.getInstance().getSessionStore().getBitmapAsync(url, true,
                                        new BitmapLoader.BitmapCallback() {
                                            @Override
                                            public void onLoaded(Bitmap bitmap) {
                                                callback.onBitmapReady(bitmap);
                                            }

                                            @Override
                                            public void onNotFound() {
                                                // When the bitmap is not found the callback only
                                                // gets onStart, never onBitmapReady.
                                                callback.onStart();
                                            }
                                        }
                                );
                    }

                    @Override
                    public void loadFormula(String formula, int width, int height, final BitmapCallback callback) {
                        // Formulas are turned into an image URL built from the course id, the
                        // formula text and the width only; the height is not used in the URL.
                        formula = FormulaImagePreloader.buildFormulaUrlForPrefix(CourseManager
                                .getInstance().getCurrentCourseId(), formula, width);
                        RuntimeProvider.getInstance().getSessionStore().getBitmapAsync(formula, true,
                                new BitmapLoader.BitmapCallback() {
                                    @Override
                                    public void onLoaded(Bitmap bitmap) {
                                        callback.onBitmapReady(bitmap);
                                    }

                                    @Override
                                    public void onNotFound() {
                                        callback.onStart();
                                    }
                                });
                    }
                });
    }

    protected void initHttpClient() {
        // Installs NetworkConfigCallback as NetworkManager's listener; RetrofitConfigWrapper later
        // reads it back as its delegate.
        NetworkManager.getInstance().setListener(new NetworkConfigCallback());
    }

    protected void initRetrofit() {
        // The wrapper is built here, so it captures whatever listener NetworkManager holds now,
        // which is the one set in initHttpClient.
        RetrofitManager.getInstance().setListener(new RetrofitConfigWrapper());
        RetrofitManager.getInstance().setGson(JsonUtils.getGson());
    }

    private void initStatistics() {
        // UmengStatistics is created and given the application context before onCreate tracks
        // "fb_app_start" with it.
        UmengStatistics.init();
        UmengStatistics.getInstance().setContext(getApplication());
    }

    private void initJsonMapper() {
        // Custom deserializers for answers, accessories and note accessories are registered so
        // Gson can parse these types.
        JsonUtils.registerDeserializer(Answer.class, new Answer.AnswerDeserializer());
        JsonUtils.registerDeserializer(Accessory.class, new Accessory.AccessoryDeserializer());
        JsonUtils.registerDeserializer(NoteAccessary.class, new NoteAccessary.NoteAccessaryDeserializer());
    }

    private void initEasemob() {
        // EasemobLogic's statistics events are forwarded to UmengStatistics, with or without a
        // parameter map.
        MobclickAgent mobclickAgent = new MobclickAgent(new Statistics() {
            @Override
            public void onEvent(Context context, String eventId) {
                UmengStatistics.getInstance().trackEvent(context, eventId);
            }

            @Override
            public void onEvent(Context context, String eventId, HashMap<String, String> map) {
                UmengStatistics.getInstance().trackEventWithParams(context, eventId, map);
            }
        });
        EasemobLogic.getInstance().setMobclickAgent(mobclickAgent);
        activitySwitchDelegate.delegate(EasemobLogic.getInstance());
        buglyLogDelegate.delegate(EasemobLogic.getInstance());

        // EasemobLogic gets the current course prefix from CourseSetManager2 each time it asks, so
        // a course-set switch is seen without re-registering.
        CourseSetAgent courseSetAgent = new CourseSetAgent(new CourseSetManager() {
            @Override
            public String getCurrentTrumanPrefix() {
                return CourseSetManager2.getInstance().getCoursePrefix();
            }
        });
        EasemobLogic.getInstance().setCourseSetAgent(courseSetAgent);

    }

    private void initDb() {
        // Calling getInstance creates the database manager before the db helper is initialized
        // with the application.
        DatabaseManager.getInstance();
        YuantikuDbHelper.init(getApplication());
    }

    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(
                ActivityStack.getInstance().getApplication());
        strategy.setAppChannel(FbAppConfig.getInstance().getChannel());
        strategy.setAppVersion("6.1.0");
        // 设置自动检查更新的间隔
        Beta.upgradeCheckPeriod = 1*60*60*1000;
        // 设置只允许在首页有升级弹窗
        Beta.canShowUpgradeActs.add(TikuHomeActivity.class);
        // A device counts as a development device if its hashed id is in developmentDevices or the
        // app is in debug mode; the same flag is passed to Bugly.init.
        boolean isDevelopmentDevice = developmentDevices.contains(EnvironmentInfo.getInstance().getHashedDeviceId())
                || UniAppConfig.getUniAppConfig().isDebugMode();
        Bugly.setIsDevelopmentDevice(getApplication(), isDevelopmentDevice);
        Bugly.init(ActivityStack.getInstance().getApplication(),
                "YOUR_BUGLY_APP_ID", isDevelopmentDevice, strategy);
        // The current account is set right away, and the receiver below sets it again after each
        // "action.account.login" broadcast.
        setBuglyUserId();
        IntentFilter logoutFilter = new IntentFilter("action.account.login");
        LocalBroadcastManager.getInstance(ActivityStack.getInstance().getApplication())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        setBuglyUserId();
                    }
                }, logoutFilter);
        try {
            // Loads Bugly's native library; if that throws, the device model and OS release are
            // logged and the throwable is reported as a caught exception instead of crashing.
            System.loadLibrary("Bugly");
        } catch (Throwable e) {
            BuglyLog.e("Device", String.format("model:%s, release:%s",
                    Build.MODEL, Build.VERSION.RELEASE));
            CrashReport.postCatchedException(e);
        }
    }

    private void initRemoteConfig() {
        // Starts a refresh of the remote config cache during startup.
        RemoteConfigCache.getInstance().refreshConfig();
    }

    private void initPuzzle() {
        // Gives the live puzzle module its hooks into this app: cookies from CookieStore, click
        // statistics, sharing, web pages, loading dialogs and the server root URL.
        YuanLive.getInstance().init(getApplication(), new LiveDelegate() {
            @Override
            public void addCookie(URI uri, Cookie cookie) {
            }

            @Override
            public List<Cookie> getCookie(URI uri) {
                return CookieStore.getInstance().getCookies();
            }

            @Override
            public void statistics(String eventId) {
                UmengStatistics.getInstance().trackClick(eventId);
            }

            @Override
            public String getAvatarUrl(String avatar) {
                return avatar;
            }

            @Override
            public void shareImage(FragmentActivity activity, Bitmap bitmap, ShareUtil.SHARE_MEDIA media) {
                // Each share channel records its own click event and picks the matching Share
                // target; a media value with no case leaves target null.
                Share.ShareTarget target = null;
                switch (media) {
                    case WEIXIN:
                        UmengStatistics.getInstance().trackClick("scholarship-wechat");
                        target = Share.getInstance().getTarget(Share.ShareChannel.WEIXIN);
                        break;
                    case WEIXIN_CIRCLE:
                        UmengStatistics.getInstance().trackClick("scholarship-pyquan");
                        target = Share.getInstance().getTarget(Share.ShareChannel.WEIXIN_TIMELINE);
                        break;
                    case QQ:
                        UmengStatistics.getInstance().trackClick("scholarship-qq");
                        target = Share.getInstance().getTarget(Share.ShareChannel.QQ);
                        break;
                    case SINA:
                        UmengStatistics.getInstance().trackClick("scholarship-weibo");
                        target = Share.getInstance().getTarget(Share.ShareChannel.WEIBO);
                        break;
                    case QZONE:
                        UmengStatistics.getInstance().trackClick("scholarship-qqkongjian");
                        target = Share.getInstance().getTarget(Share.ShareChannel.QZONE);
                        break;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                try {
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(UserSessionManager.getInstance3().getDataManager()
                                    .save("share://image", bitmap)));
                    // With a target the intent goes to that app's activity directly; with none it
                    // stays implicit.
                    if (target != null) {
                        shareIntent.setClassName(target.packageName, target.activityName);
                    }
                    // NEW_TASK is needed because the share activity is started from the
                    // application context, not from an activity.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(shareIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void initWindow(Window window) {

            }

            @Override
            public void setStatusBarReplacer(Activity activity, View view, boolean fail) {

            }

            @Override
            public void toWebActivity(Activity context, String url) {
                ActivityRouter.openWebPage(context, "", url);
            }

            @Override
            public void handleProgressDialog(Activity activity, boolean isShow) {
                // Only activities that implement LifecyclePage get the loading dialog shown or
                // dismissed; others are ignored.
                if (activity instanceof LifecyclePage) {
                    if (isShow) {
                        ((LifecyclePage) activity).showDialog(BaseActivity.LoadingDataDialog.class);
                    } else {
                        ((LifecyclePage) activity).dismissDialog(BaseActivity.LoadingDataDialog.class);
                    }
                }
            }

            @Override
            public String getSolarRootUrl() {
                // The puzzle server root is the test host unless the app config is online.
                if (!UniAppConfig.getUniAppConfig().isOnline()) {
                    return "http://livepuzzle-test.example/";
                } else {
                    return "http://livepuzzle.example/";
                }
            }
        });
    }

    private void initIM() {
        // IM starts right away only for a logged-in user; for others it waits for the login
        // broadcast.
        if (UserSession.getInstance().isLoggedIn()) {
            doInitIM();
        }
        // Each "action.account.login" broadcast calls doInitIM again, so IM is re-initialized for
        // the user who just logged in.
        IntentFilter logoutFilter = new IntentFilter("action.account.login");
        LocalBroadcastManager.getInstance(ActivityStack.getInstance().getApplication())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        doInitIM();
                    }
                }, logoutFilter);
    }

    private void doInitIM() {
        // Starts ImManager with the value 100, an activity provider, navigation callbacks, empty
        // chat and session listeners, and a user id provider.
        ImManager.getInstance().init(getApplication(), 100,
                new ImManager.ActivityProvider() {
                    @Override
                    public FragmentActivity getActivity() {
                        // Dialogs IM needs are shown on the activity that LoginErrorHandler tracks
                        // as current.
                        return LoginErrorHandler.getInstance().getCurrentActivity();
                    }
                }, new ImManager.ImNavigator() {
                    @Override
                    public void openChat(Context context, String title, String customerId) {
                        ActivityRouter.openWebPage(context, title, customerId);
                    }

                    @Override
                    public void openGroup(Context context, long lectureId, String from) {
                        String prefix = CourseSetManager2.getInstance().getCoursePrefix();
                        // Builds a route from the course prefix. For example prefix "gwy", lecture
                        // 42 and from "im" open "/gwy/lecture/route/42?from=im".
                        Router.getInstance().open(context, String.format("/%s/lecture/route/%s?from=%s", prefix, lectureId, from));
                    }

                    @Override
                    public void openGroupDetail(Context context, long lectureId, String from) {
                        ActivityRouter.openLessonPage(context,
                                CourseSetManager2.getInstance().getCoursePrefix(),
                                lectureId, from, true);
                    }

                    @Override
                    public void openPage(Context context, String pageId) {
                        MkdsNavigator.openListNewTask(context, pageId);
                    }

                    @Override
                    public void openPageDetail(Context context, String reportId) {
                        ForecastNavigator.openForecastListNewTask(context, reportId);
                    }
                }, new ImManager.ChatListener() {
                }, new ImManager.SessionListener() {
                }, new ImManager.UserIdProvider() {
                    @Override
                    public String getUserId() {
                        // The numeric user id is read at call time and sent as a string, so it
                        // follows login changes.
                        return String.valueOf(UserSession.getInstance().getUserId());
                    }
                });
    }

    private void delayInit() {
        // The flag is set before scheduling so a second broadcast cannot queue the work twice.
        if (initialized) {
            return;
        }
        initialized = true;
        // A single-thread scheduler runs the work once after DELAY_INIT_SECONDS, off the main
        // thread.
        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                initXiaomiPush();
                cacheAdImages();
                resumeDownloads();
                Share.getInstance().refresh();
            }

            private void cacheAdImages() {
                AdLauncherCache.getInstance().cacheAdImages();
            }

            private void resumeDownloads() {
                DownloadController.resumeAll();
            }
        }, DELAY_INIT_SECONDS, TimeUnit.SECONDS);
        // shutdown stops new tasks but, by the executor's default policy, the already scheduled
        // delayed task still runs, after which the thread ends.
        executorService.shutdown();
    }


    private void setBuglyUserId() {
        // Only a non-null, non-empty account replaces Bugly's user id, so an empty account leaves
        // the earlier id in place.
        String id = UserSession.getInstance().getUserAccount();
        if (id != null && !id.isEmpty()) {
            CrashReport.setUserId(id);
        }
    }

    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    return info.processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }


    private void reportLocalPinnedLectures() {
        // The key pattern has the form "stickToTop.lecture.ids.v2_<community>_<userId>", and group
        // 1 captures the community. For example, with user id 123, the key
        // "stickToTop.lecture.ids.v2_gwy_123" yields the community "gwy". find() is used, so the
        // pattern may start anywhere inside a key but must reach its end.
        String keySyncedString = "stickToTop.lecture.ids.v2_(.*)_" + UserSession.getInstance().getUserId() + "$";
        Pattern pattern = Pattern.compile(keySyncedString);
        // Every key in "host.common.pref" is checked; keys that don't match the current user's
        // pattern or hold an empty value are skipped.
        Map<String, ?> keys = PrefHelper.getAll("host.common.pref");
        for (String key : keys.keySet()) {
            Matcher matcher = pattern.matcher(key);
            if (!matcher.find()) {
                continue;
            }
            String listString = PrefHelper.getString("host.common.pref", key, "");
            if (StringUtils.isEmpty(listString)) {
                continue;
            }
            // The stored value is a comma-separated list of lecture ids. For example "5,9" sends
            // one PinLectureRequest for 5 and one for 9, both under the matched community.
            String[] list = listString.split(",");
            String community = matcher.group(1);
            for (String s : list) {
                // Each id is parsed with Long.parseLong, so a non-numeric entry throws and stops
                // the loop before the key is removed.
                new PinLectureRequest(community, Long.parseLong(s)).call(null);
            }
            // The key is removed only after all its ids have been sent, so a failed pass leaves it
            // for the next app entry.
            PrefHelper.remove("host.common.pref", key);

        }
    }

    private void initLogger() {
        // Sets fixed app name and version plus OS level, channel and model, which the log
        // uploaders use as context.
        LogContext.getInstance()
                .setAppName("kaoyan")
                .setAppVersion("6.1.0")
                .setAndroidVersion("" + Build.VERSION.SDK_INT)
                .setChannel(FbAppConfig.getInstance().getChannel())
                .setDeviceModel(android.os.Build.MODEL);
        // Both uploaders are enabled only when the app config is online.
        AliLogUploader.getInstance().setEnable(UniAppConfig.getUniAppConfig().isOnline());
        TrackLogUploader.getInstance().setEnable(UniAppConfig.getUniAppConfig().isOnline());

        if (UserSession.getInstance().isLoggedIn()) {
            LogContext.getInstance().setUserId(UserSession.getInstance().getUserId());
        }

        // The logger's user id follows login and logout: it is set from the session on
        // "action.account.login" and reset to 0 on "user.logout".
        IntentFilter logoutFilter = new IntentFilter("action.account.login");
        logoutFilter.addAction("user.logout");
        LocalBroadcastManager.getInstance(ActivityStack.getInstance().getApplication())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if ("action.account.login".equals(intent.getAction())) {
                            LogContext.getInstance().setUserId(UserSession.getInstance().getUserId());
                        } else if ("user.logout".equals(intent.getAction())) {
                            LogContext.getInstance().setUserId(0L);
                        }
                    }
                }, logoutFilter);
    }

    private void initXiaomiPush() {
        // Push is only registered when shouldInit confirms this is the main process.
        if (!shouldInit()) {
            return;
        }
        // After registering with Xiaomi push, the logout receiver and the app's push registrar are
        // set up.
        MiPushClient.registerPush(getApplication(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        LogoutReceiverManager.getInstance().registerLogoutReceiver(getApplication());
        PushRegistrar.getInstance().register(getApplication());

    }

    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplication().getPackageName();
        int myPid = android.os.Process.myPid();
        // Returns true only if some running process has this pid and is named exactly after the
        // package, which is the main process; other processes of the app get false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is NetworkManager's config: it builds request URLs, stores cookies, reacts to tourist force
     * headers and HTTP errors, and posts UI work to the activity stack.
     */
    public class NetworkConfigCallback implements NetworkManager.NetworkConfig {
        protected NetworkConfigCallback() {
        }

        @Override
        public boolean isDebugMode() {
            return EnvironmentInfo.getInstance().isNetworkConnected();
        }

        /**
         * Generates a url for HTTP request.
         */
        @Override
        public String transformUrl(String url) {
            // Gathers version, OS level, channel, API prefix and hashed device id for the common
            // query string.
            String version = FbAppConfig.getInstance().getVersionName();
            int platform = EnvironmentInfo.getInstance().getSdkInt();
            String vendor = FbAppConfig.getInstance().getChannel();
            String app = FbAppConfig.getInstance().getApiPrefix();
            String deviceId = EnvironmentInfo.getInstance().getHashedDeviceId();
            NetworkInfo networkInfo = EnvironmentInfo.getInstance().getActiveNetwork();
            String networkStr = "";
            if (networkInfo != null) {
                networkStr = String.format("%s_%s", networkInfo.getType(), networkInfo.getSubtype());
            }
            String appendix = String.format(
                    "platform=android%d&version=%s&vendor=%s&app=%s&deviceId=%s&av=%s&kav=%s&ua=%s",
                    platform, version, vendor, app, deviceId, TI_API_VERSION,
                    KE_API_VERSION, Build.MODEL);
            url = url.contains("?") ? url + "&" + appendix : url + "?" + appendix;
            return url;
        }

        @Override
        public boolean interceptResponse(Response response) {
            // Force prompts apply only to tourist sessions; any other session gets false.
            if (!UserSession.getInstance().isTouristLoggedIn()) {
                return false;
            }
            int forceType = 0;
            try {
                // A missing header counts as "0"; a non-numeric value is caught and also leaves 0,
                // so no prompt appears.
                forceType = Integer.valueOf(response.header("forcetype", "0"));
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
            if (forceType != 1 && forceType != 2) {
                return false;
            }
            // The prompt is shown only if the top activity exists and is an FbActivity; otherwise
            // the response passes through.
            Activity current = ActivityUtils.getTopActivity();
            if (current == null) {
                return false;
            }
            if (!(current instanceof FbActivity)) {
                return false;
            }
            FbActivity activity = (FbActivity) current;
            final int type = forceType;
            activity.runOnUiThread(() -> showForceUpdate(type, activity));
            // The prompt is shown whatever the status, but the response is taken over only when it
            // is not 2xx. For example forcetype 2 with status 401 shows the tourist dialog and
            // returns true, while forcetype 1 with 200 shows the login prompt and returns false.
            return !(response.code() >= 200 && response.code() < 300);
        }

        private void showForceUpdate(int forceType, FbActivity activity) {
            // Type 2 opens the tourist dialog and type 1 the login prompt.
            if (2 == forceType) {
                TouristSession.showTouristDialog(activity, true);
            } else {
                TouristSession.showLoginPrompt(activity);
            }
        }

        @Override
        public void onResponse(SyncCallable callable, Response response, Object ret) {
            // Only APIs that carry a category id have their response checked for a course version
            // change.
            if (callable instanceof HasCategoryId) {
                CourseVersionSync.getInstance().checkVersion((AbstractApi) callable, response);
            }
        }

        @Override
        public void clearSession() {
            // Work is posted to the activity stack so the tip is shown on an activity.
            ActivityStack.getInstance().postToActivity(new Runnable() {
                @Override
                public void run() {
                    ActivityStack.getInstance().showNetworkUnavailableTip();
                }
            });

        }

        @Override
        public void refreshSession() {
            ActivityStack.getInstance().postToActivity(new Runnable() {
                @Override
                public void run() {
                    ActivityStack.getInstance().showLoadFailedNetworkTip();
                }
            });
        }

        @Override
        public boolean handleHttpError(final HttpStatusException e) {
            // Status 519 shows a toast and returns true; any other status is posted to the
            // activity stack's handler and returns false.
            if (e.getStatusCode() == 519) {
                // The default text is the server_maintain string; a non-blank "message" field in
                // the parsed response body replaces it.
                String message = ActivityStack.getInstance().getApplication().getString(
                        R.string.server_maintain);
                try {
                    HttpResponse response = ResponseParser.parseResponse(e.getResponse());
                    if (response.hasField("message") && !StringUtils.isBlank(response.getField("message"))) {
                        message = response.getField("message");
                    }
                } catch (Throwable t) {
                    // A body that cannot be parsed is only logged, and the default message is
                    // kept.
                    LogUtils.warn(this, t);
                }
                DensityUtil.showToast(message);
                return true;
            }
            ActivityStack.getInstance().postToActivity(new Runnable() {
                @Override
                public void run() {
                    ActivityStack.getInstance().handleHttpError(e);
                }
            });
            return false;
        }

        @Override
        public void runOnMain(Runnable runnable) {
            ActivityStack.getInstance().postToMain(runnable);
        }

        @Override
        public String getCacheDirPath() {
            return ActivityStack.getInstance().getApplication().getCacheDir().getPath();
        }

        @Override
        public void setUserId(final String userId) {
            ActivityStack.getInstance().postToActivity(new Runnable() {
                @Override
                public void run() {
                    // The user id is handed to the activity stack's onAction on its thread.
                    ActivityStack.getInstance().onAction(userId);
                }
            });
        }

        @Override
        public boolean isTrustedHost(String url) {
            // Whether a URL counts as an app host is decided by ApiUrls.
            return ApiUrls.isAppHost(url);
        }

        @Override
        public List<Cookie> loadCookies() {
            return CookieStore.getInstance().getCookies();
        }

        @Override
        public void saveCookies(List<Cookie> cookies) {
            // Cookies are saved into CookieStore one at a time, in list order.
            for (Cookie cookie : cookies) {
                CookieStore.getInstance().saveCookie(cookie);
            }
        }

        @Override
        public void configureClient(OkHttpClient.Builder builder) {
        }

        @Override
        public boolean shouldRetry(SyncCallable callable) {
            // Calls are never retried through this config.
            return false;
        }
    }

    /**
     * Hands Retrofit the same behaviour as the HTTP client by forwarding nine methods to
     * NetworkManager's listener; any method not overridden here falls back to
     * NetworkListenerAdapter.
     */
    public class RetrofitConfigWrapper extends NetworkListenerAdapter {
        /**
         * Read once when the wrapper is constructed, so it is the listener NetworkManager held at
         * that moment; setting a new listener later does not change it.
         */
        NetworkManager.NetworkConfig delegate = NetworkManager.getInstance().getListener();

        protected RetrofitConfigWrapper() {
        }

        @Override
        public boolean isDebugMode() {
            return delegate.isDebugMode();
        }

        @Override
        public String transformUrl(String url) {
            return delegate.transformUrl(url);
        }

        @Override
        public boolean isTrustedHost(String host) {
            return delegate.isTrustedHost(host);
        }

        @Override
        public List<Cookie> loadCookies() {
            return delegate.loadCookies();
        }

        @Override
        public void saveCookies(List<Cookie> cookies) {
            delegate.saveCookies(cookies);
        }

        @Override
        public void clearSession() {
            delegate.clearSession();
        }

        @Override
        public boolean handleHttpError(HttpStatusException e) {
            return delegate.handleHttpError(e);
        }

        @Override
        public void runOnMain(Runnable runnable) {
            delegate.runOnMain(runnable);
        }

        @Override
        public String getCacheDirPath() {
            return delegate.getCacheDirPath();
        }
    }
}
