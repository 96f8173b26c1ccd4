package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Popularity block of a jam's enroll summary, carried as parsed; nothing reads its fields yet.
 */
public class JamPopular extends BaseData {
}
