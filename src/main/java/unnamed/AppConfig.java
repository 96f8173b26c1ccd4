/*
 * Holds the app-wide settings object, installed through the package-private setInstance during
 * start-up; getInstance returns null before that, and the database name defaults to essay.db.
 */
package unnamed;

public class AppConfig {
    private static AppConfig instance;

    static void setInstance(AppConfig config) {
        AppConfig.instance = config;
    }

    public static AppConfig getInstance() {
        return instance;
    }

    private final int version = 2;

    private String token;
    private String dbName = "essay.db";

    public void setToken(String token) {
        this.token = token;
    }

    public String getDbName() {
        return dbName;
    }

    public int getVersion() {
        return version;
    }
}
