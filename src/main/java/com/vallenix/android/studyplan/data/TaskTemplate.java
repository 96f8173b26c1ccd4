/*
 * A task template offered when building a plan. Task copies its id, type, icon and jumpTo.
 */
package com.vallenix.android.studyplan.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.Expose;

public class TaskTemplate extends BaseData {
    public int id;
    public String title;
    public String jumpTo;
    public int type;
    public String icon;
    @Expose(serialize = false, deserialize = false)
    public boolean enable = true;
}
