package com.vallenix.android.uni.data.question.solution;

import com.vallenix.android.common.data.BaseData;

public class Tag extends BaseData {
}
