/*
 * Collects a lecture attendee's name, gender, phone, ID number, nation and, when templateId is 2,
 * a ticket number, then submits them with LectureOrderRequest. On success it returns the filled
 * LectureUserInfo under "user_info" with RESULT_OK and finishes. onCreate rejects a call that
 * lacks kePrefix or a positive lectureId, then loads the nation list. The form is prefilled from
 * an incoming lectureUserInfo only after that list arrives, and a failed or null load closes the
 * screen. collectUserInfo writes the widgets into the shared lectureUserInfo field and
 * validateUserInfo checks it: the submit button toasts the first missing field, while back press
 * checks silently and shows LackUserInfoDialog when anything is missing.
 */
package com.vallenix.android.ke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.ui.NationSpinner;
import com.vallenix.android.module.pay.api.NationListApi;
import com.vallenix.android.module.pay.data.LectureUserInfo;
import com.vallenix.android.module.pay.dialog.LackUserInfoDialog;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources4;
import unnamed.BroadcastRegistry;
import unnamed.DialogButtonClickIntent;
import unnamed.EditTextUtils;
import unnamed.LectureOrderRequest;
import org.apache.commons.lang3.StringUtils;
import unnamed.UiHelper;

@Route("/lecture/offline/user/info")
public class OfflineUserInfoActivity extends BaseActivity {

    /**
     * Route prefix passed to LectureOrderRequest; onCreate finishes at once if it is empty.
     */
    @RequestParam
    private String kePrefix;

    /**
     * A value of 2 shows the ticket container, makes the ticket number required and makes
     * collectUserInfo read it; any other value ignores the ticket field.
     */
    @RequestParam
    private int templateId;

    @RequestParam
    private long lectureId;

    /**
     * Optional incoming data used by fillForm; it is also the object collectUserInfo fills in
     * place, sends in the request and returns as the result, so one instance is shared by all
     * these paths.
     */
    @RequestParam
    private LectureUserInfo lectureUserInfo;

    @BindView
    TextView submitView;
    @BindView
    EditText userNameView;
    @BindView
    RadioGroup genderGroupView;
    @BindView
    RadioButton genderMaleView;
    @BindView
    RadioButton genderFemaleView;
    @BindView
    NationSpinner nationSpinner;
    @BindView
    EditText userPhoneView;
    @BindView
    ViewGroup tickerContainer;
    @BindView
    EditText ticketView;
    @BindView
    EditText idNumberView;

    /**
     * Replaced wholesale by the API result in loadNations and handed to the spinner.
     */
    private List<String> nationList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing prefix or a lectureId of 0 or less cannot address an order, so the screen
        // shows an error toast and closes before any view is wired.
        if (StringUtils.isEmpty((CharSequence) kePrefix) || lectureId <= 0) {
            UiHelper.showToast(getString(AppResources4.StringIds.illegal_call));
            finish();
            return;
        }

        // Each field switches font size as it becomes empty or non-empty.
        applyTextSizeWatcher(userNameView);
        applyTextSizeWatcher(userPhoneView);
        applyTextSizeWatcher(idNumberView);
        applyTextSizeWatcher(ticketView);
        if (templateId == 2) {
            tickerContainer.setVisibility(View.VISIBLE);
        }
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // collectUserInfo stores into lectureUserInfo, so the request below sends exactly
                // the object that was just validated; with true, the first missing field is
                // toasted and submission stops.
                if (!validateUserInfo(collectUserInfo(), true)) {
                    return;
                }

                new LectureOrderRequest(kePrefix, lectureId, lectureUserInfo) {

                    @Override
                    public void onSuccess(Void data) {
                        super.onSuccess(data);
                        UiHelper.showToast("个人信息信息保存成功");
                        Intent intent = new Intent();
                        // The caller receives the same instance that was sent, including fields
                        // kept from the incoming data.
                        intent.putExtra("user_info", OfflineUserInfoActivity.this.lectureUserInfo);
                        OfflineUserInfoActivity.this.setResult(RESULT_OK, intent);
                        OfflineUserInfoActivity.this.finish();
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        super.onFailed(errorCode, msg);
                        UiHelper.showToast("上传个人信息失败：" + msg);
                    }
                }.call(getActivity());
            }
        });

        loadNations();
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutRes2.activity_offline_user_info;
    }

    @Override
    public void onBackPressed() {
        // The return value is not needed because the field itself is updated; validation then runs
        // with toasts turned off.
        collectUserInfo();
        if (!validateUserInfo(lectureUserInfo, false)) {
            // Leaving is blocked while any required field is empty; the dialog's cancel broadcast,
            // handled in onBroadcast, is what closes the screen.
            mContextDelegate.showDialog(LackUserInfoDialog.class);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Registers this activity for the dialog-cancel broadcast so that onBroadcast receives it.
        return super.onCreateBroadcastConfig().addListener("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogButtonClickIntent dialogButtonClickIntent = new DialogButtonClickIntent(intent);
            // Only a cancel of this activity's LackUserInfoDialog finishes the screen; cancels
            // from other dialogs are ignored.
            if (dialogButtonClickIntent.isDialogOf(this, LackUserInfoDialog.class)) {
                finish();
                return;
            }
        }
    }

    /**
     * Requires a non-null lectureUserInfo and is called only after the spinner has its data. A
     * gender other than 0 or 1 leaves both radio buttons unchecked.
     */
    private void fillForm() {
        userNameView.setText(lectureUserInfo.getName());
        userPhoneView.setText(lectureUserInfo.getPhone());
        idNumberView.setText(lectureUserInfo.getIdNumber());
        ticketView.setText(lectureUserInfo.getTicketNumber());
        if (lectureUserInfo.getGender() == 0) {
            genderMaleView.setChecked(true);
        } else if (lectureUserInfo.getGender() == 1) {
            genderFemaleView.setChecked(true);
        }
        nationSpinner.setSelected(lectureUserInfo.getNation());
    }

    private void loadNations() {
        new NationListApi() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                NationListApi.ApiResult result = (NationListApi.ApiResult) data;
                // A null result is handled like a network failure: the screen closes because the
                // nation choice is required.
                if (result == null) {
                    UiHelper.showToast(AppResources4.StringIds.load_data_fail);
                    OfflineUserInfoActivity.this.finish();
                } else {
                    nationList = result.getDatas();
                    nationSpinner.setData(nationList);
                    // Prefilling waits for the nation data so the saved nation can be selected in
                    // a populated spinner.
                    if (lectureUserInfo != null) {
                        fillForm();
                    }
                }
            }

            @Override
            public void onFailed(ApiException ex) {
                super.onFailed(ex);
                UiHelper.showToast(AppResources4.StringIds.load_data_fail);
                OfflineUserInfoActivity.this.finish();
            }
        }.call(this);
    }

    /**
     * Checks fields in a fixed order (name, gender, phone, ID number, ticket for template 2,
     * nation) and returns false at the first failure, so at most one toast appears. A null
     * userInfo fails without any toast.
     */
    private boolean validateUserInfo(LectureUserInfo userInfo, boolean showInvalidToast) {
        if (userInfo == null) {
            return false;
        }

        if (StringUtils.isEmpty((CharSequence) userInfo.getName())) {
            if (showInvalidToast) {
                UiHelper.showToast("请填写姓名");
            }
            return false;
        }

        // collectUserInfo sets gender only when a radio button is checked, so with none checked
        // this test sees whatever value the object already held.
        if (userInfo.getGender() != 0 && userInfo.getGender() != 1) {
            if (showInvalidToast) {
                UiHelper.showToast("请选择性别");
            }
            return false;
        }

        if (StringUtils.isEmpty((CharSequence) userInfo.getPhone())) {
            if (showInvalidToast) {
                UiHelper.showToast("请输入手机号");
            }
            return false;
        }

        if (StringUtils.isEmpty((CharSequence) userInfo.getIdNumber())) {
            if (showInvalidToast) {
                UiHelper.showToast("请输入身份证号");
            }
            return false;
        }

        // The ticket number is required only for template 2, matching the visibility set in
        // onCreate.
        if (templateId == 2 && StringUtils.isEmpty((CharSequence) userInfo.getTicketNumber())) {
            if (showInvalidToast) {
                UiHelper.showToast("请输入准考证号");
            }
            return false;
        }

        if (StringUtils.isEmpty((CharSequence) userInfo.getNation())) {
            if (showInvalidToast) {
                UiHelper.showToast("请选择民族");
            }
            return false;
        }

        return true;
    }

    /**
     * Creates lectureUserInfo on first use, then overwrites it from the widgets. Fields left
     * untouched keep their earlier values.
     */
    private LectureUserInfo collectUserInfo() {
        if (lectureUserInfo == null) {
            lectureUserInfo = new LectureUserInfo();
        }
        lectureUserInfo.setName(EditTextUtils.getText(userNameView));
        lectureUserInfo.setPhone(EditTextUtils.getText(userPhoneView));
        lectureUserInfo.setIdNumber(EditTextUtils.getText(idNumberView));
        // For other templates the ticket number is not overwritten, so any incoming value survives
        // into the request.
        if (templateId == 2) {
            lectureUserInfo.setTicketNumber(EditTextUtils.getText(ticketView));
        }
        lectureUserInfo.setNation(nationSpinner.getCurrSelected());
        // With neither button checked the stored gender is left as it was.
        if (genderMaleView.isChecked()) {
            lectureUserInfo.setGender(0);
        } else if (genderFemaleView.isChecked()) {
            lectureUserInfo.setGender(1);
        }
        return lectureUserInfo;
    }

    /**
     * Watches every change: an empty field is drawn at 13sp and any text at 16sp, e.g. typing one
     * character switches the field from 13sp to 16sp.
     */
    private void applyTextSizeWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                } else {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public int getStatusBarColorId() {
        return AppResources4.ColorRes.white_default;
    }
}
