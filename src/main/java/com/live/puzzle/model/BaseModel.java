package com.live.puzzle.model;

import com.live.puzzle.utils.PuzzleUtils;

import java.io.Serializable;

/**
 * Base of the live quiz models: they are serializable (cached and passed in intents) and format
 * amounts held in cents.
 */
public class BaseModel implements Serializable {

    public String getMoneyStr(int amount) {
        return PuzzleUtils.getMoneyStr(amount);
    }
}
