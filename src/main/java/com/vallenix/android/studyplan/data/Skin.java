/*
 * A selectable plan background, identified by its numeric id.
 */
package com.vallenix.android.studyplan.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.Expose;

public class Skin extends BaseData {
    public int id;
    public String thumbnailImageUrl;
    public boolean member;
    @Expose(serialize = false, deserialize = false)
    public boolean selected;
    /**
     * Two skins are equal when their ids match, regardless of URL, member flag or selection.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if(!(obj instanceof Skin)){
            return false;
        }

        Skin skin = (Skin) obj;
        if (id != skin.id) {
            return false;
        }
        return true;
    }

    /**
     * Returning the id keeps hashCode consistent with the id-only equals.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
