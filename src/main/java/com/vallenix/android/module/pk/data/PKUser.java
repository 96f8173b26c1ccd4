/*
 * Holds one player as decoded from the server. The rank chart uses it both for its list rows and
 * for the current user's own entry, and PkInfo uses it for the two users of a PK. All five fields
 * are read-only.
 */
package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

/** A PK player: id, avatar, nickname, rank and wins. */
public class PKUser extends BaseData {

    private int userId;
    private String headUrl;
    private String nickName;
    private int rank;
    private int winCount;

    public int getUserId() {
        return userId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRank() {
        return rank;
    }

    public int getWinCount() {
        return winCount;
    }
}
