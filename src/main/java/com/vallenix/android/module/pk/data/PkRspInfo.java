package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

/** Payload of a message the PK socket receives. */
public class PkRspInfo extends BaseData {
}
