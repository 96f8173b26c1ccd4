package com.vallenix.truman.alarm;

/**
 * The "command" extra of intents sent to LiveAlarmService.
 */
public final class CommandType {
    public static final int NONE = 0;
    public static final int START_SYNC = 1;
    public static final int ENABLE_ALARMS = 2;
    public static final int DISABLE_ALARMS = 3;

    private CommandType() {
    }
}
