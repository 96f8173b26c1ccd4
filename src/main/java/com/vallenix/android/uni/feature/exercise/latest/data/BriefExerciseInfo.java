package com.vallenix.android.uni.feature.exercise.latest.data;

import com.vallenix.android.common.data.BaseData;

public class BriefExerciseInfo extends BaseData {
}
