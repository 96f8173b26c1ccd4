package com.live.puzzle.sound;

/**
 * The sound effects of the live quiz.
 */
public enum TYPE_SOUND {
    CORRECT,
    WRONG,
    QUESTION,
    RESULT,
    REVIVE,
    TAP,
    OUT,
    OUT_TAP
}
