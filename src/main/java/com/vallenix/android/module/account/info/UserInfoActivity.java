/*
 * Hosts the four-step profile flow in a pager of grade, major, location and interest pages, each
 * reporting a saved answer through the shared completion callback. goNext advances the pager after
 * each save; on the last page it records the flow as done and either detaches or returns
 * RESULT_OK. The title bar allows back navigation except on the first page when leaving is not
 * allowed; there a skip button opens a dialog that can mark the flow as skipped. The completed and
 * skipped flags are stored per user in preferences through cacheKey.
 */
package com.vallenix.android.module.account.info;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.AppRuntime;
import unnamed.PreferenceStore;
import unnamed.R;
import unnamed.Statistics2;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.Transformer;
import unnamed.UserSession;

@Route({"/user/info", "/user/interest"})
public class UserInfoActivity extends BaseActivity {

    // canBack lets the first page be left with back; gotoHome decides how the last page ends.
    @RequestParam
    boolean canBack;
    @RequestParam
    boolean gotoHome;


    @BindView
    TitleBar titleBar;
    @BindView
    ViewPager viewPager;

    private Transformer<Void, Void> completionCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateTitleBar(0);
        // Title bar back clicks go through onBackPressed, so the title bar and the system back key
        // step through pages the same way.
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public boolean onBackClick() {
                onBackPressed();
                return true;
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                Statistics2.logEventWithId(10030005L, "type","跳过");
                Statistics2.logEventWithId(10030009L);
                AlertDialog dialog = new AlertDialog.AlertDialogBuilder(getActivity())
                        .setManager(getDialogManager())
                        .setMessage("完善个人信息将得到更有针对性的服务，还能领取新人课程礼包哦")
                        .setNegativeText("不要福利")
                        .setPositiveText("继续完善")
                        .setListener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositiveClick() {
                                Statistics2.logEventWithId(10030010L, "click", "完善信息");

                            }

                            @Override
                            public void onNegativeClick() {
                                Statistics2.logEventWithId(10030010L, "click", "给福利也不要");
                                // Declining marks the flow as skipped for the current user before
                                // AppRuntime is told the activity is detached.
                                UserInfoActivity.setInfoSkipped(true);
                                AppRuntime.getInstance().onActivityDetached(getActivity());
                            }
                        })
                        .build();
                dialog.show();
            }
        });
        completionCallback = (v)->goNext(v);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateTitleBar(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The completion callback is set in getItem and again in instantiateItem because
        // FragmentPagerAdapter reuses a fragment the fragment manager already holds, for example
        // after recreation, without calling getItem.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = new GradeFragment();
                        break;
                    case 1:
                        fragment = new MajorFragment();
                        break;
                    case 2:
                        fragment = new LocationFragment();
                        break;
                    case 3:
                        fragment = new InterestFragment();
                        break;
                }
                if(fragment != null && fragment instanceof BaseFragment) {
                    ((BaseFragment)fragment).successCallback = completionCallback;

                }
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if(item instanceof BaseFragment) {
                    ((BaseFragment)item).successCallback = completionCallback;
                }
                return item;
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        // A limit of 4 keeps all four pages attached, so their loaded lists and selections survive
        // paging back and forth.
        viewPager.setOffscreenPageLimit(4);
    }

    private Void goNext(Void v) {
        // Index 3 is the last page, matching getCount.
        if(viewPager.getCurrentItem() == 3) {
            UserInfoActivity.setInfoCompleted(true);
            if(gotoHome) {
                AppRuntime.getInstance().onActivityDetached(getActivity());
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.info_activity;
    }

    @Override
    public void onBackPressed() {
        // On the first page without canBack the press is consumed and nothing happens; on later
        // pages back moves one page left instead of closing.
        if(viewPager.getCurrentItem() == 0) {
            if(canBack) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }

    }
    private void updateTitleBar(int position) {
        // The skip button shows only on the first page when back is not allowed, so that page
        // always offers exactly one of back or skip.
        if(position == 0 && !canBack) {
            titleBar.setBackable(false).setRightVisible(true);
        } else {
            titleBar.setBackable(true).setRightVisible(false);
        }
    }

    public static boolean isInfoCompleted() {
        return PreferenceStore.get("module.account", cacheKey("info.completed"), false);
    }

    public static boolean isInfoSkipped() {
        return PreferenceStore.get("module.account", cacheKey("info.skiped"), false);
    }
    public static void setInfoCompleted(boolean completed) {
        PreferenceStore.put("module.account", cacheKey("info.completed"), completed);
    }

    public static void setInfoSkipped(boolean skipped) {
        PreferenceStore.put("module.account", cacheKey("info.skiped"), skipped);
    }

    // Appends the user id so each account keeps its own flags; e.g. id 42 gives
    // "info.completed_42", and a null id formats as "info.completed_null". The key strings must
    // stay as written or stored flags stop being found.
    private static String cacheKey(String key) {
        return String.format("%s_%s", key, UserSession.getInstance().getNullableUserId());
    }
}
