/*
 * Shows and edits the settings of one group chat, named by the "identify" intent extra. onCreate
 * first checks that the group is in ConversationInfoCache, then starts a GroupInfoLoader. Its
 * onGroupInfoLoaded callback reads the group's custom byte fields and the user's role, then sets
 * which rows are visible and wires their click handlers. Pickers push changes to the IM SDK: the
 * join option, the per-member receive option and the all-member mute. Local switches save to
 * SharedPreferences or PreferenceStore. Quitting or dismissing goes through QuitGroupDialog, and
 * onBroadcast acts on the button click; the static isGroupOwner and groupName fields carry the
 * state that dialog needs.
 */
package com.vallenix.android.im.timchat.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.im.timchat.ui.customview.ProfileItem;
import com.vallenix.android.im.ui.ListPickerDialog;
import com.vallenix.android.im.ui.SwitchItemView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BroadcastRegistry;
import unnamed.DialogButtonClickIntent;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.R;
import unnamed.GroupInfoLoader;
import unnamed.GroupInfoCallback;
import unnamed.DismissGroupRequest;
import unnamed.QuitGroupRequest;
import unnamed.ShutUpRequest;
import unnamed.ShutUpOptions;
import unnamed.ImManager;
import unnamed.ConversationInfoCache;
import unnamed.CurrentUser;
import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.PreferenceStore;
import unnamed.ArrayUtils;
import unnamed.CollectionUtils2;
import unnamed.StringUtils2;

/**
 * GroupInfoCallback lets GroupInfoLoader hand the loaded details back to onGroupInfoLoaded.
 * View.OnClickListener serves the rows that call setOnClickListener(this) and dispatches them by
 * view id in onClick.
 */
public class GroupProfileActivity extends BaseActivity
        implements View.OnClickListener, GroupInfoCallback {
    /**
     * Used only as the log tag when a quit request fails.
     */
    private final String tag = "GroupProfileActivity";

    @BindView
    ProfileItem nameView;
    @BindView
    ProfileItem groupNoticeView;
    @BindView
    ProfileItem groupFileView;
    @BindView
    ProfileItem groupLeaveView;
    @BindView
    ProfileItem groupFeedbackView;
    @BindView
    ProfileItem groupBirthdayView;
    @BindView
    SwitchItemView messageFilterView;
    @BindView
    ProfileItem setAllShutUpView;
    /**
     * Refreshed from the "ShutUpTime" custom field on every click of the mute row. It decides both
     * the labels the mute picker shows and the duration sent with the request.
     */
    private boolean isMemberShutUp = false;
    @BindView
    ProfileItem memberView;
    @BindView
    TextView quitGroupBtn;
    @BindView
    SwitchItemView remindMsgSwitchView;

    /**
     * Matched in onActivityResult to pick up the edited group name from EditActivity.
     */
    private final int requestCodeName = 100;
    private final int requestCodeIntro = 200;
    /**
     * Built only for owners and admins. Keys are the displayed labels and values the SDK enum, so
     * the picker shows the keys and maps the chosen label back to an option.
     */
    private Map<String, TIMGroupAddOpt> addOptMap;
    /**
     * Built only when the group is in the conversation cache; the messageNotify row only gets a
     * click listener in that same case.
     */
    private Map<String, TIMGroupReceiveMessageOpt> receiveOptMap;
    private String groupId;
    private String groupType;
    private boolean isGroupValid;
    /**
     * Read from the launching intent (default 0) and passed through unchanged to the notice list.
     */
    private int unreadNoticeCount;
    private GroupInfoLoader groupInfoLoader;
    /**
     * Stays "not a member" until onGroupInfoLoaded fills it from the cache; openNoticeList and
     * isOwnerOrAdmin read it.
     */
    private int selfRole = TIMGroupMemberRoleType.ROLE_TYPE_NOT_MEMBER;
    /**
     * Static so the static nested QuitGroupDialog can read it; it holds whatever value the most
     * recently loaded instance wrote.
     */
    private static boolean isGroupOwner;
    /**
     * Static for the same reason: QuitGroupDialog uses it in the quit title. It is set from the
     * cache in onGroupInfoLoaded.
     */
    private static String groupName;
    /**
     * Decoded from custom byte-array fields and left null when absent. Comparisons are written as
     * "5".equals(contentType) so a null value simply counts as a non-match.
     */
    private String contentId, contentType;
    /**
     * Display name passed to the notice list. It is filled asynchronously by getSelfInfo, or
     * lazily by the profile lookup in onGroupNoticeClick.
     */
    private String selfNameCard;
    private TIMGroupDetailInfo groupDetailInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_chat_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class is assumed to inflate getLayoutId() and bind the @BindView fields before
        // the code below touches any view.
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("identify");
        unreadNoticeCount = getIntent().getIntExtra("unreadNoticeCount", 0);
        // A group missing from the cache is rejected up front; the return keeps the loader from
        // starting for an activity that is already finishing.
        isGroupValid = ConversationInfoCache.getInstance().exists(groupId);
        if (!isGroupValid) {
            UiHelper.showToast(getString(R.string.illegal_call));
            finish();
            return;
        }
        // The loader takes a list, so the single id is wrapped; the result comes back later
        // through onGroupInfoLoaded, not from load().
        groupInfoLoader =
                new GroupInfoLoader(this, Collections.singletonList(groupId), isGroupValid);
        groupInfoLoader.load();
    }

    @Override
    public void onGroupInfoLoaded(List<TIMGroupDetailInfo> infos) {
        // Only one id was requested, so the first entry is taken as this group's details.
        groupDetailInfo = infos.get(0);
        // Custom values are byte arrays. Each is decoded with new String(bytes) only when both the
        // map and the array are non-empty, otherwise the field stays null.
        if (!CollectionUtils2.isEmpty(groupDetailInfo.getCustom())) {
            if (!ArrayUtils.isEmpty(
                    groupDetailInfo.getCustom().get("ContentId"))) {
                contentId =
                        new String(
                                groupDetailInfo
                                        .getCustom()
                                        .get("ContentId"));
            }
            if (!ArrayUtils.isEmpty(
                    groupDetailInfo.getCustom().get("ContentType"))) {
                contentType =
                        new String(
                                groupDetailInfo
                                        .getCustom()
                                        .get("ContentType"));
            }
        }
        // Ownership is decided by comparing the group owner id with the current user id. The
        // result drives the quit button text, the dialog title and whether onBroadcast dismisses
        // or quits.
        isGroupOwner =
                groupDetailInfo
                        .getGroupOwner()
                        .equals(CurrentUser.getInstance().getUserId());
        // The role comes from the conversation cache, not from groupDetailInfo.
        selfRole = ConversationInfoCache.getInstance().getSelfRole(groupId);
        groupType = groupDetailInfo.getGroupType();

        memberView.setOnClickListener(this);
        // Owners and admins get the mute row and always see the member row; the message filter
        // switch is hidden for them.
        if (selfRole == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN
                || selfRole == TIMGroupMemberRoleType.ROLE_TYPE_OWNER) {
            messageFilterView.setVisibility(View.GONE);
            setAllShutUpView.setVisibility(View.VISIBLE);
            setAllShutUpView.setOnClickListener(this::onSetAllShutUpClick);
            memberView.setVisibility(View.VISIBLE);
            nameView.setDividerVisible(true);
        } else if (selfRole == TIMGroupMemberRoleType.ROLE_TYPE_NORMAL) {
            messageFilterView.setVisibility(View.VISIBLE);
            // The filter flag is stored per user and per group. For example, user "u1" in group
            // "g9" uses key "isFilter_u1_g9", so another account on the device does not share it.
            final SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
            boolean isFilter =
                    preferences.getBoolean(
                            "isFilter_" + CurrentUser.getInstance().getUserId() + "_" + groupId,
                            false);
            messageFilterView.setChecked(isFilter);
            // onMessageFilterChanged writes back under the same key format; both places must stay
            // in step.
            messageFilterView.setCheckListener(
                    checked -> onMessageFilterChanged(preferences, checked));
            setAllShutUpView.setVisibility(View.GONE);
            // With contentType "5" a normal member always sees the member row. Otherwise
            // visibility depends on the "UserPrivilege" custom field.
            if ("5".equals(contentType)) {
                memberView.setVisibility(View.VISIBLE);
                nameView.setDividerVisible(true);
            } else {
                if (!CollectionUtils2.isEmpty(groupDetailInfo.getCustom())
                        && !ArrayUtils.isEmpty(
                                groupDetailInfo.getCustom().get("UserPrivilege"))) {
                    // The field's bytes are parsed as a decimal integer. Only the value 1 shows
                    // the member row and its divider; any other number, or a missing field, hides
                    // both.
                    int userPrivilege =
                            Integer.valueOf(
                                    new String(
                                            groupDetailInfo
                                                    .getCustom()
                                                    .get("UserPrivilege")));
                    memberView.setVisibility(userPrivilege == 1 ? View.VISIBLE : View.GONE);
                    nameView.setDividerVisible(userPrivilege == 1);
                } else {
                    memberView.setVisibility(View.GONE);
                    nameView.setDividerVisible(false);
                }
            }
        } else {
            // Any other role, such as a non-member, gets an illegal-operation toast and the
            // activity is closed.
            Toast.makeText(this, getString(R.string.illegal_operation), Toast.LENGTH_SHORT).show();
            finish();
        }
        // 查询自己的群名片
        TIMGroupManagerExt.getInstance()
                .getSelfInfo(
                        groupId,
                        new TIMValueCallBack<TIMGroupSelfInfo>() {
                            @Override
                            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                                // Only stores the name card; the row setup below does not wait for
                                // this call.
                                handleSelfInfo(timGroupSelfInfo);
                            }

                            @Override
                            public void onError(int i, String s) {
                                // If the self info cannot be fetched, the member row is hidden
                                // whatever the role checks above decided.
                                memberView.setVisibility(View.GONE);
                            }
                        });

        nameView.setName("群名称");
        // Also feeds the static field that QuitGroupDialog uses for its title.
        groupName = ConversationInfoCache.getInstance().getGroupName(groupId);
        nameView.setDesc(groupName);

        updateNotifyTabPoint(contentType);

        // For contentType "5" the notice, file and three extra rows are hidden, and the quit
        // button is shown with dismiss text for the owner and quit text for everyone else.
        if ("5".equals(contentType)) {
            groupNoticeView.setVisibility(View.GONE);
            groupFileView.setVisibility(View.GONE);
            groupLeaveView.setVisibility(View.GONE);
            groupFeedbackView.setVisibility(View.GONE);
            groupBirthdayView.setVisibility(View.GONE);
            quitGroupBtn.setVisibility(View.VISIBLE);
            quitGroupBtn.setText(
                    getString(
                            isGroupOwner
                                    ? R.string.chat_setting_dismiss
                                    : R.string.chat_setting_quit));
            quitGroupBtn.setOnClickListener(this);
        } else {
            groupNoticeView.setVisibility(View.VISIBLE);
            groupNoticeView.setOnClickListener(this::onGroupNoticeClick);
            groupFileView.setVisibility(View.VISIBLE);
            groupFileView.setOnClickListener(this::onGroupFileClick);
            // The three extra rows need both SDK app id 101 and contentType "2". Their listeners
            // are attached either way, but hidden rows cannot be clicked.
            boolean showCorpItems =
                    ImManager.getInstance().getSdkAppId() == 101 && "2".equals(contentType);
            groupLeaveView.setVisibility(showCorpItems ? View.VISIBLE : View.GONE);
            groupFeedbackView.setVisibility(showCorpItems ? View.VISIBLE : View.GONE);
            groupBirthdayView.setVisibility(showCorpItems ? View.VISIBLE : View.GONE);
            groupLeaveView.setOnClickListener(this::onLeaveClick);
            groupFeedbackView.setOnClickListener(this::onFeedbackClick);
            groupBirthdayView.setOnClickListener(this::onBirthdayClick);
            quitGroupBtn.setVisibility(View.GONE);
        }

        final SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        // Per-user, per-group key, for example "isRemindImportantMsg_u1_g9". saveRemindPreference
        // rebuilds the same string, so both must change together.
        final String key =
                "isRemindImportantMsg_" + CurrentUser.getInstance().getUserId() + "_" + groupId;
        boolean isFilter = preferences.getBoolean(key, false);
        remindMsgSwitchView.setChecked(isFilter);
        remindMsgSwitchView.setCheckListener(checked -> saveRemindPreference(preferences, checked));
        ProfileItem addOpt = findViewById(R.id.addOpt);
        // Shows the group's current join option; an unmatched value leaves the row's description
        // unchanged.
        switch (groupDetailInfo.getAddOption()) {
            case TIM_GROUP_ADD_AUTH:
                addOpt.setDesc(getString(R.string.chat_setting_group_auth));
                break;
            case TIM_GROUP_ADD_ANY:
                addOpt.setDesc(getString(R.string.chat_setting_group_all_accept));
                break;
            case TIM_GROUP_ADD_FORBID:
                addOpt.setDesc(getString(R.string.chat_setting_group_all_reject));
                break;
            default:
                break;
        }
        ProfileItem notifyOpt = findViewById(R.id.messageNotify);
        if (ConversationInfoCache.getInstance().exists(groupId)) {
            // The receive option is per member and read from the cache, so the row reflects this
            // user's setting, not a group-wide one.
            switch (ConversationInfoCache.getInstance().getReceiveOpt(groupId)) {
                case NotReceive:
                    notifyOpt.setDesc(getString(R.string.chat_setting_no_rev));
                    break;
                case ReceiveAndNotify:
                    notifyOpt.setDesc(getString(R.string.chat_setting_rev_notify));
                    break;
                case ReceiveNotNotify:
                    notifyOpt.setDesc(getString(R.string.chat_setting_rev_not_notify));
                    break;
                default:
                    break;
            }
            notifyOpt.setOnClickListener(this);
            // The picker in onClick lists this map's keys in HashMap iteration order, which need
            // not match the order of the puts below.
            receiveOptMap = new HashMap<>();
            receiveOptMap.put(
                    getString(R.string.chat_setting_no_rev),
                    TIMGroupReceiveMessageOpt.NotReceive);
            receiveOptMap.put(
                    getString(R.string.chat_setting_rev_not_notify),
                    TIMGroupReceiveMessageOpt.ReceiveNotNotify);
            receiveOptMap.put(
                    getString(R.string.chat_setting_rev_notify),
                    TIMGroupReceiveMessageOpt.ReceiveAndNotify);
        } else {
            notifyOpt.setVisibility(View.GONE);
        }
        // Only owners and admins can open the join-option picker and edit the group name; for
        // others these rows keep no click listener.
        if (isOwnerOrAdmin()) {
            addOpt.setOnClickListener(this);
            addOptMap = new HashMap<>();
            addOptMap.put(
                    getString(R.string.chat_setting_group_auth), TIMGroupAddOpt.TIM_GROUP_ADD_AUTH);
            addOptMap.put(
                    getString(R.string.chat_setting_group_all_accept),
                    TIMGroupAddOpt.TIM_GROUP_ADD_ANY);
            addOptMap.put(
                    getString(R.string.chat_setting_group_all_reject),
                    TIMGroupAddOpt.TIM_GROUP_ADD_FORBID);
            nameView.setEditable(true);
            nameView.setOnClickListener(this);
        }
    }

    /**
     * Fetches fresh mute state from the server before showing the picker, so it reflects the
     * current state and not a value cached at load time.
     */
    private void onSetAllShutUpClick(View view) {
        loadShutUpState();
    }

    /**
     * Always saves the new state under the per-user, per-group filter key. The analytics event is
     * sent only when the filter is switched on and contentType is "5".
     */
    private void onMessageFilterChanged(SharedPreferences preferences, boolean checked) {
        if (checked) {
            if ("5".equals(contentType)) {
                Statistics2.getInstance()
                        .trackEvent(getActivity(), "30040204");
            }
        }
        preferences
                .edit()
                .putBoolean(
                        "isFilter_"
                                + CurrentUser.getInstance().getUserId()
                                + "_"
                                + groupId,
                        checked)
                .apply();
    }

    /**
     * The notice list needs a display name. A known name card is used at once; otherwise the
     * user's profile is fetched first. For example, a nickname "Ann" is used, an empty nickname
     * falls back to the identifier, and a failed lookup falls back to the current user id.
     */
    private void onGroupNoticeClick(View view) {
        if (!StringUtils2.isEmpty(selfNameCard)) {
            openNoticeList();
            return;
        }

        TIMFriendshipManager.getInstance()
                .getSelfProfile(
                        new TIMValueCallBack<TIMUserProfile>() {
                            @Override
                            public void onSuccess(TIMUserProfile profile) {
                                handleProfile(profile);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                selfNameCard = CurrentUser.getInstance().getUserId();
                                openNoticeList();
                            }

                            // Not an SDK override, just a helper called from onSuccess above. The
                            // chosen name is cached in selfNameCard, so later clicks skip the
                            // lookup.
                            public void handleProfile(TIMUserProfile profile) {
                                if (!StringUtils2.isEmpty(profile.getNickName())) {
                                    selfNameCard = profile.getNickName();
                                } else {
                                    selfNameCard = profile.getIdentifier();
                                }
                                openNoticeList();
                            }
                        });
    }

    private void onGroupFileClick(View view) {
        // Opens the file list for this group; the remaining arguments are passed as fixed values.
        GroupFileListActivity.start(this, groupId, -1, null, null);
    }

    /**
     * Routes to the "/cordova" page with a hash path built from contentId. For example, contentId
     * "abc" gives "#/leave/abc/0", and a null contentId is formatted as the text "null".
     */
    private void onLeaveClick(View view) {
        ApiRequest request =
                new ApiRequest.Builder()
                        .setUrl("/cordova")
                        .addParam(
                                "urlParam",
                                String.format(
                                        "#/leave/%s/%d",
                                        contentId,
                                        0))
                        .build();
        Router.getInstance().open(getBaseContext(), request);
    }

    /**
     * Same routing as onLeaveClick with a "#/feedback/" path, e.g. "#/feedback/abc/0".
     */
    private void onFeedbackClick(View view) {
        ApiRequest request =
                new ApiRequest.Builder()
                        .setUrl("/cordova")
                        .addParam(
                                "urlParam",
                                String.format(
                                        "#/feedback/%s/%d",
                                        contentId,
                                        0))
                        .build();
        Router.getInstance().open(getBaseContext(), request);
    }

    /**
     * Same routing as onLeaveClick with a "#/birthday/" path, e.g. "#/birthday/abc/0".
     */
    private void onBirthdayClick(View view) {
        ApiRequest request =
                new ApiRequest.Builder()
                        .setUrl("/cordova")
                        .addParam(
                                "urlParam",
                                String.format(
                                        "#/birthday/%s/%d",
                                        contentId,
                                        0))
                        .build();
        Router.getInstance().open(getBaseContext(), request);
    }

    private void handleSelfInfo(TIMGroupSelfInfo info) {
        // An empty name card is stored as-is; onGroupNoticeClick treats empty like missing and
        // falls back to the profile lookup.
        selfNameCard = info.getNameCard();
    }

    /**
     * Writes under the same key that onGroupInfoLoaded reads for the remind switch.
     */
    private void saveRemindPreference(SharedPreferences preferences, boolean checked) {
        preferences
                .edit()
                .putBoolean(
                        "isRemindImportantMsg_"
                                + CurrentUser.getInstance().getUserId()
                                + "_"
                                + groupId,
                        checked)
                .apply();
    }

    /**
     * The switch is shown only for contentType "5" and is hidden otherwise (including null). Its
     * value is one preference shared across all groups, defaulting to true.
     */
    private void updateNotifyTabPoint(String contentType) {
        SwitchItemView notifyTabPoint = findViewById(R.id.messageNotifyTabPoint);

        if (!TextUtils.equals(contentType, "5")) {
            notifyTabPoint.setVisibility(View.GONE);
        } else {
            notifyTabPoint.setVisibility(View.VISIBLE);
            notifyTabPoint.setChecked(
                    PreferenceStore.get(
                            "com.vallenix.android.im.timchat.pref",
                            "com.vallenix.android.im.timchat.notify_tab_point",
                            true));
            notifyTabPoint.setCheckListener(
                    isChecked -> saveNotifyTabPoint(isChecked));
        }
    }

    /**
     * Static because it touches only PreferenceStore, under the same file and key that
     * updateNotifyTabPoint reads.
     */
    private static void saveNotifyTabPoint(boolean isChecked) {
        PreferenceStore.put(
                "com.vallenix.android.im.timchat.pref",
                "com.vallenix.android.im.timchat.notify_tab_point",
                isChecked);
    }

    private void openNoticeList() {
        // Admins and owners open the notice list with management rights; other roles open it
        // without them.
        NoticeListActivity.start(
                this,
                groupId,
                selfRole == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN
                        || selfRole == TIMGroupMemberRoleType.ROLE_TYPE_OWNER,
                selfNameCard,
                unreadNoticeCount);
    }

    /**
     * When not muted it returns ShutUpOptions.labels, whose indexes line up with
     * ShutUpOptions.durations in showShutUpPicker. When muted it returns a single cancel entry.
     */
    private String[] getShutUpOptions() {
        if (!isMemberShutUp) {
            return ShutUpOptions.labels;
        } else {
            return new String[] {getString(R.string.group_member_quiet_cancel)};
        }
    }

    private void loadShutUpState() {
        // A fresh getGroupInfo call is made for this one group, separate from the details loaded
        // at start-up.
        List<String> groupIds = new ArrayList<>();
        groupIds.add(groupId);
        TIMGroupManagerExt.getInstance()
                .getGroupInfo(
                        groupIds,
                        new TIMValueCallBack<List<com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult>>() {
                            @Override
                            public void onSuccess(List<com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult> timGroupDetailInfos) {
                                handleGroupDetails(timGroupDetailInfos);
                            }

                            @Override
                            public void onError(int i, String s) {
                                // A failed fetch only shows a toast; the picker is not opened.
                                UiHelper.showToast(
                                        GroupProfileActivity.this.getApplication(),
                                        getString(R.string.group_member_shut_up_time_fetch_error));
                            }

                            // Helper called from onSuccess. An empty list, an empty custom map or
                            // a missing "ShutUpTime" field all show the fetch-error toast and skip
                            // the picker.
                            public void handleGroupDetails(List<? extends TIMGroupDetailInfo> infos) {
                                if (CollectionUtils2.isEmpty(infos)
                                        || CollectionUtils2.isEmpty(infos.get(0).getCustom())
                                        || ArrayUtils.isEmpty(
                                                infos.get(0)
                                                        .getCustom()
                                                        .get("ShutUpTime"))) {
                                    UiHelper.showToast(
                                            GroupProfileActivity.this.getApplication(),
                                            getString(
                                                    R.string.group_member_shut_up_time_fetch_error));
                                    return;
                                }
                                // The field's bytes are parsed as a decimal long, and any value
                                // above zero counts as muted. For example, "3600" gives true and
                                // "0" gives false.
                                isMemberShutUp =
                                        Long.valueOf(
                                                        new String(
                                                                infos.get(0)
                                                                        .getCustom()
                                                                        .get("ShutUpTime")))
                                                > 0;
                                showShutUpPicker();
                            }
                        });
    }

    private void showShutUpPicker() {
        // Labels come from getShutUpOptions, read against the isMemberShutUp value that
        // loadShutUpState just set.
        new ListPickerDialog()
                .show(
                        getShutUpOptions(),
                        getSupportFragmentManager(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The picked index selects the matching duration when not muted.
                                // When muted, the only entry is cancel, so duration 0 is sent to
                                // lift the mute.
                                final long duration;
                                if (!isMemberShutUp) {
                                    duration = ShutUpOptions.durations[which];
                                } else {
                                    duration = 0;
                                }
                                // Duration 0 marks a cancel, and the toasts are picked on that
                                // basis. A successful call whose result is false shows the same
                                // failure text as onFailed.
                                new ShutUpRequest(groupId, duration) {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        super.onSuccess(result);
                                        if (duration == 0) {
                                            UiHelper.showToast(
                                                    GroupProfileActivity.this,
                                                    result ? "取消全体禁言成功" : "取消全体禁言失败");
                                        } else {
                                            UiHelper.showToast(
                                                    GroupProfileActivity.this,
                                                    result ? "设置全体禁言成功" : "设置全体禁言失败");
                                        }
                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {
                                        super.onFailed(code, msg);
                                        if (duration == 0) {
                                            UiHelper.showToast(
                                                    GroupProfileActivity.this, "取消全体禁言失败");
                                        } else {
                                            UiHelper.showToast(
                                                    GroupProfileActivity.this, "设置全体禁言失败");
                                        }
                                    }
                                }
                                        .call(GroupProfileActivity.this);
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnChat) { // 进入聊天
            ChatActivity.start(this, groupId, TIMConversationType.Group);
        } else if (v.getId() == R.id.quit_group_btn) { // 退出该群
            // The dialog only asks for confirmation; the quit or dismiss request is sent later, in
            // onBroadcast.
            Statistics2.getInstance().trackEvent(getActivity(), "30040205");
            mContextDelegate.showDialog(QuitGroupDialog.class);
        } else if (v.getId() == R.id.controlOutGroup) {
            // 加群管理
            Intent intent = new Intent(GroupProfileActivity.this, ApplyGroupActivity.class);
            intent.putExtra("identify", groupId);
            startActivity(intent);
        } else if (v.getId() == R.id.member) {
            if ("5".equals(contentType)) {
                Statistics2.getInstance()
                        .trackEvent(getActivity(), "30040203");
            }
            // 查看成员
            Intent memberIntent =
                    new Intent(GroupProfileActivity.this, GroupMemberActivity.class);
            // The member screen gets the group id and the type read in onGroupInfoLoaded.
            memberIntent.putExtra("id", groupId);
            memberIntent.putExtra("type", groupType);
            startActivity(memberIntent);
        } else if (v.getId() == R.id.addOpt) {
            // The labels are copied into an array so the picked index `which` maps back through
            // options[which] to the label, then through addOptMap to the enum.
            final String[] options =
                    addOptMap.keySet().toArray(new String[addOptMap.size()]);
            new ListPickerDialog()
                    .show(
                            options,
                            getSupportFragmentManager(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    TIMGroupManagerExt.ModifyGroupInfoParam param =
                                            new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
                                    param.setAddOption(addOptMap.get(options[which]));
                                    TIMGroupManagerExt.getInstance()
                                            .modifyGroupInfo(
                                                    param,
                                                    new TIMCallBack() {
                                                        @Override
                                                        public void onError(
                                                                int code, String desc) {
                                                            Toast.makeText(
                                                                            GroupProfileActivity
                                                                                    .this,
                                                                            getString(
                                                                                    R.string
                                                                                            .chat_setting_change_err),
                                                                            Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }

                                                        @Override
                                                        public void onSuccess() {
                                                            ProfileItem addOpt =
                                                                    findViewById(R.id.addOpt);
                                                            // The row shows the label the user picked, and only
                                                            // once the server has accepted the change.
                                                            addOpt.setDesc(options[which]);
                                                        }
                                                    });
                                }
                            });
        } else if (v.getId() == R.id.groupName) {
            // Prefills the current name from the cache; the edited value comes back through
            // onActivityResult under requestCodeName.
            EditActivity.start(
                    this,
                    getString(R.string.chat_setting_change_group_name),
                    ConversationInfoCache.getInstance().getGroupName(groupId),
                    groupId,
                    requestCodeName,
                    500);
        } else if (v.getId() != R.id.groupIntro && v.getId() == R.id.messageNotify) {
            // Same label-to-index mapping as the join-option picker, here over receiveOptMap.
            final String[] options =
                    receiveOptMap.keySet().toArray(new String[receiveOptMap.size()]);
            new ListPickerDialog()
                    .show(
                            options,
                            getSupportFragmentManager(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    // The receive option is a member setting, so the change is
                                    // made on the current user's membership in this group.
                                    TIMGroupManagerExt.ModifyMemberInfoParam param =
                                            new TIMGroupManagerExt.ModifyMemberInfoParam(
                                                    groupId, CurrentUser.getInstance().getUserId());
                                    param.setReceiveMessageOpt(receiveOptMap.get(options[which]));
                                    TIMGroupManagerExt.getInstance()
                                            .modifyMemberInfo(
                                                    param,
                                                    new TIMCallBack() {
                                                        @Override
                                                        public void onError(
                                                                int code, String desc) {
                                                            Toast.makeText(
                                                                            GroupProfileActivity
                                                                                    .this,
                                                                            getString(
                                                                                    R.string
                                                                                            .chat_setting_change_err),
                                                                            Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }

                                                        @Override
                                                        public void onSuccess() {
                                                            ProfileItem notifyOp =
                                                                    findViewById(
                                                                            R.id.messageNotify);
                                                            notifyOp.setDesc(options[which]);
                                                        }
                                                    });
                                }
                            });
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Registers for dialog button broadcasts so QuitGroupDialog's button click reaches
        // onBroadcast.
        return super.onCreateBroadcastConfig().addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only QuitGroupDialog clicks that belong to this activity are handled. The owner
        // dismisses the group; anyone else quits as the current user.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent dialogIntent = new DialogButtonClickIntent(intent);
            if (dialogIntent.isDialogOf(this, QuitGroupDialog.class)) {
                if (isGroupOwner) {
                    new DismissGroupRequest(groupId) {
                        @Override
                        public void onSuccess(Boolean result) {
                            super.onSuccess(result);
                            UiHelper.showToast(
                                    GroupProfileActivity.this.getString(
                                            R.string.chat_setting_dismiss_succ));
                            // The activity closes once the group has been dismissed.
                            GroupProfileActivity.this.finish();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            super.onFailed(code, msg);
                            // On a dismiss failure the server's message is shown as a toast.
                            UiHelper.showToast(msg);
                        }
                    }.call(getActivity());
                } else {
                    QuitGroupRequest quitGroupRequest =
                            new QuitGroupRequest(groupId, CurrentUser.getInstance().getUserId()) {
                                @Override
                                public void onSuccess(Boolean result) {
                                    super.onSuccess(result);
                                    UiHelper.showToast(
                                            GroupProfileActivity.this.getString(
                                                    R.string.chat_setting_quit_succ));
                                    // The activity closes once the user has left the group.
                                    GroupProfileActivity.this.finish();
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    super.onFailed(code, msg);
                                    // A quit failure is only logged; the user sees no toast.
                                    Log.i(
                                            tag,
                                            "onError code"
                                                    + code
                                                    + " msg "
                                                    + msg);
                                }
                            };
                    quitGroupRequest.call(getActivity());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply for the name request is handled. The new name updates the row and
        // is passed on to this activity's caller under "result.group.name".
        if (requestCode == requestCodeName) {
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("result");
                nameView.setDesc(name);
                Intent intent = new Intent();
                intent.putExtra("result.group.name", name);
                setResult(RESULT_OK, intent);
            }
        }
    }

    /**
     * 是否群主或管理员
     *
     * @return true 是群主或管理员，false 不是群主或管理员
     */
    private boolean isOwnerOrAdmin() {
        return selfRole == TIMGroupMemberRoleType.ROLE_TYPE_OWNER
                || selfRole == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN;
    }

    /**
     * Confirmation dialog for quitting or dismissing. Its title reads the outer class's static
     * isGroupOwner and groupName, and the activity acts on the confirm click in onBroadcast.
     */
    public static class QuitGroupDialog extends FbAlertDialogFragment {

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getCancelLabel();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getExitLabel();
        }

        @Override
        public String getTitle() {
            // The owner sees a fixed dismiss warning; other members see a two-line quit message
            // with the group name formatted in.
            if (isGroupOwner) {
                return "解散该群后所有用户将默认被踢出，请谨慎操作";
            } else {
                return String.format("你将退出%s\n退群后你将无法接收群内消息", groupName);
            }
        }

        @Override
        public void onPositiveButtonClick() {
            // Both buttons report the same event id and differ only in the "type" parameter; the
            // base handler then runs as usual.
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "残忍退出");
            Statistics2.getInstance()
                    .trackEventWithParams(getActivity(), "30040206", map);
            super.onPositiveButtonClick();
        }

        @Override
        public void onNegativeButtonClick() {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "放弃退出");
            Statistics2.getInstance()
                    .trackEventWithParams(getActivity(), "30040206", map);
            super.onNegativeButtonClick();
        }

        /**
         * Protected so subclasses can change the button labels without touching the click
         * handling.
         */
        protected String getExitLabel() {
            return getString(R.string.exit);
        }

        protected String getCancelLabel() {
            return getString(R.string.cancel);
        }
    }
}
