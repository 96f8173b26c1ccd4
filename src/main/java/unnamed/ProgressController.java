/*
 * Singleton that reads and writes per-course, per-module browse progress through the local
 * database's browse progress table; the question totals passed in go straight to that table.
 */
package unnamed;

public class ProgressController extends BaseDataController {
    private static volatile ProgressController instance;

    private ProgressController() {
    }

    /**
     * Double-checked locking on the volatile field creates one shared instance on first use.
     */
    public static ProgressController getInstance() {
        if (instance == null) {
            synchronized (ProgressController.class) {
                if (instance == null) {
                    instance = new ProgressController();
                }
            }
        }
        return instance;
    }

    public int getProgress(int courseId, String moduleName, int questionCountTotal) {
        return getLocalStore().getBrowseProgressTable().getProgress(courseId, moduleName, questionCountTotal);
    }

    public void setProgress(int courseId, String moduleName, int questionCountCompleted, int questionCountTotal) {
        getLocalStore().getBrowseProgressTable().setProgress(courseId, moduleName, questionCountCompleted, questionCountTotal);
    }

}
