package com.live.puzzle.dialog;

/**
 * The dialogs of the live screen that are shown at most once per live.
 */
public enum TYPE_LIVE_DIALOG {
    LATE,
    OUT_SHARE,
    RECORD,
    REVIVE,
    WELCOME_BACK,
    WIN
}
