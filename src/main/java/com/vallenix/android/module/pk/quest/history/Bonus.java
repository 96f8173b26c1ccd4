/*
 * Holds one award record: day, rank, win count, refund type and amount, plus a share URL. The
 * share URL is the only field with a setter, so the bonus screen can store a URL it fetched and
 * reuse it.
 */
package com.vallenix.android.module.pk.quest.history;

import com.vallenix.android.common.data.BaseData;

public class Bonus extends BaseData {
    // 周奖励
    public static final int REFUND_TYPE_WEEK = 2;
    private String shareUrl;
    private int day;
    private int rank;
    /**
     * Compared with REFUND_TYPE_WEEK to choose whether a row shows winCount or rank.
     */
    private int refundType;
    private float refundMoney;
    private int winCount;

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getDay() {
        return day;
    }

    public float getRefundMoney() {
        return refundMoney;
    }

    public int getRefundType() {
        return refundType;
    }

    public int getRank() {
        return rank;
    }

    public int getWinCount() {
        return winCount;
    }
}
