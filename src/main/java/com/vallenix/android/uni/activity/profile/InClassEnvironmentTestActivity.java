/*
 * Shows an audio-test row and a network-test row, each with a status text and color, and opens the
 * matching test screen when a row is tapped. Status codes are 1 for normal, 0 for abnormal and -1
 * for unknown. onResume refreshes both rows from saved preferences. onActivityResult maps the
 * returned result code to an audio status, saves it and updates the audio row.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.ProfileItem;
import com.live.puzzle.R;

import unnamed.ActivityLauncher2;
import unnamed.UmengStatistics;
import unnamed.UserSessionManager;

public class InClassEnvironmentTestActivity extends BaseActivity {

    /**
     * Passed as the type argument when each test screen is opened.
     */
    public static int audioTestType = 1;
    public static int networkTestType = 2;

    /**
     * Any value other than 1 or 0 is shown as unknown, as is a result code that is neither 2 nor
     * 1.
     */
    public static int unknownStatus = -1;
    public static int statusNormal = 1;
    public static int statusAbnormal = 0;
    @ViewId(R.id.test_audio_cell)
    private ProfileItem audioTestCell;
    @ViewId(R.id.test_network_cell)
    private ProfileItem networkTestCell;

    @Override
    public int getLayoutId() {
        return 2131492946;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStatistics.getInstance().onEvent(getActivity(), "fb_my_lecture_test_pageshow");
        setupTestClicks();
    }

    private void setupTestClicks() {
        audioTestCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher2.openAudioTest(getActivity(), audioTestType);
                UmengStatistics.getInstance().onEvent(getActivity(), "fb_my_lecture_voice_test");
            }
        });
        networkTestCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher2.openNetworkTest(getActivity(), networkTestType);
                UmengStatistics.getInstance().onEvent(getActivity(), "fb_my_lecture_network_test");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so results saved while a test screen was open
        // appear here.
        updateCellStatus(audioTestCell, UserSessionManager.getInstance3().getPreferenceManager().getAudioTestResult());
        updateCellStatus(networkTestCell, UserSessionManager.getInstance3().getPreferenceManager().getNetworkTestSetting());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 maps to normal and 1 to abnormal, and both are saved as the audio result.
        // Any other code shows the unknown text without changing the saved value, and onResume,
        // which runs after this, then reloads the row from preferences.
        int status = unknownStatus;
        if (resultCode == 2) {
            status = statusNormal;
            UserSessionManager.getInstance3().getPreferenceManager().setAudioTestResult(statusNormal);
        } else if (resultCode == 1) {
            status = statusAbnormal;
            UserSessionManager.getInstance3().getPreferenceManager().setAudioTestResult(statusAbnormal);
        }
        updateCellStatus(audioTestCell, status);
    }

    public String getStatusText(int status) {
        if (statusNormal == status) {
            return "正常";
        } else if (statusAbnormal == status) {
            return "异常";
        } else {
            return "未检测";
        }
    }

    /**
     * Text and color follow the same three cases as getStatusText; for example, 1 gives the main
     * color and -1 the light gray.
     */
    private void updateCellStatus(ProfileItem cell, int status) {
        cell.setDesc(getStatusText(status));
        if (statusNormal == status) {
            cell.setDescColor(R.color.main_color);
        } else if (statusAbnormal == status) {
            cell.setDescColor(2131100314);
        } else {
            cell.setDescColor(R.color.text_gray_light);
        }
    }

}
