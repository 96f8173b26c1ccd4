/*
 * Keeps a single process-wide Listener in a static field; each setListener call replaces the
 * previous one, and getListener returns null until one is set.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;

public class ExerciseListenerHolder {

    public interface Listener {

        public boolean shouldHandle(String prefix, Exercise exercise);

        public void onExerciseAction(FragmentDelegate fragment, Exercise exercise, int actionType,
                                     String prefix);
    }

    private static Listener listener;

    public static Listener getListener() {
        return listener;
    }

    public static void setListener(Listener listener) {
        ExerciseListenerHolder.listener = listener;
    }
}
