/*
 * Robolectric tests that open training camp and essay camp routes while signed in. They check
 * where camp home redirects, what the buy screen shows and requests, and that screens whose data
 * cannot load finish on their own. assertCloses opens a route, settles it for up to ten seconds
 * and asserts that it closed. The pay test starts a server through Backend.start and counts
 * requests by path, to show the pay flow reached the payment and order endpoints.
 */
package com.vallenix.android.training_camp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.training_camp.rank.CampRankFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.R;
import unnamed.UserSession;

/** plans-camps, training camps and essay camp: each screen opened by its route, signed in, against the backend stand-in (server.Plans), where no camp is ever bought. */
@RunWith(RobolectricTestRunner.class)
public class CampScreensTest {

    @Before
    public void signIn() {
        Screens.signIn();
    }

    /** The user store outlives a test: sign out so the next test (the start's among them) starts signed out. */
    @After
    public void signOut() {
        UserSession.getInstance().setUser(null);
    }

    /** Lets background requests end (they fail: no backend) and their results reach the main thread. */
    static void settle(Activity a, int seconds) {
        // Stops early once the activity is finishing, so assertCloses returns as soon as the
        // screen closes.
        for (int i = 0; i < seconds * 10 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Activity assertCloses(String path) {
        Activity a = Screens.open(path);
        settle(a, 10);
        // The path is the failure message, so a failing route names itself.
        assertTrue(path, a.isFinishing());
        return a;
    }

    @Test
    public void campHomeWithoutABoughtCampOpensTheCampsOnSale() {
        Activity home = Screens.open("/kaoyan/trainingCamp/home");
        // peek leaves the intent in place, so the getNextStartedActivity call right after it reads
        // that same intent.
        Backend.await("the user's camps", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Only the route's prefix is checked.
        assertTrue(next.getStringExtra("com.vallenix.android.router.url").startsWith("/kaoyan/trainingCamp/buy"));
        assertCloses("/kaoyan/trainingCamp/summary/1/2");
    }

    @Test
    public void campBuyShowsTheCampOnSaleAndItsPrice() {
        Activity buy = Screens.open("/kaoyan/trainingCamp/buy");
        // The buy button becomes visible once the camp's price has loaded.
        Backend.await("the camp's price", () -> buy.findViewById(R.id.buy).getVisibility() == android.view.View.VISIBLE);
        assertEquals("考研刷题营", ((TextView) buy.findViewById(R.id.title_bar_title)).getText().toString());
        assertTrue(((TextView) buy.findViewById(R.id.pay_total_money)).getText().toString().contains("199"));
    }

    /** The camp's pay button opens its products, a product its pay channels; Alipay's stand-in pays nothing: the order stays unpaid. */
    @Test
    public void campBuyOffersThePayChannelsAndLeavesTheOrderUnpaid() {
        // The returned server counts requests per path, which the assertions below read.
        server.BackendServer server = Backend.start();
        Activity buy = Screens.open("/kaoyan/trainingCamp/buy");
        Backend.await("the camp's price", () -> buy.findViewById(R.id.buy).getVisibility() == android.view.View.VISIBLE);
        buy.findViewById(R.id.pay_btn).performClick();
        Screens.idle();
        android.app.Dialog products = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Screens.assertShown(products.findViewById(R.id.title));
        androidx.recyclerview.widget.RecyclerView list = products.findViewById(R.id.recyclerview);
        // The products dialog's first row must be shown. Clicking it reveals the pay channels and
        // the pay button.
        Screens.assertShown(list.getChildAt(0));
        assertEquals("一期", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        Screens.idle();
        Screens.assertShown(products.findViewById(R.id.pay_channel_group));
        Screens.assertShown(products.findViewById(R.id.pay));
        // The count is taken before the click, so the wait looks for a new request rather than an
        // earlier one.
        int asked = server.count("/gwy/v3/pay/alipay/mobile");
        products.findViewById(R.id.pay).performClick();
        Backend.await("the payment request", () -> server.count("/gwy/v3/pay/alipay/mobile") > asked);
        // String.valueOf turns a missing toast into "null", so the comparison is safe to make
        // before any toast appears.
        Screens.stepUntil(() -> "支付取消".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // An order request has been made even though the payment never completed.
        assertTrue(server.count("/gwy/v3/orders/uni") > 0);
    }

    @Test
    public void campTasksCloseFromTheirCloseButton() {
        Activity tasks = Screens.open("/kaoyan/trainingCamp/task/1/2");
        // A non-null adapter shows that the task pager was set up.
        assertNotNull(((androidx.viewpager.widget.ViewPager) tasks.findViewById(R.id.view_pager)).getAdapter());
        tasks.findViewById(R.id.close).performClick();
        assertTrue(tasks.isFinishing());
    }

    @Test
    public void campBuyOpensTheFaqPage() {
        Activity buy = Screens.open("/kaoyan/trainingCamp/buy");
        buy.findViewById(R.id.title_bar_right_text).performClick();
        Intent next = shadowOf(buy).getNextStartedActivity();
        // The FAQ opens through the browser route, with its page title passed as an extra.
        assertTrue(next.getStringExtra("com.vallenix.android.router.url").startsWith("/browser"));
        assertEquals("刷题营FAQ", next.getStringExtra("title"));
    }

    @Test
    public void campRankShowsTheRankPageOfItsClass() {
        FragmentActivity rank = (FragmentActivity) Screens.open("/trainingCamp/rank?productId=3&classId=4");
        Fragment page = rank.getSupportFragmentManager().findFragmentByTag(CampRankFragment.class.getName());
        // The rank fragment is found by its class name tag. Its url argument must contain the
        // productId, 3.
        assertTrue(page.getArguments().getString("key_url").contains("3"));
    }

    /** The stand-in has no route for the note: the failed load closes the editor instead of leaving its progress up for good. */
    @Test
    public void campNoteClosesWhenTheNoteCannotLoad() {
        Activity note = Screens.open("/kaoyan/trainingCamp/note/1/2");
        // The editor's content field exists before loading ends.
        assertTrue(note.findViewById(R.id.content) instanceof android.widget.EditText);
        settle(note, 3);
        assertTrue(note.isFinishing());
    }

    @Test
    public void essayCampQuestionsAndSolutionsCloseWhenTheyCannotLoad() {
        // Both the questions route and the solutions route for the same id must close.
        assertCloses("/kaoyan/exercise/mix/5?productId=3");
        assertCloses("/kaoyan/exercise/mix/5/solution?productId=3");
    }

    @Test
    public void essayCampReportShowsItsAnalysisEntry() {
        Activity report = Screens.open("/kaoyan/mix/report/3/5");
        // The report keeps its analysis entry and stays open.
        assertNotNull(report.findViewById(R.id.view_analysis));
        assertFalse(report.isFinishing());
    }
}
