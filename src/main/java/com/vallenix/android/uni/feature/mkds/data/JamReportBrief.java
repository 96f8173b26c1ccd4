package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.BaseData;

public class JamReportBrief extends BaseData {
}
