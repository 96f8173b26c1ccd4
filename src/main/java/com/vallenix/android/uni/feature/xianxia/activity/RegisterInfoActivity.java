/*
 * Shows the shuttle-car arrangement for a lecture registration. onCreate fetches RegisterInfo
 * asynchronously, and the success callback stores it and fills the bus, seat and staff-phone
 * fields. A failed request or a null result shows the error tip and hides both info containers
 * instead.
 */
package com.vallenix.android.uni.feature.xianxia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.xianxia.data.RegisterInfo;
import com.live.puzzle.R;

import unnamed.RegisterInfoApi;

@Route("/{kePrefix}/lecture/{lectureId}/xianxia/car/info")
public class RegisterInfoActivity extends BaseActivity {

    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureId;

    @ViewId(R.id.register_car_info)
    private ViewGroup instructionItemContainer;
    @ViewId(R.id.register_car_driver_tip)
    private ViewGroup instructionTitleContainer;
    @ViewId(R.id.register_car_driver_tip_load_error)
    private TextView loadErrorTipView;

    @ViewId(R.id.register_car_seat_number)
    private TextView seatNumberView;
    @ViewId(R.id.register_car_phone_number)
    private TextView phoneNumberView;
    @ViewId(R.id.register_car_bus_number)
    private TextView busNumberView;

    private RegisterInfo registerInfo;

    @Override
    public int getLayoutId() {
        return R.layout.xianxia_register_car_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-positive lecture id, including the default 0 when none is routed, is rejected
        // before any request is made.
        if (lectureId <= 0) {
            illegalCall();
            return;
        }

        loadRegisterInfo();
    }

    private void loadRegisterInfo() {
        // The anonymous subclass handles both outcomes; success stores the result before rendering
        // so showRegisterInfo can read it from the field.
        new RegisterInfoApi(kePrefix, lectureId) {
            @Override
            public void onSuccess(RegisterInfo result) {
                super.onSuccess(result);
                registerInfo = result;
                showRegisterInfo();
            }

            @Override
            public void onFailed(ApiException error) {
                super.onFailed(error);
                showLoadError();
            }
        }.call(getActivity());
    }

    private void showRegisterInfo() {
        // A successful call that returns a null body is treated like a failed request.
        if (registerInfo == null) {
            showLoadError();
            return;
        }

        loadErrorTipView.setVisibility(View.GONE);
        instructionTitleContainer.setVisibility(View.VISIBLE);
        instructionItemContainer.setVisibility(View.VISIBLE);

        // The bus line joins number and plate, so number 3 with plate X reads 3号车（X）.
        busNumberView.setText(registerInfo.getShuttleBusNumber() + "号车（"
                + registerInfo.getShuttleBusLicenseNumber() + "）");
        seatNumberView.setText(String.valueOf(registerInfo.getShuttleBusSeatNumber()));
        phoneNumberView.setText(String.valueOf(registerInfo.getAcademicStaffPhone()));
    }

    /**
     * Error state: tip visible, title and item containers hidden; showRegisterInfo reverses all
     * three.
     */
    private void showLoadError() {
        loadErrorTipView.setVisibility(View.VISIBLE);
        instructionTitleContainer.setVisibility(View.GONE);
        instructionItemContainer.setVisibility(View.GONE);
    }
}
