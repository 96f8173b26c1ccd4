package com.vallenix.android.im.timchat.model;

import android.content.Context;
import android.text.TextUtils;

import com.vallenix.android.im.timchat.ui.ChatActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMUserProfile;

import java.io.Serializable;

import unnamed.ChatEntry;
import unnamed.PinyinUtils;
import unnamed.R;
import unnamed.UserProfiles;

/**
 * One member of a group as the member list shows it. The owner and the admins sort first, then
 * everyone by the pinyin of the name shown.
 */
public class GroupMemberProfile implements ChatEntry, Serializable, Comparable<GroupMemberProfile> {
    private String id;
    private String name;
    private int role;
    private long quietTime;

    public GroupMemberProfile(TIMGroupMemberInfo info) {
        this.id = info.getUser();
        this.name = info.getNameCard();
        this.role = info.getRole();
        this.quietTime = info.getSilenceSeconds();
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.im_avatar_default;
    }

    /** The name card, else the nickname, else the id. */
    @Override
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        TIMUserProfile profile = UserProfiles.getProfile(id);
        if (profile != null && !TextUtils.isEmpty(profile.getNickName())) {
            return profile.getNickName();
        }
        return id;
    }

    public String getNameCard() {
        return name;
    }

    @Override
    public String getIdentify() {
        return id;
    }

    @Override
    public void onClick(Context context) {
        ChatActivity.start(context, id, TIMConversationType.C2C);
    }

    /** One of the TIMGroupMemberRoleType.ROLE_TYPE_* values. */
    public int getRole() {
        return role;
    }

    public boolean isManager() {
        return role == TIMGroupMemberRoleType.ROLE_TYPE_OWNER || role == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN;
    }

    /** End of the member's mute in epoch seconds, 0 when not muted. */
    public long getQuietTime() {
        return quietTime;
    }

    public void setRoleType(int role) {
        this.role = role;
    }

    public void setQuietTime(long quietTime) {
        this.quietTime = quietTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** First letter (A-Z) of the name's pinyin, "#" when it is no letter. */
    public String getSortLetter() {
        String pinyin = PinyinUtils.toPinyin(getName());
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        String letter = pinyin.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    @Override
    public int compareTo(GroupMemberProfile other) {
        if (isManager() != other.isManager()) {
            return isManager() ? -1 : 1;
        }
        String a = getSortLetter();
        String b = other.getSortLetter();
        // "#" goes after the letters.
        if (!a.equals(b)) {
            if (a.equals("#")) {
                return 1;
            }
            if (b.equals("#")) {
                return -1;
            }
            return a.compareTo(b);
        }
        return PinyinUtils.toPinyin(getName()).compareTo(PinyinUtils.toPinyin(other.getName()));
    }
}
