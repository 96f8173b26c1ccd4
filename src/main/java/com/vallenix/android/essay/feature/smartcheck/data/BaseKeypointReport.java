package com.vallenix.android.essay.feature.smartcheck.data;

import com.vallenix.android.uni.data.BaseKeypoint;

/**
 * A keypoint node of an essay report; T is the type of its children.
 */
public abstract class BaseKeypointReport<T extends BaseKeypointReport<?>> extends BaseKeypoint<T> {
}
