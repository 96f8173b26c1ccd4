/*
 * Adds a fragment to a container with only an enter animation, and removes a fragment with only an
 * exit animation; both build one transaction and commit it with commitAllowingStateLoss.
 */
package unnamed;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Adds an overlay fragment with an enter animation and removes it with an exit animation.
 */
public class FragmentTransitions {

    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, @IdRes int containerId,
                                    @AnimRes int enterAnim, boolean addToBackStack) {
        // The class name is both the tag and the back-stack name, so two fragments of one class
        // share a tag.
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(enterAnim, 0, 0, 0)
                .add(containerId, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Does nothing for a fragment that is no longer attached.
     */
    public static void exitWithAnimation(Fragment fragment, @AnimRes int exitAnim) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // exitAnim fills the exit and pop-exit slots; both enter slots stay 0.
        fragmentManager.beginTransaction()
                .setCustomAnimations(0, exitAnim, 0, exitAnim)
                .remove(fragment)
                .commitAllowingStateLoss();
    }
}
