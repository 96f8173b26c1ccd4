package com.live.puzzle.model;

/**
 * The user's state in the running live: still in the game or out.
 */
public class LiveStatus extends BaseModel {
    private boolean alive;

    public boolean isAlive() {
        return alive;
    }
}
