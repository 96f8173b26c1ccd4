package com.vallenix.android.uni.feature.alarm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.AlarmScheduler;

/**
 * A WorkManager task that fires an alarm by id, using the same scheduler entry point as the
 * receiver's fire action.
 */
public class AlarmWorker extends Worker {

    public AlarmWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // When "alarm_id" is missing from the input data, the id defaults to 0.
        int alarmId = getInputData().getInt("alarm_id", 0);
        AlarmScheduler.getInstance().onAlarmFired(alarmId);
        // Always reports success, so WorkManager never retries this work.
        return ListenableWorker.Result.success();
    }
}
