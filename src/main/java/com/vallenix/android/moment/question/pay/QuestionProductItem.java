/*
 * Extends the base product item with an integer type that this class exposes only through a
 * getter.
 */
package com.vallenix.android.moment.question.pay;

import com.vallenix.android.module.pay.activity.base.ProductItem;

public class QuestionProductItem extends ProductItem {

    private int type;

    public int getType() {
        return type;
    }
}
