/*
 * Points-exchange screen for one product. It shows the product name and the formatted points, can
 * load an address and let the user change it, and submits a one-item order. The address flow runs
 * through loadDefaultAddress, then the address pages opened from initViews with type 11, then
 * onActivityResult, and each step ends in refreshAddressView. submitOrder sends the order through
 * PayApi.fetchPayOrder. The outcome is shown in the nested PayResultDialog, using the arguments
 * that showPayResult writes.
 */
package com.vallenix.android.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.module.address.api.AddressDefaultApi;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.pay.data.PayOrder;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.dialog.PayDialogs;
import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.PayApi;
import unnamed.PayResourceIds;
import unnamed.ResultObserver;
import unnamed.Router;
import org.apache.commons.lang3.StringUtils;

@Route("/{kePrefix}/points/pay/{productId}")
public class PointsBuyActivity extends BaseActivity {

    @PathVariable
    private String kePrefix;
    /**
     * Shown with at most one decimal digit in initViews.
     */
    @RequestParam
    private double points;
    @RequestParam
    private String productName;
    @PathVariable
    private long productId;
    /**
     * When false, the address area stays hidden and no address id is sent with the order.
     */
    @RequestParam
    private boolean needAddress;
    /**
     * The message shown in the success dialog.
     */
    @RequestParam
    private String dialogText;

    @BindView
    ViewGroup addressArea;
    @BindView
    ViewGroup addAddressView;
    @BindView
    ViewGroup addressDetailArea;
    @BindView
    TextView productNameView;
    @BindView
    TextView addressNameAndPhoneView;
    @BindView
    TextView addressDetailView;
    @BindView
    TextView productMoneyView;
    @BindView
    TextView totalMoneyView;
    @BindView
    TextView btnPay;

    /**
     * null means no address is chosen. It is set by the default-address load and by results from
     * the address pages.
     */
    private Address address;
    /**
     * Stays false until the default-address request finishes, which keeps refreshAddressView
     * hiding the area until then.
     */
    private boolean addressLoaded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        boolean consumed = false;
        // Request code 11 matches the type set on both address-page requests in initViews. It is
        // always consumed, so super never sees it.
        switch (req) {
            case 11:
                consumed = true;
                // RESULT_OK with a non-null "address" extra replaces the current address, and
                // result code 1000 clears it. Any other result code leaves it unchanged.
                if (RESULT_OK == res) {
                    Address picked = data.getParcelableExtra("address");
                    if (picked != null) {
                        address = picked;
                        refreshAddressView();
                    }
                } else if (1000 == res) {
                    address = null;
                    refreshAddressView();
                }
                break;
            default:
                break;
        }
        if (!consumed) {
            super.onActivityResult(req, res, data);
        }
    }

    private void loadDefaultAddress() {
        // The refresh dialog stays up until onFinish dismisses it.
        mContextDelegate.showDialog(PayDialogs.RefreshDataDialog.class);
        new AddressDefaultApi() {
            @Override
            public void onSuccess(Object apiResultObj) {
                // The result is cast to ApiResult and its address is stored, which may be null.
                ApiResult apiResult = (ApiResult) apiResultObj;
                handleResult(apiResult);
            }

            protected void handleResult(ApiResult apiResult) {
                super.onSuccess(apiResult);
                address = apiResult.getAddress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                addressLoaded = true;
                mContextDelegate.dismissDialog(PayDialogs.RefreshDataDialog.class);
                refreshAddressView();
            }
        }.call(getActivity());
    }

    private void refreshAddressView() {
        // Example: needAddress true but addressLoaded false hides the area, even though initViews
        // made it visible.
        if (needAddress && addressLoaded) {
            addressArea.setVisibility(View.VISIBLE);
            if (address == null) {
                addAddressView.setVisibility(View.VISIBLE);
                addressDetailArea.setVisibility(View.GONE);
            } else {
                addAddressView.setVisibility(View.GONE);
                addressDetailArea.setVisibility(View.VISIBLE);
                // Name and phone are joined by four spaces.
                String name = address.getName() + "    " + address.getPhone();
                addressNameAndPhoneView.setText(name);
                // Non-empty province, city, county and address parts are joined by four spaces.
                // Example: province "A", empty city, county "C" and address "D" give "A    C
                // D". If the province is empty, the text starts with four spaces.
                String detail = "";
                if (!StringUtils.isEmpty((CharSequence) address.getProvince())) {
                    detail += address.getProvince();
                }
                if (!StringUtils.isEmpty((CharSequence) address.getCity())) {
                    detail += ("    " + address.getCity());
                }
                if (!StringUtils.isEmpty((CharSequence) address.getCounty())) {
                    detail += ("    " + address.getCounty());
                }
                if (!StringUtils.isEmpty((CharSequence) address.getAddress())) {
                    detail += ("    " + address.getAddress());
                }
                addressDetailView.setText(detail);
            }
        } else {
            addressArea.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // The area is shown at once when needed, and loadDefaultAddress redraws it once its
        // request finishes.
        addressArea.setVisibility(needAddress ? View.VISIBLE : View.GONE);
        if (needAddress) {
            loadDefaultAddress();
        }

        productNameView.setText(productName);
        // Pattern "#.#" keeps at most one decimal digit, so 12.0 shows as "12" and 12.34 as
        // "12.3". The same text goes to both product and total, because the order holds a single
        // unit.
        String points = new DecimalFormat("#.#").format(this.points);
        productMoneyView.setText(points);
        totalMoneyView.setText(points);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

        addAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address editor in mode 1, with type 11, which onActivityResult handles
                // as its request code.
                Router.getInstance().open(getActivity(), new ApiRequest.Builder()
                        .setUrl("/user/address/edit")
                        .addParam("mode", 1)
                        .setType(11)
                        .build());
            }
        });
        addressDetailArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This area is only visible while an address is set, so address.getId() is the
                // chosen one. The list opens in mode 2 with that id.
                ApiRequest request = new ApiRequest.Builder()
                        .setUrl("/user/address/list")
                        .addParam("mode", 2)
                        .addParam("addressId", address.getId())
                        .setType(11)
                        .build();
                Router.getInstance().open(getActivity(), request);
            }
        });
    }

    private void submitOrder() {
        final RequestOrder order = new RequestOrder();
        RequestOrder.Item item = new RequestOrder.Item();
        // A single item of content type 9 for productId, with quantity 1.
        item.setContentType(9);
        item.setProductId(productId);
        item.setQuantity(1);
        List<RequestOrder.Item> items = new LinkedList<>();
        items.add(item);
        order.setContents(items);

        // With needAddress true but no address chosen, the order is still sent, only without an
        // address id.
        if (needAddress && address != null) {
            order.setUserAddressId(address.getId());
        }

        PayApi.fetchPayOrder(order, kePrefix).subscribe(new ResultObserver<PayOrder>() {
            @Override
            public void onNext(PayOrder result) {
                super.onNext(result);
                // Success shows dialogText; the returned PayOrder is not read here.
                showPayResult(true, dialogText);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only an ApiFailException with a non-empty message shows the failure dialog;
                // other errors get only the superclass handling.
                if (e instanceof ApiFailException) {
                    Response data = ((ApiFailException) e).getData();
                    if (data != null && !StringUtils.isEmpty((CharSequence) data.getMsg())) {
                        showPayResult(false, data.getMsg());
                    }
                }
            }
        });
    }

    private void showPayResult(boolean success, String text) {
        Bundle bundle = new Bundle();
        // These keys are the ones PayResultDialog reads in its onCreate.
        bundle.putBoolean("pay.succ", success);
        bundle.putString("pay.message", text);
        mContextDelegate.showDialog(PayResultDialog.class, bundle);
    }


    @Override
    public int getLayoutId() {
        return PayResourceIds.layout.pay_points;
    }

    /**
     * Alert for the exchange result. The title picks the success or failure text from pay.succ,
     * the message comes from pay.message, and only a positive button label is given.
     */
    public static class PayResultDialog extends FbAlertDialogFragment {

        private String message;
        private boolean succeeded;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            succeeded = getArguments().getBoolean("pay.succ");
            message = getArguments().getString("pay.message");
        }

        @Override
        public String getTitle() {
            return succeeded ? "兑换成功" : "兑换失败";
        }

        @Override
        public CharSequence getMessage() {
            return message;
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return null;
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return "知道了";
        }
    }
}
