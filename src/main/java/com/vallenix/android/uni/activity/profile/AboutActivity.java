package com.vallenix.android.uni.activity.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.data.VersionInfo;
import com.vallenix.android.uni.ui.SectionItemActionCell;
import com.vallenix.android.uni.ui.SectionItemTextCell;
import com.live.puzzle.R;

import unnamed.EnvironmentInfo;
import unnamed.BroadcastRegistry;
import unnamed.IntentUtils;
import unnamed.UiHelper;
import unnamed.Router;
import unnamed.UniAppConfig;
import unnamed.CdnUrls;
import unnamed.UserSessionManager;
import unnamed.UmengStatistics;
import unnamed.UpdateChecker;
import unnamed.TipController;
import unnamed.ActivityLauncher2;
import unnamed.ClickCounter;

public class AboutActivity extends BaseActivity {
    @ViewId(2131296722)
    private SectionItemTextCell inClassTestCell;

    @ViewId(2131296727)
    private SectionItemActionCell versionCell;

    @ViewId(2131299249)
    private TextView textPhoneNumber;

    @ViewId(2131299279)
    private TextView textVersion;

    @ViewId(2131297767)
    private TextView copyrightLink;

    @ViewId(2131298113)
    private TextView officialWeixinView;

    @ViewId(2131298112)
    private TextView officialWeiboView;

    @ViewId(2131297825)
    private ImageView logoImageView;

    @Override
    public int getLayoutId() {
        return 2131493736;
    }

    @Override
    public int getWindowBgResId() {
        return 2131100312;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tip is marked before the views are built, so it counts as seen as soon as the page
        // opens.
        TipController.getInstance().markAboutNewVersionShown();
        initViews();
    }

    private void initViews() {
        final String version = UniAppConfig.getInstance().getVersionName();
        // The title line is the app name followed by a formatted string that takes the version
        // name as its argument.
        textVersion.setText(getString(R.string.app_name) + getString(2131755172, version));
        // Tapping the version text five times opens the review list
        final ClickCounter clickCounter = new ClickCounter(new ClickCounter.OnMultiClickListener() {
            @Override
            public void onClick(View v, int count) {
                // This runs only on the call where the counter reports exactly 5 taps; other
                // counts fall through without effect.
                if (v == textVersion && count == 5) {
                    Router.getInstance().open(getActivity(), "/article/review/list");
                }
            }
        });
        textVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCounter.handleClick(v);
            }
        });

        // updateVersionCell runs only here, so the cell shows the flag as it was when the page was
        // created.
        updateVersionCell(UpdateChecker.getInstance().hasNewVersion());

        versionCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatistics.getInstance().logEvent(getActivity(), "fb_about_version_check");
                // Version details come from stored preferences and are used only when an update is
                // flagged.
                VersionInfo versionInfo = UserSessionManager.getInstance3().getPreferenceManager().getVersionInfo();
                // The flag is read again at tap time rather than relying on what updateVersionCell
                // drew earlier.
                if (UpdateChecker.getInstance().hasNewVersion()) {
                    UpdateChecker.getInstance().showOptionalUpdate(getActivity(), versionInfo);
                } else {
                    // This is the same string that updateVersionCell shows as the value when there
                    // is no update.
                    UiHelper.showToast(2131756950);
                }
            }
        });

        inClassTestCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatistics.getInstance().logEvent(getActivity(), "fb_my_lecture_test");
                ActivityLauncher2.launchActivity((Context) AboutActivity.this, InClassEnvironmentTestActivity.class);
            }
        });

        // The string is read once during setup and captured by the listener below.
        final String phoneNumber = getString(2131755158);
        textPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.dialPhone(AboutActivity.this, phoneNumber);
                UmengStatistics.getInstance().logEvent(getActivity(), "about_service_phone");
            }
        });
        copyrightLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatistics.getInstance().logEvent(getActivity(), "fb_my_about_copyright");
                ActivityLauncher2.openWebPage(getActivity(), getString(2131755161),
                        CdnUrls.getCopyrightUrl(), false);
            }
        });

        // Both labels are built from app config names after fixed Chinese prefixes.
        officialWeixinView.setText(String.format("官方微信：%s", UniAppConfig.getShortName()));
        officialWeiboView.setText(String.format("官方微博：@%s", UniAppConfig.getFullName()));

        // Long press on the logo copies the device id to the clipboard
        logoImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String deviceId = EnvironmentInfo.getInstance().getHashedDeviceId();
                String msg = String.format("设备号 %s 已经复制到粘贴板", deviceId);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                // The clip has an empty label, and its text is the hashed id shown in the toast.
                ClipboardManager cmb = (ClipboardManager) getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("", deviceId));
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Registers this activity for the DIALOG_BUTTON_CLICKED broadcast on top of whatever the
        // base registry already holds.
        return super.onCreateBroadcastConfig().addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When an update exists, this adds a trailing indicator drawable with 4 dp padding; otherwise
     * it clears all compound drawables. It then sets the value text, passing the same flag to
     * setValue. Example: true shows the first string with the indicator, and false shows the
     * second string with none.
     */
    private void updateVersionCell(boolean hasNewVersion) {
        if (hasNewVersion) {
            versionCell.getLabelView().setCompoundDrawablePadding(UiHelper.dpToPx(4));
            versionCell.getLabelView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131232090, 0);
        } else {
            versionCell.getLabelView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        String versionState = getString(hasNewVersion ?
                2131756949 : 2131756950);
        versionCell.setValue(versionState, hasNewVersion);
    }
}
