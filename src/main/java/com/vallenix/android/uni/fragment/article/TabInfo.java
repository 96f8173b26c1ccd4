package com.vallenix.android.uni.fragment.article;

import com.vallenix.android.common.data.BaseData;

public class TabInfo extends BaseData {
}
