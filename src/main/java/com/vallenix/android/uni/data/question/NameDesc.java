package com.vallenix.android.uni.data.question;

import com.vallenix.android.common.data.BaseData;

public class NameDesc extends BaseData {
}
