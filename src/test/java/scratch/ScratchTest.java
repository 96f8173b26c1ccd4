package scratch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.vallenix.android.kyzz.Screens;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test public void probe() throws Exception {
        Screens.signIn();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT in " + t.getName()); e.printStackTrace(System.out); });
        Screens.open("/subject/select?gotoHome=false&canBack=true");
        Thread.sleep(2000);
    }
}
