package com.live.puzzle.model;

/**
 * The "liveEnd" socket payload; showTime is when the end should be shown, in the stream's clock.
 */
public class LiveEnd extends BaseModel {
    private long showTime;

    public long getShowTime() {
        return showTime;
    }
}
