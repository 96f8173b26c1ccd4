package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows a fragment over a container and closes it again, each with an optional animation (0 means
 * none).
 */
public class FragmentUtils {

    /**
     * Adds the fragment to the container with the given enter animation; with addToBackStack the
     * back key removes it again.
     */
    public static void add(FragmentManager fragmentManager, Fragment fragment, int containerId, int enterAnim,
                           boolean addToBackStack) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (enterAnim != 0) {
            transaction.setCustomAnimations(enterAnim, 0, 0, 0);
        }
        transaction.add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, int enterAnim,
                                   boolean addToBackStack) {
        add(fragmentManager, fragment, containerId, enterAnim, addToBackStack);
    }

    /** Removes the fragment from its manager, playing the given exit animation. */
    public static void removeWithAnimation(Fragment fragment, int exitAnim) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction();
        if (exitAnim != 0) {
            transaction.setCustomAnimations(0, exitAnim, 0, 0);
        }
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    public static void exitWithAnimation(Fragment fragment, int exitAnim) {
        removeWithAnimation(fragment, exitAnim);
    }

    public static void popWithAnimation(Fragment fragment, int exitAnim) {
        removeWithAnimation(fragment, exitAnim);
    }

    public static void back(Fragment fragment, int exitAnim) {
        removeWithAnimation(fragment, exitAnim);
    }
}
