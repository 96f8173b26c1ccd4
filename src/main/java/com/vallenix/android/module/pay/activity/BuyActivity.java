/*
 * Purchase screen reached through three route patterns; it covers either a member product purchase
 * or a single lecture purchase. onCreate builds the payment channel view and lets createPayContent
 * pick the content presenter and PayFlow from the routed parameters. It then logs entry events
 * and, in a tourist session, shows the tourist dialog. Channel callbacks pass the presenter's
 * request order to the PayFlow, which dispatches back through the channel view. Activity results
 * go to the presenter first, and onDestroy releases the PayFlow receiver.
 */
package com.vallenix.android.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.LecturePayNavigator;
import unnamed.LecturePayPresenter;
import unnamed.PayChannelView;
import unnamed.PayConfig;
import unnamed.PayFlow;
import unnamed.PayHost;
import unnamed.PayActionHandler;
import unnamed.PayResourceIds;
import unnamed.ProductSelector;
import unnamed.Statistics2;
import unnamed.TouristLimitManager;
import unnamed.UserSession;

@Route({"/{kePrefix}/lecture/pay/{lectureId}", "/orderConfirm/{kePrefix}/{lectureId}/{keCourseId}", "/{courseSet}/buy/member"})
public class BuyActivity extends BaseActivity {

    @PathVariable
    private String kePrefix;
    @RequestParam
    private Lecture lecture;
    @RequestParam
    private String courseSet;
    @PathVariable
    private long lectureId;
    @RequestParam
    private int memberSaleCenterId;

    // Filled from fb_source or one of its three alternate parameter names, then passed on to the
    // product selector or the lecture presenter.
    @RequestParam(value = "fb_source", alternate = {"vallenix_source", "source", "from"})
    private String source;

    @BindView
    TextView totalMoneyView;

    // 支付相关
    // 支付回调
    private PayFlow payHandler;
    // 内容区
    private PayHost payContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups rely on the layout from getLayoutId being in place once super.onCreate
        // returns.
        PayChannelView channelView = new PayChannelView(findViewById(PayResourceIds.id.pay_frame));
        channelView.setListener(new PayChannelView.PayChannelListener() {
            @Override
            public void onAlipaySelected() {
                // A channel tap is ignored while the presenter is not paying; otherwise the
                // presenter's current request order goes to the PayFlow.
                if (!payContent.isPaying()) {
                    return;
                }
                payHandler.payByAlipay(payContent.getRequestOrder());
                payContent.setOrderId(20013002L);
            }

            @Override
            public void onWeixinSelected() {
                if (!payContent.isPaying()) {
                    return;
                }
                payHandler.payByWeixin(payContent.getRequestOrder());
                payContent.setOrderId(20013002L);
            }
        });
        // Sets both payContent and payHandler. The channel listener above reads both, and
        // onActivityResult and onDestroy depend on them being set.
        payContent = createPayContent(channelView);

        logEntry();

        if (UserSession.getInstance().isTouristLoggedIn()) {
			TouristLimitManager.showTouristDialog(getActivity(), true);
        }
    }

    private PayHost createPayContent(@NonNull PayChannelView channelView) {
        // A non-empty courseSet selects the member purchase branch: the title changes and a
        // ProductSelector fills the stub. Example: a null or "" courseSet takes the lecture branch
        // below, which uses kePrefix, lectureId and the routed lecture.
        if (!TextUtils.isEmpty(courseSet)) {
            TitleBar titleBar = findViewById(PayResourceIds.id.title_bar);
            titleBar.setTitleRes(PayResourceIds.string.pay_member_title);
            // 支付回调
            payHandler = new PayFlow(this, "gwy", channelView::dispatchPay);
            ProductSelector panel = new ProductSelector(courseSet, memberSaleCenterId, source);
            panel.inflateProductTypeView((ViewStub) findViewById(PayResourceIds.id.pay_content_stub));
            panel.bindPayOptions(this, new PayActionHandler(this, kePrefix, channelView));
            return panel;
        }
        // 回调
        payHandler = new PayFlow(this, kePrefix, channelView::dispatchPay);
        LecturePayPresenter presenter = new LecturePayPresenter(kePrefix, lectureId, lecture, source);
        presenter.inflateView((ViewStub) findViewById(PayResourceIds.id.pay_content_stub));
        presenter.bindLiveData(this, new LecturePayNavigator(this, kePrefix, lectureId, channelView));
        return presenter;
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        // Results the presenter does not handle fall through to the default handling.
        if (!payContent.handleActivityResult(req, res, data)) {
            super.onActivityResult(req, res, data);
        }
    }

    @Override
    public void onDestroy() {
        // payHandler is set in both branches of createPayContent, so its receiver is released on
        // either route.
        payHandler.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return PayResourceIds.layout.pay_frame;
    }

    private void logEntry() {
        // Logged on every entry, before the course-set check.
        Statistics2.logEventWithId(20013001L, new Object[0]);

        PayConfig.ChannelChecker channelChecker = PayConfig.getInstance().getChannelChecker();

        // 仅行测会员页按渠道状态记录展示事件
        if (!TextUtils.equals(courseSet, "xingce")) {
            return;
        }

        // Only reached when courseSet is "xingce". With no channel checker, the same event is
        // logged as for a channel that is neither enabled nor visible.
        if (channelChecker == null) {
            Statistics2.logEventWithId(10012704L, new Object[0]);
            return;
        }

        // Either flag is enough. Example: enabled false and visible true logs 10012707; both false
        // logs 10012704.
        if (channelChecker.isChannelEnabled(courseSet) || channelChecker.isChannelVisible(courseSet)) {
            Statistics2.logEventWithId(10012707L, new Object[0]);
        } else {
            Statistics2.logEventWithId(10012704L, new Object[0]);
        }
    }
}
