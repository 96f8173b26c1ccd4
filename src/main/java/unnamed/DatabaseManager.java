/*
 * Holds one instance of each storage table object and hands them out through getters. The tables
 * are built when the single DatabaseManager is first constructed. Each getter returns the same
 * object every time, so all callers share the state in these tables. The common and user DataTable
 * instances are each given a name and the same second argument, 17. Only package code can reach
 * them directly. UserSessionManager clears the user one on reset, but the common one is left
 * alone.
 */
package unnamed;

import com.vallenix.android.uni.storage.BrowseProgressTable;
import com.vallenix.android.uni.storage.DataTable;
import com.vallenix.android.uni.storage.ExerciseLocalDataTable;
import com.vallenix.android.uni.storage.ExerciseReportTable;
import com.vallenix.android.uni.storage.HighlightAreasTable;
import com.vallenix.android.uni.storage.UserAnswerTable;
import com.vallenix.android.uni.storage.sensitive.KeypointDetailTable;
import com.vallenix.android.uni.storage.sensitive.KeypointQuestionIdListTable;
import com.vallenix.android.uni.storage.sensitive.LawTable;
import com.vallenix.android.uni.storage.sensitive.NoteTable;
import com.vallenix.android.uni.storage.sensitive.SolutionTable;

public class DatabaseManager extends BaseModule {
    private SolutionTable solutionTable = new SolutionTable();
    private NoteTable noteTable = new NoteTable();
    private HighlightAreasTable highlightAreasTable = new HighlightAreasTable();
    private BrowseProgressTable browseProgressTable = new BrowseProgressTable();
    private ExerciseLocalDataTable exerciseLocalDataTable = new ExerciseLocalDataTable();
    private ExerciseReportTable exerciseReportTable = new ExerciseReportTable();
    private KeypointDetailTable keypointDetailTable = new KeypointDetailTable();
    private KeypointQuestionIdListTable keypointQuestionIdListTable = new KeypointQuestionIdListTable();
    private UserAnswerTable userAnswerTable = new UserAnswerTable();
    private LawTable lawTable = new LawTable();
    private DataTable commonDataTable = new DataTable("common_data_db", 17);
    private DataTable userDataTable = new DataTable("user_data_db", 17);
    /**
     * volatile lets double-checked locking in getInstance hand a fully built manager and its
     * tables to other threads.
     */
    private static volatile DatabaseManager instance;

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both passed the outer check from building two managers,
        // each with its own table objects.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public SolutionTable getSolutionTable() {
        return solutionTable;
    }

    public NoteTable getNoteTable() {
        return noteTable;
    }

    public HighlightAreasTable getHighlightAreasTable() {
        return highlightAreasTable;
    }

    public BrowseProgressTable getBrowseProgressTable() {
        return browseProgressTable;
    }

    public ExerciseLocalDataTable getExerciseLocalDataTable() {
        return exerciseLocalDataTable;
    }

    public ExerciseReportTable getExerciseReportTable() {
        return exerciseReportTable;
    }

    public KeypointDetailTable getKeypointDetailTable() {
        return keypointDetailTable;
    }

    public KeypointQuestionIdListTable getKeypointQuestionIdListTable() {
        return keypointQuestionIdListTable;
    }

    public UserAnswerTable getUserAnswerTable() {
        return userAnswerTable;
    }

    public LawTable getLawTable() {
        return lawTable;
    }

    /**
     * Package-private; UserSessionManager.getCommonDataTable exposes it to outside callers.
     */
    DataTable getCommonDataTable() {
        return commonDataTable;
    }

    /**
     * Package-private; UserSessionManager.onReset clears it, and getUserDataTable exposes it.
     */
    DataTable getUserDataTable() {
        return userDataTable;
    }
}
