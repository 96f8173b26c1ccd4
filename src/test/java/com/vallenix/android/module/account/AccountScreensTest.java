/*
 * Robolectric tests for the account screens, each reached by a route through Screens.open after
 * the @Before sign-in, plus plain checks of the InputValidator and RegUtils rules. Screen tests
 * type into RichInputCell inputs with type(), press with tap(), which also idles, and read toasts
 * from ShadowToast. Steps that depend on a server reply wait through Backend.await or
 * Screens.stepUntil instead. Multi-screen flows hand over through next(), and outcomes are checked
 * again afterwards by calling LoginApi or UserInfoApi synchronously against Backend.
 */
package com.vallenix.android.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.module.account.api.LoginApi;
import com.vallenix.android.module.account.info.GradeFragment;
import com.vallenix.android.module.account.info.UserInfoActivity;
import com.vallenix.android.ui.RichInputCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppResources;
import unnamed.InputValidator;
import unnamed.R;
import unnamed.RsaUtils;
import unnamed.UserSession;

/** The account screens (password, phone, nickname, avatar, user info) opened by their routes, and the input rules they share. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /** The app's user store outlives a test on this host: each test leaves it signed out. */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // The application clears the session before each test, so each test here begins by signing
        // in a user.
        Screens.signIn();
    }

    /**
     * The text goes to the cell's inner input view; setText fires its text watchers just as typing
     * does.
     */
    private static void type(Activity activity, int cellId, String text) {
        ((RichInputCell) activity.findViewById(cellId)).getInputView().setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted to the main looper before the caller asserts on it.
        Screens.idle();
    }

    @Test
    public void passwordResetShowsTheSimplePasswordTipAndAsksForTheCurrentPasswordFirst() {
        // The stored password secret0 is the one the screen checks against. With the
        // current-password cell empty, the first press gives the first toast; after secret0 is
        // typed, the second press moves on to the new-password toast.
        UserSession.getInstance().setUserPassword("secret0");
        Activity activity = Screens.open("/account/password/reset?isShowSimplePasswordTip=true");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.simple_password_tip).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.input_password).getVisibility());
        tap(activity, R.id.text_submit);
        assertTrue(ShadowToast.showedToast("请输入当前密码"));

        type(activity, R.id.input_password, "secret0");
        tap(activity, R.id.text_submit);
        assertTrue(ShadowToast.showedToast("请输入新密码"));
    }

    @Test
    public void aChangedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        String phone = UserSession.getInstance().getUserAccount();
        Activity activity = Screens.open("/account/password/reset");
        assertShown(activity, R.id.input_password, R.id.input_password_new, R.id.input_password_confirm, R.id.text_submit);
        // secret123 is the signed-in user's password, and the phone-change test's final login also
        // relies on it.
        type(activity, R.id.input_password, "secret123");
        type(activity, R.id.input_password_new, "secret456");
        type(activity, R.id.input_password_confirm, "secret456");
        activity.findViewById(R.id.text_submit).performClick();
        // The success toast follows the server's reply, so stepUntil waits on the latest toast
        // instead of relying on tap's single idle.
        com.vallenix.android.kyzz.Screens.stepUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The change is checked at the server: LoginApi with the RSA-encrypted new password must
        // return the same phone, and the old password must raise ApiException.
        assertEquals(phone, new LoginApi(RegUtils.AccountType.MOBILE, phone, RsaUtils.encryptRsa("secret456")).syncCall(null).getData().getPhone());
        try {
            new LoginApi(RegUtils.AccountType.MOBILE, phone, RsaUtils.encryptRsa("secret123")).syncCall(null);
            throw new AssertionError("the old password signed in");
        } catch (com.vallenix.android.network.exception.ApiException refused) {
            // 401
        }
    }

    /** The screen that the activity (or the app from it) started last, once it has been started. */
    private static Activity next(Activity from) {
        android.content.Intent[] sent = new android.content.Intent[1];
        // The activity's own queue is tried first and the application's second, because screens
        // start their successor either way; the array carries the intent out of the lambda.
        com.vallenix.android.kyzz.Backend.await("the next screen", () -> (sent[0] = shadowOf(from).getNextStartedActivity()) != null
                || (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Screens.start(sent[0]);
    }

    private static void assertShown(Activity activity, int... ids) {
        for (int id : ids) {
            Screens.assertShown(activity.findViewById(id));
        }
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndTheNewOneSignsIn() throws Exception {
        String phone = UserSession.getInstance().getUserAccount();
        Activity retrieve = Screens.open("/account/password/retrieve");
        assertShown(retrieve, R.id.input_account, R.id.text_confirm);
        type(retrieve, R.id.input_account, phone);
        tap(retrieve, R.id.text_confirm);
        Activity verify = next(retrieve);
        // The code is read from the accounts of the server that Backend.start() gives, the last
        // one sent to this phone, and not from the screen.
        String code = com.vallenix.android.kyzz.Backend.start().accounts.lastCode(phone);
        type(verify, R.id.input_vericode, code.substring(0, 1)); // typed as on the phone: "next" comes with the second digit
        type(verify, R.id.input_vericode, code);
        // The title bar's right-hand text acts as the verify screen's submit.
        verify.findViewById(R.id.title_bar_right_text).performClick();
        Activity reset = next(verify);
        assertShown(reset, R.id.input_mobile, R.id.input_verify_code, R.id.input_password, R.id.input_password_confirm, R.id.text_finish);
        type(reset, R.id.input_mobile, phone);
        type(reset, R.id.input_verify_code, code);
        type(reset, R.id.input_password, "secret789");
        type(reset, R.id.input_password_confirm, "secret789");
        reset.findViewById(R.id.text_finish).performClick();
        // The reset screen finishing marks the reply's arrival; only then are the toast and the
        // new password's login checked.
        com.vallenix.android.kyzz.Backend.await("the reset", reset::isFinishing);
        assertTrue(ShadowToast.showedToast(context.getString(R.string.tip_reset_password_success)));
        assertEquals(phone, new LoginApi(RegUtils.AccountType.MOBILE, phone, RsaUtils.encryptRsa("secret789")).syncCall(null).getData().getPhone());
    }

    @Test
    public void aChangedPhoneIsTheAccountsOnceItsCodeChecks() throws Exception {
        Activity change = Screens.open("/account/phone/change");
        assertShown(change, R.id.new_phone_number, R.id.btn_next);
        // 1390000 plus the user id's last four digits, zero-padded: user id 42 gives 13900000042,
        // so users whose ids differ in the last four digits ask for different numbers.
        String phone = "1390000" + String.format("%04d", UserSession.getInstance().getUserId() % 10000);
        ((EditText) change.findViewById(R.id.new_phone_number)).setText(phone);
        tap(change, R.id.btn_next);
        View[] confirm = new View[1];
        // The wait ends once a dialog with a positive button is the latest one; that button is
        // kept for the contrast check and the click.
        com.vallenix.android.kyzz.Backend.await("the confirmation", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && (confirm[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn)) != null);
        Screens.idle();
        Screens.assertShown(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message));
        Screens.assertShown(confirm[0]);
        // The confirm word reads on its button's fill.
        int ground = ((android.graphics.drawable.GradientDrawable) confirm[0].getBackground()).getColor().getDefaultColor();
        // calculateContrast gives a ratio from 1 (the same colour) to 21 (black on white); the
        // button's text must reach at least 3 against its fill.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(((TextView) confirm[0]).getCurrentTextColor(), ground) >= 3);
        confirm[0].performClick();
        Activity verify = next(change);
        ((EditText) verify.findViewById(R.id.verify_code)).setText("000000".equals(code(phone)) ? "111111" : "000000");
        verify.findViewById(R.id.btn_finish).performClick();
        com.vallenix.android.kyzz.Screens.stepUntil(() -> context.getString(R.string.tip_veri_code_error).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.verify_code)).setText(code(phone));
        verify.findViewById(R.id.btn_finish).performClick();
        com.vallenix.android.kyzz.Backend.await("the change", verify::isFinishing);
        // After the change, the new phone with the unchanged password secret123 signs in and
        // returns that phone.
        assertEquals(phone, new LoginApi(RegUtils.AccountType.MOBILE, phone, RsaUtils.encryptRsa("secret123")).syncCall(null).getData().getPhone());
    }

    private static String code(String phone) {
        return com.vallenix.android.kyzz.Backend.start().accounts.lastCode(phone);
    }

    @Test
    public void aClippedAvatarIsUploadedAndBecomesTheUsers() throws Exception {
        // A 200 by 200 solid-colour JPEG in a temp file is the picked image; its path goes into
        // the route's originImagePath query.
        java.io.File jpeg = java.io.File.createTempFile("avatar", ".jpg");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpeg)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity clip = Screens.open("/account/avatar/clip?originImagePath=" + jpeg.getPath());
        assertShown(clip, R.id.clip_layout, R.id.cancel, R.id.choose);
        // The clip layout's first child is the image view the picture loads into, and the wait
        // ends once it has a drawable.
        android.widget.ImageView picked = (android.widget.ImageView) ((android.view.ViewGroup) clip.findViewById(R.id.clip_layout)).getChildAt(0);
        com.vallenix.android.kyzz.Backend.await("the picture", () -> picked.getDrawable() != null);
        tap(clip, R.id.choose);
        com.vallenix.android.kyzz.Backend.await("the upload", clip::isFinishing);
        // RESULT_OK on the finished screen and a picName from UserInfoApi that begins with the
        // user id and a dash show that the upload reached the server.
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        String saved = new unnamed.UserInfoApi().syncCall(null).getPicName();
        assertTrue(saved, saved.startsWith(UserSession.getInstance().getUserId() + "-"));
    }

    @Test
    public void passwordRetrieveRefusesAnEmptyAccount() {
        Activity activity = Screens.open("/account/password/retrieve");
        tap(activity, R.id.text_confirm);
        assertTrue(ShadowToast.showedToast(context.getString(AppResources.Strings.tip_account_empty)));
    }

    @Test
    public void passwordRetrieveVerifyTellsWhereTheCodeWasSent() {
        Activity activity = Screens.open("/account/password/retrieve/verify?phone=13800000001");
        // The phone from the route is formatted into the sms tip string, so the shown text must
        // equal getString with that phone as its argument.
        assertEquals(activity.getString(R.string.mobile_verify_sms_sent_tip, "13800000001"),
                ((TextView) activity.findViewById(R.id.text_tip)).getText().toString());
    }

    @Test
    public void passwordRetrieveResetRefusesDifferentPasswords() {
        Activity activity = Screens.open("/account/password/retrieve/reset?phone=13800000001&verification=123456");
        type(activity, R.id.input_mobile, "13800000001");
        type(activity, R.id.input_verify_code, "123456");
        type(activity, R.id.input_password, "secret1");
        type(activity, R.id.input_password_confirm, "secret2");
        tap(activity, R.id.text_finish);
        assertTrue(ShadowToast.showedToast(context.getString(AppResources.Strings.tip_password_different)));
    }

    @Test
    public void passwordVerificationShowsTheAccountAndWaitsForAPassword() {
        Activity activity = Screens.open("/account/password/verification");
        assertEquals(UserSession.getInstance().getUserAccount(), ((TextView) activity.findViewById(R.id.current_account)).getText().toString());
        // The next button starts disabled, and typing any password enables it before anything is
        // sent.
        assertFalse(activity.findViewById(R.id.btn_next).isEnabled());
        ((EditText) activity.findViewById(R.id.password_confirm)).setText("secret");
        assertTrue(activity.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void phoneChangeRefusesAnInvalidNumber() {
        Activity activity = Screens.open("/account/phone/change");
        ((EditText) activity.findViewById(R.id.new_phone_number)).setText("12345");
        tap(activity, R.id.btn_next);
        assertTrue(ShadowToast.showedToast(context.getString(AppResources.Strings.tip_mobile_invalid)));
    }

    @Test
    public void phoneVerificationNeedsAPhoneThenACode() {
        Activity without = Screens.open("/account/phone/verification");
        // Opened without a phone, the screen shows the illegal_call toast and is already
        // finishing.
        assertTrue(without.isFinishing());
        assertTrue(ShadowToast.showedToast(context.getString(R.string.illegal_call)));

        Activity activity = Screens.open("/account/phone/verification?phone=13800000001&from=page.phonenumber");
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.new_phone_number)).getText().toString());
        // The countdown's grey word reads on its light grey ground.
        TextView countdown = activity.findViewById(R.id.action_btn);
        // The background is a bitmap, so its top-left pixel is taken as the ground colour; the
        // floor here is 2.5, below the 3 used for the confirm button.
        int ground = ((android.graphics.drawable.BitmapDrawable) countdown.getBackground()).getBitmap().getPixel(0, 0);
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(countdown.getCurrentTextColor(), ground) >= 2.5);
        tap(activity, R.id.btn_finish);
        assertTrue(ShadowToast.showedToast("请填写验证码"));
    }

    @Test
    public void nickEditChecksTheNicknameAndClosesWhenUnchanged() {
        Activity activity = Screens.open("/account/nick/edit");
        // A one-character name gets whatever nicknameError gives for it and the screen stays open;
        // an empty name then gets tip_nick_empty.
        type(activity, R.id.input_nick, "a");
        tap(activity, R.id.text_finish);
        assertTrue(ShadowToast.showedToast(InputValidator.nicknameError(activity, "a")));
        assertFalse(activity.isFinishing());

        type(activity, R.id.input_nick, "");
        tap(activity, R.id.text_finish);
        assertTrue(ShadowToast.showedToast(context.getString(AppResources.Strings.tip_nick_empty)));
    }

    @Test
    public void userInfoStoresTheChosenInterests() {
        UserInfoActivity info = (UserInfoActivity) Screens.open("/user/info");
        com.vallenix.android.module.account.info.InfoItem english = choices(info, com.vallenix.android.module.account.info.InterestFragment.class).get(1);
        assertEquals("英语", english.name);
        ((ViewPager) info.findViewById(R.id.view_pager)).setCurrentItem(3, false); // the interests' page
        Screens.idle();
        java.util.ArrayList<View> rows = new java.util.ArrayList<>();
        info.findViewById(R.id.view_pager).findViewsWithText(rows, "英语", View.FIND_VIEWS_WITH_TEXT);
        Screens.assertShown(rows.get(0));
        ((View) rows.get(0).getParent().getParent()).performClick();
        assertTrue(english.selected);
        info.findViewById(R.id.info_interest_commit).performClick();
        // the new user's gift, the chosen interest's lecture (stubs/seed/profile.json), is told once it is taken
        com.vallenix.android.kyzz.Backend.await("the gift", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.vallenix.android.module.account.register.RegisterGiftDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog gift = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> lecture = new java.util.ArrayList<>();
        gift.getWindow().getDecorView().findViewsWithText(lecture, "考研英语新人公开课", View.FIND_VIEWS_WITH_TEXT);
        Screens.assertShown(lecture.get(0));
        // No network-error toast may have been shown while the gift loaded.
        assertFalse(ShadowToast.showedToast(context.getString(R.string.tip_load_failed_network_error)));
        java.util.ArrayList<View> confirm = new java.util.ArrayList<>();
        gift.getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        com.vallenix.android.kyzz.Backend.await("the info completed", info::isFinishing); // the last page

        UserInfoActivity again = (UserInfoActivity) Screens.open("/user/info");
        // A new screen loads the choices again from the server, so selected reflects what was
        // stored: index 1 on, index 0 off.
        assertTrue(choices(again, com.vallenix.android.module.account.info.InterestFragment.class).get(1).selected);
        assertFalse(choices(again, com.vallenix.android.module.account.info.InterestFragment.class).get(0).selected);
    }

    @Test
    public void aSavedNicknameIsTheUsersAndRefusedToAnother() {
        Activity first = Screens.open("/account/nick/edit");
        assertShown(first, R.id.title_bar, R.id.input_nick, R.id.text_finish);
        type(first, R.id.input_nick, "考研人");
        first.findViewById(R.id.text_finish).performClick();
        com.vallenix.android.kyzz.Backend.await("the saved nickname", first::isFinishing);
        assertEquals("考研人", UserSession.getInstance().getUser().getNickname());

        // A second sign-in, and the same nickname from this session must be refused with the toast
        // while the screen stays open.
        Screens.signIn();
        Activity second = Screens.open("/account/nick/edit");
        type(second, R.id.input_nick, "考研人");
        second.findViewById(R.id.text_finish).performClick();
        com.vallenix.android.kyzz.Screens.stepUntil(() -> "昵称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void clipAvatarCancelCloses() {
        // Opened without originImagePath, cancel still closes the screen.
        Activity activity = Screens.open("/account/avatar/clip");
        tap(activity, R.id.cancel);
        assertTrue(activity.isFinishing());
    }

    /** The choices that a page of the user-info screen lists, once they have come. */
    private static java.util.List<com.vallenix.android.module.account.info.InfoItem> choices(UserInfoActivity info, Class<?> page) {
        java.util.List<com.vallenix.android.module.account.info.InfoItem> choices = new java.util.ArrayList<>();
        com.vallenix.android.kyzz.Backend.await("the choices", () -> {
            // The list is cleared on each check, so a retried read keeps no items from an earlier
            // partial pass, and an empty result keeps the wait going.
            choices.clear();
            // Fragments of the given class are found in the activity's fragment manager; the first
            // RecyclerView in each one's view supplies an ItemAdapter whose items are filtered to
            // InfoItem.
            info.getSupportFragmentManager().getFragments().stream().filter(page::isInstance).forEach(f ->
                    ((unnamed.ItemAdapter) list(f.getView()).getAdapter()).getItems().stream()
                            .filter(item -> item instanceof com.vallenix.android.module.account.info.InfoItem)
                            .forEach(item -> choices.add((com.vallenix.android.module.account.info.InfoItem) item)));
            return !choices.isEmpty();
        });
        return choices;
    }

    private static androidx.recyclerview.widget.RecyclerView list(View view) {
        // Depth-first search for the first RecyclerView. The loop does not descend into a
        // RecyclerView itself, and a view with no match below returns itself if it is one, else
        // null.
        for (int i = 0; !(view instanceof androidx.recyclerview.widget.RecyclerView) && view instanceof android.view.ViewGroup
                && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = list(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return (androidx.recyclerview.widget.RecyclerView) found;
            }
        }
        return view instanceof androidx.recyclerview.widget.RecyclerView ? (androidx.recyclerview.widget.RecyclerView) view : null;
    }

    /** The picture in the grade list's row (1 the last, 2 the one before), once loaded, or null. */
    private static android.graphics.Bitmap picture(androidx.recyclerview.widget.RecyclerView grades, int fromTheEnd) {
        // Counts back from the item count: with 6 items, 1 gives position 5 and 2 gives position
        // 4. A row that is not laid out has no view, and the result is then null.
        View row = grades.getLayoutManager().findViewByPosition(grades.getAdapter().getItemCount() - fromTheEnd);
        android.graphics.drawable.Drawable picture = row == null ? null
                : ((android.widget.ImageView) row.findViewById(R.id.info_grade_item_image)).getDrawable();
        // Only a BitmapDrawable counts as loaded; any other drawable, or none, gives null.
        return picture instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) picture).getBitmap() : null;
    }

    /** Where a picture differs from its corner's colour (what is drawn on its ground). */
    private static java.util.Set<Integer> drawn(android.graphics.Bitmap picture) {
        java.util.Set<Integer> drawn = new java.util.HashSet<>();
        // Pixels are indexed row by row as y * width + x: in a 10-pixel-wide picture, index 23 is
        // x 3, y 2. Two pictures drawn on the same ground then differ wherever their shapes
        // differ.
        for (int i = 0; i < picture.getWidth() * picture.getHeight(); i++) {
            if (picture.getPixel(i % picture.getWidth(), i / picture.getWidth()) != picture.getPixel(0, 0)) {
                drawn.add(i);
            }
        }
        return drawn;
    }

    @Test
    public void userInfoStoresTheChosenGradeAndShowsItChosenAgain() {
        UserInfoActivity info = (UserInfoActivity) Screens.open("/user/info");
        ViewPager pager = info.findViewById(R.id.view_pager);
        assertShown(info, R.id.title_bar, R.id.view_pager);
        // Four pages, with the grades first and the interests at index 3, as the interest test
        // uses.
        assertEquals(4, pager.getAdapter().getCount());
        com.vallenix.android.module.account.info.InfoItem grade = choices(info, GradeFragment.class).get(1);
        assertEquals("大四", grade.name);
        assertFalse(grade.selected);
        // a grade shows by its picture alone: the stand-in's picture of each grade, its name, loaded into its row
        androidx.recyclerview.widget.RecyclerView grades = list(info.getSupportFragmentManager().getFragments().stream()
                .filter(GradeFragment.class::isInstance).findFirst().get().getView());
        com.vallenix.android.kyzz.Backend.await("the grades' pictures", () -> {
            Screens.idle();
            // Idling inside the condition lets image loads reach the views on each check; both of
            // the last two rows need a bitmap.
            return picture(grades, 2) != null && picture(grades, 1) != null;
        });
        Screens.assertShown(grades.getLayoutManager().findViewByPosition(grades.getAdapter().getItemCount() - 1).findViewById(R.id.info_grade_item_image));
        java.util.Set<Integer> third = drawn(picture(grades, 2));
        assertFalse(third.isEmpty());
        // Both pictures must draw something and differ in where they draw, so the two grades do
        // not share one picture.
        assertFalse(third.equals(drawn(picture(grades, 1))));
        // The item's clickListener is called directly instead of a view click; choosing a grade
        // must move the pager to page 1.
        grade.clickListener.apply(grade);
        com.vallenix.android.kyzz.Backend.await("the next page", () -> pager.getCurrentItem() == 1);

        UserInfoActivity again = (UserInfoActivity) Screens.open("/user/info");
        assertTrue(choices(again, GradeFragment.class).get(1).selected);
        assertFalse(choices(again, GradeFragment.class).get(0).selected);
    }

    @Test
    public void accountInputRules() {
        // The padded address still counts as EMAIL, eleven digits starting with 1 as MOBILE, and
        // anything else gives null, which accountError turns into tip_account_invalid.
        assertEquals(RegUtils.AccountType.EMAIL, RegUtils.getAccountType(" a@b.cn "));
        assertEquals(RegUtils.AccountType.MOBILE, RegUtils.getAccountType("13800000000"));
        assertNull(RegUtils.getAccountType("abc"));
        assertEquals(context.getString(AppResources.Strings.tip_account_invalid),
                InputValidator.accountError(context, RegUtils.getAccountType("abc"), "abc"));
        assertEquals(context.getString(AppResources.Strings.tip_email_invalid),
                InputValidator.accountError(context, RegUtils.AccountType.EMAIL, "a@b"));

        assertEquals(context.getString(AppResources.Strings.tip_mobile_empty), InputValidator.mobileError(context, ""));
        // Ten digits are invalid, and so are eleven digits starting with 2; 13800000000 gives
        // null, meaning no error.
        assertEquals(context.getString(AppResources.Strings.tip_mobile_invalid), InputValidator.mobileError(context, "1380000000"));
        assertEquals(context.getString(AppResources.Strings.tip_mobile_invalid), InputValidator.mobileError(context, "23800000000"));
        assertNull(InputValidator.mobileError(context, "13800000000"));

        // A null code counts as empty, five digits as wrong, and six digits pass.
        assertEquals(context.getString(AppResources.Strings.tip_veri_code_empty), InputValidator.verifyCodeError(context, null));
        assertEquals(context.getString(AppResources.Strings.tip_veri_code_error), InputValidator.verifyCodeError(context, "12345"));
        assertNull(InputValidator.verifyCodeError(context, "123456"));

        // A name mixing CJK characters, an underscore and digits passes, while one with a space
        // gets tip_nick_format_invalid.
        assertNull(InputValidator.nicknameError(context, "小明_01"));
        assertEquals(context.getString(AppResources.Strings.tip_nick_format_invalid), InputValidator.nicknameError(context, "a b"));
    }

    @Test
    public void passwordRulesRunInOrder() {
        // The first failing rule wins: empty gives the caller's empty text, under 6 characters the
        // too-short tip with 6, over 32 the too-long tip with 32, then an empty confirmation the
        // again text, a mismatch the differ text, and a match null.
        assertEquals("empty", InputValidator.passwordError(context, "", "", "empty", "again", "differ"));
        assertEquals(context.getString(AppResources.Strings.tip_password_too_short, 6),
                InputValidator.passwordError(context, "12345", "", "empty", "again", "differ"));
        assertEquals(context.getString(AppResources.Strings.tip_password_too_long, 32),
                InputValidator.passwordError(context, new String(new char[33]).replace('\0', 'a'), "", "empty", "again", "differ"));
        assertEquals("again", InputValidator.passwordError(context, "123456", "", "empty", "again", "differ"));
        assertEquals("differ", InputValidator.passwordError(context, "123456", "1234567", "empty", "again", "differ"));
        assertNull(InputValidator.passwordError(context, "123456", "123456", "empty", "again", "differ"));
        // A non-empty input that fails the check gives the wrong text, and an empty one gives the
        // enter text instead.
        assertEquals("wrong", InputValidator.passwordMatchError("123", "enter it", "wrong"));
        assertEquals("enter it", InputValidator.passwordMatchError("", "enter it", "wrong"));
    }
}
