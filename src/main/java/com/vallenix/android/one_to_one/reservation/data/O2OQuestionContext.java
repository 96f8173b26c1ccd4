package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

/** The question a booking is made for, sent along with the lesson set of an order. */
public class O2OQuestionContext extends BaseData {
}
