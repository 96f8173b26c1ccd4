/*
 * Singleton that connects the IM SDK to the host app and drives login, logout and the page to open
 * after login. init stores the host callbacks, sets up offline push, SDK logging, user and
 * connection listeners and group custom tags, then either fetches an identity from the server or
 * logs in with the stored one, and finally listens for logout broadcasts and for dispatcher and
 * group observers. CurrentUser holds the identifier and signature shared by every path;
 * loginInProgress keeps ImLogin.login from being called again until onSuccess, onError or logout
 * clears it. loginAndOpen records a pending page that onSuccess, or the branch that skips login,
 * opens. init must run before any method that uses the application, navigator or providers.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.im.presentation.event.FriendshipEvent;
import com.vallenix.android.im.presentation.event.GroupEvent;
import com.vallenix.android.im.timchat.api.GetImIdentifyApi;
import com.vallenix.android.im.timchat.ui.ChatActivity;
import com.vallenix.android.im.timchat.ui.ConversationListActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImManager implements TIMCallBack, Observer {
    private static final String TAG = ImManager.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager.
     */
    private static volatile ImManager instance;

    /**
     * Navigation supplied by the host; the open methods below forward to it, so it must be set
     * through init or setNavigator before they are called.
     */
    public interface ImNavigator {
        void openPage(Context context, String pageId);

        void openPageDetail(Context context, String pageId);

        void openChat(Context context, String userId, String userName);

        void openGroup(Context context, long groupId, String groupName);

        void openGroupDetail(Context context, long groupId, String groupName);
    }

    public interface SessionListener {
    }

    public interface ChatListener {
    }

    /**
     * Supplies the host's user id, which getUserId returns and GroupFileDownloader puts into its
     * download directory.
     */
    public interface UserIdProvider {
        String getUserId();
    }

    public interface ActivityProvider {
        FragmentActivity getActivity();
    }

    /**
     * Replaced by the value passed to init.
     */
    private int sdkAppId = 100;
    /**
     * Set just before ImLogin.login and cleared by onSuccess, onError and logout; while it is set,
     * loginWithSig does nothing.
     */
    private AtomicBoolean loginInProgress = new AtomicBoolean(false);

    private Application application;
    private Context context;
    private ImNavigator navigator;
    private SessionListener sessionListener;
    private ChatListener chatListener;
    private UserIdProvider userIdProvider;
    private ActivityProvider activityProvider;
    private BroadcastReceiver logoutReceiver;
    /**
     * -1 means nothing pending; openPendingPage maps 0 to the conversation list, 1 to a group chat
     * and 2 to a one-to-one chat, both with pendingId.
     */
    private int pendingAction = -1;
    private String pendingId = "";

    private ImManager() {
    }

    public static ImManager getInstance() {
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null) {
                    instance = new ImManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application, int sdkAppId, ActivityProvider activityProvider, ImNavigator navigator,
                     ChatListener chatListener, SessionListener sessionListener, UserIdProvider userIdProvider) {
        this.application = application;
        // The context comes from AppRuntime, not from the application argument.
        context = AppRuntime.getInstance().getApplication();
        this.sdkAppId = sdkAppId;

        setActivityProvider(activityProvider);
        setNavigator(navigator);
        setChatListener(chatListener);
        setSessionListener(sessionListener);
        setUserIdProvider(userIdProvider);
        AppForegroundMonitor.register(application);

        // Reads the application field, so it must follow the assignment at the top of init.
        setupOfflinePush();

        // init SDK
        int logLevel = context.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("loglvl",
                4);
        // Log level comes from the "data" preferences under "loglvl", defaulting to 4 when unset.
        ImSdk.init(context, logLevel);
        ImModuleSetup.init(context);
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                AppRuntime.getInstance().sendBroadcastAction("im.logout");
            }

            @Override
            public void onUserSigExpired() {
                logout();
            }
        });
        userConfig.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Log.i(TAG, "onConnected");
            }

            @Override
            public void onDisconnected(int i, String s) {
                Log.i(TAG, "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String s) {
                Log.i(TAG, "onWifiNeedAuth");
            }
        });
        // Each helper adds its listeners to the config, and all of them must run before
        // setUserConfig so the SDK receives them.
        ImLoginObservable.getInstance().init(userConfig);
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        userConfig = ImMessageDispatcher.getInstance().withRevokeListener(userConfig);
        TIMGroupSettings timGroupSettings = new TIMGroupSettings();
        TIMGroupSettings.Options groupInfoOptions = new TIMGroupSettings.Options();
        // Each custom tag named here is requested along with the group info the SDK returns.
        groupInfoOptions.addCustomTag("LectureId");
        groupInfoOptions.addCustomTag("UserPrivilege");
        groupInfoOptions.addCustomTag("ShutUpTime");
        groupInfoOptions.addCustomTag("GroupName");
        groupInfoOptions.addCustomTag("ContentId");
        groupInfoOptions.addCustomTag("ContentType");
        groupInfoOptions.addCustomTag("TrumanCourse");
        groupInfoOptions.addCustomTag("ContentName");
        timGroupSettings.setGroupInfoOptions(groupInfoOptions);
        userConfig.setGroupSettings(timGroupSettings);

        // Applied before any login below, so the listeners are in place when the session starts.
        TIMManager.getInstance().setUserConfig(userConfig);

        // Missing credentials trigger a server fetch; otherwise login happens only when
        // isSigExpired returns true, and nothing happens when it returns false.
        if (StringUtils2.isEmpty(CurrentUser.getInstance().getIdentifier())
                || StringUtils2.isEmpty(CurrentUser.getInstance().getUserSig())) {
            new GetImIdentifyApi(false) {
                @Override
                public void onSuccess(ApiResult data) {
                    super.onSuccess(data);
                    if (data == null) {
                        return;
                    }
                    // Code -2 broadcasts that the identity no longer exists and logs out.
                    if (data.getCode() == -2) {
                        ImManager.getInstance().getApplication().sendBroadcast(new Intent("im.identify.no.more.exist"));
                        ImManager.getInstance().logout();
                        return;
                    }
                    // Needs a code other than -1 and a non-empty signature; an identifier already
                    // saved in ImAccountStore is kept in place of the server's, and only the
                    // signature is refreshed.
                    if (data.getCode() != -1
                            && data.getSignature() != null && !StringUtils2.isEmpty(data.getSignature().getSig())) {
                        String identifier = data.getSignature().getIdentifier();
                        String sig = data.getSignature().getSig();
                        String id = ImAccountStore.getInstance().getSavedIdentifier();
                        if (id == null || id.length() == 0) {
                            saveIdentity(identifier, sig);
                        } else {
                            saveIdentity(id, sig);
                        }
                        ImManager.getInstance().getApplication().sendBroadcast(new Intent("im.identify.obtained"));
                        loginWithSig();
                    }
                }
            }.call(null);
        } else if (!isSigExpired()) {
            loginWithSig();
        }

        // Registered after login has been started, so a logout request arriving earlier is not
        // caught here.
        registerLogoutReceiver();
        ImMessageDispatcher.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
    }

    /**
     * Fetches a fresh identity without opening any page.
     */
    public void resetLogin() {
        identifyThen(false, -1, "");
    }

    private void identifyThen(boolean isOpenPage, int action, String id) {
        identify(() -> {
            ImManager.getInstance().runAfterIdentify(isOpenPage, action, id);
        });
    }

    private void runAfterIdentify(boolean isOpenPage, int action, String id) {
        if (isOpenPage) {
            loginAndOpen(action, id);
        }
    }

    /**
     * Unlike the request in init, this one always stores the server's identifier and does not
     * require a non-empty signature; runnable runs only after the identity is saved.
     */
    public void identify(Runnable runnable) {
        new GetImIdentifyApi() {
            @Override
            public void onSuccess(ApiResult data) {
                super.onSuccess(data);
                if (data.getCode() == -2) {
                    ImManager.getInstance().getApplication().sendBroadcast(new Intent("im.identify.no.more.exist"));
                    ImManager.getInstance().logout();
                    return;
                }
                if (data.getCode() != -1 && data.getSignature() != null) {
                    saveIdentity(data.getSignature().getIdentifier(), data.getSignature().getSig());
                    ImManager.getInstance().getApplication().sendBroadcast(new Intent("im.identify.obtained"));
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        }.call(null);
    }


    /**
     * The pending page is stored first so whichever branch runs can open it. Missing credentials
     * fetch an identity and re-enter this method, which then finds them saved; when isSigExpired
     * returns true it logs in and onSuccess opens the page; otherwise the page opens at once
     * without a login.
     */
    public void loginAndOpen(int action, String id) {
        pendingAction = action;
        pendingId = id;
        if (StringUtils2.isEmpty(CurrentUser.getInstance().getIdentifier())
                || StringUtils2.isEmpty(CurrentUser.getInstance().getUserSig())) {
            identifyThen(true, action, id);
        } else if (!isSigExpired()) {
            loginWithSig();
        } else {
            openPendingPage();
        }
    }

    public void saveIdentity(String identifier, String sig) {
        CurrentUser.getInstance().setIdentifier(identifier);
        CurrentUser.getInstance().setUserSig(sig);
    }

    /**
     * True only when an identifier exists and ImAccountStore does not mark it as logged out;
     * callers log in when this is true.
     */
    public boolean isSigExpired() {
        return CurrentUser.getInstance().getIdentifier() != null
                && ImAccountStore.getInstance().isLoggedOut(CurrentUser.getInstance().getIdentifier()) == false;
    }

    public void loginWithSig() {
        if (!loginInProgress.get()) {
            loginInProgress.set(true);
            ImLogin.login(CurrentUser.getInstance().getIdentifier(), CurrentUser.getInstance().getUserSig(), this);
        }
    }

    /**
     * The flag is cleared at once, before the SDK responds; on failure a toast is shown and user
     * data stays, on success data is cleared and "im.logout" is broadcast.
     */
    public void logout() {
        loginInProgress.set(false);
        ImLogin.logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (context != null) {
                    Toast.makeText(context, context.getResources().getString(AppRes.string.setting_logout_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess() {
                clearUserData();
                AppRuntime.getInstance().sendBroadcastAction("im.logout");
            }
        });
    }

    /**
     * The identifier is marked logged out before it is nulled, since afterwards it can no longer
     * be read.
     */
    private void clearUserData() {
        ImAccountStore.getInstance().setLoggedOut(CurrentUser.getInstance().getIdentifier());
        CurrentUser.getInstance().setIdentifier(null);
        CurrentUser.getInstance().setUserSig(null);
        ImMessageDispatcher.getInstance().reset();
        BlockList.getInstance().clear();
        ConversationInfoCache.getInstance().clear();
        ProfileCache.getInstance().reset();
    }

    private void setupOfflinePush() {
        // Only the main process registers the listener, and a notification is shown only when the
        // group's receive option is ReceiveAndNotify.
        if (MsfSdkUtils.isMainProcess(application)) {
            TIMOfflinePushListener listener = new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        //消息被设置为需要提醒
                        notification.doNotify(context, AppRes.drawable.logo);
                    }
                }
            };
            TIMManager.getInstance().setOfflinePushListener(listener);
        }
    }

    /**
     * Dispatcher updates and group ADD or UPDATE notices broadcast im.message.unread, and a group
     * DEL notice fetches the identity again. For GroupEvent the arg must be a GroupEvent.NotifyCmd.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ImMessageDispatcher) {
            getApplication().sendBroadcast(new Intent("im.message.unread"));
        } else if (o instanceof GroupEvent) {
            GroupEvent.NotifyCmd event = (GroupEvent.NotifyCmd) arg;
            if (event.type.equals(GroupEvent.NotifyType.ADD) || event.type.equals(GroupEvent.NotifyType.UPDATE)) {
                getApplication().sendBroadcast(new Intent("im.message.unread"));
            } else if (event.type == GroupEvent.NotifyType.DEL) {
                resetLogin();
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return context;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    /**
     * Registered with LocalBroadcastManager, so only local "user.logout" broadcasts reach it.
     */
    private void registerLogoutReceiver() {
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("user.logout")) {
                    logout();
                }
            }
        };

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user.logout");
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(logoutReceiver, intentFilter);
    }

    /**
     * Code 6200 shows a timeout toast and 6208 broadcasts "im.logout"; other codes only clear the
     * login flag, which is cleared in every case.
     */
    @Override
    public void onError(int code, String desc) {
        //错误码code和错误描述desc，可用于定位请求失败原因
        switch (code) {
            case 6200:
                // login timeout
                Toast.makeText(getApplication(), getApplication().getString(AppRes.string.login_error_timeout), Toast.LENGTH_SHORT).show();
                break;
            case 6208:
                AppRuntime.getInstance().sendBroadcastAction("im.logout");
                break;
            default:
        }
        loginInProgress.set(false);
    }

    @Override
    public void onSuccess() {
        ImNotifier.getInstance();
        ImMessageDispatcher.getInstance();
        openPendingPage();
        fetchUserProfile();
        ConversationInfoCache.getInstance();
        ProfileCache.getInstance();
        loginInProgress.set(false);
    }

    /**
     * Loads the current user's profile; errors are ignored and only the first non-null result is
     * stored.
     */
    private void fetchUserProfile() {
        if (StringUtils2.isEmpty(CurrentUser.getInstance().getIdentifier())) {
            return;
        }
        List<String> identifiers = new ArrayList<>();
        identifiers.add(CurrentUser.getInstance().getIdentifier());
        TIMFriendshipManager.getInstance().getUsersProfile(identifiers, true,
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> data) {
                        if (!CollectionUtils2.isEmpty(data) && data.get(0) != null) {
                            CurrentUser.getInstance().setProfile(data.get(0));
                        }
                    }
                });
    }

    private void openPendingPage() {
        // Prefers the host's current activity; with the application context instead, Android
        // requires FLAG_ACTIVITY_NEW_TASK to start an activity.
        Context context = getActivity();
        if (context == null) {
            context = getContext();
        }
        switch (pendingAction) {
            case 0:
                Intent intent = new Intent(context, ConversationListActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("type", ConversationListActivity.DEFAULT_TYPE);
                context.startActivity(intent);
                break;
            case 1:
                if (!pendingId.isEmpty()) {
                    ChatActivity.start(context, pendingId, TIMConversationType.Group);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(pendingId)) {
                    ChatActivity.start(context, pendingId, TIMConversationType.C2C);
                }
                break;
            default:
                break;
        }
        // Resetting the action means a pending page opens at most once, although pendingId keeps
        // its value.
        pendingAction = -1;
    }

    public void setSessionListener(SessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void setNavigator(ImNavigator navigator) {
        this.navigator = navigator;
    }

    public void setActivityProvider(ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    /**
     * Delegates to the provider set in init, so it must not be called before that.
     */
    public FragmentActivity getActivity() {
        return activityProvider.getActivity();
    }

    /**
     * Despite its name this overload opens a chat through the navigator's openChat, passing
     * pageName as the user name.
     */
    public void openPage(Context activity, String userId, String pageName) {
        navigator.openChat(activity, userId, pageName);
    }

    public void openGroup(Context activity, long groupId, String groupName) {
        navigator.openGroup(activity, groupId, groupName);
    }

    public void openGroupDetail(Context activity, long groupId, String groupName) {
        navigator.openGroupDetail(activity, groupId, groupName);
    }

    public void openPage(Context activity, String userId) {
        navigator.openPage(activity, userId);
    }

    public void openPageDetail(Context activity, String userId) {
        navigator.openPageDetail(activity, userId);
    }

    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    public void setUserIdProvider(UserIdProvider userIdProvider) {
        this.userIdProvider = userIdProvider;
    }

    public String getUserId() {
        return userIdProvider.getUserId();
    }
}
