/*
 * Today's page data; timestamp is read as epoch milliseconds.
 */
package com.vallenix.android.studyplan.today;

import com.vallenix.android.common.data.BaseData;

public class TodayInfo extends BaseData {

    public long timestamp;
    public int activeUser;
    public String quote;
}
