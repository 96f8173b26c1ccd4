/*
 * Describes one titled bar on a profile card: icons for the enabled and disabled states, a title,
 * an optional description, a reminder flag and a click callback. The two short constructors
 * delegate to the full one with disableIconId set to ICON_ID_NONE, showRemind false and enable
 * true; the shortest also passes an empty description. Only showRemind and enable can change after
 * construction, so a bar can be toggled or marked without rebuilding it.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

public class ProfileMeCardTitle extends BaseData {
    private int enableIconId;
    private int disableIconId;
    /**
     * Sentinel -1 used by the short constructors when no disabled-state icon is given.
     */
    private static final int ICON_ID_NONE = -1;
    private String title;
    private boolean showRemind;
    private CharSequence description;
    private boolean enable;
    private BarClickListener listener;

    public ProfileMeCardTitle(int enableIconId, String title, BarClickListener listener) {
        this(enableIconId, ICON_ID_NONE, title, false, "", true, listener);
    }

    public ProfileMeCardTitle(int enableIconId, String title, CharSequence description, BarClickListener listener) {
        this(enableIconId, ICON_ID_NONE, title, false, description, true, listener);
    }

    public ProfileMeCardTitle(int enableIconId, int disableIconId, String title, boolean showRemind,
                              CharSequence description, boolean enable, BarClickListener listener) {
        this.enableIconId = enableIconId;
        this.disableIconId = disableIconId;
        this.title = title;
        this.showRemind = showRemind;
        this.description = description;
        this.enable = enable;
        this.listener = listener;
    }

    public int getEnableIconId() {
        return enableIconId;
    }

    public int getDisableIconId() {
        return disableIconId;
    }

    public String getTitle() {
        return title;
    }

    public void setShowRemind(boolean showRemind) {
        this.showRemind = showRemind;
    }

    public boolean isShowRemind() {
        return showRemind;
    }

    public CharSequence getDescription() {
        return description;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public BarClickListener getListener() {
        return listener;
    }

    /**
     * Callback reached through getListener; the bar stores whatever listener was passed, with no
     * null check.
     */
    public interface BarClickListener {
        void onBarClick();
    }
}
