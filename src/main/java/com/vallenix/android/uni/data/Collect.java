package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Collected state of a question, the value type of the collect cache.
 */
public class Collect extends BaseData {
}
