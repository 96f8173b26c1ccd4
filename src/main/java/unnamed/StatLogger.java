package unnamed;

/** Event statistics; the same logger as Statistics2, plus logging by numeric event id alone. */
public abstract class StatLogger extends Statistics2 {

    public static void logEvent(long eventId) {
        logEventWithId(eventId);
    }
}
