package com.vallenix.android.uni.feature.xianxia.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's registration for an offline class: the shuttle bus and seat assigned, and the phone
 * number of the academic staff in charge.
 */
public class RegisterInfo extends BaseData {

    private int shuttleBusNumber;
    private String shuttleBusLicenseNumber;
    private int shuttleBusSeatNumber;
    private String academicStaffPhone;

    public int getShuttleBusNumber() {
        return shuttleBusNumber;
    }

    public String getShuttleBusLicenseNumber() {
        return shuttleBusLicenseNumber;
    }

    public int getShuttleBusSeatNumber() {
        return shuttleBusSeatNumber;
    }

    public String getAcademicStaffPhone() {
        return academicStaffPhone;
    }
}
