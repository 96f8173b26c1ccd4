package unnamed;

/**
 * Network settings of an SlsClient: connect and read timeouts in milliseconds.
 */
public class ClientConfiguration {

    private int connectionTimeout = 15 * 1000;
    private int socketTimeout = 15 * 1000;

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }
}
