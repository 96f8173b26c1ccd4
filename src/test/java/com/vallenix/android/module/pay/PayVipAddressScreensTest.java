/*
 * Drives the app's payment, membership, coupon, order and address screens under Robolectric, and
 * checks what each screen shows and which backend paths it calls. Each screen is opened by its
 * route through Screens or CourseRouter, or from the Intent that an earlier screen started. Tests
 * that need an address first sync the region tree with syncRegions and then add the address
 * through the editor with addAddress. Backend progress is read from the BackendServer's request
 * counts: a test reads a count before it acts, then waits with Backend.await until that count
 * grows. The shared helpers settle, rows, has and shownRow pump the main looper, bind list rows
 * and search view trees for text.
 */
package com.vallenix.android.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import unnamed.CourseRouter;
import unnamed.DistrictSyncThread;
import unnamed.R;

/** Payment, membership and addresses: each screen opened the way the app opens it, against the backend stand-in, with no payment. */
@RunWith(RobolectricTestRunner.class)
public class PayVipAddressScreensTest {

    /**
     * Runs before every test, so each screen opens for a signed-in user.
     */
    @Before
    public void signIn() {
        Screens.signIn();
    }

    /**
     * Lets background work reach the main thread: thirty rounds of a 40 ms sleep followed by
     * draining the main looper, about 1.2 s in all, so callbacks that worker threads post late
     * still run before the next assertion.
     */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being ignored, so a shortened
                // wait cannot let the assertions run early without notice.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no view with that id.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addressEditorClosesWithoutItsRegionList() {
        // No syncRegions call comes before this line, so the editor has no region tree and is
        // expected to finish at once with the region-list error toast.
        Activity editor = Screens.open("/user/address/edit?mode=1");
        assertTrue(editor.isFinishing());
        assertEquals("获取地区列表失败", ShadowToast.getTextOfLatestToast());
    }

    /** The region tree as the app syncs it at start (the address form needs it). */
    static void syncRegions() {
        // Starts the same sync thread the app starts at launch; it runs in the background, so the
        // next line waits for it.
        new DistrictSyncThread(RuntimeEnvironment.getApplication()).start();
        // The sync counts as done once the stored district version ends with the district list
        // path.
        Backend.await("the regions", () -> DistrictSyncThread.getDistrictVersion().endsWith("/district/list/1"));
    }

    /** Adds an address through the editor; waits until the editor has closed. */
    static void addAddress(String name) {
        // mode=1 opens the editor for a new address. The phone and street are fixed values, so
        // later tests can match them on the checkout and the points pay screen.
        Activity editor = Screens.open("/user/address/edit?mode=1");
        ((EditText) editor.findViewById(R.id.address_item_name)).setText(name);
        ((EditText) editor.findViewById(R.id.address_item_phone)).setText("13900000000");
        ((EditText) editor.findViewById(R.id.address_item_street)).setText("学院路1号");
        // The title and visibility checks run before submit, so a broken layout fails here instead
        // of as an await timeout.
        assertEquals("收货地址", text(editor, R.id.title_bar_title));
        shown(editor, R.id.title_bar_title, R.id.address_item_name, R.id.address_item_phone, R.id.address_item_street, R.id.address_submit);
        editor.findViewById(R.id.address_submit).performClick();
        // The editor finishing is the only sign here that the address was saved, so a failed save
        // shows up as this wait timing out.
        Backend.await("the saved address", editor::isFinishing);
    }

    /**
     * Checks the ids in the order given and stops at the first one that is not shown.
     */
    static void shown(Activity activity, int... ids) {
        for (int id : ids) {
            Screens.assertShown(activity.findViewById(id));
        }
    }

    static ListView addresses(Activity list) {
        ListView view = list.findViewById(R.id.address_list);
        // The list fills asynchronously, so the adapter is used only once it has a row; an address
        // list that stays empty times out instead of returning.
        Backend.await("the addresses", () -> view.getAdapter().getCount() > 0);
        return view;
    }

    static String name(ListView list, int i) {
        // Casts the adapter item to the address module's Address, so i must be below the adapter's
        // count.
        return ((com.vallenix.android.module.address.data.Address) list.getAdapter().getItem(i)).getName();
    }

    @Test
    public void theEditorAddsAnAddressThatTheListShows() {
        syncRegions();
        addAddress("张三");
        // The list is opened after the editor has closed, so its fetch already includes the new
        // address.
        Activity manage = Screens.open("/user/address/list?mode=1");
        ListView list = addresses(manage);
        assertEquals("地址管理", text(manage, R.id.title_bar_title));
        shown(manage, R.id.title_bar_title, R.id.address_list, R.id.address_list_add);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张三", name(list, 0));
    }

    @Test
    public void anAddressEditedFromTheListIsStored() {
        syncRegions();
        addAddress("张三");
        Activity manage = Screens.open("/user/address/list?mode=1");
        ListView list = addresses(manage);
        // Clicking row 0 starts the editor for that address. Robolectric does not start activities
        // by itself, so the Intent is taken from the list's shadow and launched by hand.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity editor = Screens.start(shadowOf(manage).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.address_item_name)).setText("李四");
        editor.findViewById(R.id.address_submit).performClick();
        Backend.await("the saved address", editor::isFinishing);
        // The list is opened again, so the name comes from a fresh fetch and not from the first
        // list's adapter.
        assertEquals("李四", name(addresses(Screens.open("/user/address/list?mode=1")), 0));
    }

    @Test
    public void theEditorDeletesAnAddress() {
        syncRegions();
        addAddress("张三");
        // Two addresses make the deletion checkable: after row 0 is deleted, one row must remain
        // and it must hold the second name.
        addAddress("王五");
        Activity manage = Screens.open("/user/address/list?mode=1");
        ListView list = addresses(manage);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity editor = Screens.start(shadowOf(manage).getNextStartedActivity());
        // The title bar's right text acts as the delete action on the editor.
        editor.findViewById(R.id.title_bar_right_text).performClick();
        Backend.await("the deletion", editor::isFinishing);
        ListView left = addresses(Screens.open("/user/address/list?mode=1"));
        assertEquals(1, left.getAdapter().getCount());
        assertEquals("王五", name(left, 0));
    }

    @Test
    public void addressListSwitchesBetweenSelectingAndManaging() {
        // mode=2 opens the list for selecting. Each click on the title bar's right text swaps the
        // title between the selecting and managing strings.
        Activity list = Screens.open("/user/address/list?mode=2");
        // Only titles are checked here, so settling the looper is enough and no backend wait is
        // needed.
        settle();
        assertEquals(list.getString(R.string.address_select_title), text(list, R.id.title_bar_title));
        list.findViewById(R.id.title_bar_right_text).performClick();
        assertEquals(list.getString(R.string.address_manager_title), text(list, R.id.title_bar_title));
        list.findViewById(R.id.title_bar_right_text).performClick();
        assertEquals(list.getString(R.string.address_select_title), text(list, R.id.title_bar_title));
    }

    /** The rows of a list, each bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static List<View> rows(RecyclerView list) {
        // Creates and binds a new holder for every position, so rows exist even where the
        // RecyclerView has not laid anything out. The views returned are separate from the list's
        // children, so clicks on them work only through listeners that bind attaches.
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A missing adapter gives an empty list instead of an exception.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.add(row.itemView);
        }
        return rows;
    }

    /**
     * Depth-first: true if this view, or any descendant, is a TextView whose text contains the
     * given text. Containment is enough, so a price matches inside a longer label.
     */
    static boolean has(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Buys the seed's lecture through its pay page with Alipay, whose SDK stand-in pays nothing. */
    static void orderTheLecture() {
        // The counts are read before the pay page opens, so the waits below react only to requests
        // made after this point.
        BackendServer server = Backend.start();
        // The lecture is built from JSON that holds only id, title and pay price, the values the
        // pay page is opened with.
        Lecture lecture = new Gson().fromJson("{\"id\":1,\"title\":\"考研政治全程班\",\"payPrice\":199}", Lecture.class);
        // A bare activity gives CourseRouter a context to start from; the next Intent it starts is
        // the pay page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int quoted = server.count("/kaoyan/v3/orders/pre_best");
        int asked = server.count("/kaoyan/v3/pay/alipay/mobile");
        CourseRouter.openLecturePay(host, "kaoyan", lecture, "test", 1);
        Activity buy = Screens.start(shadowOf(host).getNextStartedActivity());
        // Waiting for the best-price quote means pay is clicked only after a total has been
        // quoted.
        Backend.await("the price", () -> server.count("/kaoyan/v3/orders/pre_best") > quoted);
        settle();
        buy.findViewById(R.id.pay_btn).performClick();
        // The Alipay request reaching the server shows that pay was handled; the order stays
        // unpaid because no payment result comes back.
        Backend.await("the payment request", () -> server.count("/kaoyan/v3/pay/alipay/mobile") > asked);
        settle();
    }

    /** Saves the user's details for the seed's lecture, as its sign-up form does (the checkout's form). */
    static void fillTheLecturesForm() {
        // The route's prefix and lecture id point to lecture 1 under kaoyan, the lecture that
        // orderTheLecture and lectureCheckout use.
        Activity form = Screens.open("/lecture/offline/user/info?kePrefix=kaoyan&lectureId=1");
        settle();
        ((TextView) form.findViewById(R.id.pay_user_name)).setText("张三");
        ((android.widget.RadioButton) form.findViewById(R.id.pay_user_gender_female)).setChecked(true);
        ((TextView) form.findViewById(R.id.pay_user_phone)).setText("13800000000");
        ((TextView) form.findViewById(R.id.pay_user_id_number)).setText("110101199001011234");
        ((com.vallenix.android.ke.ui.NationSpinner) form.findViewById(R.id.pay_user_nation)).setSelected("回族");
        form.findViewById(R.id.submit_view).performClick();
        // The form finishing is taken as the details having been saved.
        Screens.stepUntil(form::isFinishing);
    }

    /** The seed's lecture's checkout, opened by the buy button of the lecture's page, once its quote has come. */
    static Activity lectureCheckout() {
        BackendServer server = Backend.start();
        // The quote count is read before the detail page opens, so a quote that arrives before the
        // wait starts is still counted.
        int quoted = server.count("/kaoyan/v3/orders/pre_best");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseRouter.openLectureDetail(host, "kaoyan", 1, "test");
        Activity detail = Screens.start(shadowOf(host).getNextStartedActivity());
        // The buy button is checked for null and for being shown because the detail layout fills
        // in only after the lecture has loaded.
        Backend.await("the lecture", () -> detail.findViewById(R.id.buy) != null && detail.findViewById(R.id.buy).isShown());
        detail.findViewById(R.id.buy).performClick();
        Activity buy = Screens.start(shadowOf(detail).getNextStartedActivity());
        Backend.await("the quote", () -> server.count("/kaoyan/v3/orders/pre_best") > quoted);
        settle();
        return buy;
    }

    @Test
    public void lectureCheckoutShowsTheLectureItsCouponAddressAndFormAndPaysUntilAlipayRefuses() {
        // Address, form and checkout are set up in that order because the checkout reads the
        // default address and the form's state when it opens.
        syncRegions();
        addAddress("张三");
        fillTheLecturesForm();
        Activity buy = lectureCheckout();
        assertEquals("确认订单", text(buy, R.id.title_bar_title));
        assertEquals("考研政治全程班", text(buy, R.id.pay_product_name));
        assertEquals("199", text(buy, R.id.pay_product_money));
        assertEquals("张三    13900000000", text(buy, R.id.address_name_and_phone));
        assertTrue(text(buy, R.id.address_detail).endsWith("学院路1号"));
        assertEquals("已填写", text(buy, R.id.user_info_tips_view));
        // The total is the 199 price less the 10 cash coupon that the checkout picks by itself:
        // 199 − 10 = 189.
        assertEquals("189", text(buy, R.id.pay_total_money));
        shown(buy, R.id.title_bar_title, R.id.pay_product_name, R.id.pay_product_money, R.id.pay_coupon_container,
                R.id.pay_coupon_detail, R.id.address_name_and_phone, R.id.address_detail, R.id.pay_user_info_area,
                R.id.user_info_tips_view, R.id.pay_total_money, R.id.pay_btn);
        BackendServer server = Backend.start();
        // The baseline is read just before the click, so only the request from this click is
        // awaited.
        int asked = server.count("/kaoyan/v3/pay/alipay/mobile");
        buy.findViewById(R.id.pay_btn).performClick();
        Backend.await("the payment request", () -> server.count("/kaoyan/v3/pay/alipay/mobile") > asked);
        // After Alipay does not complete, the checkout is expected to show the cancel toast and
        // stay open.
        Screens.stepUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(buy.isFinishing());
    }

    @Test
    public void lectureCheckoutOpensTheFormBeforePayingUntilItIsFilled() {
        syncRegions();
        addAddress("张三");
        Activity buy = lectureCheckout();
        // Without fillTheLecturesForm the tip asks the user to fill in the form, so pay opens the
        // form in a web page instead of placing an order.
        assertEquals("点击填写", text(buy, R.id.user_info_tips_view));
        BackendServer server = Backend.start();
        int orders = server.count("/kaoyan/v3/orders/uni");
        buy.findViewById(R.id.pay_btn).performClick();
        Intent form = shadowOf(buy).getNextStartedActivity();
        assertEquals("com.vallenix.android.uni.activity.addon.WebBrowseActivity", form.getComponent().getClassName());
        settle();
        // The order count is unchanged after settling, which shows the click created no order.
        assertEquals(orders, server.count("/kaoyan/v3/orders/uni"));
    }

    static RecyclerView orders() {
        RecyclerView list = Screens.open("/pay/orders").findViewById(R.id.list_view);
        // rows rebinds the list on every poll. The wait ends once the first bound row shows the
        // order-number label, meaning order data has been bound.
        Backend.await("the order", () -> !rows(list).isEmpty() && has(rows(list).get(0), "订单编号"));
        return list;
    }

    @Test
    public void lecturePayMakesAnOrderThatStaysUnpaid() {
        orderTheLecture();
        View order = rows(orders()).get(0);
        assertTrue(has(order, "考研政治全程班"));
        assertTrue(has(order, "189.00")); // less the best coupon
        assertTrue(has(order, "未支付"));
    }

    @Test
    public void anUnpaidOrderIsCancelled() {
        orderTheLecture();
        BackendServer server = Backend.start();
        // The count is taken by the /cancel path ending, the path the cancel button's request is
        // counted under.
        int cancelled = server.count("/cancel");
        // The click goes to a separately bound row, so it relies on the adapter attaching the
        // cancel listener during bind.
        rows(orders()).get(0).findViewById(R.id.cancel).performClick();
        Backend.await("the cancellation", () -> server.count("/cancel") > cancelled);
        settle();
        // A fresh order list is opened because rows bound from the earlier list do not update.
        RecyclerView again = orders();
        Backend.await("the cancelled order", () -> has(rows(again).get(0), "订单取消"));
    }

    @Test
    public void anOrderOpensItsDetail() {
        orderTheLecture();
        RecyclerView list = orders();
        rows(list).get(0).performClick();
        // The list's context is the order list activity, and the detail is the next Intent it
        // started.
        Activity detail = Screens.start(shadowOf((Activity) list.getContext()).getNextStartedActivity());
        RecyclerView lines = detail.findViewById(R.id.list_view);
        // The title may be on any line of the detail, so every bound row is searched.
        Backend.await("the order's detail", () -> rows(lines).stream().anyMatch(row -> has(row, "考研政治全程班")));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void smallClassAgreementShowsTheLecturesAgreementToAccept() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseRouter.openSmallClassAgreement(host, "kaoyan", 1, true, 3);
        Activity agreement = Screens.start(shadowOf(host).getNextStartedActivity());
        // The WebView has no id to look up, so it is found by walking the decor view.
        android.webkit.WebView page = findWebView(agreement.getWindow().getDecorView());
        // The shadow records the last URL loaded, so the wait ends once the agreement page has
        // been requested.
        Backend.await("the agreement", () -> "https://ke.acme.example/agreements/1".equals(shadowOf(page).getLastLoadedUrl()));
        shown(agreement, R.id.pay_agreement_checkbox, R.id.pay_agreement_submit); // the page: Robolectric's WebView measures 0x0
        agreement.findViewById(R.id.pay_agreement_checkbox).performClick();
        agreement.findViewById(R.id.pay_agreement_submit).performClick();
        // A missing extra reads as false, so this fails unless the submit put the accepted flag
        // under "agreement".
        assertTrue(shadowOf(agreement).getResultIntent().getBooleanExtra("agreement", false));
        assertTrue(agreement.isFinishing());
    }

    /**
     * Depth-first in child order; returns the first WebView found, or null if there is none.
     */
    static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pointsPayShowsTheUsersDefaultAddress() {
        syncRegions();
        addAddress("张三");
        // The route gives product 5 with 12.0 points, a product name, and needAddress=true, which
        // makes the screen show its address area.
        Activity points = Screens.open("/kaoyan/points/pay/5?points=12.0&productName=资料&needAddress=true");
        TextView receiver = points.findViewById(R.id.address_name_and_phone);
        // Waits for the exact receiver text: the name, four spaces, then the phone, as the address
        // view formats it.
        Backend.await("the default address", () -> receiver.getText().toString().equals("张三    13900000000"));
        assertTrue(text(points, R.id.address_detail).endsWith("学院路1号"));
    }

    @Test
    public void pointsPayShowsThePriceAndTheAddressForm() {
        Activity points = Screens.open("/kaoyan/points/pay/5?points=12.0&productName=资料&needAddress=true");
        assertEquals("资料", text(points, R.id.pay_product_name));
        // A price of 12.0 is shown as 12, the same decimal dropping that
        // payTotalsDropNeedlessDecimalsAndHideChannelsWhenFree checks.
        assertEquals("12", text(points, R.id.pay_total_money));
        assertTrue(points.findViewById(R.id.pay_address_area).isShown());

        // No address was added in this test, so the add entry opens the address editor, checked by
        // class name.
        points.findViewById(R.id.address_add).performClick();
        Intent edit = shadowOf(points).getNextStartedActivity();
        assertEquals("com.vallenix.android.module.address.activity.AddressEditActivity", edit.getComponent().getClassName());
    }

    @Test
    public void myCouponsShowTheCouponsHeld() {
        Activity mine = Screens.open("/pay/coupons");
        RecyclerView unused = mine.findViewById(R.id.list_view);
        // shownRow searches the list's laid-out children and not rebound copies, so the row it
        // finds is the one on screen and can be checked for being shown.
        View row = shownRow(unused, "新人现金券");
        shown(mine, R.id.title_bar, R.id.list_view, R.id.faq);
        for (int id : new int[] {R.id.price, R.id.title, R.id.type, R.id.time, R.id.how, R.id.use}) {
            Screens.assertShown(row.findViewById(id));
        }
        assertEquals("去使用", ((TextView) row.findViewById(R.id.use)).getText().toString());
        mine.findViewById(R.id.faq).performClick();
        assertEquals("com.vallenix.android.uni.activity.addon.WebBrowseActivity",
                shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first row of a shown list that shows the text, once it has come. */
    static View shownRow(RecyclerView list, String text) {
        // A one-element array lets the lambda hand the found row out, because a Java lambda can
        // only capture locals that are effectively final.
        View[] row = new View[1];
        Backend.await("the row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (has(list.getChildAt(i), text)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    @Test
    public void theCheckoutTakesTheBestCouponAndItsPickerPicksItAgain() {
        Activity buy = lectureCheckout();
        // The checkout preselects the best coupon, a cash coupon worth 10.00, which brings the 199
        // price down to 189.
        assertEquals("已选现金券", text(buy, R.id.pay_coupon_type));
        assertEquals("优惠10.00元", text(buy, R.id.pay_coupon_detail));
        assertEquals("189", text(buy, R.id.pay_total_money));
        buy.findViewById(R.id.pay_coupon_container).performClick();
        Intent pick = shadowOf(buy).getNextStartedActivity();
        Activity select = Screens.start(pick);
        RecyclerView list = select.findViewById(R.id.list_view);
        View row = shownRow(list, "新人现金券");
        shown(select, R.id.title_bar, R.id.list_view);
        for (int id : new int[] {R.id.price, R.id.title, R.id.type, R.id.time, R.id.how, R.id.checkbox}) {
            Screens.assertShown(row.findViewById(id));
        }
        // The picker row shows 10 with a checked box because this coupon is already the selected
        // one.
        assertEquals("10", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertTrue(((android.widget.CompoundButton) row.findViewById(R.id.checkbox)).isChecked());
        row.performClick(); // drops it
        // After idling, the picker is still open, so unselecting a coupon does not finish it.
        Screens.idle();
        assertFalse(select.isFinishing());
        BackendServer server = Backend.start();
        // The difference leaves out the best-price quotes, so the wait below reacts to the quote
        // made for the picked coupon.
        int quoted = server.count("/orders/pre") - server.count("/orders/pre_best");
        shownRow(list, "新人现金券").performClick(); // picks it
        assertTrue(select.isFinishing());
        // Robolectric does not pass results between activities, so the picker's result code and
        // Intent are handed to the checkout by hand, together with the Intent that started the
        // picker.
        shadowOf(buy).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Backend.await("the coupon's quote", () -> server.count("/orders/pre") - server.count("/orders/pre_best") > quoted);
        settle();
        assertEquals("优惠10.00元", text(buy, R.id.pay_coupon_detail));
        assertEquals("189", text(buy, R.id.pay_total_money));
    }

    @Test
    public void couponTabsMapToStatuses() {
        // The adapter is built on a set-up FragmentActivity's fragment manager. Tabs 0, 1 and 2
        // carry statuses 0, 1 and -1 under KEY_COUPON_STATUS.
        unnamed.CouponPagerAdapter tabs = new unnamed.CouponPagerAdapter(
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get().getSupportFragmentManager());
        int[] statuses = {0, 1, -1};
        for (int i = 0; i < 3; i++) {
            assertEquals(statuses[i], tabs.getItem(i).getArguments().getInt("KEY_COUPON_STATUS"));
        }
        // Types 1 to 3 each map to their own name, and 9, which is none of them, maps to the
        // generic coupon name.
        assertEquals("现金券", com.vallenix.android.module.pay.data.Coupon.getTypeName(1));
        assertEquals("满减券", com.vallenix.android.module.pay.data.Coupon.getTypeName(2));
        assertEquals("折扣券", com.vallenix.android.module.pay.data.Coupon.getTypeName(3));
        assertEquals("优惠券", com.vallenix.android.module.pay.data.Coupon.getTypeName(9));
    }

    @Test
    public void payTotalsDropNeedlessDecimalsAndHideChannelsWhenFree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The pay frame is inflated without a parent and wrapped in PayChannelView directly, so
        // only that view's logic is exercised.
        View frame = activity.getLayoutInflater().inflate(R.layout.pay_frame, null);
        unnamed.PayChannelView channels = new unnamed.PayChannelView(frame.findViewById(R.id.pay_frame));
        // Each pair is the input and the expected text: 12.35 and 12.5 stay as they are, and 12.0
        // becomes 12. The channels stay visible for each of these positive totals.
        String[][] cases = {{"12.35", "12.35"}, {"12.5", "12.5"}, {"12.0", "12"}};
        for (String[] c : cases) {
            channels.setTotalMoney(Double.parseDouble(c[0]));
            assertEquals(c[1], ((TextView) frame.findViewById(R.id.pay_total_money)).getText().toString());
            assertEquals(View.VISIBLE, frame.findViewById(R.id.pay_channel_area).getVisibility());
        }
        // A total of zero hides the channel area entirely (GONE).
        channels.setTotalMoney(0);
        assertEquals(View.GONE, frame.findViewById(R.id.pay_channel_area).getVisibility());
    }

    /** The member centre's pay screen (a dialog over it), once its sale items have come. */
    static View memberPayScreen(androidx.fragment.app.FragmentActivity member) {
        // Each top-level fragment is searched together with its child fragments for a
        // MemberBuyFragment that has a dialog, and that dialog window's decor view is taken. The
        // screen counts as ready only once it shows the 12-month item.
        View[] pay = new View[1];
        Backend.await("the pay screen's sale items", () -> {
            for (androidx.fragment.app.Fragment f : member.getSupportFragmentManager().getFragments()) {
                java.util.List<androidx.fragment.app.Fragment> all = new ArrayList<>(f.getChildFragmentManager().getFragments());
                // The parent is added to its children's list, so a buy fragment is found at either
                // level.
                all.add(f);
                for (androidx.fragment.app.Fragment buy : all) {
                    if (buy instanceof com.vallenix.android.module.pay.activity.member.MemberBuyFragment
                            && ((androidx.fragment.app.DialogFragment) buy).getDialog() != null) {
                        pay[0] = ((androidx.fragment.app.DialogFragment) buy).getDialog().getWindow().getDecorView();
                    }
                }
            }
            return pay[0] != null && has(pay[0], "12个月");
        });
        return pay[0];
    }

    @Test
    public void memberCentreShowsTheProgrammeNotHeldAndItsBuyEntryStaysUnpaid() {
        BackendServer server = Backend.start();
        // Cast to FragmentActivity because memberPayScreen reads its fragment manager.
        androidx.fragment.app.FragmentActivity member = (androidx.fragment.app.FragmentActivity) Screens.open("/kyzz/member/center");
        Backend.await("the member centre", () -> member.findViewById(R.id.buy_view) != null
                && "立即开通".equals(((TextView) member.findViewById(R.id.buy_view)).getText().toString()));
        assertTrue(has(member.getWindow().getDecorView(), "考研会员"));
        assertTrue(has(member.getWindow().getDecorView(), "专属题库"));
        // the centre below its title bar
        View bar = member.findViewById(R.id.title_bar);
        View buy = member.findViewById(R.id.buy_view);
        Screens.assertShown(bar.findViewById(R.id.title_bar_title));
        Screens.assertShown(buy);
        int[] barAt = new int[2];
        int[] buyAt = new int[2];
        bar.getLocationInWindow(barAt);
        buy.getLocationInWindow(buyAt);
        // The buy view's top must be at or below the title bar's bottom in window coordinates; for
        // example, a bar at y 0 with height 48 needs the buy view at y 48 or lower.
        assertTrue(buyAt[1] >= barAt[1] + bar.getHeight());
        // The membership is paid through the gwy Alipay path, which is counted apart from the
        // kaoyan one.
        int paid = server.count("/gwy/v3/pay/alipay/mobile");
        ((TextView) member.findViewById(R.id.buy_view)).performClick();
        View pay = memberPayScreen(member);
        assertTrue(has(pay, "198"));
        pay.findViewById(R.id.pay_btn).performClick();
        Backend.await("the payment request", () -> server.count("/gwy/v3/pay/alipay/mobile") > paid);
        settle();
        // The membership order then heads the order list, still unpaid.
        assertTrue(has(rows(orders()).get(0), "未支付"));
    }

    @Test
    public void systemClassRightsShowTheProgrammesBenefitsNotHeld() {
        Activity rights = Screens.open("/systemClass/rights/2");
        Backend.await("the rights", () -> has(rights.getWindow().getDecorView(), "视频解析"));
        assertTrue(has(rights.getWindow().getDecorView(), "考研"));
        shown(rights, R.id.title_bar, R.id.scroll_View, R.id.buy_view);
        // The status view is checked for GONE directly because a hidden view cannot be checked as
        // shown.
        assertEquals(View.GONE, rights.findViewById(R.id.status).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast()); // the avatar's address (pic/urls) came: no load-failed tip
    }
}
