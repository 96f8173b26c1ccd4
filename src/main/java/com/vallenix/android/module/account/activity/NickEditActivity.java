/*
 * Screen for editing the user's nickname and saving it through UpdateSettingsApi. initViews fills
 * the input from the session user's nickname, falling back to the nickName parameter. The finish
 * button runs trySaveNick, which skips the request when nothing changed and validates the input
 * otherwise. A successful save writes the new nickname into the session user and returns RESULT_OK
 * to the caller.
 */
package com.vallenix.android.module.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.account.api.UpdateSettingsApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.RichInputCell;

import unnamed.CollectionUtils;
import unnamed.ToastUtils;
import unnamed.UserSession;
import unnamed.InputValidator;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.R;
import unnamed.StringUtils2;

/**
 * 用户昵称修改的界面
 */
@Route("/account/nick/edit")
public class NickEditActivity extends BaseActivity {

    /**
     * Fallback name used when the session user has no nickname; title, when non-blank, replaces
     * the title bar text.
     */
    @RequestParam
    private String nickName;
    @RequestParam
    private String title;

    @BindView
    TitleBar titleBar;
    @BindView
    RichInputCell nickInput;
    @BindView
    View finishView;

    /**
     * Progress dialog supplied through getLoadingDialogClass while the save request runs.
     */
    public static class SavingUserInfoDialog extends ProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(R.string.tip_user_info_saving);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!StringUtils2.isBlank(title)) {
            titleBar.setTitle(title);
        }

        initViews();
    }

    private void initViews() {
        String currName = UserSession.getInstance().getUser().getNickname();
        if (StringUtils2.isBlank(currName)) {
            currName = nickName;
        }
        if (!TextUtils.isEmpty(currName)) {
            // Prefilled text is limited to 12 characters; for example, a 15-character name shows
            // only its first 12.
            if (currName.length() > 12) {
                nickInput.setInputText(currName.substring(0, 12), true);
            } else {
                nickInput.setInputText(currName, true);
            }
        }

        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics2.getInstance().trackEvent(getBaseContext(), "fb_my_complete_add_username");
                trySaveNick();
            }
        });
    }

    private void trySaveNick() {
        String inputNick = nickInput.getInputText();
        // An unchanged nickname closes the screen without a request and without setting a result.
        if (inputNick.equals(UserSession.getInstance().getUser().getNickname())) {
            finish();
            return;
        }
        // When checkNickname returns false, no request is sent and the screen stays open.
        if (!InputValidator.checkNickname(getActivity(), inputNick)) {
            return;
        }
        saveNick(inputNick);
    }

    private void saveNick(final String nick) {
        new UpdateSettingsApi(nick) {
            @Override
            public void onSuccess(ApiResult result) {
                handleResult(result);
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return SavingUserInfoDialog.class;
            }

            protected void handleResult(UpdateSettingsApi.ApiResult result) {
                super.onSuccess(result);
                // On code 1, the session user is updated in place and stored again, so later reads
                // from UserSession see the new name.
                if (1 == result.code) {
                    UiHelper.showToast(getActivity(), R.string.tip_user_info_save_success);

                    User currUser = UserSession.getInstance().getUser();
                    currUser.setNickname(nick);
                    UserSession.getInstance().setUser(currUser);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    String msg = result.msg;
                    // An empty server message falls back to the save_fail string.
                    if (CollectionUtils.isEmpty(result.msg)) {
                        msg = getResources().getString(R.string.save_fail);
                    }
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                UiHelper.showToast(R.string.save_fail);
            }
        }.call(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_activity_nick_edit;
    }
}
