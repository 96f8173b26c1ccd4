/*
 * Turns each connectivity broadcast into a CommonEvent on the default EventBus, choosing the
 * action from the active network's state.
 */
package com.live.puzzle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.live.puzzle.model.CommonEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件:NET_WORK_CONNECTED 或者 NET_WORK_DISCONNECTED
 */

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        CommonEvent commonEvent = new CommonEvent();
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it is reported as disconnected,
        // the same as a network that exists but is not connected.
        if(networkInfo != null && networkInfo.isConnected()) {
            commonEvent.action = "NET_WORK_CONNECTED";
            EventBus.getDefault().post(commonEvent);
        } else {
            commonEvent.action = "NET_WORK_DISCONNECTED";
            EventBus.getDefault().post(commonEvent);
        }
    }
}
