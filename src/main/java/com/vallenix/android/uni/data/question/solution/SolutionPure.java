package com.vallenix.android.uni.data.question.solution;

import com.vallenix.android.common.data.BaseData;

public class SolutionPure extends BaseData {
}
