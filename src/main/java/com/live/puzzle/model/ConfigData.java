package com.live.puzzle.model;

import java.util.List;

/**
 * Live quiz configuration: the hosts and socket addresses to use, the QR code and help links, and
 * the stream delay in milliseconds (0 means not set).
 */
public class ConfigData extends BaseModel {
    private List<String> answerHosts;
    private List<String> messageSocketUrls;
    private List<String> barrageSocketUrls;
    private List<String> apiHosts;
    private String qrcodeUrl;
    private String helpUrl;
    private long liveDelay;

    public List<String> getAnswerHosts() {
        return answerHosts;
    }

    public List<String> getMessageSocketUrls() {
        return messageSocketUrls;
    }

    public List<String> getBarrageSocketUrls() {
        return barrageSocketUrls;
    }

    public List<String> getApiHosts() {
        return apiHosts;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public long getLiveDelay() {
        return liveDelay;
    }
}
