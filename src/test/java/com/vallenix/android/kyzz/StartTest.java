/*
 * Checks the first screens. screenAfterSplash resolves the manifest's launcher, builds it, idles
 * the main looper for two seconds and returns the class name of the activity the splash started,
 * or null. The two splash tests differ only in whether Screens.signIn runs first. The third
 * presses login on an empty LoginActivity and looks for the empty-account toast.
 */
package com.vallenix.android.kyzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.vallenix.android.module.account.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/** The start: the manifest's launcher (the splash) leads to sign-in or home, and sign-in checks its input. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private String screenAfterSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(splashClass(launcher), main).setup().get();
        // Two seconds of looper time let the splash's delayed hand-off run. Only the splash's own
        // shadow is read, so a start made through the application would give null here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Class<? extends Activity> splashClass(ResolveInfo launcher) {
        try {
            return Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A launcher class that cannot be loaded fails the test as an AssertionError instead
            // of a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void signedOutTheSplashOpensSignIn() {
        assertEquals("com.vallenix.android.module.account.activity.LoginRegisterActivity", screenAfterSplash());
    }

    @Test
    public void signedInTheSplashOpensHome() {
        Screens.signIn();
        assertEquals("com.vallenix.truman.activity.HomeActivity", screenAfterSplash());
    }

    @Test
    public void signInWithAnEmptyPhoneNumberIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(unnamed.R.id.text_login).performClick();
        assertTrue(ShadowToast.showedToast(login.getString(unnamed.R.string.tip_account_empty)));
    }
}
