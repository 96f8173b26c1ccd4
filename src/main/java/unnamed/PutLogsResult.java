package unnamed;

/**
 * Answer to a successful PutLogsRequest: the service's request id.
 */
public class PutLogsResult {

    private final String requestId;

    public PutLogsResult(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
