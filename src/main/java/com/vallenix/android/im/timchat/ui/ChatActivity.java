/*
 * Runs one chat screen for a one-to-one (C2C) or group conversation on the Tencent IM SDK, and
 * acts as the ChatView that a ChatPresenter calls back into. onCreate reads the intent extras,
 * builds the presenter, list adapter and title bar for the conversation type, then registers the
 * presenter. New, historical, revoked and failed messages arrive through the ChatView callbacks
 * and are merged into the messages list that feeds the ListView. Input actions from ChatInput
 * become message items handed to the presenter's send methods, and picker and preview results
 * return through onActivityResult, keyed by request code. Group state (own role, own silence,
 * unread @-mentions, notices and member feedback dialogs) is fetched asynchronously and kept in
 * fields that later callbacks read.
 */
package com.vallenix.android.im.timchat.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.im.timchat.model.CustomData;
import com.vallenix.android.im.timchat.model.CustomMessage;
import com.vallenix.android.im.timchat.model.ImMessage;
import com.vallenix.android.im.timchat.model.ImUserGroupDetail;
import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.im.timchat.model.UserFeedback;
import com.vallenix.android.im.timchat.ui.customview.AtMeMessageDialog;
import com.vallenix.android.im.timchat.ui.customview.HandleUserAdviceDialog;
import com.vallenix.android.im.timchat.ui.customview.HandleUserLeaveDialog;
import com.vallenix.android.im.timchat.ui.span.CalledMemberSpan;
import com.vallenix.android.im.timchat.utils.FileUtil;
import com.vallenix.android.im.ui.ChatInput;
import com.vallenix.android.im.ui.ListPickerDialog;
import com.vallenix.android.im.ui.VoiceSendingView;
import com.vallenix.android.router.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.DialogButtonClickIntent;
import unnamed.DialogCanceledIntent;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.AppRes;
import unnamed.ImLoginObservable;
import unnamed.ChatPresenter;
import unnamed.ChatView;
import unnamed.MessageAdapter;
import unnamed.ImManager;
import unnamed.FileMessageItem;
import unnamed.ConversationInfoCache;
import unnamed.BroadcastMessage;
import unnamed.GroupListItem;
import unnamed.GroupTipsMessage;
import unnamed.ImageMessage;
import unnamed.ChatMessageItem;
import unnamed.MessageFactory;
import unnamed.SpanTextBuilder;
import unnamed.CurrentUser;
import unnamed.MessageForwarder;
import unnamed.AudioPlayer2;
import unnamed.LinkTextifier;
import unnamed.UserProfiles;
import unnamed.TimeFormatter;
import unnamed.GsonHelper;
import unnamed.VoiceRecorder;
import unnamed.VideoMessageItem;
import unnamed.VoiceMessageItem;
import unnamed.ShutUpOptions;
import unnamed.ArrayUtils;
import unnamed.CollectionUtils2;
import unnamed.StringUtils2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Reachable through the router path as well as through start/createIntent. When the serialized
 * "type" extra is absent, onCreate falls back to a "typeOrdinal" string extra.
 */
@Route("/im/chat")
public class ChatActivity extends BaseActivity implements ChatView {
    /**
     * Created in onCreate once the conversation type is known. It stays null when onCreate returns
     * early for a group the user has left, which is why onDestroy checks it.
     */
    private ChatPresenter chatManager;
    /**
     * Input bar. Its Editable text is the draft saved in onPause and the place where @-mention
     * spans are inserted.
     */
    private ChatInput inputPanel;

    /**
     * File URI handed to the camera as EXTRA_OUTPUT. It is read back in onActivityResult for
     * request code 100, so it must still be set when the camera returns.
     */
    private Uri photoUri;
    private VoiceSendingView voiceSendingView;
    /**
     * One recorder reused for every recording. The stop and cancel paths check isRecording first,
     * so a stop without a matching start is ignored.
     */
    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    /**
     * Backing list of the adapter, oldest first. History is prepended at index 0 and live messages
     * are appended at the end, so context-menu positions index straight into it.
     */
    private List<ChatMessageItem> messages = new ArrayList<>();
    private MessageAdapter messageAdapter;
    private ListView messageList;

    private TIMConversationType conversationType;
    /**
     * Peer user id in C2C or group id in Group. It is used as the conversation id and inside
     * preference keys.
     */
    private String identify;
    /**
     * The group's "ContentType" custom field decoded as a string. It is null in C2C or when the
     * group is not cached. Later checks compare it with "5" to turn off the notice bar and extra
     * input.
     */
    private String contentType;
    /**
     * Own group role, which stays not-member until getSelfInfo succeeds. It decides whether the
     * notice list opens with manager rights.
     */
    private int selfRole = TIMGroupMemberRoleType.ROLE_TYPE_NOT_MEMBER;
    /**
     * Own name card in the group. If it is empty when the notice list is opened, the self
     * profile's nickname, or else its identifier, is fetched and cached here.
     */
    private String selfNameCard;

    /**
     * Nickname from the cached profile of the C2C peer. The title falls back to identify when it
     * is empty, both at start and after the typing indicator times out.
     */
    private String peerNickName;
    private ViewGroup calledLabelContainer; // @我的容器
    private TextView unreadCalledMsgNum;
    /**
     * Unread messages that @-mention the user, loaded with the group detail. Entries leave the
     * list when they scroll into view, when opened from the indicator, or when revoked.
     */
    private List<ImMessage> unreadAtMeMessages;

    // 公告栏容器
    private ViewGroup noticeContainer;
    /**
     * Notice bar views, filled and wired in showNotice.
     */
    private TextView noticeTitle, moreNotice, noticeContent, noticeInfo;
    private TextView confirmButton;// 确认按钮

    /**
     * Target of the next @-mention. It is set from an avatar tap, the member picker or the @-me
     * dialog button, consumed by insertAtMention and cleared after text is sent.
     */
    private String callId, callName; // 呼叫人信息

    /**
     * Opens a plain chat with no origin group and with muting turned off.
     */
    public static void start(Context context, String identify, TIMConversationType type) {
        start(context, identify, type, null, null, false, false);
    }

    public static void start(Context context,
                             String identify,
                             TIMConversationType type,
                             String fromGroupIdentify,
                             String fromGroupName,
                             boolean enableSetQuiet,
                             boolean isSetQuiet) {
        Intent intent = createIntent(context, identify, type, fromGroupIdentify, fromGroupName,
                enableSetQuiet, isSetQuiet);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context,
                                      String identify,
                                      TIMConversationType type) {
        return createIntent(context, identify, type, null, null, false, false);
    }

    /**
     * Packs every launch option into an extra that onCreate reads back, so the keys here must
     * match the getters there.
     */
    public static Intent createIntent(Context context,
                                      String identify,
                                      TIMConversationType type,
                                      String fromGroupIdentify,
                                      String fromGroupName,
                                      boolean enableSetQuiet,
                                      boolean isSetQuiet) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("fromGroupIdentify", fromGroupIdentify);
        intent.putExtra("fromGroupName", fromGroupName);
        intent.putExtra("enableSetQuiet", enableSetQuiet); // 是否可设置禁言
        intent.putExtra("isSetQuiet", isSetQuiet);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Group that this C2C peer was opened from. Together with identify it forms the member-modify
     * parameter used for muting.
     */
    private String fromGroupIdentify;
    private String fromGroupName;
    /**
     * Whether the title bar offers mute and unmute for this C2C peer. In a group chat it is
     * recomputed on each avatar long press and passed to the C2C chat that is opened.
     */
    private boolean enableSetQuiet = false;
    /**
     * Whether the peer is muted in fromGroupIdentify. It flips after a successful mute or unmute
     * and picks the title bar label.
     */
    private boolean isSetQuiet = false;
    /**
     * Built once in setupQuietButton from the origin group and the peer; only its silence value
     * changes between requests.
     */
    private TIMGroupManagerExt.ModifyMemberInfoParam modifyMemberParam;
    /**
     * Own silence as last seen by applySilence. It lets tip rows say "muted" only when entering
     * silence and "unmuted" only when leaving it.
     */
    private boolean isSilenced = false;
    /**
     * Snapshot of the per-user, per-group admin-only filter preference. onResume compares it again
     * to detect a change.
     */
    private boolean isFilterEnabled = false;

    private TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppRes.layout.activity_chat);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        identify = getIntent().getStringExtra("identify");
        conversationType = (TIMConversationType) getIntent().getSerializableExtra("type");
        // No serializable "type" extra, so "typeOrdinal" is matched against each enum ordinal; for
        // example "0" picks the constant whose ordinal() is 0. If nothing matches,
        // conversationType stays null.
        if (conversationType == null) {
            String ordinal = getIntent().getStringExtra("typeOrdinal");
            for (TIMConversationType conversationType : TIMConversationType.values()) {
                if (TextUtils.equals(String.valueOf(conversationType.ordinal()), ordinal)) {
                    this.conversationType = conversationType;
                    break;
                }
            }
        }

        // The cache says the user is no longer in this group. The code shows a toast, hands
        // onKickedFromGroup to ImManager.identify and finishes before any presenter or view is set
        // up.
        if (conversationType == TIMConversationType.Group) {
            if (!ConversationInfoCache.getInstance().isInGroup(identify)) {
                UiHelper.showToast("你已退出群");
                ImManager.getInstance().identify(ChatActivity::onKickedFromGroup);
                finish();
                return;
            }
        }

        fromGroupIdentify = getIntent().getStringExtra("fromGroupIdentify");
        fromGroupName = getIntent().getStringExtra("fromGroupName");
        enableSetQuiet = getIntent().getBooleanExtra("enableSetQuiet", false); // 是否可设置群成员禁言 true 可设置，反之不行
        isSetQuiet = getIntent().getBooleanExtra("isSetQuiet", false); // 是否为禁言状态

        // Read before the presenter is created, so the first history load already uses the filter.
        isFilterEnabled = isMessageFilterEnabled();

        chatManager = new ChatPresenter(this, this, identify, conversationType);

        // Stores the origin group name under a per-peer key, so a later open of the same C2C chat
        // without extras can still show the "from" subtitle (read back in the C2C branch below).
        if (!StringUtils2.isEmpty(fromGroupName)) {
            getSharedPreferences("data", MODE_PRIVATE).edit().putString(peerKey(chatManager.getConversation().getPeer()), fromGroupName).apply();
        }

        inputPanel = (ChatInput) findViewById(AppRes.id.input_panel);
        inputPanel.setChatView(this);
        // Avatar taps and long presses only act in group chats; in C2C both return at once.
        messageAdapter = new MessageAdapter(this, AppRes.layout.item_message, messages, new MessageAdapter.ItemListener() {
            @Override
            public void onAvatarClick(TIMGroupMemberInfo member) {
                if (conversationType != TIMConversationType.Group) {
                    return;
                }
                // @此人
                callId = member.getUser();
                callName = member.getNameCard();
                // A tap mentions the member, with a leading "@" added in front of the name card.
                insertAtMention(true);
            }

            @Override
            public void onAvatarLongClick(TIMGroupMemberInfo member) {
                if (conversationType != TIMConversationType.Group) {
                    return;
                }
                // The decision rests on own role from a fresh getSelfInfo call. On error, muting
                // is turned off and the SDK's error text is shown.
                TIMGroupManagerExt.getInstance().getSelfInfo(identify, new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        handleSelfInfo(((TIMGroupSelfInfo) data));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        enableSetQuiet = false;
                        Toast.makeText(ChatActivity.this, desc, Toast.LENGTH_SHORT).show();
                    }

                    public void handleSelfInfo(TIMGroupSelfInfo selfInfo) {
                        // The rules depend on the SDK app id, and any id other than 100 or 101
                        // makes the long press do nothing. Under 100, a normal member may open a
                        // private chat only with themself, an admin or the owner, and never gets
                        // muting; an admin or owner gets muting only where canManageMember allows.
                        // Under 101, an admin or owner always gets muting and anyone else is
                        // refused.
                        int appId = ImManager.getInstance().getSdkAppId();
                        switch (appId) {
                            case 100:
                                if (selfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_NORMAL) { // 群员、普通成员
                                    enableSetQuiet = false;
                                    if (member.getUser().equals(CurrentUser.getInstance().getIdentifier())
                                            || member.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN
                                            || member.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_OWNER) {
                                        chatWithMember(member);
                                        return;
                                    }
                                    Toast.makeText(ChatActivity.this, "普通用户仅能与管理员私聊", Toast.LENGTH_SHORT).show();
                                } else if (selfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN
                                        || selfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_OWNER) { // 管理员/群主
                                    enableSetQuiet = canManageMember(selfInfo.getRole(), member);
                                    chatWithMember(member);
                                } else {
                                    enableSetQuiet = false;
                                    Toast.makeText(ChatActivity.this, getString(AppRes.string.illegal_operation), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 101:
                                if (selfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN || selfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_OWNER) { // 管理员/群主
                                    enableSetQuiet = true;
                                    chatWithMember(member);
                                } else {
                                    enableSetQuiet = false;
                                    Toast.makeText(ChatActivity.this, getString(AppRes.string.illegal_operation), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });

        messageList = (ListView) findViewById(AppRes.id.list);
        messageList.setAdapter(messageAdapter);
        // Normal transcript mode scrolls to new rows only when the list already shows its last
        // row.
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // A press anywhere on the list collapses the input panel. Returning false lets the list
        // still scroll and handle clicks.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    inputPanel.setInputMode(ChatInput.InputMode.NONE);
                }
                return false;
            }
        });

        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // When scrolling stops with row 0 at the top, older history is loaded, anchored on
                // the oldest held message, or with a null anchor when the list is empty.
                if (i == SCROLL_STATE_IDLE) {
                    if (firstVisibleItem == 0) {
                        chatManager.loadMessages(messages.size() > 0 ? messages.get(0).getMessage() : null);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list is "not at bottom" when the visible window ends before the last row;
                // for example, first 10 plus visible 5 gives 15, which is less than total 20.
                // While this is true, the presenter ignores updates and new rows do not
                // auto-scroll.
                isNotAtBottom = (firstVisibleItem + visibleItemCount < totalItemCount);
                chatManager.setIgnoreUpdates(isNotAtBottom);
                this.firstVisibleItem = firstVisibleItem;
                // Skips positions outside the adapter before getItem is called.
                if (firstVisibleItem < 0 || firstVisibleItem >= messageAdapter.getCount()) {
                    return;
                }
                if (totalItemCount > 0 && messageAdapter.getCount() > 0) {
                    if (!CollectionUtils2.isEmpty(unreadAtMeMessages)) {
                        // Matches the sequence number of the top visible row against the unread
                        // @-me ids. On a match the message is dropped from the list, the indicator
                        // is refreshed and the presenter deletes it by seq; otherwise nothing
                        // changes.
                        long seq = ((ChatMessageItem) messageAdapter.getItem(firstVisibleItem)).getMessage().getSeq();
                        ImMessage currentMessage = null;
                        for (ImMessage message : unreadAtMeMessages) {
                            if (message.getId() == seq) {
                                currentMessage = message;
                                break;
                            }
                        }
                        if (currentMessage == null) {
                            return;
                        }
                        unreadAtMeMessages.remove(currentMessage);
                        refreshAtMeIndicator();
                        chatManager.deleteMessage(seq);
                    }
                }
            }
        });
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(messageList);

        titleBar = (TitleBar) findViewById(AppRes.id.chat_title);

        switch (conversationType) {
            case C2C:
                // 增加来自某个群的提示
                if (!StringUtils2.isEmpty(fromGroupName)) {
                    titleBar.setSubTitle(String.format("来自\"%s\"", fromGroupName));
                } else {
                    // Without the extra, the code falls back to the name an earlier launch stored
                    // for this peer.
                    fromGroupName = getSharedPreferences("data", MODE_PRIVATE).getString(peerKey(chatManager.getConversation().getPeer()), null);
                    if (!StringUtils2.isEmpty(fromGroupName)) {
                        titleBar.setSubTitle(String.format("来自\"%s\"", fromGroupName));
                    }
                }

                // A C2C chat always gets advanced input and never gets extra input.
                inputPanel.setAdvancedInputEnabled(true);
                inputPanel.setExtraInputEnabled(false);

                // The title uses the cached profile's nickname and falls back to the raw id when
                // there is none.
                TIMUserProfile profile = UserProfiles.getProfile(identify);
                if (profile != null) {
                    peerNickName = profile.getNickName();
                }

                titleBar.setTitle(TextUtils.isEmpty(peerNickName) ? identify : peerNickName);

                setupQuietButton();
                break;

            case Group:
                // Decodes the group's "ContentType" custom bytes from the cached public group
                // item. When the item is missing, contentType stays null, which later counts as
                // "not 5" for the notice bar but turns off extra input.
                GroupListItem item = ConversationInfoCache.getInstance().getGroupItem("Public", this.identify);
                if (item != null) {
                    Map<String, byte[]> custom = item.getGroupInfo().getCustom();
                    contentType = new String(custom.get("ContentType"));
                }
                if ("5".equals(contentType)) {
                    Statistics2.getInstance().logEvent(getPageName(), "30040201");
                }

                // Own group info drives the silence state, name card, role and input features. On
                // failure, both advanced and extra input are turned off.
                TIMGroupManagerExt.getInstance().getSelfInfo(identify, new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        handleSelfInfo(((TIMGroupSelfInfo) data));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        enableSetQuiet = false;
                        inputPanel.setAdvancedInputEnabled(false);
                        inputPanel.setExtraInputEnabled(false);
                    }

                    public void handleSelfInfo(TIMGroupSelfInfo selfInfo) {
                        // Sets the initial silence state without adding a tip row to the list.
                        ChatActivity.this.applySilence(selfInfo, false, null);

                        selfNameCard = selfInfo.getNameCard();
                        inputPanel.setGroupInfo(identify, selfNameCard);
                        selfRole = selfInfo.getRole();
                        boolean isManager = selfRole == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN || selfRole == TIMGroupMemberRoleType.ROLE_TYPE_OWNER;
                        inputPanel.setAdvancedInputEnabled(isManager);
                        // Extra input needs a manager role and a known contentType other than "5".
                        inputPanel.setExtraInputEnabled(contentType != null && !contentType.equals("5") && isManager);
                    }
                });

                titleBar.setRightImageRes(AppRes.drawable.btn_group);
                // The right button opens the group profile with request code 700. A renamed group
                // name comes back through onActivityResult.
                titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
                    @Override
                    public void onRightClick() {
                        Intent intent = new Intent(ChatActivity.this, GroupProfileActivity.class);
                        intent.putExtra("identify", identify);
                        intent.putExtra("unreadNoticeCount", chatManager.getUnreadCount());
                        startActivityForResult(intent, 700);
                    }
                });
                titleBar.setTitle(ConversationInfoCache.getInstance().getGroupName(identify));
                break;

            default:
                break;
        }

        voiceSendingView = (VoiceSendingView) findViewById(AppRes.id.voice_sending);

        //对发布公告进行初始化
        noticeContainer = (ViewGroup) findViewById(AppRes.id.notice_container);
        noticeTitle = (TextView) findViewById(AppRes.id.notice_title);
        moreNotice = (TextView) findViewById(AppRes.id.more_notice);
        noticeContent = (TextView) findViewById(AppRes.id.notice_content);
        noticeContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        noticeInfo = (TextView) findViewById(AppRes.id.notice_info);
        confirmButton = (TextView) findViewById(AppRes.id.confirm);

        //对@功能的容器进行初始化
        calledLabelContainer = (ViewGroup) findViewById(AppRes.id.called_label_contaiber);
        unreadCalledMsgNum = (TextView) findViewById(AppRes.id.unread_called_msg_num);

        // Placed after every view is bound, because the ChatView callbacks in this class, such as
        // showNotice and onNewMessage, use those views.
        chatManager.register();

        if (conversationType == TIMConversationType.Group) {
            // In groups the @ request opens the member picker with request code 600. The chosen
            // callId and callName come back through onActivityResult.
            inputPanel.setDelegate(new ChatInput.Delegate() {

                @Override
                public void onAtMemberRequested() {
                    Intent intent = new Intent(ChatActivity.this, GroupMemberActivity.class);
                    intent.putExtra("id", identify);
                    intent.putExtra("type", "");
                    intent.putExtra("isNeedSetChosenResult", true);
                    startActivityForResult(intent, 600);
                }
            });
        }

        // On Android 6.0 and later, any missing permissions from these two are requested together
        // under request code 0, whose result is handled in onRequestPermissionsResult.
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // check telephone state
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            // check file
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() > 0) {
                this.requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
            }
        }
    }

    /**
     * Callback handed to ImManager.identify when the group was left; it calls loginWithSig.
     */
    private static void onKickedFromGroup() {
        ImManager.getInstance().loginWithSig();
    }

    /**
     * Key of the stored origin group name for one C2C peer; peer "u1" gives
     * "key.from.group.conversation.peer_u1".
     */
    private String peerKey(String peer) {
        return "key.from.group.conversation.peer_" + peer;
    }

    /**
     * An owner may manage any member except an owner, and an admin only normal members. For
     * example, an admin acting on another admin gives false.
     */
    private boolean canManageMember(int role, TIMGroupMemberInfo info) {
        return (role == TIMGroupMemberRoleType.ROLE_TYPE_OWNER && info.getRole() != TIMGroupMemberRoleType.ROLE_TYPE_OWNER)
                || (role == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN && info.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_NORMAL);
    }

    /**
     * Opens a C2C chat with the member. It passes this group as the origin, the current
     * enableSetQuiet value and whether the member is muted right now.
     */
    private void chatWithMember(TIMGroupMemberInfo info) {
        ChatActivity.start(this, info.getUser(), TIMConversationType.C2C, identify,
                ConversationInfoCache.getInstance().getGroupName(identify), enableSetQuiet, isMemberSilenced(info));
    }

    /**
     * getSilenceSeconds is compared with the current Unix time in seconds, so it is treated as the
     * time the mute ends. Zero means no mute and a past end means unmuted; for example, an end of
     * 1000 with now at 900 gives true.
     */
    private boolean isMemberSilenced(TIMGroupMemberInfo info) {
        if (info == null) {
            return false;
        }
        return info.getSilenceSeconds() != 0 && (info.getSilenceSeconds() > Calendar.getInstance().getTimeInMillis() / 1000);
    }

    @Override
    public void finishChat() {
        finish();
    }

    /**
     * Used when a member-info tip concerns the current user. It refetches own info and lets
     * applySilence append the tip row. Errors are ignored and the silence state is left unchanged.
     */
    private void checkSilenceOnMessage(TIMMessage message) {
        TIMGroupManagerExt.getInstance().getSelfInfo(identify, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object data) {
                handleSelfInfo(((TIMGroupSelfInfo) data));
            }

            @Override
            public void onError(int code, String desc) {
            }

            public void handleSelfInfo(TIMGroupSelfInfo selfInfo) {
                ChatActivity.this.applySilence(selfInfo, true, message);
            }
        });
    }

    /**
     * The one place that updates own silence state. It decides by the same end-time rule as
     * isMemberSilenced, appends a tip row built from the triggering message when logMessage is set
     * and a message is given, and sets or clears the input panel's silence banner.
     */
    private void applySilence(TIMGroupSelfInfo selfInfo, boolean logMessage, TIMMessage message) {
        if (selfInfo.getSilenceSeconds() != 0 && (selfInfo.getSilenceSeconds() > Calendar.getInstance().getTimeInMillis() / 1000)) {
            // 禁言中
            long seconds = (selfInfo.getSilenceSeconds() - Calendar.getInstance().getTimeInMillis() / 1000);
            GroupTipsMessage msg = new GroupTipsMessage(message, AppRes.color.white, AppRes.drawable.btn_round_heavy_gray);
            // Two seconds are added before converting to milliseconds; for example, an end of 1060
            // with now at 1000 leaves 60 s, so 62000 ms goes to formatDuration.
            String text = TimeFormatter.formatDuration((seconds + 2) * 1000);
            if (logMessage && message != null) {
                // Custom text is set only on the transition into silence. If already silenced, the
                // tip keeps the default text from the message.
                if (!isSilenced) {
                    msg.setCustomText(String.format("你被禁言%s", text));
                }
                messages.add(msg);
                messageAdapter.notifyDataSetChanged();
                if (!isNotAtBottom) {
                    messageList.setSelection(messageAdapter.getCount() - 1);
                }
            }
            isSilenced = true;
            // The input panel gets both the banner text and the remaining seconds.
            inputPanel.setSilenceState(String.format("禁言中，约%s后解禁", text), seconds);
        } else {
            // 未禁言
            if (logMessage && message != null) {
                GroupTipsMessage msg = new GroupTipsMessage(message, AppRes.color.white, AppRes.drawable.btn_round_heavy_gray);
                // Likewise, "unmuted" text appears only when the previous state was silenced.
                if (isSilenced) {
                    msg.setCustomText("你被解除禁言");
                }
                messages.add(msg);
                messageAdapter.notifyDataSetChanged();
                if (!isNotAtBottom) {
                    messageList.setSelection(messageAdapter.getCount() - 1);
                }
            }
            isSilenced = false;
            inputPanel.setSilenceState(null, 0L);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // The outcome is judged by grantResults[0]. A denial there shows a toast and
                // closes the chat.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(AppRes.string.need_permission), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Acts only when the chat was launched with enableSetQuiet. It replaces the title bar listener
     * so the right button mutes or unmutes the peer in fromGroupIdentify, and after each
     * successful change it calls itself again to refresh the label and listener.
     */
    private void setupQuietButton() {
        if (enableSetQuiet) {
            updateQuietTitle();
            modifyMemberParam = new TIMGroupManagerExt.ModifyMemberInfoParam(fromGroupIdentify, identify);

            titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
                @Override
                public void onRightClick() {
                    if (isSetQuiet) { // 取消禁言
                        // A silence value of zero lifts the mute.
                        modifyMemberParam.setSilence(0L);
                        TIMGroupManagerExt.getInstance().modifyMemberInfo(modifyMemberParam, new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                Toast.makeText(ChatActivity.this, getString(AppRes.string.group_member_cancel_quiet_err), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess() {
                                Toast.makeText(ChatActivity.this, getString(AppRes.string.group_member_quiet_cancel_succ), Toast.LENGTH_SHORT).show();
                                isSetQuiet = false;
                                updateQuietTitle();
                                setupQuietButton();
                            }
                        });
                    } else {
                        // The picked index goes into ShutUpOptions.durations, so the labels and
                        // durations arrays must stay aligned index by index.
                        new ListPickerDialog().show(ShutUpOptions.labels,
                                getSupportFragmentManager(),
                                (di, which) -> setMuteDuration(di, which));
                    }
                }

                private void setMuteDuration(DialogInterface di, int which) {
                    modifyMemberParam.setSilence(ShutUpOptions.durations[which]);
                    TIMGroupManagerExt.getInstance().modifyMemberInfo(modifyMemberParam, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Toast.makeText(ChatActivity.this, getString(AppRes.string.group_member_quiet_err), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess() {
                            Toast.makeText(ChatActivity.this, getString(AppRes.string.group_member_quiet_succ), Toast.LENGTH_SHORT).show();
                            isSetQuiet = true;
                            updateQuietTitle();
                            setupQuietButton();
                        }
                    });
                }
            });
        }
    }

    private void updateQuietTitle() {
        if (isSetQuiet) {
            titleBar.setRightText(getString(AppRes.string.group_member_quiet_cancel));
        } else {
            titleBar.setRightText(getString(AppRes.string.group_member_set_quiet));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // save draft
        if (inputPanel.getText().length() > 0) {
            // Non-empty input is turned into a message and stored as the draft, while empty input
            // saves null, which clears any earlier draft.
            SpanTextBuilder text = new SpanTextBuilder(this.inputPanel.getText());
            chatManager.saveDraft(text.getMessage());
        } else {
            chatManager.saveDraft(null);
        }

        // The refresh only fires when the user was viewing the newest rows.
        if (!isNotAtBottom) {
            ImLoginObservable.getInstance().onRefresh();
        }

        // The conversation is marked read on every pause, whatever the scroll position.
        chatManager.markRead();

        AudioPlayer2.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        // chatManager is null when onCreate returned early for a group the user has left.
        if (chatManager != null) {
            chatManager.checkUserRegistered();
            chatManager.unregister();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the filter preference changed while the screen was away, all rows are dropped and
        // history reloads from the latest with the new filter.
        if (isFilterEnabled != isMessageFilterEnabled()) {
            isFilterEnabled = isMessageFilterEnabled();
            clearMessages();
            chatManager.loadMessages(null);
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Subscribes to network changes and to dialog button and cancel broadcasts, all handled in
        // onBroadcast.
        return super.onCreateBroadcastConfig()
                .addListener("network.status.change", this)
                .addListener("DIALOG_BUTTON_CLICKED", this)
                .addListener("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("network.status.change")) {
            // On reconnect, the first unfinished step is retried: group detail if it has not
            // loaded, otherwise the registration check.
            if (intent.getBooleanExtra("network_status", false)) {
                if (!chatManager.isGroupDetailLoaded()) {
                    chatManager.loadGroupInfo();
                } else if (!chatManager.isUserRegistered()) {
                    chatManager.loadUserRegistered();
                }
            }
        } else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent i = new DialogButtonClickIntent(intent);
            // The @-me dialog button replies by mentioning the sender of currentAtMessage, which
            // was set when that dialog opened.
            if (i.isDialogOf(this, AtMeMessageDialog.class)) {
                callId = currentAtMessage.getSender().getIdentifier();
                callName = currentAtMessage.getSender().getNameCard();
                insertAtMention(true);
            } else if (i.isDialogOf(this, HandleUserLeaveDialog.class) || i.isDialogOf(this, HandleUserAdviceDialog.class)) {
                UserFeedback userFeedback = i.getArgs().getParcelable("key.user.feedback");
                if (userFeedback == null) {
                    return;
                }

                // Type 0 feedback goes to handleNotice and type 1 to rejectNotice. Each handled
                // feedback, like a cancelled dialog below, shows the next queued one after a 200
                // ms delay; other types stop there.
                switch (userFeedback.getType()) {
                    case 0: // user leave
                        chatManager.handleNotice(userFeedback.getId());
                        new Handler().postDelayed(this::showNextUserFeedback, 200);
                        break;
                    case 1:
                        chatManager.rejectNotice(userFeedback.getId());
                        new Handler().postDelayed(this::showNextUserFeedback, 200);
                        break;
                    default:
                }
            }
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCanceledIntent i = new DialogCanceledIntent(intent);
            if (i.isDialogOf(this, HandleUserLeaveDialog.class) || i.isDialogOf(this, HandleUserAdviceDialog.class)) {
                new Handler().postDelayed(this::showNextUserFeedback, 200);
            }
        }
    }

    @Override
    public void onNewMessage(TIMMessage message) {
        // A null message only redraws the existing rows.
        if (message == null) {
            messageAdapter.notifyDataSetChanged();
            return;
        }

        // Messages that the factory cannot map are dropped.
        ChatMessageItem item = MessageFactory.createMessage(message);
        if (item == null) {
            return;
        }

        // A member-info tip that includes the current user is not added here.
        // checkSilenceOnMessage adds it after refetching own info, so returning avoids a second
        // row for the same tip.
        if (item instanceof GroupTipsMessage) {
            TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
            Map.Entry<String, TIMGroupMemberInfo> info;
            String sdkAppIdentify = CurrentUser.getInstance().getIdentifier();
            Iterator<Map.Entry<String, TIMGroupMemberInfo>> it = elem.getChangedGroupMemberInfo().entrySet().iterator();
            if (elem.getTipsType() == TIMGroupTipsType.ModifyMemberInfo) {
                while (it.hasNext()) {
                    info = it.next();
                    if (info.getValue().getUser().equals(sdkAppIdentify)) {
                        checkSilenceOnMessage(message);
                        return;
                    }
                }
            }
        } else if (item instanceof BroadcastMessage) {
            // A custom broadcast element is parsed from its JSON bytes. Type 1 with data status 0
            // reloads member feedback, which later arrives in onUserFeedbacks.
            if (item.getMessage().getElement(0) instanceof TIMCustomElem) {
                TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
                CustomData customData = (CustomData) GsonHelper.getGson().fromJson(new String(elem.getData()), new TypeToken<CustomData>() {
                }.getType());
                if (customData != null) {
                    if (customData.getType() == 1) {
                        if (customData.getBroadcastData() != null
                                && customData.getBroadcastData().getData() != null) {
                            if (customData.getBroadcastData().getData().getStatus() == 0) {
                                chatManager.loadUserFeedback();
                            }
                        }
                    }
                }
            }
        }

        // Custom messages never become rows. A TYPING message shows the typing title for 3 s, and
        // each repeat restarts that timer.
        if (item instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) item;
            CustomMessage.Type type = customMessage.getType();
            switch (type) {
                case TYPING:
                    ((TitleBar) findViewById(AppRes.id.chat_title)).setTitle(getString(AppRes.string.chat_typing));
                    handler.removeCallbacks(restoreTitleRunnable);
                    handler.postDelayed(restoreTitleRunnable, 3000);
                    break;
                case INVALID:
                default:
                    break;
            }
        } else {
            // With the filter on, only messages from the owner or admins reach the list.
            if (isFilterEnabled && !isFromAdmin(item)) {
                return;
            }

            // Each row is linked to the message before it, and the first row gets null.
            if (messages.size() == 0) {
                item.setPrevMessage((TIMMessage) null);
            } else {
                item.setPrevMessage(messages.get(messages.size() - 1).getMessage());
            }
            messages.add(item);
            messageAdapter.notifyDataSetChanged();
            if (!isNotAtBottom) {
                messageList.setSelection(messageAdapter.getCount() - 1);
            }
        }
    }

    /**
     * Main-thread handler used only to schedule restoreTitleRunnable, which puts back the peer
     * nickname or identify as the title.
     */
    private Handler handler = new Handler();
    private Runnable restoreTitleRunnable = new Runnable() {
        @Override
        public void run() {
            ((TitleBar) findViewById(AppRes.id.chat_title)).setTitle(TextUtils.isEmpty(peerNickName) ? identify : peerNickName);
        }
    };

    /**
     * The code treats msgs as newest first. With msgs [c, b, a], c is inserted at 0, then b, then
     * a, so a, b, c end up ahead of the existing rows; each item's previous message is the next
     * entry in msgs, and the last entry gets null.
     */
    @Override
    public void onHistoryMessages(List<TIMMessage> msgs) {
        int count = 0;
        for (int i = 0; i < msgs.size(); i++) {
            ChatMessageItem item = MessageFactory.createMessage(msgs.get(i));
            // Filtered-out messages are skipped before any counting.
            if (item != null && isFilterEnabled && !isFromAdmin(item)) {
                continue;
            }

            // Deleted messages and TYPING or INVALID custom messages are skipped and not counted.
            if (item != null && msgs.get(i).status() != TIMMessageStatus.HasDeleted) {
                if (item instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) item;
                    CustomMessage.Type type = customMessage.getType();
                    switch (type) {
                        case TYPING:
                        case INVALID:
                            continue;
                        default:
                            break;
                    }
                }

                count++;
                if (i != msgs.size() - 1) {
                    item.setPrevMessage(msgs.get(i + 1));
                    messages.add(0, item);
                } else {
                    item.setPrevMessage((TIMMessage) null);
                    messages.add(0, item);
                }
            }
        }
        messageAdapter.notifyDataSetChanged();
        // Selecting count keeps the row that was at the top before the load in view; for example,
        // after 20 rows are added, position 20 is the old first row.
        messageList.setSelection(count);
    }

    /**
     * Announces through a local broadcast that this conversation has been read. It is sent
     * whenever no unread @-me message is left.
     */
    private void broadcastConversationRead() {
        Intent intent = new Intent("action.conversation.read");
        intent.putExtra("key.read.conversation.id", identify);
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication().getBaseContext()).sendBroadcast(intent);
    }

    /**
     * 刷新被`@`的标志
     */
    private void refreshAtMeIndicator() {
        // An empty or null list hides the indicator and broadcasts the read state; otherwise the
        // indicator shows the remaining count.
        if (CollectionUtils2.isEmpty(unreadAtMeMessages)) {
            calledLabelContainer.setVisibility(View.GONE);
            broadcastConversationRead();
            return;
        }

        calledLabelContainer.setVisibility(View.VISIBLE);
        unreadCalledMsgNum.setText(String.valueOf(unreadAtMeMessages.size()));
    }

    @Override
    public void onGroupDetailLoaded(ImUserGroupDetail groupDetail) {
        // The registration check is chained after the group detail loads, matching the retry order
        // in onBroadcast.
        chatManager.loadUserRegistered();

        unreadAtMeMessages = groupDetail.getUnreadAtMeMessages();
        // 设置被`@`的相关业务
        if (ArrayUtils.isEmpty(unreadAtMeMessages)) {
            broadcastConversationRead();
            return;
        }

        refreshAtMeIndicator();
        calledLabelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click opens the head of the list in a dialog and records it as
                // currentAtMessage for a reply. It then deletes it through the presenter and drops
                // it, so repeated clicks work through the list in order.
                if (CollectionUtils2.isEmpty(unreadAtMeMessages)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_im_message", unreadAtMeMessages.get(0));
                mContextDelegate.showDialog(AtMeMessageDialog.class, bundle);
                currentAtMessage = unreadAtMeMessages.get(0);
                chatManager.deleteMessage(currentAtMessage.getId());
                unreadAtMeMessages.remove(0);
                refreshAtMeIndicator();
            }
        });
    }

    /**
     * Written on every scroll. Auto-scroll, presenter updates, and the refresh in onPause all
     * depend on it.
     */
    private boolean isNotAtBottom = false;
    private ImMessage currentAtMessage = null;
    /**
     * Queue of feedback items shown one dialog at a time.
     */
    private List<UserFeedback> userFeedbacks;

    /**
     * Replaces any remaining queue and shows its first entry.
     */
    @Override
    public void onUserFeedbacks(List<UserFeedback> feedbacks) {
        userFeedbacks = feedbacks;
        showNextUserFeedback();
    }

    /**
     * Shows the head item in the dialog for its type and removes it. The next item is shown only
     * when a dialog button or cancel broadcast arrives; an item of any other type stays in place
     * and nothing is shown.
     */
    public void showNextUserFeedback() {
        if (CollectionUtils2.isEmpty(userFeedbacks)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("key.user.feedback", userFeedbacks.get(0));

        switch (userFeedbacks.get(0).getType()) {
            case 0:
                mContextDelegate.showDialog(HandleUserLeaveDialog.class, bundle);
                userFeedbacks.remove(0);
                break;
            case 1:
                mContextDelegate.showDialog(HandleUserAdviceDialog.class, bundle);
                userFeedbacks.remove(0);
                break;
            default:
        }
    }

    /**
     * The filter can only be on in groups. It is read from key "isFilter_<self>_<group>" with a
     * default of false; for example, user "me" in group "g1" reads "isFilter_me_g1".
     */
    private boolean isMessageFilterEnabled() {
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        boolean isFilterEnabled = conversationType == TIMConversationType.Group
                && sp.getBoolean("isFilter_" + CurrentUser.getInstance().getIdentifier() + "_" + identify, false);
        return isFilterEnabled;
    }

    /**
     * A message without a sender group profile counts as not from an admin, so the filter hides
     * it.
     */
    private boolean isFromAdmin(ChatMessageItem item) {
        if (item.getMessage().getSenderGroupMemberProfile() == null) {
            return false;
        }
        int role = item.getMessage().getSenderGroupMemberProfile().getRole();
        return role == TIMGroupMemberRoleType.ROLE_TYPE_OWNER || role == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN;
    }

    /**
     * Redraws for every row that matches the revoked locator. If its seq is among the unread @-me
     * ids, that entry is removed and the indicator refreshed, and a null list is iterated as an
     * empty one.
     */
    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        for (ChatMessageItem item : messages) {
            TIMMessageExt tmpExt = new TIMMessageExt(item.getMessage());
            if (tmpExt.checkEquals(locator)) {
                messageAdapter.notifyDataSetChanged();

                for (ImMessage m : unreadAtMeMessages != null ? unreadAtMeMessages : new ArrayList<ImMessage>()) {
                    if (item.getMessage().getSeq() == m.getId()) {
                        unreadAtMeMessages.remove(m);
                        refreshAtMeIndicator();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only empties the backing list without notifying the adapter; the caller in onResume reloads
     * history right after.
     */
    @Override
    public void clearMessages() {
        messages.clear();
    }

    /**
     * Finds rows by message unique id. Only error code 80001 gets the tip text; other codes leave
     * the row unchanged.
     */
    @Override
    public void onSendFailed(int code, String desc, TIMMessage msg) {
        long msgUniqueId = msg.getMsgUniqueId();
        for (ChatMessageItem item : messages) {
            if (item.getMessage().getMsgUniqueId() != msgUniqueId) {
                continue;
            }
            if (code == 80001) {
                item.setTipText(getString(AppRes.string.chat_content_bad));
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void openImagePicker() {
        Intent intent;
        // Below API 19, a generic image content chooser is used; otherwise the MediaStore image
        // picker. Both return under request code 200.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 200);
    }

    @Override
    public void openCamera() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Acts only if some app can handle image capture. The output file's URI is kept in
        // photoUri for the result under request code 100.
        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = FileUtil.createFile(FileUtil.FileType.IMG);
            if (photoFile != null) {
                this.photoUri = Uri.fromFile(photoFile);
            }
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePhotoIntent, 100);
        }
    }

    @Override
    public void sendTextMessage() {
        // Converts the spanned input, including @-mention spans, into a message, then clears the
        // input and the pending mention target.
        SpanTextBuilder text = new SpanTextBuilder(this.inputPanel.getText());
        chatManager.sendMessage(text.getMessage());
        inputPanel.setText("");

        callName = null;
        callId = null;
    }

    @Override
    public void openFilePicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 300);
    }

    @Override
    public void startVoiceRecord() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        voiceRecorder.startRecording();
    }

    @Override
    public void stopVoiceRecord() {
        if (!voiceRecorder.isRecording()) {
            // no record started yet
            return;
        }
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        voiceRecorder.stopRecording();
        // Recordings with an interval below 1 or above 300 are refused with a toast; for example,
        // 0 is too short and 301 too long, while anything from 1 to 300 is sent as a voice
        // message.
        if (voiceRecorder.getTimeInterval() < 1) {
            Toast.makeText(this, getResources().getString(AppRes.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (voiceRecorder.getTimeInterval() > 300) {
            Toast.makeText(this, getResources().getString(AppRes.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else {
            ChatMessageItem item = new VoiceMessageItem(voiceRecorder.getTimeInterval(), voiceRecorder.getFilePath());
            chatManager.sendMessage(item.getMessage());
        }
    }

    @Override
    public void sendVideo(String path) {
        ChatMessageItem item = new VideoMessageItem(path);
        chatManager.sendMessage(item.getMessage());
    }

    @Override
    public void cancelVoiceRecord() {
        // Cancelling stops the recorder and hides the view without sending anything.
        if (!voiceRecorder.isRecording()) {
            // no record started yet
            return;
        }
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        voiceRecorder.stopRecording();
        UiHelper.showToast(this, "已取消发送");
    }

    @Override
    public void sendTypingIndicator() {
        // The typing indicator is sent only in C2C, as an online-only message.
        if (conversationType == TIMConversationType.C2C) {
            ChatMessageItem item = new CustomMessage(CustomMessage.Type.TYPING);
            chatManager.sendOnlineMessage(item.getMessage());
        }
    }

    @Override
    public void onDraftLoaded(TIMMessageDraft draft) {
        // The saved draft is rebuilt as spanned text and appended to whatever is already in the
        // input.
        inputPanel.getText().append(SpanTextBuilder.buildText(draft.getElems(), this, conversationType, null, false, false, 1.3f, 0));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Menu ids: 1 copy (SpanTextBuilder items only), 2 forward, 5 resend for failed sends, 3
        // revoke for own sent messages, 4 delete, 6 save for images and files.
        // onContextItemSelected switches on the same ids.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ChatMessageItem item = messages.get(info.position);
        if (item instanceof SpanTextBuilder) {
            menu.add(0, 1, 0, getString(AppRes.string.chat_copy));
        }
        menu.add(0, 2, 0, getString(AppRes.string.chat_forward));
        if (item.isSendFail()) {
            menu.add(0, 5, 0, getString(AppRes.string.chat_resend));
        } else if (item.getMessage().isSelf()) {
            menu.add(0, 3, 0, getString(AppRes.string.chat_pullback));
        }
        menu.add(0, 4, 0, getString(AppRes.string.chat_del));
        if (item instanceof ImageMessage || item instanceof FileMessageItem) {
            menu.add(0, 6, 0, getString(AppRes.string.chat_save));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        // The menu position indexes messages directly, which relies on the list and adapter
        // sharing the same order.
        ChatMessageItem item = messages.get(info.position);
        switch (menuItem.getItemId()) {
            case 1:
                ClipboardManager clipboard = (ClipboardManager) getBaseContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", item.getSummary());
                clipboard.setPrimaryClip(clip);
                UiHelper.showToast(this, "已复制");
                break;
            case 2:
                MessageForwarder.getInstance().stageForward(this, item.getMessage());
                break;
            case 3:
                chatManager.revokeMessage(item);
                break;
            case 4:
                // Deletes the message through the item, then removes the row at the menu position
                // and redraws.
                item.removeMessage();
                messages.remove(info.position);
                messageAdapter.notifyDataSetChanged();
                break;
            case 5:
                // Resend removes the failed row and passes the same TIMMessage to the presenter
                // again.
                messages.remove(item);
                chatManager.sendMessage(item.getMessage());
                break;
            case 6:
                // The save entry calls item.release().
                item.release();
                break;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void showNotice(final Notice notice, final int unreadCount) {
        // The bar is hidden for null notices, non-group chats and contentType "5".
        if (notice == null || conversationType != TIMConversationType.Group || "5".equals(contentType)) {
            noticeContainer.setVisibility(View.GONE);
            return;
        }

        final SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        final String key = "notice_" + CurrentUser.getInstance().getIdentifier() + "_" + identify;
        // A notice whose id was confirmed earlier, stored under "notice_<self>_<group>", stays
        // hidden; a missing key reads as "", so it never matches a notice id.
        final String lastNoticeId = sp.getString(key, "");
        if (lastNoticeId.equals(String.valueOf(notice.getId()))) {
            noticeContainer.setVisibility(View.GONE);
            return;
        }

        noticeContainer.setVisibility(View.VISIBLE);

        // With unread notices, the header switches to the unread title and shows the count; for
        // example, 3 gives "3条未读公告 >".
        if (unreadCount > 0) {
            noticeTitle.setText(getString(AppRes.string.unread_notice));
            moreNotice.setText(String.format("%d条未读公告 >", unreadCount));
            moreNotice.setTextColor(getResources().getColor(AppRes.color.yellow_default));
        }

        moreNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the notice list needs a display name. If none is cached, the self
                // profile is fetched first and its nickname, or else its identifier, becomes
                // selfNameCard.
                if (!StringUtils2.isEmpty(selfNameCard)) {
                    openNoticeList(unreadCount);
                    return;
                }

                TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleProfile((TIMUserProfile) o);
                    }

                    public void handleProfile(TIMUserProfile profile) {
                        if (!StringUtils2.isEmpty(profile.getNickName())) {
                            selfNameCard = profile.getNickName();
                        } else {
                            selfNameCard = profile.getIdentifier();
                        }
                        openNoticeList(unreadCount);
                    }

                    @Override
                    public void onError(int i, String s) {
                    }
                });
            }
        });

        noticeContent.setText(notice.getContent());
        //开启链接识别
        LinkTextifier.linkify(noticeContent);
        noticeInfo.setText(notice.getEditor() + "  " + TimeFormatter.formatYearMonthDay(notice.getUpdatedTime()));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming stores the notice id so the same notice stays hidden on later opens,
                // then the presenter removes it and the bar is hidden.
                sp.edit().putString(key, String.valueOf(notice.getId())).apply();

                chatManager.removeNotice(notice.getId());
                noticeContainer.setVisibility(View.GONE);
            }
        });
    }

    private void openNoticeList(int unreadCount) {
        // The notice list opens with manager rights only for the owner or an admin.
        NoticeListActivity.start(this, identify, selfRole == TIMGroupMemberRoleType.ROLE_TYPE_OWNER || selfRole == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN, selfNameCard, unreadCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code: 100 camera, 200 image picker, 300 file picker, 400 image
        // preview, 500 video, 600 member picker, 700 group profile.
        if (requestCode == 100) {   // take photo
            if (resultCode == Activity.RESULT_OK && photoUri != null) {
                String photoPath = photoUri.getPath();
                openImagePreview(photoPath);
            }
        } else if (requestCode == 200) {    // picture
            if (resultCode == Activity.RESULT_OK && data != null) {
                String path = FileUtil.getFilePath(this, data.getData());
                openImagePreview(path);
            }
        } else if (requestCode == 300) {    // file
            if (resultCode == Activity.RESULT_OK) {
                String path = FileUtil.getFilePath(this, data.getData());
                sendFile(path);
            }
        } else if (requestCode == 400) {    // image preview
            if (resultCode == Activity.RESULT_OK) {
                // "isOri" picks whether the image is sent at original quality.
                boolean isOrigin = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File file = new File(path);
                // Missing or empty files are refused, and so is anything over 10,485,760 bytes (10
                // MiB); for example, a 12 MiB image only shows the too-large toast.
                if (!file.exists() || file.length() <= 0) {
                    Toast.makeText(this, getString(AppRes.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                } else if (file.length() > 10485760L) {
                    Toast.makeText(this, getString(AppRes.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    ChatMessageItem item = new ImageMessage(path, isOrigin);
                    chatManager.sendMessage(item.getMessage());
                }
            }
        } else if (requestCode == 500) { // video
            if (resultCode == Activity.RESULT_OK) {
                String videoPath = data.getStringExtra("videoPath");
                String coverPath = data.getStringExtra("coverPath");
                long duration = data.getLongExtra("duration", 0);
                ChatMessageItem item = new VideoMessageItem(videoPath, coverPath, duration);
                chatManager.sendMessage(item.getMessage());
            }
        } else if (requestCode == 600) { // @
            if (resultCode == Activity.RESULT_OK) {
                callId = data.getStringExtra("callId");
                callName = data.getStringExtra("callName");
                // Picker results insert the name without a leading "@".
                insertAtMention(false);
            }
        } else if (requestCode == 700) { // 改群名
            if (resultCode == Activity.RESULT_OK) {
                if (conversationType == TIMConversationType.Group) {
                    // A renamed group updates the title; the group check keeps a C2C title
                    // unchanged.
                    titleBar.setTitle(data.getStringExtra("result.group.name"));
                }
            }
        }
    }

    private void insertAtMention(boolean isNeedAppend) {
        inputPanel.getText().insert(inputPanel.getCursor(), isNeedAppend ? "@" + callName : callName);
        CalledMemberSpan atSpan = new CalledMemberSpan(
                getResources().getColor(AppRes.color.blue_default_transparent),
                "@" + callName + " ", callId);
        inputPanel.getText().setSpan(atSpan, inputPanel.getCursor() - callName.length() - 1, inputPanel.getCursor(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        inputPanel.getText().insert(inputPanel.getCursor(), " ");
    }

    /**
     * A null path, such as an unresolved picker result, is ignored; otherwise the preview returns
     * under request code 400.
     */
    private void openImagePreview(String path) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 400);
    }

    private void sendFile(String path) {
        if (path == null) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            // Files over 29,360,128 bytes (28 MiB) are refused; for example, a 30 MiB file only
            // shows the too-large toast, while a missing file shows the not-exist toast.
            if (file.length() > 29360128L) {
                Toast.makeText(this, getString(AppRes.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
            } else {
                ChatMessageItem item = new FileMessageItem(path);
                chatManager.sendMessage(item.getMessage());
            }
        } else {
            Toast.makeText(this, getString(AppRes.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
        }
    }
}
