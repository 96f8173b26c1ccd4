package com.easemob.helpdeskdemo.statistics;

import android.content.Context;

import java.util.HashMap;

/**
 * Where the customer service module sends its usage events; the host app supplies it.
 */
public interface Statistics {

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, HashMap<String, String> params);
}
