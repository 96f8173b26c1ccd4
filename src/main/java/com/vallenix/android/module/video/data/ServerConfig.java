package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/** The live server that the dispatcher assigns to an episode, handed to the engine in the ticket. */
public class ServerConfig extends BaseData {

    private String host;
    private int tcpPort;
    private int rtpPort;
    private int rtcpPort;

    public String getHost() {
        return host;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public int getRtpPort() {
        return rtpPort;
    }

    public int getRtcpPort() {
        return rtcpPort;
    }
}
