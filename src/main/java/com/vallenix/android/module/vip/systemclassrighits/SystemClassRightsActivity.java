/*
 * Shows the member benefits page routed at /systemClass/rights/{type}. The path's type selects the
 * configuration, and fb_source tags the tracking events. loadData fetches the MemberConfig,
 * publishes it into configData, then fetches member states for the config's member type and
 * publishes the entry keyed by type; loadAvatar separately fills avatarData. Observers registered
 * in onCreate turn each value into UI: the header and BenefitsView, the status text and buy
 * button, and the avatar image.
 */
package com.vallenix.android.module.vip.systemclassrighits;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.data.MemberBenefit;
import com.vallenix.android.module.vip.data.MemberConfig;
import com.vallenix.android.module.vip.membercenter.BenefitsView;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.HashMap;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import io.reactivex.schedulers.Schedulers;
import unnamed.LiveSubject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.MemberApiUrls;
import unnamed.MemberConfigApi;
import unnamed.NetworkCalls;
import io.reactivex.ObservableSource;
import unnamed.PicUrlProvider;
import unnamed.R;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.TrackLogUploader;
import unnamed.UserSession;
import unnamed.ViewBinder;

@Route("/systemClass/rights/{type}")
public class SystemClassRightsActivity extends BaseActivity {
    @BindView
    TitleBar titleBar;

    /**
     * Filled by the router from the fb_source parameter and sent as-is in every trackEvent
     * payload.
     */
    @RequestParam("fb_source")
    private String source;

    /**
     * Route segment {type}. It is used both as the config request parameter and as the key for
     * picking this page's entry from the member-state map.
     */
    @PathVariable
    private int type;

    private LiveSubject<MemberConfig> configData = new LiveSubject<>();
    private LiveSubject<UserMemberState> memberStateData = new LiveSubject<>();
    private LiveSubject<String> avatarData = new LiveSubject<>();

    private BenefitsView benefitsView;

    @Override
    public int getLayoutId() {
        return R.layout.vip_system_class_rights_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = findViewById(android.R.id.content);
        ViewBinder vb = new ViewBinder(root);
        // The loading dialog stays up until either onConfigLoaded or loadData's onError dismisses
        // it.
        dialogManager.showLoading(this, getString(R.string.loading));
        configData.observe(this, mc -> onConfigLoaded(root, mc));
        memberStateData.observe(this, vs -> updateMemberState(vb, vs));
        avatarData.observe(this, url -> showAvatar(vb, url));
        vb.setText(R.id.name, UserSession.getInstance().getNicknameOrNull());
        loadData(configData, memberStateData, type);
        loadAvatar(avatarData);
        Statistics2.logEventWithId(20012013L);

        // A second observer on the same state logs event 30001 with the member flag for each
        // non-null state that is published.
        memberStateData.observe(this, this::trackMemberState);
    }

    private void onConfigLoaded(View root, MemberConfig memberConfig) {
        dialogManager.dismissLoading();
        // An empty config closes the page rather than rendering it.
        if (CollectionUtils.isEmpty(memberConfig)) {
            finish();
        } else {
            renderConfig(root, memberConfig);
        }
    }

    private void updateMemberState(ViewBinder vb, UserMemberState vs) {
        if (vs == null) {
            return;
        }
        // Three cases: members see the active status text, former members see the expired text,
        // and users who never joined get the status view hidden.
        if (vs.isMember()) {
            vb.setText(R.id.status, "已开通，享至考前")
                    .setVisibility(R.id.status, View.VISIBLE);
        } else {
            if (vs.isHasBeenMember()) {
                vb.setText(R.id.status, "已过期")
                        .setVisibility(R.id.status, View.VISIBLE);
            } else {
                vb.setText(R.id.status, null).setVisibility(R.id.status, View.GONE);
            }
        }

        // Members get no buy button and no click listener; everyone else gets both.
        vb.setVisibility(R.id.buy_view, vs.isMember() ? View.GONE : View.VISIBLE)
                .setOnClickListener(R.id.buy_view, vs.isMember() ? null : this::onBuyClick);

    }

    private void onBuyClick(View view) {
        finish();

        Statistics2.logEventWithId(20012014L);
    }

    private static void showAvatar(ViewBinder vb, String url) {
        vb.loadImage(R.id.avatar, url, R.drawable.icon_avatar_default);
    }

    private void trackMemberState(UserMemberState vs) {
        if (vs == null) {
            return;
        }
        trackEvent(30001, vs.isMember() ? 1 : 0);
    }

    @Override
    public void onDestroy() {
        // Logs event 30002 with the last known member flag, and skips it when no member state ever
        // arrived.
        if (memberStateData.getValue() != null) {
            trackEvent(30002, memberStateData.getValue().isMember() ? 1 : 0);
        }
        super.onDestroy();
    }

    private void renderConfig(View root, MemberConfig config) {
        // Config colors come without the leading "#", so it is added here; a missing or malformed
        // value makes Color.parseColor throw. The gradient runs left to right from the background
        // color into the shadow color.
        int colors[] = new int[]{Color.parseColor("#" + config.getBgColor()),
                Color.parseColor("#" + config.getShadowColor())};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        ViewBinder vb = new ViewBinder(root);
        vb.loadImage(R.id.bg, config.getBgImage(), R.drawable.vip_system_class_head_bg)
                .setBackground(R.id.bg_wrapper, drawable);

        titleBar.setTitle(config.getTitle());

        // The benefit listener allows every benefit, and each rendered benefit reports its clicks
        // to trackBenefitClick.
        benefitsView = new BenefitsView(this, config, root);
        benefitsView.bindBenefitListener(SystemClassRightsActivity::canOpenBenefit);
        benefitsView.renderBenefits(benefit -> trackBenefitClick(config, benefit));
        benefitsView.setupTabs();
    }

    private static Boolean canOpenBenefit(MemberBenefit benefit) {
        return true;
    }

    private static Boolean trackBenefitClick(MemberConfig config, MemberBenefit benefit) {
        // Only benefits with a link are logged, with a 1-based position. The third benefit in
        // getMemberBenefits() logs location 3, and one missing from that list would log 0 because
        // indexOf returns -1.
        if (!TextUtils.isEmpty(benefit.getLinkUrl())) {
            Statistics2.logEventWithId(20012019L, "location", config.getMemberBenefits().indexOf(benefit) + 1);
        }
        return true;
    }

    private void loadData(LiveSubject<MemberConfig> configLive, LiveSubject<UserMemberState> memberStateLive, int type) {
        // The config request runs first. Its result passes through fetchMemberState, which
        // publishes it before the member-state request starts. The work runs on the io scheduler,
        // and results arrive on the main thread.
        NetworkCalls.requestAsync(() -> fetchMemberConfig(type))
                .flatMap(mc -> fetchMemberState(configLive, mc))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleMap((Map<Integer, UserMemberState>) o);
                    }

                    @SuppressWarnings({"rawtypes", "unchecked"})
                    public void handleMap(Map<Integer, UserMemberState> stringUserMemberStateMap) {
                        super.onNext(stringUserMemberStateMap);
                        // The state map is keyed by page type. A missing entry leaves
                        // memberStateData unset, so the status view and buy button are never
                        // updated.
                        UserMemberState userMemberState = stringUserMemberStateMap.get(type);
                        if (userMemberState != null) {
                            memberStateLive.setValue(userMemberState);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only ApiFailException shows its message and always closes the page. Other
                        // errors close it only when no config has arrived.
                        dialogManager.dismissLoading();
                        if (e instanceof ApiFailException) {
                            ToastUtils.show(((ApiFailException) e).getMsg());
                            finish();
                        } else if (configLive.getValue() == null) {
                            finish();
                        }
                    }
                });
    }

    private static MemberConfig fetchMemberConfig(int type) throws Exception{
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("type", type);
        return NetworkCalls.requestObject(MemberApiUrls.getMemberCenterDetailUrl(),
                requestParams,
                MemberConfig.class);
    }

    private static ObservableSource fetchMemberState(LiveSubject configLive, MemberConfig config) throws Exception {
        // Publishing here, before the state request, lets the page render even if the state
        // request then fails; that is why onError checks configLive before closing.
        configLive.setValue(config);
        return MemberConfigApi.fetchUserMemberStates(String.valueOf(config.getMemberType()));
    }

    private static String fetchAvatarUrl() throws Exception {
        return PicUrlProvider.getInstance().getPicUrl(false);
    }

    private void loadAvatar(LiveSubject<String> avatarLive) {
        // Runs independently of loadData. The URL is published as-is, and showAvatar passes
        // icon_avatar_default to loadImage as the default image.
        NetworkCalls.requestAsync(SystemClassRightsActivity::fetchAvatarUrl)
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleString((String) o);
                    }

                    @SuppressWarnings({"rawtypes", "unchecked"})
                    public void handleString(String url) {
                        super.onNext(url);
                        avatarLive.setValue(url);
                    }
                });
    }

    private void trackEvent(int eventId, int status) {
        // The extra JSON is serialized from fb_source and status before the map is cleared and
        // reused for ts, page_id and event_id, so this order must hold. Example: trackEvent(30001,
        // 1) sends status "1" in the extra and event_id "30001" in the map.
        Map m = new HashMap<>();
        m.put("fb_source", source);
        m.put("status", String.valueOf(status));
        String extra = JsonUtils.toJson(m);
        m.clear();
        m.put("ts", System.currentTimeMillis() + "");
        m.put("page_id", "member_system");
        m.put("event_id", String.valueOf(eventId));
        TrackLogUploader.getInstance().log("", m, extra);
    }
}
