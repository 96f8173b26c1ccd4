package com.vallenix.android.essay.feature.member.orderlist;

import com.vallenix.android.common.data.BaseData;

/**
 * One row of the essay order list.
 */
public class OrderItem extends BaseData {
}
