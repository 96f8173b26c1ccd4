/*
 * Wraps a single message string; CampHomeStatus keeps one as its join-camp hint.
 */
package com.vallenix.android.training_camp.home;

import com.vallenix.android.common.data.BaseData;

/**
 * 进入大营弹窗。
 */
public class CampHint extends BaseData {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
