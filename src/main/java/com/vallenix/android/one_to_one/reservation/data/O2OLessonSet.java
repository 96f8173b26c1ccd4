/*
 * One time slot with its price, pay price and promotion slogan, used as a selectable option. Its
 * id identifies it, and its canReserve flag decides whether it can be picked.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.Selectable;

/** A bookable time slot of a half day, with its own price; only a reservable set can be picked. */
public class O2OLessonSet extends BaseData implements Selectable {

    private long id;

    private String title;

    private boolean canReserve;

    /**
     * A separate field from payPrice; both come from the data as given.
     */
    private float price;

    private float payPrice;

    private String promotionSlogan;

    private boolean selected;

    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public boolean isCanReserve() {
        return canReserve;
    }

    public float getPrice() {
        return price;
    }

    public float getPayPrice() {
        return payPrice;
    }

    public String getPromotionSlogan() {
        return promotionSlogan;
    }

    /**
     * Enabled state is the reservable flag, so a slot with canReserve false shows as disabled.
     */
    @Override
    public boolean isEnable() {
        return canReserve;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Matches by id alone, so a set reloaded with a new price or selection still equals its
     * earlier copy.
     */
    @Override
    public boolean equals(Selectable other) {
        return other instanceof O2OLessonSet && ((O2OLessonSet) other).id == id;
    }
}
