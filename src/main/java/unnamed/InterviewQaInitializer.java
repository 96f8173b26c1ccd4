/*
 * Runs the interview feature's one-time setup: the database helper first, then registration of the
 * EXERCISE socket message type as SocketExercise, then the upload manager. A lazily created
 * singleton guards these steps with a flag.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.interview_qa.data.SocketExercise;

public class InterviewQaInitializer {

    private static volatile InterviewQaInitializer instance;

    private boolean initialized = false;

    private InterviewQaInitializer() {
    }

    public static InterviewQaInitializer getInstance() {
        if (instance == null) {
            synchronized (InterviewQaInitializer.class) {
                if (instance == null) {
                    instance = new InterviewQaInitializer();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before the steps run, so later calls return early even if a step throws.
        initialized = true;
        initDatabase(context);
        CometManager.getInstance().getSocketClient()
                .registerMessageType("EXERCISE", SocketExercise.class);
        UploadManager.getInstance().init(context);
    }


    private void initDatabase(Context context) {
        MnmsDatabaseHelper.init(context);
    }
}
