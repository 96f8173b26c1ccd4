/*
 * Carries out a lecture purchase from the detail screen. purchase routes by session: tourists get
 * a limit dialog, signed-out users are sent to login and the activity is finished, and logged-in
 * users go through an offline qualification check, a pay screen with the pre-order form, or
 * purchaseOrPay. Pay screens open with requestCode 111, which the controller matches in
 * onActivityResult to reload and call onPaySuccess. A free lecture with no address skips the pay
 * screen: an order is created directly, then the detail reloads and the success path runs.
 * onPaySuccess broadcasts "buy.success" and picks a success dialog, depending on whether a
 * post-order form is still unfilled.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.detail.Dialogs;
import com.vallenix.android.module.pay.data.PayOrder;
import com.vallenix.android.module.pay.data.RequestOrder;

import java.util.Collections;

public class LecturePurchaser {

    @NonNull
    private final String kePrefix;
    @NonNull
    private final String source;

    /**
     * The same activity-scoped instance the controller observes, so the reload after a free order
     * updates the screen.
     */
    private final LectureDetailViewModel viewModel;
    /**
     * Must stay equal to the code LectureDetailController.onActivityResult checks, or pay results
     * go unhandled.
     */
    private int requestCode = 111;

    public LecturePurchaser(@NonNull String kePrefix,
                     @NonNull String source,
                     LectureDetailViewModel viewModel) {
        this.kePrefix = kePrefix;
        this.source = source;
        this.viewModel = viewModel;
    }

    public void purchase(FbActivity activity, Lecture lecture) {
        // Tourist status is checked first, so a tourist session takes this branch even if
        // isLoggedIn would also be true.
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristDialog(activity, true);
        } else if (UserSession.getInstance().isLoggedIn()) {
            if (lecture.isOffline()) {
                purchaseOffline(activity, kePrefix, lecture);
            } else {
                if (lecture.isHasUserFormBeforeOrder()) {
                    CourseRouter.openLecturePayWithInfo(
                            activity,
                            kePrefix,
                            lecture,
                            lecture.isHasUserFormBeforeOrder(),
                            source,
                            requestCode);
                } else {
                    purchaseOrPay(activity, lecture, kePrefix);
                }
            }
        } else {
            // The flags clear the task so login starts on a fresh stack, and finishing this
            // activity drops the detail screen.
            Router.getInstance().open(activity, "/login", 0, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.finish();
        }
    }

    /**
     * Called in this class only from within NetworkCalls.requestAsync, which wraps the syncCall.
     */
    private static Boolean checkOfflineEnabled(@NonNull String kePrefix)
            throws Exception {
        return new OfflineQualifiedRequest(kePrefix).syncCall(null);
    }

    private void purchaseOffline(Activity activity, @NonNull String kePrefix, Lecture lecture) {
        NetworkCalls.requestAsync(() -> checkOfflineEnabled(kePrefix))
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean b) {
                        super.onNext(b);
                        // true opens the pay screen, passing the pre-order form flag; false shows
                        // the dialog that offline payment is unavailable. The cast to FbActivity
                        // holds for calls from purchase, which passes an FbActivity.
                        if (b) {
                            CourseRouter.openLecturePayWithInfo(
                                    activity,
                                    kePrefix,
                                    lecture,
                                    lecture.isHasUserFormBeforeOrder(),
                                    source,
                                    requestCode);
                        } else {
                            ((FbActivity) activity).getContextDelegate()
                                    .showDialog(Dialogs.DisablePayOfflineDialog.class);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show(R.string.load_data_fail);
                    }
                });
    }

    private void purchaseOrPay(FbActivity activity, Lecture lecture, @NonNull String kePrefix) {
        // Exact float comparison. Example: price 0.0 with no address creates the order here; price
        // 0.0 with an address, or any nonzero price, opens the pay screen.
        if (lecture.getPayPrice() == 0.0F && !lecture.isHasAddress()) {
            createFreeOrder(activity, lecture, kePrefix);
        } else {
            CourseRouter.openLecturePay(activity, kePrefix, lecture, source, requestCode);
        }
    }

    private void createFreeOrder(FbActivity activity, Lecture lecture, @NonNull String kePrefix) {
        // Builds an order with a single item: content type 0, the lecture's id as product,
        // quantity 1, tagged with this purchaser's source.
        RequestOrder requestOrder = new RequestOrder();
        requestOrder.setSource(source);
        RequestOrder.Item product = new RequestOrder.Item();
        product.setContentType(0);
        product.setProductId(lecture.getId());
        product.setQuantity(1);
        requestOrder.setContents(Collections.singletonList(product));
        PayApi.fetchPayOrder(requestOrder, kePrefix)
                .subscribe(new ResultObserver<PayOrder>() {
                    @Override
                    public void onNext(PayOrder payOrder) {
                        super.onNext(payOrder);
                        // The reload is started before the success dialog, so the screen refreshes
                        // after a free order just as it does after a pay-screen result.
                        viewModel.loadDetail();
                        onPaySuccess(activity, lecture);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show(R.string.network_error);
                    }
                });
    }

    /**
     * Package-private entry used by the controller after a pay-screen result and by
     * createFreeOrder; the broadcast is sent even when no dialog follows.
     */
    void onPaySuccess(FbActivity activity, Lecture lecture) {
        AppRuntime.getInstance().sendBroadcastAction("buy.success");
        showPaySuccessDialog(activity, lecture);
    }

    private void showPaySuccessDialog(FbActivity activity, Lecture lecture) {
        // The controller passes the chosen lecture, so a null here shows no dialog, though the
        // broadcast has already gone out.
        if (lecture == null) {
            return;
        }

        Bundle args = new Bundle();
        // The same arguments are used by every success dialog variant below.
        args.putParcelable("lecture", lecture);
        args.putString("KE_PREFIX", kePrefix);
        if (!lecture.isHasUserFormAfterOrder()) {
            activity.getContextDelegate().showDialog(Dialogs.PaySuccDialog.class, args);
        } else {
            // Only lectures with a post-order form ask the server whether it was filled. An
            // unfilled form gets the dialog that also asks for the info.
            NetworkCalls.requestAsync(() -> isUserFormFilled(lecture)).subscribe(new ResultObserver<Boolean>() {
                @Override
                public void onNext(Boolean filled) {
                    super.onNext(filled);
                    // isFilled则弹支付成功，否则弹支付成功填写用户信息
                    if (!filled) {
                        activity.getContextDelegate().showDialog(Dialogs.PaySuccAndFillInfoDialog.class, args);
                    } else {
                        activity.getContextDelegate().showDialog(Dialogs.PaySuccDialog.class, args);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // If the check fails, the plain success dialog is still shown, so the payment
                    // is always confirmed.
                    super.onError(e);
                    activity.getContextDelegate().showDialog(Dialogs.PaySuccDialog.class, args);
                }
            });
        }
    }

    private Boolean isUserFormFilled(Lecture lecture) throws Exception {
        return new UserFormFilledRequest(kePrefix, lecture.getId(),
                2).syncCall(null);
    }

}
