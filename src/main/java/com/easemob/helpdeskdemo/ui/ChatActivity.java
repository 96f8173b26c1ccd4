/*
 * Hosts a customer-service chat screen reached through the router path, with request parameters
 * injected into fields before anything else reads them. It requires a phone or email. If the chat
 * SDK is started and logged in, it goes straight to loading data; otherwise it registers and logs
 * in on a background task whose outcome reaches the main thread as LOGIN_SUCC or LOGIN_ERROR
 * messages through the handler. Loading resolves the agent name from a mapping key when none was
 * given, then adds the chat fragment with the user, the agent names and optional product info. One
 * progress dialog spans both phases, and onDestroy cancels the tasks, clears the handler and
 * unregisters the logout receiver.
 */
package com.easemob.helpdeskdemo.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.easeuix.ui.EaseChatFragmentX;
import com.easemob.exceptions.EaseMobException;
import com.easemob.helpdeskdemo.DemoHelper;
import com.easemob.helpdeskdemo.R;
import com.easemob.helpdeskdemo.api.GetKefuNameMappingApi;
import com.easemob.helpdeskdemo.logic.EasemobLogic;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Router;
import unnamed.SoftKeyboardAdjuster;
import unnamed.StatusBarUtils2;

@Route({"/kefu/chat"})
public class ChatActivity extends BaseActivity {
    // Message what-codes posted by the login task and dispatched in initHandler.
    private static final int LOGIN_ERROR = 2;
    private static final int LOGIN_SUCC = 1;
    // Allowed values for keyType, sent with kefuNameMappingKey to the mapping API; -1 means no key
    // type.
    public static final int KEY_TYPE_NONE = -1;
    public static final int KEY_TYPE_ID = 0;
    public static final int KEY_TYPE_PREFIX = 1;
    // Request code that onRequestPermissionsResult matches to handle this screen's own permission
    // request.
    private static final int REQUEST_PHONE_PERMISSIONS = 0;

    // Created on the main thread in initHandler and set to null in onDestroy, so login callbacks
    // that arrive after destruction find null and post nothing.
    private Handler handler;
    private BroadcastReceiver receiver;
    private AsyncTask<Void, Integer, Boolean> loginTask;
    private AsyncTask<Void, Integer, Boolean> loadDataTask;
    private ProgressDialog loadingDialog;
    // Set in addChatFragment to kefuName, or "" when it is null, and compared in onNewIntent to
    // decide whether to restart.
    String toChatUsername = "";
    private EasemobLogic.BuglyLogDelegate buglyLog = EasemobLogic.getInstance().getBuglyLogDelegate();

    // Every @RequestParam field is filled by Router.inject in onCreate and holds its default until
    // then.
    @RequestParam
    private String email;
    @RequestParam
    private String phone;
    @RequestParam
    private String userNickname;
    @RequestParam
    private String desc;
    @RequestParam
    private String kefuName;
    @RequestParam
    private String title;
    @RequestParam
    private String price;
    @RequestParam
    private String imgUrl;
    @RequestParam
    private String itemUrl;
    // One of the KEY_TYPE_* values; it is read only when kefuNameMappingKey is used.
    @RequestParam
    private int keyType;
    @RequestParam
    private String kefuNameMappingKey;
    private EaseChatFragmentX chatFragment;
    private User user;
    // Only set from the mapping result in loadData; otherwise it stays null and is passed to the
    // fragment as null.
    private String kefuMenuName;

    private static final String TAG = "ChatActivity";

    // Contact details handed to the chat fragment bundle; Parcelable so they can travel inside a
    // Bundle.
    public static class User implements Parcelable {
        public String account;
        public String phone;
        public String email;
        public String qq;
        public String userNickname;
        public String trueName;
        public String companyName;
        public String description;

        public User() {
        }

        public User(String phone, String email, String userNickname) {
            this.phone = phone;
            this.email = email;
            this.userNickname = userNickname;
        }

        public User(String phone, String email, String qq, String userNickname, String trueName, String companyName, String description) {
            this.phone = phone;
            this.email = email;
            this.qq = qq;
            this.userNickname = userNickname;
            this.trueName = trueName;
            this.companyName = companyName;
            this.description = description;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the read order in the Parcel constructor, since Parcel
            // strings are positional.
            dest.writeString(this.account);
            dest.writeString(this.phone);
            dest.writeString(this.email);
            dest.writeString(this.qq);
            dest.writeString(this.userNickname);
            dest.writeString(this.trueName);
            dest.writeString(this.companyName);
            dest.writeString(this.description);
        }

        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        /**
         * Reads in exactly the writeToParcel order; reordering one side without the other shifts
         * every later field, for example phone would land in account.
         */
        protected User(Parcel in) {
            this.account = in.readString();
            this.phone = in.readString();
            this.email = in.readString();
            this.qq = in.readString();
            this.userNickname = in.readString();
            this.trueName = in.readString();
            this.companyName = in.readString();
            this.description = in.readString();
        }
    }

    // Optional product details shown in the chat; built only when a title is supplied.
    public static class TrackInfo implements Parcelable {
        public String title;
        public String price;
        public String desc;
        public String img_url;
        public String item_url;

        public TrackInfo() {
        }

        public TrackInfo(String title) {
            this.title = title;
        }

        public TrackInfo(String title, String price) {
            this.title = title;
            this.price = price;
        }

        public TrackInfo(String title, String price, String desc, String img_url, String item_url) {
            this.title = title;
            this.price = price;
            this.desc = desc;
            this.img_url = img_url;
            this.item_url = item_url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.price);
            dest.writeString(this.desc);
            dest.writeString(this.img_url);
            dest.writeString(this.item_url);
        }

        public static final Creator<TrackInfo> CREATOR = new Creator<TrackInfo>() {
            @Override
            public TrackInfo createFromParcel(Parcel source) {
                return new TrackInfo(source);
            }

            @Override
            public TrackInfo[] newArray(int size) {
                return new TrackInfo[size];
            }
        };

        protected TrackInfo(Parcel in) {
            this.title = in.readString();
            this.price = in.readString();
            this.desc = in.readString();
            this.img_url = in.readString();
            this.item_url = in.readString();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buglyLog.w(TAG, "onCreate");
        Router.getInstance().inject(this);
        // No account is passed, so account is always null here and the check below passes only
        // when phone or email is non-null.
        user = new User(phone, email, null, userNickname, null, null, desc);
        if(user.account == null && user.phone == null && user.email == null) {
            Toast.makeText(this, "非法调用", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.em_activity_chat);
        if(Build.VERSION.SDK_INT >= 23) {
            SoftKeyboardAdjuster.attach(findViewById(android.R.id.content));
        }
        // The receiver and handler must exist before login starts, because the login callbacks
        // post to the handler.
        initBroadcastReceiver();
        initHandler();
        buglyLog.d(TAG, "isEasemobStarted:" + EasemobLogic.getInstance().isEasemobStarted());
        // Both conditions are needed: a started SDK alone is not enough to skip registration and
        // login.
        if(EasemobLogic.getInstance().isEasemobStarted() && EMChat.getInstance().isLoggedIn()){
            loadData();
        }else{
            registerAndLogin();
        }
        // Runs after login or loading has begun, so the permission prompt and the background work
        // proceed at the same time.
        checkPermission();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.transparentStatusBar(getWindow());
        StatusBarUtils2.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        StatusBarUtils2.setStatusBarLightMode(getWindow());
    }

    private void checkPermission() {
        List<String> permissions = new ArrayList<>();
        // Below API 23 nothing is requested here.
        if(Build.VERSION.SDK_INT >= 23) {
            if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if(permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PHONE_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_PERMISSIONS:
                boolean denied = false;
                // Any single denial closes the screen; an empty grantResults array leaves denied
                // false and the screen stays open.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        denied = true;
                    }
                }
                if(denied) {
                    Toast.makeText(this, "您需要开启权限,并重启应用", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initHandler() {
        // Handler(Callback) binds to the looper of the calling thread, the main thread in
        // onCreate, so loadData and loginError run on the UI thread even when posted from SDK
        // callback threads.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case LOGIN_SUCC:
                        loadData();
                        break;
                    case LOGIN_ERROR:
                        loginError();
                        break;
                }
                // Returns true for every what, so unknown codes are consumed silently.
                return true;
            }
        });
    }

    private void registerAndLogin() {
        // The dialog is shown here; the later showLoading in loadData returns early, so the same
        // dialog stays up until fragment loading ends.
        showLoading();
        if(!EasemobLogic.getInstance().isEasemobStarted()) {
            EasemobLogic.getInstance().init(getApplicationContext());
        }
        if(!EMChat.getInstance().isLoggedIn()) {
            // Cancels an earlier login attempt so only one registration and login runs at a time.
            if(loginTask != null) {
                loginTask.cancel(true);
            }
            loginTask = new AsyncTask<Void, Integer, Boolean>() {
                private String account;
                private String password;

                @Override
                protected Boolean doInBackground(Void... params) {
                    account = user.account;
                    if(account == null || account.length() == 0){
                        if (user.email == null || user.email.length() == 0) {
                            account = user.phone;
                        }else{
                            account = user.email.replace("@", "").replace(".", "").replace("_", "").replace("-", "");
                        }
                    }
                    password = "PASSWORD_PLACEHOLDER";
                    try {
                        // 调用sdk注册方法
                        EMChatManager.getInstance().createAccountOnServer(account, password);
                        // After a successful registration the same credentials are used to log in
                        // immediately.
                        login();
                    } catch (final EaseMobException e) {
                        //注册失败，账号已存在时直接登录
                        int errorCode = e.getErrorCode();
                        // Besides this one code, every registration failure is logged and reported
                        // as LOGIN_ERROR without trying to log in.
                        if(-1015 == errorCode) {
                            login();
                        }else{
                            e.printStackTrace();
                            Log.e(TAG, "registerAndLogin onError:" + e.getMessage());
                            buglyLog.e(TAG, "registerAndLogin onError:" + e.getMessage());
                            if(handler != null)
                            handler.sendEmptyMessage(LOGIN_ERROR);
                        }
                    }
                    // Always returns true; the real outcome is reported only through handler
                    // messages, and no onPostExecute consumes this result.
                    return true;
                }

                private void login() {
                    // 调用sdk登陆方法登陆聊天服务器
                    EMChatManager.getInstance().login(account, password, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            //登陆成功，保存用户名密码
                            DemoHelper.getInstance().setCurrentUserName(account);
                            DemoHelper.getInstance().setCurrentPassword(password);
                            // Guard needed because onDestroy nulls the handler while the SDK
                            // callback may still arrive.
                            if(handler != null)
                            handler.sendEmptyMessage(LOGIN_SUCC);
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        @Override
                        public void onError(int code, final String message) {
                            Log.e(TAG, "login onError:" + message);
                            buglyLog.e(TAG, "login onError:" + message);
                            if(handler != null)
                            handler.sendEmptyMessage(LOGIN_ERROR);
                        }
                    });
                }
            };
            loginTask.execute();
        }else{
            loadData();
        }
    }

    private void loginError() {
        // Shows the failure message and closes the screen; there is no retry path.
        Toast.makeText(this, getResources().getString(R.string.is_contact_customer_failure_seconed), Toast.LENGTH_SHORT).show();
        finish();
    }

    private void loadData() {
        showLoading();

        // Cancelling the previous task keeps its onPostExecute from running, so only the latest
        // load adds a fragment.
        if(loadDataTask != null) {
            loadDataTask.cancel(true);
        }

        loadDataTask = new AsyncTask<Void, Integer, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                EMChatManager.getInstance().loadAllConversations();

                // Lookup happens only when no agent name was passed but a mapping key was; on API
                // errors the names stay null and the fragment is still added.
                if(kefuName == null && kefuNameMappingKey != null) {
                    try {
                        GetKefuNameMappingApi.ApiResult result = new GetKefuNameMappingApi(kefuNameMappingKey, keyType).syncCall(null);
                        if(result != null) {
                            kefuName = result.getRobotName();
                            kefuMenuName = result.getKeFuName();
                        }
                    } catch (ApiException e) {
                        e.printStackTrace();
                    } catch (RequestAbortedException e){
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread, so the dialog and fragment transaction
                // are touched from the UI thread.
                hideLoading();
                addChatFragment();
            }
        };
        loadDataTask.execute();
    }

    private void showLoading(){
        // Returning early keeps a second call from stacking another dialog while one is showing.
        if (loadingDialog != null) return;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("正在联系客服");
            loadingDialog.setCanceledOnTouchOutside(false);
            // Clearing the field on dismiss lets the next showLoading build a fresh dialog.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadingDialog = null;
                }
            });
            // Touches outside are blocked, but cancelling with the back key ends the whole screen,
            // which abandons login or loading.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loadingDialog = null;
                    finish();
                }
            });
        }
        loadingDialog.show();
    }

    private void hideLoading(){
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 添加到消息窗口
     */
    private void addChatFragment() {
        // The local variable shadows the field, and the next line copies it into the field that
        // onBackPressed and sendTextMessage use.
        EaseChatFragmentX chatFragment = new ChatFragment();
        this.chatFragment = chatFragment;
        toChatUsername = kefuName != null ? kefuName : "";
        // With an empty or null title no product info is sent, even if price or image fields were
        // given.
        TrackInfo trackInfo = !TextUtils.isEmpty(title) ? new TrackInfo(title, price, desc, imgUrl, itemUrl) : null;
        //传入参数
        chatFragment.setArguments(EaseChatFragmentX.newBundle(user, kefuName, kefuMenuName, trackInfo));
        // The fragment is added into R.id.container from em_activity_chat, which setContentView
        // must have inflated first.
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        buglyLog.w(TAG, "chatFragment added");
    }

    @Override
    public void onResume() {
        super.onResume();
        buglyLog.w(TAG, "onResume");
        // Paired with popActivity in onPause, so DemoHelper tracks this screen only while it is in
        // the foreground.
        DemoHelper.getInstance().pushActivity(this);
        // Local broadcasts announce the resume and ask listeners to treat notification messages as
        // read; the action strings must match the receivers exactly.
        Intent intent = new Intent("ChatAcyivity.onResume");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        Intent readMsgIntent = new Intent("action.readMsgFromNotification");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(readMsgIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        buglyLog.w(TAG, "onPause");
        DemoHelper.getInstance().popActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        buglyLog.w(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        buglyLog.w(TAG, "onDestroy");
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if(loginTask != null) {
            loginTask.cancel(true);
        }
        if(loadDataTask != null) {
            loadDataTask.cancel(true);
        }
        if(handler != null) {
            // Drops any queued LOGIN_SUCC or LOGIN_ERROR so loadData or loginError cannot run on a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        Intent intent = new Intent("ChatActivity.onDestroy");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        // Unregisters the logout receiver registered in initBroadcastReceiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    private void initBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only action.logout is registered, and it closes the chat with a message to the
                // user.
                if(action.equals("action.logout")) {
                    buglyLog.w(TAG, "ACTION_LOGOUT : finish()");
                    Toast.makeText(ChatActivity.this, "你已登出,请重试", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.logout");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The screen is kept only when the new intent targets the same agent; for example, with
        // toChatUsername "" and no kefuName extra, "".equals(null) is false, so the screen
        // finishes and restarts with the new intent.
        if (toChatUsername.equals(intent.getStringExtra("kefuName"))) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the fragment and super is not called, so the activity closes only if
        // the fragment closes it, and does nothing before the fragment is added.
        if(chatFragment != null) {
            chatFragment.onBackPressed();
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    // Forwards to the fragment, so it must only be called after addChatFragment has run.
    public void sendTextMessage(String content) {
        chatFragment.sendTextMessage(content);
    }
}
