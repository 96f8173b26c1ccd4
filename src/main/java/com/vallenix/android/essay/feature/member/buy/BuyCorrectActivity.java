/*
 * Lets the user choose how many single corrections and whole papers to buy, shows the running
 * total, and pays through Weixin or Alipay. Two counter rows feed readCount and updatePrice
 * whenever their text changes, and picking a channel builds an order from the same counts. A
 * Weixin result arrives as a local broadcast while Alipay answers through an observer; both paths
 * meet in startPayCheck, which runs PayManager.checkPaid and ends in a success or still-paying
 * dialog. Other outcomes end in a cancel toast or a failure dialog with retry. The fragment keeps
 * one PayManager and one receiver for its whole life, and onDestroy unregisters that receiver.
 */
package com.vallenix.android.essay.feature.member.buy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IdRes;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.fragment.BaseFragment;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.dialog.CheckPayResultProgressDialog;
import com.vallenix.android.router.annotation.Route;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.PayApi;
import unnamed.PayChannelView;
import unnamed.PayManager;
import unnamed.PayResult;
import unnamed.PayResultDialog;
import unnamed.R;
import unnamed.ResultObserver;
import unnamed.Statistics2;
import unnamed.ToastUtils;

@Route("/essay/buy/correct")
public class BuyCorrectActivity extends BaseActivity {
    /**
     * The activity supplies no layout id of its own; its whole UI is the fragment added in
     * onCreate.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, new BuyCorrectFragment())
                    .commit();
        }
    }

    public static class BuyCorrectFragment extends com.vallenix.android.essay.fragment.BaseFragment {
        @BindView
        TextView singleCount;
        @BindView
        TextView paperCount;

        private PayChannelView priceView;

        /**
         * The same instance starts a Weixin payment, judges its broadcast result and later runs
         * checkPaid, so it must live as long as the fragment.
         */
        private PayManager payManager = new PayManager("gwy");

        /**
         * Registered in onWeixinSelected and removed in onDestroy; intents with any action other
         * than pay.weixin are ignored.
         */
        private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("pay.weixin".equals(action)) {
                    // -97686 is the fallback when the intent carries no error code, and it is
                    // passed to isPayResultOk unchanged.
                    int errCode = intent
                            .getIntExtra("key.pay.weixin.errcode", -97686);
                    String prepayId = intent.getStringExtra("key.pay.weixin.prepayId");

                    // An accepted result starts the paid check, errCode -2 only shows the cancel
                    // toast, and anything else opens the failure dialog with retry.
                    if (payManager.isPayResultOk(prepayId, errCode)) {
                        startPayCheck("微信");
                    } else if (errCode == -2) {
                        ToastUtils.toast("支付取消");
                    } else {
                        showPayError(null);
                    }
                }
            }
        };

        @Override
        public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.essay_buy_fragment, parent, false);
            root.findViewById(R.id.back_arrow).setOnClickListener(this::onBackClick);

            // The stub gets the correction layout before inflating, and PayChannelView is built
            // from root only afterwards, once the stub's views are in the tree.
            ViewStub viewStub = (ViewStub) root.findViewById(R.id.content_container);
            viewStub.setLayoutResource(R.layout.essay_buy_correct_view);
            viewStub.inflate();
            priceView = new PayChannelView(root);

            // Each row ties its EditText to a plus and a minus button, a 0..999 input filter and a
            // watcher that recomputes the total.
            setupCounter(root, R.id.single_count, R.id.add_single, R.id.minus_single);
            setupCounter(root, R.id.paper_count, R.id.add_paper, R.id.minus_paper);

            return root;
        }

        private void onBackClick(View view) {
            getActivity().finish();
        }

        @Override
        public void onDestroy() {
            // getActivity is null once detached, and LocalBroadcastManager needs a context, so the
            // unregister is skipped then; unregistering a receiver that was never registered does
            // nothing.
            if (getActivity() != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(payResultReceiver);
            }
            super.onDestroy();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The first total comes from whatever the count fields hold at this point, with
            // non-numeric text counted as 0.
            int singleCount = readCount(this.singleCount);
            int paperCount = readCount(this.paperCount);
            updatePrice(singleCount, paperCount);

            priceView.setListener(new PayChannelView.PayChannelListener() {
                @Override
                public void onWeixinSelected() {
                    RequestOrder order = buildOrder();
                    if (order == null) {
                        ToastUtils.toast("请至少选择一套批改");
                        return;
                    }
                    // Unregistering first keeps the receiver registered once even when Weixin is
                    // picked repeatedly, so a single result broadcast is not handled twice.
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(payResultReceiver);
                    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(payResultReceiver, new IntentFilter("pay.weixin"));
                    // The callback only shows the failure toast; the outcome of a payment that
                    // does start comes back later through payResultReceiver.
                    payManager.payByWeixin(order, PayApi.createWxApi(getActivity()), () -> {
                        showPayFailure();
                    });
                }

                private void showPayFailure() {
                    ToastUtils.toast("支付失败");
                }

                @Override
                public void onAlipaySelected() {
                    RequestOrder order = buildOrder();
                    if (order == null) {
                        ToastUtils.toast("请至少选择一套批改");
                        return;
                    }
                    // Alipay answers through this observer rather than a broadcast, so no receiver
                    // is registered on this path.
                    payManager.payByAlipay(order, PayApi.createAlipayHelper(getActivity()), new ResultObserver<PayResult>() {
                        @Override
                        public void onNext(PayResult payResult) {
                            super.onNext(payResult);
                            // Status "9000" leads to the paid check, "6001" to the cancel toast,
                            // any other status to the failure dialog; an error from the call
                            // itself also opens the failure dialog.
                            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                                startPayCheck("支付宝");
                            } else if (TextUtils.equals(payResult.getResultStatus(), "6001")) {
                                ToastUtils.toast("支付取消");
                            } else {
                                showPayError(null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            showPayError(e);
                        }
                    });
                }

                // Returns null when both counts are 0 so both channel handlers refuse to pay;
                // otherwise one item per non-zero count, priced like updatePrice. Example: 3
                // singles and 2 papers give two items and fees 3*1 + 2*9 = 21, set as both pay fee
                // and total fee.
                private RequestOrder buildOrder() {
                    // The event is logged on every attempt, including ones that end with an empty
                    // order.
                    Statistics2.logEventWithId(10012752L, new Object[0]);
                    List<RequestOrder.Item> items = new LinkedList<>();
                    float fees = 0;

                    int singleCount = readCount(BuyCorrectFragment.this.singleCount);
                    if (singleCount > 0) {
                        RequestOrder.Item item = new RequestOrder.Item();
                        item.setContentType(2);
                        item.setProductId(200002L);
                        item.setQuantity(readCount(BuyCorrectFragment.this.singleCount));
                        fees += item.getQuantity() * 1;
                        items.add(item);
                    }

                    int paperCount = readCount(BuyCorrectFragment.this.paperCount);
                    if (paperCount > 0) {
                        RequestOrder.Item item = new RequestOrder.Item();
                        item.setContentType(2);
                        item.setProductId(200001L);
                        item.setQuantity(readCount(BuyCorrectFragment.this.paperCount));
                        fees += item.getQuantity() * 9;
                        items.add(item);
                    }

                    if (CollectionUtils.isEmpty(items)) {
                        return null;
                    }
                    RequestOrder order = new RequestOrder();
                    order.setContents(items);
                    order.setPayFee(fees);
                    order.setTotalFee(fees);
                    order.setSignAgreement(true);
                    return order;
                }

            });
        }

        private void setupCounter(View root,
                                  @IdRes int countRes,
                                  @IdRes int plusRes,
                                  @IdRes int minusRes) {
            EditText countView = (EditText) root.findViewById(countRes);
            View plusView = root.findViewById(plusRes);
            plusView.setOnClickListener(view -> onPlusClick(countView, view));
            View minusView = root.findViewById(minusRes);
            minusView.setOnClickListener(view -> onMinusClick(countView, view));

            // Rejects edits that would take the count outside 0..999
            countView.setFilters(new InputFilter[] {
                    new InputFilter() {
                        // The check parses the current text with the new input appended at the
                        // end. Example: "99" plus a typed "9" parses to 999 and is kept; "999"
                        // plus "1" gives 9991, and returning "" drops the typed text. Input that
                        // fails to parse, such as letters, is dropped the same way.
                        @Override
                        public CharSequence filter(CharSequence source,
                                                   int start,
                                                   int end,
                                                   Spanned dest,
                                                   int dstart,
                                                   int dend) {
                            try {
                                String destStr = dest.toString();
                                String sourceStr = source.toString();
                                int input = Integer.parseInt(destStr + sourceStr);
                                if (isInRange(0, 999, input)) {
                                    // Returning null tells the framework to keep the edit as
                                    // typed.
                                    return null;
                                }
                            } catch (NumberFormatException nfe) {
                            }
                            return "";
                        }

                        // Bounds may be given in either order
                        private boolean isInRange(int a, int b, int c) {
                            return b > a ? c >= a && c <= b : c >= b
                                    && c <= a;
                        }
                    }
            });

            countView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Doing this in the watcher keeps the buttons in step with typed text as well
                    // as clicks: minus turns off at 0 and plus turns off at 999.
                    int count = readCount(countView);
                    minusView.setEnabled(count > 0);
                    plusView.setEnabled(count < 999);

                    // Both fields are re-read because the total depends on both counters,
                    // whichever one changed.
                    int singleCount = readCount(BuyCorrectFragment.this.singleCount);
                    int paperCount = readCount(BuyCorrectFragment.this.paperCount);
                    updatePrice(singleCount, paperCount);
                }
            });
        }

        private void onPlusClick(EditText count, View view) {
            int current = readCount(count);
            // setText fires afterTextChanged, which updates the buttons and the total.
            count.setText(String.valueOf(current + 1));
        }

        private void onMinusClick(EditText count, View view) {
            int current = readCount(count);
            // Clamped at 0 here as well as by the minus button turning off at 0.
            count.setText(String.valueOf(Math.max(0, current - 1)));
        }

        // A single correction costs 1, a whole paper 9
        private void updatePrice(int singleCount, int paperCount) {
            // Example: 2 singles and 1 paper give 2*1 + 1*9 = 11.
            priceView.setTotalMoney(singleCount * 1 + paperCount * 9);
        }

        private int readCount(TextView count) {
            // Empty or non-numeric text returns 0, so an emptied field counts as nothing bought.
            String content = count.getText().toString();
            try {
                return Integer.parseInt(content);
            } catch (Exception e) {
                return 0;
            }
        }

        private void startPayCheck(String payChannel) {
            // A payment result can arrive after the fragment has detached; then no dialog or check
            // is started.
            if (getActivity() == null) {
                return;
            }
            getBaseActivity().getContextDelegate().showDialog(CheckPayResultProgressDialog.class, null);
            // The progress dialog stays up until handlePayResult dismisses it.
            payManager.checkPaid(this::handlePayResult);
            Statistics2.logEventWithId(10012753L, new Object[]{"渠道", payChannel});
        }

        /**
         * Returns paid unchanged, also when detached, so the value handed back to checkPaid does
         * not depend on the UI work.
         */
        private Boolean handlePayResult(Boolean paid) {
            if (getActivity() == null) {
                return paid;
            }

            getBaseActivity().getContextDelegate().dismissDialog(CheckPayResultProgressDialog.class);
            // When paid, the success dialog's action finishes with RESULT_OK; otherwise a
            // still-paying dialog is shown and its action finishes without setting a result.
            if (paid) {
                PayResultDialog.showSuccess(getActivity(), () -> {
                    finishWithResultOk();
                });
            } else {
                PayResultDialog.showPaying(getActivity(), () -> {
                    finishWithoutResult();
                });
            }

            return paid;
        }

        private void finishWithResultOk() {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

        private void finishWithoutResult() {
            getActivity().finish();
        }

        private void showPayError(Throwable ex) {
            if (getActivity() == null) {
                return;
            }
            // The failure dialog's retry action is retry; the throwable is not used.
            PayResultDialog.showFailure(getActivity(), this::retry);
        }

        private void retry() {
            // priceView is null until createView has run; when present, the payment is handed back
            // to the channel view to dispatch again.
            if (priceView != null) {
                priceView.dispatchPay();
            }
        }
    }
}
