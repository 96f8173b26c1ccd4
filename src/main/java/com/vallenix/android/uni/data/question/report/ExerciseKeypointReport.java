package com.vallenix.android.uni.data.question.report;

import com.vallenix.android.common.data.BaseData;

public class ExerciseKeypointReport extends BaseData {
}
