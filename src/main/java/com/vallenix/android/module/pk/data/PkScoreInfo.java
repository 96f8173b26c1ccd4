package com.vallenix.android.module.pk.data;

/** Score update pushed during a PK (message type 203). */
public class PkScoreInfo extends PkRspInfo {

    private int consecutiveCorrectCount;

    public int getConsecutiveCorrectCount() {
        return consecutiveCorrectCount;
    }
}
