/*
 * Collects the values for one engine ticket. The app version comes in through the constructor, and
 * every other field only through its setter, so a caller fills in what it needs and the rest stay
 * zero or null. The server can be given both as separate host and port fields and as a
 * ServerConfig. The setters shown store each one independently, and nothing here copies one into
 * the other.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/** What the live engine needs to enter a room or open a replay: server, ports, identity. */
public class Ticket extends BaseData {

    private long id;
    private int type;
    private int userId;
    private int userType;
    private String host;
    private int tcpPort;
    private int rtpPort;
    private int rtcpPort;
    private String cookie;
    private String signature;
    private String appVersion;
    private ServerConfig serverConfig;
    private String nickname;

    /**
     * Only the app version is needed up front; setAppVersion can still replace it later.
     */
    public Ticket(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    public void setRtpPort(int rtpPort) {
        this.rtpPort = rtpPort;
    }

    public void setRtcpPort(int rtcpPort) {
        this.rtcpPort = rtcpPort;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
