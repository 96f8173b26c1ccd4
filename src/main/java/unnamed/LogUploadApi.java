package unnamed;

/** Sends a log that the live engine asked to report to the live log collector. */
public class LogUploadApi extends RawJsonPostApi<Void> {

    public LogUploadApi(String content) {
        super(EpisodeUrlBuilder.logCollectorUrl(), content);
    }
}
