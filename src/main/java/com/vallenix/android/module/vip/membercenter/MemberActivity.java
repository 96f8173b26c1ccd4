/*
 * Shows a member center screen with one pager page per member configuration, reached through three
 * route patterns. onCreate folds the route values into a course prefix and starts one Rx chain.
 * The chain resolves a prefix if none was given, fetches configs by prefix or by member types,
 * sets up the title or tabs, and then fetches the user's member state for each config type. When
 * the states arrive the pager is built, and each page gets its config, state, course prefix and
 * source. Tab enter and leave events go to the track log, with a single page logged at pager setup
 * and in onDestroy.
 */
package com.vallenix.android.module.vip.membercenter;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.data.MemberConfig;
import com.vallenix.android.module.vip.data.MemberInfo;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.CollectionUtils;
import unnamed.ImageUrls;
import io.reactivex.schedulers.Schedulers;
import unnamed.JsonUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.MemberApiUrls;
import unnamed.MemberConfigApi;
import unnamed.MemberManager;
import unnamed.NetworkCalls;
import com.blankj.utilcode.util.ObjectUtils;
import io.reactivex.ObservableSource;
import unnamed.R;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.Statistics2;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.ToastUtils;
import unnamed.TrackLogUploader;

@Route({
        "/{coursePrefix}/member/center",
        "/{coursePrefix2}/member",
        "/member/center/{memberTypes}"
})
public class MemberActivity extends BaseActivity {
    // Comma-separated member type numbers, split in resolveCoursePrefix; they are used only when
    // no course prefix is given or resolved.
    @PathVariable
    private String memberTypes;
    @PathVariable
    private String coursePrefix;
    // Filled by the "/{coursePrefix2}/member" route; when present it overrides coursePrefix in
    // onCreate.
    @PathVariable
    private String coursePrefix2;
    @RequestParam(value = "fb_source", alternate = {"vallenix_source", "source"})
    private String source;
    @RequestParam
    private String from;

    @BindView
    TabBar tabBar;
    @BindView
    TitleBar titleBar;
    @BindView
    ViewPager viewPager;

    // Replaced in fetchStates; pager positions and tab positions both index straight into this
    // list.
    private List<MemberConfig> memberConfigs = new ArrayList<>();
    // User member state keyed by member type, replaced as a whole in onNext; a type absent from
    // the map has no state.
    private Map<Integer, UserMemberState> userMemberStates = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A source from fb_source, vallenix_source or source replaces from. That value goes to every
        // page and every tracking event.
        if (!ObjectUtils.isEmpty(source)) {
            this.from = source;
        }

        // The route value "essay" is mapped to "shenlun" before it replaces coursePrefix.
        if ("essay".equals(coursePrefix2)) {
            coursePrefix2 = "shenlun";
        }
        if (!TextUtils.isEmpty(coursePrefix2)) {
            coursePrefix = coursePrefix2;
        }
        fetchMembers(coursePrefix, memberTypes);
    }

    @Override
    public void onDestroy() {
        MemberManager.getInstance().refresh();
        // With one config the tab bar is hidden and not tied to the pager, so that page's leave
        // event is logged here; with several configs onTabUnselected logs it.
        if (memberConfigs != null && memberConfigs.size() == 1) {
            logTabLeave(memberConfigs.get(0));
        }
        super.onDestroy();
    }

    private void fetchMembers(String coursePrefix, String memberTypes) {
        // fetchStates comes after observeOn(mainThread), so the view changes it makes through
        // setupTitleAndTabs run on the main thread, and onNext runs there too.
        NetworkCalls
                .requestAsync(() -> resolveCoursePrefix(coursePrefix, memberTypes))
                .flatMap(s -> fetchConfigs(memberTypes, s))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::fetchStates)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Map<Integer, UserMemberState>>() {
                    @Override
                    public void onError(Throwable e) {
                        // ApiFailException shows its message. Any other error falls back to the
                        // default handling. Every error closes the screen.
                        if (e instanceof ApiFailException) {
                            ToastUtils.toast(((ApiFailException) e).getMsg());
                        } else {
                            super.onError(e);
                        }
                        finish();
                    }

                    @Override
                    public void onNext(Map<Integer, UserMemberState> result) {
                        super.onNext(result);
                        // States are stored before setupViewPager because the page arguments and
                        // logTabEnter read them.
                        userMemberStates = result;
                        setupViewPager();
                    }
                });
    }

    // Without a course prefix, takes the first tiku prefix of the first listed member type that has one.
    private String resolveCoursePrefix(String coursePrefix, String memberTypes) throws Exception {
        // An explicit prefix wins; with neither prefix nor types the result is empty, and
        // fetchConfigs then fetches by the empty prefix.
        if (!TextUtils.isEmpty(coursePrefix)) return coursePrefix;
        if (TextUtils.isEmpty(memberTypes)) return "";

        // Blocking request for the static member info list; an empty or absent list yields an
        // empty prefix.
        List<MemberInfo> memberInfos = NetworkCalls.requestObject(MemberApiUrls.getMemberStaticConfigUrl(),
                new RequestParams(), new TypeToken<List<MemberInfo>>() {
        }.getType());
        if (ObjectUtils.isEmpty(memberInfos)) return "";

        // Types are tried in listed order, then infos in list order: for "5,2", with type 5 having
        // no prefixes and type 2 having ["xingce"], the result is "xingce".
        for (String type : memberTypes.split(",")) {
            for (MemberInfo memberInfo : memberInfos) {
                if (TextUtils.equals(type, String.valueOf(memberInfo.getMemberType()))
                        && !ObjectUtils.isEmpty(memberInfo.getTikuPrefixs())) {
                    return memberInfo.getTikuPrefixs().get(0);
                }
            }
        }
        return "";
    }

    private ObservableSource<List<MemberConfig>> fetchConfigs(String memberTypes, String coursePrefix) throws Exception {
        // Stores the resolved prefix, which the FAQ link, page prefixes of unmapped types and
        // tracking page ids read later.
        this.coursePrefix = coursePrefix;
        // Types are used only when no prefix was found; an empty prefix with empty types still
        // goes to the by-prefix call.
        if (TextUtils.isEmpty(coursePrefix) && !TextUtils.isEmpty(memberTypes)) {
            return MemberConfigApi.fetchMemberConfigsByTypes(memberTypes);
        }
        return MemberConfigApi.fetchMemberConfigsByPrefix(coursePrefix);
    }

    private ObservableSource<Map<Integer, UserMemberState>> fetchStates(List<MemberConfig> memberConfigs) throws Exception {
        // Kept for the pager adapter and the tab listener.
        this.memberConfigs = memberConfigs;
        setupTitleAndTabs(memberConfigs);

        String memberTypes = "";
        // Joins config types in list order: types 2 and 5 give "2,5", and an empty list gives an
        // empty string.
        for (int i = 0; i < memberConfigs.size(); i++) {
            memberTypes += memberConfigs.get(i).getMemberType();
            if (i < memberConfigs.size() - 1) {
                memberTypes += ",";
            }
        }
        return MemberConfigApi.fetchUserMemberStates(memberTypes);
    }

    private void setupTitleAndTabs(List<MemberConfig> memberConfigs) {
        // With no configs neither bar is changed and no tab listener is added.
        if (CollectionUtils.isEmpty(memberConfigs)) {
            return;
        }
        // Several configs show the tab bar bound to the pager; a single config shows the title bar
        // with its title plus a fixed suffix.
        if (memberConfigs.size() > 1) {
            titleBar.setVisibility(View.GONE);
            tabBar.setVisibility(View.VISIBLE);
            tabBar.setViewPager(viewPager);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            tabBar.setVisibility(View.GONE);
            titleBar.setTitle(memberConfigs.get(0).getTitle() + "会员");
        }

        // The FAQ button goes on both bars so it works whichever bar is visible; the page type is
        // the coursePrefix field set in fetchConfigs.
        if (!TextUtils.isEmpty(coursePrefix)) {
            final String faqUrl = ImageUrls.getDepotUrl() + String.format(
                    "/example-qa-center/index.html?type=%s", coursePrefix);
            tabBar.setRightImage(R.drawable.vip_faq);
            tabBar.setListener(() -> openFaq(faqUrl));
            titleBar.setRightImageRes(R.drawable.vip_faq);
            titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
                @Override
                public void onRightClick() {
                    openUrl(faqUrl);
                }
            });
        }

        // Tab positions are used as indexes into memberConfigs; selecting a tab logs a fixed event
        // id and an enter event, and unselecting logs a leave event for the page left.
        tabBar.getTabLayout().addOnTabChangeListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Statistics2.logEventWithId(10012759L);
                MemberConfig memberConfig = memberConfigs.get(tab.getPosition());
                logTabEnter(memberConfig);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                MemberConfig memberConfig = memberConfigs.get(tab.getPosition());
                logTabLeave(memberConfig);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void openFaq(String faqUrl) {
        openUrl(faqUrl);
    }

    private void setupViewPager() {
        // The adapter is set before setCurrentItem; the first config flagged selected becomes the
        // current page, and otherwise page 0 stays.
        viewPager.setAdapter(new MemberPagerAdapter());
        for (int i = 0; i < memberConfigs.size(); i++) {
            MemberConfig memberConfig = memberConfigs.get(i);
            if (memberConfig.isSelected()) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
        // A single page has its enter event logged here, paired with the leave event logged in
        // onDestroy.
        if (memberConfigs.size() == 1) {
            logTabEnter(memberConfigs.get(0));
        }
    }

    private void openUrl(String url) {
        // Opens the in-app browser route with a fixed page title and the given URL.
        final ApiRequest request = new ApiRequest.Builder()
                .setUrl("/browser")
                .addParam("title", "常见问题")
                .addParam("url", url)
                .build();
        Router.getInstance().open(getActivity(), request);
    }

    // Builds one MemberFragment per config, reading memberConfigs and userMemberStates when each
    // page is created, so both are set before the adapter is attached.
    class MemberPagerAdapter extends FragmentPagerAdapter {

        public MemberPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            MemberFragment memberFragment = new MemberFragment();
            MemberConfig memberConfig = memberConfigs.get(position);
            Bundle bundle = new Bundle();
            // Each page gets the prefix of its own member type; only unmapped types fall back to
            // the screen prefix.
            bundle.putString("course_prefix", getCoursePrefixByType(memberConfig.getMemberType()));
            bundle.putParcelable("member_config", memberConfig);
            // A type absent from the states map passes null as the user state.
            bundle.putParcelable("user_member", (Parcelable) userMemberStates.get(memberConfig.getMemberType()));
            bundle.putString("fb_source", from);
            memberFragment.setArguments(bundle);
            return memberFragment;
        }

        @Override
        public int getCount() {
            return memberConfigs.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return memberConfigs.get(position).getTitle() + "会员";
        }
    }

    // Member types 1, 2, 4 and 5 map to fixed prefixes; any other type uses the coursePrefix
    // field, which may be empty.
    protected String getCoursePrefixByType(int memberType) {
        switch (memberType) {
            case 1:
                return "shenlun";
            case 2:
                return "xingce";
            case 4:
                return "sydw";
            case 5:
                return "gwyms";
            default:
                return coursePrefix;
        }
    }

    private void logTabEnter(MemberConfig memberConfig) {
        String coursePrefix = getCoursePrefixByType(memberConfig.getMemberType());
        boolean isMember = userMemberStates.get(memberConfig.getMemberType()).isMember();
        logEvent(coursePrefix, memberConfig.getMemberType(), isMember, "30001");
    }

    private void logTabLeave(MemberConfig memberConfig) {
        String coursePrefix = getCoursePrefixByType(memberConfig.getMemberType());
        UserMemberState state = userMemberStates.get(memberConfig.getMemberType());
        // Nothing is logged when the type has no state, for example when onDestroy runs after
        // configs are set but before the states arrive.
        if (state == null) {
            return;
        }
        boolean isMember = state.isMember();
        logEvent(coursePrefix, memberConfig.getMemberType(), isMember, "30002");
    }

    // The status, source and member type are serialized as JSON extra info, and the map is cleared
    // only after toJson, so it can then carry timestamp, page id and event id. For prefix
    // "xingce", type 2, member, enter: status "1", member_type "2", page_id "member_xingce",
    // event_id "30001".
    private void logEvent(String coursePrefix, int type, boolean status, String eventId) {
        Map<String, String> extra = new HashMap<>();
        extra.put("status", String.valueOf(status ? 1 : 0));
        extra.put("fb_source", from);
        extra.put("member_type", String.valueOf(type));
        String extraInfo = JsonUtils.toJson(extra);

        extra.clear();
        extra.put("ts", "" + System.currentTimeMillis());
        extra.put("page_id", "member_" + coursePrefix);
        extra.put("event_id", eventId);
        TrackLogUploader.getInstance().log("", extra, extraInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.vip_member_activity;
    }
}
