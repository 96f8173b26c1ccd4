package com.easemob.helpdeskdemo.data;

import com.vallenix.android.common.data.BaseData;

/** One help-desk entry of the /ke_fu/configs list: the agent group and its robot. */
public class KefuMenuItem extends BaseData {

    private String keFuName;

    private String robotName;

    public String getKeFuName() {
        return keFuName;
    }

    public String getRobotName() {
        return robotName;
    }
}
