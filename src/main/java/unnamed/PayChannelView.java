/*
 * Binds the payment-channel part of a screen. It shows the formatted total, hides the channel area
 * when the total is not positive, and hides the WeChat option when the configured checker disables
 * it. A tap on the pay button becomes a callback for the selected channel.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Locale;

public class PayChannelView {
    private final View view;
    private ViewBinder2 viewHelper;

    private PayChannelListener listener;
    private RadioGroup channelGroup;
    private RadioButton weixinButton;

    public PayChannelView(View view) {
        this.view = view;
        viewHelper = new ViewBinder2(view);
        channelGroup = view.findViewById(R.id.pay_channel_group);
        weixinButton = view.findViewById(R.id.pay_channel_weixin);
        PayConfig.WechatChecker checker
                = PayConfig.getInstance().getWechatChecker();
        // With no checker configured, the WeChat option stays visible.
        weixinButton.setVisibility(
                checker == null || checker.isWechatPayEnable()
                        ? View.VISIBLE
                        : View.GONE
        );
        viewHelper.setClickListener(R.id.pay_btn, this::onPayClick);
    }

    private void onPayClick(View view) {
        dispatchPay();
    }

    public void setTotalMoney(double total) {
        // Two decimals when total % 0.1 lies in [0.001, 0.099999), one decimal when the fraction
        // is at least 0.099999, and otherwise the truncated integer. So 12.34 gives "12.34", 2.5
        // gives "2.5" and 5.0 gives "5".
        double remainder = total % 0.1;
        String money = (remainder >= 0.001 && remainder < 0.099999) ?
                String.format(Locale.CHINA, "%.2f", total) :
                ((total % 1) >= 0.099999) ?
                        String.format(Locale.CHINA, "%.1f", total) :
                        String.valueOf((int)total);
        viewHelper
                .setText(R.id.pay_total_money, money)
                .setVisibility(R.id.pay_channel_area,
                        total <= 0 ? View.GONE : View.VISIBLE);
    }

    public void setListener(PayChannelListener listener) {
        this.listener = listener;
    }

    /**
     * Any selection other than the WeChat button, including no selection, goes to the Alipay
     * callback. Nothing happens without a listener.
     */
    public void dispatchPay() {
        if (listener != null) {
            if (channelGroup.getCheckedRadioButtonId() == R.id.pay_channel_weixin) {
                listener.onWeixinSelected();
            } else {
                listener.onAlipaySelected();
            }
        }
    }

    public interface PayChannelListener {
        void onAlipaySelected();
        void onWeixinSelected();
    }
}
