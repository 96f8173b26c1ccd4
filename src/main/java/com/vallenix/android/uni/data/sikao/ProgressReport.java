package com.vallenix.android.uni.data.sikao;

import com.vallenix.android.common.data.BaseData;

public class ProgressReport extends BaseData {
}
