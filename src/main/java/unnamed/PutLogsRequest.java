package unnamed;

/**
 * Posts one log group to a log store of a project.
 */
public class PutLogsRequest {

    private final String project;
    private final String logStore;
    private final LogContent content;

    public PutLogsRequest(String project, String logStore, LogContent content) {
        this.project = project;
        this.logStore = logStore;
        this.content = content;
    }

    public String getProject() {
        return project;
    }

    public String getLogStore() {
        return logStore;
    }

    public LogContent getContent() {
        return content;
    }
}
