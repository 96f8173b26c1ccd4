/*
 * Read-only holder for one episode entry of a member lecture: its ids, title, whether the user
 * qualifies, which member types unlock it, a popup text and the full Episode detail.
 */
package com.vallenix.android.uni.feature.member.data;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;

public class MemberEpisode extends BaseData {
    private int id;
    private int memberLectureId;
    private int episodeId;
    private String title;

    private boolean qualified;
    private int[] validMemberTypes;
    /**
     * MemberEpisodeItemView passes these strings as-is to its tag flow layout.
     */
    private String[] validMemberInfos;
    private String privilegePopInfo;

    /**
     * When this is null, bindEpisode returns without changing the row.
     */
    private Episode episodeDetail;

    public int getEpisodeId() {
        return episodeId;
    }

    public int getId() {
        return id;
    }

    public int getMemberLectureId() {
        return memberLectureId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isQualified() {
        return qualified;
    }

    public String[] getValidMemberInfos() {
        return validMemberInfos;
    }

    public int[] getValidMemberTypes() {
        return validMemberTypes;
    }

    public String getPrivilegePopInfo() {
        return privilegePopInfo;
    }

    public Episode getEpisodeDetail() {
        return episodeDetail;
    }
}
