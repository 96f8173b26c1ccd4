/*
 * Base for data objects that serialize themselves to JSON through GsonHelper and report validity,
 * which is true by default.
 */
package com.vallenix.android.common.data;

import com.vallenix.android.network.IJsonable;

import unnamed.GsonHelper;

public class BaseData implements IJsonable {

    @Override
    public String writeJson() {
        return GsonHelper.toJsonString(this);
    }

    public boolean isValid() {
        return true;
    }
}
