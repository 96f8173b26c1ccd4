/*
 * Shows the member center for one membership plan: the user's avatar, nickname and plan icon, a
 * member card, a benefits list and a buy button, with analytics events logged on open, on benefit
 * shows and clicks, and on purchase taps. onCreate reads the plan config, the user's member state,
 * a course prefix and a source tag from the arguments, and onActivityCreated then fills the views
 * from them. The buy button and the card's pay button open MemberBuyFragment, except in two cases:
 * a category-2 plan makes the buy button finish the activity, and a claimable trial makes the card
 * place a free order. A member-state-change broadcast fetches the state again and redraws the
 * header, the buy button and the card.
 */
package com.vallenix.android.module.vip.membercenter;

import io.reactivex.Observable;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.pay.activity.member.MemberBuyFragment;
import com.vallenix.android.module.pay.data.PayOrder;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.vip.data.MemberBenefit;
import com.vallenix.android.module.vip.data.MemberConfig;
import com.vallenix.android.module.vip.data.TrailMember;
import com.vallenix.android.module.vip.ui.MemberCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AvatarLoader;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import io.reactivex.schedulers.Schedulers;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.MemberConfigApi;
import unnamed.MemberManager;
import unnamed.NetworkCalls;
import unnamed.PayApi;
import unnamed.ResultObserver;
import unnamed.Statistics2;
import org.apache.commons.lang3.StringUtils;
import unnamed.UserSession;
import unnamed.VipResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MemberFragment extends FbFragment {
    @BindView
    ImageView avatarView;
    @BindView
    MemberCardView memberCardView;
    @BindView
    TextView nickView;
    @BindView
    ImageView memberIconView;
    @BindView
    TextView buyView;
    /**
     * Plan shown on this screen, read from the arguments in onCreate; its member type selects the
     * per-plan analytics events and the trial offer, and its category selects the buy-button mode.
     */
    private MemberConfig memberConfig;
    /**
     * The user's state for this plan; it starts from the arguments and is replaced by
     * fetchMemberStates after a state-change broadcast. It may be null, which
     * showRenewOrOpenButton, showMemberBuyButton and loadUserInfo check for.
     */
    private UserMemberState userMemberState;
    /**
     * Trial offer for this plan from MemberManager, set by initMemberCard and refreshMemberState;
     * createFreeOrder takes the product id from it.
     */
    private TrailMember trailMember;
    /**
     * Argument values that openBuyFragment forwards unchanged, as "course_prefix" and, for
     * fbSource, "member_fb_source".
     */
    private String coursePrefix;
    private String fbSource;
    /**
     * Built once in onActivityCreated from the fragment's root view; a state refresh does not
     * rebuild it.
     */
    private BenefitsView benefitsView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coursePrefix = getArguments().getString("course_prefix");
        memberConfig = getArguments().getParcelable("member_config");
        userMemberState = getArguments().getParcelable("user_member");
        fbSource = getArguments().getString("fb_source");

        // The open-screen events are logged only when both the plan and the state arrived. The
        // status label defaults to "not opened", becomes "opened" for a current member and
        // "expired" for a former one; for example, isMember false with isHasBeenMember true gives
        // the expired label.
        if (memberConfig != null && userMemberState != null) {
            String state = "未开通";
            if (userMemberState.isMember()) {
                state = "已开通";
            } else if (userMemberState.isHasBeenMember()) {
                state = "已过期";
            }
            Statistics2.logEventWithId(10012768L, "membertype", String.valueOf(userMemberState.getMemberType()),
                    "status", state);
            // A second, per-plan event is logged only for member types 1, 2, 4 and 5; any other
            // type logs just the general event above.
            switch (memberConfig.getMemberType()) {
                case 1:
                    Statistics2.logEventWithId(10012758L, "status", state);
                    break;
                case 2:
                    Statistics2.logEventWithId(10012757L, "status", state);
                    break;
                case 4:
                    Statistics2.logEventWithId(10012735L, "status", state);
                    break;
                case 5:
                    Statistics2.logEventWithId(10012728L, "status", state);
                    break;
            }
        }
    }

    /**
     * Only the member-state-change action triggers a refresh; this fragment registers for it in
     * onCreateBroadcastConfig.
     */
    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("broadcast.member.state.change")) {
            refreshMemberState();
        }
    }

    /**
     * Adds this fragment as the listener for the member-state-change action to the registry built
     * by the superclass.
     */
    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener("broadcast.member.state.change", this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(VipResources.layout.vip_member_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These three calls also run again from fetchMemberStates, so each has to cope with being
        // called more than once on the same views.
        loadUserInfo();
        initBuyView();
        initMemberCard();

        // Both callbacks turn a benefit into its 1-based position in the config's benefit list for
        // analytics.
        benefitsView = new BenefitsView(getActivity(), memberConfig, getView());
        benefitsView.bindBenefitListener(this::logBenefitShow);
        benefitsView.renderBenefits(this::logBenefitClick);
        benefitsView.setupTabs();
    }

    /**
     * Logs a benefit impression by position: the first benefit in the config list logs location 1,
     * and a benefit missing from the list gives indexOf -1 and so location 0. A per-plan event
     * follows for types 1, 2, 4 and 5, and the result is always true.
     */
    private Boolean logBenefitShow(MemberBenefit benefit) {
        int index = memberConfig.getMemberBenefits().indexOf(benefit);
        Statistics2.logEventWithId(10012776L, "membertype", String.valueOf(userMemberState.getMemberType()),
                "location", index+1);
        switch (memberConfig.getMemberType()) {
            case 1:
                Statistics2.logEventWithId(10012743L, "location", index+1);
                break;
            case 2:
                Statistics2.logEventWithId(10012742L, "location", index+1);
                break;
            case 4:
                Statistics2.logEventWithId(10012745L, "location", index+1);
                break;
            case 5:
                Statistics2.logEventWithId(10012744L, "location", index+1);
                break;
        }
        return true;
    }

    /**
     * Uses the same position rule and the same general event as logBenefitShow; only the per-plan
     * event ids differ.
     */
    private Boolean logBenefitClick(MemberBenefit benefit) {
        int index = memberConfig.getMemberBenefits().indexOf(benefit);
        Statistics2.logEventWithId(10012776L, "membertype", String.valueOf(userMemberState.getMemberType()),
                "location", index+1);
        switch (memberConfig.getMemberType()) {
            case 1:
                Statistics2.logEventWithId(10012747L, "location", index+1);
                break;
            case 2:
                Statistics2.logEventWithId(10012746L, "location", index+1);
                break;
            case 4:
                Statistics2.logEventWithId(10012749L, "location", index+1);
                break;
            case 5:
                Statistics2.logEventWithId(10012748L, "location", index+1);
                break;
        }
        return true;
    }

    /**
     * Category-2 plans get a button that asks the user to buy a system class; every other category
     * gets an open or renew button.
     */
    private void initBuyView() {
        if (memberConfig.getMemberCat() == 2) {
            showMemberBuyButton(userMemberState);
        } else {
            showRenewOrOpenButton(userMemberState);
        }
    }

    /**
     * Hidden for a current member. Otherwise it is shown with the system-class prompt, and a tap
     * finishes the host activity. A null state counts as a non-member.
     */
    private void showMemberBuyButton(UserMemberState userMemberState) {
        if (userMemberState != null && userMemberState.isMember()) {
            buyView.setVisibility(View.GONE);
            return;
        }
        buyView.setVisibility(View.VISIBLE);
        buyView.setText("购买系统班即享权益");
        buyView.setOnClickListener(v -> closeFragment(v));
    }


    /**
     * Leaves the member center by finishing the activity, and does nothing if the fragment is no
     * longer attached.
     */
    private void closeFragment(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Shows the renew text if the user is or was a member and the open text otherwise. A null
     * state leaves the button's text, visibility and listener as they were.
     */
    private void showRenewOrOpenButton(UserMemberState userMember) {
        if (userMember == null) {
            return;
        }
        boolean isRenew = userMember.isMember() || userMember.isHasBeenMember();
        buyView.setText(isRenew ? "立即续费" : "立即开通");
        // isRenew is fixed when the listener is set; a later refresh calls this method again and
        // replaces the listener.
        buyView.setOnClickListener(v -> onBuyClick(isRenew, userMember, v));
    }

    /**
     * Opens the purchase page first, then logs a general open-or-renew event with the plan type,
     * then a per-plan event for types 1, 2, 4 and 5 using the same ids as onPayClick.
     */
    private void onBuyClick(boolean isRenew, UserMemberState userMember, View v) {
        openBuyFragment();
        Statistics2.logEventWithId(isRenew ? 10012772L : 10012769L, "membertype", userMember.getMemberType());
        switch (memberConfig.getMemberType()) {
            case 1:
                Statistics2.logEventWithId(isRenew ? 10012722L : 10012721L);
                break;
            case 2:
                Statistics2.logEventWithId(isRenew ? 10012716L : 10012760L);
                break;
            case 4:
                Statistics2.logEventWithId(isRenew ? 10012737L : 10012736L);
                break;
            case 5:
                Statistics2.logEventWithId(isRenew ? 10012730L : 10012729L);
                break;
        }
    }

    private void loadUserInfo() {
        // Returns early when the activity is gone or finishing, because the image loads and view
        // updates below need a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The avatar bitmap is requested asynchronously and delivered on the main thread. Both
        // callbacks check again that the fragment is still attached, because it may have been
        // detached by the time the result arrives.
        NetworkCalls.requestAsync(MemberFragment::loadAvatarBitmap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        super.onNext(bitmap);
                        if (MemberFragment.this.getContext() == null || !MemberFragment.this.isAdded()) {
                            return;
                        }
                        // Draws the bitmap cropped to a circle, with the default avatar as
                        // placeholder.
                        ImageLoader.withContext(MemberFragment.this.getContext()).load(bitmap).apply(new ImageOptions().circleCrop().placeholder(VipResources.drawable.icon_avatar_default))
                                .into(MemberFragment.this.avatarView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (MemberFragment.this.getContext() == null || !MemberFragment.this.isAdded()) {
                            return;
                        }
                        // On failure the default avatar drawable is set directly.
                        MemberFragment.this.avatarView.setImageDrawable(getResources().getDrawable(VipResources.drawable.icon_avatar_default));
                    }
                });

        // Falls back to the account name when the nickname is null or empty.
        String name = UserSession.getInstance().getNicknameOrNull();
        if (StringUtils.isEmpty(name)) {
            name = UserSession.getInstance().getUserAccount();
        }
        nickView.setText(name);
        // Without a member state the plan icon is not loaded.
        if (userMemberState == null) {
            return;
        }
        // Uses the colored icon for a current member and the gray icon for everyone else,
        // including former members.
        ImageLoader.withActivity(getActivity()).load(userMemberState.isMember()?memberConfig.getIcon():memberConfig.getGrayIcon()).into(memberIconView);
    }

    /**
     * Asks for the avatar at 30 dp converted to pixels for the current screen.
     */
    private static Bitmap loadAvatarBitmap() throws Exception {
        return AvatarLoader.getInstance().getAvatarBitmap(DimenUtils.dpToPx(30.0F));
    }

    private void initMemberCard() {
        // With no plan or no benefits, this returns before touching the card, its button or
        // trailMember.
        if (memberConfig == null || CollectionUtils2.isEmpty(memberConfig.getMemberBenefits())) {
            return;
        }
        trailMember = MemberManager.getInstance().getTrailMember(memberConfig.getMemberType());
        // The free-claim button needs a trial whose period is positive and whose canDraw() returns
        // true. For example, a claimable 7-day trial shows a "claim 7 days of membership free"
        // button, while a period of 0 falls back to renew or open.
        boolean isFreeCard = (trailMember != null && trailMember.getPeriod() > 0  && trailMember.canDraw());
        boolean isRenew = userMemberState != null && (userMemberState.isMember() || userMemberState.isHasBeenMember());
        String buttonText = isFreeCard?String.format("免费领取%d天会员", trailMember.getPeriod())
                : isRenew ? "立即续费" : "立即开通";
        // The card title is the plan title followed by a member-card suffix.
        memberCardView.bindMemberState(memberConfig.getTextColor(),memberConfig.getBgColor(),memberConfig.getShadowColor(),memberConfig.getBgImage(),
                memberConfig.getTitle() + "会员卡",
                memberConfig.getSubTitle(), buttonText,
                memberConfig.getUserCount(), userMemberState);
        // Both flags are fixed when the listener is set; a refresh that reaches initMemberCard
        // replaces the listener with new values.
        memberCardView.setOnPayClickListener(() -> onPayClick(isFreeCard, isRenew));
    }

    private void onPayClick(boolean isFreeCard, boolean isRenew) {
        // A claimable trial places the free order directly. Otherwise this opens the purchase page
        // and logs the same per-plan events as onBuyClick, but not the general event.
        if (isFreeCard) {
            getFreeMembership();
        } else {
            openBuyFragment();
            switch (memberConfig.getMemberType()) {
                case 1:
                    Statistics2.logEventWithId(isRenew?10012722L:10012721L);
                    break;
                case 2:
                    Statistics2.logEventWithId(isRenew?10012716L:10012760L);
                    break;
                case 4:
                    Statistics2.logEventWithId(isRenew?10012737L:10012736L);
                    break;
                case 5:
                    Statistics2.logEventWithId(isRenew?10012730L:10012729L);
                    break;
            }
        }
    }

    /**
     * Passes the plan's sale-center id, its type, the course prefix and the source tag to
     * MemberBuyFragment, with a fixed title and a fixed "gwy" ke_prefix, the same prefix
     * createFreeOrder sends to PayApi.
     */
    private void openBuyFragment() {
        Bundle args = new Bundle();
        args.putString("title", "购买会员");
        args.putString("ke_prefix", "gwy");
        args.putString("course_prefix", coursePrefix);
        args.putInt("member_sale_center_id", memberConfig.getMemberSaleCenterId());
        args.putString("member_fb_source", fbSource);
        args.putInt("member_type", memberConfig.getMemberType());
        contextDelegate.showFragment(MemberBuyFragment.class, args);
    }

    /**
     * Places the free trial order on the io scheduler and handles the result on the main thread.
     * On success it sends a local member-sync broadcast and shows a congratulation dialog naming
     * the plan; on failure it shows a dialog whose retry calls this method again. Both callbacks
     * return early if the activity is gone or finishing.
     */
    public void getFreeMembership() {
        createFreeOrder().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<PayOrder>() {
                    @Override
                    public void onNext(PayOrder orderPrice) {
                        super.onNext(orderPrice);
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // This action differs from the one onBroadcast reacts to, so this fragment
                        // does not refresh directly from this broadcast.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sync.member.status"));
                        MemberGetFreeSuccessDialog getFreeSuccessDialog = new MemberGetFreeSuccessDialog(getActivity(), getDialogManager(),
                                "恭喜你成为" + memberConfig.getTitle() + "会员");
                        getFreeSuccessDialog.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        MemberGetFreeFailedDialog getFreeFailedDialog = new MemberGetFreeFailedDialog(getActivity(), getDialogManager(),
                        this::retry);
                        getFreeFailedDialog.show();
                    }

                    // Starts a fresh request with a new observer, which can show another failure
                    // dialog if it fails again.
                    private void retry() {
                        getFreeMembership();
                    }
                });
    }

    private Observable<PayOrder> createFreeOrder() {
        // Builds a one-item order for the trial product, so it reads trailMember's id as set by
        // initMemberCard or refreshMemberState.
        RequestOrder.Item item = new RequestOrder.Item();
        item.setProductId(trailMember.getId());
        item.setQuantity(1);
        item.setContentType(8);// 领取会员，contenttype = 8
        List<RequestOrder.Item> items = new ArrayList<>();
        items.add(item);

        RequestOrder requestOrder = new RequestOrder();
        requestOrder.setContents(items);
        return PayApi.fetchPayOrder(requestOrder, "gwy");
    }

    /**
     * Reads the trial offer again, then fetches the member state for this plan's type.
     */
    private void refreshMemberState() {
        trailMember = MemberManager.getInstance().getTrailMember(memberConfig.getMemberType());
        fetchMemberStates();
    }

    /**
     * Requests the states for this plan type on io. The result map is keyed by member type, and
     * errors go to ResultObserver's default handling.
     */
    private void fetchMemberStates() {
        MemberConfigApi.fetchUserMemberStates(String.valueOf(memberConfig.getMemberType())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Map<Integer, UserMemberState>>() {
                    @Override
                    public void onNext(Map<Integer, UserMemberState> resultMap) {
                        super.onNext(resultMap);
                        // An empty map, or one with no entry for this plan's type, leaves the
                        // state and the views unchanged.
                        if (CollectionUtils2.isEmpty(resultMap)
                                || resultMap.get(memberConfig.getMemberType()) == null) {
                            return;
                        }
                        userMemberState = resultMap.get(memberConfig.getMemberType());
                        // Redraws the avatar, nickname, icon, buy button and card with the new state.
                        loadUserInfo();
                        initBuyView();
                        initMemberCard();
                    }
                });
    }
}
