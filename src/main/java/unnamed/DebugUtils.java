/*
 * Handles a hidden debug text command that empties the navigator's cache directory, and joins int
 * ids into a comma-separated string.
 */
package unnamed;

public class DebugUtils {
    public static boolean handleClearCacheCommand(String command) {
        if (!"#clear#cache#".equals(command)) {
            return false;
        }
        // Posting to the current activity's decor view defers the delete to a later pass of the UI
        // thread, so the toast below appears before the clearing has run.
        AppRuntime.getInstance().getCurrentActivity().getWindow().getDecorView().post(new Runnable() {
            public void run() {
                FileUtils2.clear(RuntimeProvider.getInstance().getNavigator().getCacheDir());
            }
        });
        UiHelper.showToast("clear cache!");
        return true;
    }

    public static String joinIds(int[] ids) {
        // Each id except the first is preceded by a comma: {3, 5} gives "3,5" and an empty array
        // gives "".
        boolean first = true;
        StringBuilder builder = new StringBuilder();
        int i = 0;
        int length = ids.length;
        while (i < length) {
            int id = ids[i];
            if (!first) {
                builder.append(",");
            }
            builder.append(String.valueOf(id));
            i++;
            first = false;
        }
        return builder.toString();
    }
}
