package com.vallenix.android.uni.data.protal;

import com.vallenix.android.common.data.BaseData;

public class HomeMenu extends BaseData {
}
