package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/** The PK home page: the user's avatar, name, wins and rank, and the PK entries. */
public class PKUserPortal extends BaseData {

    private String headUrl;
    private String nickName;
    private int winCount;
    private int rank;
    private List<PkPortal> pkPortalVOS;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public int getWinCount() {
        return winCount;
    }

    public int getRank() {
        return rank;
    }

    public List<PkPortal> getPkPortalVOS() {
        return pkPortalVOS;
    }
}
