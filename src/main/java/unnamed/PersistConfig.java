package unnamed;

/**
 * Settings of the app's persistent object store: the folder name under the app's files folder.
 */
public class PersistConfig {
    public String dirName = "persist";
}
