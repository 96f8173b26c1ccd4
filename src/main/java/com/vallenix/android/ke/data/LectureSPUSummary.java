/*
 * Summarises one lecture SPU for display: ids, title and tag, purchase limit and count, a price
 * range, sale status, class and sale time windows, promotion flags, discounts, highlights, special
 * identities, explanation and teachers. Every member is a field with a getter and no setter or
 * computed value, so all values are returned as stored. List getters return the stored list
 * itself, not a copy, so changes made through them reach this object.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * 讲义SPU概要
 */
public class LectureSPUSummary extends BaseData {
    //商品ID
    private int id;
    //主标题
    private String title;
    private String tag;
    //限购人数
    private int studentLimit;
    //已购人数，销量
    private int studentCount;
    //最小售价
    private float floorPrice;
    //最高售价
    private float topPrice;
    //售卖状态
    private int saleStatus;
    //开课开始时间
    private long classStartTime;
    //开课结束时间
    private long classStopTime;
    //售卖开始时间
    private long startSaleTime;
    //售卖结束时间
    private long stopSaleTime;
    //是否有优惠
    private boolean hasPromotion;
    //是否有试听课
    private boolean hasAudition;
    //优惠宣传语
    private String promotionSlogan;
    // 优惠信息
    private List<Lecture.Discount> discounts;
    // 高亮介绍
    private List<Highlight> contentHighlights;
    /**
     * Same element type as the specialIdentities lists in Goods.ContentLecture and
     * GuideContentSummary.
     */
    private List<SpecialIdentity> specialIdentities;
    // 课程介绍
    private String explanation;
    //老师信息
    private List<Teacher> teachers;

    public List<Lecture.Discount> getDiscounts() {
        return discounts;
    }

    public List<Highlight> getContentHighlights() {
        return contentHighlights;
    }

    public List<SpecialIdentity> getSpecialIdentities() {
        return specialIdentities;
    }

    public String getExplanation() {
        return explanation;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public int getStudentLimit() {
        return studentLimit;
    }

    public int getStudentCount() {
        return studentCount;
    }

    /**
     * floorPrice and topPrice are independent fields; nothing here checks that the floor is not
     * above the top.
     */
    public float getFloorPrice() {
        return floorPrice;
    }

    public float getTopPrice() {
        return topPrice;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public long getClassStartTime() {
        return classStartTime;
    }

    public long getClassStopTime() {
        return classStopTime;
    }

    /**
     * This sale window is separate from the class window returned by getClassStartTime and
     * getClassStopTime.
     */
    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStopSaleTime() {
        return stopSaleTime;
    }

    public boolean isHasPromotion() {
        return hasPromotion;
    }

    public boolean isHasAudition() {
        return hasAudition;
    }

    public String getPromotionSlogan() {
        return promotionSlogan;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }
}
