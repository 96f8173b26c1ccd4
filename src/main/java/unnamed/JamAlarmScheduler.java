package unnamed;

import com.vallenix.android.uni.feature.alarm.AlarmInfo;
import com.vallenix.android.uni.feature.mkds.data.Jam;

/**
 * The reminder alarm for a mock exam (jam): it fires when the exam starts and opens the exam
 * notice. A jam has at most one such alarm; adding it again moves it.
 */
public final class JamAlarmScheduler {
    private JamAlarmScheduler() {
    }

    /**
     * deltaTime is the time left until the jam starts, in ms; a jam already started gets none.
     */
    public static void addJamAlarm(Jam jam, long deltaTime) {
        if (jam == null || deltaTime <= 0) {
            return;
        }
        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        for (AlarmInfo info : scheduler.getAlarmsByType(AlarmInfo.ALARM_TYPE_JAM)) {
            Jam scheduled = GsonHelper.getGson().fromJson(info.getExtraInfo(), Jam.class);
            if (scheduled != null && scheduled.getId() == jam.getId()) {
                scheduler.delete(info.getId());
            }
        }
        scheduler.addAlarm(System.currentTimeMillis() + deltaTime, true, AlarmInfo.ALARM_TYPE_JAM,
                CourseManager.getInstance().getCurrentPrefix(), GsonHelper.getGson().toJson(jam));
    }
}
