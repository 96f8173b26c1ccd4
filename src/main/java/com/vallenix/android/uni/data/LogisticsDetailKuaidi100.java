package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Shipment tracking in the express tracker's format; each DataEntity is one step.
 */
public class LogisticsDetailKuaidi100 extends BaseData {

    /**
     * One tracking step: when it happened (as the server writes it) and what happened.
     */
    public static class DataEntity extends BaseData {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
