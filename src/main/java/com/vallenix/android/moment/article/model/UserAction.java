/*
 * Pairs an action code with an arbitrary payload. It is marked deprecated, and its fields are set
 * only through the constructor, with no getters here.
 */
package com.vallenix.android.moment.article.model;

import com.vallenix.android.common.data.BaseData;

@Deprecated
public class UserAction  extends BaseData{

    public static final int ACTION_HOME_SHOW = 10;                  // 首页展现

    public static final int ACTION_CHANGE_COURSESET = 12;           // 切换课程包首页展现

    private int actionId;
    private Object actionInfo;

    public UserAction(int actionId, Object ext) {
        this.actionId = actionId;
        this.actionInfo = ext;
    }


}
