/*
 * Describes one community and the current user's place in it: membership, the joined IM group, and
 * counters for posts, users and score. Identity rests on the numeric id alone, and copy refreshes
 * some of the fields in place from another instance.
 */
package com.vallenix.android.moment.community;

import com.vallenix.android.common.data.BaseData;

public class CommunityInfo extends BaseData {
	private boolean hasJoinCommunity;

    private boolean hasJoinIMGroup;

	private String icon;

	private int id;

	private String joinedIMGroupId;

    private String joinedIMGroupName;

	private String name;

	private int postNum;

	private int score;

	private int userNum;

    private String defaultIMGroupIcon;

	public boolean isHasJoinCommunity() {
		return hasJoinCommunity;
	}

    public boolean isHasJoinIMGroup() {
        return hasJoinIMGroup;
    }

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getJoinedIMGroupId() {
		return joinedIMGroupId;
	}

	public void setJoinedIMGroupId(String joinedIMGroupId) {
		this.joinedIMGroupId = joinedIMGroupId;
	}

    public void setHasJoinIMGroup(boolean hasJoinIMGroup) {
        this.hasJoinIMGroup = hasJoinIMGroup;
    }

    public String getJoinedIMGroupName() {
		return joinedIMGroupName;
	}

	public String getName() {
		return name;
	}

	public int getPostNum() {
		return postNum;
	}

	public int getScore() {
		return score;
	}

	public int getUserNum() {
		return userNum;
	}

    public String getDefaultIMGroupIcon() {
        return defaultIMGroupIcon;
    }

    /**
     * hashCode and equals both use only id, so two instances with the same id match in sets and
     * maps even when their names or counts differ.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof CommunityInfo) && ((CommunityInfo) o).id == id;
    }

    /**
     * Overwrites the membership flags, icon, IM group id and name, name and user count from info.
     * id, postNum, score and defaultIMGroupIcon keep their current values. info must not be null.
     */
    public void copy(CommunityInfo info) {
        hasJoinCommunity = info.hasJoinCommunity;
        hasJoinIMGroup = info.hasJoinIMGroup;
        icon = info.icon;
        joinedIMGroupId = info.joinedIMGroupId;
        joinedIMGroupName = info.joinedIMGroupName;
        name = info.name;
        userNum = info.userNum;
    }
}
