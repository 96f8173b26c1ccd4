package com.vallenix.android.uni.feature.networktest;

import com.vallenix.android.common.data.BaseData;

public class EngineTestTicket extends BaseData {
}
