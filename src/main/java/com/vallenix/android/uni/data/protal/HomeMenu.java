package com.vallenix.android.uni.data.protal;

import com.vallenix.android.common.data.BaseData;

/**
 * The course home menu as decoded from the menu api; it is fetched only to refresh the cache.
 */
public class HomeMenu extends BaseData {
}
