/*
 * Wires up app startup. initApp runs a fixed sequence of initializers on the Application and
 * installs callbacks into the lecture, download, plugin, payment, push and share modules. Most
 * callbacks are lambdas or anonymous classes that forward to the private helpers below. Those
 * helpers call singletons such as WebRouter, Router, PayConfig and MemberManager. The
 * download-paper hooks read and write DownloadPaperPdfBean rows through DaoHelper. Plugin URLs
 * pass through QuizSwitcher before a route opens. The class itself holds no static state; only the
 * share callback keeps fields of its own.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.essay.feature.miniJam.EssayMiniJamReportActivity;
import com.vallenix.android.essay.logic.cache.CacheVersion;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.moment.post.detail.PostDetailActivity;
import com.vallenix.android.uni.feature.download.DownloadPaperPdf;
import com.vallenix.android.uni.feature.download.DownloadPaperPdfBean;
import com.vallenix.android.uni.fragment.dialog.PaperPdfTipDialog;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.star.masklibrary.R;

import java.lang.reflect.Type;
import java.sql.SQLException;

public class AppInitializer3 {
    public static void initApp(Application application) {
        PreferenceStore.init(application);
        // UniAppConfig.init reads config.json through AppRuntime's application and rethrows any
        // failure unchecked, so a bad config stops startup here, before any later initializer
        // runs.
        UniAppConfig.init();
        AppInitializer.getInstance().init(application);
        PreferenceMigrator.migrate(application);
        PrefMigration.init(application);
        
        // The filter calls isFeatureEnabled on every check, so lecture visibility follows the
        // remote config cache at the time of asking rather than at startup.
        LectureNavigator.setLectureFilter(() -> isFeatureEnabled());
        LectureNavigator.setFragmentOpener((fm, url) -> shouldHandleFragment(fm, url));
        LectureNavigator.openLecture("tencentYOUR_QQ_APP_ID");
        
        initDownloadPaper();
        CoursePrefMigration.migrate(application);
        PositionTipsMigrator.init(application);
        FavoriteQuizReceiver.getInstance().register(application);
        
        // The quiz receiver and the URL router share one opener, so both send their URL to
        // WebRouter together with a Context.
        FavoriteQuizReceiver.getInstance().setOpener((context, url) -> handleWebUrl(context, url));
        UrlRouter.getInstance().setHandler((context, url) -> handleWebUrl(context, url));
        
        DbInitializer.getInstance().init(application);
        AddressDbInitializer.getInstance().init(application);
        initWechat(application);
        initPush(application);
        initRouter();
        initShare(application);
        InterviewQaInitializer.getInstance().init(application);
        MemberStatusInitializer.registerReceivers(application);
        PrivilegeCache.initPrivilegeCache(application);
        CookieImageLoaders.registerLoaders(application);
        SpeechManager.getInstance().init(application);
    }
    
    private static boolean isFeatureEnabled() {
        return RemoteConfigCache.getInstance().isLectureVisible();
    }
    
    private static boolean shouldHandleFragment(Fragment fragment, String url) {
        return WebRouter.getInstance().handle(fragment, url);
    }
    
    private static boolean handleWebUrl(Context context, String url) {
        return WebRouter.getInstance().handle(context, url);
    }
    
    private static void initDownloadPaper() {
        ExerciseListenerHolder.setListener(new ExerciseListenerHolder.Listener() {
            @Override
            public boolean shouldHandle(String prefix, Exercise exercise) {
                // Looks up the saved record whose id equals the exercise id. A missing row or a
                // SQLException both end in false; otherwise the downloader decides from prefix,
                // paper id and sheet name.
                QueryBuilder<DownloadPaperPdfBean, Integer> queryBuilder =
                        DaoHelper.getDao(DownloadPaperPdfBean.class).queryBuilder();
                DownloadPaperPdfBean paperPdfBean = null;
                try {
                    paperPdfBean = queryBuilder.where().eq("id", exercise.getId()).queryForFirst();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // A null sheet is passed as an empty name so the downloaded check can still run.
                return paperPdfBean != null &&
                        PaperPdfDownloader.getInstance().isDownloaded(prefix,
                                paperPdfBean.getPaperPdf().getId(),
                                exercise.getSheet() == null ? "" : exercise.getSheet().getName());
            }

            // Precondition: exercise.getSheet() must be non-null, because its name is read
            // directly in both the download call and the saved record.
            @Override
            public void onExerciseAction(FragmentDelegate fragmentDelegate, Exercise exercise,
                                         int toastFlag, String prefix) {
                // 下载
                PaperPdfDownloader.getInstance().downloadPaper(prefix, exercise.getId(), exercise.getSheet().getName());
                // 保存
                RuntimeExceptionDao<DownloadPaperPdfBean, Integer> dao = DaoHelper.getDao(DownloadPaperPdfBean.class);
                DownloadPaperPdfBean bean = new DownloadPaperPdfBean();
                // The record holds the exercise id, sheet name, current global version from
                // CourseVersionSync, prefix, toastFlag, the fixed value 3 and the creation time in
                // milliseconds.
                bean.setPaperPdf(new DownloadPaperPdf(exercise.getId(),
                        exercise.getSheet().getName(),
                        CourseVersionSync.getInstance().getCurrentVersion().getGlobalVersion(),
                        prefix,
                        toastFlag,
                        3,
                        System.currentTimeMillis()));
                bean.setCoursePrefix(prefix);

                // The dialog is shown only after the row has been written with createOrUpdate.
                dao.createOrUpdate(bean);
                fragmentDelegate.showDialog(PaperPdfTipDialog.class);
            }
        });
    }
    
    private static void initRouter() {
        // Plugin key-value storage is backed by KvTable, and URLs coming from plugins go to
        // handleUrl.
        PluginRegistry.setStorageAndListener(new PluginRegistry.PluginStorage() {
            @Override
            public <T> T getValue(String key, Type type) {
                return KvTable.getInstance().get(key, type);
            }

            @Override
            public boolean putValue(String key, Object value) {
                return KvTable.getInstance().put(key, value);
            }
        }, (context, url) -> handleUrl(context, url));

        PluginRegistry.setViewHandler(VisibilityActions.getVisibilityAction());
        // isGwyVariant compares two fixed strings that differ, so this check returns false.
        PluginRegistry.setVisibilityCheck(() -> isGwyVariant());
    }
    
    /**
     * Returns false for a null or empty URL. Study-plan URLs open directly. Every other URL first
     * goes through QuizSwitcher with its first path segment and is opened from the callback. Any
     * non-empty URL returns true, even before that switch completes.
     */
    private static boolean handleUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("studyplan/plan")) {
            Router.getInstance().open(context, url);
            return true;
        } else {
            QuizSwitcher.switchQuiz(QuizSwitcher.extractFirstPathSegment(url), n -> handleWebResult(url, context, n));
        }
        return true;
    }

    /**
     * Callback for QuizSwitcher. The switch result n is not used. The URL's from parameter is set
     * to 21, and the rewritten URL is opened with the Context captured in handleUrl.
     */
    private static Boolean handleWebResult(String url, Context context, String n) {
        String resultUrl = UrlParams.replaceParam(url, "from", String.valueOf(21));
        Router.getInstance().open(context, resultUrl);
        return true;
    }
    
    private static boolean isGwyVariant() {
        return TextUtils.equals("kaoyan", "gwy");
    }
    
    private static void initWechat(Application application) {
        PayConfig.getInstance().init(application, "YOUR_WECHAT_APP_ID");
        PayConfig.getInstance().setImageLoader((imageView, url) -> loadImage(imageView, url));

        // A channel counts as enabled only for a current member of that channel, and as visible
        // for anyone who has ever been one.
        PayConfig.getInstance().setChannelChecker(new PayConfig.ChannelChecker() {
            @Override
            public boolean isChannelEnabled(String channel) {
                return MemberManager.getInstance().isMember(channel);
            }

            @Override
            public boolean isChannelVisible(String channel) {
                return MemberManager.getInstance().hasBeenMember(channel);
            }
        });

        // Like isGwyVariant, isGwyWeixinEnabled compares fixed differing strings and returns
        // false.
        PayConfig.getInstance().setWechatChecker(() -> isGwyWeixinEnabled());
    }
    
    /**
     * Loads the thumbnail form of url, as produced by ImageUrls2, into the view with default
     * ImageOptions.
     */
    private static void loadImage(ImageView imageView, String url) {
        ImageLoader.with(imageView)
                .load(ImageUrls2.getThumbnailUrl(url))
                .apply(new ImageOptions().build())
                .into(imageView);
    }
    
    private static boolean isGwyWeixinEnabled() {
        return TextUtils.equals("kaoyan", "gwy");
    }
    
    private static void initPush(Application application) {
        AppConfig config = new AppConfig();
        config.setToken("YOUR_WECHAT_APP_ID");
        // The provider is a lambda, so every call builds a fresh CacheVersion from the course
        // version current at that moment.
        AppInfoService.getInstance().setCacheVersionProvider(() -> buildCacheVersion());
        AppInitializer2.init(application, config);
    }
    
    /**
     * Copies only the global, last-answer and last-commit versions from the course-side
     * CacheVersion into the essay-side type; any other field keeps whatever the new object starts
     * with.
     */
    private static CacheVersion buildCacheVersion() {
        com.vallenix.android.uni.data.CacheVersion source =
                CourseVersionSync.getInstance().getCurrentVersion();
        CacheVersion cacheVersion = new CacheVersion();
        cacheVersion.setGlobalVersion(source.getGlobalVersion());
        cacheVersion.setLastAnswerVersion(source.getLastAnswerVersion());
        cacheVersion.setLastCommitVersion(source.getLastCommitVersion());
        return cacheVersion;
    }
    
    private static void initShare(Application application) {
        ShareHelper.performShare("tencentYOUR_QQ_APP_ID", "YOUR_WECHAT_APP_ID", "YOUR_WEIBO_APP_KEY", R.id.list_item);

        // onPrepareFailed records channel and source screen, and onShareStart reads them. A start
        // event is therefore logged only after onPrepareFailed has stored a matching screen name;
        // while activityName is still null, nothing is logged.
        ShareHelper.setCallback(new ShareCallbackDelegate(InterfaceStubs.create(ShareHandler.ShareCallback.class)) {

            private int channel;
            private String activityName;

            @Override
            public void onPrepareFailed(int channel, String from) {
                super.onPrepareFailed(channel, from);
                activityName = from;
                this.channel = channel;
            }

            @Override
            public void onShareStart(ShareInfo shareInfo) {
                super.onShareStart(shareInfo);
                if (TextUtils.equals(activityName, PostDetailActivity.class.getName())) {
                    // Each screen logs its own event id under its own parameter key, with the
                    // channel name as the value.
                    Statistics2.logEventWithId(30040307, "type", channelName(channel));
                } else if (TextUtils.equals(activityName, EssayMiniJamReportActivity.class.getName())) {
                    Statistics2.logEventWithId(10021207, "way", channelName(channel));
                }
            }

            // Channels missing from ShareChannelMapper.channelNames are reported as unknown.
            private String channelName(int channel) {
                if (ShareChannelMapper.channelNames.containsKey(channel)) {
                    return ShareChannelMapper.channelNames.get(channel);
                }
                return "unknown";
            }
        });
    }
}
