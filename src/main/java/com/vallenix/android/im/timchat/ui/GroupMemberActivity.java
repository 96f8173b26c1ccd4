/*
 * Lists the members of one group, named by the "id" extra, and either opens a private chat with a
 * tapped member or, in choose mode, returns the tapped member's id and name as the activity
 * result. Members are fetched from TIMGroupManagerExt with the activity as callback. onSuccess
 * hands them to showMembers, which looks up the caller's own role before rebuilding the members
 * list that the adapter draws. Each tap fetches that role again, to decide whether a chat may open
 * and whether it is marked operable. A side letter bar jumps to sections, and for "Private" groups
 * the title bar invites friends, after which the list is refetched.
 */
package com.vallenix.android.im.timchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity.LoadingDataDialog;
import com.vallenix.android.im.timchat.model.GroupMemberProfile;
import com.vallenix.android.im.timchat.ui.customview.RoundTextView;
import com.vallenix.android.im.timchat.ui.customview.SideBar;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import unnamed.ChatEntry;
import unnamed.CollectionUtils2;
import unnamed.ConversationInfoCache;
import unnamed.CurrentUser;
import unnamed.GroupManager;
import unnamed.GroupMemberAdapter;
import unnamed.ImManager;
import unnamed.R;

public class GroupMemberActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, TIMValueCallBack {
    GroupMemberAdapter adapter;
    ListView listView;
    TitleBar titleBar;
    List<GroupMemberProfile> members = new ArrayList<>();

    String groupId;
    String type;
    private SideBar sideBar;
    private TextView indexLabel;
    private ViewGroup allMembersHeader;
    /**
     * Position of the last tapped member, read back in onActivityResult to apply a kick or an edit
     * to that entry.
     */
    private int selectedPosition;
    /**
     * Set from the "isNeedSetChosenResult" extra. When true, a tap returns a member as the result
     * instead of opening a chat.
     */
    private boolean chooseMode = false;

    private final int requestEdit = 100;
    private final int requestChoose = 200;
    /**
     * Written from the caller's role on each tap, just before openPrivateChat reads it. It is
     * false whenever the role lookup fails or the caller may not manage the tapped member.
     */
    private boolean operable = false;

    @Override
    public void onSuccess(Object o) {
        // The SDK delivers the list untyped, so it is cast to TIMGroupMemberInfo entries here.
        List<TIMGroupMemberInfo> list = (List<TIMGroupMemberInfo>) o;
        showMembers(list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);

        titleBar = (TitleBar) findViewById(R.id.group_mem_title);
        groupId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        chooseMode = getIntent().getBooleanExtra("isNeedSetChosenResult", false);

        listView = (ListView) findViewById(R.id.list);
        adapter = new GroupMemberAdapter(GroupMemberActivity.this, R.layout.item_profile_summary, members);
        listView.setAdapter(adapter);

        mContextDelegate.showDialog(LoadingDataDialog.class);//show loading progress while waiting for group member load
        // The loading dialog is removed in both showMembers and onError, so it closes whichever
        // way this fetch ends.
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                if(chooseMode) {
                    // In choose mode a header row may sit at the top, so the header count is
                    // subtracted to get the adapter index. A row that maps to no entry returns
                    // without setting a result.
                    ChatEntry entry = adapter.getItem(position - listView.getHeaderViewsCount());
                    if(entry == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("callId", entry.getIdentify());
                    intent.putExtra("callName", entry.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                // Outside choose mode no header is ever added, so the list position indexes
                // members directly.
                selectedPosition = position;
                final GroupMemberProfile profile = members.get(position);
                // The caller's own role is requested on every tap rather than cached, so a role
                // change takes effect at the next tap.
                TIMGroupManagerExt.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
                    @Override
                    public void onSuccess(TIMGroupSelfInfo tmSelfInfo) {
                        handleSelfInfo(tmSelfInfo);
                    }

                    @Override
                    public void onError(int i, String s) {
                        operable = false;
                        Toast.makeText(GroupMemberActivity.this, s, Toast.LENGTH_SHORT).show();
                    }

                    public void handleSelfInfo(TIMGroupSelfInfo tmSelfInfo) {
                        // Only the app ids 100 and 101 are handled; with any other id a tap does
                        // nothing. Under 100 a normal member may still chat with themself, an
                        // admin or the owner. Under 101 only admins and owners may open a chat.
                        switch(ImManager.getInstance().getSdkAppId()) {
                            case 100:
                                if (tmSelfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_NORMAL) {
                                    operable = false;
                                    if (profile.getIdentify().equals(CurrentUser.getInstance().getUserId())
                                            || profile.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN
                                            || profile.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_OWNER) {
                                        openPrivateChat(profile);
                                    } else {
                                        Toast.makeText(GroupMemberActivity.this,
                                                "普通用户仅能与管理员私聊", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (tmSelfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN
                                        || tmSelfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_OWNER) {
                                    // Admins and owners always open the chat, but it is operable
                                    // only when canManage allows it for this target.
                                    operable = canManage(tmSelfInfo.getRole(), profile);
                                    openPrivateChat(profile);
                                } else  {
                                    operable = false;
                                    Toast.makeText(GroupMemberActivity.this, getString(R.string.illegal_operation), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 101:
                                if (tmSelfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN
                                        || tmSelfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_OWNER) {
                                    operable = canManage(tmSelfInfo.getRole(), profile);
                                    openPrivateChat(profile);
                                } else {
                                    operable = false;
                                    Toast.makeText(GroupMemberActivity.this, getString(R.string.illegal_operation), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }

                    }
                });
            }
        });

        sideBar = (SideBar) findViewById(R.id.side_index_bar);
        indexLabel = (TextView) findViewById(R.id.index_label);
        sideBar.setTextView(indexLabel);
        sideBar.setOnTouchingLetterChangedListener(this);
        // Only groups of type "Private" get the add button. It passes the ids of the current
        // members to ChooseFriendActivity under "selected".
        if (type.equals("Private")) {
            titleBar.setRightImageRes(R.drawable.ic_add);
            titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
                @Override
                public void onRightClick() {
                    Intent intent = new Intent(GroupMemberActivity.this, ChooseFriendActivity.class);
                    ArrayList<String> selected = new ArrayList<>();
                    for (ChatEntry item : members) {
                        selected.add(item.getIdentify());
                    }
                    intent.putStringArrayListExtra("selected", selected);
                    startActivityForResult(intent, requestChoose);
                }
            });
        }
    }


    @Override
    public void onTouchingLetterChanged(String s) {
        int pos = 0;
        if (adapter != null) {
            // getPositionForSection returns -1 when no member falls under the touched letter; pos
            // stays 0 if there is no adapter.
            pos = adapter.getPositionForSection(s.charAt(0));
        }
        if (pos != -1) {
            listView.setSelection(pos);
        } else {
            // With no matching section, a label containing 老师 jumps to the top; any other
            // unmatched label leaves the list where it is.
            if (s.contains("老师")) {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Members are refetched each time the activity resumes, which covers the first start right
        // after onCreate as well as returning from other screens.
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, GroupMemberActivity.this);
    }

    private boolean canManage(int selfRole, GroupMemberProfile dest) {
        // An owner may manage anyone except an owner, and an admin only normal members. For
        // example, owner over admin gives true, admin over admin gives false, and admin over
        // normal gives true.
        return (selfRole == TIMGroupMemberRoleType.ROLE_TYPE_OWNER && dest.getRole() != TIMGroupMemberRoleType.ROLE_TYPE_OWNER) ||
                (selfRole == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN && dest.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_NORMAL);
    }

    private void openPrivateChat(GroupMemberProfile profile) {
        // Opens a C2C chat with the member. It passes the group id, the group's cached name, the
        // operable flag from the latest role check, and whether the member is muted.
        ChatActivity.start(GroupMemberActivity.this, profile.getIdentify(),
                TIMConversationType.C2C, groupId, ConversationInfoCache.getInstance().getGroupName(groupId), operable, isQuiet(profile));
    }

    private boolean isQuiet(GroupMemberProfile profile) {
        if (profile == null) {
            return false;
        }
        // Quiet time is compared in epoch seconds, hence the division by 1000, and 0 means not
        // muted. For example, a quietTime of 1700 gives true at 1600 s and false at 1800 s.
        return profile.getQuietTime() != 0
                && profile.getQuietTime() > Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    public void onError(int i, String s) {
        // A failed member fetch only closes the loading dialog; the list keeps whatever it showed
        // before.
        mContextDelegate.removeDialog(LoadingDataDialog.class);
    }

    public void showMembers(List<TIMGroupMemberInfo> data) {
        mContextDelegate.removeDialog(LoadingDataDialog.class);
        // When CollectionUtils2 reports the data empty, the title and the current list are left
        // unchanged.
        if (CollectionUtils2.isEmpty(data)) {
            return;
        }
        if (chooseMode) {
            // The count in the title is data.size(), the raw member count, taken before choose
            // mode drops the current user.
            titleBar.setTitle(getString(R.string.chat_setting_choose_group_member) + "（" + data.size() + "人）");
            titleBar.setBackable(false);
            titleBar.setRightVisible(true);
            titleBar.setRightText("返回");
            titleBar.setListener(new TitleBar.EmptyTitleBarListener() {

                @Override
                public void onRightClick() {
                    onBackPressed();
                }
            });
        } else {
            titleBar.setTitle(getString(R.string.chat_setting_group_member) + "（" + data.size() + "人）");
            titleBar.setBackable(true);
            titleBar.setRightVisible(false);
        }

        // The caller's role decides how the list is rebuilt, so the list is filled only inside
        // this callback. If the lookup fails, nothing changes.
        TIMGroupManagerExt.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onSuccess(TIMGroupSelfInfo tmSelfInfo) {
                handleSelfInfo(tmSelfInfo);
            }

            @Override
            public void onError(int i, String s) {
            }

            public void handleSelfInfo(TIMGroupSelfInfo tmSelfInfo) {
                // In choose mode, and for owners and admins, the list is rebuilt from the fetched
                // data. Choose mode skips the current user so they cannot pick themself.
                if (chooseMode || tmSelfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_OWNER
                        || tmSelfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN) {
                    members.clear();
                    for (TIMGroupMemberInfo item : data) {
						if (chooseMode && item.getUser().equals(CurrentUser.getInstance().getUserId())) {//choose mode, don't show current user
							continue;
						}
                        GroupMemberProfile profile = new GroupMemberProfile(item);
                        members.add(profile);
                    }
                    Collections.sort(members);
                    adapter.notifyDataSetChanged();
                    // Only owners and admins in choose mode get the all-members row.
                    if (chooseMode && (tmSelfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_OWNER || tmSelfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN)) {
                        allMembersHeader = (ViewGroup) View.inflate(GroupMemberActivity.this,
                                R.layout.item_profile_summary, null);
                        allMembersHeader.findViewById(R.id.type_label).setVisibility(View.GONE);
                        ((RoundTextView) allMembersHeader.findViewById(R.id.text_avatar))
                                .setBackgroundResource(R.drawable.call_all_member);
                        allMembersHeader.findViewById(R.id.position_label).setVisibility(View.GONE);
                        ((TextView) allMembersHeader.findViewById(R.id.name)).setText("全体成员");
                        allMembersHeader.findViewById(R.id.description).setVisibility(View.GONE);
                        allMembersHeader.findViewById(R.id.divider).setVisibility(View.GONE);
                        // showMembers runs after every fetch, so this check keeps the header from
                        // being added twice. The early return happens after the list has already
                        // been refreshed.
                        if (listView.getHeaderViewsCount() > 0) {
                            return;
                        }
                        listView.addHeaderView(allMembersHeader);
                        allMembersHeader.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // Picking the header returns the fixed id call.all.member.id in
                                // place of a member's id.
                                intent.putExtra("callId", "call.all.member.id");
                                intent.putExtra("callName", "全体成员");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                } else if (tmSelfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_NORMAL) {
                    members.clear();
                    for (TIMGroupMemberInfo item : data) {
                        GroupMemberProfile profile = new GroupMemberProfile(item);
                        members.add(profile);
                    }
                    Collections.sort(members);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestEdit == requestCode) {
            if (resultCode == RESULT_OK) {
                if (intent.getBooleanExtra("isKick", false)) {
                    // A kick removes the entry at the position that was tapped.
                    members.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    GroupMemberProfile result = (GroupMemberProfile) intent.getSerializableExtra("data");
                    // Reloads clear and re-sort members, so the edit is applied only if the entry
                    // at selectedPosition is still the same member.
                    if (selectedPosition < members.size() &&
                            members.get(selectedPosition).getIdentify().equals(result.getIdentify())) {
                        GroupMemberProfile profile = members.get(selectedPosition);
                        profile.setRoleType(result.getRole());
                        profile.setQuietTime(result.getQuietTime());
                        profile.setName(result.getNameCard());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestChoose == requestCode) {
            if (resultCode == RESULT_OK) {
                // The chosen ids are read from the "select" extra and invited. On success the
                // member list is refetched; on failure a toast shows the invite error.
                ArrayList<String> selected = intent.getStringArrayListExtra("select");
                TIMValueCallBack<List<TIMGroupMemberResult>> callBack = new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                    @Override
                    public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                        refreshMembers(timGroupMemberResults);
                    }

                    @Override
                    public void onError(int i, String s) {
                        Toast.makeText(GroupMemberActivity.this, getString(R.string.chat_setting_invite_error), Toast.LENGTH_SHORT).show();
                    }

                    public void refreshMembers(List<TIMGroupMemberResult> results) {
                        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, GroupMemberActivity.this);
                    }
                };
                GroupManager.inviteMembers(groupId, selected, callBack);

            }
        }
    }

}
