package com.vallenix.truman.alarm;

/**
 * The "command" extra of intents sent to LiveAlarmService (moved out of LiveAlarmService.java so
 * that AlarmController can reach it).
 */
public interface CommandType {
    /**
     * Default used when the "command" extra is absent.
     */
    int NONE = 0;
    int ENABLE_ALARMS = 1;
    int DISABLE_ALARMS = 2;
    int START_SYNC = 3;
}
