/*
 * Holds one product type: banner image, description, ids, title, a recommendation flag with its
 * text, and the ProductItem list under it. Accessors read and write the fields directly with no
 * checks or copies.
 */
package com.vallenix.android.module.pay.activity.member;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.activity.base.ProductItem;

import java.util.List;

public class ProductTypeItem extends BaseData {
    private String bannerImage;
    private String desc;
    private int id;
    private int memberTabId;
    private String title;
    /**
     * Stays null until set; the getter hands back this same list object, so changes made through
     * it change this item.
     */
    private List<ProductItem> memberContents;
    private boolean recommend;
    /**
     * Kept apart from the recommend flag; nothing here ties the two together.
     */
    private String recommendDesc;

    public String getBannerImage() {
        return bannerImage;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public int getMemberTabId() {
        return memberTabId;
    }

    public String getTitle() {
        return title;
    }

    public List<ProductItem> getMemberContents() {
        return memberContents;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMemberTabId(int memberTabId) {
        this.memberTabId = memberTabId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the caller's list as is, so later changes to that list show through
     * getMemberContents.
     */
    public void setMemberContents(List<ProductItem> memberContents) {
        this.memberContents = memberContents;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setRecommendDesc(String recommendDesc) {
        this.recommendDesc = recommendDesc;
    }
}
