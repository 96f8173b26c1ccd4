package unnamed;

/**
 * Values the video pages report to the playback engine.
 */
public class ReportConfig {

    /**
     * The network channel the device is on.
     */
    public static class Channel {

        /**
         * Refreshes the cached network and returns its code: 0 none or unknown, 1 wifi, and 10,
         * 11 or 12 for the mobile generations (see EnvironmentInfo.getNetworkTypeCode).
         */
        public static int getKey() {
            EnvironmentInfo info = EnvironmentInfo.getInstance();
            info.refreshNetworkInfo();
            return info.getNetworkTypeCode();
        }
    }
}
