/*
 * A FlowLayout specialised for IdName items, whose only added behaviour is supplying an adapter
 * that labels each tag with the item's name.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.ui.FlowLayout;

public class IdNameFlowLayout extends FlowLayout<IdName> {
    public IdNameFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IdNameFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdNameFlowLayout(Context context) {
        super(context);
    }

    @Override
    protected FlowLayout<IdName>.TagAdapter createAdapter(IdName[] tags) {
        // Each call builds a fresh adapter over the given array.
        return new IdNameAdapter(tags);
    }

    class IdNameAdapter extends FlowLayout<IdName>.TagAdapter {
        public IdNameAdapter(IdName[] objects) {
            super(objects);
        }

        @Override
        protected CharSequence getItemText(IdName item) {
            // Only the name is displayed; the id plays no part in the tag text.
            return item.getName();
        }
    }
}
