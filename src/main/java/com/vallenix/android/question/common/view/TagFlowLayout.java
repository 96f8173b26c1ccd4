/*
 * Lays out IdName items as tags through FlowLayout, labels each with its name, and enables all
 * tags or none by the selectable flag given at construction.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.ui.FlowLayout;

public class TagFlowLayout extends FlowLayout<IdName> {
    boolean selectable;

    public TagFlowLayout(Context context, boolean selectable) {
        super(context);
        this.selectable = selectable;
    }

    @Override
    protected FlowLayout<IdName>.TagAdapter createAdapter(IdName[] datas) {
        // The adapter keeps its own copy of the flag, so later changes to this field do not reach
        // an adapter already created.
        return new IdNameAdapter(datas, selectable);
    }

    class IdNameAdapter extends FlowLayout<IdName>.TagAdapter {
        boolean selectable;

        public IdNameAdapter(IdName[] datas, boolean selectable) {
            super(datas);
            this.selectable = selectable;
        }

        @Override
        protected CharSequence getItemText(IdName data) {
            return data.getName();
        }

        @Override
        public boolean isItemEnabled(int position) {
            // Every position gets the same answer.
            return selectable;
        }
    }

}
